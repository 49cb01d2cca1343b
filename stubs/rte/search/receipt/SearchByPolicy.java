/*
 * Stand-in for the task rte.search.receipt.SearchByPolicy of the search server
 * (searchreceipt), which is not part of this project. It searches the receipt control
 * file of the policy type (<t>rctrl@receipt) for the policy's receipts whose current status
 * is among those asked.
 * Parameter: String[]{typeOfPolicy, policyNo, statuses, "true"}.
 * Answer: a Vector of the field names (String[]), their lengths (int[]), then the records
 * (byte[]) in pay-period order; an empty Vector when there is none; -1 on a bad parameter.
 */
package rte.search.receipt;

import java.util.Vector;

import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class SearchByPolicy implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 3)
			return new Result("Parameter must be String[]{typeOfPolicy, policyNo, statuses, flag}", -1);
		String[] p = (String[]) param;
		Mrecord rp = Masic.opens(p[0].toLowerCase().charAt(0) + "rctrl@receipt");
		if (rp.lastError() != 0 || !rp.start(1))
			return new Result("Cannot open " + rp.name(), -1);
		Vector rows = new Vector();
		for (boolean ok = rp.equal(p[1]); ok && rp.get("policyNo").equals(p[1]); ok = rp.next())
			if (p[2].indexOf(rp.get("currentStatus")) >= 0)
				rows.add(rp.getBytes());
		if (rows.isEmpty())
			return new Result(rows, 0);
		String[] names = rp.layout().fieldName();
		int[] lens = new int[names.length];
		for (int i = 0; i < names.length; i++)
			lens[i] = rp.layout().length(names[i]);
		rows.insertElementAt(lens, 0);
		rows.insertElementAt(names, 0);
		return new Result(rows, 0);
	}
}
