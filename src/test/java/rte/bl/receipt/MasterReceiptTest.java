package rte.bl.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import manit.rte.Result;

public class MasterReceiptTest extends ReceiptData
{
	@Test
	public void rteGetMasterReceiptForAReservedReceipt() throws Exception
	{
		Vector v = (Vector) task("rte.bl.receipt.RteGetMasterReceipt", new Object[] { "O", "007691000001" }).value();
		Vector vec = (Vector) v.get(0);
		assertTrue(text(vec.get(0)).startsWith("1000000100700123450901  1ITE0125600115"));
		assertTrue(text(vec.get(1)).startsWith("00769100000110000001256001151001  000012250"));
		assertTrue(text(vec.get(2)).startsWith("007691000001100001200000"));
		// five elements: the agent's record comes too
		Vector five = (Vector) ((Vector) task("rte.bl.receipt.RteGetMasterReceipt",
				new Object[] { "O", "007691000001", new Vector(), new Vector(), "N" }).value()).get(0);
		assertTrue(text(five.get(1)).startsWith("007001234512345678"));
		// a policy already done: the receipt alone
		Vector done = new Vector();
		done.add("10000001");
		Vector again = (Vector) ((Vector) task("rte.bl.receipt.RteGetMasterReceipt",
				new Object[] { "O", "007691000001", done, new Vector(), "N" }).value()).get(0);
		assertEquals("10000001", again.get(0));
		assertTrue(text(again.get(2)).startsWith("00769100000110000001256001151001  000012250"));
	}

	@Test
	public void rteGetMasterReceiptRefusals() throws Exception
	{
		String[] rps = { "007691000002", "007691000003", "007699999999" };
		String[] why = { "สถานะใบเสร็จไม่ถูกต้อง  (P)", "กรมธรรม์อยูในแฟ้มฝ่ายขายแจ้งไม่เบิกใบเสร็จ ควรลบออกก่อน", "ไม่พบใบเสร็จที่ระบุ" };
		for (int i = 0; i < rps.length; i++)
			for (String task : new String[] { "RteGetMasterReceipt", "RteGetMasterReceiptOnLine" })
			{
				Result r = task("rte.bl.receipt." + task, new Object[] { "O", rps[i] });
				if (task.equals("RteGetMasterReceipt") || i != 1)
				{
					assertEquals(task + rps[i], -1, r.status());
					assertEquals("Error :" + why[i], r.value());
				}
			}
		assertEquals(-1, task("rte.bl.receipt.RteGetMasterReceipt", new Object[] { "O" }).status());
	}

	@Test
	public void aPolicyJUnpaidMoreThan90DaysIsRefused() throws Exception
	{
		for (String task : new String[] { "RteGetMasterReceipt", "RteGetMasterReceiptOnLine" })
		{
			Result r = task("rte.bl.receipt." + task, new Object[] { "O", "10000004", "N" });
			assertEquals(1, r.status());
			assertTrue(task, r.value().toString().contains("90"));
		}
	}

	@Test
	public void theNextReceiptOfAPolicy() throws Exception
	{
		for (String task : new String[] { "RteGetMasterReceipt", "RteGetMasterReceiptOnLine" })
		{
			Vector v = (Vector) task("rte.bl.receipt." + task, new Object[] { "O", "10000001", "N" }).value();
			// the policy, its next period 1101 at 12000 + 250, its riders, its reserved receipt
			assertTrue(text(v.get(0)).startsWith("10000001125600115000100000นายสมชาย ใจดี"));
			assertTrue(text(v.get(1)).startsWith("007100000011101  000000000000"));
			assertEquals("อ02", ((String[]) v.get(2))[1]);
			assertTrue(text(v.get(3)).startsWith("0076910000011001  000012250NN1"));
		}
	}

	@Test
	public void reservingAndNumberingTheNextReceipts() throws Exception
	{
		// seven elements: the period asked reserved, numbered and written to orctrl with its riders
		Vector v = (Vector) task("rte.bl.receipt.RteGetMasterReceipt",
				new Object[] { "O", "10000001", "1101", "1", new byte[1], "007", "X000001" }).value();
		assertEquals(1, v.size());
		assertTrue(text(v.get(0)).startsWith("007100000011101  007690000001"));
		assertTrue(read("orctrl@receipt").contains("007690000001\t10000001\t1101\t25600115\t000012250\t00000000\t1\tN\tN"));
		assertTrue(read("rprider@receipt").contains("007690000001\t1\t000012000000000อ02000000250000000"));
		Vector on = (Vector) task("rte.bl.receipt.RteGetMasterReceiptOnLine",
				new Object[] { "O", "10000001", "1201", "1", new byte[1], "007", "X000001" }).value();
		assertTrue(text(on.get(0)).startsWith("007100000011201  007690000002"));
	}

