/*
 * Exercises receipt-status tasks by class name through task(...), each test writing its own tables
 * first because the class has no shared setup. Results are checked through value() and status().
 * In these assertions -1 follows a short or wrongly shaped argument and 1 an unknown key, except
 * TrpCanSubmit, which also answers 2 and 3. run(...) compares the printed output of a class run
 * directly.
 */
package rte.bl.receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import manit.rte.Result;
import support.MasicTest;

public class ReceiptStatusTest extends MasicTest
{
	/**
	 * The moneyOk column is what LastPayment's third argument "Y" looks at in the later tests.
	 */
	static final String CTRL = "rpNo\tpolicyNo\tpayPeriod\tpremium\tcurrentStatus\toriginalStatus\tmode\tpayDate\tmoneyOk";

	/**
	 * The table name is a parameter so the same rows can go to orctrl@receipt or orctrl@oreceipt.
	 * Policy 12345678 has 0101 paid (P), 0201 and 0301 unpaid with original status N, and 0401
	 * unpaid with original status A; 87654321 has one unpaid mode-0 row.
	 */
	void ctrl(String name) throws Exception
	{
		write(name, CTRL, "100255900001\t12345678\t0101\t000005000\tP\tN\t1\t25590110\tY",
				"100255900002\t12345678\t0201\t000005000\tN\tN\t1\t00000000\t",
				"100255900003\t12345678\t0301\t000005000\tN\tN\t1\t00000000\t",
				"100255900004\t12345678\t0401\t000005000\tN\tA\t1\t00000000\t",
				"100255900005\t87654321\t0101\t000001200\tN\tN\t0\t00000000\t");
	}

	/**
	 * All three temporary receipts belong to 12345678: 001 is N with a request date, 002 is X, 003
	 * is N with no request date.
	 */
	void trp() throws Exception
	{
		write("trpctrl@receipt", "rpNo\tbranch\tpolicyNo\tcurrentStatus\trequestDate",
				"200255900001\t007\t12345678\tN\t25590105", "200255900002\t007\t12345678\tX\t00000000",
				"200255900003\t007\t12345678\tN\t00000000");
	}

