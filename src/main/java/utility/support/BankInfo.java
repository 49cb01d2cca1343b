package utility.support;

import manit.Masic;
import manit.Mrecord;

/** the banks, bankinfo@fnapaybank */
public class BankInfo
{
	/** String[]{bankCode, bankName, stdBankName, shortName} of the bank, null when it is not there */
	public static String[] getBankDetail(String bankCode)
	{
		Mrecord b = Masic.opens("bankinfo@fnapaybank");
		if (!b.equal(bankCode))
			return null;
		return new String[] { b.get("bankCode"), b.get("bankName"), b.get("stdBankName"), b.get("shortName") };
	}
}
