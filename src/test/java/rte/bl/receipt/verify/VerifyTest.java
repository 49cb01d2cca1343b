/*
 * Before each test, builds masters for an ordinary policy with a rider, a lapsed ordinary one, a
 * whole-life, an industrial, a universal-life and a unit-link policy, along with reference and
 * empty control tables. Each test then calls a receipt-verify task by class name and checks its
 * status, its answer or the rows it writes. verified() adds three verified payments for the tests
 * that issue receipts. strings() casts an answer to String[] and is shared with BankFileTest.
 */
package rte.bl.receipt.verify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import manit.rte.Result;
import support.MasicTest;
import utility.support.DateInfo;

public class VerifyTest extends MasicTest
{
	/**
	 * Column order that row() fills positionally.
	 */
	static final String MAST = "policyNo\tbranch\tnameID\tcontactAddressID\tsalesID\tplanCode\teffectiveDate\tpayPeriod\tmode\tinsuredAge\tsum\tlifePremium\tpolicyStatus1\toccupationType\tdueDate\tprintedReceipt";
	/**
	 * Column order of the verified rows that verified() writes.
	 */
	static final String TLV = "policyNo\tpayPeriod\ttranDateTime\treference1\tbankCode\tpremium\tstatus\trpNo\tsubmitNo\tpayDate";
	/**
	 * Twelve months before today, so the unit-link policy's effective date and due date stay a
	 * year back whenever the test runs.
	 */
	String linkStart;

	/**
	 * Every master row shares branch 007, name N0000001, address A0000001 and sales id 0070012345,
	 * with mode 1, age 30 and sum 000100000. The effective date is repeated as the due date, and
	 * printedReceipt is "00".
	 */
	static String row(String policy, String plan, String eff, String period, String life, String status)
	{
		return policy + "\t007\tN0000001\tA0000001\t0070012345\t" + plan + "\t" + eff + "\t" + period + "\t1\t30\t000100000\t" + life
				+ "\t" + status + "\t1\t" + eff + "\t00";
	}

	/** an ordinary policy with a rider, a whole-life, an industrial, a universal-life and a unit-link one */
	@Before
	public void data() throws Exception
	{
		// 10000001 is in force (I) and 10000002 has status L, which RteVerifyData answers with 11.
		write("ordmast@mstpolicy", MAST, row("10000001", "TE01", "25600115", "0901", "000012000", "I"),
				row("10000002", "TE01", "25600115", "0901", "000012000", "L"));
		write("whlmast@mstpolicy", MAST, row("50000001", "W001", "25600115", "0901", "000003000", "I"));
		write("indmast@mstpolicy", MAST, row("30000001", "I001", "25600115", "256901", "0150", "I"));
		write("universallife@universal", "policyNo\tplanCode\tmode\tpayPeriod\teffectiveDate\tinsuredAge\tpolicyStatus1\tnameID\tcontactAddressID\tbranch\tsum\tpremium",
				"60000001\tU001\t1\t0101\t25680115\t30\tI\tN0000001\tA0000001\t007\t000500000\t000005000");
		linkStart = DateInfo.nextMonth(DateInfo.sysDate(), -12);
		write("unitlink@unitlink", "policyNo\tpayPeriod\tmode\teffectiveDate\tdueDate\tpolicyStatus1\tnameID\tcontactAddressID\tplanCode\tinsuredAge\tbranch\trppPremium",
				"70000001\t0101\t1\t" + linkStart + "\t" + linkStart + "\tI\tN0000001\tA0000001\tL001\t30\t007\t000008000");
		write("subunitlink@unitlink", "policyNo\tpremiumType\tpolicyStatus1\tsum\tpremium", "70000001\tRSP\tI\t000020000\t000002000");
		write("ulrider@unitlink", "policyNo\triderType\triderSum\triderStatus", "70000001\tอ02\t000100000\tN");
		write("ulextrapremium@unitlink", "policyNo\textraType\textraPremium", "70000001\tRPP\t000000100");
		write("newcase_payonline@unitlink", "policyNo\tinsuredName", "NC0000000001\tสมหญิง ใจงาม");
		// The expected rider premium of 250 equals the 100000 sum divided by 1000, times the rate
		// 2.50 given in riderrate.
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000001\tอ02\t000100000\tN\t25600115\t25600115");
		// Header-only tables, so lookups in them find nothing.
		for (String f : new String[] { "guardian", "firstissue", "spouse", "dependent", "remark", "extrapremium", "indrider" })
			write(f + "@mstpolicy", "policyNo");
		write("dmfamily@cunderwrite", "policyNo");
		write("person@mstperson", "personID\tbirthDate\tsex\treferenceID", "P0000001\t25300101\tM\t3100100123456");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName\tpersonID", "N0000001\t001\tสมชาย\tใจดี\tP0000001");
		write("address@mstperson", "addressID\taddress\ttumbon\tzipCode", "A0000001\t99 ถนนพหลโยธิน\t\t10400");
		for (String f : new String[] { "telephone", "payer", "employer" })
			write(f + "@mstperson", "policyNo");
		write("person@sales", "salesID\tpersonID\tdepositNo\thighStrid", "0070012345\t12345678\t12345\tB000000001");
		write("struct@sales", "strid");
		for (String f : new String[] { "orctrl", "wrctrl", "irctrl", "rprider", "irprider", "policynotreqrp", "trpctrl" })
			write(f + "@receipt", "rpNo");
		for (String f : new String[] { "rprider", "irprider", "policy_r" })
			write(f + "@cbranch", "rpNo");
		for (String f : new String[] { "paybanktype", "bankpolicy", "bankinfo", "creditpolicy", "viaaccount" })
			write(f + "@fnapaybank", "policyNo");
		write("prename@commontable", "preName\tabbName", "001\tนาย");
		write("plan@commontable", "planCode\tname\tpayYear\tpayType\tendowmentYear\tendowmentType\tcashValueYear",
				"TE01\tทวีทรัพย์\t20\t0\t20\t0\t03", "W001\tตลอดชีพ\t90\t1\t99\t1", "I001\tอุตสาหกรรม\t20\t0\t20\t0",
				"U001\tยูแอล\t20\t0\t20\t0", "L001\tยูนิตลิงค์\t20\t0\t20\t0");
		write("plantype@commontable", "planType");
		write("riderplan@commontable", "riderType\tname", "อ02\tอุบัติเหตุ");
		write("riderrate@commontable", "riderType\toccupationType\tmaxAge\trate", "อ02\t\t99\t2.50");
		write("mode@commontable", "mode\tname", "1\tรายปี");
		write("loan@srvservice", "typeMast");
	}

