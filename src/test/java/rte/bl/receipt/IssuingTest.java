/*
 * Calls the receipt tasks by class name through task(name, params), which returns a Result whose
 * status 0 means success. It then checks the receipt text in the returned Vector and the rows left
 * in the control, rider-text and print-queue files. Receipt numbers in the checks count up within
 * a test: 007690000001 is issued first and the next receipt in the same test gets 007690000002.
 * Several tests call the same task first with a short parameter array to list data, or with a
 * wrong value to be refused, and then with the full array to issue. Files are seeded with write
 * and read back with read.
 */
package rte.bl.receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import manit.rte.Result;

public class IssuingTest extends ReceiptData
{
	/**
	 * This field header is shared by svdedprem@srvservice and premforunw@receipt, and each test
	 * appends its own extra fields.
	 */
	static final String SERVICE = "policyType\tpolicyNo\tpayPeriod\tseqNo\triderText\tmode\tsum\teffectiveDate\toriginalStatus";

	Vector bytes(Result r)
	{
		// The failure message carries the Result's value, so a refused task shows its reason.
		assertEquals(String.valueOf(r.value()), 0, r.status());
		return (Vector) r.value();
	}

	@Test
	public void rteNewReceiptIssuesTheNextReceiptWhenThePremiumMatches() throws Exception
	{
		// A premium of 12250 against a due amount of 12000 is refused with status 1. The value
		// returned is the expected premium, "12000".
		Result wrong = task("rte.bl.receipt.RteNewReceipt", new Object[] { "O", "10000002", "1001", "12250", "X000001", "007" });
		assertEquals(1, wrong.status());
		assertEquals("12000", wrong.value());
		// The first row of the receipt text starts with branch 007, policy 10000002, period 1001,
		// two spaces and receipt number 007690000001.
		Vector v = bytes(task("rte.bl.receipt.RteNewReceipt", new Object[] { "O", "10000002", "1001", "12000", "X000001", "007" }));
		assertEquals("007100000021001  007690000001", text(v.get(0)).substring(0, "007100000021001  007690000001".length()));
		// The control row holds the receipt number, policy, period, date 25600115 and premium
		// 000012000.
		assertTrue(read("orctrl@receipt"), read("orctrl@receipt").contains("007690000001\t10000002\t1001\t25600115\t000012000"));
	}

	@Test
	public void rteNewReceiptWithTheRiderOffer() throws Exception
	{
		// The rider offer adds rider อ02 at 300 for mode 1. So 12000 + 300 = 12300 is accepted,
		// and 12350 matches neither 12000 nor 12300.
		write("warn_rideroffer256901@receipt", "policyNo\tpayPeriod\triderType\tmode\triderPremium", "10000002\t1001\tอ02\t1\t00000300");
		// a premium the offer does not make up: no receipt, the branch's rider line as it was
		assertEquals(1, task("rte.bl.receipt.RteNewReceipt", new Object[] { "O", "10000002", "1001", "12350", "X000001", "007", "R", "25690120" }).status());
		// The refused call leaves the branch's rider text as the basic 000012000 premium with
		// extra 000000.
		assertTrue(read("rprider@cbranch"), read("rprider@cbranch").contains("100000021001\t1\t000012000000000\t"));
		Vector v = bytes(task("rte.bl.receipt.RteNewReceipt",
				new Object[] { "O", "10000002", "1001", "12300", "X000001", "007", "R", "25690120" }));
		assertEquals("007100000021001  007690000001", text(v.get(0)).substring(0, "007100000021001  007690000001".length()));
		// The control row holds the offered total 000012300.
		assertTrue(read("orctrl@receipt"), read("orctrl@receipt").contains("007690000001\t10000002\t1001\t25600115\t000012300\t00000000\t1\tN\tN\tO"));
		// The rider text is laid out as premium 9, extra 6, then type 3, premium 9 and extra 6:
		// 000012000 000000 for the basic life, then อ02 000000300 000000.
		assertTrue(read("rprider@receipt"), read("rprider@receipt").contains("007690000001\t1\t000012000000000อ02000000300000000"));
	}

