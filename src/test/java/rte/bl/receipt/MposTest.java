package rte.bl.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import manit.rte.Result;
import utility.support.DateInfo;

public class MposTest extends ReceiptData
{
	/**
	 * The column order of the bank's payment file; pay() builds its rows in this order.
	 */
	static final String PAY = "status\trpNo\tauthorizedNo\tcardNo\tpayDate\tpayTime\tpolicyNo\tpayPeriod\tamount\tcardType\tcardOwner\tphoneNo\tsms";

	/**
	 * Pays on 25690201 unless a date is given; only H passes one.
	 */
	static String pay(String status, String rpNo, String auth, String policy, String period, String amount)
	{
		return pay(status, rpNo, auth, policy, period, amount, "25690201");
	}

	static String pay(String status, String rpNo, String auth, String policy, String period, String amount, String date)
	{
		// Every payment carries the same card, time, card type, owner and phone. The phone
		// 0812345678 is what the message check looks for.
		return status + "\t" + rpNo + "\t" + auth + "\t4111000011112222\t" + date + "\t101010\t" + policy + "\t" + period + "\t" + amount
				+ "\tVI\tสมชาย ใจดี\t0812345678\t0";
	}

	/**
	 * card payments at branch 931: A paid in full, B short, C voided, D for a period already paid,
	 * E for another policy, F a temporary receipt, H paid long after the due date with receipts
	 * outstanding, I for another period; the second payments of B and F are voided
	 */
	@Before
	public void payments() throws Exception
	{
		// 014 is for period 0901, the period ordmast shows for 10000002. 015 is 10000002's receipt
		// while E's payment names 10000009. 016 has no receipt at all.
		write("orctrl@receipt", CTRL, "007691000011\t10000001\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201",
				"007691000012\t10000002\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201",
				"007691000013\t10000001\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201",
				"007691000014\t10000002\t0901\t25600115\t000012000\tN\tN\t1\t00000000\t25691201",
				"007691000015\t10000002\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201",
				"007691000017\t10000001\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201",
				"007691000018\t10000001\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201");
		// F's temporary receipt, branch 931, premium 12000, status N.
		write("trpctrl@receipt", "rpNo\tbranch\tpolicyNo\tpremium\tcurrentStatus", "000069000001\t931\t10000001\t000012000\tN");
		write("krungsri_pay931@fnapaybank", PAY, pay("1", "007691000011", "A00001", "10000001", "1001", "12000.00"),
				pay("1", "007691000012", "B00001", "10000002", "1001", "5000.00"),
				pay("1", "007691000012", "B00002", "10000002", "1001", "7000.00"),
				pay("1", "007691000013", "C00001", "10000001", "1001", "12000.00"),
				pay("1", "007691000014", "D00001", "10000002", "0901", "12000.00"),
				pay("1", "007691000015", "E00001", "10000009", "1001", "12000.00"),
				pay("1", "000069000001", "F00001", "10000001", "1001", "12000.00"),
				pay("7", "000069000001", "F00002", "10000001", "1001", "3000.00"),
				pay("8", "007691000016", "G00001", "10000001", "1001", "12000.00"),
				pay("1", "007691000017", "H00001", "10000001", "1001", "12000.00", "25691201"),
				pay("1", "007691000018", "I00001", "10000001", "1101", "12000.00"));
		// Voids C's only payment and B's second one, B00002.
		write("krungsri_void931@fnapaybank", "status\trpNo\tauthorizedNo\tpayDate", "1\t007691000013\tC00001\t25690201",
				"1\t007691000012\tB00002\t25690201");
		write("brafile@commontable", "branch\tbranchName\tphoneNo", "931\tสาขาทดสอบ\t021234567");
		write("loan@srvservice", "typeMast");
		write("dsubmit@cbranch", "submitNo");
	}

	/**
	 * Takes the status (first column, one character) of the first line holding the receipt number.
	 * For B that is B00001's line. It throws if no line matches.
	 */
	String statusOf(String rpNo) throws Exception
	{
		return read("krungsri_pay931@fnapaybank").lines().filter(l -> l.contains(rpNo)).findFirst().get().substring(0, 1);
	}

	@Test
	public void theNewCardPaymentsAreCheckedOneByOne() throws Exception
	{
		// Branch 931 selects the krungsri_pay931 file. Element 2 of the result names the file that
		// is read back.
		Result r = task("rte.bl.receipt.RteGetPaymentByMPos", new String[] { "ALL", "", "931" });
		Vector v = (Vector) r.value();
		// paid in full and the temporary receipt are listed in the temporary file
		String temp = read(v.get(2) + "");
		assertTrue(temp, temp.contains("1\t007691000011\tA00001"));
		// The name is the prename 001 abbreviation, then first and last name, then the receipt's
		// premium as stored in orctrl.
		assertTrue(temp.contains("นายสมชาย ใจดี\t000012000"));
		assertTrue(temp.contains("1\t000069000001\tF00001"));
		// B00001 + B00002 = 5000 + 7000 = 12000 would be full. With B00002 voided only 5000 of
		// 12000 remains, giving 4.
		assertEquals("4", statusOf("007691000012"));
		assertEquals("7", statusOf("007691000013"));
		assertEquals("5", statusOf("007691000014"));
		assertEquals("2", statusOf("007691000015"));
		// H paid on 25691201, long after the due date 25690115 from row().
		assertEquals("6", statusOf("007691000017"));
		// I's period 1101 is not the receipt's period 1001.
		assertEquals("3", statusOf("007691000018"));
		String sms = read("shortmsg@cunderwrite");
		assertTrue(sms, sms.contains("0812345678\t000\tSV08"));
		// a message of a receipt keeps the receipt's whole number
		assertTrue(sms, sms.contains("\t007691000015\t"));
		// short: the message says not in full
		assertTrue(sms.lines().anyMatch(l -> l.contains("10000002") && l.contains("ไม่ครบ")));
	}