	@Test
	public void rteMasterDataInEachForm() throws Exception
	{
		// The bare form answers only the name, for an ordinary, a universal-life and a new-case
		// policy.
		assertEquals("[สมชาย ใจดี]", task("rte.bl.receipt.verify.RteMasterData", new Object[] { "10000001" }).value().toString());
		assertEquals("[สมชาย ใจดี]", task("rte.bl.receipt.verify.RteMasterData", new Object[] { "60000001" }).value().toString());
		assertEquals("[สมหญิง ใจงาม]", task("rte.bl.receipt.verify.RteMasterData", new Object[] { "NC0000000001" }).value().toString());
		// the next period with its last day to pay, the name, the citizen id, the period paid to
		assertEquals("[100125690215, สมชาย ใจดี, 3100100123456, 0901]",
				task("rte.bl.receipt.verify.RteMasterData", new Object[] { "10000001", "idNo" }).value().toString());
		// For universal life the period paid to is 0201, one past the 0101 in the master.
		assertEquals("[020125690215, สมชาย ใจดี, 3100100123456, 0201]",
				task("rte.bl.receipt.verify.RteMasterData", new Object[] { "60000001", "idNo" }).value().toString());
		// With "CS" the answer is the next period, the name, the period after it and a due day.
		assertEquals("[1001, สมชาย ใจดี, 1101, 25700115]",
				task("rte.bl.receipt.verify.RteMasterData", new Object[] { "10000001", "CS" }).value().toString());
		// "POS1" and "POS2" add a fifth value; for the universal-life policy they differ by one
		// period.
		assertEquals("[0201, สมชาย ใจดี, 0301, 25700115, 25690115]",
				task("rte.bl.receipt.verify.RteMasterData", new Object[] { "60000001", "POS1" }).value().toString());
		assertEquals("[0101, สมชาย ใจดี, 0201, 25690115, 25680115]",
				task("rte.bl.receipt.verify.RteMasterData", new Object[] { "60000001", "POS2" }).value().toString());
		// Any other form for the whole-life policy returns only the next period with its last day.
		assertEquals("[100125690215]", task("rte.bl.receipt.verify.RteMasterData", new Object[] { "50000001", "x" }).value().toString());
		// whole life: the same forms as the others; a policy in no master has nothing
		assertEquals("[1001, สมชาย ใจดี, 1101, 25700115]", task("rte.bl.receipt.verify.RteMasterData", new Object[] { "50000001", "CS" }).value().toString());
		assertEquals("[1001, สมชาย ใจดี, 1101, 25700115, 25690115]",
				task("rte.bl.receipt.verify.RteMasterData", new Object[] { "50000001", "POS1" }).value().toString());
		assertEquals("[]", task("rte.bl.receipt.verify.RteMasterData", new Object[] { "99999999", "idNo" }).value().toString());
		// A bare String instead of an array of arguments is refused with -1.
		assertEquals(-1, task("rte.bl.receipt.verify.RteMasterData", "10000001").status());
	}

