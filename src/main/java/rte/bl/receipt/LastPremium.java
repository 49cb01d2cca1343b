/*
 * Sums the premium of a policy's receipts for one pay period, scanning receipt control files
 * backwards year by year. The first pass keeps receipts whose payPeriod matches, or whose period
 * is "0101" for single-premium plans. For non-I policies, valid receipts paid in another mode go
 * into unpaidPremium; the others go into totalUnpaidPremium once their money is confirmed by date
 * or by ChequeService. When both sums stay zero, a second pass looks up the receipt keyed
 * minRpNyear year by year, opening files without starting key 1. totalUnpaidPremium is returned
 * when non-zero, otherwise unpaidPremium.
 */
package rte.bl.receipt;

import insure.PlanType;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.branch.cheque.ChequeService;
import utility.support.DateInfo;

public class LastPremium implements Task {
	Mrecord rp;
	Mrecord master;

	/**
	 * @param in String[] : typeOfPolicy, policyNo, mode, payPeriod, rpNo
	 */
	public Result execute(Object in) {
		if (!(in instanceof String[])) {
			return new Result(
					M
							.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),
					-1);
		}
		String[] args = (String[]) in;
		// Exactly five arguments are needed; anything else, or a non-array input, returns status
		// -1.
		if (args.length == 5) {
			return getLastPremium(args[0], args[1], args[2], args[3], args[4]);
		}
		return new Result(
				M.stou("Parameter must be Array of String (typeOfPolicy  PolicyNo mode)"),
				-1);

	}

	public static void main(String[] args) {
		// The result is discarded; only the console traces inside getLastPremium show what
		// happened.
		new LastPremium().getLastPremium(args[0],
				args[1], args[2], args[3], args[4]);

	}

	/**
	 * @return premium of the given pay period
	 */
	public Result getLastPremium(String typeOfPolicy, String policyNo,
			String mode, String minPayPeriod, String minRpNyear) {
		String lastPremium = "0";
		String today = DateInfo.sysDate();
		String year = today.substring(0, 4);
		String minYear = "";

		String unpaidPremium =  "0" ;
		String totalUnpaidPremium = "0" ; 

		try {
			openMaster ( typeOfPolicy );
			if ( !master.equal ( policyNo ) ){
				return new Result ( M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 Master ") + policyNo , 1 ) ;
			}
			// For single-premium plans, the period to match is taken from the master instead of
			// from the argument.
			if(PlanType.isSinglePremiumPlan(master.get("planCode"))){
				minPayPeriod = master.get("payPeriod");
			}
			// Unlike LastPayment, the lower year bound comes only from the master's effectiveDate.
			minYear = master.get ( "effectiveDate" ).substring ( 0 , 4 );
			if ( openFile ( typeOfPolicy , year , false) ){
				year = M.inc ( year ) ;
			}
			String prevYear = "";
			// Each pass opens the file named by prevYear, the un-suffixed one first, with key 1
			// started. The scan ends when a file is missing or year drops below minYear.
			while ( year.compareTo ( minYear ) >= 0 && openFile ( typeOfPolicy , prevYear,false)) {
				// Records are walked forwards from the first key not below policyNo until another
				// policy appears.
				for (boolean found = rp.equalGreat(policyNo); found; found = rp
						.next()) {
					if (policyNo.compareTo(rp.get("policyNo")) != 0) {
						break;
					}
					// Keeps receipts whose payPeriod equals minPayPeriod, or, for single-premium
					// plans, whose period is "0101". Because && binds tighter than ||, the plan
					// test applies only to the "0101" case.
					if (! (minPayPeriod.compareTo(rp.get("payPeriod")) == 0 || PlanType.isSinglePremiumPlan(master.get("planCode")) && rp.get("payPeriod").compareTo("0101") == 0)) {
						continue;
					}
					// receipts paid in another mode
					if (( typeOfPolicy.charAt(0) != 'I' ) && mode.compareTo(rp.get("mode")) != 0 &&
							  "PBE".indexOf(rp.get("currentStatus")) >= 0 &&
							  "NXA".indexOf(rp.get("originalStatus")) >= 0 ){
						// For non-I policies, a valid receipt (currentStatus in "PBE",
						// originalStatus in "NXA") in a mode other than the given one is summed
						// here, without any money check, and is kept out of the main total.
						unpaidPremium = M.addnum(unpaidPremium, rp.get("premium"));
						continue;
					}
					if (!("PBE".indexOf(rp.get("currentStatus")) >= 0 && "NXA".indexOf(rp.get("originalStatus")) >= 0)) {
						continue;
					}
					// A "C" receipt becomes "Y" once today reaches M.nextdate(payDate, 3), and a
					// "Q" receipt becomes "Y" only when ChequeService.isPass returns a status
					// starting with "1". Only "Y" receipts add to the total.
					if ( (rp.get("moneyOk")).charAt(0) == 'C' && 
						today.compareTo(M.nextdate (rp.get("payDate"), 3)) >= 0){
						rp.set("moneyOk", "Y");
					}else if ( (rp.get("moneyOk")).charAt(0) == 'Q' ){
						String chequeStatus = ChequeService.isPass ( rp.get("submitNo") , rp.get("rpNo") , rp.get("payDate") );
						rp.set("moneyOk", chequeStatus.charAt(0) == '1' ? "Y" : rp.get("moneyOk") );
					}

					if ((rp.get("moneyOk")).charAt(0) == 'Y') {
						totalUnpaidPremium = M.addnum(totalUnpaidPremium, rp.get("premium"));
					}
				}
				prevYear = year;
				year = M.dec(year);
			}
			String nextYear = "";
			// The second pass restarts from the current year. If the master's payDate is earlier
			// than its effectiveDate, both the bound and the first file use that payDate's year;
			// otherwise the un-suffixed file is read first.
			year = today.substring(0, 4);
			if ( M.itis(totalUnpaidPremium, '0') && M.itis(unpaidPremium, '0') ){
				if ( M.cmps(master.get("payDate"), master.get("effectiveDate")) < 0) {
					minYear = master.get("payDate").substring(0, 4);
					nextYear = minYear;
				}
				// nothing found by pay period: look the receipt up by its key year by year
				while ( year.compareTo ( minYear ) >= 0 ){
					System.out.println ( "2 - " + year + " " + minYear + " " + nextYear);
					// master.equal is repeated on each pass, so a missing master record still
					// returns status 1 here.
					if ( !master.equal ( policyNo ) ){
						return new Result ( M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 Master ") + policyNo , 1 ) ;
					}
					if(PlanType.isSinglePremiumPlan(master.get("planCode"))){
						minPayPeriod = master.get("payPeriod");
					}
					System.out.println ( "Comming ");
	
					// openByKey true skips start(1), so rp.equal(minRpNyear) searches on the
					// file's default key; a missing file ends the search.
					if ( openFile ( typeOfPolicy , nextYear , true) == false ){
						break;
					}
					
					System.out.println ( "Comming 2 " + rp.equal ( minRpNyear ) + " " + rp.get ( "policyNo" ).compareTo ( policyNo ) );
					
					// The receipt counts only when it is found and owned by policyNo. Here the
					// date rule sets "Y" for any moneyOk value, and a "Q" receipt is still checked
					// with ChequeService.
					if ( rp.equal ( minRpNyear ) && rp.get ( "policyNo" ).compareTo ( policyNo ) == 0 ){
						System.out.println ( "here!" );
						if (  "PBE".indexOf(rp.get("currentStatus")) >= 0 &&
								  "NXA".indexOf(rp.get("originalStatus")) >= 0 ){
							if ( today.compareTo(M.nextdate (  rp.get("payDate"), 3))>=0) rp.set("moneyOk", "Y");
							if ( (rp.get("moneyOk")).charAt(0) == 'Q' ){
								String chequeStatus = ChequeService.isPass ( rp.get("submitNo") , rp.get("rpNo") , rp.get("payDate") );
								rp.set("moneyOk", chequeStatus.charAt(0) == '1' ? "Y" : rp.get("moneyOk") );
							}
							if((rp.get("moneyOk")).charAt(0) == 'Y') totalUnpaidPremium = M.addnum(totalUnpaidPremium,rp.get("premium"));
						}
					}
					// The search stops at the first year giving a non-zero total. Otherwise year
					// steps down and names the next file, so the pass after the first opens the
					// previous year's file.
					if ( !M.itis(totalUnpaidPremium, '0') ){
						System.out.println ( "Found - " + nextYear + " " + year);
						break;
					}
					year = M.dec(year);
					nextYear = year;
				}
			}
		} catch (Exception e) {
			return new Result("Error :" + e.getMessage(), -1);
		}
		System.out.println ( "premium - " + totalUnpaidPremium + " " + unpaidPremium );
		// An all-zero total falls back to the other-mode sum, which may itself be "0".
		if ( M.itis(totalUnpaidPremium, '0') ) return new Result ( unpaidPremium, 0);
		return new Result ( totalUnpaidPremium, 0);
	}

	public boolean openFile(String typeOfPolicy, String year, boolean openByKey)
			throws Exception {
		String file = "";
		String name = "";
		// U policies use the "ulrctrl" file in the universal area; other types use the lower-cased
		// type plus "rctrl" in the receipt area.
		if ( typeOfPolicy.charAt(0) != 'U' ){
			file = typeOfPolicy.toLowerCase() + "rctrl" + year;
			name = file+"@"+"receipt";
		}else{
			name = "ulrctrl" + year + "@universal";
		}
		int status = Masic.fileStatus(name);
		if (status < 2) {
			return false;
		}
		rp = Masic.opens(name);

		if (rp == null || rp.lastError() != 0) {
			throw new Exception("Cannot Opens File " + name);
		}
		// Key 1 is started only for the ordered scan; keyed lookups leave it alone.
		if ( openByKey == false && rp.start(1) == false) {
			throw new Exception("Can not start key 1 " + name);
		}
		return true;
	}

	public void openMaster ( String typeOfPolicy )
			throws Exception {
		String name = "";
		// U maps to the universal-life master; any first letter outside I, O, W and U leaves the
		// name empty.
		if ( typeOfPolicy.charAt(0) == 'I' ){
			name = "indmast@mstpolicy";
		}else if ( typeOfPolicy.charAt(0) == 'O' ){
			name = "ordmast@mstpolicy";
		}else if ( typeOfPolicy.charAt(0) == 'W' ){
			name = "whlmast@mstpolicy";
		}else if ( typeOfPolicy.charAt(0) == 'U' ){
			name = "universallife@universal";
		}
		master = Masic.opens ( name );
		if ( master == null || master.lastError() != 0) {
			throw new Exception ( "Cannot Opens File " + name );
		}
	}
}
