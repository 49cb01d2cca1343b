/*
 * Tests building monthly premium-due warning letters. WarnOrdPolicy and its variants run as
 * processes over the eight ordinary policies of data(), writing month-suffixed tables such as
 * warn_warnopol256901, with bank-branch, pension and rider-offer letters in their own tables and
 * problems in warn_builderr. Other tests call the request-time RteWarnPolicyOnly tasks, helper
 * programs loaded by class name, and RteWarnData for industrial letters and lapse notices.
 * Assertions match the tab-separated row of each policy, found by line(); runProcess answers "0"
 * on success and "99" with no arguments.
 */
package rte.bl.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import manit.rte.Result;
import support.MasicTest;

public class WarningTest extends MasicTest
{
	/**
	 * Unlike ReceiptData, dueDate comes first; row() must keep this order.
	 */
	static final String MAST = "dueDate\tpolicyNo\tbranch\tnameID\tcontactAddressID\tsalesID\tplanCode\teffectiveDate\tpayPeriod\tmode\tinsuredAge\tsum\tlifePremium\tpolicyStatus1\toccupationType";

	/**
	 * Due date 25690115, status I, mode 1, name, sales and sum are fixed; branch, plan, effective
	 * date, pay period, life premium and contact address vary per policy.
	 */
	static String row(String policy, String branch, String plan, String eff, String period, String life, String address)
	{
		return "25690115\t" + policy + "\t" + branch + "\tN0000001\t" + address + "\t0070012345\t" + plan + "\t" + eff + "\t"
				+ period + "\t1\t30\t000100000\t" + life + "\tI\t1";
	}

	/**
	 * due in 256901: 1 a plain letter with a dividend, 2 at a bank-assurance branch, 3 a pension
	 * starting, 4 a rider offer, 5 a loan, 6 a held dividend (error), 7 warned last month,
	 * 8 outside Bangkok on a plan that may not be paid by card after year 1
	 */
	@Before
	public void data() throws Exception
	{
		// 10000002 is at branch 804 and lands in warnbpol; 10000003 is on PN01, listed as
		// NEWPENSION in plantype; 10000008 uses address A0000002 with zip 50200 and plan EN02.
		write("ordmast@mstpolicy", MAST, row("10000001", "007", "TE01", "25600115", "0901", "000012000", "A0000001"),
				row("10000002", "804", "TE01", "25600115", "0901", "000012000", "A0000001"),
				row("10000003", "007", "PN01", "25590115", "1001", "000020000", "A0000001"),
				row("10000004", "007", "TE01", "25600115", "0901", "000012000", "A0000001"),
				row("10000005", "008", "TE01", "25600115", "0901", "000012000", "A0000001"),
				row("10000006", "007", "TE01", "25600115", "0901", "000012000", "A0000001"),
				row("10000007", "007", "TE01", "25600115", "0901", "000012000", "A0000001"),
				row("10000008", "007", "EN02", "25600115", "0901", "000012000", "A0000002"));
		write("whlmast@mstpolicy", MAST);
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000004\tอ02\t000100000\tN\t25600115\t25600115");
		for (String f : new String[] { "guardian", "firstissue", "spouse", "dependent", "remark", "exclusive", "extrapremium" })
			write(f + "@mstpolicy", "policyNo");
		write("pensionpolicy@mstpolicy", "policyNo\tannualIncome\ttypeOfBenefit", "10000003\t24000\tA");
		for (String f : new String[] { "dmfamily", "distributor", "takafulpolicy" })
			write(f + "@cunderwrite", "policyNo");
		write("person@mstperson", "personID\tbirthDate", "P0000001\t25300101");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName\tpersonID", "N0000001\t001\tสมชาย\tใจดี\tP0000001");
		write("address@mstperson", "addressID\taddress\ttumbon\tzipCode", "A0000001\t99 ถนนพหลโยธิน\t10101\t10400",
				"A0000002\t5 ถนนนิมมาน\t\t50200");
		write("telephone@mstperson", "addressID");
		write("payer@mstperson", "policyNo");
		write("employer@mstperson", "policyNo");
		write("person@sales", "salesID\tpersonID\tdepositNo\thighStrid", "0070012345\t12345678\t12345\tB000000001");
		write("struct@sales", "strid");
		write("specialchannel@receipt", "policyNo");
		write("lapsepol@receipt", "branch");
		// Last month's letters already include 10000007 for period 1001, so this month skips it.
		write("warn_warnopol256812@receipt", "policyNo\tpayPeriod", "10000007\t1001");
		// The two addition sums 50000 and 20000 become the two rider offer rows of 10000004.
		write("market_rideroffer256901@receipt", "policyNo\tdueDate\tadditionSumAc\tadditionSumKg", "10000004\t25690115\t50000\t20000");
		write("prename@commontable", "preName\tabbName", "001\tนาย");
		write("tumbon@commontable", "tumbon\ttumbonName", "10101\tแขวงสามเสนใน");
		write("plan@commontable", "planCode\tname\tpayYear\tpayType\tendowmentYear\tendowmentType", "TE01\tทวีทรัพย์\t20\t0\t20\t0",
				"EN02\tออมสั้น\t20\t0\t20\t0", "PN01\tบำนาญ\t10\t0\t30\t0", "I001\tอุตสาหกรรม\t20\t0\t20\t0", "W001\tตลอดชีพ\t90\t1\t99\t1");
		write("plantype@commontable", "planType\tplanCode", "NEWPENSION\tPN01");
		write("riderplan@commontable", "riderType\tname", "อ02\tอุบัติเหตุ", "ฆจ2\tค่ารักษา");
		write("riderrate@commontable", "riderType\toccupationType\tmaxAge\trate", "อ02\t\t99\t2.50", "ฆจ2\t\t99\t12.00");
		// 10000001 has a dividend of 1500 with status N; 10000006 has the same dividend with
		// status H and ends up in the error table.
		write("condpay@newservice", "policyNo\tpayDate\ttypeOfPay\tyear\tamount\tinterest\tstatus",
				"10000001\t25690115\tD\t10\t1500\t0\tN", "10000006\t25690115\tD\t10\t1500\t0\tH");
		// The loan of 20000 at 6.00 gives a year's interest of 1200, which appears as 0120000 in
		// 10000005's letter.
		write("loan@srvservice", "typeMast\tpolicyNo\tloanDate\tloanAmount\tinterestRate", "O\t10000005\t25680115\t20000\t6.00");
		write("bttransferperm@srvservice", "operationType\tpolicyNo\ttransferType\tfromSystem\tbankCode\tbankAccount",
				"0\t10000001\t1\t\t014\t1234567890");
		write("bankinfo@fnapaybank", "bankCode\tbankName", "014\tไทยพาณิชย์");
		for (String f : new String[] { "paybanktype", "bankpolicy", "creditpolicy", "viaaccount" })
			write(f + "@fnapaybank", "policyNo");
		write("warn_warnpoltemp@newwarn", "policyNo");
		write("warn_payer@newwarn", "policyNo");
	}

