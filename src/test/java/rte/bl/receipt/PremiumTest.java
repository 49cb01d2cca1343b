package rte.bl.receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import manit.rte.Result;
import support.MasicTest;

/**
 * Builds its own policies instead of extending ReceiptData.
 */
public class PremiumTest extends MasicTest
{
	static final String T = "\t";
	static final String CTRL = "rpNo\tpolicyNo\tpayPeriod\teffectiveDate\tpremium\tcurrentStatus\toriginalStatus\tmode\tpayDate\tmoneyOk\tsubmitNo";

	/** policy 10000001: annual, plan of 20 years, with two riders and an extra premium; 20000002: monthly, no rider */
	@Before
	public void data() throws Exception
	{
		// 10000001 starts 25600115, annual (mode 1), age 30, life premium 12000, occupation type
		// 1. The riders and rates below depend on these values.
		write("ordmast@mstpolicy", "policyNo\tbranch\tnameID\tplanCode\teffectiveDate\tpayPeriod\tmode\tinsuredAge\tsum\tlifePremium\tpolicyStatus1\toccupationType",
				"10000001\t007\tN0000001\tTE01\t25600115\t0301\t1\t30\t000500000\t000012000\tI\t1",
				"20000002\t008\tN0000002\tTK01\t25680201\t0104\t0\t40\t000100000\t000001000\tI\t2");
		// ภ01 was cancelled on 25610115, before the year-4 due date 25630115.
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000001\tอ02\t000100000\tN\t25600115\t25600115", "10000001\tฆจ2\t000050000\tN\t25600115\t25600115",
				"10000001\tภ01\t000050000\tX\t25610115\t25600115");
		write("extrapremium@mstpolicy", "policyNo\textraType\tstartYear\tnoOfYear\textraPremium", "10000001\tชว\t01\t10\t000000500");
		for (String f : new String[] { "guardian", "firstissue", "spouse", "dependent" })
			write(f + "@mstpolicy", "policyNo");
		write("dmfamily@cunderwrite", "policyNo");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName\tpersonID", "N0000002\t001\tสมชาย\tใจดี\tP0000001");
		write("person@mstperson", "personID\tbirthDate");
		write("prename@commontable", "preName\tabbName", "001\tนาย");
		// TE01 takes premiums for 20 years; TK01 is marked ISLAM in plantype.
		write("plan@commontable", "planCode\tname\tpayYear\tpayType\tendowmentYear\tendowmentType", "TE01\tทวีทรัพย์\t20\t0\t20\t0",
				"TK01\tตะกาฟุล\t60\t1\t60\t1");
		write("plantype@commontable", "planType\tplanCode", "ISLAM\tTK01");
		// ฆจ2's VIP expand gives expandVIP Y. คบ's parentAge 60 bounds the waiver.
		write("riderplan@commontable", "riderType\tname\tendowmentYear\tendowmentType\tparentAge\texpand", "อ02\tอุบัติเหตุ",
				"ฆจ2\tค่ารักษา\t\t\t\tVIP", "คบ\tผู้ชำระเบี้ย\t20\t0\t60");
		// ฆจ2 at occupation 1 is 10.00 up to age 32 and 12.00 up to 99. Age 33 in year 4 falls in
		// the second band, hence hpmAdjust Y.
		write("riderrate@commontable", "riderType\toccupationType\tmaxAge\trate", "อ02\t\t99\t2.50", "ฆจ2\t1\t32\t10.00",
				"ฆจ2\t1\t99\t12.00");
		// 20000002 has two receipts for 0104: mode 0 for 1000 with moneyOk Q, and mode 4 for 3000.
		write("orctrl@receipt", CTRL, "100256300001\t10000001\t0301\t25600115\t000013100\tP\tN\t1\t25620110\tY\t000000000001",
				"100256300002\t10000001\t0401\t25600115\t000013350\tN\tN\t1\t00000000\t\t",
				"100256800003\t20000002\t0104\t25680201\t000001000\tP\tN\t0\t25680501\tQ\t000000000009",
				"100256800004\t20000002\t0104\t25680201\t000003000\tP\tN\t4\t25680502\tY\t000000000010");
	}

	ReceiptMasterPremium premium(String policy, String period) throws Exception
	{
		ReceiptMasterPremium p = new ReceiptMasterPremium(policy, period);
		p.premiumMaster(policy, period);
		return p;
	}

	@Test
	public void testMsReceiptGivesLifeRidersAndExtra() throws Exception
	{
		// 12000 life + 500 extra + 100000 x 2.50/1000 + 50000 x 12.00/1000 (age 33)
		assertTrue(run(TestMsReceipt.class, "10000001", "0401").endsWith("premium--->13350\n"));
		assertTrue(run(ReceiptMasterPremium.class, "20000002", "0105").contains("premium net -- 1000\n"));
	}

	@Test
	public void premiumRules() throws Exception
	{
		ReceiptMasterPremium p = premium("10000001", "0401");
		assertEquals("12000", p.lifePremium());
		assertEquals("500", p.extraLifePremium());
		// The insured year is the first two digits of the period: 0401 gives 04.
		assertEquals("04", p.insuredYear());
		assertEquals("20", p.payYear());
		assertEquals("Y", p.hpmAdjust()); // the rider's age band changed this year
		assertEquals("Y", p.expandVIP());
		// the rider cancelled (X) before the due date is not charged; one cancelled after it is
		assertEquals(3, p.rider().size());
		// อ02 is cancelled on 25640115 and ฆจ2 starts then. 0401 (due 25630115) gives 12000 + 500
		// + 250 = 12750. 0501 (due 25640115) gives 12000 + 500 + 600 = 13100.
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000001\tอ02\t000100000\tX\t25640115\t25600115", "10000001\tฆจ2\t000050000\tN\t25640115\t25640115");
		assertEquals("12750", premium("10000001", "0401").netPremium());
		assertEquals("13100", premium("10000001", "0501").netPremium());
		// past the plan's 20 years of premiums nothing is due
		assertEquals("0", premium("10000001", "2101").netPremium());
		// the extra premium runs for its 10 years only
		assertEquals("12600", premium("10000001", "1101").netPremium());
		// a rider whose extra premium cannot be read: no premium is made up without it
		write("extrapremium@mstpolicy", "policyNo\textraType\tstartYear\tnoOfYear\textraPremium", "10000001\tอ02\tx1\t10\t000000500");
		assertTrue(run(ReceiptMasterPremium.class, "10000001", "0401").contains("Err - "));
	}

	@Test
	public void aClaimedWaiverPaysThePremiumsUpToItsYear() throws Exception
	{
		// คบ is the only rider now, in status B.
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000001\tคบ\t000100000\tB\t25620115\t25600115");
		write("guardian@mstpolicy", "policyNo\tparentAge", "10000001\t50");
		ReceiptMasterPremium p = premium("10000001", "0401");
		// 60 - 50 = 10.
		assertEquals("10", p.kbInsuredYear()); // the payer reaches 60 in year 10
		assertEquals("1101", p.getKBPeriod());
		assertEquals("0", p.netPremium());
		assertEquals("0", premium("10000001", "1001").netPremium());
		// After year 10 the extra premium has also ended, so 12000 is life premium only.
		assertEquals("12000", premium("10000001", "1101").netPremium());
	}

	@Test
	public void testWarnAndCheckWarnToDeleteCompareWithTheCalculatedPremium() throws Exception
	{
		// 10000001's stored 13000 differs from the computed 13350 and is listed. 20000002's 1000
		// matches and is not.
		write("warn_warnopol255603@receipt", "policyNo\tpayPeriod\tplan\tpremium", "10000001\t0401\tTE01 x\t000013000",
				"20000002\t0105\tTE01 y\t000001000");
		// These classes sit in the unnamed package, which code in a named package cannot refer to
		// except by reflection.
		assertEquals("@@@warn@@@10000001:0401:000013000:13350", grep(run(Class.forName("CheckWarnToDelete")), "@@@"));
		write("ordmast@mstpolicy", "policyNo\tplanCode\teffectiveDate\tpayPeriod\tmode\tinsuredAge\tlifePremium\tpolicyStatus1",
				"34908770\tTE01\t25680201\t0101\t0\t40\t000002000\tI", "20000002\tTE01\t25680201\t0101\t0\t40\t000001000\tI");
		// The input names 20000002, the policy expected back. The finally block removes the file
		// even when the assertion fails.
		java.io.File in = new java.io.File("te01.input");
		java.nio.file.Files.write(in.toPath(), "20000002\n".getBytes());
		try
		{
			assertEquals("@@@TE01:20000002:1000", grep(run(Class.forName("TestWarn")), "@@@"));
		}
		finally
		{
			in.delete();
		}
	}

	/**
	 * Returns the first line starting with mark, or "" when none does, so a missing line fails the
	 * equality check.
	 */
	static String grep(String out, String mark)
	{
		for (String l : out.split("\n"))
			if (l.startsWith(mark))
				return l;
		return "";
	}

	@Test
	public void checkRiderOfferForRpShowsReceiptsWithAnotherPremium() throws Exception
	{
		write("dsubmit_rideroffer@receipt", "submitNo\trpNo", "000000000001\t100256300001");
		write("orctrl@receipt", CTRL, "100256300001\t10000001\t0301\t25600115\t000013100\tP\tN\t1\t25620110\tY\t",
				"100256300002\t10000001\t0401\t25600115\t000013000\tN\tN\t1\t00000000\t\t");
		// Receipt 002 holds 13000 against the computed 13350.
		assertEquals("rideroffer:100256300002:10000001:0401:N:000013000:13350",
				grep(run(Class.forName("CheckRiderOfferForRp")), "rideroffer:"));
	}

	@Test
	public void rteRpRiderForAccount() throws Exception
	{
		Vector v = (Vector) task("rte.bl.receipt.RteRpRiderForAccount", "100256300002").value();
		assertEquals("000012000000500ฆจ2000000600000000อ02000000250000000ชว 000012000000500", v.get(0));
		write("indmast@mstpolicy", "policyNo\tlifePremium", "30000003\t0100");
		write("indrider@mstpolicy", "policyNo\triderType\triderPremium\triderStatus", "30000003\tฆจ1\t0050\tN");
		write("irctrl@receipt", "rpNo\tpolicyNo\tpayPeriod\tpremium\tcurrentStatus\toriginalStatus",
				"300256800001\t30000003\t256801\t000000150\tP\tN", "300256800002\t30000003\t256802\t000000160\tP\tN");
		// 100 + 50 = 150 is the computed premium. Receipt 001's 150 matches; 002's 160 is
		// reported.
		String out = run(RteRpRiderForAccount.class, "2", "0");
		assertTrue(out.startsWith("ok\n300256800002  30000003  256802error 150   000000160\n"));
	}

	@Test
	public void lastReceiptAndLastPremium() throws Exception
	{
		// A cleared cheque for receipt 003, whose moneyOk is Q.
		write("cheque@cbranch", "submitNo\trpNo\tpayDate\tstatus", "000000000009\t100256800003\t25680501\t1");
		assertArrayEquals(new String[] { "100256300001", "25620110" },
				(String[]) task("rte.bl.receipt.LastReceipt", new String[] { "O", "10000001", "1", "0301" }).value());
		assertTrue(run(LastReceipt.class, "O", "10000001", "1", "0301").contains("detail = 100256300001 25620110"));
		// An unknown policy gives status 1.
		assertEquals(1, task("rte.bl.receipt.LastReceipt", new String[] { "O", "99999999", "1", "0301" }).status());
		// the cheque has cleared; the receipt in another mode is kept apart
		assertEquals("1000", task("rte.bl.receipt.LastPremium", new String[] { "O", "20000002", "0", "0104", "000000000000" }).value());
		// The mode 4 receipt's 3000 is kept apart from the mode 0 receipt's 1000.
		assertEquals("3000", task("rte.bl.receipt.LastPremium", new String[] { "O", "20000002", "4", "0104", "000000000000" }).value());
		assertTrue(run(LastPremium.class, "O", "20000002", "4", "0104", "000000000000").contains("premium - 3000 1000"));
		write("cheque@cbranch", "submitNo\trpNo\tpayDate\tstatus");
		// With no cheque row, 003 no longer counts, and the mode 4 receipt's 3000 comes back for
		// mode 0.
		assertEquals("3000", task("rte.bl.receipt.LastPremium", new String[] { "O", "20000002", "0", "0104", "000000000000" }).value());
		// Two arguments give -1.
		assertEquals(-1, task("rte.bl.receipt.LastPremium", new String[] { "O", "20000002" }).status());
	}

	@Test
	public void getReceiptReservedAndRteCheckThisPeriod() throws Exception
	{
		Vector v = (Vector) task("rte.bl.receipt.GetReceiptReserved", new String[] { "O", "10000001" }).value();
		assertEquals(3, v.size());
		// Element 2 starts with receipt 002, policy 10000001, period 0401: the one reserved
		// receipt not yet paid.
		assertTrue(new String((byte[]) v.get(2)).startsWith("100256300002100000010401"));
		assertTrue(run(GetReceiptReserved.class, "O", "10000001").contains("rs=0"));
		// 0401 has a receipt (1); 0501 has none (0).
		assertEquals(1, task("rte.bl.receipt.RteCheckThisPeriod", new Object[] { "O", "10000001", "0401" }).status());
		assertEquals(0, task("rte.bl.receipt.RteCheckThisPeriod", new Object[] { "O", "10000001", "0501" }).status());
	}

	@Test
	public void rteGetPolicyTypeAndRteTakafulDue() throws Exception
	{
		// TK01 is listed in plantype, giving T. The other plan gives O; an unknown policy gives
		// status 1.
		assertEquals("T", task("rte.bl.receipt.RteGetPolicyType", new String[] { "20000002" }).value());
		assertEquals("O", task("rte.bl.receipt.RteGetPolicyType", new String[] { "10000001" }).value());
		assertEquals(1, task("rte.bl.receipt.RteGetPolicyType", new String[] { "99999999" }).status());
		write("takafulpolicy@cunderwrite", "policyNo", "20000002");
		write("extrapremium@cunderwrite", "policyNo\textraType\textraPremium", "20000002\tชว\t000000150");
		Vector due = (Vector) task("rte.bl.receipt.RteTakafulDue", new Object[] { "256806" }).value();
		// 1000 premium + 150 takaful extra = 1150, due 25680601.
		assertArrayEquals(new String[] { "20000002", "นายสมชาย ใจดี", "01/05", "1150", "25680601" }, (String[]) due.get(0));
		assertEquals(0, ((Vector) task("rte.bl.receipt.RteTakafulDue", new Object[] { "256807" }).value()).size());
	}

	@Test
	public void riderOfferAndGIOCancerPremiums() throws Exception
	{
		write("warn_rideroffer256806@receipt", "policyNo\tpayPeriod\triderType\tmode\triderPremium",
				"20000002\t0105\tอ02\t0\t00000120");
		write("warn_giocancer256806@receipt", "policyNo\tpayPeriod\triderType\tmode\triderPremium\tcancerplan",
				"20000002\t0105\tCG\t0\t00000300\tA");
		Vector offer = (Vector) task("rte.bl.receipt.RteGetRiderOfferPremium", new Object[] { "20000002", "25680610" }).value();
		assertArrayEquals(new String[] { "อ02", "00000120", "0105" }, (String[]) offer.get(0));
		// paid more than 60 days after the due date
		assertEquals(2, task("rte.bl.receipt.RteGetRiderOfferPremium", new Object[] { "20000002", "25681210" }).status());
		// No offer row exists for period 0104, giving status 1.
		assertEquals(1, task("rte.bl.receipt.RteGetRiderOfferPremium", new Object[] { "20000002", "25680610", "0104" }).status());
		Vector gio = (Vector) task("rte.bl.receipt.RteGetGIOCancerPremium", new Object[] { "20000002", "25680610", "0105" }).value();
		assertArrayEquals(new String[] { "A", "CG", "00000300", "0105" }, (String[]) gio.get(0));
		// A single argument only prints an error.
		assertTrue(run(RteGetGIOCancerPremium.class, "20000002").contains("Error : "));
		// asked at the counter today for a policy not in force
		write("ordmast@mstpolicy", "policyNo\tplanCode\teffectiveDate\tpayPeriod\tmode\tpolicyStatus1", "20000002\tTK01\t25680201\t0104\t0\tL");
		for (String t : new String[] { "RteGetRiderOfferPremium", "RteGetGIOCancerPremium" })
			assertTrue(t, task("rte.bl.receipt." + t, new Object[] { "20000002", "00000000" }).value().toString().contains("สถานะกรมธรรม์ เป็น L"));
	}

	@Test
	public void sumPremiumByPayPeriodAndByPayDate() throws Exception
	{
		write("dsubmit@brasubmit", "rpNo\tdiscount", "100256300001\t00000012.500000");
		// Period 0301 covers 25620115 to 25630114, the third year from 25600115, with receipt
		// 001's discount.
		assertArrayEquals(new String[] { "13100", "12.500000", "25620115", "25630114" },
				(String[]) task("rte.bl.receipt.SumPremiumByPayPeriod", new String[] { "O", "10000001", "0301", "x" }).value());
		// Both 20000002 receipts paid inside 25680501-25680531 are summed: 1000 + 3000 = 4000.
		assertArrayEquals(new String[] { "4000", "00000000.000000", "25680501", "25680531" },
				(String[]) task("rte.bl.receipt.SumPremiumByPayDate", new String[] { "O", "20000002", "25680501", "x" }).value());
		assertEquals(1, task("rte.bl.receipt.SumPremiumByPayDate", new String[] { "O", "99999999", "25680501", "x" }).status());
	}
}
