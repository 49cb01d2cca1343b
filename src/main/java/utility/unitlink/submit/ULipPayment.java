package utility.unitlink.submit;

import java.util.ArrayList;

import layout.unitlink.service.SMUlipPayment;

/** the payment of a unit-link new case in cash */
public class ULipPayment
{
	String policyNo, payBy;
	ArrayList<SMUlipPayment> lines = new ArrayList<SMUlipPayment>();

	public ULipPayment(String policyNo, String payBy, String amount)
	{
		this.policyNo = policyNo;
		this.payBy = payBy;
	}

	/** one line of the amount paid in cash */
	public void setPayByCash(String amount)
	{
		SMUlipPayment p = SMUlipPayment.newInstance();
		p.setPolicyNo(policyNo);
		p.setPaymentType(payBy);
		p.setUseAmount(amount);
		p.setReference("");
		lines.add(p);
	}

	public ArrayList<SMUlipPayment> getSMPayment()
	{
		return lines;
	}
}
