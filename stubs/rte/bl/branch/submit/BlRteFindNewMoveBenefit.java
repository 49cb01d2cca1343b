/*
 * Stand-in for the task rte.bl.branch.submit.BlRteFindNewMoveBenefit of the branch server,
 * which is not part of this project. It tells whether the agent's benefit of a policy was moved
 * to another agent from a pay period on (movebenefit@cbranch).
 * Parameter: Object[]{"F", policyNo, payPeriod}.
 * Answer: String[]{moveType, old salesID, new salesID} of the last move made at or before the
 * period; status 1 when there is none; -1 on a bad parameter.
 */
package rte.bl.branch.submit;

import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class BlRteFindNewMoveBenefit implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof Object[]) || ((Object[]) param).length < 3)
			return new Result("Parameter must be Object[]{\"F\", policyNo, payPeriod}", -1);
		Object[] p = (Object[]) param;
		String policyNo = (String) p[1], period = (String) p[2];
		Mrecord move = Masic.opens("movebenefit@cbranch");
		if (move.equalLess(policyNo + period.trim()) && move.get("policyNo").equals(policyNo))
			return new Result(new String[] { move.get("moveType"), move.get("oldSalesID"), move.get("newSalesID") }, 0);
		return new Result("No benefit moved for " + policyNo, 1);
	}
}