	String line(String name, String policy) throws Exception
	{
		// Returns "" when no line starts with the policy, so an assertion on a missing policy
		// fails instead of throwing.
		return read(name).lines().filter(l -> l.startsWith(policy)).findFirst().orElse("");
	}

	@Test
	public void warnOrdPolicyBuildsTheMonthsLetters() throws Exception
	{
		assertEquals("0", runProcess("rte.bl.receipt.WarnOrdPolicy", "256901")[0]);
		String opol = "warn_warnopol256901@receipt";
		// Bangkok, card allowed: 2; the dividend of the year
		assertTrue(line(opol, "10000001").startsWith("10000001\t2\t1001\t007\t[123-4567-8]12345\tTE01  ทวีทรัพย์\t25600115\t25690115\t1\t000012000\t20\t10"));
		assertTrue(line(opol, "10000001").contains("\tD\t0\t\t\t00000000\t10\t00001500\t000001500"));
		// the loan and its interest for a year at 6%
		assertTrue(line(opol, "10000005").endsWith("00020000\t0120000\t10400"));
		// outside Bangkok, no card after the first year: 3
 assertTrue(line(opol, "10000008").startsWith("10000008\t3\t1001"));
		assertTrue(line("warn_warnbpol256901@receipt", "10000002").startsWith("10000002\t2\t1001\t804"));
		// The pension letter is type 8 for the period after 1001, with the annual income 24000
		// from pensionpolicy.
		assertTrue(line("warn_warnppol256901@receipt", "10000003").startsWith("10000003\t8\t1101"));
		assertTrue(line("warn_warnppol256901@receipt", "10000003").contains("\tM\t0\t\t\t00024000\t00\t00000000\t000000000\t000024000"));
		assertTrue(line("warn_warnrdpol256901@receipt", "10000004").startsWith("10000004\t2\t1001"));
		String offer = read("warn_rideroffer256901@receipt");
		// Rider premiums follow sum times rate per 1000: 50000 at 2.50 gives 125 and 20000 at
		// 12.00 gives 240.
		assertTrue(offer.contains("10000004\t1001\tอ02\t1\tTE01\t10\t39\t1\t50000\t00000125"));
		assertTrue(offer.contains("10000004\t1001\tฆจ2\t1\tTE01\t10\t39\t1\t20000\t00000240"));
		assertTrue(line("warn_builderr256901@receipt", "10000006").contains("\tP\t1\tThe payment of 25690115 is held"));
		// already warned last month, and the held one
		assertFalse(read(opol).contains("10000007"));
		assertFalse(read(opol).contains("10000006"));
		assertEquals("10000001\tนาย\tสมชาย\tใจดี", line("warn_nameord256901@receipt", "10000001"));
		assertEquals("10000001\t99 ถนนพหลโยธิน\t10101\t10400", line("warn_address256901@receipt", "10000001"));
	}