	@Test
	public void rteGetMasterReceiptByPolicy() throws Exception
	{
		// nine elements: printed through RtePrintReceiptBySubmit into the branch's queue
		write("rpprintqueue@bra007app", "rpNo");
		task("rte.bl.receipt.RteGetMasterReceiptByPolicy",
				new Object[] { "O", "10000001", "1", "X000001", "007", new Vector(), "somchai", "P", "" });
		assertTrue(read("rpprintqueue@bra007app").contains("007\t10000001\t1001\t007690000001"));
		Vector v = (Vector) task("rte.bl.receipt.RteGetMasterReceiptByPolicy",
				new Object[] { "O", "10000002", "1", "X000001", "007", "somchai" }).value();
		assertEquals(2, v.size());
		assertTrue(read("orctrl@receipt").contains("007690000002\t10000002\t1001"));
		Vector periods = new Vector();
		periods.add(new String[] { "1101", "1", "1", "000012000000000", "25600115", "000100000" });
		task("rte.bl.receipt.RteGetMasterReceiptByPolicy", new Object[] { "O", "10000002", "1", "X000001", "007", periods, "somchai" });
		assertTrue(read("orctrl@receipt").contains("007690000003\t10000002\t1101"));
		// two receipts outstanding: refused
		Vector refused = (Vector) task("rte.bl.receipt.RteGetMasterReceiptByPolicy",
				new Object[] { "O", "10000002", "1", "X000001", "007", "somchai" }).value();
		assertEquals(0, ((Vector) refused.get(0)).size());
		assertEquals(-1, task("rte.bl.receipt.RteGetMasterReceiptByPolicy", new Object[] { "O", "10000001" }).status());
		// asked for as ordinary, found whole-life: the receipt asked for by another agent, looked up as W
		write("whlmast@mstpolicy", MAST, row("50000001", "0901", "I"));
		write("wrctrl@receipt", CTRL, "007691000021\t50000001\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201");
		write("newrpaskfor@receipt", "policyNo\tpayPeriod\trpNo\trequestDate\taskSaleID", "50000001\t1001\t007691000021\t25691201\t0079999999");
		Vector w = (Vector) task("rte.bl.receipt.RteGetMasterReceiptByPolicy",
				new Object[] { "O", "50000001", "1", "X000001", "007", "somchai" }).value();
		assertTrue(text(((Vector) w.get(0)).get(0)).startsWith("500000010079999999"));
	}

	@Test
	public void rteGetMasterTakafulReceipt() throws Exception
	{
		write("takaful_ntakafulctrl@newwarn", CTRL, "007691000009\t10000001\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201");
		write("takaful_rprider@newwarn", "rpNo");
		Vector v = (Vector) task("rte.bl.receipt.RteGetMasterTakafulReceipt", new Object[] { "O", "10000001", "N" }).value();
		assertTrue(text(v.get(0)).startsWith("10000001"));
		assertEquals(-1, task("rte.bl.receipt.RteGetMasterTakafulReceipt", new Object[] { "O", "10000001" }).status());
		assertEquals("Invalid Parameter : policyType I", task("rte.bl.receipt.RteGetMasterTakafulReceipt", new Object[] { "I", "10000001", "N" }).value());
	}

	@Test
	public void getSaleSubmitInEachForm() throws Exception
	{
		Object[] forms = { "0070012345", new String[] { "0070012345", "007" }, new String[] { "007", "12345" },
				new String[] { "S", "0070012345", "" }, new String[] { "D", "007", "12345" } };
		for (Object f : forms)
		{
			Result r = task("rte.bl.receipt.GetSaleSubmit", f);
			assertEquals(0, r.status());
			String s = text(r.value());
			assertTrue(s, s.startsWith("00700123451234567831001001234560071234"));
			assertTrue(s.contains("ตัวแทน ขายดี"));
		}
		assertEquals(-1, task("rte.bl.receipt.GetSaleSubmit", new String[] { "a" }).status());
		assertTrue(!text(task("rte.bl.receipt.GetSaleSubmit", "0079999999").value()).contains("ตัวแทน"));
	}

	@Test
	public void getSaleSubmitGivesALicenceExpiredWithin60DaysItsGracePeriod() throws Exception
	{
		String lately = manit.M.nextdate(utility.support.DateInfo.sysDate(), -10);
		String[] cases = { "Y\t" + lately, "N\t" + lately, "Y\t" + manit.M.nextdate(lately, -60) };
		String[] want = { "NL", "NL", "L " };
		for (int i = 0; i < cases.length; i++)
		{
			String[] c = cases[i].split("\t");
			write("license@license", "citizenID\tlicenseNo\texpireDate\tpayDate\tofferResult", "3100100123456\t5100012345\t" + c[1] + "\t25680101\t" + c[0]);
			String s = text(task("rte.bl.receipt.GetSaleSubmit", "0070012345").value());
			assertEquals(cases[i], want[i], "" + s.charAt(40) + s.charAt(42));
		}
		// an agent in training, with or without the underlying licence
		write("person@sales", "salesID\tpersonID\tnameID\tbranchCode\tdepositNo\thighStrid\tcitizenID",
				"0070012345\t12345678\tS0000001\t007\t12345\tA00000000T\t3100100123456");
		write("struct@sales", "strid\tparentStrid\tsalesID", "A00000000T\tB000000001\t0070012345", "B000000001\tG000000001\t0070012345");
		write("license@license", "citizenID\tlicenseNo\texpireDate\tpayDate\tofferResult", "3100100123456\t5100012345\t" + lately + "\t25680101\tY");
		write("licenseul@license", "citizenID\tofferResult", "3100100123456\tY");
		for (Object f : new Object[] { "0070012345", new String[] { "S", "0070012345", "" } })
		{
			String s = text(task("rte.bl.receipt.GetSaleSubmit", f).value());
			assertEquals("PL", "" + s.charAt(40) + s.charAt(42));
		}
	}
}
