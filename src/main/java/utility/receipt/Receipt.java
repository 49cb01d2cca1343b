package utility.receipt;

import java.util.Vector;

import manit.M;

/**
 * Sums of the rider texts of a receipt. An ordinary or whole-life text (rprider) is the
 * basic life's premium (9) and extra (6), then for each rider its type (3), premium (9) and
 * extra (6); the lines after the first hold riders only. An industrial text (irprider) is
 * the same with widths 4 and 3 for the amounts.
 */
public class Receipt
{
	/** String[]{premium with all extras, the extras} of ordinary or whole-life texts */
	public static String[] rpriderToPremium(Vector texts)
	{
		return sum(texts, 9, 6);
	}

	/** String[]{premium with all extras, the extras} of industrial texts */
	public static String[] irpriderToPremium(Vector texts)
	{
		return sum(texts, 4, 3);
	}

	static String[] sum(Vector texts, int p, int e)
	{
		String total = "0", extra = "0";
		for (int i = 0; i < texts.size(); i++)
		{
			String t = (String) texts.elementAt(i);
			int at = 0;
			if (i == 0 && t.length() >= p + e)
			{
				total = M.addnum(total, M.addnum(t.substring(0, p), t.substring(p, p + e)));
				extra = M.addnum(extra, t.substring(p, p + e));
				at = p + e;
			}
			for (; at + 3 + p + e <= t.length(); at += 3 + p + e)
			{
				String x = t.substring(at + 3 + p, at + 3 + p + e);
				total = M.addnum(total, M.addnum(t.substring(at + 3, at + 3 + p), x));
				extra = M.addnum(extra, x);
			}
		}
		return new String[] { total, extra };
	}

	/** the part of the premium that may be taken off income tax: the basic life's premium and extra */
	public static String canReduceTax(Vector texts)
	{
		if (texts.isEmpty() || ((String) texts.elementAt(0)).length() < 15)
			return "0";
		String t = (String) texts.elementAt(0);
		return M.addnum(t.substring(0, 9), t.substring(9, 15));
	}

	/** the same for a universal-life or unit-link receipt */
	public static String canReduceTaxUL(Vector texts)
	{
		return canReduceTax(texts);
	}
}