	@Test
	public void warnOrdPolicyFromAStartToAnEndAndForABranch() throws Exception
	{
		// Start and end policy limit the run, so 10000001 is left out and 10000005 is in.
		assertEquals("0", runProcess("rte.bl.receipt.WarnOrdPolicy", "256901", "10000004", "10000005")[0]);
		assertFalse(read("warn_warnopol256901@receipt").contains("10000001"));
		assertTrue(read("warn_warnopol256901@receipt").contains("10000005"));
		// Here the branch 804 comes third, before the end policy; the ordinary table gets no rows
		// and the bank-branch table gets 10000002.
		assertEquals("0", runProcess("rte.bl.receipt.WarnOrdPolicy", "256902", "00000000", "804", "99999999")[0]);
		assertEquals(0, read("warn_warnopol256902@receipt").lines().count() - 1);
		assertTrue(read("warn_warnbpol256902@receipt").contains("10000002"));
		// the same from a program's own call: month, start, end policy, branch
		try
		{
			write("warn_warnbpol256902@receipt", "policyNo");
			new WarnOrdPolicy("256902", "00000000", "99999999", "804");
			assertTrue(read("warn_warnbpol256902@receipt").contains("10000002"));
		}
		finally
		{
			// The static branch is reset so the 804 used by the constructor call does not carry
			// into later tests.
			WarnOrdPolicy.reservedBranch = "000";
		}
	}

	@Test
	public void warnOrdPolicyByMailAndWarnOrdSpecial() throws Exception
	{
		assertEquals("0", runProcess("rte.bl.receipt.WarnOrdPolicyByMail", "256901")[0]);
		String opol = read("warn_warnopol256901@receipt");
		assertTrue(opol.contains("10000002\t2\t1001\t804"));
		assertFalse(opol.contains("10000007"));
		assertEquals("99", runProcess("rte.bl.receipt.WarnOrdPolicyByMail")[0]);
		assertEquals("0", runProcess("rte.bl.receipt.WarnOrdSpecial", "256902", "10000007", "10000007")[0]);
		assertTrue(read("warn_warnopol256902@receipt").contains("10000007\t2\t1001"));
		assertEquals("99", runProcess("rte.bl.receipt.WarnOrdSpecial")[0]);
		// four arguments as the usage says: month, start, end policy, branch
		for (String c : new String[] { "WarnOrdPolicyByMail", "WarnOrdSpecial" })
		{
			// Both months' tables are cleared first so each class's run is checked on its own
			// output.
			for (String m : new String[] { "256901", "256902" })
				write("warn_warnopol" + m + "@receipt", "policyNo");
			assertEquals("0", runProcess("rte.bl.receipt." + c, "256902", "00000000", "99999999", "804")[0]);
			assertTrue(c, read("warn_warnopol256902@receipt").contains("10000002\t2\t1001\t804"));
		}
	}

