/*
 * Builds a small receipt database of verified payments, a print queue, receipt controls and
 * submits, plus a fixed-width bank payment file. It then runs the bank-file verifiers and the
 * receipt tasks over that data and checks the rows they leave behind. data() rewrites every table
 * and the bank file and records ref2, which line() reads, so each test calls it before running a
 * task. The helpers errors(), field(), printed() and temp() read tab-separated tables back, taking
 * the first row as the header, so assertions compare single fields or compact summaries instead of
 * whole files.
 */
package rte.bl.receipt.verify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

import manit.rte.Result;
import support.MasicTest;
import utility.support.DateInfo;
import utility.support.MyVector;

public class BankFileTest extends MasicTest
{
	/**
	 * The bank day used as submit and pay date in every verified row; tranDateTime is this value
	 * followed by a six-digit time.
	 */
	static final String D = "25691209";
	/**
	 * Header of tlverify@receipt; data() writes its rows positionally in this column order, and
	 * verifiedPaymentsAreListed reuses it for the tables it writes.
	 */
	static final String TLV = "policyNo\tpayPeriod\ttranDateTime\tsubmitDate\treference1\treference2\tbankCode\tchannel\tpremium\ttranAmount\tstatus\trpNo\tsubmitNo\tpayDate";
	/**
	 * Twelve zeros in a receipt or submit number field mark that no receipt or no submit exists.
	 */
	static final String NONE = "000000000000";
	/**
	 * Set by data() and read by line(), which puts it into the reference-2 field of every bank
	 * line.
	 */
	String ref2;

	/**
	 * verified payments of the day: 1 paid as verified, 2 of another amount, 3 not in the bank's file, 4 the same with its
	 * receipt not yet printed, 5 with no receipt, 6 with a printed receipt and no submit, 7 not in the file with a printed
	 * receipt and no submit; the bank's file adds 9, paid with no verified payment, and 8 by cheque
	 */
	File data(String ref2) throws Exception
	{
		// Must be set before the line() calls further down, which read the field.
		this.ref2 = ref2;
		// Index 0 of each array is the header; indexes 1 to 7 are policies 10000001 to 10000007.
		String[] tlv = new String[8], queue = new String[8], ctrl = new String[8], submit = new String[8];
		tlv[0] = TLV;
		queue[0] = "branch\tpolicyNo\tpayPeriod\trpNo\trpFlag\ttypeOfPolicy\tpremium\tsysDate\tuserName\ttimeToPrint";
		ctrl[0] = "rpNo\tpolicyNo\tpayPeriod\tpremium\tcurrentStatus\tsubmitBranch\tsubmitNo\tpayDate";
		submit[0] = "submitNo\trpNo\tpayPeriod\ttempPolicyNo\tforBranch\tadjustStatus";
		for (int i = 1; i <= 7; i++)
		{
			// For i = 2, rp is 940690000002 and sm is 007690000002; for i = 4, sm is NONE because
			// only the first three are submitted; for i = 5, rp is NONE as well.
			String rp = i == 5 ? NONE : "94069000000" + i, sm = i > 3 ? NONE : "00769000000" + i;
			tlv[i] = "1000000" + i + "\t1001\t" + D + "10101" + i + "\t" + D + "\t1000000" + i + "\t" + ref2 + "\t014\tCSH\t000012250\t12250.00\tN\t" + rp + "\t" + sm + "\t" + D;
			// A timeToPrint of "01" for i of 6 and 7 marks those receipts as printed, and "00"
			// marks the rest as unprinted.
			queue[i] = "007\t1000000" + i + "\t1001\t" + rp + "\t0\tO\t000012250\t" + D + "\tB000001\t" + (i >= 6 ? "01" : "00");
			ctrl[i] = rp + "\t1000000" + i + "\t1001\t000012250\tP\t940\t" + sm + "\t" + D;
			submit[i] = sm + "\t" + rp + "\t1001\t1000000" + i + "\t007\tN";
		}
		write("tlverify@receipt", tlv);
		write("rpprintqueue940@receipt", queue);
		write("orctrl@receipt", ctrl);
		// Only rows 0 to 3 are copied, so submit lines exist for policies 1 to 3 alone, matching
		// the sm numbers built above.
		write("dsubmit@cbranch", Arrays.copyOf(submit, 4));
		// Header-only tables that the verifier fills.
		for (String f : new String[] { "tlverifyerror", "tlverifycheque", "dsubmit_rideroffer" })
			write(f + "@receipt", "policyNo");
		write("xrpchg@cbranch", "rpNo");
		write("ordmast@mstpolicy", "policyNo\tnameID\tpayPeriod\tmode", "10000002\tN0000001\t0901\t1", "10000006\tN0000001\t1001\t1");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName", "N0000001\t001\tสมชาย\tใจดี");
		write("prename@commontable", "preName\tabbName", "001\tนาย");
		// Each bank code is listed with a short name, which the listings show as
		// "code(shortName)".
		write("bankinfo@fnapaybank", "bankCode\tbankName\tstdBankName\tshortName", "014\tไทยพาณิชย์\tSCB\tSCB", "002\tกรุงเทพ\tBBL\tBBL");
		// Amounts are in hundredths, so 1225000 is 12250.00 (the verified amount) and 1300000 is
		// 13000.00 for policy 2. Policies 3, 4 and 7 are absent from the file, 10000009 has no
		// verified row, and 10000008 and 10000010 carry cheque numbers. "H" and "T" are the header
		// and trailer lines.
		String[] lines = { "H", line(1, "10000001", 1225000, "0000000"), line(2, "10000002", 1300000, "0000000"),
				line(3, "10000005", 1225000, "0000000"), line(4, "10000006", 1225000, "0000000"),
				line(5, "10000009", 500000, "0000000"), line(6, "10000008", 700000, "1234567"), line(7, "10000010", 100000, "7654321"), "T" };
		File f = new File(home, "bank.txt");
		// TIS-620 is a single-byte charset, so the Thai name field keeps each line at 256 bytes as
		// well as 256 characters.
		Files.write(f.toPath(), String.join("\n", lines).getBytes("TIS-620"));
		return f;
	}

