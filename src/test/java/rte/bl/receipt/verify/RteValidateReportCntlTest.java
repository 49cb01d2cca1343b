/*
 * Writes historical-report control rows for five bank codes on a day three days back and for bank
 * 014 on the day after. It then asks RteValidateReportCntl from that first day and expects six
 * bank and day pairs reported, with 014 on the first day second.
 */
package rte.bl.receipt.verify;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import manit.M;
import manit.rte.Result;
import support.MasicTest;
import utility.support.DateInfo;

public class RteValidateReportCntlTest extends MasicTest
{
	@Test
	public void listsTheBankDaysWithNoHistoricalReportUpToYesterday() throws Exception
	{
		// Both days are relative to today, so they stay before yesterday whenever the test runs.
		String day1 = M.nextdate(DateInfo.sysDate(), -3), day2 = M.nextdate(day1, 1);
		write("chkhistoricalcntl@receipt", "bankCode\ttranDate", "CTS\t" + day1, "011\t" + day1, "002\t" + day1,
				"006\t" + day1, "025\t" + day1, "014\t" + day2);
		Result r = task("rte.bl.receipt.verify.RteValidateReportCntl", new String[] { day1 });
		List<?> missing = (List<?>) r.value();
		assertEquals(6, missing.size());
		assertEquals("014 " + day1, String.join(" ", (String[]) missing.get(1)));
	}
}
