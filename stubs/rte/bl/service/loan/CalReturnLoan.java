/*
 * Stand-in for the task rte.bl.service.loan.CalReturnLoan of the service server (blservice),
 * which is not part of this project. It works out what a policy owes on its loans
 * (loan@srvservice) at a date: the principal, and the simple interest at the loan's yearly
 * rate from the loan date to that date.
 * Parameter: String[]{policyType, policyNo, date}.
 * Answer: String[]{principal, interest with 2 decimals}; -1 on a bad parameter.
 */
package rte.bl.service.loan;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.support.DateInfo;

public class CalReturnLoan implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 3)
			return new Result("Parameter must be String[]{type, policyNo, date}", -1);
		String[] p = (String[]) param;
		String principal = "0", interest = "0";
		Mrecord loan = Masic.opens("loan@srvservice");
		String key = p[0].substring(0, 1) + p[1];
		for (boolean ok = loan.equal(key); ok && (loan.get("typeMast") + loan.get("policyNo")).equals(key); ok = loan.next())
		{
			int days = Math.max(0, DateInfo.calDay(loan.get("loanDate"), p[2], null, null));
			principal = M.addnum(principal, loan.get("loanAmount"));
			interest = M.addnum(interest, M.divide(M.multiply(M.multiply(loan.get("loanAmount"),
					loan.get("interestRate"), 6), M.itoc(days), 6), "36500", 2), 2);
		}
		return new Result(new String[] { principal, M.addnum(interest, "0", 2) }, 0);
	}
}
