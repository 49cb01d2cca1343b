/*
 * Builds monthly premium-due warning records for ordinary (ordmast) and whole-life (whlmast)
 * policies. Each constructor except the month-only one walks the masters from a start key. For
 * each policy whose next due date falls in the target month or the month before, it fills one
 * shared warn record with premium, plan, benefit and loan figures. It then writes that record,
 * with name and address records, into month-suffixed receipt files, unless the previous month's
 * warn file already holds the same policy and pay period. buildOnlyForPrint assembles one policy's
 * warning into a Vector for printing, without inserting a warn record. The warn, ordmast and
 * whlmast cursors and the dueDate, lastedPayPeriod and mode fields are shared, and helper checks
 * overwrite them. Errors from the remote benefit and loan services are logged to the builderr
 * file.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;
import insure.TLPlan;

import java.util.Vector;

import layout.newwarn.Rwarnpoltemp;

import manit.Layout;
import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;
import utility.rteutility.LocalTask;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

/**
 * Holds open cursors on the policy, person, sales and receipt files. openFile must run in a
 * constructor before any scan or print build uses them.
 */
public class WarnOrdPolicyByMail {
	Mrecord ordmast;
	Mrecord whlmast;
	Mrecord name;
	Mrecord address;
	Mrecord remark;
	Mrecord telephone;
	Mrecord mstperson;
	MasterReceipt receipt;
	ReceiptMasterPremium premium;
	String month;
	String prevMonth;
	Mrecord sperson;
	Mrecord sstruct;
	Mrecord payer;
	Mrecord employer;
	Mrecord rider;
	/**
	 * Current-month output record. It is reset with set('0') for each policy and filled field by
	 * field before insert, or copied into a print layout.
	 */
	Mrecord warn;
	/**
	 * Previous month's warn file. A policy whose key, policyNo followed by the pay period, is
	 * found here is not inserted again.
	 */
	Mrecord prevwarn;
	Mrecord wname;
	Mrecord waddress;
	/**
	 * Error log that gets one record per positive non-success status from the benefit or loan
	 * service.
	 */
	Mrecord warnerr;
	int counti = 0;
	/**
	 * Pay period being warned about. checkDueDate, checkWhlDueDate and the mature branches
	 * overwrite it, and later steps read it.
	 */
	String lastedPayPeriod;
	/**
	 * Static, so a branch set by the four-argument constructor or by main stays for later
	 * instances in the same JVM. The value 000 means no branch filter.
	 */
	static String reservedBranch = "000";
	/**
	 * Static. 99999999 means no upper bound, and it also makes the constructors run the whole-life
	 * scan after the ordinary one.
	 */
	static String endPolicy = "99999999";
	String sysdate = "";

	/**
	 * Runs a full ordinary build from psPolicyNo to the end of ordmast. It then runs the
	 * whole-life scan from its first key, unless an end policy is already set statically.
	 */
	public WarnOrdPolicyByMail(String pmonth, String psPolicyNo) throws Exception {

		this.month = pmonth;
		// Day 01 is appended so previousMonth receives a full eight-character date; only the
		// year-month part of the result is kept.
		this.prevMonth = DateInfo.previousMonth(pmonth + "01").substring(0, 6);

		sysdate = DateInfo.sysDate();
		// prevMonth must be set before this call, because openFile opens the previous-month warn
		// file only when prevMonth is not 000000.
		openFile();

		startSearch(psPolicyNo);

		if (endPolicy.compareTo("99999999") == 0)
			searchWhl("00000000");
	}

	/**
	 * Like the two-argument form, but endPolicy is assigned before startSearch so the ordinary
	 * scan stops after that policy. Only 99999999 lets the whole-life scan follow.
	 */
	public WarnOrdPolicyByMail(String pmonth, String psPolicyNo, String peEndPolicy) throws Exception {

		this.month = pmonth;
		this.prevMonth = DateInfo.previousMonth(pmonth + "01").substring(0, 6);
		sysdate = DateInfo.sysDate();
		openFile();
		endPolicy = peEndPolicy;
		startSearch(psPolicyNo);
		if (endPolicy.compareTo("99999999") == 0)
			searchWhl("00000000");
	}

	boolean flagTest = false;

	public void setTest() {
		flagTest = true;
	}

	/**
	 * Limits the ordinary scan to one branch: startSearch switches ordmast to index 2 and prefixes
	 * the branch to the start key. This form does not run the whole-life scan.
	 */
	public WarnOrdPolicyByMail(String pmonth, String psPolicyNo, String peEndPolicy, String branch)
			throws Exception {
		this.month = pmonth;
		this.sysdate = DateInfo.sysDate();
		flagTest = true;
		openFile();
		endPolicy = peEndPolicy;
		reservedBranch = branch;
		this.prevMonth = DateInfo.previousMonth(pmonth + "01").substring(0, 6);
		startSearch(psPolicyNo);
	}

	/**
	 * Opens the files with prevMonth 000000, so prevwarn is not opened and no scan runs. The
	 * instance is left for callers of buildOnlyForPrint, which never reads prevwarn.
	 */
	public WarnOrdPolicyByMail(String pmonth) throws Exception {
		this.month = pmonth;
		this.sysdate = DateInfo.sysDate();
		this.prevMonth = "000000";
		openFile();
	}

	/**
	 * Opens the master and reference files with CFile.opens, and the month-suffixed receipt
	 * outputs with openbuild. For month 202403, for example, the output file is
	 * warn_warnopol202403@receipt.
	 */
	private void openFile() throws Exception {

		ordmast = CFile.opens("ordmast@mstpolicy");
		whlmast = CFile.opens("whlmast@mstpolicy");
		rider = CFile.opens("rider@mstpolicy");
		name = CFile.opens("name@mstperson");
		address = CFile.opens("address@mstperson");
		telephone = CFile.opens("telephone@mstperson");
		remark = CFile.opens("remark@mstpolicy");
		mstperson = CFile.opens("person@mstperson");
		sperson = CFile.opens("person@sales");
		sstruct = CFile.opens("struct@sales");
		payer = CFile.opens("payer@mstperson");
		employer = CFile.opens("employer@mstperson");

		if (prevMonth.compareTo("000000") != 0) {
			warn = CFile.openbuild("warn_warnopol" + month + "@receipt");
			waddress = CFile.openbuild("warn_address" + month + "@receipt");
			wname = CFile.openbuild("warn_nameord" + month + "@receipt");
			prevwarn = CFile.opens("warn_warnopol" + prevMonth + "@receipt");
			warnerr = CFile.openbuild("warn_builderr" + month + "@receipt");
			// The equal lookups in the scans pass policyNo followed by the pay period as the key.
			prevwarn.start(1);
		} else {
			warn = CFile.openbuild("warn_warnopol" + month + "@receipt");
			waddress = CFile.openbuild("warn_address" + month + "@receipt");
			wname = CFile.openbuild("warn_nameord" + month + "@receipt");
			warnerr = CFile.openbuild("warn_builderr" + month + "@receipt");
		}
		receipt = new MasterReceipt();

	}

	/**
	 * Finds the name record by the given key, then the person record by that name's personID, and
	 * returns the birth date. Callers pass a nameID here. Returns 00000000 when either lookup
	 * misses.
	 */
	private String getBirthDate(String policyNo) {

		if (name.equal(policyNo)) {
			if (mstperson.equal(name.get("personID"))) {
				return mstperson.get("birthDate"); 
			}
		}
		return "00000000";
	}

