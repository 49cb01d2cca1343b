package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;
import insure.RiderPlan;
import insure.RiderSpec;
import insure.TLPlan;

import java.util.Vector;

import layout.newwarn.Rwarnpoltemp;

import manit.Layout;
import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;

import rte.bl.underwrite.postunderwrite.SelectedGIOOption;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.insuredocument.WarnUtility;
import utility.prename.Prename;
import utility.rteutility.LocalTask;
import utility.rteutility.PublicRte;
import utility.service.Pension;
import utility.service.UtilityPayBank;
import utility.support.DateInfo;

public class WarnOrdPolicy {
	/**
	 * Record handles opened once in openFile and kept for the life of the object. Each keeps its
	 * own current record, so a lookup such as equal or equalGreat moves the position that later
	 * get calls read. A helper that looks something up on name or address therefore changes what
	 * the caller sees on that handle.
	 */
	Mrecord ordmast, whlmast, name, address, remark, telephone, mstperson;
	MasterReceipt receipt;
	ReceiptMasterPremium premium;
	/**
	 * prevMonth is derived from month in every constructor and selects the previous-month warn
	 * files used for duplicate checks.
	 */
	String month, prevMonth; //YYYYMM
	Mrecord sperson, sstruct, distributor, payer, employer, rider;
	/**
	 * Current-month output files. warn is the general output, warnb takes the special branch and
	 * plan group, warnp takes zero-premium pension rows, warnrd takes policies carrying a rider
	 * offer and warngc takes policies carrying a GIO cancer offer.
	 */
	Mrecord warn, warnb,warnp,warnrd, warngc;
	/**
	 * Same files for prevMonth, opened in openFile only when prevMonth is not "000000".
	 * startSearch and searchWhl look up policyNo plus pay period here to skip a period that was
	 * already warned last month.
	 */
	Mrecord prevwarn,prevwarnb,prevwarnp,prevwarnrd,prevwarngc;
	/**
	 * wname and waddress get one row per inserted warning, and warnerr logs non-fatal failures of
	 * the remote benefit and loan calls. warn_payer is opened only by buildOnlyForPrint in
	 * non-iservice mode.
	 */
	Mrecord wname, warn_payer, waddress, warnerr, exclusive;
	Mrecord specialbankpol;
	/**
	 * mrider and mgcc are the month's offer lists, looked up by policy number. wrider and
	 * wgiocancer receive the generated offer lines.
	 */
	Mrecord mrider, mgcc, wrider, wgiocancer;
	PensionBenefit pension;
	int counti = 0;
	/**
	 * Pay period the warning is for, in the form two-digit policy year plus two-digit period.
	 * checkDueDate and checkWhlDueDate overwrite it with the period after the one stored on the
	 * master.
	 */
	String lastedPayPeriod;
	
	/**
	 * Static, so a value set by a constructor or by main stays in force for every later instance
	 * in the same JVM. "000" means no branch restriction.
	 */
	static String reservedBranch = "000";
	/**
	 * "99999999" means no upper bound. It also decides whether the whole-life scan follows the
	 * ordinary scan, and it is static like reservedBranch.
	 */
	static String endPolicy = "99999999";
	String sysdate = "";
	/**
	 * Selects the output shape of buildOnlyForPrint; it is set on each call of that method.
	 */
	boolean iservice = false;

	SelectedGIOOption gioOption = new SelectedGIOOption();
	
	/**
	 * Batch run from policy s1 with whatever endPolicy is currently stored. With the default bound
	 * this also scans every whole-life policy after the ordinary ones.
	 */
	public WarnOrdPolicy(String month, String s1) throws Exception {
		this.month = month;
		// Appending "01" turns YYYYMM into a full date for the month's first day so previousMonth
		// can step back one month; only the YYYYMM part is kept.
		this.prevMonth = DateInfo.previousMonth(month + "01").substring(0, 6);
		sysdate = DateInfo.sysDate();
		openFile();

		startSearch(s1);
		
		// The whole-life scan only runs when no upper bound restricts the ordinary scan.
		if(endPolicy.compareTo("99999999") == 0)
		  searchWhl("00000000");
	}

	/**
	 * Batch run over the ordinary policies from s1 to s2. endPolicy must be stored before
	 * startSearch because the scan loop reads it as its stop key.
	 */
	public WarnOrdPolicy(String month, String s1, String s2) throws Exception {
		this.month = month;
		this.prevMonth = DateInfo.previousMonth(month + "01").substring(0, 6);		
		sysdate = DateInfo.sysDate();
		openFile();
		endPolicy = s2;
		startSearch(s1);
		
		if(endPolicy.compareTo("99999999") == 0)
		  searchWhl("00000000");
	}
	
	/**
	 * Batch run restricted to one reserved branch. This constructor never starts the whole-life
	 * scan, whatever s2 is.
	 */
	public WarnOrdPolicy(String month, String s1, String s2, String res) throws Exception {
		this.month = month;		
		this.prevMonth = DateInfo.previousMonth(month + "01").substring(0, 6);		
		sysdate = DateInfo.sysDate();
		openFile();
		endPolicy = s2;
		// Stored before startSearch, which then switches ordmast to key 2 and prefixes the start
		// key with this branch.
		reservedBranch = res;

		startSearch(s1);
	}

	/**
	 * Opens the files without scanning, for callers that then use buildOnlyForPrint for single
	 * policies.
	 */
	public WarnOrdPolicy(String month) throws Exception {
		this.month = month;
		this.sysdate = DateInfo.sysDate();
		this.prevMonth = "000000";
		this.prevMonth = DateInfo.previousMonth(month + "01").substring(0, 6);
		openFile();
	}
	
	/**
	 * Test inputs, read only while flagTest is set.
	 */
	String testPremium = "0000";
	String testPayPeriod = "0000";
	
	/**
	 * Runs the ordinary scan for exactly one policy in test mode. startSearch then prices the
	 * policy with testPayPeriod, prints whether the resulting premium matches testPremium, and
	 * returns before anything is written to the warn files.
	 */
	public void testWarnData(String policyNo, String testPayPeriod, String testPremium)
			throws Exception {
		this.setTest();
		
		this.testPayPeriod = testPayPeriod;
		this.testPremium = testPremium;
		
		// Writes the static bound, so it stays in effect for any later instance in the same JVM.
		this.endPolicy = policyNo;
		startSearch(policyNo);
	}
	
	
	boolean flagTest = false;
	public void setTest(){
		flagTest = true;
	}

	/**
	 * Opens every file handle this class reads or writes. Files with a month or prevMonth suffix
	 * give each run month its own set. Must run before any scan or build, and prevMonth must
	 * already be set because it picks the branch below.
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
		exclusive = CFile.opens("exclusive@mstpolicy");
		specialbankpol = CFile.opens("specialchannel@receipt");
		
		sperson = CFile.opens("person@sales");
		sstruct = CFile.opens("struct@sales");
		distributor = CFile.opens("distributor@cunderwrite");
		payer = CFile.opens("payer@mstperson");
		employer = CFile.opens("employer@mstperson");
		
		// Both branches open the same current-month files; only this branch also opens and
		// positions the previous-month files.
		if(prevMonth.compareTo("000000") != 0) {
		    mgcc = CFile.opens("gio_market_rideroffer" + month + "@receipt");
		    warngc = CFile.openbuild("warn_warngcpol" + month + "@receipt");
		    wgiocancer =  CFile.openbuild("warn_giocancer" + month + "@receipt");
		    
			mrider = CFile.opens("market_rideroffer" + month + "@receipt");
		    warnrd = CFile.openbuild("warn_warnrdpol" + month + "@receipt");
		    wrider =  CFile.openbuild("warn_rideroffer" + month + "@receipt");
		    warn = CFile.openbuild("warn_warnopol" + month + "@receipt");
		    warnb = CFile.openbuild("warn_warnbpol" + month + "@receipt");
		    warnp = CFile.openbuild("warn_warnppol" + month + "@receipt");
			waddress = CFile.openbuild("warn_address" + month + "@receipt");
			wname = CFile.openbuild("warn_nameord" + month + "@receipt");
			warnerr = CFile.openbuild("warn_builderr" + month + "@receipt");

			prevwarn = CFile.openbuild("warn_warnopol" + prevMonth + "@receipt");
			prevwarnb = CFile.openbuild("warn_warnbpol" + prevMonth + "@receipt");
			prevwarnp = CFile.openbuild("warn_warnppol" + prevMonth + "@receipt");
			prevwarnrd = CFile.openbuild("warn_warnrdpol" + prevMonth + "@receipt");
			prevwarngc = CFile.openbuild("warn_warngcpol" + prevMonth + "@receipt");

			// Key 1 is selected so that later equal calls with policyNo plus pay period find the
			// last month's row for that period.
			prevwarn.start(1);
			prevwarnb.start(1);
			prevwarnp.start(1);
			prevwarnrd.start(1);
			prevwarngc.start(1);

		} else {
			
			mgcc = CFile.opens("gio_market_rideroffer" + month + "@receipt");
			wgiocancer =  CFile.openbuild("warn_giocancer" + month + "@receipt");
			warngc = CFile.openbuild("warn_warngcpol" + month + "@receipt");
								
			mrider = CFile.opens("market_rideroffer" + month + "@receipt");
			wrider = CFile.openbuild("warn_rideroffer" + month + "@receipt");
			warnrd = CFile.openbuild("warn_warnrdpol" + month + "@receipt");
			warn = CFile.openbuild("warn_warnopol" + month + "@receipt");
		    warnb = CFile.openbuild("warn_warnbpol" + month + "@receipt");
		    warnp = CFile.openbuild("warn_warnppol" + month + "@receipt");
		    
			waddress = CFile.openbuild("warn_address" + month + "@receipt");
			wname = CFile.openbuild("warn_nameord" + month + "@receipt");
			warnerr = CFile.openbuild("warn_builderr" + month + "@receipt");
		}

		// PensionBenefit is bound to the run month and supplies the pension figures used for new
		// pension plans.
		pension = new PensionBenefit(month);
		receipt = new MasterReceipt();
	}

	/**
	 * The exclusive file is keyed by policy number followed by "01"; a hit means the policy is not
	 * processed and buildOnlyForPrint throws.
	 */
	private boolean isExclusive(String policyNo) {
		if (exclusive.equal(policyNo + "01"))
			return true;
		else
			return false;
	}

	/**
	 * Two-step lookup: the name record gives personID, which then finds the person record holding
	 * the birth date. Returns "00000000" when either lookup misses.
	 */
	private String getBirthDate(String nameID) {
		if (name.equal(nameID) && mstperson.equal(name.get("personID"))) {
			return mstperson.get("birthDate");
		}
		return "00000000";
	}

	/**
	 * Asks the remote CheckPayBenefit service for dividend or pension payments. The result has
	 * four slots: flag, year, current amount and running total. Status below 0 throws with the
	 * service message, status 2 returns the defaults, and another positive status logs a row to
	 * warnerr and returns the one-element array {"x"}, which callers test with charAt(0) == 'x'.
	 * For status 0 the value is a Vector of String[] rows.
	 */
	private String[] getCondPay(String policyNo, String endDate,
			String dueDate) throws Exception {
		Result rt = null;
		// Defaults: blank flag, year "00" and 9-digit zero amounts, returned when there is no
		// benefit.
		String[] s = { " ", "00", "000000000", "000000000" };

		rt = PublicRte.getResult("blservice",
				"rte.bl.service.benefit.CheckPayBenefit", new String[] {
						"O", policyNo, endDate,
						dueDate, "YNN"});

		System.out.println("result from CheckPayBenefit........" + rt.status());
		if (rt.status() < 0) {
			throw new Exception((String) rt.value());
		} else if (rt.status() == 2) {
			return s;
		} else if (rt.status() > 0) {
			// errorFrom "P" marks a benefit-call failure in the error log; getLoan uses "L".
			warnerr.set("policyNo", policyNo);
			warnerr.set("calDate", DateInfo.sysDate());
			warnerr.set("calTime", M.systime());
			warnerr.set("errorFrom", "P");
			warnerr.set("errorStatus", M.itoc(rt.status()));
			if(rt.value()!=null && rt.value() instanceof String)
			  warnerr.set("errorMsg", (String)rt.value());
			warnerr.insert();	

			String[] aa = {"x"};
			return aa;
		}

		// On success the last row is taken as the current payment and supplies the flag.
		Vector info = (Vector) rt.value();
		if (info.size() == 0)
			return s;
		String[] d = (String[]) info.elementAt(info.size() - 1);
		s[0] = d[0];

		System.out.println("receiveDate==============" + dueDate + "  "
				+ d[2]);
		// Year and current amount are taken only when the last row's date (d[2]) falls in the due
		// month; otherwise they keep "00" and zero.
		if (d[2].substring(0, 6).compareTo(
				dueDate.substring(0, 6)) == 0) {
			s[1] = d[1];
			s[2] = d[3];
		}
		// The total sums fields 3 and 4 of every row, the last row first. Example: rows (100, 5)
		// and (200, 10) give 15 + 300 = 315.
		s[3] = M.addnum(s[3], d[3]);
		s[3] = M.addnum(s[3], d[4]);

		for (int i = 0; i < info.size() - 1; i++) {
			d = (String[]) info.elementAt(i);
			s[3] = M.addnum(s[3], d[3]);
			s[3] = M.addnum(s[3], d[4]);
		}

		return s;
	}