	static String[] strings(Result r)
	{
		return (String[]) r.value();
	}

	@Test
	public void rteVerifyDataStatusCodes() throws Exception
	{
		// Today is passed as the pay date of every case.
		String t = DateInfo.sysDate(), task = "rte.bl.receipt.verify.RteVerifyData";
		// the premium due is 12000 + 250 for the rider
		Object[][] cases = { { "O", "10000001", "1001", "12250", 0 }, { "O", "10000001", "1001", "12000", 1 },
				{ "O", "10000001", "1001", "13000", 9 }, { "O", "10000001", "0901", "12250", 10 },
				{ "O", "10000001", "1101", "12250", 8 }, { "O", "10000002", "1001", "12000", 11 },
				{ "W", "50000001", "1001", "3000", 0 }, { "O", "70000001", "0201", "10350", 0 },
				{ "O", "60000001", "0201", "4000", 1 }, { "O", "99999999", "0201", "4000", 15 } };
		// Each case is policy type, policy, period, amount and the expected status; the message
		// names the policy and amount. For 10000001, 12000 is short (1), 13000 is over (9), 0901
		// is the period already paid (10) and 1101 is a period ahead (8). An unknown policy gives
		// 15.
		for (Object[] c : cases)
			assertEquals(c[1] + " " + c[3], c[4], task(task, new Object[] { c[0], c[1], c[2], c[3], t }).status());
		// A short payment answers the full amount due, 12250.
		assertEquals("12250", task(task, new Object[] { "O", "10000001", "1001", "12000", t }).value());
	}

	@Test
	public void rteVerifyDataPaybank() throws Exception
	{
		String task = "rte.bl.receipt.verify.RteVerifyDataPaybank";
		// The answer is the period, its due day and the premium, with industrial periods in six
		// digits and whole-life premiums left nine digits wide.
		assertArrayEquals(new String[] { "1001", "25690115", "12250" }, strings(task(task, new Object[] { "O", "10000001", "25690120", "0000" })));
		assertArrayEquals(new String[] { "1001", "25690115", "000003000" }, strings(task(task, new Object[] { "W", "50000001", "25690120", "0000" })));
		assertArrayEquals(new String[] { "256902", "25690201", "0150" }, strings(task(task, new Object[] { "I", "30000001", "25690220", "000000" })));
		// the unit-link premium: 8000 + 100 extra, 2000 savings, 250 rider
		assertEquals("10350", strings(task(task, new Object[] { "L", "70000001", DateInfo.sysDate(), "0000" }))[2]);
		// paid too early for a unit link, and a policy not found
		assertEquals(9, task(task, new Object[] { "L", "70000001", DateInfo.nextMonth(DateInfo.sysDate(), -3), "0000" }).status());
		assertEquals(3, task(task, new Object[] { "O", "99999999", "25690120", "0000" }).status());
		// Running main prints the result, a String array.
		assertTrue(run(RteVerifyDataPaybank.class, "10000001", "25690120", "0000").contains("result value  [Ljava.lang.String;"));
	}

	/**
	 * Three verified rows paid today, none yet with a receipt or a submit.
	 */
	void verified() throws Exception
	{
		String t = DateInfo.sysDate();
		write("tlverify@receipt", TLV, "10000001\t1001\t25691210101010\tREF1\t014\t12250\tN\t000000000000\t000000000000\t" + t,
				"60000001\t0201\t25691210101010\tREF2\t014\t5000\tN\t000000000000\t000000000000\t" + t,
				"70000001\t0201\t25691210101010\tREF3\t014\t10350\tN\t000000000000\t000000000000\t" + t);
	}