	/** a detail line of the bank's historical payment file, 256 characters */
	String line(int seq, String ref1, long amount, String cheque)
	{
		// The name is left-aligned to 50, reference 1 and reference 2 to 20 each, and an empty
		// field is right-aligned to 20. The seven-digit cheque is followed by the amount
		// zero-padded to 13 digits, so 700000 becomes 0000000700000. The trailing 002 is the code
		// the cheque table later shows as the cheque's bank.
		String s = String.format("D%06d0141234567890%s101010%-50s%-20s%-20s%20s0001T001CCSH%s%013d002", seq, "09122026", "สมชาย ใจดี", ref1,
				ref2, "", cheque, amount);
		// Padding on the right gives every detail line the same fixed width, whatever the name's
		// length.
		return String.format("%-256s", s);
	}

	/** policyNo=errorCode of each verify error, and the cheques */
	String errors() throws Exception
	{
		// A TreeMap orders the entries by policy number, so its toString is stable enough to
		// compare with assertEquals.
		TreeMap<String, String> m = new TreeMap<>();
		for (String r : read("tlverifyerror@receipt").split("\n"))
			m.put(r.split("\t")[0], r.split("\t", -1)[14]);
		// The header row went into the map as well and is dropped here.
		m.remove("policyNo");
		// split drops a trailing empty string, so 3 means the header plus two cheque rows, for
		// 10000008 and 10000010.
		return m + " " + read("tlverifycheque@receipt").split("\n").length;
	}

