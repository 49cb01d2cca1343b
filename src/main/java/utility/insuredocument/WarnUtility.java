package utility.insuredocument;

import manit.M;
import utility.service.UtilityPayBank;

/** the lines printed on a premium warning about how the policy's benefit is paid out */
public class WarnUtility
{
	static String[] msg(String plan, String how, String more)
	{
		return new String[] { M.stou("เงินผลประโยชน์ตามกรมธรรม์แบบ ") + plan.trim() + " " + M.stou(how), more };
	}

	/** paid into the insured's bank account */
	public static String[] getMsgBTtrans(String plan, String bankCode, String bankAccount)
	{
		return msg(plan, "จะโอนเข้าบัญชีธนาคาร" + UtilityPayBank.getBankName(bankCode).trim(),
				M.stou("เลขที่บัญชี ") + bankAccount.trim());
	}

	public static String[] getMsgBTAutoCheque(String plan)
	{
		return msg(plan, "จะส่งเป็นเช็คโดยอัตโนมัติ", "");
	}

	public static String[] getMsgBTCheque(String plan)
	{
		return msg(plan, "จะจ่ายเป็นเช็ค", "");
	}

	public static String[] getMsgBTPost(String plan)
	{
		return msg(plan, "จะส่งทางธนาณัติ", "");
	}

	public static String[] getMsgBTDraft(String plan)
	{
		return msg(plan, "จะจ่ายเป็นดราฟต์", "");
	}
}
