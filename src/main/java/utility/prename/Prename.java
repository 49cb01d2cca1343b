package utility.prename;

import manit.Masic;
import manit.Mrecord;

/** the name prefixes, kept in prename@commontable */
public class Prename
{
	/** the abbreviation of a name-prefix code; a code not in the table is given back as it is */
	public static String getAbb(String code)
	{
		Mrecord pre = Masic.opens("prename@commontable");
		if (pre.lastError() == 0 && pre.equal(code) && pre.get("preName").equals(code))
			return pre.get("abbName");
		return code;
	}
}
