/*
 * Looks up warnpolmast2556 by the policy-number argument plus "0201". If found, it prints policy,
 * period, print date, policy type and running value on one line with no newline.
 */
import manit.Masic;
import manit.Mrecord;

public class ReadTextWarn
//=======================
{
	public static void main(String args[]) throws Exception
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnpolmast2556@receipt");
		if ( warn.equal(args[0]+"0201"))
			System.out.print(warn.get("policyNo")+":"+warn.get("payPeriod")+":"+warn.get("printDate")+":"+
					warn.get("typeOfPol")+":"+warn.get("running"));
				
	}

}
