package layout.unitlink.receipt;

import java.io.Serializable;

/** a cover of a unit-link receipt: the receipt (policyNo + payPeriod before it is numbered), its type and premiums */
public class Uliprprider implements Serializable
{
	String rpNo, riderType, premium = "0", extraPremium = "0";

	public static Uliprprider newInstance()
	{
		return new Uliprprider();
	}

	public String getRpNo() { return rpNo; }
	public void setRpNo(String v) { rpNo = v; }
	public String getRiderType() { return riderType; }
	public void setRiderType(String v) { riderType = v; }
	public String getPremium() { return premium; }
	public void setPremium(String v) { premium = v; }
	public String getExtraPremium() { return extraPremium; }
	public void setExtraPremium(String v) { extraPremium = v; }
}