	/**
	 * Policy 55555555 exists only in whlmast and 66666666 only in indmast; N0000003 has preName
	 * นส, which has no prename row.
	 */
	void masters() throws Exception
	{
		write("ordmast@mstpolicy", "policyNo\tnameID\teffectiveDate\tmode", "12345678\tN0000001\t25580110\t1",
				"87654321\tN0000002\t25590301\t4");
		write("whlmast@mstpolicy", "policyNo\tnameID", "55555555\tN0000002");
		write("indmast@mstpolicy", "policyNo\tnameID", "66666666\tN0000003");
		write("generalinfo@mstpolicy", "typeOfPolicy\tpolicyNo\teffectiveDate");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName", "N0000001\t001\tสมชาย\tใจดี",
				"N0000002\t002\tสมหญิง\tรักดี", "N0000003\tนส\tมานี\tมีนา");
		write("prename@commontable", "preName\tabbName", "001\tนาย", "002\tนาง");
	}

	@Test
	public void checkStatusThisRpNo() throws Exception
	{
		ctrl("orctrl@receipt");
		// Receipt 001 has current status P, one of the letters in PBE, and gives TRUE; 002 is N
		// and gives FALSE with status 0, while an unknown number gives status 1.
		assertEquals(Boolean.TRUE, task("rte.bl.receipt.CheckStatusThisRpNo", new String[] { "O", "100255900001", "PBE" }).value());
		Result other = task("rte.bl.receipt.CheckStatusThisRpNo", new String[] { "O", "100255900002", "PBE" });
		assertEquals(Boolean.FALSE, other.value());
		assertEquals(0, other.status());
		assertEquals(1, task("rte.bl.receipt.CheckStatusThisRpNo", new String[] { "O", "100255900099", "PBE" }).status());
		assertEquals(-1, task("rte.bl.receipt.CheckStatusThisRpNo", new String[] { "O", "100255900001" }).status());
		assertEquals(-1, task("rte.bl.receipt.CheckStatusThisRpNo", new String[] { "W", "100255900001", "P" }).status());
	}

	@Test
	public void rpCanSubmitReadsTheReceiptDatabaseOfTheType() throws Exception
	{
		// The rows go to orctrl@oreceipt, not orctrl@receipt, so the answers below come from the
		// receipt database of type O.
		ctrl("orctrl@oreceipt");
		assertEquals(Boolean.TRUE, task("rte.bl.receipt.RpCanSubmit", new String[] { "O", "100255900002" }).value());
		assertEquals(Boolean.FALSE, task("rte.bl.receipt.RpCanSubmit", new String[] { "O", "100255900001" }).value());
		assertEquals(1, task("rte.bl.receipt.RpCanSubmit", new String[] { "O", "999999999999" }).status());
		assertEquals(-1, task("rte.bl.receipt.RpCanSubmit", "100255900001").status());
	}

	@Test
	public void trpCanSubmitNeedsARequestedNewTemporaryReceipt() throws Exception
	{
		trp();
		// Both 001 and 003 are N; only 001 has a request date, and only it gives TRUE.
		assertEquals(Boolean.TRUE, task("rte.bl.receipt.TrpCanSubmit", "200255900001").value());
		assertEquals(Boolean.FALSE, task("rte.bl.receipt.TrpCanSubmit", "200255900003").value());
		assertEquals(1, task("rte.bl.receipt.TrpCanSubmit", "200255900099").status());
		// A seven-character number gives 2 and a one-element array gives 3, not the -1 other tasks
		// use.
		assertEquals(2, task("rte.bl.receipt.TrpCanSubmit", "2002559").status());
		assertEquals(3, task("rte.bl.receipt.TrpCanSubmit", new String[] { "200255900001" }).status());
	}

	@Test
	public void lastReservedRpAndNumberOfRpServed() throws Exception
	{
		ctrl("orctrl@receipt");
		// 0401 is the highest period of 12345678, counted although its original status is A; a
		// policy with no rows gives "0000".
		assertEquals("0401", task("rte.bl.receipt.LastReservedRp", new String[] { "O", "12345678" }).value());
		assertEquals("0000", task("rte.bl.receipt.LastReservedRp", new String[] { "O", "11111111" }).value());
		assertEquals(-1, task("rte.bl.receipt.LastReservedRp", new String[] { "O" }).status());
		// only receipts issued as N count, after the period given
		assertArrayEquals(new String[] { "0301", "2" },
				(String[]) task("rte.bl.receipt.NumberOfRpServed", new String[] { "O", "12345678", "0101" }).value());
		assertEquals(-1, task("rte.bl.receipt.NumberOfRpServed", new String[] { "O", "12345678" }).status());
	}

	@Test
	public void rteCheckUseTrpX() throws Exception
	{
		trp();
		// The argument is an Object[] of policy and temporary receipt number. 002 is X on the same
		// policy and gives 0; 001 is N and gives 1; on another policy the value names the owning
		// policy 12345678 and status is 1.
		Result ok = task("rte.bl.receipt.RteCheckUseTrpX", new Object[] { "12345678", "200255900002" });
		assertEquals(0, ok.status());
		assertEquals(1, task("rte.bl.receipt.RteCheckUseTrpX", new Object[] { "12345678", "200255900001" }).status());
		Result otherPolicy = task("rte.bl.receipt.RteCheckUseTrpX", new Object[] { "87654321", "200255900002" });
		assertTrue(((String) otherPolicy.value()).contains("12345678"));
		assertEquals(1, otherPolicy.status());
		assertEquals(1, task("rte.bl.receipt.RteCheckUseTrpX", new Object[] { "12345678", "200255900099" }).status());
		assertEquals(-1, task("rte.bl.receipt.RteCheckUseTrpX", "12345678").status());
	}

	@Test
	public void getDistributor() throws Exception
	{
		// The three 10-character columns come back joined as one byte record, compared after
		// trimming.
		write("distributor@cunderwrite", "salesID\tstrID\tparentStrID", "0070012345\tD12345678A\tG00000001A");
		assertEquals("0070012345D12345678AG00000001A",
				new String((byte[]) task("rte.bl.receipt.GetDistributor", "0070012345").value()).trim());
		Result none = task("rte.bl.receipt.GetDistributor", "0070099999");
		assertNull(none.value());
		assertEquals(1, none.status());
	}

	@Test
	public void rteGetMasterName() throws Exception
	{
		masters();
		Vector<String[]> v = new Vector<>();
		v.add(new String[] { "O", "12345678" });
		v.add(new String[] { "O", "55555555" });
		v.add(new String[] { "I", "66666666" });
		v.add(new String[] { "I", "12345678" });
		Result r = task("rte.bl.receipt.RteGetMasterName", new Object[] { v });
		assertEquals(0, r.status());
		assertEquals("[นายสมชาย ใจดี, นางสมหญิง รักดี, นสมานี มีนา,  ]", r.value().toString());
		assertEquals(-1, task("rte.bl.receipt.RteGetMasterName", new Object[] { "O" }).status());
	}

	@Test
	public void lastPaymentTakesTheHighestPaidPeriod() throws Exception
	{
		masters();
		ctrl("orctrl@receipt");
		// Only 0101 is paid, so the array is period, receipt number, pay date, mode and premium of
		// that row.
		assertArrayEquals(new String[] { "0101", "100255900001", "25590110", "1", "000005000" },
				(String[]) task("rte.bl.receipt.LastPayment", new String[] { "O", "12345678" }).value());
		assertEquals("lastpay = 0101  100255900001 25590110  1  000005000\n",
				run(LastPayment.class, "O", "12345678", "N"));
		assertEquals(1, task("rte.bl.receipt.LastPayment", new String[] { "O", "99999999" }).status());
		assertEquals(-1, task("rte.bl.receipt.LastPayment", new String[] { "O" }).status());
		// a type of policy with no master file
		assertEquals("Error : Error :Cannot Opens File \n", run(LastPayment.class, "X", "12345678", "N"));
	}

	@Test
	public void lastPaymentPrefersTheMastersModeWhenItCoversLater() throws Exception
	{
		masters();
		// Both rows are paid, yet 0203 (mode 4, matching the master's mode 4 for 87654321) is
		// chosen over the higher 0205 written with mode 0.
		write("orctrl@receipt", CTRL, "100255900001\t87654321\t0203\t000001200\tP\tN\t4\t25590110\tY",
				"100255900002\t87654321\t0205\t000000400\tP\tN\t0\t25590210\t");
		Result r = task("rte.bl.receipt.LastPayment", new String[] { "O", "87654321" });
		assertEquals("0203", ((String[]) r.value())[0]);
		// a receipt whose money is not in yet does not count when asked so
		write("orctrl@receipt", CTRL, "100255900002\t87654321\t0205\t000000400\tP\tN\t0\t" + utility.support.DateInfo.sysDate() + "\t");
		assertEquals("0000", ((String[]) task("rte.bl.receipt.LastPayment", new String[] { "O", "87654321", "Y" }).value())[0]);
	}

	@Test
	public void lastPaymentSameModeKeepsToOneMode() throws Exception
	{
		masters();
		write("orctrl@receipt", CTRL, "100255900001\t87654321\t0203\t000001200\tP\tN\t4\t25590110\tY",
				"100255900002\t87654321\t0205\t000000400\tP\tN\t0\t25590210\t");
		// Asking for mode 4 returns the mode-4 row 0203; the run with mode "0" prints the mode-0
		// row 0205.
		assertArrayEquals(new String[] { "0203", "100255900001", "25590110", "4", "000001200" },
				(String[]) task("rte.bl.receipt.LastPaymentSameMode", new String[] { "O", "87654321", "N", "4" }).value());
		assertTrue(run(LastPaymentSameMode.class, "O", "87654321", "0").contains("0205"));
		assertEquals(-1, task("rte.bl.receipt.LastPaymentSameMode", new String[] { "O", "87654321" }).status());
	}
}
