/*
 * Stand-in for the task rte.bl.service.pensionplan.CalAnnualIncome of the service server
 * (blservice), which is not part of this project. From the pension of the policy
 * (pensionpolicy@mstpolicy: its yearly income and kind) and the start of the pension (the end
 * of the premium term), it gives the pension year that a date falls in, the income of
 * that year and the total paid with it.
 * Parameter: String[]{policyNo, date, flag}.
 * Answer: a MyVector of String[]{year, income, total, kind}, empty before the pension
 * starts; status 1 when the policy has no pension; -1 on a bad parameter.
 */
package rte.bl.service.pensionplan;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.service.Pension;
import utility.support.MyVector;

public class CalAnnualIncome implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 2)
			return new Result("Parameter must be String[]{policyNo, date, flag}", -1);
		String[] p = (String[]) param;
		Mrecord pen = Masic.opens("pensionpolicy@mstpolicy"), ord = Masic.opens("ordmast@mstpolicy");
		if (!pen.equal(p[0]) || !ord.equal(p[0]))
			return new Result("No pension for policy " + p[0], 1);
		String start = Pension.startPensionDate(p[0], ord.get("effectiveDate"), ord.get("planCode"), ord.get("insuredAge"));
		MyVector v = new MyVector();
		if (p[1].compareTo(start) >= 0)
		{
			int year = M.ctoi(p[1].substring(0, 4)) - M.ctoi(start.substring(0, 4))
					+ (p[1].substring(4).compareTo(start.substring(4)) >= 0 ? 1 : 0);
			String income = M.addnum(pen.get("annualIncome"), "0", 2);
			v.addElement(new String[] { M.setlen(M.itoc(year), 2), M.setlen(income, 10),
					M.setlen(M.multiply(income, M.itoc(year), 2), 10), pen.get("typeOfBenefit") });
		}
		return new Result(v, 0);
	}
}