	/**
	 * Calls the remote CalReturnLoan service with "O" for ordinary or "W" for whole-life. Callers
	 * read element 0 as the loan amount and element 1 as the interest. A negative status throws; a
	 * positive one logs an "L" row to warnerr and returns {"x"}, so callers must check charAt(0)
	 * before using the values.
	 */
	private String[] getLoan(String typeMast, String policyNo, String dueDate)
			throws Exception {
		Result rt = PublicRte.getResult("blservice",
				"rte.bl.service.loan.CalReturnLoan", new String[] { typeMast,
						policyNo, dueDate });

		System.out.println("result from CanReturnLoan........" + rt.status());
		if (rt.status() < 0) {
			throw new Exception((String) rt.value());
		} else if (rt.status() > 0) {
			warnerr.set("policyNo", policyNo);
			warnerr.set("calDate", DateInfo.sysDate());
			warnerr.set("calTime", M.systime());
			warnerr.set("errorFrom", "L");
			warnerr.set("errorStatus", M.itoc(rt.status()));
			if(rt.value()!=null && rt.value() instanceof String)
			  warnerr.set("errorMsg", (String)rt.value());
			warnerr.insert();	
			
			return new String[] { "x" };
		}

		return (String[]) rt.value();
	}

	Vector buildOnlyForPrint (String policyNo, String payPeriod) throws Exception {
		return buildOnlyForPrint(policyNo, payPeriod, false);		
	}
	
