package utility.branch.cheque;

import manit.Masic;
import manit.Mrecord;

/** the clearing of cheques paid for receipts, kept in cheque@cbranch */
public class ChequeService
{
	/** the cheque's status: "1" cleared, "0" not yet (or no cheque known), "2" returned */
	public static String isPass(String submitNo, String rpNo, String payDate)
	{
		Mrecord c = Masic.opens("cheque@cbranch");
		if (c.equal(submitNo + rpNo + payDate))
			return c.get("status");
		return "0";
	}
}
