package rte.bl.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import support.MasicTest;
import utility.support.DateInfo;

/**
 * Runs the receipt reservation processes against tab-separated files set up by write, whose second
 * argument is always the header line.
 */
public class ReservationTest extends MasicTest
{
	/**
	 * Header shared by the industrial, ordinary and whole-life masters, so row must give its
	 * fields in this same order.
	 */
	static final String MAST = "policyNo\tbranch\tnameID\tcontactAddressID\tsalesID\tplanCode\teffectiveDate\tpayPeriod\tmode\tinsuredAge\tsum\tlifePremium\tpolicyStatus1\tremark\tprintedReceipt\toccupationType";
	String takafulStart;

	/**
	 * Every policy gets name N0000001, address A0000001 and sales 0070012345. These match the
	 * single rows of name@mstperson, address@mstperson and person@sales, so every reserved line
	 * carries the same name and address.
	 */
	static String row(String policy, String branch, String plan, String eff, String period, String mode, String life, String remark,
			String printed)
	{
		return policy + "\t" + branch + "\tN0000001\tA0000001\t0070012345\t" + plan + "\t" + eff + "\t" + period + "\t" + mode
				+ "\t30\t000100000\t" + life + "\tI\t" + remark + "\t" + printed + "\t1";
	}

	@Before
	public void data() throws Exception
	{
		// 30000004 is of branch 008, paid to 256809, and prints six receipts ("06"). 30000005 is
		// paid only to 256801, too far behind to be reserved for 256810.
		write("indmast@mstpolicy", MAST, row("30000001", "007", "I001", "25600115", "256808", "", "0150", "", "00"),
				row("30000002", "007", "I001", "25600115", "256808", "", "0150", "R", "00"),
				row("30000003", "007", "I001", "25600115", "256808", "", "0150", "", "00"),
				row("30000004", "008", "I001", "25600115", "256809", "", "0200", "", "06"),
				row("30000005", "007", "I001", "25600115", "256801", "", "0150", "", "00"));
		// Rider premium 0050 of 30000004, which the test expects added to its life premium 0200 as
		// 250.
		write("indrider@mstpolicy", "policyNo\triderType\triderPremium\triderStatus", "30000004\tฆจ1\t0050\tN");
		// a takaful policy due last month
		takafulStart = DateInfo.nextMonth(DateInfo.sysDate().substring(0, 6) + "01", -3);
		write("ordmast@mstpolicy", MAST, row("10000001", "007", "TE01", "25600115", "0301", "1", "000012000", "", ""),
				row("10000005", "007", "TE01", "25600115", "0101", "1", "000012000", "R", ""),
				row("20000002", "008", "TK01", takafulStart, "0102", "0", "000001000", "", ""),
				row("20000003", "000", "TK01", takafulStart, "0102", "0", "000001000", "", ""),
				row("20000004", "008", "TK01", takafulStart, "0101", "0", "000001000", "", ""),
				row("10000006", "007", "TE01", "25600115", "0401", "1", "000012000", "", ""));
		write("whlmast@mstpolicy", MAST, row("50000001", "007", "W001", "25600115", "0201", "1", "000003000", "", ""),
				row("50000002", "007", "W001", "25600115", "0201", "1", "000003000", "", ""),
				row("50000003", "009", "W001", "25600115", "0201", "1", "000003000", "", ""));
		// Help rows for the Special processes. The period here is the one reported for a policy
		// that is not reserved.
		write("helptoreserved@receipt", "policyType\tpolicyNo\tpayPeriod", "I\t30000004\t256810", "O\t10000001\t0401",
				"O\t10000005\t0201", "O\t10000006\t0501", "I\t30000003\t256811", "W\t50000001\t0301", "W\t50000002\t0401", "W\t50000003\t0301");
		// Policies marked U here are not reserved. They are expected in policy_r with code G
		// instead.
		write("policynotreqrp@receipt", "policyNo\tused", "30000003\tU", "50000002\tU", "10000006\tU", "20000004\tU");
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000001\tอ02\t000100000\tN\t25600115\t25600115");
		write("extrapremium@mstpolicy", "policyNo\textraType\tstartYear\tnoOfYear\textraPremium", "10000001\tชว\t01\t10\t000000500");
		// These files hold only a header, so the processes find them present and empty.
		for (String f : new String[] { "guardian", "firstissue", "spouse", "dependent", "remark" })
			write(f + "@mstpolicy", "policyNo");
		write("dmfamily@cunderwrite", "policyNo");
		write("person@mstperson", "personID");
		for (String f : new String[] { "irctrl", "orctrl", "wrctrl" })
			write(f + "@receipt", "rpNo");
		for (String f : new String[] { "policy_r", "irprider", "rprider" })
			write(f + "@cbranch", "rpNo");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName", "N0000001\t001\tสมชาย\tใจดี");
		write("address@mstperson", "addressID\taddress\ttumbon\tzipCode", "A0000001\t99 ถนนพหลโยธิน\t10101\t10400");
		write("telephone@mstperson", "addressID\tphoneType\tseq\tphoneNo", "A0000001\tM\t1\t0812345678");
		write("payer@mstperson", "policyNo");
		write("employer@mstperson", "policyNo\temployerName", "30000001\tบริษัท ก จำกัด", "50000001\tบริษัท ข จำกัด");
		write("person@sales", "salesID\tpersonID\tdepositNo\thighStrid", "0070012345\t12345678\t12345\tB000000001");
		write("struct@sales", "strid");
		write("prename@commontable", "preName\tabbName", "001\tนาย");
		write("tumbon@commontable", "tumbon\ttumbonName", "10101\tแขวงสามเสนใน");
		write("plan@commontable", "planCode\tname\tpayYear\tpayType\tendowmentYear\tendowmentType", "I001\tอุตสาหกรรม\t20\t0\t20\t0",
				"TE01\tทวีทรัพย์\t20\t0\t20\t0", "W001\tตลอดชีพ\t90\t1\t99\t1", "TK01\tตะกาฟุล\t60\t1\t60\t1");
		write("plantype@commontable", "planType\tplanCode", "INDRIDER\tI001", "ISLAM\tTK01");
		write("riderplan@commontable", "riderType\tname", "อ02\tอุบัติเหตุ");
		write("riderrate@commontable", "riderType\toccupationType\tmaxAge\trate", "อ02\t\t99\t2.50");
		// 20000009 is in no master and must be logged as not found.
		write("takafulpolicy@cunderwrite", "policyNo", "20000002", "20000003", "20000004", "20000009");
		write("takaful_ntakafulctrl@newwarn", "rpNo");
		write("takaful_rprider@newwarn", "rpNo");
	}

