package utility.support;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import manit.M;

/** dates as yyyymmdd strings in the Buddhist era */
public class DateInfo
{
	static LocalDate date(String be)
	{
		return LocalDate.of(M.ctoi(be.substring(0, 4)) - 543, M.ctoi(be.substring(4, 6)), M.ctoi(be.substring(6, 8)));
	}

	static String date(LocalDate d)
	{
		return M.setlen(M.itoc(d.getYear() + 543), 4) + M.setlen(M.itoc(d.getMonthValue()), 2)
				+ M.setlen(M.itoc(d.getDayOfMonth()), 2);
	}

	public static String sysDate()
	{
		return date(LocalDate.now());
	}

	public static String sysTime(int style)
	{
		return LocalTime.now().format(DateTimeFormatter.ofPattern(style == 0 ? "HHmmss" : "HH:mm:ss"));
	}

	/** dd/mm/yyyy */
	public static String formatDate(int style, String d)
	{
		return d.substring(6, 8) + "/" + d.substring(4, 6) + "/" + d.substring(0, 4);
	}

	/** days from the first date to the second; ymd1 and ymd2 get the years, months and days between */
	public static int calDay(String from, String to, byte[] ymd1, byte[] ymd2)
	{
		LocalDate f = date(from), t = date(to);
		Period p = f.isAfter(t) ? Period.between(t, f) : Period.between(f, t);
		for (byte[] b : new byte[][] { ymd1, ymd2 })
			if (b != null && b.length >= 3)
			{
				b[0] = (byte) p.getYears();
				b[1] = (byte) p.getMonths();
				b[2] = (byte) p.getDays();
			}
		return (int) ChronoUnit.DAYS.between(f, t);
	}

	/** the years, months and days from the first date to the second, as yymmdd */
	public static String calyymmdd(String from, String to)
	{
		Period p = Period.between(date(from), date(to));
		return M.setlen(M.itoc(p.getYears()), 2) + M.setlen(M.itoc(p.getMonths()), 2) + M.setlen(M.itoc(p.getDays()), 2);
	}

	public static int dayOfMonth(String yyyy, String mm)
	{
		return YearMonth.of(M.ctoi(yyyy) - 543, M.ctoi(mm)).lengthOfMonth();
	}

	/** yyyymm or yyyymmdd moved by n months, in the same form */
	public static String nextMonth(String d, int n)
	{
		if (d.length() < 8)
			return date(date(d.substring(0, 6) + "01").plusMonths(n)).substring(0, 6);
		return date(date(d).plusMonths(n));
	}

	public static String nextMonth(String d)
	{
		return nextMonth(d, 1);
	}

	public static String previousMonth(String d)
	{
		return nextMonth(d, -1);
	}
}
