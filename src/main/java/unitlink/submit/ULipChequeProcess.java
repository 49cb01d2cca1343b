package unitlink.submit;

import java.util.ArrayList;

import layout.unitlink.service.SMUlipPayment;
import manit.M;
import manit.Masic;
import manit.Mrecord;

/**
 * The cheques received for a unit-link new case (newcase_payment@unitlink, payBy 4), not yet
 * used by a submit (status N), as payment lines, as many as the amount paid covers.
 */
public class ULipChequeProcess
{
	ArrayList<SMUlipPayment> lines = new ArrayList<SMUlipPayment>();

	public ULipChequeProcess(String policyNo, int payBy, String amount)
	{
		Mrecord in = Masic.opens("newcase_payment@unitlink");
		String key = policyNo + payBy, total = "0";
		for (boolean ok = in.equal(key); ok && (in.get("policyNo") + in.get("payBy")).equals(key); ok = in.next())
			if (in.get("status").equals("N") && M.cmps(M.addnum(total, in.get("amount")), amount) <= 0)
			{
				total = M.addnum(total, in.get("amount"));
				SMUlipPayment p = SMUlipPayment.newInstance();
				p.setPolicyNo(policyNo);
				p.setPaymentType(in.get("payBy"));
				p.setUseAmount(in.get("amount"));
				p.setReference(in.get("reference"));
				lines.add(p);
			}
	}

	public ArrayList<SMUlipPayment> getPayment()
	{
		return lines;
	}
}