	/** the lines of a file holding the text */
	long count(String name, String text) throws Exception
	{
		// The header line counts too if it holds the text.
		return read(name).lines().filter(l -> l.contains(text)).count();
	}

	@Test
	public void iRpReservedReservesTheOverdueAndComingMonths() throws Exception
	{
		// Rp numbers are the policy followed by the last four digits of the period, e.g. 30000009
		// and 256801 give 300000096801. The run is expected to drop this old row.
		write("irprider@cbranch", "rpNo\tseqNo\triderText\tprintdate", "300000096801\t1\t0100000\t25680131");
		String[] r = runProcess("rte.bl.receipt.IRpReserved", "256810");
		assertFalse(read("irprider@cbranch").contains("300000096801"));
		assertEquals("0", r[0]);
		String served = "irpserved256810@cbranch";
		// paid to 256808: 256809 and 256810; six receipts at a time for a policy printing six
		assertEquals(2, count(served, "30000001"));
		assertEquals(6, count(served, "30000004"));
		// more than four months unpaid: nothing
		assertEquals(0, count(served, "30000005"));
		// 150 is lifePremium 0150. The two dates are the first day of 256809 and of the next
		// month.
		assertTrue(read(served).contains("007\t30000001\t256809\t000000000000\t0\tI\t150\t0\t01\t25680901\t25681001"));
		// an employer pays
		assertTrue(read(served).contains("นายสมชาย ใจดี\tบริษัท ก จำกัด\t99 ถนนพหลโยธิน\tแขวงสามเสนใน 10400\t0812345678"));
		// the rider of an industrial plan with riders goes into the premium and the rider text
		assertTrue(read(served).contains("008\t30000004\t256810\t000000000000\t0\tI\t250\t50"));
		// Rp 300000046810 is 30000004 with 6810. The print date is the last day of 256810.
		assertTrue(read("irprider@cbranch").contains("300000046810\t1\t0200000ฆจ10050000\t25681031"));
		String policyR = read("policy_r@cbranch");
		// The next unpaid period after 256808 is noted, with the effective month and day 00. R is
		// the remark, G a policy in policynotreqrp.
		assertTrue(policyR.contains("007\t256810\tI\t30000002\t256809\t25600100\tR"));
		assertTrue(policyR.contains("007\t256810\tI\t30000003\t256809\t25600100\tG"));
		// Without the month argument the status is 99.
		assertEquals("99", runProcess("rte.bl.receipt.IRpReserved")[0]);
	}

