package utility.support;

import manit.Masic;
import manit.Mrecord;

/** names of codes: premium types (premtype@commontable) and payment modes (mode@commontable) */
public class StatusInfo
{
	static String name(String file, String code)
	{
		Mrecord t = Masic.opens(file);
		return t.equal(code) ? t.get("name") : code;
	}

	public static String getPremName(String premType)
	{
		return name("premtype@commontable", premType);
	}

	public static String modeStatus(String mode)
	{
		return name("mode@commontable", mode);
	}
}
