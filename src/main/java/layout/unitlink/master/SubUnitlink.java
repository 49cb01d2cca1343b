package layout.unitlink.master;

import manit.Record;

/** a sub-account of a unit-link policy (premium type RSP ...), a record of subunitlink@unitlink */
public class SubUnitlink
{
	Record r;

	public SubUnitlink(Record r)
	{
		this.r = r;
	}

	public String getPolicyNo() { return r.get("policyNo"); }
	public String getPremiumType() { return r.get("premiumType"); }
	public String getPolicyStatus1() { return r.get("policyStatus1"); }
	public String getSum() { return r.get("sum"); }
	public String getPremium() { return r.get("premium"); }
}
