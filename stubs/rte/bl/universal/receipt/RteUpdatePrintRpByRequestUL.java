/*
 * Stand-in for the task rte.bl.universal.receipt.RteUpdatePrintRpByRequestUL of the
 * universal-life server (bluniversal), which is not part of this project. It numbers the
 * universal-life receipt handed in (a record of the served layout) as the branch server does,
 * writes it to ulrctrl@universal as a new receipt (status N) with its premium as the rider line
 * of ulrprider@universal, and answers the record back with its number.
 * Parameter: Object[]{typeOfPolicy, Vector of byte[] records, branch, userID}.
 * Answer: a Vector of byte[] records; status 1 when a receipt cannot be written; -1 on a bad
 * parameter.
 */
package rte.bl.universal.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;
import rte.bl.branch.receipt.RteUpdatePrintRpByRequest;
import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteUpdatePrintRpByRequestUL implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof Object[]) || ((Object[]) param).length < 4 || !(((Object[]) param)[1] instanceof Vector))
			return new Result("Parameter must be Object[]{type, Vector records, branch, userID}", -1);
		Object[] p = (Object[]) param;
		String branch = (String) p[2], today = DateInfo.sysDate();
		Record served = CFile.opens("orpserved999999@cbranch").copy();
		Mrecord ctrl = CFile.openbuild("ulrctrl@universal"), rider = CFile.openbuild("ulrprider@universal");
		Vector out = new Vector();
		for (Object o : (Vector) p[1])
		{
			served.putBytes((byte[]) o);
			served.set("rpNo", RteUpdatePrintRpByRequest.next(branch, today));
			ctrl.set(' ');
			for (String f : new String[] { "rpNo", "policyNo", "payPeriod", "effectiveDate", "mode" })
				ctrl.set(f, served.get(f));
			ctrl.set("premium", M.setlen(M.addnum(served.get("premium"), "0", 0), 9));
			ctrl.set("extraPrem", "00000000");
			ctrl.set("currentStatus", "N");
			ctrl.set("originalStatus", "N");
			ctrl.set("sysDate", today);
			ctrl.set("requestDate", today);
			ctrl.set("payDate", "00000000");
			ctrl.set("submitBranch", branch);
			ctrl.set("userID", (String) p[3]);
			if (!ctrl.insert())
				return new Result("Cannot write receipt " + served.get("rpNo") + " error " + ctrl.lastError(), 1);
			rider.set("rpNo", served.get("rpNo"));
			rider.set("seqNo", "1");
			rider.set("riderText", ctrl.get("premium") + "000000");
			rider.set("printdate", today);
			rider.insert();
			out.add(served.getBytes());
		}
		return new Result(out, 0);
	}
}
