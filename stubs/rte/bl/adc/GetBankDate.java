/*
 * Stand-in for the task rte.bl.adc.GetBankDate, which is not part of this project. It gives
 * the date from which a policy's premiums are collected from a credit card through the bank
 * (the submit date of creditpolicy@fnapaybank).
 * Parameter: String[]{"S", policyNo}.
 * Answer: the date yyyymmdd; status 1 when the policy is not paid so; -1 on a bad parameter.
 */
package rte.bl.adc;

import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class GetBankDate implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 2)
			return new Result("Parameter must be String[]{\"S\", policyNo}", -1);
		String policyNo = ((String[]) param)[1];
		Mrecord credit = Masic.opens("creditpolicy@fnapaybank");
		if (!credit.equal(policyNo))
			return new Result("Policy " + policyNo + " is not paid by credit card", 1);
		return new Result(credit.get("submitDate"), 0);
	}
}
