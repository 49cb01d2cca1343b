/*
 * Stand-in for the task rte.search.receipt.SearchRpByPolicy of the search server
 * (searchreceipt), which is not part of this project. It gives the records of the receipt
 * control file of the policy type (<t>rctrl@receipt) for the policy whose current status is
 * among those asked.
 * Parameter: String[]{typeOfPolicy, policyNo, statuses}.
 * Answer: a Vector of the records (byte[]); status 1 when there is none; -1 on a bad parameter.
 */
package rte.search.receipt;

import java.util.Vector;

import manit.rte.Result;
import manit.rte.Task;

public class SearchRpByPolicy implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 3)
			return new Result("Parameter must be String[]{typeOfPolicy, policyNo, statuses}", -1);
		String[] p = (String[]) param;
		Result r = new SearchByPolicy().execute(new String[] { p[0], p[1], p[2], "true" });
		if (r.status() != 0)
			return r;
		Vector rows = (Vector) r.value();
		if (rows.isEmpty())
			return new Result("No receipt of policy " + p[1], 1);
		return new Result(new Vector(rows.subList(2, rows.size())), 0);
	}
}