	@Test
	public void iRpReservedSpecialReservesFromTheHelpFile() throws Exception
	{
		// Reserving from the help file writes to the files of month 999999.
		assertEquals("0", runProcess("rte.bl.receipt.IRpReservedSpecial", "30000003")[0]);
		// not to be reserved: noted for the period of its own help row
		assertTrue(read("policy_r@cbranch").contains("007\t999999\tI\t30000003\t256811\t25600100\tG"));
		assertEquals(6, count("irpserved999999@cbranch", "30000004"));
		assertEquals(6, count("irprider@cbranch", "0200000ฆจ10050000"));
	}

	@Test
	public void oRpReservedSpecialReservesWithRidersAndExtra() throws Exception
	{
		assertEquals("0", runProcess("rte.bl.receipt.ORpReservedSpecial", "10000001")[0]);
		// 12000 life + 500 extra + 250 rider
		assertTrue(read("orpserved999999@cbranch").contains("007\t10000001\t0401\t000000000000\t0\tO\t12750\t500\t12"));
		// Rp 100000010401 is 10000001 with its help-row period 0401. The print date 99999931
		// follows the 999999 month.
		assertTrue(read("rprider@cbranch").contains("100000010401\t1\t000012000000500อ02000000250000000\t99999931"));
		// a remark R is not reserved
		assertTrue(read("policy_r@cbranch").contains("007\t999999\tO\t10000005\t0201\t25600115\tR"));
		assertFalse(read("orpserved999999@cbranch").contains("10000005"));
		assertTrue(read("policy_r@cbranch").contains("007\t999999\tO\t10000006\t0501\t25600115\tG"));
	}

	@Test
	public void riderLinesHoldNoMoreThanTheirWidth() throws Exception
	{
		// thirteen riders: six on the first line, six on the second, one on the third
		String[] riders = new String[27];
		riders[0] = "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate";
		for (int i = 1; i < riders.length; i++)
			riders[i] = (i < 14 ? "10000001" : "20000002") + "\tR" + (char) ('B' + (i - 1) % 13) + "\t000100000\tN\t25600115\t25600115";
		write("rider@mstpolicy", riders);
		runProcess("rte.bl.receipt.ORpReservedSpecial", "10000001");
		assertTrue(read("rprider@cbranch").contains("100000010401\t3\tRN 000000000000000\t"));
		// Two months after the takaful start is the policies' third period, 0103.
		runProcess("rte.bl.receipt.TakafulRpReserved", DateInfo.nextMonth(takafulStart.substring(0, 6), 2));
		assertTrue(read("takaful_rprider@newwarn").contains("200000020103\t3\tRN 000000000000000\t"));
	}

	@Test
	public void wRpReservedSpecialReservesWholeLife() throws Exception
	{
		assertEquals("0", runProcess("rte.bl.receipt.WRpReservedSpecial", "50000001")[0]);
		String served = read("orpserved999999@cbranch");
		assertTrue(served.contains("007\t50000001\t0301\t000000000000\t0\tW\t000003000"));
		assertTrue(served.contains("บริษัท ข จำกัด"));
		assertTrue(served.contains("009\t50000003\t0301"));
		assertTrue(read("policy_r@cbranch").contains("007\t999999\tW\t50000002\t0401\t25600115\tG"));
	}

