package insure;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;

/** a rider: its cover, and its premium from the rates of riderrate@commontable */
public class RiderPlan
{
	Record rider;

	RiderPlan(Record rider)
	{
		this.rider = rider;
	}

	/** the group of expanded health cover the rider belongs to (SP, VIP, RP), or blank */
	public String group()
	{
		return rider.get("expand");
	}

	/**
	 * the premium of one instalment for the sum: the yearly rate per 1000 of sum for the
	 * insured's age band and occupation class (or any class), spread over the mode's instalments
	 */
	public String riderPrem(String insuredAge, String insureYear, String mode, String occupationType, String riderSum,
			String dueDate)
	{
		Mrecord rate = Masic.opens("riderrate@commontable");
		String type = String.format("%-3s", rider.get("riderType")), age = M.setlen(insuredAge.trim(), 2);
		for (String occ : new String[] { occupationType.substring(0, 1), " " })
			if (rate.equalGreat(type + occ + age) && rate.get("riderType").equals(type.trim())
					&& rate.get("occupationType").equals(occ))
			{
				String year = M.divide(M.multiply(rate.get("rate"), riderSum, 6), "1000", 6);
				return M.divide(year, M.itoc(Insure.installments(mode)), 0);
			}
		return "0";
	}

	/**
	 * the policy years the rider covers: up to the insured's cover age (or its years), within
	 * the premium term, and while the payer is under the rider's age limit for the payer
	 */
	public String endowmentYear(String insuredAge, String parentAge, String payYear, String effectiveDate,
			String policyStatus1)
	{
		int years = M.ctoi(TLPlan.years(rider.get("endowmentYear"), rider.get("endowmentType"), insuredAge));
		years = Math.min(years, M.ctoi(payYear));
		if (M.ctoi(rider.get("parentAge")) > 0)
			years = Math.min(years, M.ctoi(rider.get("parentAge")) - M.ctoi(parentAge));
		return M.setlen(M.itoc(Math.max(years, 0)), 2);
	}
}