	@Test
	public void rteNewReceiptByRpGivesTheReceiptOfANumber() throws Exception
	{
		// An existing receipt number gives back its receipt. The unknown 007699999999 gives status
		// 1.
		Vector v = bytes(task("rte.bl.receipt.RteNewReceiptByRp", new Object[] { "O", "007691000001" }));
		assertEquals("007100000011001  007691000001", text(v.get(0)).substring(0, "007100000011001  007691000001".length()));
		assertEquals(1, task("rte.bl.receipt.RteNewReceiptByRp", new Object[] { "O", "007699999999" }).status());
		// Run with branch 014 and a user, the receipt is queued in rpprintqueue931@receipt, and
		// its row carries "B000014|user1".
		run(RteNewReceiptByRp.class, "O", "007691000001", "014", "user1");
		assertTrue(read("rpprintqueue931@receipt"), read("rpprintqueue931@receipt").contains("007\t10000001\t1001\t007691000001\t0\tO\t12250"));
		assertTrue(read("rpprintqueue931@receipt"), read("rpprintqueue931@receipt").contains("B000014|user1\t00"));
	}

	@Test
	public void rteNewReceiptForTestMaster() throws Exception
	{
		// For a test master the premium passed is 0 and the control row is written with the due
		// 000012000 and flag P.
		Vector v = bytes(task("rte.bl.receipt.RteNewReceiptForTestMaster", new Object[] { "O", "10000002", "1201", "0", "X000001", "007" }));
		assertEquals("007100000021201  007690000001", text(v.get(0)).substring(0, "007100000021201  007690000001".length()));
		assertTrue(read("orctrl@receipt"), read("orctrl@receipt").contains("007690000001\t10000002\t1201\t25600115\t000012000\t00000000\t1\tP\tN"));
		// Run with periods 1301 and 1401 and "1", the receipts are printed numbered 999690000001
		// and 999690000002.
		String out = run(RteNewReceiptForTestMaster.class, "10000002", "1301", "1401", "1");
		assertTrue(out, out.contains("007100000021301  999690000001"));
		assertTrue(out, out.contains("007100000021401  999690000002"));
		// a whole-life policy: its own control file and master are marked
		write("whlmast@mstpolicy", MAST + "\trpNo\tpayDate", row("50000001", "0901", "I") + "\t000000000000\t00000000");
		task("rte.bl.receipt.RteNewReceiptForTestMaster", new Object[] { "W", "50000001", "1001", "0", "X000001", "007" });
		assertTrue(read("wrctrl@receipt"), read("wrctrl@receipt").contains("\t50000001\t1001\t25600115\t000012000\t00000000\t1\tP"));
		// The whole-life master gets receipt 007690000002, the number after the one issued earlier
		// in this test.
		assertTrue(read("whlmast@mstpolicy"), read("whlmast@mstpolicy").contains("\t25690115\t0901\t1\t30") && read("whlmast@mstpolicy").contains("\t007690000002\n"));
	}

