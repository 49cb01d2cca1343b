package utility.address;

import manit.Masic;
import manit.Mrecord;

/** an address in two printable lines */
public class AddressFnc
{
	/**
	 * the address text, broken at a blank when it is long, then the sub-district named in
	 * tumbon@commontable and the postal code
	 */
	public static String[] format2LineAddress(boolean english, String address, String tumbon, String zipCode)
	{
		String a = address.trim(), rest = "";
		int cut = a.length() > 60 ? a.lastIndexOf(' ', 60) : -1;
		if (cut > 0)
		{
			rest = a.substring(cut + 1);
			a = a.substring(0, cut);
		}
		Mrecord t = Masic.opens("tumbon@commontable");
		if (tumbon.trim().length() > 0 && t.equal(tumbon.trim()) && t.get("tumbon").equals(tumbon.trim()))
			rest = (rest + " " + t.get("tumbonName")).trim();
		return new String[] { a, (rest + " " + zipCode.trim()).trim() };
	}
}
