package insure;

import manit.M;
import manit.Masic;
import manit.Mrecord;

import utility.support.DateInfo;

/** the policy calendar: pay periods YYPP (policy year, instalment) and their due dates */
public class Insure
{
	/** instalments a year of a mode: 0 monthly, 9 single premium, else the digit */
	public static int installments(String mode)
	{
		char m = mode.charAt(0);
		return m == '0' ? 12 : m == '9' ? 1 : M.ctoi(mode.substring(0, 1));
	}

	/** the due date of the instalment payPeriod of a policy in force from effectiveDate */
	public static String dueDate(String mode, String effectiveDate, String payPeriod)
	{
		int months = (M.ctoi(payPeriod.substring(0, 2)) - 1) * 12
				+ (M.ctoi(payPeriod.substring(2, 4)) - 1) * (12 / installments(mode));
		return DateInfo.nextMonth(effectiveDate.substring(0, 8), months);
	}

	public static String nextPayPeriod(String payPeriod, String mode)
	{
		String year = payPeriod.substring(0, 2), pp = M.inc(payPeriod.substring(2, 4));
		if (M.ctoi(pp) > installments(mode))
			return M.inc(year) + "01";
		return year + pp;
	}

	public static String nextDueDate(String mode, String effectiveDate, String payPeriod)
	{
		return dueDate(mode, effectiveDate, nextPayPeriod(payPeriod, mode));
	}

	/** true when payPeriod is the last instalment of a premium term of payYear years, or past it */
	public static boolean isFullPaid(String payYear, String mode, String payPeriod)
	{
		int y = M.ctoi(payPeriod.substring(0, 2)), last = M.ctoi(payYear);
		return y > last || y == last && M.ctoi(payPeriod.substring(2, 4)) >= installments(mode);
	}

	/** the policy's anniversary after endowmentYear years */
	public static String matureDate(String effectiveDate, String endowmentYear, String planCode, String birthDate)
	{
		return DateInfo.nextMonth(effectiveDate, 12 * M.ctoi(endowmentYear));
	}

	/** the printable name of a rider, from riderplan@commontable */
	public static String riderMapping(String riderType)
	{
		Mrecord r = Masic.opens("riderplan@commontable");
		if (r.equal(riderType.trim()) && r.get("riderType").equals(riderType.trim()))
			return r.get("name");
		return riderType;
	}
}
