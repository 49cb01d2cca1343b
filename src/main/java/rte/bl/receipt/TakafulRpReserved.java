/*
 * Walks the takaful policy file from a start key, finds each policy in ordmast and passes it
 * through a chain of checks: branch, sales structure, not-requested list, status, due date, lapse,
 * existing receipts, zero premium, reinsured and invalid flags, and missing name or address. A
 * policy that fails a check gets a remark row in notrpserved<month> or a status row in policy_r. A
 * policy that passes gets a rpserved<month> record from setDataToRpServed, plus rider text lines
 * in takaful_rprider. The RpReserved methods getPayPeriod and nextPayPeriod reuse the same
 * builders to produce records for chosen pay periods on demand. Every method shares the open
 * Mrecord cursors and the fields mode, lastedPayPeriod, premium, trprider and trider, so each
 * builder expects ordmast to be positioned on the policy first.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanType;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;
import utility.support.DateInfo;

/**
 * The two-argument and four-argument constructors run the whole batch search during construction.
 * The no-argument constructor only opens files, for use through the interface methods.
 */
public class TakafulRpReserved implements RpReserved {

	/**
	 * Cursors opened in openFile and shared by every method. A lookup in one method moves the
	 * cursor that later reads depend on.
	 */
	Mrecord ordmast, name, address, remark, telephone, served, noserved,
			policyr, rprid;
	/**
	 * Receipt lookups made through receipt against the orp file. premium holds the calculation for
	 * the current policy and pay period, and is replaced by the nextPayPeriod overloads.
	 */
	MasterReceipt receipt;
	ReceiptMasterPremium premium;
	String month;
	Mrecord sperson, sstruct, payer, takaful, employer, orp, policynotreqrp,
			rider;
	int counti = 0;
	/**
	 * The pay period being reserved. checkDueDate rewrites it to the following period, and
	 * setDataToRpServed reads it for payPeriod, dueDate and nextDueDate.
	 */
	String lastedPayPeriod;
	/**
	 * Static so main can set it before a constructor starts the search. The value "000" applies no
	 * single-branch restriction in startSearch.
	 */
	static String reservedBranch = "000";
	/**
	 * The value "99999999" lifts the upper policy bound of the startSearch loop. Any other value
	 * stops the loop after that policy number.
	 */
	static String endPolicy = "99999999";
	/**
	 * Run date. checkLapse measures overdue days against it, and the no-argument constructor takes
	 * month from its first six characters.
	 */
	String sysdate = "";

	public TakafulRpReserved(String month, String start) throws Exception {
		this.month = month;
		sysdate = DateInfo.sysDate();
		openFile();
		startSearch(start);
	}

	/**
	 * Sets flagTest before openFile so the extra build runs. It then overwrites the static
	 * endPolicy and reservedBranch, which also changes them for any later instance.
	 */
	public TakafulRpReserved(String month, String start, String endPolicy,
			String reservedBranch) throws Exception {
		this.month = month;
		sysdate = DateInfo.sysDate();
		flagTest = true;
		openFile();
		deleteFromBranchRpRider();
		TakafulRpReserved.endPolicy = endPolicy;
		TakafulRpReserved.reservedBranch = reservedBranch;
		startSearch(start);
	}

	boolean flagTest = false;

	public void setTest() {
		flagTest = true;
	}

	/**
	 * The month is the first six characters of sysdate, the same width checkDueDate compares
	 * against the due date. This form leaves premium null until a nextPayPeriod overload creates
	 * it.
	 */
	public TakafulRpReserved() throws Exception {
		sysdate = DateInfo.sysDate();
		month = sysdate.substring(0, 6);
		openFile();
	}

	/**
	 * month must already be set, because the served and noserved file names include it. Each month
	 * therefore writes to its own rpserved and notrpserved files.
	 */
	private void openFile() throws Exception {
		ordmast = CFile.opens("ordmast@mstpolicy");	
		rider = CFile.opens("rider@mstpolicy");			
		
		rprid = CFile.opens("takaful_rprider@newwarn");	
		orp = CFile.opens("takaful_ntakafulctrl@newwarn");	
		// orp.start(1) is called once here, before findLastPayPeriod or getReservedRp read orp.
		orp.start(1);
		name = CFile.opens("name@mstperson");
		address = CFile.opens("address@mstperson");
		telephone = CFile.opens("telephone@mstperson");
		remark = CFile.opens("remark@mstpolicy");
		policyr = CFile.opens("policy_r@cbranch");
		receipt = new MasterReceipt();

		// Only when flagTest is set, the branch copy of the month's rpserved file is built first.
		if (flagTest)
			CFile.build("rpserved" + month + "@cbranch");
		policynotreqrp = CFile.opens("policynotreqrp@receipt");

		served = CFile.openbuild("rpserved" + month + "@newwarn");	
		
		
		noserved = CFile.openbuild("notrpserved" + month + "@newwarn");
		sperson = CFile.opens("person@sales");
		sstruct = CFile.opens("struct@sales");
		payer = CFile.opens("payer@mstperson");
		employer = CFile.opens("employer@mstperson");
		takaful = CFile.opens("takafulpolicy@cunderwrite");

	}

	/**
	 * Payment mode code of the policy being processed. It is copied from ordmast at each pass, or
	 * set by the nextPayPeriod overloads, and drives pay-period stepping and due-date calculation.
	 */
	String mode = "0";
	/**
	 * Rider text lines built by setDataToRpServed. Each line starts with a one-character sequence
	 * number, and callers drain the lines into rprid.
	 */
	Vector trprider = new Vector();
	