	/**
	 * Asks the remote CheckPayBenefit service for the policy's benefit payments and reduces them
	 * to four strings: flag, year and amount for the due month, and a running total. A negative
	 * status throws with the service message. Status 2 returns the defaults. Any other positive
	 * status is logged to warnerr and yields a one-element array starting with x, which callers
	 * test. Status 0 parses the Vector of entries.
	 */
	private String[] getCondPay(String policyNo, String payPeriod, String dueDate) throws Exception {
		Object obj = null;
		// Defaults are a blank flag, year 00 and zero amounts, so a caller sees neither D nor P in
		// the flag.
		String conPay[] = { " ", "00", "000000000", "000000000"};

		Result res = PublicRte.getResult("blservice", "rte.bl.service.benefit.CheckPayBenefit", new String[] { "O", policyNo,
				payPeriod, dueDate, "N" });
		System.out.println("result from CheckPayBenefit........" + res.status());
		if (res.status() < 0) {
			throw new Exception((String) res.value());
		} else if (res.status() == 2) {
				return conPay;
		} else if (res.status() > 0) {
			warnerr.set("policyNo", policyNo);
			warnerr.set("calDate", DateInfo.sysDate());
			warnerr.set("calTime", M.systime());
			warnerr.set("errorFrom", "P");
			warnerr.set("errorStatus", M.itoc(res.status()));
			if (res.value() != null && res.value() instanceof String) {
				warnerr.set("errorMsg", ((String) res.value()));
			}
			warnerr.insert();
			return new String[]{"x"};
		} else {

			Vector vecDiv = (Vector) res.value();
			if (vecDiv.size() == 0)
				return conPay;// no condpay

			// The last entry supplies the flag. Its year and amount (indexes 1 and 3) count only
			// when its date at index 2 is in the same month as the due date. For example, 20240315
			// against a due date of 20240328 matches on 202403.
			String[] dVal = (String[]) vecDiv.elementAt(vecDiv.size() - 1);

			conPay[0] = dVal[0];

			System.out.println("receiveDate==============" + dueDate + "  " + dVal[2]);
			if (dVal[2].substring(0, 6).compareTo(dueDate.substring(0, 6)) == 0) {// add to current
				conPay[1] = dVal[1];
				conPay[2] = dVal[3];
			}
			// add to cumulate condPay

			conPay[3] = M.addnum(conPay[3], dVal[3]);
			conPay[3] = M.addnum(conPay[3], dVal[4]);

			for (int i = 0; i < vecDiv.size() - 1; i++) {

				String[] div2 = (String[]) vecDiv.elementAt(i);
				conPay[3] = M.addnum(conPay[3], div2[3]);
				conPay[3] = M.addnum(conPay[3], div2[4]);

			}

		}

		return conPay;

	}

	/**
	 * Calls the remote CalReturnLoan service. Type is O from the ordinary paths and W from the
	 * whole-life paths. On success the array holds the loan at index 0 and its interest at index
	 * 1. A negative status throws, and a positive one is logged with errorFrom L and returns a
	 * single x entry.
	 */
	private String[] getLoan(String type, String policyNo, String dueDate) throws Exception {

		String[] loan = null;
		Result res = PublicRte.getResult("blservice", "rte.bl.service.loan.CalReturnLoan", new String[] { type, policyNo,
				dueDate });

		System.out.println("result from CanReturnLoan........" + res.status());

		if (res.status() < 0)
			throw new Exception((String) res.value());
		else if (res.status() > 0) {

			warnerr.set("policyNo", policyNo);
			warnerr.set("calDate", DateInfo.sysDate());
			warnerr.set("calTime", M.systime());
			warnerr.set("errorFrom", "L");
			warnerr.set("errorStatus", M.itoc(res.status()));
			if (res.value() != null && res.value() instanceof String) {
				warnerr.set("errorMsg", ((String) res.value()));
			}
			warnerr.insert();
			return new String[]{"x"};
		} else {
			loan = (String[]) res.value();
		}
		return loan;
	}

	/**
	 * Print form with an empty code: the result carries raw record bytes for warn, name and
	 * address.
	 */
	Vector buildOnlyForPrint(String key, String duedate) throws Exception {
		return buildOnlyForPrint(key, duedate, "");
	}

