/*
 * For plans starting with GA01 or GA02 in warnbpol for the given suffix, prints the policy, pay
 * period, premium and holder name taken from nameord of the same suffix.
 */
import manit.Masic;
import manit.Mrecord;

public class ListBankPol
//========================
{
	public static void main(String args[])
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnbpol"+args[0]+"@receipt");
		Mrecord name = Masic.opens("warn_nameord"+args[0]+"@receipt");
		boolean flag = warn.first();
		while ( flag )
		{
			 if ( warn.get("plan").substring(0,4).compareTo("GA01") == 0 || 
					 warn.get("plan").substring(0,4).compareTo("GA02") == 0)
			 {
				 // Policies with no nameord record are skipped rather than printed without a name.
				 if ( name.equal(warn.get("policyNo")) )
					 System.out.println(warn.get("policyNo")+":"+warn.get("payPeriod")+":"+warn.get("premium")+":"+
					 name.get("preName")+name.get("firstName")+" "+name.get("lastName"));
			 }
			 flag = warn.next();
		}
	}
}