	/**
	 * Builds the warning for one policy at the given pay period without writing the batch warn
	 * files. Non-iservice mode returns three byte arrays: the warnpoltemp record, the name record
	 * and the address record. iservice mode returns field names, field lengths, the record bytes,
	 * name, address lines, strpaybank, transfer messages for ordinary policies only, and the payer
	 * marker. Returns an empty Vector when the policy is in neither master or a new pension has
	 * not started yet.
	 */
	Vector buildOnlyForPrint (String policyNo, String payPeriod, boolean iservice) throws Exception {
		this.iservice = iservice;
		
		if( !this.iservice ) {
 		   // Only non-iservice mode writes payer rows, so the payer file is opened only then.
 		   warn_payer = CFile.opens("warn_payer@newwarn");		
		}
		
		lastedPayPeriod = payPeriod;
		Vector results = new Vector<Object>();
		int i = 0;
		
		// These flags are instance fields also used by startSearch, so they are reset before each
		// build.
		insertP = false; // for insert master policy
		insertS = false; // for insert supplementary policy

		if (ordmast.equal(policyNo)) {
			
        System.out.println("tpremium-----------------------aaa---  "+ordmast.get("payPeriod"));
           
			// Policies whose number starts with '9' or that belong to branch 803 are refused with
			// a fixed exception message.
			if (ordmast.get("policyNo").charAt(0) == '9' || ordmast.get("branch").compareTo("803") == 0)
				throw new Exception(M.stou("\u0e01\u0e23\u0e21\u0e18\u0e23\u0e23\u0e21\u0e4c\u0e19\u0e35\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14\u0e2a\u0e48\u0e27\u0e19\u0e01\u0e32\u0e23\u0e15\u0e25\u0e32\u0e14\u0e15\u0e23\u0e07 \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2d\u0e2d\u0e01\u0e43\u0e1a\u0e40\u0e15\u0e37\u0e2d\u0e19\u0e44\u0e14\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e41\u0e08\u0e49\u0e07\u0e2a\u0e48\u0e27\u0e19\u0e01\u0e32\u0e23\u0e15\u0e25\u0e32\u0e14\u0e15\u0e23\u0e07"));
			// Policy numbers starting "OIC" are refused as well.
			if(ordmast.get("policyNo").substring(0,3).compareTo("OIC") == 0) 
				throw new Exception(M.stou("กรมธรรม์นี้เป็นกรมธรรม์ 200  ไม่สามารถออกใบเตือนได้"));
			

           System.out.println("tpremium-----------------------bbb---  "+ordmast.get("payPeriod"));
			if (isExclusive(ordmast.get("policyNo")))
				throw new Exception(M.stou("กรมธรรม์นี้เป็นกรมธรรม์ที่ไม่เปิดเผยข้อมูล ติดต่อ ส่วนบริการ"));

			// The warn record is reused across policies. Filling it with '0' first keeps values
			// from an earlier policy out of fields that this path does not set.
			warn.set('0');
           System.out.println("tpremium-----------------------ccc---  "+ordmast.get("payPeriod"));
			// Drops the first two characters of the 8-character run date, leaving six characters.
			warn.set("month", sysdate.substring(2));
			warn.set("policyNo", ordmast.get("policyNo"));
			warn.set("branch", ordmast.get("branch"));
			warn.set("hpmChange", " ");
			warn.set("plan", " ");
			warn.set("expandVIP", " ");
			warn.set("flag", " ");
			warn.set("effectiveDate", ordmast.get("effectiveDate"));
						
			String netpremium = "0";
           System.out.println("tpremium-----------------------ddd---  "+ordmast.get("payPeriod"));
			// Mode '9' is treated as having no premium due: netpremium stays "0", so the premium
			// block below is skipped.
			if (ordmast.get("mode").charAt(0) != '9') {
				premium = new ReceiptMasterPremium(ordmast.get("policyNo"),
						ordmast.get("payPeriod"));
				// Prices the requested pay period, not the one stored on the master.
				premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
				netpremium = premium.netPremium();
				dueDate = Insure.dueDate(ordmast
						.get("mode"), ordmast.get("effectiveDate"), lastedPayPeriod);				
			}
			mode = ordmast.get("mode");

			TLPlan tlplan = PlanSpec.getPlan(ordmast.get("planCode"));
	      	warn.set("plan", getPlanToPrint(tlplan));

	      System.out.println("tpremium-----------------------"+netpremium+"  "+ordmast.get("payPeriod"));
			// A premium line is added only when there is something to pay and the plan is not
			// excluded by policyPlan.
			if ((M.cmps(netpremium, "0") > 0) && policyPlan(ordmast.get("planCode"))) {
				warn.set("payPeriod", lastedPayPeriod);
				warn.set("dueDate", dueDate);
				warn.set("premium", M.setlen(netpremium, 9));
				warn.set("unitCode", getUnitCode(ordmast.get("salesID"),ordmast.get("branch")));
				warn.set("insureYear",premium.insuredYear());
				warn.set("payYear", premium.payYear());
				warn.set("mode", getModeToPrint(mode));
				insertP = true;

				// PA and YRT plans: paPlanReinsured may replace ordmast effectiveDate with the
				// premium's effective date before it is copied into warn. The DD rider premiums
				// are then summed into expandVIP, and year takes the policy-year digits of the pay
				// period.
				if (PlanType.isPAPlan(ordmast.get("planCode"))
						|| PlanType.isYRT(ordmast.get("planCode"))) {
					paPlanReinsured();
					warn.set("effectiveDate", ordmast.get("effectiveDate"));
					
					Vector rider = premium.rider();
					String ddPremium = "000000000";
					// Rider rows are String[] with the rider type in [0] and its premium in [3].
					for(int j = 0; j < rider.size(); j++){
					   String[] re = (String[])rider.elementAt(j);
					   if(re[0].compareTo("DD") == 0)
					   	  ddPremium = M.addnum(re[3], ddPremium);   
					}
					
					String peri = warn.get("payPeriod").substring(0, 2);
					warn.set("expandVIP", ddPremium);
					warn.set("year", peri);
					
				} else {
					// Other plans carry three space-separated amounts in expandVIP plus the hpm
					// adjustment.
					warn.set("expandVIP", premium.expandSP() + " "+ premium.expandVIP() + " " + premium.expandRP());
					System.out.println("bingo..............expand............" + premium.expandSP() + " "+ premium.expandVIP() + " " + premium.expandRP());
					warn.set("hpmChange", premium.hpmAdjust());
				}
			}
			
			if (!PlanType.isPAPlan(ordmast.get("planCode")) && !PlanType.isYRT(ordmast.get("planCode"))) {				
				// The maturity month is computed from the effective date, endowment years, plan
				// and birth date, cut to YYYYMM so it compares with month.
				String matDate = Insure.matureDate(ordmast.get("effectiveDate"),
						tlplan.endowmentYear(ordmast.get("insuredAge")),
						tlplan.code().trim(), getBirthDate(ordmast
								.get("nameID"))).substring(0, 6);
				System.out.println("XXXX matDate ==>"+matDate);
				System.out.println("XXXX month ==>"+month);
				if (matDate.compareTo(month) > 0) {
					// Policy year of the run month: the difference of the two year parts, padded
					// to two digits and then incremented. For example, 5 years after the effective
					// year gives "05", then "06", so the period is "0601".
					String year = M.inc(M.setlen(M.subnum(month.substring(0, 4), ordmast.get("effectiveDate").substring(0, 4)), 2));
					String period = year + "01";
					
					// Without a premium line, the warning is dated at the first period of that
					// policy year.
					if (!insertP) {
						lastedPayPeriod = period;
						
						warn.set("payPeriod", period);
						//check mode
						if (M.ctoi(ordmast.get("mode")) > 4)
							ordmast.set("mode", "1");
						warn.set("dueDate", Insure.dueDate(ordmast
								.get("mode"), ordmast.get("effectiveDate"),
								lastedPayPeriod));
						dueDate = warn.get("dueDate");
					}
				}
				
               System.out.println("Build only......................."+ ordmast.get("planCode"));
				if (PlanType.isNewPension(ordmast.get("planCode"))){
					
					if (!insertP){
						// Appending "31" gives a date at or after any day of the month, so the
						// string comparison asks whether the pension start date falls after this
						// month. If it does and there is no premium, there is nothing to print.
						if((month+"31").compareTo(Pension.startPensionDate(ordmast.get("policyNo"), ordmast.get("effectiveDate"), ordmast.get("planCode"), ordmast.get("insuredAge"))) < 0){
						  System.out.println("month -----------"+month+"31");	
						  System.out.println("pensionday-----"+Pension.startPensionDate(ordmast.get("policyNo"), ordmast.get("effectiveDate"), ordmast.get("planCode"), ordmast.get("insuredAge")));
					      return results;
						  }  
					}
							
				    if((month+"31").compareTo(Pension.startPensionDate(ordmast.get("policyNo"), ordmast.get("effectiveDate"), ordmast.get("planCode"), ordmast.get("insuredAge"))) >= 0) {
					 System.out.println("ordmast---"+ordmast.get("payPeriod")+"  "+ ordmast.get("dueDate"));
					 // benefit holds year [0], amount [1], total [2] and flag [3], as they are
					 // copied below.
					 String[] benefit = pension.calForBenefit(ordmast, name, address, mstperson);   //check again for pension
					 warn.set("flag", benefit[3]);
					 warn.set("year", benefit[0]);
					 // Any decimal part is cut off before padding, e.g. "1500.75" becomes "1500"
					 // and then 8 digits.
					 int n = benefit[1].indexOf(".");
					 if (n >= 0)
					    benefit[1] = benefit[1].substring(0,n);
					 warn.set("money", M.setlen(benefit[1], 8));
					 n = benefit[2].indexOf(".");
					 if (n >= 0)
					    benefit[2] = benefit[2].substring(0,n);
					 warn.set("tot_money", M.setlen(benefit[2], 9));	
				     System.out.println("insertS -----------"+insertS+"  "+benefit[3] +"   "+benefit[0]);
				     // A supplementary line needs a non-blank flag and a year other than "00".
				     if(benefit[3].trim().length() ==0 || benefit[0].compareTo("00") == 0){
				   	  insertS = false;
				    }else
						  insertS = true;
					}
					System.out.println("insertS -----------"+insertS);  	
				} else {
					// The master's stored pay period is passed as the service's end-date argument.
					String[] condPay = getCondPay(policyNo, ordmast.get("payPeriod"), warn.get("dueDate"));
                    // A failed benefit call leaves the flag blank and does not set insertS.
                    if(condPay[0].charAt(0) == 'x'){
                   	  warn.set("flag", " ");
                     }else{	
					 warn.set("flag", condPay[0]);
					 // 'D' is a dividend and fills the div fields; 'P' is a pension payment and
					 // fills year, money and tot_money.
					 if (condPay[0].charAt(0) == 'D') {
						warn.set("divYear", condPay[1]);
						// Each amount goes through M.addnum with "0" and 0 before being padded to
						// the field width.
						warn.set("divMoney", M.setlen(M.addnum(condPay[2], "0",
								0), 8));
						warn.set("divTot", M.setlen(M.addnum(condPay[3], "0", 0),
								9));
						insertS = true;
	
					 } else if (condPay[0].charAt(0) == 'P') {
						warn.set("year", condPay[1]);
						warn.set("money", M
								.setlen(M.addnum(condPay[2], "0", 0), 8));
						warn.set("tot_money", M.setlen(M.addnum(condPay[3], "0", 0),
								9));
						insertS = true;
					}

                      }
				    }
				
			}
			if (insertS || insertP) {
			String[] loan = getLoan("O", policyNo, warn
							.get("dueDate"));
					
			// The loan is not printed for a new pension plan that pays money this period, nor when
			// the loan call failed.
			if ((!(PlanType.isNewPension(ordmast.get("planCode")) && (M.cmps(warn.get("money"), "0") > 0)))
						&&(loan[0].charAt(0) != 'x')) {
					
					warn.set("loan", M.setlen(loan[0], 8));
					if (M.cmps(loan[1], "0") > 0) {
						warn.set("int_loan", M.setlen(M.undot(loan[1]), 7));
					}
				
			}
								
					// find typeofPol
					byte[] txtadd = null;
					if ( !this.iservice ) {
					  // This must run before typeOfPol is chosen, because getAddress copies the
					  // zip code into warn and itisBangkokZone reads it.
					  txtadd = getAddressToPrint(ordmast.get("policyNo"), ordmast.get("contactAddressID"));
					}
					
                    // The first typeOfPol code depends on zero premium (8 or 7), takaful plans (b
                    // or a), GAG5 in policy year 01 (credit bank check) and credit card use. In
                    // each pair the first code is for a zip prefix of 12 or below.
                    if ( M.cmps(warn.get("premium"), "0") == 0 ) {
						warn.set("plan", getPlanToPrint(tlplan));
						if (itisBangkokZone(warn.get("zipCode"))) {
							warn.set("typeOfPol", "8");
						} else {
							warn.set("typeOfPol", "7");
						}
						
					} else {
						
						System.out.println("planCode ===="+ordmast.get("planCode")+"   is short====" +useCreditCard(ordmast.get("planCode"), warn.get("payPeriod")));
						if (isTakaful(ordmast.get("planCode"))) {
							if (itisBangkokZone(warn.get("zipCode"))) {
								warn.set("typeOfPol", "b");
							} else {
								warn.set("typeOfPol", "a");
							}
						} else if((ordmast.get("planCode").compareTo("GAG5") == 0)  && (warn.get("payPeriod").substring(0,2).compareTo("01") == 0) ){
							if(isPayByCreditBankPolicy(warn.get("policyNo"))){
								if (itisBangkokZone(warn.get("zipCode")))
									warn.set("typeOfPol", "2");
								else
									warn.set("typeOfPol", "1");								
								
							}else{
							   
							   if(itisBangkokZone(warn.get("zipCode")))
							   	  warn.set("typeOfPol", "4");
							   else
							   	  warn.set("typeOfPol", "3"); 	
							}								
						} else if (!useCreditCard(ordmast.get("planCode"), warn.get("payPeriod"))) {								
							if (itisBangkokZone(warn.get("zipCode"))) {
								warn.set("typeOfPol", "4");
							} else {
								warn.set("typeOfPol", "3");
							}
						}else {
							if (itisBangkokZone(warn.get("zipCode"))) {
								warn.set("typeOfPol", "2");
							} else {
								warn.set("typeOfPol", "1");
							}
						}
						
					}
                    
					Record warnpoltemp = null;
					Layout lay = null;
					String[] fieldname = null;
					
					if ( !this.iservice ) {
  					   // Non-iservice mode copies the file's record layout; iservice mode builds
  					   // the same layout in memory.
  					   warnpoltemp = CFile.opens("warn_warnpoltemp@newwarn").copy();
					} else {
					   warnpoltemp = new Rwarnpoltemp();
					}
					
					
					fieldname = warnpoltemp.layout().fieldName();
					for (int j = 0; j < fieldname.length; j++) {
						// Every field except the second and the last is copied from warn by name.
						// The second slot gets the derived typeOfPol, and the last field is left
						// as the layout created it.
						if ((j != 1) && (j != fieldname.length - 1)) {
							warnpoltemp.set(fieldname[j], warn.get(fieldname[j]));
						} else if (j == 1) {
							warnpoltemp.set("typeOfPol", warn.get("typeOfPol"));
							// Remapping before getType: zero premium turns 1, 3, 5, 7 or a into c
							// and anything else into d; a premium under 1000 turns 7 into 3 and 8
							// into 4. Example: premium 0 with type "8" gives "d", which getType
							// turns back into "8".
							if(M.cmps(warn.get("premium"), "0") == 0){
								if ("1357a".indexOf(warn.get("typeOfPol")) >= 0) {
									warnpoltemp.set("typeOfPol", "c");
								} else {
									warnpoltemp.set("typeOfPol", "d");
								}
							}else if(M.cmps(warn.get("premium"), "1000") < 0) {
								if (warnpoltemp.get("typeOfPol").charAt(0) == '7') {
									warnpoltemp.set("typeOfPol", "3");
								} else if (warnpoltemp.get("typeOfPol").charAt(0) == '8') {
									warnpoltemp.set("typeOfPol", "4");
								}
							}
							// getType gives the final code, using the first four characters of the
							// printed plan, trimmed, as the plan code.
							warnpoltemp.set("typeOfPol", getType(warnpoltemp
												.get("typeOfPol"), warn.get(
												"plan").substring(0, 4).trim(),									
												warn.get("effectiveDate"), warn.get("payPeriod")));
						}
					}
					System.out.println("...................in rte................."+warnpoltemp.get("policyNo"));
					int bankPolicy = 0;	
					if ( !this.iservice ) {
					   // bankPolicy also writes the bank or credit rows for this due date, and
					   // bankPolicyForIService fills strpaybank instead; either must run before
					   // the results are assembled.
					   bankPolicy = bankPolicy(warnpoltemp.get("policyNo"), 
							warnpoltemp.get("dueDate"),
							warnpoltemp.get("payPeriod"),
							warnpoltemp.get("plan").substring(0, 4).trim());
					} else {
					   bankPolicy = bankPolicyForIService(warnpoltemp.get("policyNo"),
							warnpoltemp.get("dueDate"),
							warnpoltemp.get("payPeriod"),
							warnpoltemp.get("plan").substring(0, 4).trim());
					}
					
					// Policies paid from an account or card are switched to the plain codes 3 or
					// 4, keeping the zip-zone split.
					if (bankPolicy == 1) {
						if ("137".indexOf(warnpoltemp.get("typeOfPol")) >= 0) {
							warnpoltemp.set("typeOfPol", "3");
						} else if ("248".indexOf(warnpoltemp.get("typeOfPol")) >= 0){
							warnpoltemp.set("typeOfPol", "4");
						}
					}
					
					// In the output record the zipCode slot carries the run date.
					warnpoltemp.set("zipCode", sysdate);
					warnpoltemp.set("running", "00000");
					warnpoltemp.set("printDate", "00000000");
					
					byte[] txtpayer = null;
					if ( !this.iservice ) {
					   txtpayer = getNameToPrint(ordmast.get("policyNo"), ordmast.get("nameID"));
					}
					
					if ( !this.iservice ) {
						results.addElement(warnpoltemp.getBytes());
						results.addElement(txtpayer);						
						results.addElement(txtadd);
						
						String name = getPayer(warnpoltemp.get("policyNo")); 

						if (name.trim().length() > 0) {
							if(warn_payer.equal(warnpoltemp.get("policyNo")+warnpoltemp.get("dueDate"))){
								warn_payer.delete();
							}
							warn_payer.set("policyNo", warnpoltemp.get("policyNo"));
							warn_payer.set("printDate", warnpoltemp.get("dueDate"));
							warn_payer.set("payer", name);
							warn_payer.insert();
						}
					    // Records how the policy is paid by transfer, if a transfer permission
					    // exists, so the printed notice can mention it.
					    inBTTransfer(warnpoltemp.get("policyNo"), warnpoltemp.get("dueDate"), 
								  warnpoltemp.get("year"), warnpoltemp.get("divYear"), warnpoltemp.get("branch"));
					} else {
						//for IService
						lay  = warnpoltemp.layout();
						// Field names and lengths let the iservice caller cut the returned record
						// bytes back into fields.
						String strFieldName[] = lay.fieldName(); 
						int fieldLen[] = new int[strFieldName.length];
						
						for(int eachField=0;eachField<fieldLen.length; eachField++) { 
						   fieldLen[eachField] = lay.length(strFieldName[eachField]) ;
						}
						
						results.addElement(strFieldName);
						results.addElement(fieldLen);
						results.addElement(warnpoltemp.getBytes());
						results.addElement(getName(ordmast.get("nameID")));
						results.addElement(getAddress(ordmast.get("contactAddressID")));
						results.addElement(strpaybank);
					   
					    results.addElement(getBTTransfer(warnpoltemp.get("policyNo"), 
							  warnpoltemp.get("dueDate"), warnpoltemp.get("plan").substring(0, 4),
							  warnpoltemp.get("branch")));
					    results.addElement(getPayer(warnpoltemp.get("policyNo")));
					}
					
			}

		} else if (whlmast.equal(policyNo)) {
			if (isExclusive(whlmast.get("policyNo")))
				throw new Exception(M.stou("กรมธรรม์นี้เป็นกรมธรรม์ที่ไม่เปิดเผยข้อมูล ติดต่อ ส่วนบริการ"));

			// Whole-life warnings are for the period after the one stored on the master, whatever
			// payPeriod was passed in.
			lastedPayPeriod = whlmast.get("payPeriod");
			mode = whlmast.get("mode");

			lastedPayPeriod = Insure.nextPayPeriod(lastedPayPeriod,
							mode);
			dueDate = Insure.dueDate(mode, whlmast.get("effectiveDate"),
							lastedPayPeriod);

			
			warn.set('0');
			warn.set("month", sysdate.substring(2));
			warn.set("policyNo", whlmast.get("policyNo"));
			warn.set("branch", whlmast.get("branch"));
			warn.set("hpmChange", " ");
			warn.set("plan", " ");
			warn.set("expandVIP", " ");
			warn.set("flag", " ");
			byte[] txtname = null;
			if ( !this.iservice ) {
			  txtname = getNameToPrint(whlmast.get("policyNo"),whlmast.get("nameID"));
			}
			
			warn.set("effectiveDate", whlmast.get("effectiveDate"));
			warn.set("payPeriod", lastedPayPeriod);
			warn.set("dueDate", dueDate);
			warn.set("premium", M.setlen(whlmast.get("lifePremium"), 9));
			warn.set("unitCode", getUnitCode(whlmast.get("salesID"),whlmast.get("branch")));
				
			// Whole-life policies past their paying years are refused with a fixed message.
			if (periodOfMature(lastedPayPeriod))
				throw new Exception(M
						.stou("ตรวจสอบกรมธรรม์อาจไม่ต้องชำระเบี้ยแล้ว"));
			TLPlan tlplan = PlanSpec.getPlan(whlmast.get("planCode"));
			warn.set("plan", getPlanToPrint(tlplan));
			warn.set("insureYear", tlplan.endowmentYear(whlmast.get("insuredAge")));
			warn.set("payYear", tlplan.payYear(whlmast.get("insuredAge")));

			warn.set("mode", getModeToPrint(mode));

			byte[] txtadd = null;
			if ( !this.iservice ) {
			  // As in the ordinary branch, this sets warn zipCode, which the typeOfPol choice
			  // below reads.
			  txtadd = getAddressToPrint(whlmast.get("policyNo"), whlmast.get("contactAddressID"));
			}
			
			Record warnpoltemp = null;
			Layout lay = null;
			String[] fieldname = null ;
			if ( !this.iservice ) {
  			   warnpoltemp = CFile.opens("warn_warnpoltemp@newwarn").copy();
			} else {
 			   warnpoltemp = new Rwarnpoltemp();
			}
			
			fieldname = warnpoltemp.layout().fieldName();
			for (int j = 0; j < fieldname.length; j++) {
						if ((j != 1) && (j != fieldname.length - 1)) {
							warnpoltemp.set(fieldname[j], warn.get(fieldname[j]));
						} else if (j == 1) {
							if (itisBangkokZone(warn.get("zipCode"))) {
								warnpoltemp.set("typeOfPol", "2");
							} else {
								warnpoltemp.set("typeOfPol", "1");
							}
						}
			}

				// check wholelife's loan
			String[] loan = getLoan("W", policyNo, dueDate);
			// A failed loan call just leaves the loan fields as they were copied from warn.
			if (loan[0].charAt(0) != 'x') {
			warnpoltemp.set("loan", M.setlen(loan[0], 8));
			
			if (M.cmps(loan[1], "0") > 0) {
						warnpoltemp.set("int_loan", M.setlen(M.undot(loan[1]), 7));
			}
			}
			warnpoltemp.set("running", "00000");
			warnpoltemp.set("printDate", "00000000");
			
			int bankPolicy = 0;
			if ( !this.iservice ) {
			  bankPolicy = bankPolicy(warnpoltemp.get("policyNo"),
							warnpoltemp.get("dueDate"),
				warnpoltemp.get("payPeriod"),
				warnpoltemp.get("plan").substring(0, 4).trim());
			} else {
			  bankPolicy = bankPolicyForIService(warnpoltemp.get("policyNo"),
				warnpoltemp.get("dueDate"),
				warnpoltemp.get("payPeriod"),
				warnpoltemp.get("plan").substring(0, 4).trim());			
			}
			if (bankPolicy == 1) {
						// Unlike the ordinary branch, this list also includes 5 and 6.
						if ("1357".indexOf(warnpoltemp.get("typeOfPol")) >= 0) {
							warnpoltemp.set("typeOfPol", "3");
						} else if ("2468". indexOf(warnpoltemp.get("typeOfPol")) >= 0){
							warnpoltemp.set("typeOfPol", "4");
						}
			}
			
			if ( !this.iservice ) {
				results.addElement(warnpoltemp.getBytes());
				results.addElement(txtname);
				results.addElement(txtadd);
			} else {
				//for IService
				lay  = warnpoltemp.layout();
				String strFieldName[] = lay.fieldName(); 
				int fieldLen[] = new int[strFieldName.length];
				
				for(int eachField=0;eachField<fieldLen.length; eachField++) { 
				   fieldLen[eachField] = lay.length(strFieldName[eachField]) ;
				}
				
				results.addElement(strFieldName);
				results.addElement(fieldLen);
				results.addElement(warnpoltemp.getBytes());
				results.addElement(getName(whlmast.get("nameID")));
				results.addElement(getAddress(whlmast.get("contactAddressID")));
				results.addElement(strpaybank);
			    
			    results.addElement(getPayer(warnpoltemp.get("policyNo")));
			}
					
		}
		return results;
	}