	@Test
	public void bankFilesSortThePaymentsByErrorCode() throws Exception
	{
		// Every verified row and bank line gets this reference 2, so the versions that match on
		// reference 2 find each payment.
		data("100125691209");
		// Runs the verifier's main with the bank file path and "x" as arguments.
		run(VerifyTextFromBank.class, new File(home, "bank.txt").getPath(), "x");
		// matched: another amount 2, printed and never submitted 3, no receipt 4; not in the file: receipt cancelled 5,
		// already printed 6, submitted 7; in the file only 1, and the cheque
		assertEquals("{10000002=2, 10000003=7, 10000004=5, 10000005=4, 10000006=3, 10000007=6, 10000009=1} 3", errors());
		// The row of policy 4, absent from the bank file, keeps its transaction time, reference 2
		// and bank code.
		assertTrue(read("tlverify@receipt").contains("10000004\t1001\t" + D + "101014\t" + D + "\t10000004\t100125691209\t014"));
		// Policy 4's receipt stays in the print queue, followed by flag 9.
		assertTrue(read("rpprintqueue940@receipt").contains("940690000004\t9"));
		assertTrue(read("orctrl@receipt").contains("940690000004\t10000004\t1001\t\t000012250\t\t\tY\t\t12"));
		// The first run changed the tables, so they are rebuilt before each further verifier.
		data("100125691209");
		run(VerifyTextFromBank_V1.class, new File(home, "bank.txt").getPath(), "x");
		assertEquals("{10000002=2, 10000003=7, 10000004=5, 10000005=4, 10000006=3, 10000007=6, 10000009=1} 3", errors());
		// the later versions match on a reference 1 of 20 and reference 2, and leave every receipt to the clerk
		for (Class<?> c : new Class<?>[] { VerifyTextFromBank_V2.class, VerifyTextFromBank_V3.class })
		{
			data("100125691209");
			run(c, new File(home, "bank.txt").getPath(), "x");
			// The class name is the failure message, so a broken version is named. Policy 4 gets
			// code 6 here where the earlier two gave 5.
			assertEquals(c.getName(), "{10000002=2, 10000003=7, 10000004=6, 10000005=4, 10000006=3, 10000007=6, 10000009=1} 3", errors());
		}
		// The runs record bank 014 with day D in the historical-report control table.
		assertTrue(read("chkhistoricalcntl@receipt").contains("014\t" + D));
	}

	/** a field of the first row of file@database that starts with key */
	String field(String name, String key, String field) throws Exception
	{
		// Row 0 is the header, so the index of the named column comes from it. A missing column
		// gives -1, and the later split access then throws.
		String[] rows = read(name).split("\n");
		int i = Arrays.asList(rows[0].split("\t")).indexOf(field);
		// Rows are tried in file order and the first one starting with key wins; a key such as
		// "007\t10000001" matches on branch and policy together.
		for (String r : rows)
			if (r.startsWith(key))
				return r.split("\t", -1)[i];
		// No row starts with key.
		return null;
	}

	/** the flag, the user and a field of a receipt in a print queue */
	String printed(String queue, String key, String field) throws Exception
	{
		// The three values are joined with no separator, so a single assertEquals checks the flag,
		// the user and the field at once.
		return field(queue, key, "rpFlag") + field(queue, key, "userName") + field(queue, key, field);
	}

	/** the rows of the temporary file whose name stands first in a task's answer */
	String temp(Result r) throws Exception
	{
		// The answer's value is a Vector whose element 0 is a Vector whose element 0 is the
		// temporary file's name; read returns that file's rows.
		return read((String) ((Vector) ((Vector) r.value()).get(0)).get(0));
	}

