package layout.unitlink.service;

import manit.Record;

/** a payment line of a unit-link submit, with the layout of ulsubmitpayment@unitlink */
public class SMUlipPayment extends Record
{
	SMUlipPayment()
	{
		super("ulsubmitpayment@unitlink");
	}

	public static SMUlipPayment newInstance()
	{
		return new SMUlipPayment();
	}

	public void setPolicyNo(String v) { set("policyNo", v); }
	public void setPlanCode(String v) { set("planCode", v); }
	public void setPaymentType(String v) { set("paymentType", v); }
	public void setUseAmount(String v) { set("useAmount", v); }
	public void setReference(String v) { set("reference", v); }
}