	@Test
	public void aLetterBuiltOnRequest() throws Exception
	{
		// The value is a three-element Vector whose first element is the fixed-width letter; the
		// call also records 10000001's bank auto-transfer from bttransferperm.
		Result r = task("rte.bl.receipt.RteWarnPolicyOnly", new Object[] { "10000001", "1001", "256901" });
		Vector v = (Vector) r.value();
		assertEquals(3, v.size());
		assertTrue(new String((byte[]) v.get(0), "TIS-620").startsWith("1000000121001007[123-4567-8]12345   TE01  ทวีทรัพย์"));
		assertTrue(read("warn_paycondautotransfer@newwarn").contains("10000001\t25690115\tT\t014\t1234567890"));
		// four elements: the letter with its layout, from WarnOrdPolicyByMail
		Vector mail = (Vector) task("rte.bl.receipt.RteWarnPolicyOnly", new Object[] { "10000001", "1001", "256901", "M" }).value();
		assertEquals("policyNo", ((String[]) mail.get(0))[0]);
		// a card policy is paid by card only while its payment type A stands
		write("creditpolicy@fnapaybank", "policyNo\tsubmitDate", "10000001\t25680101");
		// The first pass, before paybanktype has an A row, expects type 2; the A row written at
		// the end of it makes the second pass expect 4.
		String[] types = { "2", "4" };
		for (String t : types)
		{
			Vector card = (Vector) task("rte.bl.receipt.RteWarnPolicyOnly", new Object[] { "10000001", "1001", "256901", "M" }).value();
			assertEquals(t, new String((byte[]) card.get(2), "TIS-620").substring(8, 9));
			write("paybanktype@fnapaybank", "policyNo\ttype", "10000001\tA");
		}
		// With "Y" the first element holds column names, and element 6 holds the bank name and
		// account of the auto-transfer.
		Vector iservice = (Vector) task("rte.bl.receipt.RteWarnPolicyOnlyByMail", new Object[] { "10000001", "1001", "256901", "Y" }).value();
		assertEquals("typeOfPol", ((String[]) iservice.get(0))[1]);
		String[] bt = (String[]) iservice.get(6);
		assertTrue(bt[0].contains("ไทยพาณิชย์") && bt[1].contains("1234567890"));
		assertTrue(run(RteWarnPolicyOnlyByMail.class, "10000001", "1001", "256901").contains("[B@"));
		assertTrue(run(Class.forName("TestWarnOrdPolicy"), "10000001", "1001", "256901").contains("buffer.....10000001"));
		assertEquals(-1, task("rte.bl.receipt.RteWarnPolicyOnly", "10000001").status());
	}

	@Test
	public void testWarnOrdComparesTheWarnedPremium() throws Exception
	{
		// The master's life premium is 000012000: 10000001's warned premium matches and is marked
		// @@@TEST@@@, while 10000005's 000011000 differs and is marked @@@TEST_FALSE@@@.
		write("warn_warnopol256902@receipt", "policyNo\tpayPeriod\tpremium", "10000001\t1001\t000012000", "10000005\t1001\t000011000");
		String out = run(Class.forName("TestWarnOrd"), "256902");
		assertTrue(out.contains("@@@TEST@@@:10000001:1001:1001:000012000:000012000"));
		assertTrue(out.contains("@@@TEST_FALSE@@@:10000005:1001:1001:000011000:000012000"));
	}

	@Test
	public void pensionWarnBuildRiderOfferAndCheckWarnToDelete255602() throws Exception
	{
		write("ordmast@mstpolicy", MAST, row("10000003", "007", "PN01", "25490415", "1001", "000020000", "A0000001"),
				row("10000009", "007", "TE01", "25550315", "0101", "000012000", "A0000001"));
		run(PensionWarn.class);
		assertTrue(read("warn_warnppol255904@receipt").contains("10000003\t8\t1101"));
		write("ordmast@mstpolicy", MAST, row("10000004", "007", "TE01", "25600115", "0901", "000012000", "A0000001"));
		run(BuildRiderOffer.class, "256901", "00000000");
		assertTrue(read("warn_warnrdpol256901@receipt").contains("10000004\t2\t1001"));
		write("ordmast@mstpolicy", MAST, row("10000009", "007", "TE01", "25550315", "0101", "000012000", "A0000001"));
		write("warn_warnopol255603@receipt", "policyNo\tpayPeriod\tpremium", "10000009\t0201\t000099999");
		// The helper reads its policy list from te01.input in the working directory; the file is
		// deleted even if the run throws.
		java.io.File in = new java.io.File("te01.input");
		java.nio.file.Files.write(in.toPath(), "10000009\n".getBytes());
		try
		{
			run(Class.forName("CheckWarnToDelete255602"));
		}
		finally
		{
			in.delete();
		}
		// The row written earlier with premium 000099999 now carries the master's data and premium
		// 000012000.
		assertTrue(read("warn_warnopol255603@receipt").contains("10000009\t2\t0201\t007\t[123-4567-8]12345\tTE01  ทวีทรัพย์\t25550315\t25560315\t1\t000012000"));
	}