	@Test
	public void rteNewReceiptTLVerifyIssuesTheReceiptIntoTheQueue() throws Exception
	{
		verified();
		String task = "rte.bl.receipt.verify.RteNewReceiptTLVerify";
		assertEquals("[940690000001]", task(task, new Object[] { "O", "10000001", "1001", "12250" }).value().toString());
		// The queue row carries branch 007, receipt flag 0, type O, the 12250 premium and 250 for
		// the rider.
		assertTrue(read("rpprintqueue940@receipt").contains("007\t10000001\t1001\t940690000001\t0\tO\t12250\t250\t12"));
		assertTrue(read("tlverify@receipt").contains("10000001\t1001\t25691210101010\t\tREF1\t\t014\t\t\t\t\t\t\t25690115"));
		assertTrue(read("tlverify@receipt").contains("12250\t\t940690000001\tN"));
		// more than the receipt: a rider offer that does not make it up, then one past its grace; the branch's rider lines stay
		String lines = "100000011001\t1\t000012000000000อ02000000250000000";
		// A rider offer of 300 for the next period: 12750 is 500 over the 12250 due, which 300
		// does not make up, so the answer is status 1.
		write("warn_rideroffer256901@receipt", "policyNo\tpayPeriod\triderType\tmode\triderPremium", "10000001\t1101\tอ02\t1\t00000300");
		assertEquals(1, task(task, new Object[] { "O", "10000001", "1001", "12750" }).status());
		assertTrue(read("rprider@cbranch"), read("rprider@cbranch").contains(lines));
		// A second warning row for period 1001, after which the same payment is refused with -1.
		write("warn_giocancer256901@receipt", "policyNo\tpayPeriod\triderType\tmode\triderPremium\tcancerplan", "10000001\t1001\tCG\t1\t00000300\tA");
		assertEquals(-1, task(task, new Object[] { "O", "10000001", "1001", "12750" }).status());
		assertTrue(read("rprider@cbranch"), read("rprider@cbranch").contains(lines));
		// a whole-life payment with no verified payment is refused
		assertEquals(-1, task(task, new Object[] { "W", "50000001", "1001", "3000", "941" }).status());
		// from the pay bank (a trailing F): the bank and the pay date go on the queue
		String t = DateInfo.sysDate();
		// the file of the year before until the 4th of January
		String year = t.substring(4).compareTo("0104") <= 0 ? manit.M.dec(t.substring(0, 4)) : t.substring(0, 4);
		// The pay-bank table is named by year; the F in "940F" below makes the task read the bank
		// and pay date from it.
		write("datlpaybank" + year + "@receipt", "policyNo\tpayPeriod\tpayDate\tpayTime\tbankCode\tstatus", "30000001\t256902\t" + t + "\t101010\t002\tN");
		assertEquals("[940690000002]", task(task, new Object[] { "I", "30000001", "256902", "150", "940F" }).value().toString());
		assertTrue(read("rpprintqueue940@receipt").contains("940690000002\t0\tI\t0150"));
		// The queue row joins B000002 and today's date with a bar in one field.
		assertTrue(read("rpprintqueue940@receipt").lines().anyMatch(l -> l.contains("940690000002") && l.contains("\tB000002|" + t + "\t")));
		// Emptying the receipt control before main runs; the next number issued is 940690000003.
		write("orctrl@receipt", "rpNo");
		assertTrue(run(RteNewReceiptTLVerify.class, "10000001", "1001", "12250").contains("940690000003"));
	}

	@Test
	public void universalLifeAndUnitLinkReceipts() throws Exception
	{
		verified();
		String task = "rte.bl.receipt.verify.RteNewReceiptTLVerifyUL";
		assertEquals("[940690000001]", task(task, new Object[] { "U", "60000001", "0201", "5000" }).value().toString());
		// A universal-life receipt is also recorded in ulrctrl with the policy's effective date
		// and the padded premium.
		assertTrue(read("ulrctrl@universal").contains("940690000001\t60000001\t0201\t25680115\t000005000"));
		assertTrue(read("rpprintqueue940@receipt").contains("007\t60000001\t0201\t940690000001\t0\tU\t000005000"));
		// an "O" policy not in ordmast is a unit link: RPP, RSP and the rider, numbered for branch 945
		assertEquals("[945690000001]", task("rte.bl.receipt.verify.RteNewReceiptTLVerify", new Object[] { "O", "70000001", "0201", "10350" }).value().toString());
		assertTrue(read("ulipreceipt@unitlink").contains("945690000001\t70000001\t0201\t000010350"));
		String covers = read("uliprprider@unitlink");
		// 8000 RPP plus 100 extra, 2000 RSP and a 250 rider make up the 10350 paid.
		assertTrue(covers.contains("945690000001\tRPP\t8000\t100") && covers.contains("945690000001\tRSP\t2000\t0")
				&& covers.contains("945690000001\tอ02\t250\t0"));
		// the reason to cancel reaches the queue
		assertTrue(read("rpprintqueue945@unitlink").contains("945\t70000001\t0201\t945690000001\t0\tU\t10350"));
		// The unit-link queue row ends with user B000014 and two "00" fields.
		assertTrue(read("rpprintqueue945@unitlink").endsWith("\tB000014\t00\t00\n"));
		// Period 0301 with 9999 is refused with status 1.
		assertEquals(1, task(task, new Object[] { "U", "60000001", "0301", "9999" }).status());
		// from the pay bank, paid today
		write("subunitlink@unitlink", "policyNo");
		assertEquals("[945690000002]", task(task, new Object[] { "U", "70000001", "0201", "8350", "945F" }).value().toString());
		write("universallife@universal", "policyNo\tplanCode\tmode\tpayPeriod\teffectiveDate\tbranch\tpremium", "26684647\tU001\t1\t0101\t25680115\t007\t000018446");
		write("tlverify@receipt", TLV, "26684647\t0201\t25691210101010\tREF4\t014\t18446\tN\t000000000000\t000000000000\t25691210");
		// main's own run issues a universal-life receipt and prints its number.
		assertTrue(run(RteNewReceiptTLVerifyUL.class).contains("rpno == 940690000002"));
	}

