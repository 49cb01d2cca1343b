/*
 * Tests temporary-receipt tasks over ReceiptData's tables plus current and history temporary
 * receipt tables and an edit log written by trp(). Several tests round-trip: a task returns a
 * fixed-width TIS-620 record or a Vector, the test edits it or passes it back, and read(...) then
 * checks the stored tab-separated rows. Tasks that change data are checked for a line in
 * helpdeskedit@insuredocument holding the branch and the message given.
 */
package rte.bl.receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import manit.rte.Result;

public class TempReceiptTest extends ReceiptData
{
	static final String PAY = "status\trpNo\tauthorizedNo\tcardNo\tpayDate\tpayTime\tpolicyNo\tpayPeriod\tamount\tcardType\tcardOwner\tphoneNo\tsms";

	static String pay(String rpNo, String auth, String policy, String period, String amount)
	{
		return "1\t" + rpNo + "\t" + auth + "\t4111000011112222\t25691201\t101010\t" + policy + "\t" + period + "\t" + amount
				+ "\tVI\tสมชาย ใจดี\t0812345678\t0";
	}

	/**
	 * Branch 931 has two current temporary receipts for 10000001: 001 is N with submit number
	 * 000000000001, 002 is X. A third, 000068000009, exists only in history with status B; the
	 * edit log starts empty.
	 */
	void trp() throws Exception
	{
		write("trpctrl@receipt", "rpNo\tbranch\tpolicyNo\tpremium\tcurrentStatus\tstatusDate\tsubmitNo",
				"000069000001\t931\t10000001\t000012000\tN\t25691201\t000000000001", "000069000002\t931\t10000001\t000012000\tX\t25691202\t");
		write("histrpctrl@receipt", "rpNo\tbranch\tpolicyNo\tcurrentStatus", "000068000009\t931\t10000001\tB");
		write("helpdeskedit@insuredocument", "branch");
	}

	@Test
	public void rteTrpctrlByOperateShowsAndMendsATemporaryReceipt() throws Exception
	{
		trp();
		byte[] rec = (byte[]) task("rte.bl.receipt.RteTrpctrlByOperate", new Object[] { "000069000001" }).value();
		// The record is fixed width: receipt number, branch, the policy padded to 12 characters
		// ("10000001" plus four spaces), premium and status.
		assertTrue(text(rec).startsWith("00006900000193110000001    000012000N"));
		assertTrue(text(task("rte.bl.receipt.RteTrpctrlByOperate", new Object[] { "000068000009" }).value()).startsWith("000068000009"));
		// A number found in neither the current nor the history table gives status 2.
		assertEquals(2, task("rte.bl.receipt.RteTrpctrlByOperate", new Object[] { "000069000099" }).status());
		String changed = text(rec).replace("000012000N", "000012000C");
		// Four arguments mean an edit: receipt number, old record, new record as bytes and a log
		// message; here the status changes from N to C.
		task("rte.bl.receipt.RteTrpctrlByOperate", new Object[] { "000069000001", rec, manit.M.utos(changed), "เปลี่ยนสถานะ" });
		assertTrue(read("trpctrl@receipt").contains("000069000001\t931\t10000001\t\t000012000\tC"));
		assertTrue(read("helpdeskedit@insuredocument").contains("\t931\tเปลี่ยนสถานะ"));
	}

	@Test
	public void rteTrptmpByOperateListsDeletesAndAdds() throws Exception
	{
		write("trptmp@cbranch", "branch\trpNo\treturnDate\townerSaleID\tuserID", "007\t000069000001\t25691201\t0070012345\tX000001",
				"008\t000069000005\t25691201\t0070012345\tX000001");
		// Only branch 007 rows are listed, so the 008 row is dropped. Each entry is receipt
		// number, return date, the owner's depositNo (12345 for sales 0070012345 in person@sales)
		// and user.
		Vector list = (Vector) task("rte.bl.receipt.RteTrptmpByOperate", new Object[] { "007", "trptmp@cbranch" }).value();
		assertArrayEquals(new String[] { "000069000001", "25691201", "12345", "X000001" }, (String[]) list.get(0));
		assertEquals(1, list.size());
		// Six arguments add a row; the depositNo 12345 given is stored as sales ID 0070012345.
		// Three arguments delete, and deleting a missing number gives status 2.
		task("rte.bl.receipt.RteTrptmpByOperate", new Object[] { "007", "trptmp@cbranch", "000069000003", "25691205", "X000002", "12345" });
		assertTrue(read("trptmp@cbranch").contains("007\t000069000003\t25691205\t0070012345\tX000002"));
		task("rte.bl.receipt.RteTrptmpByOperate", new Object[] { "007", "trptmp@cbranch", "000069000001" });
		assertTrue(!read("trptmp@cbranch").contains("000069000001"));
		assertEquals(2, task("rte.bl.receipt.RteTrptmpByOperate", new Object[] { "007", "trptmp@cbranch", "000069000001" }).status());
	}

