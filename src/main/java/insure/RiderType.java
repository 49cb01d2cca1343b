package insure;

/** the classes of unit-link covers, rows of plantype@commontable: LIFE (the basic life cover) and TOPUP */
public class RiderType
{
	public static boolean isLife(String riderType)
	{
		return PlanType.is("LIFE", riderType);
	}

	public static boolean isTopUpULIP(String riderType)
	{
		return PlanType.is("TOPUP", riderType);
	}
}