	@Test
	public void aReversedPaymentLeavesThePrintQueueAndTheRestArePrinted() throws Exception
	{
		// An empty reference 2 is enough here, because no bank file is verified.
		data("");
		// The reversal is asked by submit number, here the submit of receipt 940690000001.
		Result r = task("rte.bl.receipt.verify.RteReverseTransactionClient", new Object[] { new String[] { "007690000001" } });
		assertEquals("Reverse Transaction Success", r.value());
		// The verified row of the reversed receipt gets status C, followed by today's system date.
		assertTrue(read("tlverify@receipt").contains("\t940690000001\tC\t" + DateInfo.sysDate()));
		assertEquals("C", field("dsubmit@cbranch", "007690000001", "adjustStatus"));
		String task = "rte.bl.receipt.verify.RteLoadDataToPrintReceipt";
		// Arguments are branch 940, "N" and the day D.
		r = task(task, new String[] { "940", "N", D });
		// Element 1 of the answer holds D, the first and last receipt numbers loaded (2 and 7,
		// since 1 was reversed), and three six-digit counts.
		assertArrayEquals(new String[] { D, "940690000002", "940690000007", "000006", "000000", "000006" }, (String[]) ((Vector) r.value()).get(1));
		assertEquals(7, temp(r).split("\n").length);
		// The reversed receipt's queue row is checked through printed(), starting with flag 9 and
		// user B000001.
		assertEquals("9B000001X00007200", printed("rpprintqueue940@receipt", "007\t10000001", "timeToPrint"));
		assertEquals("Y", field("orctrl@receipt", "940690000001", "currentStatus"));
		// A receipt number as the fourth argument narrows the file to two lines.
		assertEquals(2, temp(task(task, new String[] { "940", "N", D, "940690000004" })).split("\n").length);
		// With "D" the arguments are a start and an end day, here the day before D and D.
		r = task(task, new String[] { "940", "D", "25691208", D });
		assertEquals("000006", ((String[]) ((Vector) r.value()).get(1))[3]);
		// a date mistyped is an error, not a list
		assertEquals(-1, task(task, new String[] { "940", "D", "2569120", D }).status());
		// Entries are "rpNo:code" or "rpNo:code:policyNo:payPeriod".
		MyVector printed = new MyVector();
		printed.add("940690000002:01");
		printed.add("940690000003:02:10000003:1001");
		assertEquals(0, task("rte.bl.receipt.verify.RteSavePrintReceiptTLVerify", new Object[] { "940", D, "U000001", printed }).status());
		String t = DateInfo.sysDate();
		// After saving, the queue row holds flag 1, its user, the saving user, today and the code
		// given for that receipt.
		assertEquals("1B000001U000001" + t + "01", printed("rpprintqueue940@receipt", "007\t10000002", "timeToPrint"));
		assertEquals("1B000001U000001" + t + "02", printed("rpprintqueue940@receipt", "007\t10000003", "timeToPrint"));
		// A one-row unit-link queue, so the unit-link saver has a receipt 945690000001 to update.
		write("rpprintqueue945@unitlink", "policyNo\tpayPeriod\trpNo\trpFlag\tsysDate\tuserName", "70000001\t0201\t945690000001\t0\t" + D + "\tB000014");
		// Both entries now name the unit-link receipt, with codes 12 and 03.
		printed.set(0, "945690000001:12");
		printed.set(1, "945690000001:03:70000001:0201");
		assertEquals(0, task("rte.bl.receipt.verify.unitlink.RteSavePrintReceiptUnitLinkTLVerify", new Object[] { "945", D, "U000001", printed }).status());
		assertEquals("1B000014U000001" + t + "03", printed("rpprintqueue945@unitlink", "\t70000001", "timeToPrint"));
		// Code 12 from the first entry ends in reasonToCancel, while 03 ends in the printed field.
		assertEquals("12", field("rpprintqueue945@unitlink", "\t70000001", "reasonToCancel"));
	}