	@Test
	public void rteDeleteInvalidTrpDeletesARangeOfTheBranch() throws Exception
	{
		trp();
		write("trptmp@cbranch", "branch\trpNo", "931\t000069000001", "931\t000069000002");
		write("ask256912@cbranch", "askSaleID\tbranch\trpNo", "0070012345\t931\t000069000002");
		// Arguments are branch, first and last receipt number, month and log message; both
		// receipts in the range go, leaving a single line in each of the three tables.
		task("rte.bl.receipt.RteDeleteInvalidTrp", new Object[] { "931", "000069000001", "000069000002", "256912", "ลบใบรับเงินเสีย" });
		assertEquals(1, read("trpctrl@receipt").lines().count());
		assertEquals(1, read("trptmp@cbranch").lines().count());
		assertEquals(1, read("ask256912@cbranch").lines().count());
		assertTrue(read("helpdeskedit@insuredocument").contains("931\tลบใบรับเงินเสีย"));
		// the log keeps a second message of the same day
		task("rte.bl.receipt.RteDeleteInvalidTrp", new Object[] { "931", "000069000001", "000069000002", "000000", "ลบใบรับเงินเสีย" });
		assertEquals(2, read("helpdeskedit@insuredocument").lines().filter(l -> l.contains("931\tลบใบรับเงินเสีย")).count());
	}

	@Test
	public void feesAndBooksForLostReceipts() throws Exception
	{
		trp();
		write("confirm_feeforloserp@insuredocument", "rpNo");
		write("confirm_bookforloserp@insuredocument", "rpNo");
		write("confirm_feeforlosetrp@insuredocument", "rpNo");
		write("confirm_bookforlosetrp@insuredocument", "rpNo");
		Vector rps = new Vector();
		// Each entry is receipt number, policy, user and position. Two fee calls for the same
		// receipt leave one row, holding the later fee 150.
		rps.add(new String[] { "007691000001", "10000001", "X000001", "หัวหน้า" });
		task("rte.bl.receipt.RteUpdateFeeToLoseRP", new Object[] { rps, "50", "สมชาย" });
		task("rte.bl.receipt.RteUpdateFeeToLoseRP", new Object[] { rps, "150", "สมหญิง" });
		assertTrue(read("confirm_feeforloserp@insuredocument").contains("007691000001\t10000001\t150\tสมหญิง"));
		assertEquals(2, read("confirm_feeforloserp@insuredocument").lines().count());
		// A two-element call stores the book flag Y, with the entry's user and position.
		task("rte.bl.receipt.RteUpdateFeeToLoseRP", new Object[] { rps, "Y" });
		assertTrue(read("confirm_bookforloserp@insuredocument").contains("007691000001\t10000001\tY\tX000001\tหัวหน้า"));
		Vector trps = new Vector();
		// Temporary receipt entries carry the branch as their third field, and it is stored with
		// the fee and book rows.
		trps.add(new String[] { "000069000001", "10000001", "931", "X000001", "หัวหน้า" });
		task("rte.bl.receipt.RteUpdateFeeToLoseTRP", new Object[] { trps, "50", "สมชาย" });
		assertTrue(read("confirm_feeforlosetrp@insuredocument").contains("000069000001\t10000001\t931\t50\tสมชาย"));
		task("rte.bl.receipt.RteUpdateFeeToLoseTRP", new Object[] { trps, "BOOK012345" });
		assertTrue(read("confirm_bookforlosetrp@insuredocument").contains("000069000001\t10000001\t931\tBOOK012345\tX000001"));
		assertTrue(read("trpctrl@receipt").contains("000069000001\t931\t10000001\t\t000012000\tN\t25691201\t\t000000000001\t12345"));
		assertEquals(-1, task("rte.bl.receipt.RteUpdateFeeToLoseRP", "x").status());
	}

	@Test
	public void rteSearchOtherTempFindsTheOtherTemporaryReceipts() throws Exception
	{
		trp();
		// the submit of the temporary receipt took a receipt too
		write("dsubmit@cbranch", "submitNo\trpNo\tsysDate\tpayDate\toriginalStatus", "000000000001\t000069000001\t25691201\t25691201\tN",
				"000000000001\t007691000001\t25691201\t25691201\tN");
		// Arguments are policy, a date and a receipt number to leave out. Only 001 remains, with
		// its submit's date, original status and submit number from dsubmit.
		Result r = task("rte.bl.receipt.RteSearchOtherTemp", new String[] { "10000001", "00000000", "000069000002" });
		assertEquals(0, r.status());
		assertArrayEquals(new String[] { "000069000001", "25691201", "N", "000000000001" }, (String[]) ((Vector) r.value()).get(0));
		assertEquals(1, ((Vector) r.value()).size());
		assertEquals(-1, task("rte.bl.receipt.RteSearchOtherTemp", new String[] { "10000001" }).status());
		assertTrue(run(RteSearchOtherTemp.class, "10000001", "00000000", "000069000002").contains("trpctrl"));
	}
}
