package service.service;

import java.util.Arrays;

import manit.Masic;
import manit.Mrecord;
import manit.Record;

/** a policy's master, whichever of ordinary (O), whole-life (W), industrial (I), universal-life (U) or unit-link (L) holds it */
public class MasterInfo
{
	static final String[] TYPES = { "O", "W", "I", "U", "L" };
	static final String[] MASTERS = { "ordmast@mstpolicy", "whlmast@mstpolicy", "indmast@mstpolicy", "universallife@universal", "unitlink@unitlink" };

	/** the type of the master that holds the policy; empty when none does */
	public static String findPolicyType(String policyNo)
	{
		for (int i = 0; i < MASTERS.length; i++)
			if (Masic.opens(MASTERS[i]).equal(policyNo))
				return TYPES[i];
		return "";
	}

	/** Record[]{master, person, name} of the policy and its insured, null where one is not found */
	public static Record[] searchMasterInfo(String policyType, String policyNo)
	{
		Record[] r = new Record[3];
		int i = Arrays.asList(TYPES).indexOf(policyType);
		Mrecord master = i < 0 ? null : Masic.opens(MASTERS[i]);
		if (master == null || !master.equal(policyNo))
			return r;
		Mrecord name = Masic.opens("name@mstperson");
		Mrecord person = Masic.opens("person@mstperson");
		r[0] = master.copy();
		if (name.equal(master.get("nameID")))
		{
			r[2] = name.copy();
			if (person.equal(name.get("personID")))
				r[1] = person.copy();
		}
		return r;
	}
}
