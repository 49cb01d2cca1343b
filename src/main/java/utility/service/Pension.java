package utility.service;

import insure.PlanSpec;
import insure.TLPlan;
import manit.M;
import utility.support.DateInfo;

/** the dates of pension plans */
public class Pension
{
	/** the pension starts when the premium term of the plan ends */
	public static String startPensionDate(String policyNo, String effectiveDate, String planCode, String insuredAge)
	{
		TLPlan plan = PlanSpec.getPlan(planCode);
		return DateInfo.nextMonth(effectiveDate, 12 * M.ctoi(plan == null ? "0" : plan.payYear(insuredAge)));
	}
}