	/**
	 * Positions takaful at the first key at or after start. It builds premium from the matching
	 * master record before the loop, so premium is never null inside the loop.
	 */
	void startSearch(String start) throws Exception {
		String policyNo;
		boolean found = takaful.equalGreat(start);
		ordmast.equalGreat(takaful.get("policyNo"));
		System.out.println("......................" + ordmast.get("policyNo")
				+ " " + ordmast.get("payPeriod"));
		premium = new ReceiptMasterPremium(ordmast.get("policyNo"), ordmast
				.get("payPeriod"));
		premium.premiumMaster(ordmast.get("policyNo"), ordmast.get("payPeriod"));
		// Continues while a record was found and either the bound is "99999999" or policyNo is no
		// greater than endPolicy. For example, with endPolicy "00012345", policy "00012346" ends
		// the run.
		for (; found && (endPolicy.compareTo("99999999") == 0 || endPolicy.compareTo(takaful.get("policyNo")) >= 0); found = takaful.next()) {
			policyNo = takaful.get("policyNo");
			System.out.println("takaful.............policy............"
					+ policyNo);

			// Positions ordmast on this policy. Every later ordmast.get in this pass reads it, and
			// an absent policy is logged and skipped.
			if (!ordmast.equal(takaful.get("policyNo"))) {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "Not Found In Master");
				noserved.insert();
				continue;
			}
			System.out.println("takaful...2222..........policy............"
					+ takaful.get("policyNo") + "  " + ordmast.get("branch"));

			// Fixed branch codes are always excluded. When reservedBranch is not "000", every
			// other branch is excluded too; for example, reservedBranch "105" rejects a policy in
			// branch "106".
			if (ordmast.get("branch").compareTo("000") == 0
					|| ordmast.get("branch").compareTo("799") == 0
					|| ordmast.get("branch").compareTo("798") == 0
					|| ordmast.get("branch").compareTo("811") == 0
					|| ordmast.get("branch").compareTo("801") == 0
					|| ordmast.get("branch").compareTo("802") == 0
					|| reservedBranch.compareTo("000") != 0 && reservedBranch.compareTo(ordmast.get("branch")) != 0) {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "Branch is " + ordmast.get("branch"));
				noserved.insert();
				continue;
			}

			System.out.println("takaful......222.......policy............"
					+ takaful.get("policyNo"));