	@Test
	public void takafulRpReservedLogsWhatItSkips() throws Exception
	{
		String month = DateInfo.nextMonth(takafulStart.substring(0, 6), 2);
		assertEquals("0", runProcess("rte.bl.receipt.TakafulRpReserved", month)[0]);
		// 20000002, paid to 0102, is reserved for 0103 at its premium 1000.
		assertTrue(read("rpserved" + month + "@newwarn").contains("008\t20000002\t0103\t000000000000\t0\tO\t1000"));
		assertTrue(read("takaful_rprider@newwarn").contains("200000020103\t1\t000001000000000"));
		String skipped = read("notrpserved" + month + "@newwarn");
		// Skipped policies are written with a reason rather than dropped silently.
		assertTrue(skipped.contains("20000003\tBranch is 000"));
		assertTrue(skipped.contains("20000009\tNot Found In Master"));
		// 20000004 is in policynotreqrp, so it is noted under its branch and the month instead of
		// being reserved.
		assertTrue(read("policy_r@cbranch").contains("008\t" + month + "\tO\t20000004\t0102"));
		String[] usage = runProcess("rte.bl.receipt.TakafulRpReserved");
		assertEquals("99", usage[0]);
		assertTrue(usage[1].startsWith("Usage : TakafulRpReserved"));
	}

	@Test
	public void takafulRpReservedKeepsToTheReservedBranch() throws Exception
	{
		String month = DateInfo.nextMonth(takafulStart.substring(0, 6), 2);
		// Arguments are the month, start policy and branch. A branch other than 000 reserves only
		// that branch and logs the others with their branch.
		assertEquals("0", runProcess("rte.bl.receipt.TakafulRpReserved", month, "00000000", "009")[0]);
		assertFalse(read("rpserved" + month + "@newwarn").contains("20000002"));
		assertTrue(read("notrpserved" + month + "@newwarn").contains("20000002\tBranch is 008"));
		assertEquals("0", runProcess("rte.bl.receipt.TakafulRpReserved", month, "00000000", "008")[0]);
		assertTrue(read("rpserved" + month + "@newwarn").contains("20000002"));
		// up to an end policy
		write("notrpserved" + month + "@newwarn", "policyNo");
		// With end policy 20000002, the later 20000009 is not reached and so not logged.
		assertEquals("0", runProcess("rte.bl.receipt.TakafulRpReserved", month, "00000000", "000", "20000002")[0]);
		assertFalse(read("notrpserved" + month + "@newwarn").contains("20000009"));
	}

	@Test
	public void oRpReservedSpecialKeepsToTheReservedBranch() throws Exception
	{
		// Arguments are the month, start, end policy and branch. 10000001 is of branch 007.
		new ORpReservedSpecial("256810", "00000000", "99999999", "008");
		assertFalse(read("orpserved256810@cbranch").contains("10000001"));
		new ORpReservedSpecial("256811", "00000000", "99999999", "007");
		assertTrue(read("orpserved256811@cbranch").contains("10000001"));
	}

	@Test
	public void twoReceiptsAskedForAtOnceAreForTwoPeriods() throws Exception
	{
		// Asking for "2" receipts from 256809 writes one control row for 256809 and one for
		// 256810.
		task("rte.bl.receipt.RteGetMasterReceipt", new Object[] { "I", "30000001", "256809", "2", new byte[1], "007", "X000001" });
		assertEquals(1, count("irctrl@receipt", "30000001\t256809"));
		assertEquals(1, count("irctrl@receipt", "30000001\t256810"));
	}

	@Test
	public void rteTakafulRpReserved() throws Exception
	{
		String month = DateInfo.nextMonth(takafulStart.substring(0, 6), 2);
		assertEquals(0, task("rte.bl.receipt.RteTakafulRpReserved", new Object[] { "S", month, "000", "00000000" }).status());
		assertTrue(read("rpserved" + month + "@newwarn").contains("20000002\t0103"));
		// A bare string instead of an argument array gives -1. An array with only the type gives
		// 2.
		assertEquals(-1, task("rte.bl.receipt.RteTakafulRpReserved", "S").status());
		assertEquals(2, task("rte.bl.receipt.RteTakafulRpReserved", new Object[] { "S" }).status());
	}
}