	/**
	 * Builds one policy's warning without inserting a warn record. It tries ordmast first, then
	 * whlmast. With an empty code the Vector holds the warn-layout bytes, name bytes and address
	 * bytes. With a code it holds field names, field lengths, record bytes, the name, the address
	 * array and strpaybank, plus the payer for whole-life. It stays empty when the key is in
	 * neither master, or when an ordinary policy has neither a premium nor a benefit part.
	 */
	Vector buildOnlyForPrint(String key, String duedate, String code) throws Exception {
		// The duedate argument is used as the pay period; the real due date is derived from it
		// with Insure.dueDate below.
		lastedPayPeriod = duedate;
		Vector ret = new Vector();
		byte[] ddd = null;
		// These flags are fields shared with startSearch, so they are cleared before this policy
		// is judged.
		insertP = false;
		insertS = false;

		if (ordmast.equal(key)) {
			warn.set('0');
			warn.set("month", sysdate.substring(2));
			warn.set("policyNo", ordmast.get("policyNo"));
			warn.set("branch", ordmast.get("branch"));
			warn.set("hpmChange", " ");
			warn.set("plan", " ");
			warn.set("expandVIP", " ");
			warn.set("flag", " ");
			warn.set("effectiveDate", ordmast.get("effectiveDate"));
			// A new premium object is built for this policy, and premiumMaster loads its figures
			// for the requested period before netPremium is read.
			premium = new ReceiptMasterPremium(ordmast.get("policyNo"), ordmast.get("payPeriod"));
			premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
			String tpremium = premium.netPremium();
			dueDate = Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"), lastedPayPeriod);
			mode = ordmast.get("mode");
			TLPlan plan = PlanSpec.getPlan(ordmast.get("planCode"));
			System.out.println("tpremium-----------------------" + tpremium);
			// The premium part is filled only for a positive net premium and a plan that
			// policyPlan accepts, which excludes 48, 49 and codes starting with Z.
			if ((M.cmps(tpremium, "0") > 0) && policyPlan(ordmast.get("planCode"))) {

				warn.set("payPeriod", lastedPayPeriod);
				warn.set("dueDate", dueDate);
				warn.set("premium", M.setlen(tpremium, 9));
				warn.set("unitCode", getUnitCode(ordmast.get("salesID"), ordmast.get("branch")));
				warn.set("plan", getPlanToPrint(plan));
				warn.set("insureYear", premium.insuredYear());
				warn.set("payYear", premium.payYear());
				warn.set("mode", getModeToPrint(mode));
				insertP = true;

				// PA plans have a planPA that starts with neither a blank nor 0. paPlanReinsured
				// replaces the ordmast effective date, so it is copied into warn again. DD rider
				// amounts are summed into expandVIP, and year takes the first two characters of
				// the pay period.
				if (ordmast.get("planPA").charAt(0) != ' ' && ordmast.get("planPA").charAt(0) != '0') {
					paPlanReinsured();
					warn.set("effectiveDate", ordmast.get("effectiveDate"));
					Vector vector = premium.rider();
					String expand = "000000000";
					for (int ir = 0; ir < vector.size(); ir++) {
						String[] riders = (String[]) vector.elementAt(ir);
						if (riders[0].compareTo("DD") == 0) {
							expand = M.addnum(riders[3], expand);
						}
					}
					String yyyy = warn.get("payPeriod").substring(0, 2);
					warn.set("expandVIP", expand);
					warn.set("year", yyyy);
				} else { //Expand not for PA
					warn.set("expandVIP", premium.expandSP() + " " + premium.expandVIP() + " " + premium.expandRP());
					warn.set("hpmChange", premium.hpmAdjust());
				}
			}
			// Check mature
			if (ordmast.get("planPA").charAt(0) == ' ' || ordmast.get("planPA").charAt(0) == '0') {
				// The non-PA branch computes the maturity date from the endowment years and the
				// insured's birth date, found through nameID.
				String maturDate = Insure.matureDate(ordmast.get("effectiveDate"), plan.endowmentYear(ordmast.get("insuredAge")), plan.code(),
						getBirthDate(ordmast.get("nameID")));
				// While the policy has not matured by this month, the current policy year is
				// derived. For month 202403 and an effective date in 2019, the difference 5 is
				// padded to 05 and incremented to 06, giving pay period 0601.
				if (maturDate.substring(0, 6).compareTo(month) > 0) { 
					String matureDay = M.inc(M.setlen(M.subnum(month.substring(0, 4), ordmast.get("effectiveDate")
							.substring(0, 4)), 2));
					String tmpPayPeriod = matureDay + "01";
					// This pay period is used only when no premium part was set, so a
					// premium-based period is never overwritten.
					if (!insertP) {
						lastedPayPeriod = tmpPayPeriod;
						warn.set("payPeriod", tmpPayPeriod);

						// modes above 4 are treated as yearly
						if (M.ctoi(ordmast.get("mode")) > 4)ordmast.set("mode", "1");
						
						warn.set("dueDate", Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"), lastedPayPeriod));
						dueDate = warn.get("dueDate");
					}
				}// end check mature

				// A service error here just leaves the flag blank. The build goes on, where
				// startSearch would skip the policy.
				String[] cond = getCondPay(key, ordmast.get("payPeriod"), warn.get("dueDate"));
				if (cond[0].charAt(0) == 'x') {
					warn.set("flag", " ");
				} else {
					warn.set("flag", cond[0]);
					if (cond[0].charAt(0) == 'D') {
						warn.set("divYear", cond[1]);
						warn.set("divMoney", M.setlen(M.addnum(cond[2], "0", 0), 8));
						warn.set("divTot", M.setlen(M.addnum(cond[3], "0", 0), 9));
						insertS = true;
					} else if (cond[0].charAt(0) == 'P') {
						warn.set("year", cond[1]);
						warn.set("money", M.setlen(M.addnum(cond[2], "0", 0), 8));
						warn.set("tot_money", M.setlen(M.addnum(cond[3], "0", 0), 9));
						insertS = true;
					}
				}
			}

			// Loan figures, address and type code are produced only when a premium or benefit part
			// exists.
			if (insertS || insertP) {
				String[] loan = getLoan("O", key, warn.get("dueDate"));

				if (loan[0].charAt(0) != 'x') {
					warn.set("loan", M.setlen(loan[0], 8));
					warn.set("int_loan", M.setlen(M.undot(loan[1]), 7));
				}

				if (code.trim().length() == 0) {
					// getAddressToPrint goes through getAddress, which stores the contact zip code
					// into warn; itisBangkokZone reads that zip just below.
					ddd = getAddressToPrint(ordmast.get("policyNo"), ordmast.get("contactAddressID"));
				}

				// Type code ladder: a zero premium gives 8 or 7, a takaful plan b or a, a plan
				// that cannot use a credit card 4 or 3, and anything else 2 or 1. Within each pair
				// the first code applies when itisBangkokZone holds.
				if (M.cmps(warn.get("premium"), "0") == 0) {
					if (itisBangkokZone(warn.get("zipCode")))
						warn.set("typeOfPol", "8");
					else
						warn.set("typeOfPol", "7");
				} else if (isTakaful(ordmast.get("planCode"))) {
					if (itisBangkokZone(warn.get("zipCode")))
						warn.set("typeOfPol", "b");
					else
						warn.set("typeOfPol", "a");
				} else if (!useCreditCard(ordmast.get("planCode"), warn.get("payPeriod"))) {
					if (itisBangkokZone(warn.get("zipCode")))
						warn.set("typeOfPol", "4");
					else
						warn.set("typeOfPol", "3");
				} else {
					if (itisBangkokZone(warn.get("zipCode")))
						warn.set("typeOfPol", "2");
					else
						warn.set("typeOfPol", "1");
				}

				// Copies every field of the print layout by name from warn, except index 1 and the
				// last index. At index 1 the type code is remapped: a zero premium turns 1, 3, 5,
				// 7 or a into c and anything else into d, and a premium under 1000 turns 7 into 3
				// and 8 into 4.
				Record sss = new Rwarnpoltemp();
				String fff[] = sss.layout().fieldName();
				for (int i = 0; i < fff.length; i++) {
					if(i==1||i==fff.length-1){
							if (i == 1) {
							sss.set("typeOfPol", warn.get("typeOfPol"));
							if (M.cmps(warn.get("premium"), "0") == 0) {
								if ("1357a".indexOf(warn.get("typeOfPol")) >= 0) {
									sss.set("typeOfPol", "c");
								} else {
									sss.set("typeOfPol", "d");
								}
							} else if (M.cmps(warn.get("premium"), "1000") < 0) {
								if(sss.get("typeOfPol").charAt(0)=='7'){
									sss.set("typeOfPol", "3");
								}else if(sss.get("typeOfPol").charAt(0)=='8'){
									sss.set("typeOfPol", "4");
								}
							}
						} 
					}else {
						sss.set(fff[i], warn.get(fff[i]));
						continue;
					}

				}
				// getType maps the letter codes back to digits and applies the credit check. For
				// example, zero premium in the Bangkok zone goes 8, then d, then 8.
				sss.set("typeOfPol",
						getType(sss.get("typeOfPol"), ordmast.get("planCode").trim(), sss.get("effectiveDate"), sss
								.get("payPeriod")));
				int st = 0;
				System.out.println("...................in rte................." + sss.get("policyNo") + "   " + code);
				// Without a code, bankPolicy writes the bank or credit warn records; with a code,
				// bankPolicyForMail only fills strpaybank.
				if (code.trim().length() == 0) {
					st = bankPolicy(sss.get("policyNo"), sss.get("dueDate"));
				} else {
					st = bankPolicyForMail(sss.get("policyNo"), sss.get("dueDate"), code, sss.get("payPeriod"), ordmast
							.get("planCode"));
				}

				// A bank or credit payer moves odd codes 1, 3, 5 or 7 to 3 and even codes 2, 4, 6
				// or 8 to 4.
				if (st == 1) {
					if ("1357".indexOf(sss.get("typeOfPol")) >= 0) {
						sss.set("typeOfPol", "3");
					} else if ("2468".indexOf(sss.get("typeOfPol")) >= 0) {
						sss.set("typeOfPol", "4");
					}
				}
				sss.set("zipCode", sysdate);
				sss.set("running", "00000");
				sss.set("printDate", "00000000");
				if (code.trim().length() == 0) {
					ret.addElement(sss.getBytes());
					ret.addElement(getNameToPrint(ordmast.get("policyNo"), ordmast.get("nameID")));
					ret.addElement(ddd);
				} else {
					// Field names and lengths are sent with the bytes so the receiver can cut the
					// record into fields.
					Layout layout = sss.layout();
					String[] lname = layout.fieldName();
					int[] len = new int[lname.length];
					for (int i = 0; i < len.length; i++)
						len[i] = layout.length(lname[i]);
					ret.addElement(lname);
					ret.addElement(len);
					ret.addElement(sss.getBytes());
					ret.addElement(getName(ordmast.get("nameID")));
					ret.addElement(getAddress(ordmast.get("contactAddressID")));
					ret.addElement(strpaybank);
				}
			}//end insertP ||  insertS

		} else if (whlmast.equal(key)) {
			// For whole-life, the period to warn about is the one after the master's payPeriod for
			// its mode, and the due date is counted from the effective date.
			lastedPayPeriod = whlmast.get("payPeriod");
			mode = whlmast.get("mode");
			lastedPayPeriod = Insure.nextPayPeriod(lastedPayPeriod, mode);
			dueDate = Insure.dueDate(mode, whlmast.get("effectiveDate"), lastedPayPeriod);

			warn.set('0');
			warn.set("month", sysdate.substring(2));
			warn.set("policyNo", whlmast.get("policyNo"));
			warn.set("branch", whlmast.get("branch"));
			warn.set("hpmChange", " ");
			warn.set("plan", " ");
			warn.set("expandVIP", " ");
			warn.set("flag", " ");
			byte[] nameToPrint = getNameToPrint(whlmast.get("policyNo"), whlmast.get("nameID"));
			warn.set("effectiveDate", whlmast.get("effectiveDate"));
			warn.set("payPeriod", lastedPayPeriod);
			warn.set("dueDate", dueDate);
			warn.set("premium", M.setlen(whlmast.get("lifePremium"), 9));
			warn.set("unitCode", getUnitCode(whlmast.get("salesID"), whlmast.get("branch")));

			// Stops with an exception when the next period starts a year beyond the plan's paying
			// years (see periodOfMature).
			if (periodOfMature(lastedPayPeriod)) {
				throw new Exception(M.stou("\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cd\u00d2\u00a8\u00e4\u00c1\u00e8\u00b5\u00e9\u00cd\u00a7\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00e1\u00c5\u00e9\u00c7"));
			}

			TLPlan plan = PlanSpec.getPlan(whlmast.get("planCode"));
			warn.set("plan", getPlanToPrint(plan));
			warn.set("insureYear", plan.endowmentYear(whlmast.get("insuredAge")));
			warn.set("payYear", plan.payYear(whlmast.get("insuredAge")));
			warn.set("mode", getModeToPrint(mode));

			if (code.trim().length() == 0) {
				ddd = getAddressToPrint(whlmast.get("policyNo"), whlmast.get("contactAddressID"));
			}

			Record sss = new Rwarnpoltemp();
			String fff[] = sss.layout().fieldName();
			// Whole-life copies every field except index 1 and the last, and sets the type code
			// only from the zone: 2 for Bangkok, otherwise 1.
			for (int i = 0; i < fff.length; i++) {
				if (i == 1 || i == fff.length - 1) {
					if (itisBangkokZone(warn.get("zipCode"))) {
						sss.set("typeOfPol", "2");
					} else {
						sss.set("typeOfPol", "1");
					}
				} else {
					sss.set(fff[i], warn.get(fff[i]));
					continue;
				}
			}

			// Here the loan is written on the print record itself, after the copy from warn.
			String[] loan = getLoan("W", key, dueDate);

			if (loan[0].charAt(0) != 'x') {
				sss.set("loan", M.setlen(loan[0], 8));
				sss.set("int_loan", M.setlen(M.undot(loan[1]), 7));
			}

			sss.set("running", "00000");
			sss.set("printDate", "00000000");

			int st = 0;

			if (code.trim().length() == 0) {
				st = bankPolicy(sss.get("policyNo"), sss.get("dueDate"));
			} else {
				st = bankPolicyForMail(sss.get("policyNo"), sss.get("dueDate"), code, sss.get("payPeriod"), whlmast
						.get("planCode"));
			}

			if (st == 1) {
				if ("1357".indexOf(sss.get("typeOfPol")) >= 0) {
					sss.set("typeOfPol", "3");
				} else if ("2468".indexOf(sss.get("typeOfPol")) >= 0) {
					sss.set("typeOfPol", "4");
				}
			}

			if (code.trim().length() == 0) {
				ret.addElement(sss.getBytes());
				ret.addElement(nameToPrint);
				ret.addElement(ddd);
			} else {
				Layout layout = sss.layout();
				String[] lname = layout.fieldName();
				int[] len = new int[lname.length];
				for (int i = 0; i < len.length; i++)
					len[i] = layout.length(lname[i]);
				ret.addElement(lname);
				ret.addElement(len);
				ret.addElement(sss.getBytes());
				ret.addElement(getName(whlmast.get("nameID")));
				ret.addElement(getAddress(whlmast.get("contactAddressID")));
				ret.addElement(strpaybank);
				// Only the whole-life code path adds the payer or employer name.
				ret.addElement(getPayer(sss.get("policyNo"))); 
			}
		}
		return ret;
	}

	/**
	 * Opens the bank and credit files on every call. It removes earlier warn_paybankpolicy and
	 * warn_paycreditpolicy entries keyed by policyNo plus duedate, then records how this policy
	 * pays. Returns 1 for a bank policy with paybanktype key policyNo+Y and a known bankCode,
	 * where it writes the bank name. Also returns 1 for a credit policy with key policyNo+A, where
	 * it writes the credit date. Otherwise returns 0.
	 */
	int bankPolicy(String policyNo, String duedate) throws Exception {

		Mrecord warnBank = CFile.opens("warn_paybankpolicy@newwarn");
		Mrecord fnaapaybank = CFile.opens("paybanktype@fnapaybank");
		Mrecord bankpolicy = CFile.opens("bankpolicy@fnapaybank");
		Mrecord bankinfo = CFile.opens("bankinfo@fnapaybank");

		Mrecord warnCredit = CFile.opens("warn_paycreditpolicy@newwarn");
		Mrecord creditpolicy = CFile.opens("creditpolicy@fnapaybank");

		if (warnBank.equal(policyNo + duedate)) {
			warnBank.delete();
		}

		if (warnCredit.equal(policyNo + duedate)) {
			warnCredit.delete();
		}

		System.out.println("before qual bankpolicy---------" + policyNo);
		// A policy found in bankpolicy is never checked against creditpolicy, even when its bank
		// entry fails.
		if (bankpolicy.equal(policyNo)) { //May use credit or bank
			System.out.println("equal bankpolicy---------" + policyNo);
			if (fnaapaybank.equal(policyNo + "Y")) {
				if (bankinfo.equal(bankpolicy.get("bankCode"))) {
					if (warnBank.equal(policyNo + duedate)) {
						warnBank.delete();
					}

					warnBank.set("policyNo", policyNo);
					warnBank.set("dueDate", duedate);
					warnBank.set("bankCode", bankpolicy.get("bankCode"));
					warnBank.set("bankName", bankinfo.get("bankName"));
					warnBank.insert();
					return 1;
				}
			}
		} else if (creditpolicy.equal(policyNo)) { //May use credit or cash
			if (fnaapaybank.equal(policyNo + "A")) {
				warnCredit.set("policyNo", policyNo);
				warnCredit.set("dueDate", duedate);
				warnCredit.set("payCreditDate", duedate);
				warnCredit.insert();
			} else {
				return 0;
			}
			return 1;
		} 
		return 0;
	}

	/**
	 * Returns the plan code, two spaces and the plan name. For code YD a fixed text replaces
	 * plan.name().
	 */
	private String getPlanToPrint(TLPlan plan) {
		if (plan.code().trim().compareTo("YD") == 0) {
			return (plan.code().trim() + "  " + M
					.stou("\u00cd\u00d5\u00ab\u00d5\u00ab\u00d5\u00e0\u00b9\u00d5\u00c2\u00c3\u00ec \u00be\u00c5\u00d1\u00ca (\u00e0\u00be\u00d7\u00e8\u00cd\u00bc\u00d9\u00e9\u00ca\u00d9\u00a7\u00cd\u00d2\u00c2\u00d8)"));
		} else {
			return (plan.code().trim() + "  " + plan.name());
		}
	}

	/**
	 * Filled by bankPolicyForMail with the bank code, the bank name and the credit due date. It is
	 * cleared to empty strings on each call and returned in the coded print Vector.
	 */
	String[] strpaybank = new String[3];

	/**
	 * Uses the same lookups and 1 or 0 result as bankPolicy, but writes nothing and only fills
	 * strpaybank.
	 */
	int bankPolicyForMail(String policyNo, String duedate, String code, String payPeriod, String pplanCode)
			throws Exception {
		Mrecord fnaapaybank = CFile.opens("paybanktype@fnapaybank");
		Mrecord bankpolicy = CFile.opens("bankpolicy@fnapaybank");
		Mrecord bankinfo = CFile.opens("bankinfo@fnapaybank");

		Mrecord creditpolicy = CFile.opens("creditpolicy@fnapaybank");
		strpaybank[0] = "";
		strpaybank[1] = "";
		strpaybank[2] = "";

		System.out.println("before qual bankpolicy---------" + policyNo);
		if (bankpolicy.equal(policyNo)) {
			System.out.println("equal bankpolicy---------" + policyNo);
			if (fnaapaybank.equal(policyNo + "Y")) {
				if (bankinfo.equal(bankpolicy.get("bankCode"))) {
					strpaybank[0] = bankpolicy.get("bankCode");
					strpaybank[1] = bankinfo.get("bankName");
					return 1;
				}
			}
		} else if (creditpolicy.equal(policyNo)) {
			if (fnaapaybank.equal(policyNo + "A")) {
				// The credit due date is kept only when useCreditCard holds, yet the result is 1
				// either way.
				if (useCreditCard(pplanCode,payPeriod))
					strpaybank[2] = duedate;
				return 1;
			} else {
				return 0;
			}
		} 
		return 0;
	}

	/**
	 * Reads the plan of the current whlmast record. Returns true only for a first-installment
	 * period, where characters 3 and 4 are 01, whose year part is above the plan's pay years. With
	 * 20 pay years, 2101 gives true and 2102 gives false.
	 */
	private boolean periodOfMature(String period) {
		TLPlan plan = PlanSpec.getPlan(whlmast
				.get("planCode"));
		String tcode = period.substring(2, 4);
		if (tcode.compareTo("01") != 0)
			return false;
		if (period.substring(0, 2).compareTo(
				plan.payYear(whlmast.get("insuredAge"))) > 0)
			return true;
		return false;
	}

	/**
	 * Walks whlmast from policyNo to the end. For each policy it computes the next period and due
	 * date and skips matured periods. It then requires checkMaster, a due date in month or
	 * prevMonth, and a loan result without error. A mode 0 policy must also pass
	 * checkForInsertMode0. Name, address and warn are written only when prevwarn does not hold
	 * policyNo plus period.
	 */
	void searchWhl(String policyNo) throws Exception {
		boolean process = whlmast.equalGreat(policyNo);
		while (process) {
			lastedPayPeriod = whlmast.get("payPeriod");
			mode = whlmast.get("mode");
			lastedPayPeriod = Insure.nextPayPeriod(lastedPayPeriod, mode);
			dueDate = Insure.dueDate(mode, whlmast.get("effectiveDate"), lastedPayPeriod);

			warn.set('0');
			warn.set("month", sysdate.substring(2));
			warn.set("policyNo", whlmast.get("policyNo"));
			warn.set("branch", whlmast.get("branch"));
			warn.set("hpmChange", " ");
			warn.set("plan", " ");
			warn.set("expandVIP", " ");
			warn.set("flag", " ");
			warn.set("effectiveDate", whlmast.get("effectiveDate"));
			warn.set("payPeriod", lastedPayPeriod);

			if (!periodOfMature(lastedPayPeriod)) {

				warn.set("dueDate", dueDate);
				warn.set("premium", M.setlen(whlmast.get("lifePremium"), 9));
				warn.set("unitCode", getUnitCode(whlmast.get("salesID"), whlmast.get("branch")));

				TLPlan plan = PlanSpec.getPlan(whlmast.get("planCode"));

				// checkWhlDueDate recomputes dueDate and lastedPayPeriod from the same payPeriod
				// and mode, so the values stay consistent.
				if (checkMaster(whlmast.get("policyStatus1"), whlmast.get("planCode"))
						&& checkWhlDueDate(whlmast.get("effectiveDate"), whlmast.get("mode"), whlmast.get("payPeriod"))) {
					warn.set("plan", getPlanToPrint(plan));
					warn.set("insureYear", plan.endowmentYear(whlmast.get("insuredAge")));
					warn.set("payYear", plan.payYear(whlmast.get("insuredAge")));
					warn.set("mode", getModeToPrint(mode));

					String[] loan = getLoan("W", whlmast.get("policyNo"), dueDate);

					if (loan[0].charAt(0) != 'x') {
						warn.set("loan", M.setlen(loan[0], 8));
						warn.set("int_loan", M.setlen(M.undot(loan[1]), 7));
						// Mode 0 policies are written only for a period ending in 01 with a
						// premium of at least 1000.
						if (whlmast.get("mode").charAt(0) != '0'
								|| checkForInsertMode0(warn.copy(), true)) {
							System.out.println("before.........insert......................" + whlmast.get("policyNo")
									+ lastedPayPeriod + "......................" + dueDate);
							if (!prevwarn.equal(whlmast.get("policyNo") + lastedPayPeriod)) {
								insertName(whlmast.get("policyNo"), whlmast.get("nameID"));
								insertAddress(whlmast.get("policyNo"), whlmast.get("contactAddressID"));
								// insertAddress has just copied the contact zip into warn, so this
								// zone test sees the current policy's zip whenever the address was
								// found.
								if (itisBangkokZone(warn.get("zipCode")))
									warn.set("typeOfPol", "2");
								else
									warn.set("typeOfPol", "1");
								warn.insert();
							}
						}
					}
				}

			}
			process = whlmast.next();
		}
	}

	/**
	 * In the first year, when payPeriod starts with 01, the result is true for credit-first-year
	 * plans and for any plan that is not credit short-pay. In later years it is true unless the
	 * plan is short-pay. A year part below 01, such as 00, gives false.
	 */
	boolean useCreditCard(String planCode, String payPeriod) {
		if (payPeriod.substring(0, 2).compareTo("01") == 0) {
			if (PlanType.isCreditFirstYearPlan(planCode))
				return true;
			else if (!isCreditShortPayPlan(planCode))
				return true;
		} else if (payPeriod.substring(0, 2).compareTo("01") > 0) {
			if (!isCreditShortPayPlan(planCode))
				return true;
		}
		return false;

	}

	private boolean isCreditShortPayPlan(String planCode) {
		return CreditTool.isCreditShortPayPlan(planCode);
	}

	/**
	 * Maps type codes to final digits. 1, 5 and 7 become 1, or 3 when no credit card applies; 2, 6
	 * and 8 become 2, or 4 in that case; a, b, c and d become 5, 6, 7 and 8. Other codes pass
	 * through unchanged. An empty type matches the first test, because indexOf of an empty string
	 * is 0.
	 */
	String getType(String type, String planCode, String effectdate, String ppayPeriod) {

		if ("157".indexOf(type) >= 0) {
			if (!useCreditCard(planCode, ppayPeriod))
				return "3";
			return "1";
		} else if ("268".indexOf(type) >= 0) {
			if (!useCreditCard(planCode, ppayPeriod))
				return "4";
			return "2";
		} else if ("a".indexOf(type) >= 0) {
			return "5";
		} else if ("b".indexOf(type) >= 0) {
			return "6";
		} else if ("c".indexOf(type) >= 0) {
			return "7";
		} else if ("d".indexOf(type) >= 0) {
			return "8";
		}
		return type;
	}

	String mode = "0";
	Vector trprider = new Vector();
	/**
	 * insertP marks a filled premium part and insertS a benefit part for the current policy. Both
	 * are reset for each policy.
	 */
	boolean insertP = false;
	boolean insertS = false;
	String tpremium = "0";
	/**
	 * Written by checkDueDate, checkWhlDueDate and buildOnlyForPrint, then read by the step that
	 * follows them.
	 */
	String dueDate;

	/**
	 * Walks ordmast from policyNo, within the branch and end limits. For each policy it may build
	 * a premium part, when status, plan, due month and lapse checks all pass, and a benefit part
	 * from getCondPay. When either part exists and the loan lookup succeeds, it writes name,
	 * address and a typed warn record, unless prevwarn already has that policy and period.
	 */
	void startSearch(String policyNo) throws Exception {
		// A branch filter switches to index 2 and prefixes the branch to the start key.
		if (reservedBranch.compareTo("000") != 0) {
			ordmast.start(2);
			policyNo = reservedBranch + policyNo;
		}
		boolean process = ordmast.equalGreat(policyNo);
		// The premium object is created once from the first record found; premiumMaster reloads it
		// for each later policy.
		premium = new ReceiptMasterPremium(ordmast.get("policyNo"), ordmast.get("payPeriod"));

		premium.premiumMaster(ordmast.get("policyNo"), ordmast.get("payPeriod"));
		for (; process; process = ordmast.next()) {
			insertP = false;
			insertS = false;
			System.out.println("<<<<<<<<oooo<<<<<<<<<<<<<<<<<<<<<  Start process " + ordmast.get("policyNo")
					+ "  >>>>>>>>>>>>>>>>>>>>>>>>>>");
			// Skips branches 000, 801 and 802. When a branch is reserved, it also skips every
			// other branch.
			if ((ordmast.get("branch").compareTo("000") != 0)
					&& ((ordmast.get("branch").compareTo("801") != 0)
					&& ((ordmast.get("branch").compareTo("802") != 0) && ((reservedBranch
							.compareTo("000") == 0) || (reservedBranch.compareTo(ordmast
							.get("branch"))) == 0)))) {

				// The whole scan stops at the first policyNo that sorts after endPolicy.
				if (endPolicy.compareTo("99999999") != 0)
					if (endPolicy.compareTo(ordmast.get("policyNo")) < 0) {
						break;
					}

				lastedPayPeriod = ordmast.get("payPeriod");
				mode = ordmast.get("mode");

				// When checkKB holds and kbInsuredYear is later than the master's year, the
				// cursor's payPeriod becomes that year plus the mode's last period. For example,
				// 05 with mode 2 gives 0502, and checkDueDate then advances from it. No update
				// call follows, so the file is not changed here.
				if (checkKB(ordmast.get("policyNo"))) {
					premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
					if (premium.kbInsuredYear().compareTo(ordmast.get("payPeriod").substring(0, 2)) > 0)
						ordmast.set("payPeriod", premium.kbInsuredYear() + getLastPay(mode));
				}

				warn.set('0');
				warn.set("month", sysdate.substring(2));
				warn.set("policyNo", ordmast.get("policyNo"));
				warn.set("branch", ordmast.get("branch"));
				warn.set("hpmChange", " ");
				warn.set("plan", " ");
				warn.set("expandVIP", " ");
				warn.set("flag", " ");
				warn.set("effectiveDate", ordmast.get("effectiveDate"));

				TLPlan plan = PlanSpec.getPlan(ordmast.get("planCode"));

				if (checkMaster(ordmast.get("policyStatus1"), ordmast.get("planCode"))) {
					if (checkDueDate(ordmast.get("effectiveDate"), mode, ordmast.get("payPeriod"))) {
						System.out.println("---------------pass check dueue--------------" + ordmast.get("policyNo")
								+ "-----------------------------------------");
						// checkLapse measures from the master's stored dueDate field, not from the
						// computed due date.
						if (checkLapse(ordmast.get("dueDate"), ordmast.get("policyStatus1"), ordmast.get("planPA"))) {
							premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
							String tpremium = premium.netPremium();
							if (M.cmps(tpremium, "0") > 0) {
								warn.set("payPeriod", lastedPayPeriod);
								warn.set("dueDate", dueDate);
								warn.set("premium", M.setlen(tpremium, 9));
								warn.set("unitCode", getUnitCode(ordmast.get("salesID"), ordmast.get("branch")));
								warn.set("plan", getPlanToPrint(plan));
								warn.set("insureYear", premium.insuredYear());
								warn.set("payYear", premium.payYear());

								warn.set("mode", getModeToPrint(mode));

								if (ordmast.get("planPA").charAt(0) != ' '
										&& ordmast.get("planPA").charAt(0) != '0') {
									paPlanReinsured();
									warn.set("effectiveDate", ordmast.get("effectiveDate"));
									Vector vector = premium.rider();
									String expand = "000000000";
									for (int ir = 0; ir < vector.size(); ir++) {
										String[] riders = (String[]) vector.elementAt(ir);
										if (riders[0].compareTo("DD") == 0) {
											expand = M.addnum(riders[3], expand);
										}
									}

									String yyyy = warn.get("payPeriod").substring(0, 2);
									warn.set("expandVIP", expand);
									warn.set("year", yyyy);
								} else {
									warn.set("expandVIP", premium.expandSP() + " " + premium.expandVIP() + " "
											+ premium.expandRP());
									warn.set("hpmChange", premium.hpmAdjust());
								}
								insertP = true;
							}
						}
					}
				}

				if (("BIF".indexOf(ordmast.get("policyStatus1")) >= 0) || insertP) {

					System.out.println("<<<<<<<<<<<<<<<<<< go to find benefit " + ordmast.get("policyNo")
							+ "  >>>>>>>>>>>>>>>>>>>>>>>>>>");
					if (ordmast.get("planPA").charAt(0) == ' ' || ordmast.get("planPA").charAt(0) == '0') {
						
						String maturDate = Insure.matureDate(ordmast.get("effectiveDate"), plan.endowmentYear(ordmast.get("insuredAge")), plan.code(),
								getBirthDate(ordmast.get("nameID")));
						if (maturDate.substring(0, 6).compareTo(month) > 0) { // Check mature
							String matureDay = M.inc(M.setlen(M.subnum(month.substring(0, 4), ordmast.get("effectiveDate")
									.substring(0, 4)), 2));
							String tmpPayPeriod = matureDay + "01";
							// Without a premium part, the policy is skipped unless the current
							// policy year's first due date is in month or prevMonth; continue
							// moves on through ordmast.next().
							if (!insertP) {
								lastedPayPeriod = tmpPayPeriod;
								warn.set("payPeriod", tmpPayPeriod);

								// modes above 4 are treated as yearly
								if (M.ctoi(ordmast.get("mode")) > 4)ordmast.set("mode", "1");
								
								warn.set("dueDate", Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"), lastedPayPeriod));

								if (M.cmps(month, warn.get("dueDate").substring(0, 6)) != 0
										&& M.cmps(prevMonth, warn.get("dueDate").substring(0, 6)) != 0) {
									continue;
								}
							}
						} // end -check mature

						String[] cond = getCondPay(warn.get("policyNo"), ordmast.get("payPeriod"), warn.get("dueDate"));
						// A benefit service error skips the policy entirely.
						if (cond[0].charAt(0) == 'x') {
							continue;
						}

						warn.set("flag", cond[0]);
						if (cond[0].charAt(0) == 'D') {
							warn.set("divYear", cond[1]);
							warn.set("divMoney", M.setlen(M.addnum(cond[2], "0", 0), 8));
							warn.set("divTot", M.setlen(M.addnum(cond[3], "0", 0), 9));

							// Year 00 means no benefit fell in the due month, so no benefit part
							// is counted.
							if (cond[1].compareTo("00") != 0)
								insertS = true;
							else
								insertS = false;
						} else if (cond[0].charAt(0) == 'P') {
							warn.set("year", cond[1]);
							warn.set("money", M.setlen(M.addnum(cond[2], "0", 0), 8));
							warn.set("tot_money", M.setlen(M.addnum(cond[3], "0", 0), 9));

							if (cond[1].compareTo("00") != 0)
								insertS = true;
							else
								insertS = false;
						}

					}

					System.out.println("+++++++++++++++++++++  " + ordmast.get("policyNo") + "++++++++++++++++"
							+ insertP + "  " + insertS);

					if (insertP || insertS) {
						String[] loan = getLoan("O", ordmast.get("policyNo"), warn.get("dueDate"));

						// A failed loan lookup leaves the policy unwritten.
						if (loan[0].charAt(0) != 'x') {
							warn.set("loan", M.setlen(loan[0], 8));
							warn.set("int_loan", M.setlen(M.undot(loan[1]), 7));
							if (ordmast.get("mode").charAt(0) != '0'
											|| checkForInsertMode0(warn.copy(), insertS)
									) {
								System.out.println("before.........insert......................"
										+ ordmast.get("policyNo") + lastedPayPeriod + "......................" + dueDate);
								if (!prevwarn.equal(ordmast.get("policyNo") + lastedPayPeriod)) {
									insertName(ordmast.get("policyNo"), ordmast.get("nameID"));
									insertAddress(ordmast.get("policyNo"), ordmast.get("contactAddressID"));
									// Uses the same type-code ladder as buildOnlyForPrint, read
									// against the zip code that insertAddress set.
									if (M.cmps(warn.get("premium"), "0") == 0) {
										if (itisBangkokZone(warn.get("zipCode")))
											warn.set("typeOfPol", "8");
										else
											warn.set("typeOfPol", "7");
									} else if (isTakaful(ordmast.get("planCode"))) {
										if (itisBangkokZone(warn.get("zipCode")))
											warn.set("typeOfPol", "b");
										else
											warn.set("typeOfPol", "a");
									} else if (!useCreditCard(ordmast.get("planCode"), warn.get("payPeriod"))) {
										if (itisBangkokZone(warn.get("zipCode")))
											warn.set("typeOfPol", "4");
										else
											warn.set("typeOfPol", "3");
									} else {
										if (itisBangkokZone(warn.get("zipCode")))
											warn.set("typeOfPol", "2");
										else
											warn.set("typeOfPol", "1");
									}

									warn.insert();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when characters 3 and 4 of the period are 01 and the premium is at least
	 * 1000. Period 0501 with premium 000001500 passes; 0502 fails.
	 */
	private boolean checkForInsertMode0(Record msss, boolean insertS) {
		String payPeriod = msss.get("payPeriod");
		if ("01".compareTo(payPeriod.substring(2, 4)) != 0) {
			return false;
		}

		if (M.ctoi(msss.get("premium")) < 1000)
			return false;

		return true;
	}

	/**
	 * True for plan codes NC and ND, and for any plan PlanType reports as Islamic.
	 */
	private boolean isTakaful(String planCode) {
		if (planCode.equals("NC") || planCode.equals("ND"))
			return true;

		if (PlanType.isIslamPlan(planCode))
			return true;
		return false;
	}

	/**
	 * A blank zip, or one whose first two characters are not numeric, gives false. Otherwise the
	 * two-digit prefix decides: 10200 gives 10 and true, 50000 gives 50 and false.
	 */
	private boolean itisBangkokZone(String zipCode) {
		if (zipCode.trim().length() == 0)
			return false;
		if (!M.numeric(zipCode.substring(0, 2)))
			return false;
		if (M.ctoi(zipCode.substring(0, 2)) <= 12)
			return true;
		return false;
	}

	/**
	 * Writes the name record only when nameID is found, using the abbreviated prename and trimmed
	 * names.
	 */
	private void insertName(String policyNo, String nameID) throws Exception {

		wname.set(' ');
		wname.set("policyNo", policyNo);
		if (name.equal(nameID)) {
			wname.set("preName", Prename.getAbb(name.get("preName")).trim());
			wname.set("firstName", name.get("firstName").trim());
			wname.set("lastName", name.get("lastName").trim());

			wname.insert();
		}
	}

	/**
	 * Besides writing the address record, this copies the zip code into warn, which the type-code
	 * choice reads afterwards.
	 */
	private void insertAddress(String policyNo, String addrID) {
		waddress.set(' ');
		waddress.set("policyNo", policyNo);
		if (address.equal(addrID)) {
			waddress.set("address", address.get("address"));
			waddress.set("tumbon", address.get("tumbon"));
			waddress.set("zipCode", address.get("zipCode"));
			warn.set("zipCode", address.get("zipCode"));
			waddress.insert();
		}
	}

	/**
	 * The status must occur in BIFJ and the plan must pass policyPlan.
	 */
	private boolean checkMaster(String policyStatus, String planCode) {
		if ("BIFJ".indexOf(policyStatus) < 0)
			return false;
		if (!policyPlan(planCode))
			return false;
		return true;
	}

	/**
	 * Rejects plan codes 48 and 49 and any code starting with Z.
	 */
	private boolean policyPlan(String planCode) {
		if (planCode.equals("48") || planCode.equals("49") || planCode.charAt(0) == 'Z') {
			return false;
		}
		return true;
	}

	/**
	 * The whole remainder of payPeriod after its first two characters must equal 01, the premium
	 * must be at least 1000, and a loan of exactly 00000000 is allowed only when there is a
	 * benefit part.
	 */
	private boolean checkForInsertMode0(String payPeriod, String premium, String loan, boolean insertS) {
		if ("01".compareTo(payPeriod.substring(2)) != 0) {
			return false;
		}
		if (M.ctoi(premium) < 1000)
			return false;

		if (loan.compareTo("00000000") == 0 && !insertS)
			return false;
		return true;
	}

	private boolean checkKB(String policyNo) {
		// Positions rider at policyNo followed by a fixed rider-type prefix. It then confirms the
		// record found has the same policy, the same two-character type prefix and status B.
		if (rider.equalGreat(policyNo + M.stou("\u00a4\u00ba"))
				&& policyNo.compareTo(rider.get("policyNo")) == 0
				&& M.stou("\u00a4\u00ba").compareTo(rider.get("riderType").substring(0, 2)) == 0
				&& rider.get("riderStatus").charAt(0) == 'B') {
			return true;
		}
		return false;
	}

	/**
	 * Builds a warn_pnameord record in memory and returns its bytes without inserting it.
	 */
	private byte[] getNameToPrint(String policyNo, String nameID) throws Exception {
		Mrecord propName = CFile.opens("warn_pnameord@newwarn");
		propName.set("policyNo", policyNo);
		propName.set("name", getName(nameID));
		return propName.getBytes();
	}

	/**
	 * Builds a warn_paddress record with the two formatted address lines and returns its bytes
	 * without inserting it.
	 */
	private byte[] getAddressToPrint(String policyNo, String addrID) throws Exception {
		Mrecord propAddress = CFile.opens("warn_paddress@newwarn");
		propAddress.set("policyNo", policyNo);
		String[] addr = getAddress(addrID);
		propAddress.set("address1", addr[0]);
		propAddress.set("address2", addr[1]);
		return propAddress.getBytes();
	}

	/**
	 * Joins the abbreviated prename directly to the first name, then a space and the last name.
	 * Returns an empty string when nameID is not found.
	 */
	private String getName(String nameID) {
		if (name.equal(nameID)) {
			return (Prename.getAbb(name.get("preName")) + name.get("firstName") + " " + name
					.get("lastName"));
		}
		return "";

	}

	/**
	 * Returns two formatted address lines and a phone number, with blanks when the address is not
	 * found. The telephone key with suffix M1 is tried before H1. The zip code is also copied into
	 * warn as a side effect.
	 */
	private String[] getAddress(String addrID) {
		String[] ret = { " ", " ", " " };
		if (address.equal(addrID)) {
			warn.set("zipCode", address.get("zipCode"));
			String[] taddr = AddressFnc.format2LineAddress(false, address.get("address"),
					address.get("tumbon"), address.get("zipCode"));
			System.out.println("taddr..........." + taddr[0].trim().length() + "    " + taddr[1].trim().length());
			ret[0] = taddr[0];
			ret[1] = taddr[1];
			if (telephone.equal(addrID + "M" + '1')) {
				ret[2] = telephone.get("phoneNo");
			} else if (telephone.equal(addrID + "H" + '1')) {
				ret[2] = telephone.get("phoneNo");
			}
		}
		return ret;

	}

	private String getPayer(String policyno) {
		// Returns the payer's name only when the payer's relation is 1 or 3. Otherwise it falls
		// back to the employer name, then to a single space.
		if (payer.equal(policyno) && "13".indexOf(payer.get("relation")) >= 0) {
			return payer.get("payerName");
		} else if (employer.equal(policyno)) {
			return employer.get("employerName");
		}
		return " ";
	}

	/**
	 * Returns H for an hivFlag of Y, X for a lapseFlag of Y, M when both are Y, and a blank
	 * otherwise.
	 */
	private String getHivFlag() {
		String status = " ";
		if (ordmast.get("hivFlag").equals("Y")) {
			status = "H";
		}

		if (ordmast.get("lapseFlag").equals("Y")) {
			if (status.charAt(0) == 'H')
				status = "M";
			else
				status = "X";
		}
		return status;
	}

	private String getDepNo(String pid) {

		if (sperson.equal(pid)) {
			return sperson.get("depositNo");
		}
		return "00000";
	}

	/**
	 * Returns the unit code as [xxx-xxxx-x] followed by the deposit number. For example, unit
	 * 12345678 with deposit 00042 gives [123-4567-8]00042. A highStrid starting with A takes
	 * characters 2 to 9 of its parent structure, otherwise the person ID is used. An unknown sid
	 * gives zeros.
	 */
	private String getUnitCode(String sid, String branch) {
		String unitID = "00000000";
		String savingID = "00000";
		if (sperson.equal(sid)) {
			if (sperson.get("highStrid").charAt(0) == 'A') {
				if (sstruct.equal(sperson.get("highStrid"))) {
					unitID = sstruct.get("parentStrid").substring(1, 9);
				}
			} else {
				unitID = sperson.get("personID");
			}
			savingID = sperson.get("depositNo");
		}

		return "[" + unitID.substring(0, 3) + "-" + unitID.substring(3, 7) + "-"
				+ unitID.substring(7) + "]" + savingID;
	}

	/**
	 * Gives the last period number of a policy year for the mode. startSearch appends it to
	 * kbInsuredYear, so mode 0 with year 05 gives 0512. Any mode other than 0, 1, 2 or 4 gives 01.
	 */
	private String getLastPay(String mode) {
		switch (mode.charAt(0)) {
		case '0': //monthly mode
			return "12";
		case '1': //yearly mode
			return "01";
		case '2': //semi-annual mode
			return "02";
		case '4': //quaterly mode
			return "04";
		}
		return "01";
	}

	/**
	 * Returns the number of months per installment for printing; any mode other than 0, 1, 2 or 4
	 * prints as 1.
	 */
	private String getModeToPrint(String mode) {
		switch (mode.charAt(0)) {
		case '0': //monthly mode
			return "1";
		case '1': //yearly mode
			return "12";
		case '2': //semi-annual mode
			return "6";
		case '4': //quaterly mode
			return "3";
		}
		return "1";
	}

	/**
	 * For PA plans, overwrites the in-memory effectiveDate of ordmast with
	 * premium.effectiveDate(). This needs premium loaded for the same policy first.
	 */
	private boolean paPlanReinsured() {// Not PA plan: returns false
		if (ordmast.get("planPA").charAt(0) == ' ' || ordmast.get("planPA").charAt(0) == '0')
			return false;
		ordmast.set("effectiveDate", premium.effectiveDate());
		return true;
	}

	private boolean checkLapse(String dueDate, String policyStatus, String PA) {
		byte[] dd = new byte[3];
		byte[] dd2 = new byte[3];
		int diff = DateInfo.calDay(dueDate, sysdate, dd, dd2);

		System.out.println("in check Lapse ..............diff--->" + diff);

		if ((("BF".indexOf(policyStatus) >= 0) || (PA.charAt(0) != ' ' && PA.charAt(0) != '0'))
				&& diff > 31) {
			return false;
		}
		return true;
	}

	/**
	 * Runs the local GetBankDate task with S. Any non-zero status gives false. Otherwise the
	 * returned value is compared with a fixed cutoff string, and anything sorting before it gives
	 * false.
	 */
	public boolean isPayByCreditBankPolicy(String policyNo) {

		LocalTask lt = new LocalTask();
		Result rr = lt.exec("rte.bl.adc.GetBankDate", new String[] { "S", policyNo });

		if (rr.status() != 0) {
			System.out.println(" some have error warnning :" + (String) rr.value());
			return false;
		}

		String submitDate = (String) rr.value();
		System.out.println(" submitDate :" + submitDate);
		System.out.println(" con : " + (M.cmps(submitDate, "25550502") < 0));
		if (M.cmps(submitDate, "25550502") < 0) {
			return false;
		}

		return true;
	}

	/**
	 * Sets lastedPayPeriod to the next period and dueDate to its due date as side effects. Returns
	 * true when the due month equals month or prevMonth. With month 202403, a due date of 20240215
	 * passes and 20240110 fails.
	 */
	private boolean checkWhlDueDate(String effectiveDate, String mode, String payPeriod) {

		dueDate = Insure.nextPayPeriod(payPeriod, mode);
		lastedPayPeriod = dueDate;
		dueDate = Insure.dueDate(mode, effectiveDate, dueDate);

		if (M.cmps(month, dueDate.substring(0, 6)) != 0
				&& M.cmps(prevMonth, dueDate.substring(0, 6)) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Like checkWhlDueDate, but a mode differing from the cursor's mode first resets the period to
	 * the first installment of its year, so 0507 becomes 0501.
	 */
	private boolean checkDueDate(String effectiveDate, String mode, String payPeriod) {
		if (!mode.equals(ordmast.get("mode"))) {
			payPeriod = payPeriod.substring(0, 2) + "01";
		}
		dueDate = Insure.nextPayPeriod(payPeriod, mode);
		lastedPayPeriod = dueDate;
		dueDate = Insure.dueDate(mode, effectiveDate, dueDate);

		if (M.cmps(month, dueDate.substring(0, 6)) != 0
				&& M.cmps(prevMonth, dueDate.substring(0, 6)) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * True when the status occurs in ABIFJ and the plan of the current ordmast record passes
	 * policyPlan.
	 */
	private boolean checkStatus(String status, String planCode, String PA) {
		if ("ABIFJ".indexOf(status) < 0)
			return false;
		if (!policyPlan(ordmast.get("planCode")))
			return false;
		return true;
	}

	/**
	 * One argument runs from policy 00000000, two add a start policy, and three add an end policy.
	 * Four set the static endPolicy and reservedBranch before the two-argument constructor, so the
	 * branch filter applies and the whole-life scan runs only for end 99999999. Other counts print
	 * usage and exit with 99.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 1)
			new WarnOrdPolicyByMail(args[0], "00000000");
		else if (args.length == 2) {
			new WarnOrdPolicyByMail(args[0], args[1]);
		} else if (args.length == 3) {
			new WarnOrdPolicyByMail(args[0], args[1], args[2]);
		} else if (args.length == 4) {
			endPolicy = args[2];
			reservedBranch = args[3];
			new WarnOrdPolicyByMail(args[0], args[1]);
		} else {
			System.out.println("Usage : WarnOrdPolicyByMail  month <start_policy> <end_policy><branch>");
			System.exit(99);
		}
		System.exit(0);
	}
}
