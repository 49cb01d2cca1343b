/*
 * Stand-in for the task rte.bl.branch.receipt.RteUpdatePrintRpByRequest of the branch server
 * (blbranch), which is not part of this project. It numbers the reserved receipts handed in
 * (records of the served layout, orpserved / irpserved), writes each to the receipt control
 * file of the policy type (<t>rctrl@receipt) as a new receipt (status N), copies its rider
 * lines from the branch file (rprider / irprider@cbranch) to rprider / irprider@receipt under
 * the new number, and answers the records back with their numbers. A receipt already numbered
 * is kept. The number is the branch (3), the Buddhist year's last two digits and a running
 * number of 7 kept per branch and year in rpnumber@cbranch.
 * Parameter: Object[]{typeOfPolicy, Vector of byte[] records, branch, userID[, flag]}; a flag A
 * or X is the receipts' original status, O or G (rider offer, GIO) their reason code; with a
 * flag the Vector ends in the receipts' rider text, a String, which is not a record to number.
 * Answer: a Vector of byte[] records; status 1 when a receipt cannot be written; -1 on a bad
 * parameter.
 */
package rte.bl.branch.receipt;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;
import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteUpdatePrintRpByRequest implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof Object[]) || ((Object[]) param).length < 4 || !(((Object[]) param)[1] instanceof Vector))
			return new Result("Parameter must be Object[]{type, Vector records, branch, userID[, flag]}", -1);
		Object[] p = (Object[]) param;
		boolean ind = ((String) p[0]).charAt(0) == 'I';
		String branch = (String) p[2], user = (String) p[3], flag = p.length > 4 ? (String) p[4] : " ";
		String today = DateInfo.sysDate();
		Record served = CFile.opens((ind ? "irpserved" : "orpserved") + "999999@cbranch").copy();
		Vector out = new Vector();
		for (Object o : (Vector) p[1])
		{
			if (!(o instanceof byte[]))
				continue;
			served.putBytes((byte[]) o);
			String type = served.get("typeOfPolicy").toLowerCase();
			Mrecord ctrl = Masic.opens(type.charAt(0) + "rctrl@receipt");
			if (ctrl.lastError() != 0)
				return new Result("Cannot open " + ctrl.name(), 1);
			if (M.itis(served.get("rpNo"), '0') || served.get("rpNo").trim().length() == 0)
			{
				served.set("rpNo", next(branch, today));
				ctrl.set(' ');
				ctrl.set("rpNo", served.get("rpNo"));
				ctrl.set("policyNo", served.get("policyNo"));
				ctrl.set("payPeriod", served.get("payPeriod"));
				ctrl.set("effectiveDate", served.get("effectiveDate"));
				ctrl.set("premium", M.setlen(M.addnum(served.get("premium"), "0", 0), 9));
				ctrl.set("extraPrem", M.setlen(M.addnum(served.get("extraPrem"), "0", 0), 8));
				ctrl.set("mode", ind ? "0" : modeOf(served.get("mode")));
				ctrl.set("currentStatus", "N");
				ctrl.set("originalStatus", "AX".indexOf(flag.charAt(0)) >= 0 ? flag : "N");
				ctrl.set("reasonCode", "OG".indexOf(flag.charAt(0)) >= 0 ? flag : " ");
				ctrl.set("sysDate", today);
				ctrl.set("requestDate", today);
				ctrl.set("payDate", "00000000");
				ctrl.set("submitBranch", branch);
				ctrl.set("userID", user);
				if (!ctrl.insert())
					return new Result("Cannot write receipt " + served.get("rpNo") + " error " + ctrl.lastError(), 1);
				copyRiders(ind, served);
			}
			out.add(served.getBytes());
		}
		return new Result(out, 0);
	}

	/** the mode of a receipt from the mode printed on a served record (instalments a year) */
	static String modeOf(String printed)
	{
		switch (M.ctoi(printed))
		{
		case 1:
			return "0";
		case 6:
			return "2";
		case 3:
			return "4";
		default:
			return "1";
		}
	}

	public static String next(String branch, String today)
	{
		Mrecord n = CFile.openbuild("rpnumber@cbranch");
		String year = today.substring(0, 4), running = "0000001";
		if (n.equal(branch + year))
		{
			running = M.inc(n.get("currentReceipt"));
			n.set("currentReceipt", running);
			n.update();
		}
		else
		{
			n.set("branch", branch);
			n.set("year", year);
			n.set("currentReceipt", running);
			n.insert();
		}
		return branch + year.substring(2) + running;
	}

	static void copyRiders(boolean ind, Record served)
	{
		String key = served.get("policyNo") + (ind ? served.get("payPeriod").substring(2) : served.get("payPeriod").trim());
		Mrecord from = Masic.opens((ind ? "irprider" : "rprider") + "@cbranch");
		Mrecord to = CFile.openbuild((ind ? "irprider" : "rprider") + "@receipt");
		for (boolean ok = from.equal(key); ok && from.get("rpNo").equals(key); ok = from.next())
		{
			Record r = from.copy();
			r.set("rpNo", served.get("rpNo"));
			to.insert(r);
		}
	}
}
