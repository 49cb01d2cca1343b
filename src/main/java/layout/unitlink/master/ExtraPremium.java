package layout.unitlink.master;

/** the extra premium of a cover of a unit-link policy */
public class ExtraPremium
{
	String extraType, extraPremium;

	public ExtraPremium(String extraType, String extraPremium)
	{
		this.extraType = extraType;
		this.extraPremium = extraPremium;
	}

	public String getExtraType()
	{
		return extraType;
	}

	public String getExtraPremium()
	{
		return extraPremium;
	}
}
