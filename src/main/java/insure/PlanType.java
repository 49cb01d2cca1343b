/*
 * Checks whether a plan code belongs to a named plan class by looking up one row of
 * plantype@commontable. Each public test fixes a class name and delegates to the package-level is,
 * which RiderType also calls for its unit-link classes.
 */
package insure;

import manit.Masic;
import manit.Mrecord;

/** the classes of plans, plantype@commontable: a row (class, planCode) puts a plan in a class */
public class PlanType
{
	static boolean is(String type, String planCode)
	{
		Mrecord t = Masic.opens("plantype@commontable");
		// The key is the class name padded with spaces to 12 characters, followed by the trimmed
		// code: "PA" plus ten spaces plus "A12". The row found must also carry exactly that
		// trimmed code.
		return t.equal(String.format("%-12s", type) + planCode.trim()) && t.get("planCode").equals(planCode.trim());
	}

	public static boolean isCreditFirstYearPlan(String planCode)
	{
		return is("CREDITFIRST", planCode);
	}

	public static boolean isCreditShortPayPlan(String planCode)
	{
		return is("CREDITSHORT", planCode);
	}

	public static boolean isDMPAPlan(String planCode)
	{
		return is("DMPA", planCode);
	}

	public static boolean isGIOPlan(String planCode)
	{
		return is("GIO", planCode);
	}

	public static boolean isIndHaveRider(String planCode)
	{
		return is("INDRIDER", planCode);
	}

	public static boolean isIslamPlan(String planCode)
	{
		return is("ISLAM", planCode);
	}

	public static boolean isNewPension(String planCode)
	{
		return is("NEWPENSION", planCode);
	}

	public static boolean isPAPlan(String planCode)
	{
		return is("PA", planCode);
	}

	public static boolean isSinglePremiumPlan(String planCode)
	{
		return is("SINGLE", planCode);
	}

	public static boolean isYRT(String planCode)
	{
		return is("YRT", planCode);
	}
}
