package utility.service;

import manit.Masic;
import manit.Mrecord;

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
}
