package insure;

import manit.M;
import manit.Record;

/** a plan: its premium term and cover, in years or up to an age */
public class TLPlan
{
	Record plan;

	TLPlan(Record plan)
	{
		this.plan = plan;
	}

	public String code()
	{
		return plan.get("planCode");
	}

	public String name()
	{
		return plan.get("name");
	}

	/** the years premiums are paid for an insured of this age */
	public String payYear(String insuredAge)
	{
		return years(plan.get("payYear"), plan.get("payType"), insuredAge);
	}

	/** the years of cover for an insured of this age */
	public String endowmentYear(String insuredAge)
	{
		return years(plan.get("endowmentYear"), plan.get("endowmentType"), insuredAge);
	}

	/** '0' cover for a number of years, else up to an age */
	public String endowmentType()
	{
		return plan.get("endowmentType");
	}

	public String pEndowmentYear()
	{
		return plan.get("endowmentYear");
	}

	/** the policy year from which the plan has a cash value, 0 for none */
	public int cashValueYear()
	{
		return M.ctoi(plan.get("cashValueYear"));
	}

	static String years(String n, String type, String insuredAge)
	{
		if (type.charAt(0) == '0')
			return M.setlen(n, 2);
		return M.setlen(M.subnum(n, insuredAge), 2);
	}
}