	@Test
	public void rtePrintReceiptBySubmitPutsTheReceiptsInTheQueue() throws Exception
	{
		// This is an empty print queue for branch 007, the default target when no queue file is
		// passed.
		write("rpprintqueue@bra007app", "rpNo");
		Vector periods = new Vector();
		// A period row holds the period, two one-character fields, the 15-character rider text, a
		// date and a sum.
		periods.add(new String[] { "1101", "1", "1", "000012000000000", "25600115", "000100000" });
		task("rte.bl.receipt.RtePrintReceiptBySubmit", new Object[] { "007", "O", "10000002", "X000001", periods });
		assertTrue(read("rpprintqueue@bra007app"), read("rpprintqueue@bra007app").contains("007\t10000002\t1101\t007690000001"));
		write("rpprintqueue941@receipt", "rpNo");
		periods.set(0, new String[] { "1201", "1", "1", "000012000000000", "25600115", "000100000" });
		// The extra parameters are a user name, flag P and a queue file name. They send the row to
		// rpprintqueue941@receipt and record the user in it.
		task("rte.bl.receipt.RtePrintReceiptBySubmit",
				new Object[] { "007", "O", "10000002", "X000001", periods, "somchai", "P", "rpprintqueue941@receipt" });
		String queue = read("rpprintqueue941@receipt");
		assertTrue(queue.contains("007\t10000002\t1201\t007690000002"));
		assertTrue(queue.contains("\tsomchai\t"));
		// a rider-offer receipt (flag O) hands on its rider text with the receipts to number
		periods.set(0, new String[] { "1301", "1", "1", "000012000000000", "25600115", "000100000" });
		// With flag O the call still succeeds and queues the next number, 007690000003.
		assertEquals(0, task("rte.bl.receipt.RtePrintReceiptBySubmit", new Object[] { "007", "O", "10000002", "X000001", periods, "somchai", "O" }).status());
		assertTrue(read("rpprintqueue@bra007app").contains("007\t10000002\t1301\t007690000003"));
		// a withdrawn line (A) does not keep the next period from finding its receipt already reserved
		write("orctrl@receipt", CTRL + "\tsubmitBranch", "007691000031\t10000002\t1501\t25600115\t000012000\tN\tN\t1\t00000000\t00000000\t007");
		Vector two = new Vector();
		two.add(new String[] { "1401", "1", "1", "000012000000000", "25600115", "000100000", "A" });
		two.add(new String[] { "1501", "1", "1", "000012000000000", "25600115", "000100000", " " });
		task("rte.bl.receipt.RtePrintReceiptBySubmit", new Object[] { "007", "O", "10000002", "X000001", two, "somchai", "P" });
		assertEquals(1, read("orctrl@receipt").lines().filter(l -> l.contains("\t10000002\t1501\t")).count());
		// a receipt of the finance department outstanding
		write("orctrl@receipt", CTRL, "931691000001\t10000002\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201");
		Result r = task("rte.bl.receipt.RtePrintReceiptBySubmit", new Object[] { "007", "O", "10000002", "X000001", periods, "x" });
		assertEquals(1, r.status());
		assertTrue(((String) r.value()).contains("931691000001"));
	}

	@Test
	public void rtePrintReceiptByHeadFromTheServiceDeductions() throws Exception
	{
		// Service type 01 is named in servicetype@commontable, and the list call is expected to
		// return that name.
		write("svdedprem@srvservice", SERVICE + "\tserviceType", "O\t10000002\t1301\t1\t000012000000000\t1\t000100000\t25600115\tN\t01");
		write("servicetype@commontable", "serviceType\tname", "01\tเปลี่ยนแบบ");
		// With only the policy type and number, the call returns {name, service type name} rows.
		// The six-parameter call issues the receipt.
		Vector list = bytes(task("rte.bl.receipt.RtePrintReceiptByHead", new Object[] { "O", "10000002" }));
		assertArrayEquals(new String[] { "นายสมชาย ใจดี", "เปลี่ยนแบบ" }, (String[]) list.get(0));
		Vector v = bytes(task("rte.bl.receipt.RtePrintReceiptByHead", new Object[] { "007", "O", "10000002", "X000001", new Vector(), "0" }));
		assertEquals("007100000021301  007690000001", text(v.get(0)).substring(0, "007100000021301  007690000001".length()));
		run(RtePrintReceiptByHead.class);
	}

