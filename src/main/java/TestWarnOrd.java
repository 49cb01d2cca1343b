/*
 * Passes the policy number, pay period and premium of every warnopol record for the given suffix
 * to testWarnData on one WarnOrdPolicy built for that suffix.
 */
import manit.Masic;
import manit.Mrecord;

import rte.bl.receipt.WarnOrdPolicy;

public class TestWarnOrd
//======================
{
	public static void main(String args[]) throws Exception
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnopol"+args[0]+"@receipt");
		WarnOrdPolicy warnOrd = new WarnOrdPolicy(args[0]); 
		boolean flag  = warn.first();
		while ( flag )
		{
			warnOrd.testWarnData(warn.get("policyNo"),warn.get("payPeriod"),warn.get("premium"));
			flag = warn.next();
		}
	}
}