	@Test
	public void theErrorsAreListedMovedAndCancelled() throws Exception
	{
		// data() returns the bank file, so the V1 verifier fills the error and cheque tables that
		// the tasks below read.
		run(VerifyTextFromBank_V1.class, data("100125691209").getPath(), "x");
		Result r = task("rte.bl.receipt.verify.RteLoadDataErrorToPrintReceipt", new String[] { "N" });
		// The error listing has 8 lines.
		assertEquals(8, temp(r).split("\n").length);
		assertTrue(temp(r).contains("014(SCB)\t10000002\t1001\t000012250\t2 - "));
		run(RteLoadDataErrorToPrintReceipt.class);
		// Running the lister's main leaves two files other than layouts in bra938app.
		assertEquals(2, new File(home, "bra938app").list((d, n) -> !n.endsWith(".layout")).length);
		r = task("rte.bl.receipt.verify.RteLoadDataChequeToPrintReceipt", new String[] { "N" });
		assertTrue(temp(r).contains("014(SCB)\t10000008\t1001\t000007000\t1234567\t002(BBL)\t000010000008\t100125691209\t0007000.00"));
		// The answer holds the error row and the matching verified row; policy 10000002's verified
		// amount 12250.00 sits in column 2 of the second.
		Vector v = (Vector) task("rte.bl.receipt.verify.RteVerifyDataError", new String[] { "10000002", "1001", "E" }).value();
		assertEquals("[10000002, 100125691209, 0013000.00, 940690000002, 007690000002, " + D + "101012, นายสมชาย ใจดี]", Arrays.toString((String[]) v.get(0)));
		assertEquals("12250.00", ((String[]) v.get(1))[2]);
		// a cheque and a payment with no verified one become verified payments
		String move = "rte.bl.receipt.verify.RteMoveFromErrorToTLVerify";
		assertEquals(0, task(move, new String[] { "10000008", "1001", "C" }).status());
		// The payment with no verified one is moved with NONE as receipt number and eight zeros
		// beside it.
		assertArrayEquals(new String[] { NONE, "00000000" }, VerifyTest.strings(task(move, new String[] { "10000009", "1001", "E" })));
		String tlv = read("tlverify@receipt");
		// A moved row takes the bank line's transaction date and time 101010, eight zeros as
		// submit date and the account, branch and channel fields from the bank line, plus the
		// cheque bank and number.
		assertTrue(tlv.contains("10000008\t1001\t20261209101010\t00000000\t10000008\t100125691209\t014\t1234567890\t000\t0001\tCSH\t002\t1234567"));
		assertTrue(tlv.contains("10000009\t1001\t20261209101010\t00000000\t10000009\t100125691209\t014\t1234567890"));
		assertTrue(read("tlverifycheque@receipt").contains("10000008\t1001\t20261209101010\t00000000\t10000008\t100125691209\t014\t1234567890\t000\t0001\tCSH\t002\t1234567\t00000000\t\t\t" + D + "\t000007000\t\t000000000000\tP"));
		// a moved payment of another period is refused
		assertEquals(1, task(move, new String[] { "10000006", "1001", "E" }).status());
		String cancel = "rte.bl.receipt.verify.RteCancelFromErrorTLVerify";
		// Cancelling cheque 10000010 marks its cheque row C.
		assertEquals(0, task(cancel, new String[] { "10000010", "1001", "U000001", "C" }).status());
		assertEquals("C", field("tlverifycheque@receipt", "10000010", "status"));
		// a printed receipt stays, cancelled; one not printed is withdrawn with its submit
		assertArrayEquals(new String[] { "940690000007", D }, VerifyTest.strings(task(cancel, new String[] { "10000007", "1001", "U000001", "E" })));
		assertEquals("C", field("orctrl@receipt", "940690000007", "currentStatus"));
		assertArrayEquals(new String[] { "940690000003", "00000000" }, VerifyTest.strings(task(cancel, new String[] { "10000003", "1001", "U000001", "R" })));
		// Withdrawing receipt 3 resets both its receipt and submit numbers in the verified row to
		// NONE.
		assertEquals(NONE + NONE, field("tlverify@receipt", "10000003", "rpNo") + field("tlverify@receipt", "10000003", "submitNo"));
		// Its queue row gets flag 9.
		assertTrue(read("rpprintqueue940@receipt").contains("940690000003\t9"));
		assertEquals("C", field("dsubmit@cbranch", "007690000003", "adjustStatus"));
		// a payment never submitted has no submit to cancel
		assertEquals(0, task(cancel, new String[] { "10000005", "1001", "U000001", "R" }).status());
		// a code 4 whose own payment is gone leaves the next one of the period alone
		write("tlverifyerror@receipt", "policyNo\tpayPeriod\ttranDateTime\tstatus\terrorCode", "10000011\t1001\t20261209101010\tN\t4");
		write("tlverify@receipt", "policyNo\tpayPeriod\ttranDateTime\tstatus", "10000011\t1001\t20261210101010\tN");
		// Cancelling marks the error row C and leaves the verified row at N.
		assertEquals(0, task(cancel, new String[] { "10000011", "1001", "U000001", "E" }).status());
		assertEquals("C", field("tlverifyerror@receipt", "10000011", "status"));
		assertEquals("N", field("tlverify@receipt", "10000011", "status"));
	}

