/*
 * Stand-in for the task rte.bl.unitlink.newcase.NBSubmitPayment of the unit-link server
 * (blunitlink), which is not part of this project. The quotations of new cases are kept in
 * quotation@unitlink by their temporary receipt number.
 * Parameter: a String tempRpNo, answered String[]{policyNo, orderNo}; or String[]{tempRpNo,
 * submitNo, reference}, which marks the quotation paid (status S) by that submit.
 * Answer: status 1 when the quotation is not found; -1 on a bad parameter.
 */
package rte.bl.unitlink.newcase;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.cfile.CFile;

public class NBSubmitPayment implements Task
{
	public Result execute(Object param)
	{
		String[] p = param instanceof String ? new String[] { (String) param } : param instanceof String[] ? (String[]) param : null;
		if (p == null || (p.length != 1 && p.length != 3))
			return new Result("Parameter must be String tempRpNo or String[]{tempRpNo, submitNo, reference}", -1);
		Mrecord q = CFile.opens("quotation@unitlink");
		if (!q.equal(p[0]) || !q.get("tempRpNo").equals(p[0]))
			return new Result("Quotation " + p[0] + " not found", 1);
		if (p.length == 1)
			return new Result(new String[] { q.get("policyNo"), q.get("orderNo") }, 0);
		q.set("status", "S");
		q.set("submitNo", p[1]);
		q.set("reference", p[2]);
		return q.update() ? new Result("", 0) : new Result("Cannot update quotation " + p[0], 1);
	}
}