	@Test
	public void onePaymentIsFetchedByReceiptOrTemporaryReceipt() throws Exception
	{
		Vector v = (Vector) task("rte.bl.receipt.RteGetPaymentByMPos", new String[] { "SOME", "007691000011", "931" }).value();
		assertEquals("4111000011112222", ((String[]) v.get(0))[2]);
		// The fourth argument is the premium to compare against. Column 8 carries the status.
		Vector t = (Vector) task("rte.bl.receipt.RteGetPaymentByMPos", new String[] { "SOME", "000069000001", "931", "12000" }).value();
		assertEquals("1", ((String[]) t.get(0))[8]);
		// the temporary receipt paid short of its premium
		Vector s = (Vector) task("rte.bl.receipt.RteGetPaymentByMPos", new String[] { "SOME", "000069000001", "931", "15000" }).value();
		// 12000 + 3000 would meet 15000, so a 4 shows that F00002, already at 7, is left out of
		// the sum.
		assertEquals("4", ((String[]) s.get(0))[8]);
		assertTrue(read("krungsri_pay931@fnapaybank").contains("7\t000069000001\tF00002"));
		// An unknown receipt number gives status -1.
		assertEquals(-1, task("rte.bl.receipt.RteGetPaymentByMPos", new String[] { "SOME", "007699999999", "931" }).status());
	}

	@Test
	public void cardPaymentsByKeyAndVoided() throws Exception
	{
		// R is by receipt, P by policy, and D by a from-to pay date, each at branch 931. Policy
		// 10000002 leads to receipt 012; the other two keys lead to 011.
		for (String[] p : new String[][] { { "R", "007691000011", "", "931" }, { "P", "10000002", "", "931" }, { "D", "25690201", "25690201", "931" } })
		{
			Vector v = (Vector) task("rte.bl.receipt.RteDataByMPosByKey", p).value();
			// Element 0 holds the column names, and column 14 is insuredName.
			assertEquals("insuredName", ((String[]) v.get(0))[14]);
			String temp = read(v.get(2) + "");
			assertTrue(p[0], temp.contains(p[0].equals("P") ? "007691000012" : "007691000011"));
		}
		// Receipt 013 is submitted as 000000000007 on 25691202. Both values must reappear in the
		// void row below.
		write("dsubmit@cbranch", "submitNo\trpNo\tsysDate", "000000000007\t007691000013\t25691202");
		write("orctrl@receipt", CTRL + "\tsubmitNo", "007691000013\t10000001\t1001\t25600115\t000012000\tP\tN\t1\t25691201\t25691201\t000000000007");
		Vector v = (Vector) task("rte.bl.receipt.RteDataVoidMpos", new String[] { "931" }).value();
		String temp = read(v.get(2) + "");
		assertTrue(temp, temp.contains("1\t007691000013\tC00001\t\t25690201\t\t\t\t\t25691202\t000000000007\tนายสมชาย ใจดี\t000012000"));
	}

	@Test
	public void statusesAreSetOnAllThePaymentsOfAReceipt() throws Exception
	{
		// The arguments are receipt, branch and new status.
		task("rte.bl.receipt.RteUpdateStatusMPos", new String[] { "007691000011", "931", "8" });
		assertEquals("8", statusOf("007691000011"));
		// The extra submitNo and fee are written to dsmvia as submitNo, M, fee.
		task("rte.bl.receipt.RteUpdateStatusMPosAndFee", new String[] { "007691000012", "931", "9", "000000000005", "25.00" });
		assertEquals("9", statusOf("007691000012"));
		assertTrue(read("dsmvia@cbranch").contains("000000000005\tM\t25.00"));
		// A single string argument instead of an array gives -1.
		assertEquals(-1, task("rte.bl.receipt.RteUpdateStatusMPos", "x").status());
	}

	@Test
	public void theTemporaryReceiptReportByStatus() throws Exception
	{
		// 001 (N, 25691203) and 004 (X, 25691210) match. 002 is dated after 25691215, and 003 is
		// branch 932.
		write("trpctrl@receipt", "rpNo\tbranch\tpolicyNo\tcurrentStatus\tstatusDate", "000069000001\t931\t10000001\tN\t25691203",
				"000069000002\t931\t10000001\tN\t25691220", "000069000003\t932\t10000001\tN\t25691203",
				"000069000004\t931\t10000001\tX\t25691210");
		// the user's earlier run of the report is replaced
		write("reportstatus@report", "userID\tfileName\tstatus\tdoneDate", "X000001\ttrp931\t0\t25591130");
		// The arguments are false, user, report file, branch, cutoff date, and the statuses wanted
		// as one string.
		manit.rte.RemoteTask.main(new String[] { "rte.bl.receipt.GetTRPByStatusByFile", "false", "X000001", "trp931", "931", "25691215", "NX" });
		String report = read("trp931@rptinsure");
		// An N row ends with an empty name.
		assertTrue(report, report.contains("N\t000069000001\t10000001\t\n"));
		// the name of the insured for a cancelled one
		assertTrue(report, report.contains("X\t000069000004\t10000001\tนายสมชาย ใจดี"));
		// One header line plus 001 and 004.
		assertEquals(3, report.lines().count());
		// The user's row is left with status 1 and today's date.
		assertEquals("userID\tfileName\tstatus\tdoneDate\nX000001\ttrp931\t1\t" + DateInfo.sysDate() + "\n", read("reportstatus@report"));
	}
}