	/**
	 * Printed plan text is the trimmed code, two spaces and the plan name; plan "YD" gets a fixed
	 * text instead of its plan name.
	 */
	private String getPlanToPrint(TLPlan tlplan) {
	  if (tlplan.code().trim().compareTo("YD") == 0) { 
		return tlplan.code().trim() + "  " + M.stou("\u0e2d\u0e35\u0e0b\u0e35\u0e0b\u0e35\u0e40\u0e19\u0e35\u0e22\u0e23\u0e4c \u0e1e\u0e25\u0e31\u0e2a (\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38)");
      } else {
       return tlplan.code().trim() + "  " +tlplan.name();
      }
	}

	 /**
	  * Writes how this policy's premium is to be transferred. The permission file is searched with
	  * "0" plus the policy number; because equalGreat may land on a later key, the exact match is
	  * rechecked. Permissions from system "U" are ignored, and fromSystem "A" in branches 804,
	  * 805, 806 or 799 writes nothing. Transfer types map 1 or 4 to T with bank details, 2 to A or
	  * C, 3 to P and 5 to D. Any other type returns after the existing row has been deleted, so
	  * that due date is left with no row.
	  */
	 private void inBTTransfer(String policy, String dueDate, final String year, final String divYear, String branch) throws Exception {
	
		 Mrecord perm = CFile.opens("bttransferperm@srvservice");
		 Mrecord sbt  = CFile.openbuild("warn_paycondautotransfer@newwarn");

		 if (  ( perm != null ) && perm.equalGreat("0" + policy) &&         
			 ( perm.get("operationType") + perm.get("policyNo") ).compareTo("0" + policy) == 0  &&
			 "U".indexOf(perm.get("fromSystem")) < 0	) {
					//No check permission for branch 804, 805, 806 AND 799
					if( "A".indexOf(perm.get("fromSystem")) >= 0 &&
							(branch.compareTo("804") == 0   || 
							 branch.compareTo("805") == 0   ||
							 branch.compareTo("806") == 0   ||
							 branch.compareTo("799") == 0)){
						return ;
					}					
									
					// Deleting the row for this policy and due date first means a rerun replaces
					// it instead of adding a second one.
					if(sbt.equal(policy+dueDate)) {
			   		sbt.delete(); //update
                    }
					// Clears the buffer with spaces so fields from the previous row do not carry
					// over.
					sbt.set(' ');
					sbt.set("policyNo", policy);
					sbt.set("dueDate", dueDate);
					
				    if (perm.get("transferType").charAt(0) == '1' || perm.get("transferType").charAt(0) == '4' ){ 
                    	sbt.set("typeTransfer", "T");   
                   	    sbt.set("toBankCode", perm.get("bankCode"));     
                   	    sbt.set("toAccount", perm.get("bankAccount"));      
                    } else if (perm.get("transferType").charAt(0) == '2'){ 

                    	if ( "A".indexOf(perm.get("fromSystem"))  >= 0){
                    	   sbt.set("typeTransfer", "A");
                    	}else{
                    	   sbt.set("typeTransfer", "C");
                    	}
                   	}else if (perm.get("transferType").charAt(0) == '3'){ 
                   		sbt.set("typeTransfer", "P");  
                   	} else if (perm.get("transferType").charAt(0) == '5'){
                   		sbt.set("typeTransfer", "D");
                   	} else {
                   	    return ;	
                   	}
				    sbt.insert();				
		}
	}

	/**
	 * Gives the two message lines about the transfer channel for iservice output, using the same
	 * permission match and exclusions as inBTTransfer. Returns {"", ""} when nothing matches or
	 * the transfer type is not one of 1 to 5.
	 */
	private String[] getBTTransfer(String policy, String dueDate, final String plan, String branch) throws Exception {
		String[] msg ={"", ""};
	
		
		 Mrecord perm = CFile.opens("bttransferperm@srvservice");
		 
		 if (    ( perm != null ) && 
				 perm.equalGreat("0" + policy) &&
	             ( perm.get("operationType") + perm.get("policyNo") ).compareTo("0" + policy) == 0  &&
	             "U".indexOf(perm.get("fromSystem")) < 0	) {
					//No check permission for branch 804, 805, 806 AND 799
					if( "A".indexOf(perm.get("fromSystem")) >= 0 &&
							(branch.compareTo("804") == 0   || 
							 branch.compareTo("805") == 0   ||
							 branch.compareTo("806") == 0   ||
							 branch.compareTo("799") == 0)){
						return msg;
					}					
	    
			if (perm.get("transferType").charAt(0) == '1'||perm.get("transferType").charAt(0) == '4') {  // bank transfer
				msg = WarnUtility.getMsgBTtrans(plan, perm.get("bankCode"), perm.get("bankAccount"));
			} else if (perm.get("transferType").charAt(0) == '2') {
			   if ( "A".indexOf(perm.get("fromSystem"))  >= 0){
				  msg = WarnUtility.getMsgBTAutoCheque(plan);
			   } else {
				  msg = WarnUtility.getMsgBTCheque(plan);
			   }
		    } else if (perm.get("transferType").charAt(0) == '3') {
				msg = WarnUtility.getMsgBTPost(plan);
			} else if (perm.get("transferType").charAt(0) == '5') {
				msg = WarnUtility.getMsgBTDraft(plan);
			}
				
		}
		
		return msg;
	}	
	
	 
  /**
   * Slot 0 holds the bank code, slot 1 the bank name and slot 2 the credit-card due date. It is
   * reset by each bankPolicyForIService call and read by buildOnlyForPrint.
   */
  String[] strpaybank = new String[3]; // for strpaybank for Iservice
	 
  /**
   * Returns 1 when the policy pays through an active account (status Y), filling bank code and
   * name. It also returns 1 when the credit file exists with status 2 or higher, the run date is
   * on or after a fixed date and the policy's credit status is W; the due date is stored only if
   * useCreditCard allows it. Otherwise it returns 0.
   */
  int bankPolicyForIService(String policyNo, String dueDate, 
			String payPeriod, String planCode) throws Exception {
		
		Mrecord paybankType = CFile.opens("paybanktype@fnapaybank"); 
		Mrecord bankPolicy = CFile.opens("bankpolicy@fnapaybank"); 
		Mrecord bankInfo = CFile.opens("bankinfo@fnapaybank");
		Mrecord creditPolicy = CFile.opens("creditpolicy@fnapaybank");
		
		strpaybank[0] = "";
		strpaybank[1] = "";
		strpaybank[2] = "";
		
		Mrecord creditA = null;
		Mrecord viaAccount = CFile.opens("viaaccount@fnapaybank");
		
		System.out.println("before qual bankpolicy---------"+policyNo);
		
		if ( viaAccount.equal(policyNo) && viaAccount.get("status").charAt(0) == 'Y' ) {
			strpaybank[0] = viaAccount.get("bankCode");
			strpaybank[1] = UtilityPayBank.getBankName(viaAccount.get("bankCode"));
			return 1;
			
		} else if( (Masic.fileStatus("viacreditA@fnapaybank") >= 2)  && (DateInfo.sysDate().compareTo("25580612") >= 0) ){
			System.out.println("RteVerifyDate .....................have viacreditA@fnapaybank");
		    creditA = Masic.opens("viacreditA@fnapaybank");
		    if( (creditA.fileSize() > 0) ) {
			   if ( (creditA.equal(policyNo)) && creditA.get("status").charAt(0) == 'W' ) {
				  if (useCreditCard(planCode, payPeriod)) {
					 strpaybank[2] = dueDate;
				  }
				  return 1;
			   }
		    }
		}
		return 0;
	}
	  
	/**
	 * Same decision as bankPolicyForIService, but the outcome is written to the newwarn files
	 * instead of strpaybank. An account payer gets a warn_paybankpolicy row with bank code and
	 * name; a credit payer gets a warn_paycreditpolicy row, but only when useCreditCard allows it.
	 * Returns 1 for either kind of payer and 0 otherwise.
	 */
	int bankPolicy(String policyNo, String dueDate, 
			String payPeriod, String planCode) throws Exception {
		Mrecord bankPolicy = CFile.opens("warn_paybankpolicy@newwarn"); 
		Mrecord paybankType = CFile.opens("paybanktype@fnapaybank"); 
		Mrecord bankPolicy1 = CFile.opens("bankpolicy@fnapaybank"); 
		Mrecord bankInfo = CFile.opens("bankinfo@fnapaybank");
		Mrecord bankPolicy2 = CFile.opens("warn_paycreditpolicy@newwarn");
		Mrecord creditPolicy = CFile.opens("creditpolicy@fnapaybank");
		Mrecord viaAccount = CFile.opens("viaaccount@fnapaybank");
		Mrecord creditA = null;
		creditA = CFile.opens("viacreditA@fnapaybank");
		
		// Rows for this policy and due date are removed from both output files first, so only the
		// current outcome remains.
		if(bankPolicy.equal(policyNo + dueDate)){
			bankPolicy.delete(); 
		}
		
		if(bankPolicy2.equal(policyNo + dueDate)){
			bankPolicy2.delete(); 
		}
		
		System.out.println("before qual bankpolicy---------"+policyNo);
		
		if (viaAccount.equal(policyNo) && viaAccount.get("status").charAt(0) == 'Y') {
			if(bankPolicy.equal(policyNo + dueDate))
				bankPolicy.delete(); 

			bankPolicy.set("policyNo", policyNo);
			bankPolicy.set("dueDate", dueDate);
			bankPolicy.set("bankCode", viaAccount.get("bankCode"));
			bankPolicy.set("bankName", UtilityPayBank.getStdBankName(viaAccount.get("bankCode")));
			bankPolicy.insert();
			return 1;
		} else {

			System.out.println("sysdate =1= "+sysdate + "  "+policyNo+" "+payPeriod);
			if(creditA!=null) {
				// Both sides are 8-character date strings, so string order matches date order.
				if ( "25580612".compareTo(sysdate) <= 0 ) {
					System.out.println("sysdate =2= "+sysdate + "  "+policyNo);
				    if ((creditA.equal(policyNo) && creditA.get("status").charAt(0) == 'W')) {
				       System.out.println("sysdate =3= "+sysdate + "  "+policyNo+" "+payPeriod);	
					   if (useCreditCard(planCode, payPeriod)) {
						  System.out.println("sysdate =4= "+sysdate + "  "+policyNo+" "+payPeriod +"  "+planCode);
						  bankPolicy2.set("policyNo", policyNo);
						  bankPolicy2.set("dueDate", dueDate);
						  bankPolicy2.set("payCreditDate", dueDate);
						  bankPolicy2.insert();
					   }
					   return 1;
					}
				 }
			}
		}
		return 0;

	}
	 
