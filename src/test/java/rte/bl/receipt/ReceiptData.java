/*
 * Builds, before each test, a fixed set of tab-separated tables for receipt tasks: four ordinary
 * policies with their person, sales, license, plan and rider lookups, and receipt control rows for
 * three of them. Subclasses inherit the setup and the TIS-620 decoder. Many tables are written
 * with only a key column and no rows, so lookups into them find nothing.
 */
package rte.bl.receipt;

import org.junit.Before;

import support.MasicTest;

/** a policy with a reserved receipt and a rider, one paid, one not requested, one J unpaid long */
public abstract class ReceiptData extends MasicTest
{
	/**
	 * Column order of every master row; row() emits its values in exactly this order, so a column
	 * added here needs a matching value there.
	 */
	static final String MAST = "policyNo\tbranch\tnameID\tcontactAddressID\tsalesID\tplanCode\teffectiveDate\tpayPeriod\tmode\tinsuredAge\tsum\tlifePremium\tpolicyStatus1\toccupationType\tdueDate";
	static final String CTRL = "rpNo\tpolicyNo\tpayPeriod\teffectiveDate\tpremium\tcurrentStatus\toriginalStatus\tmode\tpayDate\trequestDate";

	/**
	 * Only the policy number, pay period and status vary; every row shares branch 007, name
	 * N0000001, address A0000001, sales 0070012345, plan TE01, effective 25600115 and due
	 * 25690115. For example, row("10000004", "0801", "J") gives the J-status policy with the older
	 * period.
	 */
	static String row(String policy, String period, String status)
	{
		return policy + "\t007\tN0000001\tA0000001\t0070012345\tTE01\t25600115\t" + period + "\t1\t30\t000100000\t000012000\t" + status
				+ "\t1\t25690115";
	}

	@Before
	public void data() throws Exception
	{
		write("ordmast@mstpolicy", MAST, row("10000001", "0901", "I"), row("10000002", "0901", "I"), row("10000003", "0901", "I"),
				row("10000004", "0801", "J"));
		write("whlmast@mstpolicy", MAST);
		write("indmast@mstpolicy", MAST);
		write("rider@mstpolicy", "policyNo\triderType\triderSum\triderStatus\triderStatusDate\teffectiveDate",
				"10000001\tอ02\t000100000\tN\t25600115\t25600115");
		for (String f : new String[] { "guardian", "firstissue", "spouse", "dependent", "remark", "exclusive", "extrapremium" })
			write(f + "@mstpolicy", "policyNo");
		write("dmfamily@cunderwrite", "policyNo");
		write("distributor@cunderwrite", "salesID");
		write("person@mstperson", "personID\tbirthDate\tsex", "P0000001\t25300101\tM");
		write("name@mstperson", "nameID\tpreName\tfirstName\tlastName\tpersonID", "N0000001\t001\tสมชาย\tใจดี\tP0000001");
		write("address@mstperson", "addressID\taddress\ttumbon\tzipCode", "A0000001\t99 ถนนพหลโยธิน\t\t10400");
		for (String f : new String[] { "telephone", "payer", "employer" })
			write(f + "@mstperson", "policyNo");
		write("person@sales", "salesID\tpersonID\tnameID\tbranchCode\tdepositNo\thighStrid\tcitizenID",
				"0070012345\t12345678\tS0000001\t007\t12345\tB000000001\t3100100123456");
		write("name@sales", "nameID\tpreName\tfirstName\tlastName", "S0000001\t001\tตัวแทน\tขายดี");
		write("struct@sales", "strid\tparentStrid\tsalesID", "B000000001\tG000000001\t0070012345");
		for (String f : new String[] { "oldperson", "oldname", "doc" })
			write(f + "@sales", "salesID");
		write("license@license", "citizenID\tlicenseNo\texpireDate\tpayDate\tofferResult", "3100100123456\t5100012345\t25701231\t25680101\tY");
		write("licenseul@license", "citizenID");
		// All three receipts are for period 1001. 007691000001 is N with premium 000012250 and is
		// the only one with an rprider row; 007691000002 is already P with a pay date;
		// 007691000003 is N, and its policy is listed in policynotreqrp.
		write("orctrl@receipt", CTRL, "007691000001\t10000001\t1001\t25600115\t000012250\tN\tN\t1\t00000000\t25691201",
				"007691000002\t10000002\t1001\t25600115\t000012000\tP\tN\t1\t25691201\t25691201",
				"007691000003\t10000003\t1001\t25600115\t000012000\tN\tN\t1\t00000000\t25691201");
		write("wrctrl@receipt", "rpNo");
		write("irctrl@receipt", "rpNo");
		write("rprider@receipt", "rpNo\tseqNo\triderText", "007691000001\t1\t000012000000000อ02000000250000000");
		write("policynotreqrp@receipt", "policyNo\tused", "10000003\tU");
		for (String f : new String[] { "rpaskfor", "newrpaskfor", "approvepa", "helptoreserved" })
			write(f + "@receipt", "policyNo");
		write("aplrctrl@mstscan", "policyNo");
		for (String f : new String[] { "movebenefit", "rprider", "policy_r" })
			write(f + "@cbranch", "policyNo");
		write("takaful_ntakafulctrl@newwarn", "rpNo");
		write("prename@commontable", "preName\tabbName", "001\tนาย");
		write("plan@commontable", "planCode\tname\tpayYear\tpayType\tendowmentYear\tendowmentType", "TE01\tทวีทรัพย์\t20\t0\t20\t0");
		write("plantype@commontable", "planType");
		write("riderplan@commontable", "riderType\tname", "อ02\tอุบัติเหตุ");
		write("riderrate@commontable", "riderType\toccupationType\tmaxAge\trate", "อ02\t\t99\t2.50");
	}

	/**
	 * Throws ClassCastException unless given a byte[]; decoding as TIS-620 turns the Thai fields
	 * of fixed-width records back into comparable text.
	 */
	static String text(Object bytes) throws Exception
	{
		return new String((byte[]) bytes, "TIS-620");
	}
}
