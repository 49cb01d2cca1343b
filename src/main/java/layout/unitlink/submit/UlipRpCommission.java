package layout.unitlink.submit;

import manit.Record;

/** the commission line of a cover of a receipt paid in a unit-link submit, with the layout of ulrpcommission@unitlink */
public class UlipRpCommission extends Record
{
	UlipRpCommission()
	{
		super("ulrpcommission@unitlink");
	}

	public static UlipRpCommission newInstance()
	{
		return new UlipRpCommission();
	}

	public void setPolicyNo(String v) { set("policyNo", v); }
	public void setRpNo(String v) { set("rpNo", v); }
	public void setRiderType(String v) { set("riderType", v); }
	public void setPremium(String v) { set("premium", v); }
	public void setExtraPremium(String v) { set("extraPremium", v); }
	public void setPayPeriod(String v) { set("payPeriod", v); }
}