	@Test
	public void aReceiptWithdrawnBeforePrintingCancelsItsSubmitLine() throws Exception
	{
		data("");
		// The status column comes just before rpNo, so this replace changes only the row of
		// receipt 940690000002 from N to C.
		Files.write(file("tlverify@receipt").toPath(), read("tlverify@receipt").replace("\tN\t940690000002", "\tC\t940690000002").getBytes("UTF-8"));
		task("rte.bl.receipt.verify.RteLoadDataToPrintReceipt", new String[] { "940", "N", D });
		// Loading the queue sets the receipt control to Y and cancels submit 007690000002.
		assertEquals("Y", field("orctrl@receipt", "940690000002", "currentStatus"));
		assertEquals("C", field("dsubmit@cbranch", "007690000002", "adjustStatus"));
	}

	@Test
	public void verifiedPaymentsAreListed() throws Exception
	{
		data("");
		// a policy paid twice through one bank is listed twice
		Files.write(file("tlverify@receipt").toPath(), ("10000002\t1002\t" + D + "101013\t" + D + "\t10000002\t\t014\tCSH\t000012250\t12250.00\tN\t" + NONE + "\t" + NONE + "\t" + D + "\n").getBytes("UTF-8"),
				StandardOpenOption.APPEND);
		// Arguments are bank 014, D as both start and end, and a blank policy.
		Result r = task("rte.bl.receipt.verify.RteTLVerifyOnlineAllData", new String[] { "014", D, D, "" });
		String rows = read((String) r.value());
		// Nine lines, with the appended second row for 10000002 counted.
		assertEquals(9, rows.split("\n").length);
		// The period is shown split by a slash, the transaction time is reformatted, and the name
		// is built from the name tables.
		assertTrue(rows.contains("014\t10000002\tนายสมชาย   ใจดี\t10/01\t000012250\t09.12.2569 / 10:10:12\t10000002\t\t940690000002\t007690000002\tN"));
		// Bank 002 with eight zeros, no end and a policy number gives status 2.
		assertEquals(2, task("rte.bl.receipt.verify.RteTLVerifyOnlineAllData", new String[] { "002", "00000000", "", "10000001" }).status());
		// Replaces the verified table with one new-case row, period NEWC, whose reference 1 has an
		// entry in newcase_payonline.
		write("tlverify@receipt", TLV, "A0000001\tNEWC\t" + D + "101010\t" + D + "\tNC0000000001\t\t014\tCSH\t000020000\t20000.00\tN\t945690000001\t" + NONE + "\t" + D);
		// the error row of a new case is a copy of its verified one, and both are listed
		write("tlverifyerror@receipt", TLV, "A0000001\tNEWC\t" + D + "111111\t" + D + "\tNC0000000002\t\t014\tCSH\t000030000\t30000.00\tN\t" + NONE + "\t" + NONE + "\t" + D);
		write("newcase_payonline@unitlink", "policyNo\tinsuredName", "NC0000000001\tสมหญิง ใจงาม");
		// A four-argument form and a one-day form must both list the same rows.
		for (String[] p : new String[][] { { "", "00000000", "", "" }, { D } })
		{
			rows = read((String) task("rte.bl.receipt.verify.RteTLVerifyAllUnitLinkNewcase", p).value());
			// The verified row gets its insured name through reference 1, and the period is shown
			// as "NE/WC".
			assertTrue(rows.contains("014\tA0000001\tสมหญิง ใจงาม\tNE/WC\t000020000\t09.12.2569 / 10:10:10\tNC0000000001\t\t945690000001\t000000000000\tN"));
			// The error row's reference has no newcase entry, so its name is blank.
			assertTrue(rows.contains("014\tA0000001\t\tNE/WC\t000030000\t09.12.2569 / 11:11:11\tNC0000000002\t\t000000000000"));
		}
	}
}
