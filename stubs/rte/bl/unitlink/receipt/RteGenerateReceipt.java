/*
 * Stand-in for the task rte.bl.unitlink.receipt.RteGenerateReceipt of the unit-link server
 * (blunitlink), which is not part of this project. It issues the receipt of a period of a
 * unit-link policy: numbers it as the branch server does, writes it to ulipreceipt@unitlink
 * (status N) with its covers to uliprprider@unitlink, and answers the print-queue entry.
 * Parameter: Object[]{String[]{policyNo, payPeriod, mode, effectiveDate, flag, userID, "", branch},
 * ArrayList of Uliprprider}.
 * Answer: a UlipRpQueue whose premium is the sum of the covers' premiums and extras; status 1
 * (with the Exception) when the receipt cannot be written; -1 on a bad parameter.
 */
package rte.bl.unitlink.receipt;

import insure.Insure;

import java.util.ArrayList;

import layout.unitlink.receipt.UlipRpQueue;
import layout.unitlink.receipt.Uliprprider;
import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import rte.bl.branch.receipt.RteUpdatePrintRpByRequest;
import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteGenerateReceipt implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof Object[]) || ((Object[]) param).length < 2 || !(((Object[]) param)[0] instanceof String[]))
			return new Result("Parameter must be Object[]{String[] master, ArrayList riders}", -1);
		Object[] p = (Object[]) param;
		String[] m = (String[]) p[0];
		String today = DateInfo.sysDate(), rpNo = RteUpdatePrintRpByRequest.next(m[7], today), premium = "0";
		Mrecord rider = CFile.openbuild("uliprprider@unitlink"), rp = CFile.openbuild("ulipreceipt@unitlink");
		for (Object o : (ArrayList) p[1])
		{
			Uliprprider r = (Uliprprider) o;
			rider.set("rpNo", rpNo);
			rider.set("riderType", r.getRiderType());
			rider.set("premium", r.getPremium());
			rider.set("extraPremium", r.getExtraPremium());
			rider.insert();
			premium = M.addnum(premium, M.addnum(r.getPremium(), r.getExtraPremium()));
		}
		String dueDate = Insure.dueDate(m[2], m[3], m[1]);
		rp.set(' ');
		rp.set("rpNo", rpNo);
		rp.set("policyNo", m[0]);
		rp.set("payPeriod", m[1]);
		rp.set("premium", M.setlen(premium, 9));
		rp.set("mode", m[2]);
		rp.set("effectiveDate", m[3]);
		rp.set("dueDate", dueDate);
		rp.set("currentStatus", "N");
		rp.set("originalStatus", m[4]);
		rp.set("payDate", "00000000");
		rp.set("sysDate", today);
		rp.set("userID", m[5]);
		rp.set("branch", m[7]);
		if (!rp.insert())
			return new Result(new Exception("Cannot write receipt " + rpNo + " error " + rp.lastError()), 1);
		UlipRpQueue queue = new UlipRpQueue();
		queue.set("branch", m[7]);
		queue.set("policyNo", m[0]);
		queue.set("payPeriod", m[1]);
		queue.set("rpNo", rpNo);
		queue.set("rpFlag", "0");
		queue.set("typeOfPolicy", "U");
		queue.set("premium", premium);
		queue.set("mode", m[2]);
		queue.set("dueDate", dueDate);
		queue.set("effectiveDate", m[3]);
		queue.set("sysDate", today);
		queue.set("timeToPrint", "00");
		queue.setUserName(m[5]);
		return new Result(queue, 0);
	}
}
