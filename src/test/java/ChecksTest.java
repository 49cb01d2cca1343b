/*
 * Runs the batch check programs through run(Class, args) and compares what they print or leave in
 * their files. Each test first seeds the files it needs, using the helpers served(), warn(month)
 * and riders() or direct write calls, and only then runs the program. Each write passes a file
 * name, a tab-separated line of field names, then the rows. A test that needs several helpers
 * calls them all before the first run, because the programs read the seeded files as they stand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

import support.MasicTest;

public class ChecksTest extends MasicTest
{
	void served() throws Exception
	{
		// These are the served receipts of month 255912. Branch 007 has one row with rpFlag 0 and
		// one with rpFlag 1, and branch 008 has one row. CheckOrpServed for branch 007 is expected
		// to list only the rpFlag 0 row.
		write("orpserved255912@cbranch", "branch\tpolicyNo\tpayPeriod\trpFlag\tpremium\tagent",
				"007\t12345678\t0201\t0\t000005000\t12345", "007\t12345679\t0201\t1\t000001000\t12345",
				"008\t22345678\t0201\t0\t000001000\t54321");
	}

	void warn(String month) throws Exception
	{
		// The same two rows go into both warn files. The first is plan GI08 with payPeriod 2001
		// and unit 007. The second is plan GA01 with flagSendTo 8, unit 008 and premium 000001234.
		String[] rows = { "policyNo\ttypeOfPol\tpayPeriod\tplan\tpremium\tflagSendTo\teffectiveDate\tdueDate\tunitCode",
				"12345678\t1\t2001\tGI08 แผนหนึ่ง\t000005000\t1\t25400110\t25590110\t007",
				"22345678\t2\t0201\tGA01 แผนสอง\t000001234\t8\t25580110\t25590110\t008" };
		write("warn_warnopol" + month + "@receipt", rows);
		write("warn_warnbpol" + month + "@receipt", rows);
		// Only policy 22345678 has a name row. The bank-file and ListBankPol outputs expect its
		// prefix and first name run together, then a space and the last name.
		write("warn_nameord" + month + "@receipt", "policyNo\tpreName\tfirstName\tlastName", "22345678\tนาย\tสมชาย\tใจดี");
	}

	void riders() throws Exception
	{
		write("ordmast@mstpolicy", "policyNo\tbranch\tpolicyStatus1\tinsuredAge", "12345678\t007\tI\t50", "22345678\t999\tA\t30");
		write("rider@mstpolicy", "policyNo\triderType", "12345678\tภ01", "22345678\tภ01");
		// An empty warn_warnpoltemp file with only its field names.
		write("warn_warnpoltemp@newwarn", "policyNo");
	}

	@Test
	public void checkOrpServedListsTheUnprintedReceiptsOfABranch() throws Exception
	{
		served();
		// Each line printed is policyNo:payPeriod:premium:agent.
		assertEquals("12345678:0201:000005000:12345\n", run(CheckOrpServed.class, "255912", "007"));
	}

	@Test
	public void deleteOrpServedDeletesOnlyWhenAskedTo() throws Exception
	{
		served();
		// With "N" nothing is deleted. The later run with "U" removes branch 008's row and keeps
		// branch 007's rows.
		run(DeleteOrpServed.class, "255912", "008", "N");
		assertTrue(read("orpserved255912@cbranch").contains("22345678"));
		run(DeleteOrpServed.class, "255912", "008", "U");
		String left = read("orpserved255912@cbranch");
		assertFalse(left.contains("22345678"));
		assertTrue(left.contains("12345678"));
	}

	@Test
	public void delWarnSP17DeletesTheServedReceiptOfThePeriod() throws Exception
	{
		served();
		warn("255912");
		// The first run prints the delete line for 12345679 in period 0201. The second run prints
		// nothing because the row is already gone.
		assertEquals("delete -rpserved--12345679\n", run(DelWarnSP17.class, "255912", "12345679", "0201"));
		assertEquals("", run(DelWarnSP17.class, "255912", "12345679", "0201"));
	}

	@Test
	public void countPolByStatusSplitsMetroBranches() throws Exception
	{
		// Worked case: the branches are 007, 123, 805 and 123, with statuses I, I, R and X. The
		// expected "I:1:1" counts 007 in the first column and 123 in the second. "R:1:0" puts 805
		// in the first column, and the X row under 123 falls into "Other:0:1".
		write("ordmast@mstpolicy", "policyNo\tbranch\tpolicyStatus1", "00000001\t007\tI", "00000002\t123\tI",
				"00000003\t805\tR", "00000004\t123\tX");
		assertEquals("I:1:1\nJ:0:0\nF:0:0\nA:0:0\nR:1:0\nOther:0:1\n", run(CountPolByStatus.class));
	}

	@Test
	public void checkWarn255501ListsPlanGI08() throws Exception
	{
		// The files seeded are those of month 255705. The expected output lists 12345678 once
		// before and once after the warnbpol separator line.
		warn("255705");
		assertEquals("12345678\nwarnbpol............\n12345678\n", run(CheckWarn255501.class));
	}

	@Test
	public void checkWarnBancWritesTheBankFile() throws Exception
	{
		warn("255501");
		// tobanc.txt is written to the working directory. It is deleted before the run and again
		// in finally, so a file left from an earlier run cannot satisfy the check.
		File out = new File("tobanc.txt");
		out.delete();
		try
		{
			run(CheckWarnBanc.class);
			// The expected line shows dates converted to dd/mm/yyyy, premium 000001234 shown as
			// 1,234, and payPeriod 0201 shown as 02/01.
			String text = new String(Files.readAllBytes(out.toPath()), Charset.forName("TIS-620"));
			assertTrue(text.contains("นายสมชาย ใจดี:22345678:008:GA01 แผนสอง:10/01/2558:1,234:02/01:10/01/2559"));
		}
		finally
		{
			out.delete();
		}
	}

	@Test
	public void listBankPolListsPlansGA01AndGA02WithTheirNames() throws Exception
	{
		warn("255912");
		// Of the two seeded plans only the GA01 policy 22345678 is listed, with its name.
		assertEquals("22345678:0201:000001234:นายสมชาย ใจดี\n", run(ListBankPol.class, "255912"));
	}

	@Test
	public void readTextWarnShowsThePrintedLetter() throws Exception
	{
		write("warn_warnpolmast2556@receipt", "policyNo\tpayPeriod\ttypeOfPol\trunning\tprintDate",
				"12345678\t0201\t1\t00007\t25560101");
		// The letter is printed as policyNo:payPeriod:printDate:typeOfPol:running.
		assertEquals("12345678:0201:25560101:1:00007", run(ReadTextWarn.class, "12345678"));
	}

	@Test
	public void reformatRiderOfferSplitsTheAdditionSum() throws Exception
	{
		write("market_oldrideroffer255912@receipt", "policyNo\tpayPeriod\tadditionSum\tadditionPremium\tflag",
				"12345678\t0201\t50000\t1200\tY");
		write("market_rideroffer255912@receipt", "policyNo");
		run(ReformatRiderOffer.class, "255912");
		// The additionSum 50000 appears twice in the reformatted row, after six empty fields and
		// before additionPremium 1200 and flag Y.
		assertTrue(read("market_rideroffer255912@receipt").contains("12345678\t0201\t\t\t\t\t\t\t50000\t50000\t1200\t\tY"));
	}

	@Test
	public void checkWarnSP17ListsRiderPoliciesPastAge65() throws Exception
	{
		warn("255912");
		riders();
		assertEquals("12345678  2001  000005000  --- printing\n", run(CheckWarnSP17.class, "255912"));
	}

	@Test
	public void checkWarnSP172ListsThePrintedOnes() throws Exception
	{
		warn("255912");
		riders();
		write("warn_warnpolmast2554@newwarn", "policyNo\tpayPeriod\trunning", "12345678\t2001\t00042");
		// The running number 00042 comes from warn_warnpolmast2554@newwarn and is appended after
		// "--->".
		assertEquals("12345678  2001  000005000--->00042  ---printing\n", run(CheckWarnSP172.class, "255912"));
	}
}
