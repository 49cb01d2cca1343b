/*
 * Checks the unit-link new-case programs end to end over tab-separated data files. A @Before
 * writes the receipts, quotations, policies, receipt covers and payments that each test starts
 * from. Each program runs in a process of its own over those files, and the assertions read the
 * files back. One test runs SubmitUnitLinkNewCase for date D and then checks the submit and
 * commission rows and the submit numbers written back to the linked files. The other runs the two
 * payment programs for cheque, card and cash.
 */
package rte.bl.receipt.verify.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import support.MasicTest;

public class UnitLinkNewCaseTest extends MasicTest
{
	/**
	 * D is both the batch's date argument and the payDate and tranDateTime prefix of each tlverify
	 * row. NONE fills submitNo for the first two rows, while the third already carries a submit
	 * number.
	 */
	static final String D = "25691209", NONE = "000000000000";

	/**
	 * two new cases paid online and one already submitted; the second pays its first period in
	 * two receipts, the basic life cover and a top-up, and has a cheque and a card payment received
	 */
	@Before
	public void data() throws Exception
	{
		// Each row links to quotation twice: reference1 equals orderNo and reference2 equals
		// tempRpNo.
		write("tlverify@receipt", "policyNo\tpayPeriod\ttranDateTime\treference1\treference2\tpremium\tstatus\tsubmitNo\tpayDate",
				"70000001\tNEWC\t" + D + "101010\tNC0000000001\t876580000001\t000021000\tN\t" + NONE + "\t" + D,
				"70000002\tNEWC\t" + D + "111111\tNC0000000002\t876580000002\t000012000\tN\t" + NONE + "\t" + D,
				"70000003\tNEWC\t" + D + "121212\tNC0000000003\t876580000003\t000009000\tN\t940690000009\t" + D);
		write("quotation@unitlink", "tempRpNo\tpolicyNo\torderNo\tstatus", "876580000001\t70000001\tNC0000000001\tN",
				"876580000002\t70000002\tNC0000000002\tN", "876580000003\t70000003\tNC0000000003\tN");
		// Only the first two orders have a row here.
		write("newcase_payonline@unitlink", "policyNo\tinsuredName", "NC0000000001\tสมหญิง ใจงาม", "NC0000000002\tสมศรี มีสุข");
		write("unitlink@unitlink", "policyNo\tpayPeriod\tmode\tplanCode\tinsuredAge\tsalesID\tbranch\trppSum",
				"70000001\t0101\t1\tL001\t30\t0070012345\t007\t0000500000", "70000002\t0101\t4\tL001\t40\t0070012345\t007\t0000300000");
		write("subunitlink@unitlink", "policyNo\tpremiumType\tsum", "70000001\tRSP\t0000100000");
		// Written with its header only, so the file has no records.
		write("ulrider@unitlink", "policyNo");
		// Policy 70000002 has two receipts for period 0101. The test expects the submit and order
		// numbers on the B one, 800000020101.
		write("ulipreceipt@unitlink", "rpNo\tpolicyNo\tpayPeriod\tcurrentStatus", "700000010101\t70000001\t0101\tP",
				"700000020101\t70000002\t0101\tP", "800000020101\t70000002\t0101\tB");
		// Receipt 700000010101's covers total 18000 + 2000 + 900 + 100 extra = 21000, which
		// matches its tlverify premium.
		write("uliprprider@unitlink", "rpNo\triderType\tpremium\textraPremium", "700000010101\tL01\t000018000\t000000000",
				"700000010101\tRSP\t000002000\t000000000", "700000010101\tอ02\t000000900\t000000100", "700000020101\tL01\t000010000\t000000000",
				"800000020101\tT01\t000002000\t000000050");
		write("plantype@commontable", "planType\tplanCode", "LIFE\tL01", "TOPUP\tT01");
		// Policy 70000001 has no payment row here, but the cash run still submits it.
		write("newcase_payment@unitlink", "policyNo\tpayBy\treference\tamount\tstatus", "70000002\t4\t002-1234567\t12000\tN",
				"70000002\t7\tAPPROVE01\t5000\tN");
	}