	@Test
	public void industrialWarningsAndLapseNotices() throws Exception
	{
		// Life premium 0150 plus the rider's 0050 gives the 200 in the industrial letter below.
		write("indmast@mstpolicy", "policyNo\tbranch\tnameID\tcontactAddressID\tplanCode\teffectiveDate\tpayPeriod\tinsuredAge\tlifePremium\tpolicyStatus1\tprintedReceipt",
				"30000001\t007\tN0000001\tA0000001\tI001\t25600115\t256812\t30\t0150\tI\t06");
		write("indrider@mstpolicy", "policyNo\triderType\triderPremium\triderStatus", "30000001\tฆจ1\t0050\tN");
		write("whlmast@mstpolicy", MAST, row("50000001", "007", "W001", "25600115", "0901", "000003000", "A0000001"));
		run(WarnPolicy.class, "256901", "007", "00000000");
		assertTrue(read("warnind256901@receipt").contains("007\t30000001\t256901\t200\t06\tนาย\tสมชาย\tใจดี"));
		// With a date and a day count as well, the run writes a lapse notice for the whole-life
		// policy 50000001, print status N.
		run(WarnPolicy.class, "256901", "007", "00000000", "25690301", "31");
		assertTrue(read("lapsepol@receipt").contains("007\t25690301\t50000001\tW\t25690115\tN"));
		Vector ind = (Vector) task("rte.bl.receipt.RteWarnData", new Object[] { "L", "256901", "007", "00000000", "10" }).value();
		assertTrue(new String((byte[]) ind.get(0), "TIS-620").startsWith("00730000001256901200"));
		Vector prev = (Vector) task("rte.bl.receipt.RteWarnData", new Object[] { "l", "25690301", "007", "99999999", "10", "IOW" }).value();
		assertEquals(1, prev.size());
		// Listing a lapse notice marks it P, and the D call below sets it back to N.
		Vector lapse = (Vector) task("rte.bl.receipt.RteWarnData", new Object[] { "L", "25690301", "007", "00000000", "10", "W" }).value();
		assertTrue(new String((byte[]) lapse.get(0), "TIS-620").startsWith("0072569030150000001W25690115N"));
		assertTrue(read("lapsepol@receipt").contains("50000001\tW\t25690115\tP"));
		task("rte.bl.receipt.RteWarnData", new Object[] { "D", "25690301", "007", new Vector() });
		assertTrue(read("lapsepol@receipt").contains("50000001\tW\t25690115\tN"));
		// a notice whose policy is not in its master is passed over, not sent with another's name
		write("lapsepol@receipt", "branch\tprintDate\tpolicyNo\ttypeOfPolicy\tdueDate\tprintStatus", "007\t25690301\t30000009\tI\t25690115\tN",
				"007\t25690301\t50000009\tW\t25690115\tN");
		for (String t : new String[] { "I", "W" })
			assertEquals(t, 0, ((Vector) task("rte.bl.receipt.RteWarnData", new Object[] { "L", "25690301", "007", "00000000", "10", t }).value()).size());
		assertEquals(0, ((Vector) task("rte.bl.receipt.RteWarnData", new Object[] { "l", "25690301", "007", "99999999", "10", "I" }).value()).size());
		write("lapsepol@receipt", "branch");
		// B rebuilds the W notices with status 0; for O it answers 2.
		assertEquals(0, task("rte.bl.receipt.RteWarnData", new Object[] { "B", "25690301", "007", "00000000", "31", "W" }).status());
		assertTrue(read("lapsepol@receipt").contains("007\t25690301\t50000001\tW\t25690115\tN"));
		// per-period lapse notices of ordinary policies are no longer built
		assertEquals(2, task("rte.bl.receipt.RteWarnData", new Object[] { "B", "25690301", "007", "00000000", "31", "O" }).status());
		write("warnind256902@receipt", "branch");
		task("rte.bl.receipt.RteWarnData", new Object[] { "B", "256902", "007", "00000000" });
		// A single string instead of an array gives -1.
		assertEquals(-1, task("rte.bl.receipt.RteWarnData", "L").status());
	}
}
