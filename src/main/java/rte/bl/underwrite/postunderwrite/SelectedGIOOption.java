package rte.bl.underwrite.postunderwrite;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import rte.CheckParam;
import rte.Mrte;

/** the GIO cancer options a policyholder chose for a period, kept in giooption@cunderwrite */
public class SelectedGIOOption extends Mrte
{
	public boolean paramOK(Object param)
	{
		return CheckParam.checkStringArray(param, 2);
	}

	/** String[]{policyNo, payPeriod} gives String[]{premium of all options, option A, option B, option C} */
	public Object result(Object param) throws Exception
	{
		String[] p = (String[]) param;
		String[] r = { "0", "0", "0", "0" };
		Mrecord gio = Masic.opens("giooption@cunderwrite");
		if (gio.equal(p[0] + p[1]))
		{
			String[] f = { "premiumA", "premiumB", "premiumC" };
			for (int i = 0; i < f.length; i++)
			{
				r[i + 1] = M.addnum(gio.get(f[i]), "0");
				r[0] = M.addnum(r[0], r[i + 1]);
			}
		}
		return r;
	}
}
