package layout.unitlink.master;

/** a rider of a unit-link policy with its premium for a period */
public class Rider
{
	String riderType, riderPremium;

	public Rider(String riderType, String riderPremium)
	{
		this.riderType = riderType;
		this.riderPremium = riderPremium;
	}

	public String getRiderType()
	{
		return riderType;
	}

	public String getRiderPremium()
	{
		return riderPremium;
	}
}
