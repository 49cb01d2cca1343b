/*
 * Stand-in for the task rte.bl.service.benefit.CheckPayBenefit of the service server
 * (blservice), which is not part of this project. It gives the conditional payments
 * (dividends D, coupons P) of a policy not yet paid by a date, from condpay@newservice.
 * Parameter: String[]{policyType, policyNo, paidPeriod, dueDate, flags}.
 * Answer: a Vector of String[]{type, year, payDate, amount, interest} in date order;
 * status 2 when the policy has no conditional payment; 1 when one of them is held (status H);
 * -1 on a bad parameter.
 */
package rte.bl.service.benefit;

import java.util.Vector;

import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class CheckPayBenefit implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 4)
			return new Result("Parameter must be String[]{type, policyNo, period, dueDate, flags}", -1);
		String[] p = (String[]) param;
		Mrecord pay = Masic.opens("condpay@newservice");
		if (!pay.equal(p[1]))
			return new Result("No conditional payment for " + p[1], 2);
		Vector rows = new Vector();
		for (boolean ok = true; ok && pay.get("policyNo").equals(p[1]); ok = pay.next())
			if (pay.get("status").charAt(0) == 'H')
				return new Result("The payment of " + pay.get("payDate") + " is held", 1);
			else if (pay.get("status").charAt(0) != 'P' && pay.get("payDate").compareTo(p[3]) <= 0)
				rows.add(new String[] { pay.get("typeOfPay"), pay.get("year"), pay.get("payDate"), pay.get("amount"),
						pay.get("interest") });
		return new Result(rows, 0);
	}
}