	@Test
	public void rtePremiumForTLVerifyRecordsThePayment() throws Exception
	{
		verified();
		String t = DateInfo.sysDate();
		// The first array is branch, policy, period, amount and today; the second holds the
		// bank-side fields, ending with the transaction time.
		Result r = task("rte.bl.receipt.verify.RtePremiumForTLVerify", new Object[] { new String[] { "007", "10000001", "1101", "12250", t },
				new String[] { "014", "0001", " ", "T1", "PPC", "1234567890", "REF9", "10000001", "12250.00", "", "", "", "25691210111111" },
				Boolean.FALSE });
		assertEquals(0, r.status());
		// The new verified row takes its period from the first array and its transaction time,
		// references, account, branch and channel from the second.
		assertTrue(read("tlverify@receipt").contains("10000001\t1101\t25691210111111\t" + t + "\tREF9\t10000001\t014\t1234567890\t007\t0001\tPPC"));
	}

	@Test
	public void temporaryReceiptNumbersAndReceiptDetails() throws Exception
	{
		// The two digits of the year form part of a temporary receipt number.
		String year = DateInfo.sysDate().substring(2, 4);
		// "G" with a sales id answers the first number of the year and code 00.
		assertArrayEquals(new String[] { "0000" + year + "000001", "00" },
				strings(task("rte.bl.receipt.verify.CheckTempRpNo", new String[] { "G", "", "0070012345" })));
		// Temporary receipts with statuses C, P and N; number 4 is absent.
		write("trpctrl@receipt", "rpNo\tbranch\tcurrentStatus", "000069000001\t007\tC", "000069000002\t007\tP", "000069000003\t007\tN");
		String[] codes = { "03", "04", "00", "01" };
		for (int i = 0; i < codes.length; i++)
			assertEquals(codes[i], strings(task("rte.bl.receipt.verify.CheckTempRpNo", new String[] { "X", "00006900000" + (i + 1), "" }))[1]);
		// A number too short to exist also gives 01.
		assertEquals("01", strings(task("rte.bl.receipt.verify.CheckTempRpNo", new String[] { "X", "0000", "" }))[1]);
		run(CheckTempRpNo.class, "0070012345");
		// Running main with the sales id advances its counter to 000002.
		assertTrue(read("trpnumber@cbranch").contains("\t000002"));
		// Two receipts of one policy, for periods 1001 and 0901.
		write("orctrl@receipt", "rpNo\tpolicyNo\tpayPeriod\tpremium\tcurrentStatus\toriginalStatus\tmode", "007691000001\t10000001\t1001\t000012250\tN\tN\t1",
				"007691000002\t10000001\t0901\t000012250\tN\tN\t1");
		// Details are the deposit number, policy, plan with its code, effective day, pay years,
		// full name and pay year count. They go on with sum, period, mode name, due day, life
		// premium, rider premium, total, code "00" and a blank.
		assertArrayEquals(new String[] { "12345678", "10000001", "ทวีทรัพย์(TE01)", "25600115", " 20 ปี", "นายสมชาย ใจดี", "20", "000100000", "1001",
				"รายปี", "25690115", "000012000", "250", "000012250", "00", "" },
				strings(task("rte.bl.receipt.verify.GetDetailRpNo", new String[] { "007691000001", "0070012345" })));
		// a period already paid, and a number not found
		assertEquals("08", strings(task("rte.bl.receipt.verify.GetDetailRpNo", new String[] { "007691000002", "" }))[14]);
		assertEquals("05", strings(task("rte.bl.receipt.verify.GetDetailRpNo", new String[] { "007691000099", "" }))[14]);
		run(GetDetailRpNo.class, "007691000001", "0070012345");
	}
}
