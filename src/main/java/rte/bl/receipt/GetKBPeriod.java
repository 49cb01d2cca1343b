package rte.bl.receipt;

import manit.Masic;
import manit.Mrecord;

/** the pay period from which a claimed waiver rider no longer pays an ordinary policy's premiums */
public class GetKBPeriod
{
	/** that period when the waiver pays past the period the policy is paid to, else null */
	public String kbPeriod(String policyNo)
	{
		try
		{
			Mrecord ord = Masic.opens("ordmast@mstpolicy");
			if (!ord.equal(policyNo))
				return null;
			ReceiptMasterPremium premium = new ReceiptMasterPremium(policyNo, ord.get("payPeriod"));
			premium.premiumMaster(policyNo, ord.get("payPeriod"));
			if (premium.kbInsuredYear().compareTo(ord.get("payPeriod").substring(0, 2)) > 0)
				return premium.getKBPeriod();
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
