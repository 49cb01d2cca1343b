/*
 * Builds an in-memory record of twenty fixed-width fields whose names and widths come from two
 * parallel arrays. The constructor passes an empty layout, which defineLayout replaces.
 */
package layout.branch;

import manit.Layout;
import manit.Record;

/** the agent's record handed to the branch for submitting, in memory */
public class Rsalesubmit extends Record
{
	static final String[] NAMES = { "salesID", "personID", "citizenID", "branch", "depositNo", "depositCode", "salesStatus",
			"blackList", "licenseGracePeriod", "strID", "bGenID", "bDepositNo", "dCode", "dName", "gCode", "hCode", "lCode",
			"aName", "rName", "uName" };
	/**
	 * Must stay aligned index by index with NAMES.
	 */
	static final int[] LENS = { 10, 8, 13, 3, 5, 1, 1, 1, 1, 10, 10, 5, 10, 80, 10, 10, 10, 80, 80, 80 };

	public Rsalesubmit()
	{
		super(new String[0], new int[0]);
	}

	public void defineLayout()
	{
		layout = new Layout(NAMES, LENS);
		// The buffer is the sum of all widths, 428 characters, which set(' ') then blank-fills.
		data = new char[sum()];
		set(' ');
	}

	static int sum()
	{
		int n = 0;
		for (int l : LENS)
			n += l;
		return n;
	}
}
