package utility.service;

import insure.PlanSpec;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import utility.rteutility.PublicRte;

/** the banks that collect premiums, bankinfo@fnapaybank */
public class UtilityPayBank
{
	public static String getBankName(String bankCode)
	{
		Mrecord b = Masic.opens("bankinfo@fnapaybank");
		return b.equal(bankCode) ? b.get("bankName") : " ";
	}

	/** the bank's standard name, or its name where none is given */
	public static String getStdBankName(String bankCode)
	{
		Mrecord b = Masic.opens("bankinfo@fnapaybank");
		if (!b.equal(bankCode))
			return " ";
		return b.get("stdBankName").trim().length() > 0 ? b.get("stdBankName") : b.get("bankName");
	}

	/** true when the plan has a cash value in the policy year of the period (plan@commontable cashValueYear) */
	public static boolean haveCashValue(String planCode, String payPeriod, String sex, String insuredAge)
	{
		TLPlan plan = PlanSpec.getPlan(planCode);
		return plan != null && plan.cashValueYear() > 0 && M.ctoi(payPeriod.substring(0, 2)) >= plan.cashValueYear();
	}

	/** true when the policy may not be paid on the date (the service server's CheckPayPremium) */
	public static boolean checkMasterForSubmit(String type, String policyNo, String payDate)
	{
		Result r = PublicRte.getResult("blservice", "rte.bl.service.renew.CheckPayPremium",
				new String[] { type, policyNo, payDate, "N", "S" });
		if (r.status() != 0)
			return true;
		String[] s = (String[]) ((Vector) r.value()).elementAt(0);
		return "ADHRS".indexOf(s[2].charAt(0)) >= 0 || "RC".indexOf(s[3].charAt(0)) >= 0;
	}
}