	@Test
	public void theBatchSubmitsTheDaysNewCases() throws Exception
	{
		// Element 0 is the process exit code.
		assertEquals("0", runProcess("rte.bl.receipt.verify.batch.SubmitUnitLinkNewCase", D)[0]);
		String submit = read("ulsubmit@unitlink");
		assertTrue(submit.contains("940690000001\tN\tB\t007\t0070012345\t1\t1\t0\t70000001\t"));
		assertTrue(submit.contains("\t9003285\tสมหญิง  ตัวอย่าง\t940\t\t\t\t21000\n"));
		assertTrue(submit.contains("940690000002\tN\tB\t007\t0070012345\t1\t1\t0\t70000002\t"));
		// That is the header line plus two submits; the third policy, already submitted, adds
		// none.
		assertEquals(3, submit.split("\n").length);
		// the life cover is commissioned as RPP, a rider with its extra premium, each cover once
		String comm = read("ulrpcommission@unitlink");
		assertTrue(comm.contains("940690000001\t700000010101\tRPP\t70000001\t0101\t000018000\t\n"));
		assertTrue(comm.contains("940690000001\t700000010101\tอ02\t70000001\t0101\t000000900\t000000100\n"));
		assertTrue(comm.contains("940690000002\t800000020101\tT01\t70000002\t0101\t000002000\t000000050\n"));
		// That is the header plus five covers: three on 700000010101 and one on each of the other
		// two receipts.
		assertEquals(6, comm.split("\n").length);
		// the order numbers and the submits reach the receipts, the orders, the quotations and the verified payments
		assertTrue(read("ulipreceipt@unitlink").contains("800000020101\t70000002\t0101\t\t\t\t\tB\t\t\t\t\t\t940690000002\tNC0000000002"));
		assertTrue(read("newcase_payonline@unitlink").contains("NC0000000001\tสมหญิง ใจงาม\t\t940690000001"));
		assertTrue(read("quotation@unitlink").contains("876580000002\t70000002\tNC0000000002\tS\t940690000002\tO"));
		// The already-submitted policy's quotation keeps status N and gets no submit number.
		assertTrue(read("quotation@unitlink").contains("876580000003\t70000003\tNC0000000003\tN\t\t\n"));
		assertTrue(read("tlverify@receipt").contains("\t000012000\t\t\tN\t\t940690000002"));
		// submitted, they are not taken again
		assertEquals("0", runProcess("rte.bl.receipt.verify.batch.SubmitUnitLinkNewCase", D)[0]);
		// The line count is unchanged, so the second run added no submit.
		assertEquals(3, read("ulsubmit@unitlink").split("\n").length);
	}

	@Test
	public void aNewCaseIsPaidInCashByChequeOrByCard() throws Exception
	{
		String pp = "rte.bl.receipt.verify.batch.PaymentProcess";
		// The arguments are tempRpNo, payBy, amount, "REF", an amount from elsewhere and a branch.
		// The submit number starts with the branch given, 940.
		assertEquals("0", runProcess(pp, "876580000002", "4", "12000", "REF", "0", "940")[0]);
		// The cheque reference comes from the newcase_payment row, not from the "REF" argument.
		assertTrue(read("ulsubmitpayment@unitlink").contains("940690000001\t01\t70000002\t\t4\t12000\t002-1234567\n"));
		// The payment row's status goes from N to U, and it gets the submit number.
		assertTrue(read("newcase_payment@unitlink").contains("70000002\t4\t002-1234567\t12000\tU\t940690000001"));
		// The program writes this file into its working directory, which runProcess sets to home.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(home, "payment876580000002.txt").toPath()), "UTF-8")
				.contains("submitNo = 940690000001"));
		// no cheque received: nothing is submitted
		runProcess(pp, "876580000001", "4", "21000", "REF", "0", "940");
		// by card, with an amount used from elsewhere, at the policy's own branch; a top-up in the first period has no cover type
		assertEquals("0", runProcess("rte.bl.receipt.verify.batch.UnitlinkNCPaymentProcess", "876580000002", "7", "10000", "REF", "5000", "")[0]);
		String pay = read("ulsubmitpayment@unitlink");
		// Each prefix counts on its own: 007690000001 follows 940690000001, and the later cash run
		// takes 940690000002.
		assertTrue(pay.contains("007690000001\t01\t70000002\t\t7\t5000\tAPPROVE01\n"));
		// The 10000 splits into the 5000 card row and this 5000 row 02.
		assertTrue(pay.contains("007690000001\t02\t70000002\tL001\t1\t5000\t\n"));
		assertTrue(read("ulrpcommission@unitlink").contains("007690000001\t800000020101\t\t70000002\t0101\t000002000\t000000050\n"));
		String submit = read("ulsubmit@unitlink");
		assertTrue(submit.contains("007690000001\tN\tB\t007\t0070012345\t1\t7\t0\t70000002\t"));
		assertTrue(submit.contains("\t\t\t007\t\t\t\t10000\n"));
		// That is the header plus the cheque and card submits; the cash run comes after this
		// count.
		assertEquals(3, submit.split("\n").length);
		// in cash
		assertEquals("0", runProcess(pp, "876580000001", "1", "21000", "REF", "0", "940")[0]);
		// A cash row has an empty reference.
		assertTrue(read("ulsubmitpayment@unitlink").contains("940690000002\t01\t70000001\t\t1\t21000\t\n"));
	}
}
