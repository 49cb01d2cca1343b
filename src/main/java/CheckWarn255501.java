/*
 * Prints the policy numbers whose plan begins with "GI08". It reads warnopol first, then prints a
 * separator line, then reads warnbpol, each from its first record to its last.
 */
import manit.Masic;
import manit.Mrecord;

public class CheckWarn255501 
//===========================
{
	public static void main(String args[])
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnopol255705@receipt");
		boolean flag = warn.first();
		while ( flag )
		{
			 // substring(0,4) needs every plan to be at least four characters long.
			 if ( warn.get("plan").substring(0,4).compareTo("GI08") == 0 )
				 System.out.println(warn.get("policyNo"));
			 flag = warn.next();
		}
		System.out.println("warnbpol............");
		warn = Masic.opens("warn_warnbpol255705@receipt");
		flag = warn.first();
		while ( flag )
		{
			 if ( warn.get("plan").substring(0,4).compareTo("GI08") == 0 )
			 {
				 System.out.println(warn.get("policyNo"));
			 }
			 flag = warn.next();
		}
	}
}