			System.out.println("takaful.....333........policy............"
					+ takaful.get("policyNo"));
			// Excludes policies whose salesperson's highStrid is exactly ten characters ending in
			// 'C'.
			if (isTabianOfBranch(ordmast.get("salesID"))) {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "In Tabian Of Branch "
						+ ordmast.get("salesID"));
				noserved.insert();
				continue;
			}

			System.out.println("takaful......444.......policy............"
					+ takaful.get("policyNo"));
			// equalGreat can land on a later key, so the concatenated policyNo+used is compared
			// again to confirm an exact match with policyNo+"U".
			if (policynotreqrp.equalGreat(ordmast.get("policyNo") + "U")
					&& (ordmast.get("policyNo") + "U").compareTo(policynotreqrp
							.get("policyNo")
							+ policynotreqrp.get("used")) == 0) {

				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "Policy not request "
						+ policynotreqrp.get("policyNo")
						+ policynotreqrp.get("used"));
				noserved.insert();

				// For a not-requested policy, policy_r records the period after the master's last
				// pay period with status "G". It writes only when no row with that branch, month,
				// type and period key exists.
				lastedPayPeriod = Insure.nextPayPeriod(ordmast.get("payPeriod"), ordmast.get("mode"));
				if (!policyr.equal(ordmast.get("branch") + month + "O"
						+ ordmast.get("policyNo") + lastedPayPeriod)) {
					policyr.set("ownerBranch", ordmast.get("branch"));
					policyr.set("month", month);
					policyr.set("policyNo", ordmast.get("policyNo"));
					policyr.set("policyType", "O");
					policyr.set("payPeriod", lastedPayPeriod);
					policyr.set("effectiveDate", ordmast.get("effectiveDate"));
					policyr.set("status", "G");
					policyr.insert();
				}
				continue;
			}
			
			// The master's pay period is only the starting point here; checkDueDate below advances
			// it to the next period.
			lastedPayPeriod = ordmast.get("payPeriod");
			
			if (!checkStatus(ordmast.get("policyStatus1"), ordmast
					.get("policyStatus2"), ordmast.get("remark"))) {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "Policy status "
						+ ordmast.get("policyStatus1") + " "
						+ ordmast.get("policyStatus2") + " "
						+ ordmast.get("remark"));
				noserved.insert();
				continue;
			}

			System.out.println("------------------------"
					+ ordmast.get("policyNo") + "------------------------------");
			mode = ordmast.get("mode");

			// When the policy carries the qualifying rider, premium is recalculated. If
			// kbInsuredYear is later than the payPeriod year, the period jumps to that year's last
			// instalment. For example, with payPeriod "0512", kbInsuredYear "07" and mode '4', it
			// becomes "0704", and dueDate is recomputed for the following period.
			if (checkKB(ordmast.get("policyNo"))) {
					premium.premiumMaster(ordmast.get("policyNo"),lastedPayPeriod);
					if(premium.kbInsuredYear().compareTo(ordmast.get("payPeriod").substring(0,2)) > 0){

							ordmast.set("payPeriod", premium.kbInsuredYear()+getLastPay(mode));
							String nextPay = Insure.nextPayPeriod(ordmast.get("payPeriod"), ordmast.get("mode"));
							ordmast.set("dueDate", Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"), nextPay));
					}
			
			}
			System.out.println("bingo......before duedate............."
					+ ordmast.get("payPeriod"));
			// Also advances lastedPayPeriod and sets ordmast dueDate as a side effect. checkLapse
			// and checkReceipt below depend on those values.
			if (!checkDueDate(ordmast.get("effectiveDate"), mode, ordmast
					.get("payPeriod"))) {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "CheckDueDate =  "
						+ ordmast.get("effectiveDate") + " " + mode + " "
						+ ordmast.get("mode") + " " + ordmast.get("payPeriod"));
				noserved.insert();
				continue;
			}

			System.out.println("bingo......before lapse............."
					+ ordmast.get("payPeriod"));
			// Uses the dueDate that checkDueDate has just stored, so these two checks must stay in
			// this order.
			if (!checkLapse(ordmast.get("dueDate"), ordmast.get("policyStatus1"),ordmast.get("planPA"),ordmast.get("planCode")))  {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "CheckLapse =  "
						+ ordmast.get("dueDate") + " "
						+ ordmast.get("policyStatus1")+" "+ordmast.get("planPA")+"  "+ordmast.get("planCode"));
				noserved.insert();
				continue;
			}

			System.out.println("bingo......before receipt............"
					+ ordmast.get("payPeriod"));
			// A policy with existing receipts is skipped without a noserved remark. checkReceipt
			// may also advance lastedPayPeriod again.
			if (!checkReceipt(ordmast.get("policyNo"), lastedPayPeriod, mode,
					ordmast.get("effectiveDate"))) {
				continue;
			}

			// =========> start CalcuratePremium =================
			premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
			if (M.cmps(premium.netPremium(), "0") == 0) {
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark", "Premium is Zero "
						+ ordmast.get("policyNo") + " " + lastedPayPeriod);
				noserved.insert();
				continue;
			}

			// For PA and YRT plans, the master effective date in memory is replaced before the
			// policy_r rows and the served record read it.
			paPlanReinsured();
			// A remark starting with 'R' gets policy_r status "R", and an invalid flag of 'Y' gets
			// status "I". The equal check avoids a second row for the same key.
			if (ordmast.get("remark").charAt(0) == 'R') {
				if (!policyr.equal(ordmast.get("branch") + month + "O"
						+ ordmast.get("policyNo") + lastedPayPeriod)) {
					policyr.set("ownerBranch", ordmast.get("branch"));
					policyr.set("month", month);
					policyr.set("policyNo", ordmast.get("policyNo"));
					policyr.set("policyType", "O");
					policyr.set("payPeriod", lastedPayPeriod);
					policyr.set("effectiveDate", ordmast.get("effectiveDate"));
					policyr.set("status", "R");
					policyr.insert();
				}
				continue;
			}
			if (ordmast.get("invalid").charAt(0) == 'Y') {
				if (!policyr.equal(ordmast.get("branch") + month + "O"
						+ ordmast.get("policyNo") + lastedPayPeriod)) {
					policyr.set("ownerBranch", ordmast.get("branch"));
					policyr.set("month", month);
					policyr.set("policyNo", ordmast.get("policyNo"));
					policyr.set("policyType", "O");
					policyr.set("payPeriod", lastedPayPeriod);
					policyr.set("effectiveDate", ordmast.get("effectiveDate"));
					policyr.set("status", "I");
					policyr.insert();
				}
				continue;
			}
			// Cleared so rider lines from the previous policy are not written under this one.
			trprider.removeAllElements();
			setDataToRpServed();
			// A blank name gives status "N". A present name with a blank first address line gives
			// status "A". The served record is then not inserted.
			if (served.get("name").trim().length() == 0
					|| served.get("address1").trim().length() == 0) {
				policyr.set("ownerBranch", ordmast.get("branch"));
				policyr.set("month", month);
				policyr.set("policyNo", ordmast.get("policyNo"));
				policyr.set("policyType", "O");
				policyr.set("payPeriod", lastedPayPeriod);
				policyr.set("effectiveDate", ordmast.get("effectiveDate"));

				if (served.get("name").trim().length() == 0) {
					policyr.set("status", "N");
				} else {
					policyr.set("status", "A");
				}
				policyr.insert();
				continue;
			}

			String dueDate = "";
			// Rider lines are written only when the total premium is positive. rpNo is
			// policyNo+payPeriod, the first character of each line becomes seqNo, and any insert
			// failure aborts the whole run.
			for (int i = 0; i < trprider.size()
					&& M.cmps(served.get("premium"), "0") > 0; i++) {
				String s = (String) trprider.elementAt(i);

				rprid
						.set("rpNo", served.get("policyNo")
								+ served.get("payPeriod"));
				rprid.set("seqNo", s.substring(0, 1));
				rprid.set("riderText", s.substring(1));
				if (!rprid.insert()) {
					throw new Exception(M
							.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 rprider ")
							+ ordmast.get("policyNo")
							+ " iserror ="
							+ M.itoc(rprid.lastError()));
				}
			}
			// A failed served insert is logged as a noserved remark with the error code, and the
			// run continues with the next policy.
			if (!served.insert()) {
				System.out.println("dup....................");
				noserved.set("policyNo", takaful.get("policyNo"));
				noserved.set("remark",
						"Already Have in rpserved#######@newwarn "
								+ M.itoc(served.lastError()));
				noserved.insert();
			}

		}
	}

	/**
	 * Takes the pay period from the first element returned by findLastPayPeriod and recomputes
	 * dueDate for the period after it.
	 */
	private void initialPayPeriod() {
	
		String[] s = receipt.findLastPayPeriod(orp, ordmast.get("policyNo"));
		ordmast.set("payPeriod", s[0]);
		String nextPay = Insure.nextPayPeriod(ordmast.get("payPeriod"), ordmast
				.get("mode"));
		ordmast.set("dueDate", Insure.dueDate(ordmast.get("mode"), ordmast
				.get("effectiveDate"), nextPay));
	}
	
	/**
	 * Reads only the first rider record at or after policy plus the two-character prefix. It is
	 * true only when that record has the same policy, its riderType starts with the prefix, and
	 * riderStatus begins with 'B'.
	 */
	private boolean checkKB(String policy) {
		if (rider.equalGreat(policy+M.stou("\u00a4\u00ba"))) {
			if (policy.compareTo(rider.get("policyNo")) == 0
					&& M.stou("\u00a4\u00ba").compareTo(rider.get("riderType").substring(0,2)) == 0
					&& rider.get("riderStatus").charAt(0) == 'B') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs ordmast positioned and premium calculated for lastedPayPeriod. The record is filled
	 * with '0' first, and the base premium is set only when paPlan starts with a blank or '0';
	 * rider premiums are then added on top.
	 */
	private void setDataToRpServed() throws Exception {
		served.set('0');
		served.set("branch", ordmast.get("branch"));
		served.set("rpFlag", "0");
		served.set("agent", getDepNo(ordmast.get("salesID")));
		served.set("typeOfPolicy", "O");
		served.set("policyNo", ordmast.get("policyNo"));
		served.set("paPlan", ordmast.get("planPA"));
		if (served.get("paPlan").charAt(0) == ' '
				|| served.get("paPlan").charAt(0) == '0') {
			served.set("premium", M.addnum(premium.lifePremium(), premium
					.extraLifePremium()));
			served.set("extraPrem", premium.extraLifePremium());
		}
		served.set("expandSpVipRp", premium.expandSP() + " "
				+ premium.expandVIP() + " " + premium.expandRP());
		served.set("effectiveDate", ordmast.get("effectiveDate"));
		served.set("payPeriod", lastedPayPeriod);
		served.set("dueDate", Insure.dueDate(mode, ordmast.get("effectiveDate"),
				lastedPayPeriod));
		served.set("nextDueDate", Insure.nextDueDate(mode, ordmast
				.get("effectiveDate"), lastedPayPeriod));
		served.set("hpmChange", premium.hpmAdjust());
		served.set("unitCode", getUnitCode(ordmast.get("salesID"), ordmast
				.get("branch")));
		served.set("planCode", ordmast.get("planCode"));
		served.set("payment", premium.insuredYear() + "/" + premium.payYear());
		served.set("mode", getModeToPrint(mode));
		served.set("medical", ordmast.get("medical"));
		served.set("class", ordmast.get("class"));
		if (PlanType.isCreditShortPayPlan(ordmast.get("planCode"))) {
			served.set("flagNoCredit", "1");

		}
		served.set("hiv_lapse_flag", getHivFlag());
		served.set("sum", ordmast.get("sum"));
		// A missing name comes back as "", which startSearch treats as status "N".
		served.set("name", getName(ordmast.get("nameID")).trim());
		// Any exception while reading the address or setting the phone leaves all three fields
		// blank. The phone is cut to its first 20 characters.
		try {
			String[] s = getAddress(ordmast.get("contactAddressID"));
			served.set("address1", s[0]);
			served.set("address2", s[1]);
			if(s[2].trim().length()<20)
				served.set("phone", s[2].trim());
			else
				served.set("phone", s[2].trim().substring(0,20));
		} catch (Exception e) {
			served.set("address1", " ");
			served.set("address2", " ");
			served.set("phone", " ");
		}
		served.set("payer", getPayer(ordmast.get("policyNo")));

		Vector tr = premium.rider();

		String line = M.setlen(premium.lifePremium(),9)
				+ M.setlen(premium.extraLifePremium(),6);
		String seq = "1";
		String tempRider = "";
		String loop = "000000000";
		String extraLoop = "000000000";
		// Removes rider lines already stored under this policy and period, so a rebuild does not
		// leave stale sequence lines behind.
		deleteFromBranchRpRider(served.get("policyNo") + served.get("payPeriod"));
		for (int i = 0; i < tr.size(); i++) {
			String[] str = (String[]) tr.elementAt(i);
			// For PA plans, every rider premium is added to premium, and "DD" riders also add
			// their amount to sum. No rider text lines are built.
			if (PlanType.isPAPlan(ordmast.get("planCode"))) {
				if (str[0].compareTo("DD") == 0) {
					served.set("sum", M.addnum(str[3], served.get("sum")));
				}
				served.set("premium", M.addnum(str[1], served.get("premium")));
			} else {
				// Pads one- and two-character codes to three. Each rider then adds the 18
				// characters that the check below reserves: the code plus setlen widths 9 and 6.
				if (str[0].trim().length() == 2) {
					str[0] = str[0] + " ";
				}
				if (str[0].trim().length() == 1) {
					str[0] = str[0] + "  ";
				}

				if (M.match(2, str[0].trim(), 0, M.stou("\u00aa\u00c7"), 0))
					continue;
				// Only riders with these prefixes or a leading 'T', and with a positive premium,
				// are listed in healthMsg. 'T' codes are translated through Insure.riderMapping.
				if ((M.match(2, str[0], 0, M.stou("\u00b5\u00ca"), 0)
						|| M.match(3, str[0], 0, M.stou("\u00b5\u00c3\u00be"), 0) || M
						.match(1, str[0], 0, M.stou("T"), 0))
						&& M.cmps(str[1], "0") > 0) {

					if (str[0].charAt(0) == 'T') {
						if (tempRider.trim().length() == 0) {
							tempRider = Insure.riderMapping(str[0]);
						} else {
							tempRider += "," + Insure.riderMapping(str[0]);
						}
					} else {
						if (tempRider.trim().length() == 0) {
							tempRider = str[0].trim();
						} else {
							tempRider += "," + str[0].trim();
						}
					}

				}
				line += str[0] + M.setlen(str[1],9)
						+ M.setlen(str[2],6);
				loop = M.addnum(loop, str[1]);
				extraLoop = M.addnum(extraLoop, str[2]);
				// a full rider line holds at most 123 characters; start a new sequence
				if (line.length() + 18 > 123) {
					trprider.addElement(seq + line);
					seq = M.inc(seq);
					line = "";
				}

			}
		}
		if (line.trim().length() > 0)
			trprider.addElement(seq + line);
		// Non-PA rider premiums and extras total in loop and extraLoop. They are added to premium,
		// and the extras also to extraPrem; for PA plans both stay zero.
		served.set("premium", M.addnum(loop, served.get("premium")));
		served.set("premium", M.addnum(extraLoop, served.get("premium")));
		served.set("extraPrem", M.addnum(extraLoop, served.get("extraPrem")));
		// long rider lists keep the first four in healthMsg, the rest go to a spare field
		if (tempRider.trim().length() > 15) {
			System.out
					.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"
							+ tempRider + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			String s[] = tempRider.split(",");
			tempRider = s[0] + "+" + s[1] + "+" + s[2] + "+" + s[3];
			String moretemp = "";
			for (int i = 4; i < s.length; i++) {
				moretemp += "+" + s[i];

			}
			System.out
					.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"
							+ tempRider);
			if (served.get("hpmChange").trim().length() == 0) {
				served.set("hpmChange", moretemp);
			} else if (served.get("expandSpVipRp").trim().length() == 0) {
				served.set("expandSpVipRp", moretemp);
			}
		}else if(tempRider.trim().length() > 0){
			String s[] = tempRider.split(",");
			tempRider = s[0];
			for(int i=1;i<s.length;i++){
				tempRider += "+" + s[i];
			}
		}
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + tempRider);
		served.set("healthMsg", tempRider);

	}

	/**
	 * Deletes every rprid row whose rpNo equals the key, scanning forward from the first key at or
	 * after it.
	 */
	private void deleteFromBranchRpRider(String string) {
		for (boolean found = rprid.equalGreat(string); found
				&& string.compareTo(rprid.get("rpNo")) == 0; found = rprid
				.next()) {
			rprid.delete();
		}
	}

	private void deleteFromBranchRpRider() {
		System.out.println("delete branch rprider..............................."
				+ sysdate);

		System.out
				.println("delete branch rprider..............................."
						+ 0);
	}

	/**
	 * Builds the prename abbreviation, the first name, a space and the last name. Returns "" when
	 * the name ID is not found.
	 */
	private String getName(String clientID) {
		if (name.equal(clientID)) {
			return Prename.getAbb(name.get("preName"))+ name.get("firstName") + " "
					+ name.get("lastName");
		}
		return "";
	}

	/**
	 * Defaults to three blanks, so an unknown address also gives a blank phone. Phone keys end in
	 * (char)('0'+1), which is '1'.
	 */
	private String[] getAddress(String contactAddressID) {
		String[] contactAddress = { " ", " ", " " };
		if (address.equal(contactAddressID)) {
			String addr[] = AddressFnc.format2LineAddress(false, address
					.get("address"), address.get("tumbon"), address
					.get("zipCode"));
			contactAddress[0] = addr[0];
			contactAddress[1] = addr[1];
			boolean found = false;
			boolean hasMobile = false;
			// mobile number first, home number only when no mobile exists
			for (found = telephone.equal(contactAddressID + "M"
					+ (char) ('0' + (char) 1)); found
					&& (contactAddressID + "M").compareTo(telephone
							.get("addressID")
							+ telephone.get("phoneType")) == 0; found = telephone.next()) {
				contactAddress[2] = telephone.get("phoneNo");
				hasMobile = true;
			}
			if (!hasMobile) {
				for (found = telephone.equal(contactAddressID + "H"
						+ (char) ('0' + (char) 1)); found
						&& (contactAddressID + "H").compareTo(telephone
								.get("addressID")
								+ telephone.get("phoneType")) == 0; found = telephone.next()) {
					contactAddress[2] = telephone.get("phoneNo");
				}
			}
		}
		return contactAddress;
	}

	/**
	 * Uses indexOf on "13", so relation "1", "3", "13" or an empty value selects the payer name.
	 * Otherwise it falls back to the employer name, then to a single blank.
	 */
	private String getPayer(String policyNo) {
		if (payer.equal(policyNo)) {
			if ("13".indexOf(payer.get("relation")) >= 0) {
				return payer.get("payerName");
			}
		}
		if (employer.equal(policyNo)) {
			return employer.get("employerName");
		}
		return " ";
	}

	/**
	 * Gives "H" for the HIV flag alone, "X" for the lapse flag alone, "M" for both, and a blank
	 * for neither.
	 */
	private String getHivFlag() {
		String hivFlag = " ";
		if (ordmast.get("hivFlag").equals("Y"))
			hivFlag = "H";
		if (ordmast.get("lapseFlag").equals("Y")) {
			if (hivFlag.charAt(0) == 'H')
				hivFlag = "M";
			else
				hivFlag = "X";

		}
		return hivFlag;
	}

	private boolean isTabianOfBranch(String salesID) {
		if (sperson.equal(salesID)) {
			int size = sperson.get("highStrid").length();
			if (size == 10) {
				if (sperson.get("highStrid").charAt(size - 1) == 'C') {
					return true;
				}
			}
		}
		return false;
	}

	private String getDepNo(String salesID) {
		if (sperson.equal(salesID)) {
			return sperson.get("depositNo");
		}
		return "00000";
	}

	/**
	 * Takes eight characters from the parent structure when highStrid starts with 'A', or the
	 * personID otherwise. For example, branch "105", ss "12345678" and depositNo "00042" give
	 * "105[123-4567-8]00042". An unknown salesperson gives "105[000-0000-0]00000".
	 */
	private String getUnitCode(String salesID, String branch) {
		String ss = "00000000";
		String depNo = "00000";
		if (sperson.equal(salesID)) {
			if (sperson.get("highStrid").charAt(0) == 'A') {
				if (sstruct.equal(sperson.get("highStrid")))
					ss = sstruct.get("parentStrid").substring(1, 9);
			} else
				ss = sperson.get("personID");
			depNo = sperson.get("depositNo");
		}
		return branch + "[" + ss.substring(0, 3) + "-" + ss.substring(3, 7)
				+ "-" + ss.substring(7) + "]" + depNo;
	}

	/**
	 * Last instalment number of an insured year for each mode code, used to jump to the end of
	 * kbInsuredYear. An unknown mode falls back to "01".
	 */
	private String getLastPay(String mode) {
		switch (mode.charAt(0)) {
		case '0':
			return "12";
		case '1':
			return "01";
		case '2':
			return "02";
		case '4':
			return "04";
		}
		return "01";
	}

	/**
	 * Maps the mode code to the printed mode value, with "1" for any unlisted code.
	 */
	private String getModeToPrint(String mode) {
		switch (mode.charAt(0)) {
		case '0':
			return "1";
		case '1':
			return "12";
		case '2':
			return "6";
		case '4':
			return "3";
		}
		return "1";
	}

	/**
	 * Only the in-memory ordmast field is changed, to the effective date held by premium.
	 */
	private boolean paPlanReinsured() {
		if (PlanType.isPAPlan(ordmast.get("planCode")) || PlanType.isYRT(ordmast.get("planCode"))) {
			ordmast.set("effectiveDate",premium.effectiveDate());
			return true;
		}

		return false;
	}

	/**
	 * s[1] is read as a receipt count. In modes '1' and '2', any receipt rejects the policy; with
	 * no receipts it passes. Otherwise the due date is checked again from s[0], which also moves
	 * lastedPayPeriod to the period after s[0].
	 */
	private boolean checkReceipt(String policyNo, String payPeriod,
			String mode, String effectiveDate) {

		String[] s = receipt.getReservedRp(orp, policyNo, payPeriod);
		if ((mode.charAt(0) == '1' || mode.charAt(0) == '2')
				&& M.ctoi(s[1]) >= 1) {
			return false;
		}
		if( M.ctoi(s[1]) ==0)
			return true;
		if(!checkDueDate(effectiveDate, mode, s[0])) return false;
		return true;
	}

	/**
	 * A due date on or after today always passes. Otherwise, status outside "BF" on a plan that is
	 * neither PA nor YRT allows 120 days overdue, and the rest allow 31. For example, 45 days
	 * overdue passes an ordinary plan but fails a PA plan.
	 */
	private boolean checkLapse(String dueDate, String status, String planPA, String planCode) {
		if(dueDate.compareTo(sysdate)>= 0) return true;
		int diff = DateInfo.calDay(dueDate, sysdate, new byte[3], new byte[3]);
		System.out.println("in check Lapse ..............diff--->" + diff);
		if (("BF".indexOf(status) < 0) && !PlanType.isPAPlan(planCode) && !PlanType.isYRT(planCode)) {
			if (diff > 120)
				return false;
		}else{
			if (diff > 31)
				return false;
		}

		return true;
	}

	/**
	 * When the given mode differs from the master's, the period restarts at instalment "01" of its
	 * year. The next period becomes lastedPayPeriod and its due date is stored in ordmast. The
	 * check passes when the run month is not earlier than the first six characters of that due
	 * date.
	 */
	private boolean checkDueDate(String effectiveDate, String mode,
			String payPeriod) {

		if (!mode.equals(ordmast.get("mode"))) {
			payPeriod = payPeriod.substring(0, 2) + "01";
		}
		String nextPay = Insure.nextPayPeriod(payPeriod, mode);
		lastedPayPeriod = nextPay;
		String dueDate = Insure.dueDate(mode, effectiveDate, nextPay);
		ordmast.set("dueDate", dueDate);
		
		System.out.println("in module checkDueDate  :" + dueDate + "---month---" + month);
		if (M.cmps(month, dueDate.substring(0, 6)) >= 0)
			return true;
		return false;
	}

	/**
	 * Each test uses String.indexOf, so a value passes or fails if it appears anywhere in the
	 * listed letters. The plan must also be NC, ND or an Islam plan.
	 */
	private boolean checkStatus(String stat1, String stat2, String remark) {
		if ("ABIFLJO".indexOf(stat1) < 0)
			return false;
		if ("XD".indexOf(stat2) >= 0)
			return false;
		if ("JO".indexOf(remark) >= 0)
			return false;

		if (!policyPlan(ordmast.get("planCode")))
			return false;

		return true;
	}

	private boolean policyPlan(String planCode) {
		if (planCode.equals("NC") || planCode.equals("ND")
				|| PlanType.isIslamPlan(planCode)) {
			return true;
		}
		return false;
	}

	/**
	 * Concatenated rider text written by the most recent getPayPeriod or nextPayPeriod call, and
	 * returned by getRider.
	 */
	String trider = "";

	/**
	 * Needs premium to exist and mode to be current, which the four-argument nextPayPeriod sets
	 * up. It builds the record and writes its rider lines, but does not insert the served record;
	 * it returns a copy of it.
	 */
	@Override
	public Record getPayPeriod(String policyNo, String payPeriod)
			throws Exception {
		trider = "";
		lastedPayPeriod = payPeriod;
		System.out.println("in get payPeriod .......--------------------------------------------------------"
				+ payPeriod);
		premium.premiumMaster(policyNo, lastedPayPeriod);
		System.out.println("premium----------------"
				+ premium.lifePremium());
		ordmast.equal(policyNo);
		paPlanReinsured();
		System.out.println("premium----------------"
				+ premium.lifePremium());
		setDataToRpServed();
		System.out.println("premium----------------"
				+ premium.lifePremium());
		String string = "";
		for (int i = 0; i < trprider.size()
				&& M.cmps(served.get("premium"), "0") > 0; i++) {
			string = (String) trprider.elementAt(i);

			rprid.set("rpNo", served.get("policyNo") + served.get("payPeriod"));
			rprid.set("seqNo", string.substring(0, 1));
			rprid.set("riderText", string.substring(1));
			// The fields are copied before equal, because the lookup repositions rprid. An
			// existing row with the same rpNo and seqNo is deleted, then the copy is inserted, so
			// a repeat call replaces the line.
			Record rp = rprid.copy();
			if (rprid.equal(rp.get("rpNo") + rp.get("seqNo"))) {
				rprid.delete();
			}
			if (!rprid.insert(rp)) {
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 rprider ")
						+ ordmast.get("policyNo")
						+ " iserror =" + M.itoc(rprid.lastError()));
			}
			trider += rprid.get("riderText");
		}
		return served.copy();
	}

	@Override
	public String getRider() {
		return trider;
	}

	/**
	 * Builds the record from caller-supplied premium and extra premium, with blanks in place of
	 * the rider-derived fields and no healthMsg.
	 */
	private void setDataToRpServed(String premium, String extraPremium,
			String effectiveDate) throws Exception {
		served.set(' ');
		served.set("branch", ordmast.get("branch"));
		served.set("rpFlag", "0");
		served.set("agent", getDepNo(ordmast.get("salesID")));
		served.set("typeOfPolicy", "O");
		served.set("policyNo", ordmast.get("policyNo"));
		served.set("premium", premium);
		served.set("extraPrem", extraPremium);
		served.set("expandSpVipRp", " ");
		served.set("effectiveDate", effectiveDate);
		served.set("payPeriod", lastedPayPeriod);
		served.set("dueDate", Insure.dueDate(mode, ordmast.get("effectiveDate"),
				lastedPayPeriod));
		served.set("nextDueDate", Insure.nextDueDate(mode, ordmast
				.get("effectiveDate"), lastedPayPeriod));
		served.set("hpmChange", " ");
		served.set("unitCode", getUnitCode(ordmast.get("salesID"), ordmast
				.get("branch")));
		served.set("planCode", ordmast.get("planCode"));
		served.set("payment", this.premium.insuredYear() + "/" + this.premium.payYear());
		served.set("mode", getModeToPrint(mode));
		if (PlanType.isCreditShortPayPlan(ordmast.get("planCode"))) {
			served.set("flagNoCredit", "1");

		}
		served.set("hiv_lapse_flag", getHivFlag());
		served.set("sum", ordmast.get("sum"));
		served.set("name", getName(ordmast.get("nameID")));
		String[] s = getAddress(ordmast.get("contactAddressID"));
		served.set("address1", s[0]);
		served.set("address2", s[1]);
		if(s[2].trim().length()<20)
			served.set("phone", s[2].trim());
		else
			served.set("phone", s[2].trim().substring(0,20));
		served.set("paPlan", ordmast.get("planPA"));
		served.set("payer", getPayer(ordmast.get("policyNo")));

	}

	@Override
	public Vector nextPayPeriod(String policyNo, String payPeriod, String mode,
			String effectiveDate, String premium, String extraPremium, String sum,
			Vector allrider) throws Exception {
		return nextPayPeriod(policyNo, payPeriod, mode, effectiveDate, premium,
				extraPremium, sum, allrider, "N");
	}

	/**
	 * Overrides sum, mode and effectiveDate on the in-memory master record with the caller's
	 * values. The caller's rider lines are stored with seqNo 1, 2 and so on, the sequence numbers
	 * converted by M.itoc, replacing existing ones. It returns a one-element vector.
	 */
	@Override
	public Vector nextPayPeriod(String policyNo, String payPeriod,
			String mode, String effectiveDate, String premium,
			String extraPremium, String sum, Vector allrider, String payRider)
			throws Exception {
		trider = "";
		lastedPayPeriod = payPeriod;
		this.premium = new ReceiptMasterPremium(policyNo, payPeriod);
		System.out
				.println("??????????????????????????????????????????????????????????????????????????????????????????????????????????");
		System.out.println("premium CLass=======" + this.premium
				+ "+++++++++++++++++++" + payPeriod);
		this.premium.premiumMaster(policyNo, payPeriod);

		ordmast.equal(policyNo);
		ordmast.set("sum", sum);
		ordmast.set("mode", mode);
		ordmast.set("effectiveDate", effectiveDate);
		this.mode = mode;
		paPlanReinsured();
		System.out.println("premium--------------------------" + premium);
		setDataToRpServed(premium, extraPremium, effectiveDate);
		System.out.println("EXTRA premium--------------------------"
				+ extraPremium);
		for (int i = 0; i < allrider.size(); i++) {
			String string = (String) allrider.elementAt(i);

			rprid.set("rpNo", served.get("policyNo") + served.get("payPeriod"));
			rprid.set("seqNo", M.itoc(i + 1));
			System.out.println("---------********------riderText-length = "
					+ string.trim().length());
			rprid.set("riderText", string);
			Record rp = rprid.copy();
			if (rprid.equal(rp.get("rpNo") + rp.get("seqNo")))
				rprid.delete();
			if (!rprid.insert(rp)) {
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 rprider ")
						+ ordmast.get("policyNo")
						+ " iserror =" + M.itoc(rprid.lastError()));
			}
			trider += rprid.get("riderText");
		}

		Vector rpserv = new Vector();
		rpserv.addElement(served.copy());

		return rpserv;
	}

	@Override
	public Vector nextPayPeriod(String policyNo, String payPeriod,
			String okRes) throws Exception {
		return nextPayPeriod(policyNo, payPeriod, okRes, false);
	}

	/**
	 * okRes gives the number of records, and zero returns an empty vector. mode falls back to "1"
	 * when the policy is not in ordmast. When flagPayPeriod is true, the first record uses
	 * payPeriod itself; every later record steps one period. After a KB year jump, the first
	 * record always steps.
	 */
	@Override
	public Vector nextPayPeriod(String policyNo, String payPeriod,
			String okRes, boolean flagPayPeriod) throws Exception {
		Vector allRp = new Vector();
		if (M.ctoi(okRes) == 0)
			return allRp;
		mode = "1";
		if (ordmast.equal(policyNo)) {
			mode = ordmast.get("mode");
		}
		System.out.println("noOfReceipt..................................................."
				+ okRes + " " + payPeriod);
		premium = new ReceiptMasterPremium(policyNo, payPeriod);
		premium.premiumMaster(policyNo, payPeriod);
		String kbY = premium.kbInsuredYear();
		System.out.println("kbY---------" + kbY);
		if (premium.kbInsuredYear().compareTo(payPeriod.substring(0, 2)) > 0) {
			payPeriod = premium.kbInsuredYear() + getLastPay(mode);
			flagPayPeriod = false;
		}
		System.out
				.println("after first CalcuratePremium..............................................."
						+ flagPayPeriod);
		System.out
				.println("tvrp size ..................................................."
						+ allRp.size());
		for (int i = 0; i < M.ctoi(okRes); i++) {
			if (!flagPayPeriod || i > 0) {
				payPeriod = Insure.nextPayPeriod(payPeriod, mode);
			}
			System.out
					.println("in loop for ..................................................."
							+ okRes + " " + payPeriod);
			allRp.addElement(getPayPeriod(policyNo, payPeriod));
			// setDataToRpServed appends to trprider without clearing it, so it is emptied after
			// each period.
			trprider.removeAllElements();
		}
		return allRp;
	}

	/**
	 * The arguments are month, start policy, branch and end policy. The statics are assigned
	 * before construction because the constructor runs the whole search. One argument starts at
	 * "00000000", and any other argument count exits with 99.
	 */
	public static void main(String[] av) throws Exception {
		if(av.length==1){
			new TakafulRpReserved(av[0], "00000000");
		}else if (av.length == 2) {
			new TakafulRpReserved(av[0], av[1]);
		} else if (av.length == 3) {
			reservedBranch = av[2];
			new TakafulRpReserved(av[0], av[1]);
		} else if (av.length == 4) {
			reservedBranch = av[2];
			endPolicy = av[3];
			new TakafulRpReserved(av[0], av[1]);
		} else {
			System.out
					.println("Usage : TakafulRpReserved  month <policyNo> <branch>");
			System.exit(99);
		}
		System.exit(0);

	}

}