	/**
	 * True only for the first period of a policy year beyond the plan's paying years. Example:
	 * with payYear "20", period "2101" gives true, while "2102" and "2001" give false.
	 */
	private boolean periodOfMature(String period) {
		TLPlan tlplan = PlanSpec.getPlan(whlmast.get("planCode"));
		
		if (period.substring(2, 4).compareTo("01") != 0)
			return false;
		else if (period.substring(0, 2).compareTo(tlplan.payYear(whlmast.get("insuredAge"))) > 0)
			return true;
		
		return false;
	}

	/**
	 * Scans whlmast from policyNo to the end of the file and writes a warning for each policy due
	 * this month or last month. Policies are skipped when exclusive, past their paying years, in a
	 * rejected status, due in another month, failing the loan call, or already warned last month.
	 * Mode '0' policies also need checkForInsertMode0. Each skip advances with next() itself,
	 * because continue bypasses the advance at the bottom of the loop.
	 */
	void searchWhl(String policyNo) throws Exception {

		boolean rt = whlmast.equalGreat(policyNo);

		while (rt) {
			
			
			if(isExclusive(whlmast.get("policyNo"))==false){
			lastedPayPeriod = whlmast.get("payPeriod");
			mode = whlmast.get("mode");

				lastedPayPeriod = Insure.nextPayPeriod(lastedPayPeriod,
					mode);
			dueDate = Insure.dueDate(mode, whlmast.get("effectiveDate"),
					lastedPayPeriod);
			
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
				if(periodOfMature(lastedPayPeriod) == false){
				   warn.set("dueDate", dueDate);
				   warn.set("premium", M.setlen(whlmast.get("lifePremium"), 9));
				   warn.set("unitCode", getUnitCode(whlmast.get("salesID"),
							whlmast.get("branch")));
				} else {
				   rt = whlmast.next();
				   continue;
				}

				TLPlan tlplan = PlanSpec.getPlan(whlmast.get("planCode"));
								
				if (checkMaster(whlmast.get("policyStatus1"), whlmast.get("planCode"),
							whlmast.get("policyStatus2")) == false){
					rt = whlmast.next();
					continue;
				}

				// checkWhlDueDate recomputes dueDate and lastedPayPeriod from the stored pay
				// period; the values set just above are the same.
				if (checkWhlDueDate(whlmast.get("effectiveDate") ,
						whlmast.get("mode"), whlmast.get("payPeriod")) == false){
					rt = whlmast.next();
					continue;
				}
				
				warn.set("plan", getPlanToPrint(tlplan));
				warn.set("insureYear", tlplan.endowmentYear(whlmast
						.get("insuredAge")));
				warn.set("payYear", tlplan
						.payYear(whlmast.get("insuredAge")));
				warn.set("mode", getModeToPrint(mode));

				//check loan	
				String[] loan = getLoan("W", whlmast.get("policyNo"), dueDate);
				if(loan[0].charAt(0) == 'x'){
				      rt = whlmast.next();
				      continue;
				}
				
				warn.set("loan", M.setlen(loan[0], 8));
				if (M.cmps(loan[1], "0") > 0)
					warn.set("int_loan", M.setlen(M.undot(loan[1]), 7));

								
				// A copy is passed so the check cannot disturb the warn buffer that is about to be
				// inserted.
				if ( (whlmast.get("mode").charAt(0) != '0') || checkForInsertMode0(warn.copy(), true) ) {
				    System.out.println("before.........insert......................" + whlmast.get("policyNo") + lastedPayPeriod + "......................" +dueDate);
									
					// Last month's file is keyed by policy number plus pay period.
					if (prevwarn.equal(whlmast.get("policyNo") + lastedPayPeriod)) { 
						rt = whlmast.next();
						continue;
					}
									
					System.out.println("bingo...............................1");
					insertName(whlmast.get("policyNo"), whlmast.get("nameID"));
					System.out.println("bingo...............................1");
					// insertAddress copies the zip code into warn, which the zone test below
					// needs.
					insertAddress(whlmast.get("policyNo"), whlmast
							.get("contactAddressID"));
					
					if(itisBangkokZone(warn.get("zipCode")))
					   warn.set("typeOfPol", "2");
				    else
					   warn.set("typeOfPol", "1");

					System.out.println("bingo...............................1");
					if (!warn.insert())
									System.out.println("can not insert "+warn.get("policyNo") +"   iserror == " + warn.lastError());
				} 

			} else {
				rt = whlmast.next();
         		continue;
			}
			rt = whlmast.next();
		}
	}
	
	/**
	 * The first two digits of payPeriod are the policy year. In year 01 the card may be used for
	 * credit-first-year plans or for any plan that is not a credit short-pay plan; in later years,
	 * for any plan that is not short-pay. Year "00" gives false. Example: a short-pay plan at
	 * "0301" gives false.
	 */
	boolean useCreditCard(String planCode, String payPeriod) {
		
		if(payPeriod.substring(0,2).compareTo("01") == 0){
		if(PlanType.isCreditFirstYearPlan(planCode))
			return true;
		else if(!isCreditShortPayPlan(planCode))
			return true;

		} else if ( (payPeriod.substring(0,2).compareTo("01") > 0) && 
				!isCreditShortPayPlan(planCode)) {
			return true;
		}
		
		return false;
	}

	private boolean isCreditShortPayPlan(String planCode){
		return CreditTool.isCreditShortPayPlan(planCode);
	}
	
	/**
	 * Maps a typeOfPol code to its final value. 1, 5 and 7 become 1 when the card may be used and
	 * 3 otherwise; 2, 6 and 8 become 2 or 4. a, b, c and d become 5, 6, 7 and 8, and any other
	 * code is returned unchanged. indexOf does substring matching, so an empty type string counts
	 * as found in the first list.
	 */
	String getType(String type, String plan, String effectiveDate, String payPeriod) {
		System.out.println("old type------------>"+type+"       plan-------------"+plan +"   "+effectiveDate);	
		if ("157".indexOf(type) >= 0) {
			if(useCreditCard(plan, payPeriod) == false)
				return "3";
		    else
		    	return "1";
		} else if ("268".indexOf(type) >= 0) {
			if(useCreditCard(plan, payPeriod) == false)
			   return "4";
		    else
		       return "2";	
		} else if ("a".indexOf(type) >= 0){
			return "5";
		} else if ("b".indexOf(type) >= 0){
			return "6";
		} else if ("c".indexOf(type) >= 0) {
			return "7";
		} else if ("d".indexOf(type) >= 0) {
			return "8";
		}				
		return type;
	}

	/**
	 * Current payment mode, set per policy; getModeToPrint and getLastPay read its first
	 * character.
	 */
	String mode = "0";
	Vector trprider = new Vector<Object>();
	
	
	/**
	 * insertP means a premium line exists for the policy, and insertS means a dividend or pension
	 * line exists. They are reset for every policy in startSearch and on every call of
	 * buildOnlyForPrint.
	 */
	boolean insertP = false; // for insert master policy
	boolean insertS = false; // for insert supplementary policy
	
	String tpremium = "0";
	
	/**
	 * Due date of lastedPayPeriod, written as a side effect of checkDueDate, checkWhlDueDate and
	 * buildOnlyForPrint.
	 */
	String dueDate;
	
