/*
 * Recomputes the net premium for each warnopol255603 record whose plan starts with "TE01". Where
 * the computed and stored premiums differ, it prints the policy, period, stored premium and
 * computed premium.
 */
import manit.M;
import manit.Masic;
import manit.Mrecord;

import rte.bl.receipt.ReceiptMasterPremium;

public class CheckWarnToDelete
//============================
{
	public static void main(String args[]) throws Exception
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnopol255603@receipt");
		Masic.opens("ordmast@mstpolicy");
		boolean flag = warn.first();
		// One calculator built from the first record is reused; premiumMaster is called for each
		// record before netPremium is read.
		ReceiptMasterPremium calPremium = new ReceiptMasterPremium(warn.get("policyNo"),warn.get("payPeriod"));
		flag = warn.first();
		while ( flag )
		{
			 if ( warn.get("plan").substring(0,4).compareTo("TE01") == 0 )
			 {
				calPremium.premiumMaster(warn.get("policyNo"),warn.get("payPeriod"));
				if ( M.cmps(calPremium.netPremium(),warn.get("premium")) != 0 )
					System.out.println("@@@warn@@@"+warn.get("policyNo")+":"+warn.get("payPeriod")+":"+warn.get("premium")+":"+calPremium.netPremium());
			 }
			 flag = warn.next();
		}
	}
}
