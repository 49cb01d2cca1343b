package insure;

import manit.Masic;
import manit.Mrecord;

/** the rider catalogue, riderplan@commontable */
public class RiderSpec
{
	/** the rider plan, or null when it is not in the catalogue */
	public static RiderPlan riderType(String riderType)
	{
		Mrecord r = Masic.opens("riderplan@commontable");
		if (r.equal(riderType.trim()) && r.get("riderType").equals(riderType.trim()))
			return new RiderPlan(r.copy());
		return null;
	}
}
