package insure;

import manit.Masic;
import manit.Mrecord;

/** the plan catalogue, plan@commontable */
public class PlanSpec
{
	/** the plan, or null when it is not in the catalogue */
	public static TLPlan getPlan(String planCode)
	{
		Mrecord plan = Masic.opens("plan@commontable");
		if (plan.equal(planCode.trim()) && plan.get("planCode").equals(planCode.trim()))
			return new TLPlan(plan.copy());
		return null;
	}
}
