package layout.unitlink.master;

import java.util.ArrayList;

import manit.Record;

/** a unit-link policy with its sub-accounts and its riders (records of ulrider@unitlink) */
public class UnitLinkMaster
{
	UnitLink unitLink;
	ArrayList<SubUnitlink> subs;
	ArrayList<Record> riders;

	public UnitLinkMaster(UnitLink unitLink, ArrayList<SubUnitlink> subs, ArrayList<Record> riders)
	{
		this.unitLink = unitLink;
		this.subs = subs;
		this.riders = riders;
	}

	public UnitLink getUnitLink()
	{
		return unitLink;
	}

	public ArrayList getSubUnitlink()
	{
		return subs;
	}

	/** the sub-account of a premium type, or null */
	public SubUnitlink getSubUnitlink(String premiumType)
	{
		for (SubUnitlink s : subs)
			if (s.getPremiumType().equals(premiumType))
				return s;
		return null;
	}

	public ArrayList<Record> getRider()
	{
		return riders;
	}
}
