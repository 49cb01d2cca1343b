package rte.bl.receipt.verify;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.cfile.CFile;
import utility.support.DateInfo;

/**
 * Reverses a host-to-host bank payment: the verified payment (tlverify, or tlverifydm for a
 * direct-marketing policy) found by its reference 1 and transaction time is cancelled (status C)
 * with the submit it was paid into.
 * Parameter: Object[]{String[] bankData (reference1 at 6, tranDateTime at 12), Boolean dm}.
 */
public class RteReverseTransactionH2H implements Task
{
	public Result execute(Object param)
	{
		try
		{
			Object[] p = (Object[]) param;
			String[] bank = (String[]) p[0];
			Mrecord tlv = CFile.opens(((Boolean) p[1]).booleanValue() ? "tlverifydm@receipt" : "tlverify@receipt");
			tlv.start(2);
			if (!tlv.equal(String.format("%-30s", bank[6].trim()) + bank[12]))
				return new Result("No payment of reference " + bank[6] + " at " + bank[12], -1);
			tlv.set("status", "C");
			tlv.set("statusDate", DateInfo.sysDate());
			tlv.update();
			if (!M.itis(tlv.get("submitNo"), '0'))
				cancelSubmit(tlv.get("submitNo"), tlv.get("submitDate"));
			return new Result("", 0);
		}
		catch (Exception e)
		{
			return new Result(e.getMessage(), -1);
		}
	}

	/** marks the receipts of the submit (dsubmit@cbranch) cancelled (adjustStatus C); a submit not there has none */
	public void cancelSubmit(String submitNo, String submitDate) throws Exception
	{
		Mrecord submit = CFile.opens("dsubmit@cbranch");
		for (boolean ok = submit.equal(submitNo); ok && submit.get("submitNo").equals(submitNo); ok = submit.next())
		{
			submit.set("adjustStatus", "C");
			submit.update();
		}
	}
}
