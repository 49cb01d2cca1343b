package utility.underwrite.tempfile;

import layout.master.Rordmast;
import manit.M;
import manit.Record;
import utility.cfile.CFile;
import utility.cfile.TempFile;

/**
 * a row of cover for CalMasterPremium: the basic life ("ชว") or a rider, its sum, status,
 * start, premium of an instalment (the life's, from the policy) and extra premium
 */
public class TmpRider extends Record
{
	static final String[] NAMES = { "riderType", "riderSum", "riderStatus", "riderStatusDate", "startDate", "premium",
			"extraPremium" };
	static final int[] LENS = { 3, 9, 1, 8, 8, 9, 9 };

	public TmpRider()
	{
		super(NAMES, LENS);
	}

	public static TempFile tempfile()
	{
		return new TempFile(NAMES, LENS);
	}

	/** a rider of rider@mstpolicy, with its extra premium (of extrapremium@mstpolicy) or null */
	public void setRider(byte[] rider, byte[] extra, String startDate)
	{
		Record r = CFile.opens("rider@mstpolicy").copy();
		r.putBytes(rider);
		set("riderType", r.get("riderType"));
		set("riderSum", r.get("riderSum"));
		set("riderStatus", r.get("riderStatus"));
		set("riderStatusDate", r.get("riderStatusDate"));
		set("startDate", startDate);
		set("premium", "0");
		setExtra(extra);
	}

	/** the basic life of an ordmast@mstpolicy record, with its extra premium or null */
	public void setLife(byte[] ordmast, byte[] extra)
	{
		Record o = new Rordmast();
		o.putBytes(ordmast);
		set("riderType", M.stou("ชว"));
		set("riderSum", o.get("sum"));
		set("riderStatus", "N");
		set("startDate", o.get("effectiveDate"));
		set("premium", o.get("lifePremium"));
		setExtra(extra);
	}

	void setExtra(byte[] extra)
	{
		String e = "0";
		if (extra != null)
		{
			Record x = CFile.opens("extrapremium@mstpolicy").copy();
			x.putBytes(extra);
			e = x.get("extraPremium");
		}
		set("extraPremium", e);
	}
}
