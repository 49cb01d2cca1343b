package utility.underwrite;

import insure.Insure;
import insure.PlanSpec;
import insure.RiderPlan;
import insure.RiderSpec;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Record;

/**
 * The premium of one instalment of a policy: its basic life (the instalment premium of the
 * policy, with the dependants' premiums), its riders at the rates for the insured's age, and
 * their extra premiums. Nothing is due past the plan's premium term, for a frozen policy, or
 * for the policy years whose premiums the waiver rider ("คบ", claimed: status B) pays.
 */
public class CalMasterPremium
{
	static final String LIFE = M.stou("ชว"), WAIVER = M.stou("คบ");

	Vector vrider = new Vector();
	String[] expand = { " ", " ", " " };
	String periodPremium = "0", hpm = " ", mode, year, payYear, parentYear = "00";
	boolean matured;

	/**
	 * @param mst the policy (ordmast@mstpolicy) with the pay period asked in payPeriod
	 * @param guar its guardian (guardian@mstpolicy) or null
	 * @param rows the TmpRider rows of the basic life and the riders in force
	 * @param dependants the dependants (dependent@mstpolicy) in cover
	 */
	public CalMasterPremium(Record mst, Record guar, Object rows, Vector dependants, boolean frozen)
	{
		mode = mst.get("mode");
		year = mst.get("payPeriod").substring(0, 2);
		String age = mst.get("insuredAge"), attained = M.dec(M.addnum(age, year));
		TLPlan plan = PlanSpec.getPlan(mst.get("planCode"));
		payYear = plan == null ? "99" : plan.payYear(age);
		matured = M.cmps(year, payYear) > 0;
		String dueDate = Insure.dueDate(mode, mst.get("effectiveDate"), mst.get("payPeriod"));
		Vector all = (Vector) rows;
		for (Object o : all)
		{
			Record r = (Record) o;
			RiderPlan rp = RiderSpec.riderType(r.get("riderType"));
			if (r.get("riderType").startsWith(WAIVER) && r.get("riderStatus").charAt(0) == 'B' && rp != null)
				parentYear = rp.endowmentYear(age, guar == null ? "0" : guar.get("parentAge"), payYear,
						mst.get("effectiveDate"), mst.get("policyStatus1"));
		}
		boolean none = frozen || matured || M.cmps(year, parentYear) <= 0;
		for (Object o : all)
		{
			Record r = (Record) o;
			String type = r.get("riderType"), prem = r.get("premium"), extra = r.get("extraPremium");
			if (type.equals(LIFE))
				for (Object d : dependants == null ? new Vector() : dependants)
					prem = M.addnum(prem, ((Record) d).get("premium"));
			else
			{
				RiderPlan rp = RiderSpec.riderType(type);
				prem = "0";
				if (rp != null && r.get("riderStatus").charAt(0) != 'B')
				{
					prem = rp.riderPrem(attained, year, mode, mst.get("occupationType"), r.get("riderSum"), dueDate);
					if (M.cmps(prem, rp.riderPrem(M.dec(attained), year, mode, mst.get("occupationType"),
							r.get("riderSum"), dueDate)) != 0)
						hpm = "Y";
					expand(rp.group());
				}
			}
			prem = none ? "0" : M.addnum(prem, "0");
			extra = none ? "0" : M.addnum(extra, "0");
			vrider.addElement(new String[] { type, prem, extra, r.get("riderSum") });
			periodPremium = M.addnum(M.addnum(periodPremium, prem), extra);
		}
	}

	void expand(String group)
	{
		String[] groups = { "SP", "VIP", "RP" };
		for (int i = 0; i < groups.length; i++)
			if (groups[i].equals(group))
				expand[i] = "Y";
	}

	public String getPeriodPremium()
	{
		return periodPremium;
	}

	/** String[]{riderType, premium, extra premium, sum} of the instalment, the basic life as "ชว" */
	public Vector getVRider()
	{
		return vrider;
	}

	/** "Y" for each of the expanded health covers SP, VIP and RP the policy has */
	public String[] getExpandRider()
	{
		return expand;
	}

	/** "Y" when a rider's premium changed with the insured's age this year */
	public String hpmAdjust()
	{
		return hpm;
	}

	public String getCurrentMode()
	{
		return mode;
	}

	public String insuredYear()
	{
		return year;
	}

	public String payYear()
	{
		return payYear;
	}

	public boolean isMaturedPeriod()
	{
		return matured;
	}

	/** the last policy year whose premiums the waiver rider pays, "00" when none */
	public String parentYear()
	{
		return parentYear;
	}
}
