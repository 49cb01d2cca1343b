/*
 * Stand-in for manit.M of the outside framework manit: numeric strings, dates in the
 * Buddhist era (yyyymmdd) and the TIS-620 / Unicode conversion of Thai text.
 */
package manit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class M
{
	/** TIS-620 letters written as Latin-1 look-alikes (0xA1-0xFB) become Thai */
	public static String stou(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			if (c[i] >= 0xA1 && c[i] <= 0xFB)
				c[i] += 0x0D60;
		return new String(c);
	}

	/** Unicode to TIS-620 bytes */
	public static byte[] utos(String s)
	{
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
		{
			char c = s.charAt(i);
			if (c >= 0x0E01 && c <= 0x0E5B)
				c -= 0x0D60;
			b[i] = (byte) (c < 0x100 ? c : '?');
		}
		return b;
	}

	static char btoc(byte b)
	{
		int c = b & 0xFF;
		return (char) (c >= 0xA1 && c <= 0xFB ? c + 0x0D60 : c);
	}

	/** right-justified in n: zeros on the left, or the rightmost n characters */
	public static String setlen(String s, int n)
	{
		if (s.length() >= n)
			return s.substring(s.length() - n);
		return clears('0', n - s.length()) + s;
	}

	public static String clears(char c, int n)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(c);
		return b.toString();
	}

	public static boolean itis(String s, char c)
	{
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != c)
				return false;
		return true;
	}

	public static boolean numeric(String s)
	{
		return s.length() > 0 && s.chars().allMatch(Character::isDigit);
	}

	public static boolean match(int n, String a, int ia, String b, int ib)
	{
		return a.regionMatches(ia, b, ib, n);
	}

	static BigDecimal num(String s)
	{
		s = s.trim();
		if (s.startsWith("+"))
			s = s.substring(1);
		return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
	}

	static boolean isNum(String s)
	{
		return s.trim().matches("[-+]?[0-9]*\\.?[0-9]+|[-+]?[0-9]+\\.");
	}

	static String str(BigDecimal d)
	{
		return d.toPlainString();
	}

	/** numeric comparison when both are numbers, else a comparison of the text */
	public static int cmps(String a, String b)
	{
		if (isNum(a) && isNum(b))
			return num(a).compareTo(num(b));
		return a.compareTo(b);
	}

	public static String addnum(String a, String b)
	{
		return str(num(a).add(num(b)));
	}

	public static String addnum(String a, String b, int scale)
	{
		return str(num(a).add(num(b)).setScale(scale, RoundingMode.HALF_UP));
	}

	public static String subnum(String a, String b)
	{
		return str(num(a).subtract(num(b)));
	}

	public static String subnum(String a, String b, int scale)
	{
		return str(num(a).subtract(num(b)).setScale(scale, RoundingMode.HALF_UP));
	}

	public static String multiply(String a, String b, int scale)
	{
		return str(num(a).multiply(num(b)).setScale(scale, RoundingMode.HALF_UP));
	}

	public static String divide(String a, String b, int scale)
	{
		return str(num(a).divide(num(b), scale, RoundingMode.HALF_UP));
	}

	/** plus one, keeping the width with leading zeros */
	public static String inc(String s)
	{
		return step(s, BigInteger.ONE);
	}

	public static String dec(String s)
	{
		return step(s, BigInteger.ONE.negate());
	}

	static String step(String s, BigInteger d)
	{
		BigInteger v = new BigInteger(s.trim().length() == 0 ? "0" : s.trim()).add(d);
		String r = v.abs().toString();
		int w = s.length() - (v.signum() < 0 ? 1 : 0);
		if (r.length() < w)
			r = clears('0', w - r.length()) + r;
		return v.signum() < 0 ? "-" + r : r;
	}

	public static int ctoi(String s)
	{
		s = s.trim();
		return s.length() == 0 ? 0 : Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
	}

	public static String itoc(int i)
	{
		return Integer.toString(i);
	}

	/** the '.' put before the last n digits */
	public static String endot(String s, int n)
	{
		s = s.trim();
		boolean neg = s.startsWith("-");
		if (neg)
			s = s.substring(1);
		if (s.length() <= n)
			s = setlen(s, n + 1);
		String r = s.substring(0, s.length() - n) + "." + s.substring(s.length() - n);
		return neg ? "-" + r : r;
	}

	public static String undot(String s)
	{
		return s.replace(".", "");
	}

	/** an amount for display: no leading zeros, thousands separated by commas */
	public static String edits(String s)
	{
		BigDecimal d = num(s);
		String f = d.scale() > 0 ? "%,." + d.scale() + "f" : "%,d";
		return d.scale() > 0 ? String.format(f, d) : String.format(f, d.toBigInteger());
	}

	static LocalDate date(String be)
	{
		return LocalDate.of(Integer.parseInt(be.substring(0, 4)) - 543, Integer.parseInt(be.substring(4, 6)),
				Integer.parseInt(be.substring(6, 8)));
	}

	static String date(LocalDate d)
	{
		return setlen(Integer.toString(d.getYear() + 543), 4) + d.format(DateTimeFormatter.ofPattern("MMdd"));
	}

	/** the Buddhist-era date yyyymmdd moved by n days */
	public static String nextdate(String d, int n)
	{
		return date(date(d).plusDays(n));
	}

	public static String systime()
	{
		return LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
	}
}
