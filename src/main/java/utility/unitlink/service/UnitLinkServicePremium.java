package utility.unitlink.service;

import insure.Insure;
import insure.RiderPlan;
import insure.RiderSpec;

import java.util.ArrayList;
import java.util.Vector;

import layout.unitlink.master.ExtraPremium;
import layout.unitlink.master.Rider;
import layout.unitlink.master.SubUnitlink;
import layout.unitlink.master.UnitLink;
import layout.unitlink.master.UnitLinkMaster;
import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;

/**
 * The premium of a period of a unit-link policy: its regular premium (RPP), its regular
 * savings (RSP, the sub-account's premium), its riders in force at their rates for the
 * insured's age, and the extra premiums of ulextrapremium@unitlink for each of them.
 */
public class UnitLinkServicePremium
{
	String[] rpp, rsp = { "0", "0" };
	ArrayList<Rider> riders = new ArrayList<>();
	ArrayList<ExtraPremium> extras = new ArrayList<>();
	String riderPremium = "0", riderExtra = "0";

	public UnitLinkServicePremium(UnitLinkMaster master, Object person, Object other, Vector changes, String payPeriod,
			String mode, boolean current)
	{
		UnitLink ul = master.getUnitLink();
		Mrecord extra = Masic.opens("ulextrapremium@unitlink");
		rpp = new String[] { M.addnum(ul.getRppPremium(), "0"), extraOf(extra, ul.getPolicyNo(), "RPP") };
		SubUnitlink sub = master.getSubUnitlink("RSP");
		if (sub != null)
			rsp = new String[] { M.addnum(sub.getPremium(), "0"), extraOf(extra, ul.getPolicyNo(), "RSP") };
		String year = payPeriod.substring(0, 2), age = M.dec(M.addnum(ul.getInsuredAge(), year));
		String dueDate = Insure.dueDate(mode, ul.getEffectiveDate(), payPeriod);
		for (Record r : master.getRider())
		{
			RiderPlan plan = RiderSpec.riderType(r.get("riderType"));
			if (r.get("riderStatus").charAt(0) != 'N' || plan == null)
				continue;
			String p = plan.riderPrem(age, year, mode, " ", r.get("riderSum"), dueDate), x = extraOf(extra, ul.getPolicyNo(),
					r.get("riderType"));
			riders.add(new Rider(r.get("riderType"), p));
			extras.add(new ExtraPremium(r.get("riderType"), x));
			riderPremium = M.addnum(riderPremium, p);
			riderExtra = M.addnum(riderExtra, x);
		}
	}

	static String extraOf(Mrecord extra, String policyNo, String type)
	{
		return extra.equal(policyNo + String.format("%-3s", type)) ? M.addnum(extra.get("extraPremium"), "0") : "0";
	}

	/** String[]{premium, extra} of the regular premium */
	public String[] getRppPremium()
	{
		return rpp;
	}

	/** String[]{premium, extra} of the regular savings */
	public String[] getRspPremium()
	{
		return rsp;
	}

	public ArrayList<Rider> getRider()
	{
		return riders;
	}

	public ArrayList<ExtraPremium> getExtraPremiumRider()
	{
		return extras;
	}

	public String getNewRiderPremium()
	{
		return riderPremium;
	}

	public String getNewExtraRiderPremium()
	{
		return riderExtra;
	}
}
