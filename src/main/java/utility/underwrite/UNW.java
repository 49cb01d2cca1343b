package utility.underwrite;

import manit.Mrecord;
import utility.prename.Prename;

public class UNW
{
	/** the full name of the distributor (distributor@cunderwrite) the record stands on */
	public static String getFullName(Mrecord distributor)
	{
		return (Prename.getAbb(distributor.get("preName").trim()) + distributor.get("firstName").trim() + " "
				+ distributor.get("lastName").trim()).trim();
	}
}