	@Test
	public void rtePrintReceiptByUnwFromTheUnderwritingPremiums() throws Exception
	{
		// Two policies are seeded but only 10000002 is asked for. The row for 10000005 has
		// currentStatus P, and the row for 10000002 has W.
		write("premforunw@receipt", SERVICE + "\tpremType\tcurrentStatus", "O\t10000002\t1401\t1\t000012000000000\t1\t000100000\t25600115\tN\t01\tW",
				"O\t10000005\t1401\t1\t000012000000000\t1\t000100000\t25600115\tN\t01\tP");
		write("premtype@commontable", "premType\tname", "01\tเบี้ยเพิ่ม");
		Vector list = bytes(task("rte.bl.receipt.RtePrintReceiptByUnw", new Object[] { "O", "10000002" }));
		assertArrayEquals(new String[] { "นายสมชาย ใจดี", "เบี้ยเพิ่ม" }, (String[]) list.get(0));
		Vector v = bytes(task("rte.bl.receipt.RtePrintReceiptByUnw", new Object[] { "007", "O", "10000002", "X000001", new Vector(), "0" }));
		assertEquals("007100000021401  007690000001", text(v.get(0)).substring(0, "007100000021401  007690000001".length()));
		// the receipt number goes on the policy's row only
		String unw = read("premforunw@receipt");
		// The issued row's status becomes N and it gains receipt 007690000001. The row for
		// 10000005 keeps status P with an empty last field.
		assertTrue(unw, unw.contains("O\t10000002\t1401\t1\t000012000000000\t1\t000100000\t25600115\tN\t01\tN\t007690000001"));
		assertTrue(unw, unw.contains("O\t10000005\t1401\t1\t000012000000000\t1\t000100000\t25600115\tN\t01\tP\t\n"));
		run(RtePrintReceiptByUnw.class);
	}

	@Test
	public void rtePrintReceiptByGenerateNumbersFromTheDepartmentsRange() throws Exception
	{
		// The numbering table starts empty, so the first number for department "1" is 1 followed
		// by the year and 0000001. The counter row is stored as department, year and 0000001.
		write("ordrpnumber@receipt", "department\tyear\tcurrentReceipt");
		write("svdedprem@srvservice", SERVICE, "O\t10000002\t1301\t1\t000012000000000\t1\t000100000\t25600115\tN");
		Result r = task("rte.bl.receipt.RtePrintReceiptByGenerate", new Object[] { "007", "O", "10000002", "X000001", new Vector(), "1" });
		assertEquals(0, r.status());
		// The year comes from the system date, so the expected number follows the clock.
		String year = utility.support.DateInfo.sysDate().substring(0, 4);
		assertTrue(read("orctrl@receipt").contains("1" + year + "0000001\t10000002\t1301\t25600115\t000012000\t00000000\t1\tN\tN"));
		assertTrue(read("ordrpnumber@receipt").contains("1\t" + year + "\t0000001"));
		// a cheque or card deposited ahead for the policy
		write("orctrl@receipt", CTRL, "007691000009\t10000002\t1001\t25600115\t000012000\tK\tN\t1\t00000000\t25691201");
		assertEquals(1, task("rte.bl.receipt.RtePrintReceiptByGenerate", new Object[] { "007", "O", "10000002", "X000001", new Vector(), "1" }).status());
	}

	@Test
	public void rteTransferTakafulMovesItsReceiptsToOrctrl() throws Exception
	{
		write("takaful_ntakafulctrl@newwarn", CTRL + "\textraPrem\tprintDate", "944691000001\t10000002\t1001\t25600115\t000001000\tN\tN\t0\t00000000\t25691201\t000000\t25691205");
		write("takaful_rprider@newwarn", "rpNo");
		// Of the two numbers asked for, only 944691000001 is in the takaful control file. It
		// reports Success, and the other reports Failed.
		Vector v = bytes(task("rte.bl.receipt.RteTransferTakaful", new Object[] { new Vector(java.util.Arrays.asList("944691000001", "944691000009")), "944" }));
		assertArrayEquals(new String[] { "944691000001", "Success" }, (String[]) v.get(0));
		assertArrayEquals(new String[] { "944691000009", "Failed" }, (String[]) v.get(1));
		// The moved row lands in orctrl@receipt, and its 15-character rider text lands in
		// rprider@receipt.
		assertTrue(read("orctrl@receipt"), read("orctrl@receipt").contains("944691000001\t10000002\t1001\t25600115\t000001000\t000000\t0\tN\tN"));
		assertTrue(read("rprider@receipt"), read("rprider@receipt").contains("944691000001\t1\t000001000000000"));
		// moved already: not moved again
		v = bytes(task("rte.bl.receipt.RteTransferTakaful", new Object[] { new Vector(java.util.Arrays.asList("944691000001")), "944" }));
		assertArrayEquals(new String[] { "944691000001", "Failed" }, (String[]) v.get(0));
	}
}
