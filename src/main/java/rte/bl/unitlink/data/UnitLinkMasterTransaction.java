package rte.bl.unitlink.data;

import java.util.ArrayList;

import layout.unitlink.master.SubUnitlink;
import layout.unitlink.master.UnitLink;
import layout.unitlink.master.UnitLinkMaster;
import manit.Masic;
import manit.Mrecord;
import manit.Record;

/** reads a unit-link policy: unitlink, subunitlink and ulrider@unitlink */
public class UnitLinkMasterTransaction
{
	/** the policy; its unit link is null when the policy is not found */
	public UnitLinkMaster getByPolicy(String policyNo)
	{
		Mrecord ul = Masic.opens("unitlink@unitlink"), sub = Masic.opens("subunitlink@unitlink"),
				rider = Masic.opens("ulrider@unitlink");
		ArrayList<SubUnitlink> subs = new ArrayList<>();
		ArrayList<Record> riders = new ArrayList<>();
		for (boolean ok = sub.equal(policyNo); ok && sub.get("policyNo").equals(policyNo); ok = sub.next())
			subs.add(new SubUnitlink(sub.copy()));
		for (boolean ok = rider.equal(policyNo); ok && rider.get("policyNo").equals(policyNo); ok = rider.next())
			riders.add(rider.copy());
		return new UnitLinkMaster(ul.equal(policyNo) ? new UnitLink(ul.copy()) : null, subs, riders);
	}
}
