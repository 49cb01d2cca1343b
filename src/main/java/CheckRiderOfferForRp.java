/*
 * For each receipt number listed in dsubmit_rideroffer, finds its orctrl record. It then
 * recomputes the net premium for every later pay period of the same policy and prints the rows
 * whose stored premium differs from the computed one.
 */
import manit.M;
import manit.Masic;
import manit.Mrecord;

import rte.bl.receipt.ReceiptMasterPremium;

class CheckRiderOfferForRp
//========================
{
	public static void main(String[] e) throws Exception
	//==================================================
	{
		Mrecord warn = Masic.opens("dsubmit_rideroffer@receipt");
		Mrecord orp = Masic.opens("orctrl@receipt");
		boolean flag = warn.first();
		while ( flag )
		{
			if ( orp.equal(warn.get("rpNo")) )
			{
				String selPolicyNo = orp.get("policyNo");
				String selPayPeriod = orp.get("payPeriod");
				// Index 1 is searched below by policy number plus pay period; start(0) after the
				// inner loop restores the receipt-number index that the next equal call relies on.
				orp.start(1);
				ReceiptMasterPremium calRider = new ReceiptMasterPremium(orp.get("policyNo"),orp.get("payPeriod"));
				boolean warnF = orp.great(selPolicyNo+selPayPeriod);
				while ( warnF && selPolicyNo.compareTo(orp.get("policyNo"))==0 )
				{
					String period = orp.get("payPeriod");
					// Only periods after the matched one are checked, so the matched row itself is
					// skipped.
					if ( period.compareTo(selPayPeriod) > 0 )
					{
						calRider.premiumMaster(orp.get("policyNo"),period);
						if ( M.cmps(calRider.netPremium(),orp.get("premium")) != 0 )
							System.out.println("rideroffer:"+orp.get("rpNo")+":"+orp.get("policyNo")+":"+orp.get("payPeriod")+":"+orp.get("currentStatus")+":"+orp.get("premium")+":"+calRider.netPremium());
					}
					warnF = orp.next();
				}
				orp.start(0);
			}
			flag = warn.next();
		}
	}
}