	/**
	 * Main batch scan over ordmast, from policyNo up to endPolicy. Each policy is filtered,
	 * priced, enriched with benefit and loan figures, checked against last month's files and
	 * inserted into one output file, chosen by plan, branch, pension flag and rider or GIO offer.
	 * Every skip calls next() before continue.
	 */
	void startSearch(String policyNo) throws Exception {
		
		// With a reserved branch the scan uses key 2, and the start key gets the branch code as a
		// prefix.
		if (reservedBranch.compareTo("000") != 0) {
			ordmast.start(2);
			policyNo = reservedBranch + policyNo;
		}

			boolean rt = ordmast.equalGreat(policyNo);
			
			// Prices the first record found before the loop; inside the loop the premium is
			// recomputed for each policy.
			premium = new ReceiptMasterPremium(ordmast.get("policyNo"), ordmast.get("payPeriod"));
			premium.premiumMaster(ordmast.get("policyNo"), ordmast.get("payPeriod"));
			// Policies that already have a rider-offer warning for their stored pay period this
			// month are skipped.
			warnrd.start(1);
			// String comparison of policy numbers, so the range ends at the last policy number not
			// greater than endPolicy.
			while (rt && (endPolicy.compareTo("99999999")==0 || endPolicy.compareTo(ordmast.get("policyNo")) >= 0)){
				System.out.println("bingo.................1");	

				if(warnrd.equal(ordmast.get("policyNo") + ordmast.get("payPeriod")) ){
					rt = ordmast.next();
					continue;
				}	
				
				insertP = false; // reset for insert master policy
				insertS = false; // reset for insert supplementary policy
					
			   // Exclusive policies and one fixed policy number are left out.
			   if(isExclusive(ordmast.get("policyNo"))==false 
					   			&& ("33204180").compareTo(ordmast.get("policyNo")) != 0) {
					
					System.out.println("<<<<<<<<oooo<<<<<<<<<<<<<<<<<<<<<  Start process "+ ordmast.get("policyNo")+"  >>>>>>>>>>>>>>>>>>>>>>>>>>");
					// OIC policies and branches 000, 801, 802 and 803 are excluded. With a
					// reserved branch, only that branch passes.
					if ((ordmast.get("policyNo").substring(0,3).compareTo("OIC")) != 0
							&&(ordmast.get("branch").compareTo("000") != 0)
							&& (ordmast.get("branch").compareTo("801") != 0) // main 801 does not send warn notice.
							&& (ordmast.get("branch").compareTo("803") != 0) // main 803 does not send warn notice.
							&& (ordmast.get("branch").compareTo("802") != 0) // main 802 does not send warn notice.

							// case reserve branch return true.
							&& ((reservedBranch.compareTo("000") == 0) || (reservedBranch.compareTo(ordmast.get("branch")) == 0)))
					{
						
							if(flagTest){
							   lastedPayPeriod = testPayPeriod;
						    }else{
							   lastedPayPeriod = ordmast.get("payPeriod");
						    }
					
							mode = ordmast.get("mode");
							
							// When checkKB finds that active rider and the premium object reports
							// a later policy year, the in-memory payPeriod jumps to that year's
							// last period, so checkDueDate looks at the following period. Example:
							// kbInsuredYear "05" with mode '0' sets "0512".
							if(checkKB(ordmast.get("policyNo"))) {
								
								premium = new ReceiptMasterPremium(ordmast.get("policyNo"), lastedPayPeriod);
								premium.premiumMaster(ordmast.get("policyNo"),lastedPayPeriod);
								
								if(premium.kbInsuredYear().compareTo(ordmast.get("payPeriod").substring(0, 2)) > 0)									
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
						
						
						TLPlan tlplan = PlanSpec.getPlan(ordmast.get("planCode"));
						
						if (!checkMaster(ordmast.get("policyStatus1"), ordmast.get("planCode"), ordmast.get("policyStatus2")) ||
								!checkDueDate(ordmast.get("effectiveDate"), mode, ordmast.get("payPeriod"))) {
						} else {
							System.out.println("---------------pass check dueue--------------" + ordmast.get("policyNo")+"-----------------------------------------");
							
                            // Only policies that checkLapse lets through are priced for this run.
                            if(checkLapse(ordmast.get("dueDate"),ordmast.get("policyStatus1"), ordmast.get("planPA"), ordmast.get("planCode"))) {

								premium = new ReceiptMasterPremium(ordmast.get("policyNo"), lastedPayPeriod);
								premium.premiumMaster(ordmast.get("policyNo"),lastedPayPeriod);
								
								String netpremium = premium.netPremium();
								
							  if ((M.cmps(netpremium, "0") > 0)) {
									warn.set("payPeriod", lastedPayPeriod);
									// dueDate here was set by checkDueDate just above.
									warn.set("dueDate", dueDate);
									warn.set("premium", M.setlen(netpremium, 9));
									warn.set("unitCode", getUnitCode(ordmast.get("salesID"),ordmast.get("branch")));									
									warn.set("plan", getPlanToPrint(tlplan));
									warn.set("insureYear",premium.insuredYear());
									warn.set("payYear", premium.payYear());
									warn.set("mode", getModeToPrint(mode));
									
									if (PlanType.isPAPlan(ordmast.get("planCode"))
											|| PlanType.isYRT(ordmast.get("planCode"))) {
										paPlanReinsured();
										warn.set("effectiveDate", ordmast.get("effectiveDate"));
										
										Vector rider = premium.rider();
										String ddPremium = "000000000";
										for(int j = 0; j < rider.size(); j++){
										   String[] re = (String[])rider.elementAt(j);
										   if(re[0].compareTo("DD") == 0)
										   	  ddPremium = M.addnum(re[3], ddPremium);   
										}
										
										String peri = warn.get("payPeriod").substring(0, 2);
                                        warn.set("expandVIP", ddPremium);
                                        warn.set("year", peri);
										
									} else {
										System.out.println("bingo..............expand............" + premium.expandSP() + " "+ premium.expandVIP() + " " + premium.expandRP());
										warn.set("expandVIP", premium.expandSP() 
											+ " "+ premium.expandVIP()
											+ " "+ premium.expandRP());
										warn.set("hpmChange", premium.hpmAdjust());
									}

									insertP = true;
								}
							}

						}

						// if BIF status check loan and find rider and optional rider
						if ( "BIF".indexOf(ordmast.get("policyStatus1")) >= 0 || insertP) {
							
							System.out.println("<<<<<<<<<<<<<<<<<< go to find benefit "+ ordmast.get("policyNo")+"  >>>>>>>>>>>>>>>>>>>>>>>>>>");

							if (!PlanType.isPAPlan(ordmast.get("planCode"))
									&& !PlanType.isYRT(ordmast.get("planCode"))) {
								String matDate = Insure
										.matureDate(ordmast
												.get("effectiveDate"),
												tlplan
														.endowmentYear(ordmast
																.get("insuredAge")),
												tlplan.code().trim(),
												getBirthDate(ordmast
														.get("nameID")))
										.substring(0, 6);
								
								System.out.println("matDate ==>"+ matDate);
								System.out.println("month   ==>"+ month);
								if (matDate.compareTo(month) > 0) {
									String year = M.inc(M.setlen(M.subnum(month.substring(0, 4), ordmast.get("effectiveDate").substring(0, 4)), 2));
									String period = year + "01";
									System.out.println("period  ==>"+ period); 
									System.out.println("insertP ==>"+ insertP);
									if (!insertP) {
										lastedPayPeriod = period;
										
										warn.set("payPeriod", period);
										//check mode
										if (M.ctoi(ordmast.get("mode")) > 4)
											ordmast.set("mode", "1");
										warn.set("dueDate", Insure
												.dueDate(
														ordmast
																.get("mode"),
														ordmast
																.get("effectiveDate"),
														lastedPayPeriod
														));
											// Without a premium line, the first-period due date of
											// this policy year must still fall in month or
											// prevMonth; otherwise the policy is skipped.
											if(M.cmps(month, warn.get("dueDate").substring(0,6)) != 0 && M.cmps(prevMonth, warn.get("dueDate").substring(0,6)) != 0) {
												rt = ordmast.next();
												continue;
											}
																				
									}
									System.out.println("After insertP.. planCode ==>"+ordmast.get("planCode"));

				                     if (PlanType.isNewPension(ordmast.get("planCode"))){
					
				                       	if (!insertP){
				            				if((month+"31").compareTo(Pension.startPensionDate(ordmast.get("policyNo"), ordmast.get("effectiveDate"), ordmast.get("planCode"), ordmast.get("insuredAge"))) < 0){
				            					 rt = ordmast.next();
								      	         continue;
						                       }  
				                        }
										
									  if((month+"31").compareTo(Pension.startPensionDate(ordmast.get("policyNo"), ordmast.get("effectiveDate"), ordmast.get("planCode"), ordmast.get("insuredAge"))) >= 0) {
                                        String[] benefit = pension.calForBenefit(ordmast, name, address, mstperson);   //check again for pension
                                        // No pension flag or year "00" means there is no
                                        // supplementary line.
                                        if((benefit[3].trim().length() == 0) || (benefit[0].compareTo("00") == 0)){
                                     	  insertS = false;
                                       	}else{ 
                                    	  warn.set("flag", benefit[3]);
                                          warn.set("year", benefit[0]);
                                          int n = benefit[1].indexOf(".");
                                          benefit[1] = benefit[1].substring(0,n);
                                          warn.set("money", M.setlen(benefit[1], 8));
                                          n = benefit[2].indexOf(".");
                                          benefit[2] = benefit[2].substring(0,n);
                                          warn.set("tot_money", M.setlen(benefit[2], 9));
                                    	
                                          if((benefit[3].trim().length() == 0) || benefit[0].compareTo("00") == 0){
                                   	         insertS = false;
                                             }else
                            		            insertS = true;
                                          }	
									   }
								    } else {
										System.out.println("Before call getCondPay.."+ warn.get("policyNo") +" "+ ordmast.get("payPeriod") +" "+ warn.get("dueDate")); 
										String[] condPay = getCondPay(
												warn.get("policyNo"),
												ordmast.get("payPeriod"),
												warn.get("dueDate"));
										
										System.out.println("benefit[0] ==>" + condPay[0]);
                                         // A failed benefit call skips the policy completely;
                                         // buildOnlyForPrint only blanks the flag in that case.
                                         if(condPay[0].charAt(0) == 'x'){
                                          	  rt = ordmast.next();
                                          	  continue;
											 }	

										warn.set("flag", condPay[0]);
										if (condPay[0].charAt(0) == 'D'){
											warn.set("divYear",condPay[1]);
											warn
													.set("divMoney", M
															.setlen(M
																	.addnum(
																			condPay[2],
																			"0",
																			0),
																	8));
											warn
													.set("divTot", M
															.setlen(M
																	.addnum(
																			condPay[3],
																			"0",
																			0),
																	9));

											// A dividend or pension year of "00" means nothing is
											// paid, so there is no supplementary line.
											if(condPay[1].compareTo("00") != 0)
											   insertS = true;											   
									       else
											   insertS = false;											   
										} else if (condPay[0].charAt(0) == 'P') { //Pension Money
											warn.set("year", condPay[1]);
											warn.set("money", M.setlen(M
													.addnum(condPay[2], "0",
															0), 8));
											warn.set("tot_money", M.setlen(M
													.addnum(condPay[3], "0",
															0), 9));
											
											if(condPay[1].compareTo("00") != 0)
											   insertS = true;											   
									        else
											   insertS = false;											  
										}
										  
									}
								}
							}						
							System.out.println("+++++++++++++++++++++  "+ordmast.get("policyNo")+"++++++++++++++++"+insertP+"  "+insertS +"  "+warn.get("money")+"  "+ warn.get("flag"));
							
							// insert to spool
							if (insertP || insertS) {
								
								// As in buildOnlyForPrint, the loan is not printed for a new
								// pension plan that pays money.
								if ((!(PlanType.isNewPension(ordmast.get("planCode")) && (M.cmps(warn.get("money"), "0") > 0)))) {
								
								String[] loan = getLoan("O", ordmast
										.get("policyNo"), warn.get("dueDate"));
								
								   // A failed loan call drops the policy from this run.
								   if (loan[0].charAt(0) == 'x'){
                                        rt = ordmast.next();
                                        continue;
								   }                                   
									
									warn.set("loan", M.setlen(loan[0], 8));
									if (M.cmps(loan[1], "0") > 0) {
										warn.set("int_loan", M.setlen(M.undot(loan[1]), 7));
									}
									
								}
								
								// Mode '0' warnings are written only for the first period with a
								// premium of at least 1000.
								if ((ordmast.get("mode").charAt(0) != '0') || checkForInsertMode0(warn.copy(), insertS) ) {
														
									System.out.println("before.........insert......................" + ordmast.get("policyNo") + lastedPayPeriod + "......................" +dueDate);
													
									// Any of the four previous-month files holding this policy and
									// period means it was already warned.
									if (prevwarn.equal(ordmast.get("policyNo") + lastedPayPeriod) ||
										prevwarnb.equal(ordmast.get("policyNo") + lastedPayPeriod) ||	
										prevwarnrd.equal(ordmast.get("policyNo") + lastedPayPeriod) ||	
										prevwarnp.equal(ordmast.get("policyNo") + lastedPayPeriod)) {
										rt = ordmast.next();
										continue;
									}
													
									System.out.println("bingo..................................1");
									insertName(ordmast.get("policyNo"),
														ordmast.get("nameID"));
									System.out.println("bingo..................................2");
									// Sets warn zipCode, which the typeOfPol choice below reads.
									insertAddress(ordmast.get("policyNo"),
												ordmast.get("contactAddressID"));
												
									System.out.println("bingo.................................." + warn.get("premium"));
																				
									// Same code scheme as buildOnlyForPrint, except that the
									// credit bank check applies to plan GNY in policy year 01.
									if(M.cmps(warn.get("premium"), "0") == 0){
										 warn.set("plan", getPlanToPrint(tlplan));
										 if(itisBangkokZone(warn.get("zipCode")))
											warn.set("typeOfPol", "8");
										 else
											warn.set("typeOfPol", "7");
									}else{
										if (isTakaful(ordmast.get("planCode")))
											 if(itisBangkokZone(warn.get("zipCode")))
												 warn.set("typeOfPol", "b");
											 else
												 warn.set("typeOfPol", "a");
										else if((ordmast.get("planCode").compareTo("GNY") == 0)  && (warn.get("payPeriod").substring(0,2).compareTo("01") == 0) ){
											if(isPayByCreditBankPolicy(warn.get("policyNo"))){
												if (itisBangkokZone(warn.get("zipCode")))
													warn.set("typeOfPol", "2");
												else
													warn.set("typeOfPol", "1");								
												
											}else{
											   
											   if(itisBangkokZone(warn.get("zipCode")))
											   	  warn.set("typeOfPol", "4");
											   else
											   	  warn.set("typeOfPol", "3"); 	
											}									 
										 }else if(useCreditCard(ordmast.get("planCode"), warn.get("payPeriod")) == false) {				
											 if (itisBangkokZone(warn.get("zipCode"))){ 
												 warn.set("typeOfPol", "4");										
									         }else
												 warn.set("typeOfPol", "3");
										 }else{
											 if (itisBangkokZone(warn.get("zipCode")))
												warn.set("typeOfPol", "2");
											 else
												warn.set("typeOfPol", "1");
										 }										
									}
									
									// In test mode the first policy that reaches this point is
									// only compared and printed. The method then returns, so
									// nothing is written.
									if(flagTest){
										if(M.cmps(testPremium, warn.get("premium")) == 0){
										   System.out.println("@@@TEST@@@:"+warn.get("policyNo")
												   			+":"+testPayPeriod+":"+warn.get("payPeriod")
												   			+":"+testPremium+":"+warn.get("premium"));
										}else {
											System.out.println("@@@TEST_FALSE@@@:"+warn.get("policyNo")
										   			+":"+testPayPeriod+":"+warn.get("payPeriod")
										   			+":"+testPremium+":"+warn.get("premium"));									   
										}

										return;										
									}
									
									//to manage branch to have a status is include Bancassurance for Warnorder.
									if ((isBAYPlan(ordmast.get("planCode")) 
										|| (ordmast.get("branch").compareTo("804") == 0)
										|| (ordmast.get("branch").compareTo("805") == 0)
										|| (ordmast.get("branch").compareTo("806") == 0)
										) == false) {
									   
										// Pension plans with flag M or S get a zero-premium copy
										// in warnp, typed 7 when the code was 1 or 3 and 8
										// otherwise. Their premium line still goes to warn with a
										// blank flag unless the flag is S. Example: flag M,
										// premium 500 and type 3 give a type-7 warnp row plus a
										// warn row.
										if (PlanType.isNewPension(ordmast.get("planCode"))){
											if("MS".indexOf(warn.get("flag").charAt(0)) >= 0){
										       warnp.putBytes(warn.getBytes());
										       warnp.set("premium", "000000000");
										       if("13".indexOf(warnp.get("typeOfPol")) >= 0)
										         warnp.set("typeOfPol", "7");
										       else
												 warnp.set("typeOfPol", "8");

										       warnp.insert();
										    }

											if (M.cmps(warn.get("premium"),"0") > 0) {
												if ((("S".indexOf(warn.get("flag")
														.charAt(0))) < 0)) {
													warn.set("flag", " ");
													warn.insert();
												}
											}
																								
										}else if(mgcc.equal(warn.get("policyNo"))&&(M.cmps(warn.get("premium"),"0") > 0) ) {
									        if(warn.get("dueDate").compareTo(mgcc.get("dueDate")) == 0) {
									           generateGIOCancer(warn.copy(), mgcc, ordmast.copy(), "000000000");
									           warngc.putBytes(warn.getBytes());
 									           warngc.insert();
									        } else {
  								        	  mgcc.set("flag", "M");
									          mgcc.update();
									          warn.insert();
									        }
									        
										}else if(mrider.equal(warn.get("policyNo"))&&(M.cmps(warn.get("premium"),"0") > 0) ) {
									        if(warn.get("dueDate").compareTo(mrider.get("dueDate")) == 0) {
									           generateRiderOffer(warn.copy(), mrider.copy(), ordmast.copy(), "000000000");
										 	   warnrd.putBytes(warn.getBytes());
 									           warnrd.insert();
									           mrider.set("flag", "Y");
									           mrider.update();											       
									        }else {
  								        	  mrider.set("flag", "M");
									          mrider.update();
									          warn.insert();
									        }
											
										} else {
									       warn.insert();
								        }
																				
									} else { // for BAY plan and branches 804, 805, 806
								       // Policies in the special channel file are marked with
								       // flagSendTo "8".
								       if ( specialbankpol.equal(warn.get("policyNo")) ){
								    	   warn.set("flagSendTo", "8"); 
								       }
                                       // In this group every premium-bearing line goes to warnb,
                                       // except pension lines flagged M or S, which go to warnp
                                       // with zero premium as above. Zero-premium non-pension
                                       // lines also go to warnb.
                                       if (M.cmps(warn.get("premium"), "0") > 0) {
                                    	   if(PlanType.isNewPension(ordmast.get("planCode"))) {
                                    	      if(( "MS".indexOf(warn.get("flag").charAt(0))) < 0) {
										         warnb.putBytes(warn.getBytes());
										         warnb.set("flag", " ");
 										         warnb.insert();
                                    	      }
                                    	   } else {                                    		   
										     warnb.putBytes(warn.getBytes());
										     warnb.insert();
                                    	   }
 										}
									
										if (PlanType.isNewPension(ordmast.get("planCode"))) {
										    if("MS".indexOf(warn.get("flag").charAt(0)) >= 0) {
											   warnp.putBytes(warn.getBytes());
										       warnp.set("premium", "000000000");
										       if("13".indexOf(warnp.get("typeOfPol")) >= 0)
                                    	            warnp.set("typeOfPol", "7");
												else
												    warnp.set("typeOfPol", "8");
										 	   warnp.insert();
										    }
										} else {
											
											if(M.cmps(warn.get("premium"),"0") == 0) {
											   warnb.putBytes(warn.getBytes());
											   warnb.insert();
										    }
										}
										
								   }// if isBAYPlan 

								} //if mode
								
							}
						}
					} //if policy plan, policy status , 'branch 000,801-803
				} //if is Exclusive
			 // Reached on every path that does not continue, so each policy advances the scan
			 // exactly once.
			 rt = ordmast.next();
			}// while all poilcy , reserve branch else
		
	


	}
	
	/**
	 * Writes one wrider line for each of two fixed rider types. The extra sum comes from the
	 * offer's additionSumAc for the first type and additionSumKg for the second, or zero when
	 * blank or non-numeric. When an existing rider of that type has status N, the line's premium
	 * is the premium for old plus extra sum minus the premium for the old sum alone. Example: old
	 * 100000 plus extra 50000 gives prem(150000) minus prem(100000).
	 */
	private void generateRiderOffer(Record policy,final Record tporder, Record ord, String premium) {
		
        String[] riderType = {M.stou("อ02"), M.stou("\u0e06\u0e082")};

		for(int j =0; j < riderType.length;j++) {
			String oldSum;		
			if(rider.equal(warn.get("policyNo") + riderType[j]) && (rider.get("riderStatus").charAt(0) == 'N')) {
			   oldSum =  rider.get("riderSum");
		    } else {
			   oldSum = "00000000";
			}
			wrider.set("policyNo", policy.get("policyNo"));
			wrider.set("payPeriod", policy.get("payPeriod"));
			wrider.set("mode", ord.get("mode"));
			wrider.set("planCode", ord.get("planCode"));
			wrider.set("riderType", riderType[j]);
			wrider.set("endownmentYear", policy.get("insureYear"));
			if(j == 0) {
			   if( (tporder.get("additionSumAc").trim().length() != 0) && M.numeric(tporder.get("additionSumAc")))
				  wrider.set("riderSum", tporder.get("additionSumAc"));
			   else 
				  wrider.set("riderSum", "00000000");
			} else {
			   if( (tporder.get("additionSumKg").trim().length() != 0) && M.numeric(tporder.get("additionSumKg")))
				  wrider.set("riderSum", tporder.get("additionSumKg"));
			   else 
				  wrider.set("riderSum", "00000000");
			}
			
 		
			wrider.set("occupationType", ord.get("occupationType"));
			// Current age is issue age plus the policy-year digits of the pay period, e.g. 30 and
			// "0501" give 35.
			wrider.set("insuredAge", M.addnum(ord.get("insuredAge"), ord.get("payPeriod").substring(0, 2)));
			RiderPlan rplan = RiderSpec.riderType(riderType[j]);
			if (M.cmps(oldSum, "0") > 0) {	
				String newRiderPrem = rplan.riderPrem(wrider.get("insuredAge"), 
						policy.get("insureYear"), 
							 	ord.get("mode"), 
									wrider.get("occupationType"), 
										 M.addnum(wrider.get("riderSum"), oldSum), policy.get("dueDate"));
					
				String oldRiderPrem = rplan.riderPrem(wrider.get("insuredAge"), 
							policy.get("insureYear"), 
							 	ord.get("mode"), 
							 		wrider.get("occupationType"), 
							 			 oldSum, policy.get("dueDate"));
				wrider.set("riderPremium", M.setlen(M.subnum(newRiderPrem, oldRiderPrem), 8));
			} else {
				wrider.set("riderPremium", M.setlen(rplan.riderPrem(wrider.get("insuredAge"), 
									policy.get("insureYear"), 
									  	ord.get("mode"), 
									  	    wrider.get("occupationType"), 
									  	    	wrider.get("riderSum"), policy.get("dueDate")), 8));			
			}
             wrider.insert();				
	    }	
	}	
	
	/**
	 * Takes option premiums from gioOption, where slot 0 is the total and slots 1 onward are
	 * options. Each positive option index goes into the next of optionA, optionB and optionC, with
	 * its premium in the matching additionPremium field. Example: {total, "0", "120", "300"} gives
	 * optionA = 2 with 120 and optionB = 3 with 300. The offer is then updated with mode, flag Y,
	 * old premium and an expiry 60 days after the due date, and three CG lines are written, one
	 * per option slot.
	 */
	private void generateGIOCancer(Record policy,final Mrecord tporder, Record ord, String premium) throws Exception{
		
		String ggPremium = "00000000";
		String[] giosumrider = null;
		
		giosumrider = (String[])gioOption.result(new String[] {policy.get("policyNo"), policy.get("payPeriod")});
		
		String[] option= {"optionA", "optionB", "optionC"};
		String[] opp = {"additionPremiumA", "additionPremiumB", "additionPremiumC"};
		int tempo = 0;
		int optionyus = 0;
		for(int m = 1; m < giosumrider.length; m++){                                                 //m=0 is al Premium
		  if(M.cmps(giosumrider[m], "0") > 0) {
			  tempo = m;
		      tporder.set(option[optionyus], M.itoc(tempo));
              tporder.set(opp[optionyus], giosumrider[m]);
              optionyus++;
		  }
		}
		tporder.set("mode", ord.get("mode"));
		tporder.set("flag", "Y");
		tporder.set("oldPremium", policy.get("premium"));
		tporder.set("campaignExpire", M.nextdate(policy.get("dueDate"), 60));
        tporder.update();
	
			wgiocancer.set("policyNo", policy.get("policyNo"));
			wgiocancer.set("payPeriod", policy.get("payPeriod"));
			wgiocancer.set("mode", ord.get("mode"));
			wgiocancer.set("planCode", ord.get("planCode"));
			wgiocancer.set("riderType", "CG");
			wgiocancer.set("endownmentYear", policy.get("insureYear"));
			wgiocancer.set("riderSum", ggPremium);
			wgiocancer.set("occupationType", ord.get("occupationType"));
			wgiocancer.set("insuredAge", M.addnum(ord.get("insuredAge"), ord.get("payPeriod").substring(0, 2)));
			                                                         
			wgiocancer.set("cancerplan", tporder.get("optionA"));                                       
			wgiocancer.set("riderPremium", M.setlen(tporder.get("additionPremiumA"), 8));                     
			wgiocancer.insert();
			
			wgiocancer.set("cancerplan", tporder.get("optionB"));                                                     
			wgiocancer.set("riderPremium", M.setlen(tporder.get("additionPremiumB"), 8)); 
			wgiocancer.insert();
			
			wgiocancer.set("cancerplan", tporder.get("optionC"));                                                     
			wgiocancer.set("riderPremium", M.setlen(tporder.get("additionPremiumC"), 8)); 
			wgiocancer.insert();
		
	}	
	
    /**
     * Membership test against a fixed list of plan codes after trimming. A true result sends the
     * policy to the warnb and warnp handling in startSearch, together with branches 804, 805 and
     * 806.
     */
    private boolean isBAYPlan(String planCode) {
      if (   planCode.trim().compareTo("GAG5") == 0 || 
    		  planCode.trim().compareTo("GDT") == 0 || 
    		  planCode.trim().compareTo("GNU") == 0 || 
    		  planCode.trim().compareTo("GNZ") == 0 || 
    		  planCode.trim().compareTo("GNY") == 0 || 
    		  planCode.trim().compareTo("GE01") == 0 || 
    		  planCode.trim().compareTo("GE02") == 0 ||
    		  planCode.trim().compareTo("GE03") == 0 || 
    		  planCode.trim().compareTo("GE04") == 0 ||
    		  planCode.trim().compareTo("GNT") == 0 ||
    		  planCode.trim().compareTo("GZS") == 0 ||
    		  planCode.trim().compareTo("GZT") == 0 ||
    		  planCode.trim().compareTo("GI01") == 0 ||
    		  planCode.trim().compareTo("GNN") == 0 ||
    		  planCode.trim().compareTo("GNS") == 0 ||
    		  planCode.trim().compareTo("GI02") == 0 ||
    		  planCode.trim().compareTo("GI03") == 0 ||
    		  planCode.trim().compareTo("GI04") == 0 ||
    		  planCode.trim().compareTo("GI05") == 0 ||
    		  planCode.trim().compareTo("GA01") == 0 ||
    		  planCode.trim().compareTo("GA02") == 0 ||
    		  planCode.trim().compareTo("GA03") == 0 ||
    		  planCode.trim().compareTo("GNW") == 0 ||
    		  planCode.trim().compareTo("GNV") == 0 ||
    		  planCode.trim().compareTo("GNU2") == 0 ) {
    		  return true;
	  }
		
			return false;
	}
	
	/**
	 * True only for the first period of a year ("01" in the last two digits) with a premium of at
	 * least 1000. Example: "0301" with 1500 gives true, "0302" gives false. The flag argument is
	 * not read.
	 */
	private boolean checkForInsertMode0(Record warnord,boolean flag) {
		if ("01".compareTo(warnord.get("payPeriod").substring(2, 4)) != 0)
			return false;

		if (M.ctoi(warnord.get("premium")) < 1000)
			return false;
			
		return true;
	}

	/**
	 * NC and ND plans, and any plan PlanType marks as Islam, count as takaful.
	 */
	private boolean isTakaful(String planCode) {
		if(planCode.equals("NC") || planCode.equals("ND"))
			return true;
		else if(PlanType.isIslamPlan(planCode))
			return true;
			
		return false;
	}

	/**
	 * True when the zip code's first two digits are numeric and 12 or less. A blank code or a
	 * non-numeric prefix gives false. Example: "12345" gives true, "13000" gives false.
	 */
	private boolean itisBangkokZone(String zipCode) {
		if (zipCode.trim().length() == 0)
			return false;
		if (M.numeric(zipCode.substring(0, 2)) == false)
			return false;

		if (M.ctoi(zipCode.substring(0, 2)) <= 12)
			return true;

		return false;
	}

	/**
	 * Writes a warn name row with the abbreviated prename, but only when the name record is found.
	 */
	private void insertName(String policyNo, String nameID) throws Exception {

		wname.set(' ');
		wname.set("policyNo", policyNo);
		if (name.equal(nameID)) {
			wname.set("preName", (Prename.getAbb(name.get("preName"))).trim());
			wname.set("firstName", name.get("firstName").trim());
			wname.set("lastName", name.get("lastName").trim());
			wname.insert();

		}
	}

	/**
	 * Writes the address row and copies the zip code into warn. Callers rely on that copy before
	 * choosing typeOfPol. Nothing is written if the address is missing.
	 */
	private void insertAddress(String policyNo, String addressID) {
		waddress.set(' ');
		waddress.set("policyNo", policyNo);
		if (address.equal(addressID)) {
			waddress.set("address", address.get("address"));
			waddress.set("tumbon", address.get("tumbon"));
			waddress.set("zipCode", address.get("zipCode"));
			warn.set("zipCode", address.get("zipCode"));
			waddress.insert();
		}
	}

	/**
	 * Accepts status B, I, F, J or N. N is rejected when the sub status is '1' or blank, sub
	 * status D or X is rejected, and the plan must pass policyPlan.
	 */
	private boolean checkMaster(String status, String planCode,
			String subMaster) {
		if ("BIFJN".indexOf(status) < 0)
			return false;

		// if status N and sub status 1.
		if ((status.charAt(0) == 'N') && (subMaster.charAt(0) == '1'))
			return false;
		
		// if status is CANCEL.
		if((status.charAt(0) == 'N') && (subMaster.charAt(0) == ' '))
			return false;

		// if policy status'policy is deleted or Claim death.
		if ("DX".indexOf(subMaster) >= 0)
			return false;

		if (policyPlan(planCode) == false)
			return false;
		
		return true;

	}

	/**
	 * Plans 48, 49 and any plan code starting with 'Z' get no warning.
	 */
	private boolean policyPlan(String planCode) {
		
		if (planCode.equals("48") || planCode.equals("49")
				|| (planCode.charAt(0) == 'Z'))
			return false;
		
		return true;
	}

	private boolean checkForInsertMode0(String period, String premium,
			String money, boolean flag) {
		if ("01".compareTo(period.substring(2)) != 0)
			return false;

		if (M.ctoi(premium) < 1000)
			return false;

		if (money.compareTo("00000000") == 0)
			if (flag == false)
				return false;

		return true;
	}

	/**
	 * equalGreat lands on the first rider at or after the key, so the policy, the rider-type
	 * prefix and status B are all rechecked on the record found.
	 */
	private boolean checkKB(String policyNo) {
		if ( rider.equalGreat(policyNo + M.stou("คบ")) && 
			 policyNo.compareTo(rider.get("policyNo")) == 0 &&
			 M.stou("คบ").compareTo(rider.get("riderType").substring(0, 2)) == 0 &&
			 rider.get("riderStatus").charAt(0) == 'B') {
			return true;
		}
		
		return false;
	}

	/**
	 * The newwarn file is opened only to borrow its record layout; the filled bytes are returned
	 * and nothing is inserted.
	 */
	private byte[] getNameToPrint(String policyNo, String nameID) throws Exception {
		Mrecord nameRecord = CFile.opens("warn_pnameord@newwarn");
		nameRecord.set("policyNo", policyNo);
		nameRecord.set("name", getName(nameID));
		
		return nameRecord.getBytes();
		
	}
	
	/**
	 * Two formatted address lines in the warn_paddress layout. Through getAddress this also sets
	 * warn zipCode.
	 */
	private byte[] getAddressToPrint(String policyNo, String contactAddressID) throws Exception{
		Mrecord addressRecord = CFile.opens("warn_paddress@newwarn");
		
		addressRecord.set("policyNo",policyNo);
		String[] addr =  getAddress(contactAddressID);
		addressRecord.set("address1", addr[0]);
		addressRecord.set("address2", addr[1]);
		
		return addressRecord.getBytes();
		
	}
	
	/**
	 * Abbreviated prename joined directly to the first name, then a space and the last name.
	 * Returns "" when the name is not found.
	 */
	private String getName(String nameID) {
		String name1 = ""; 
		if(name.equal(nameID)){
			name1 = Prename.getAbb(name.get("preName")) +name.get("firstName") + " " +name.get("lastName");			
		}
				
		return name1;		
	}

	/**
	 * Returns two address lines and a phone number, with single spaces when the address is
	 * missing. The mobile number "M1" is tried before the home number "H1". Also copies the zip
	 * code into warn.
	 */
	private String[] getAddress(String addressID) {
	
		String[] addr = {" ", " ", " "};
		if(address.equal(addressID)) {
			warn.set("zipCode", address.get("zipCode"));
			
			String[] tmp = AddressFnc.format2LineAddress(false, address.get("address"), address.get("tumbon"), address.get("zipCode") );
			
			System.out.println("taddr..........."+ tmp[0].trim().length() + "    " + tmp[1].trim().length());
			addr[0] = tmp[0];
			addr[1] = tmp[1];
			
			if(telephone.equal(addressID + "M" + "1"))
			   addr[2] = telephone.get("phoneNo");
			else if (telephone.equal(addressID + "H" + "1"))
			   addr[2] = telephone.get("phoneNo");
		}
		
		return addr;		
	}

	/**
	 * Returns "" for a payer with relation 1 or 3 and " " in every other case, including no payer
	 * record.
	 */
	private String getPayer(String policyNo) {
		if(payer.equal(policyNo)){
			if("13".indexOf(payer.get("relation")) >= 0)
	    		return ""; // not print payer
		}
		return " ";	            
	}

	private String getHivFlag() {
		String flag = " ";
		if(ordmast.get("hivFlag").equals("Y"))
			flag = "H";
	
		if(ordmast.get("lapseFlag").equals("Y")){
			if(flag.charAt(0) == 'H')
				flag = "M";
			else
				flag = "X";	
		}
		
		 return flag; 
	}

	private String getDepNo(String salesID){
		if(sperson.equal(salesID))
			return sperson.get("depositNo");
	
		return "00000";
	}
	
	/**
	 * Branches 804 and 805 take the unit code from the distributor file. Otherwise the code is the
	 * seller's own ID, or for an 'A' high structure, characters 1 to 8 of the parent structure,
	 * formatted with the deposit number. Example: "12345678" with deposit "00042" gives
	 * "[123-4567-8]00042".
	 */
	private String getUnitCode(String salesID, String branch) {
		//Bancassurance for manage unitcode for 804,805.
		if( (branch.compareTo("805") == 0) || (branch.compareTo("804") == 0))
			return getDistributor(salesID, branch); 
		
		String strid = "00000000";
		String depno = "00000";
		if(sperson.equal(salesID)){
			if(sperson.get("highStrid").charAt(0) != 'A'){
			   strid = sperson.get("personID");
			}else if(sstruct.equal(sperson.get("highStrid"))){
			   strid = sstruct.get("parentStrid").substring(1, 9);
			}
			
			depno = sperson.get("depositNo");
		}
		
		return "[" + strid.substring(0, 3) + "-" + strid.substring(3, 7)
				+ "-" + strid.substring(7) + "]" + depno;
	}
	
	 /**
	  * Example: branch "804", parentStrID characters 6 to 8 equal to "012" and salesID
	  * "1234567890" give "[804-012]67890". distNo stays "000" when no distributor is found.
	  */
	 private String getDistributor(String salesID, String branch) { // for Bancassurance get UnitCode from Distributor
			 String distNo = "000";
			 
			 if(distributor.equal(salesID))
			 	distNo = distributor.get("parentStrID").substring(6,9);
			 
			 return "[" + branch + "-" + distNo + "]" + salesID.substring(5);	 
	 }


	/**
	 * Last period number of a policy year for each mode; mode '0' gives "12", and any unlisted
	 * mode gives "01".
	 */
	private String getLastPay(String mode) {
		switch(mode.charAt(0)) {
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
	 * Printed mode value: '0' gives 1, '1' gives 12, '2' gives 6, '4' gives 3, and anything else
	 * gives 1.
	 */
	private String getModeToPrint(String mode) {
		switch(mode.charAt(0)) {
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
	 * For a set PA plan field (neither blank nor '0') or a YRT plan, the in-memory ordmast
	 * effective date is replaced by the premium object's date. premium must already be computed
	 * for this policy.
	 */
	private boolean paPlanReinsured() {
		 if((ordmast.get("planPA").charAt(0)!=' ' && ordmast.get("planPA").charAt(0)!='0') || 
			PlanType.isYRT(ordmast.get("planCode"))) {
			 ordmast.set("effectiveDate",premium.effectiveDate());
			 return true;
		 }			
			return false;
	}

	/**
	 * && binds tighter than ||, so this is true when the status is not B or F and the plan is
	 * neither PA nor YRT, or when at most 31 days separate the stored due date and the run date.
	 * Example: status B with 40 days gives false, status B with 20 days gives true.
	 */
	private boolean checkLapse(String policyDate, String status1, String planPA, String planCode){ 
		int diff = DateInfo.calDay(policyDate, sysdate, new byte[3], new byte[3]);
		
		System.out.println("in check Lapse ..............diff--->"+diff);
		if("BF".indexOf(status1) < 0 && ((planPA.charAt(0)==' ' || planPA.charAt(0)=='0') && PlanType.isYRT(planCode) == false)
				|| diff <= 31)
			return true;
		
		
		return false;
	}
	
	/**
	 * Sets dueDate and lastedPayPeriod as side effects, which searchWhl reads afterwards. True
	 * when the next period's due date lies in month or prevMonth.
	 */
	private boolean checkWhlDueDate(String effectiveDate, String mode, String payPeriod) {
		
		dueDate = Insure.nextPayPeriod(payPeriod, mode);
		lastedPayPeriod = dueDate;
	    dueDate = Insure.dueDate(mode, effectiveDate, dueDate);
		if(M.cmps(month, dueDate.substring(0,6)) != 0 && M.cmps(prevMonth, dueDate.substring(0,6)) != 0)
			   return false;		
		
		return true;
	}
	
	/**
	 * Same as checkWhlDueDate. If the mode passed in differs from the master's mode, the period
	 * first goes back to period 01 of the same year.
	 */
	private boolean checkDueDate(String effectiveDate, String mode, String payPeriod) {

		if(mode.equals(ordmast.get("mode")) == false)
		    payPeriod = payPeriod.substring(0, 2) + "01";
			
		   dueDate = Insure.nextPayPeriod(payPeriod, mode);
		   lastedPayPeriod = dueDate;
		   dueDate = Insure.dueDate(mode, effectiveDate, dueDate);
		   
		if(M.cmps(month, dueDate.substring(0,6)) != 0 && M.cmps(prevMonth, dueDate.substring(0,6)) != 0)
			   return false;		
		
		return true;
	}
	
	private boolean checkStatus(String policyStatus1, String policyStatus2,
			String planPA) {
		
		if ("ABIFNJ".indexOf(policyStatus1) < 0)
			return false;

		if((policyStatus1.charAt(0) == 'N') && (policyStatus2.charAt(0) == ' '))
			return false;
		
		// if policy status is deleted or Claim death.
		if ("DX".indexOf(policyStatus2) >= 0)
			return false;

		if (policyPlan(ordmast.get("planCode")) == false)
			return false;
			
		return true;
	}
	
	/**
	 * Asks the local GetBankDate task for the policy's submit date. The policy counts as a
	 * credit-bank payer when that date is on or after a fixed date; a failing task is printed and
	 * gives false.
	 */
	public boolean isPayByCreditBankPolicy(String policyNo) {
		LocalTask lTask = new LocalTask();
		Result rt = lTask.exec("rte.bl.adc.GetBankDate",
				new String[] { "S", policyNo });

		if (rt.status() == 0) {
			String dateSubmit = (String) rt.value();
			System.out.println(" submitDate :" + dateSubmit);
			System.out.println(" con : " + (M.cmps(dateSubmit, "25550502") < 0));
			if (M.cmps(dateSubmit, "25550502") < 0) {
				return false;
			} else {
				return true;
			}
		} else {

			System.out.println(" some have error warnning :"
					+ (String) rt.value());
		}

		return false;

	}

	/**
	 * With one argument the scan starts at the first policy; with two it starts at argv[1]; with
	 * three it covers argv[1] to argv[2]. With four, argv[2] becomes the reserved branch and
	 * argv[3] the end bound before a two-argument run. Any other count runs each policy listed in
	 * the takaful file on its own for a fixed month.
	 */
	public static void main(String[] argv) throws Exception {
		if (argv.length == 1) {
			new WarnOrdPolicy(argv[0], "00000000");
		} else if (argv.length == 2) {
			new WarnOrdPolicy(argv[0], argv[1]);
		} else if (argv.length == 3){
			new WarnOrdPolicy(argv[0], argv[1], argv[2]); 			
		} else if(argv.length == 4) {
			// Static fields are set before construction so that startSearch sees them; the
			// whole-life scan runs only if argv[3] is "99999999".
			reservedBranch = argv[2]; //for Bancassurance.
			endPolicy = argv[3];
			new WarnOrdPolicy(argv[0], argv[1]);
			
		} else {
			Mrecord flj = CFile.opens("takafulpolicy@cunderwrite");
			boolean rt = flj.first();
			while(rt) {
				// Passing the same policy as start and end limits each run to that policy. Each
				// run also stores the static end bound, so the whole-life scan is not triggered.
				new WarnOrdPolicy("255902",flj.get("policyNo"),flj.get("policyNo"));
				
			 rt = flj.next();
			}
		}

		// Ends the JVM once the scan finishes.
		System.exit(0);
	}

}
