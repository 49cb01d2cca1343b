/*
 * Finds the latest paid receipt of one policy. It scans receipt control files backwards, year by
 * year, and keeps the receipt with the highest payPeriod that passes the status check and the
 * optional cheque check. getLastPayment opens the master through openMaster, then calls openFile
 * repeatedly, and each call replaces the shared rp record with the next file to scan. For O and W
 * policies whose chosen receipt's mode differs from the master's mode, it asks LastPaymentSameMode
 * for the best receipt in the master's mode and returns that one when its scaled period is later.
 * Status is 0 on success, 1 when the policy is not in the master, and -1 on bad input or any
 * exception.
 */
package rte.bl.receipt;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class LastPayment implements Task {
	/**
	 * rp holds whichever receipt file openFile opened last, and master holds the file opened by
	 * openMaster; both are overwritten on every lookup.
	 */
	Mrecord rp;
	Mrecord master;

	/**
	 * @param in String[] : typeOfPolicy, policyNo and optional flagMoneyOk
	 */
	public Result execute(Object in) {
		if (!(in instanceof String[])) {
			return new Result(M
					.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),
					-1);
		}
		String[] args = (String[]) in;
		// With two arguments, flagMoneyOk defaults to "N", which skips the cheque check; any other
		// length returns status -1.
		if (args.length == 3) {
			return getLastPayment(args[0], args[1], args[2]);
		} else if (args.length == 2) {
			return getLastPayment(args[0], args[1], "N");
		}
		return new Result(
				M
						.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo < flagMoneyOk>)"),
				-1);
	}

	/**
	 * @return String[] : result[0]=lastPay result[1]=rpNo result[2]=payDate
	 *         result[3]=mode result[4]=premium
	 */
	public Result getLastPayment(String typeOfPolicy, String policyNo,
			String flagMoneyOk) {

		// "0000" is the floor for the string comparison, so a receipt replaces these defaults only
		// when its payPeriod sorts above it; if none does, the defaults are returned with status
		// 0.
		String lastPayPeriod = "0000";
		String rpNo = "";
		String payDate = "";
		String mode = "";
		String premium = "0";
		String today = DateInfo.sysDate();
		String year = today.substring(0, 4);
		String prevYear = "";
		try {
			Mrecord geninfo = CFile.opens("generalinfo@mstpolicy");
			openMaster(typeOfPolicy);
			if (!master.equal(policyNo)) {
				return new Result(M
						.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 Master ") + policyNo, 1);
			}
			// The scan stops below the effective year. That year comes from the generalinfo record
			// keyed by type plus policy number when one exists, otherwise from the master.
			String minYear = master.get("effectiveDate").substring(0, 4);
			if (geninfo.equal(typeOfPolicy + policyNo)) {
				minYear = geninfo.get("effectiveDate").substring(0, 4);
			}
			// When a file for the current year exists, year starts one higher, which shifts every
			// later year bound by one.
			if (openFile(typeOfPolicy, year)) {
				year = M.inc(year);
			}
			// Each pass opens the file named by prevYear: the un-suffixed file first, then the
			// year handled on the previous pass. A missing file, or year dropping below minYear,
			// ends the scan.
			while (year.compareTo(minYear) >= 0
					&& openFile(typeOfPolicy, prevYear)) {
				//มี log ปี หรือ มีปีมาจาก move file
				if (prevYear.trim().length() == 0) {
					//log ปี ต้องดูย้อนหลัง
					for (boolean found = rp.equalLess(policyNo + "99"); found; found = rp
							.previous()) {
						// In the un-suffixed file the walk starts at the greatest key not above
						// policyNo plus "99" and moves backwards; the first record of another
						// policy ends it.
						if (policyNo.compareTo(rp.get("policyNo")) != 0) {
							break;
						}
						// CHECK status
						if ("PBE".indexOf(rp.get("currentStatus")) < 0
								|| "N".indexOf(rp.get("originalStatus")) < 0) {
							// Only receipts whose currentStatus occurs in "PBE" and whose
							// originalStatus occurs in "N" are considered; the for-update still
							// steps to the previous record.
							continue;
						}

						// CHECK cheque
						if (flagMoneyOk.charAt(0) == 'Y') {
							// With flagMoneyOk "Y", a receipt becomes money-ok once today reaches
							// M.nextdate(payDate, 3), and any receipt still not "Y" is skipped. An
							// empty flagMoneyOk makes charAt throw, and the catch turns that into
							// status -1.
							if (today.compareTo(M
									.nextdate(rp.get("payDate"), 3)) >= 0) {
								rp.set("moneyOk", "Y");
							}
							if (rp.get("moneyOk").charAt(0) != 'Y') {
								continue;
							}
						}
						// CHECK max Pay Period
						if (lastPayPeriod.compareTo(rp.get("payPeriod")) < 0) {
							// payPeriod is compared as a string, so the highest period wins
							// whatever the visit order, e.g. "0212" replaces "0211". Mode is kept
							// only for O and W policies; others report "0".
							lastPayPeriod = rp.get("payPeriod");
							premium = rp.get("premium");
							rpNo = rp.get("rpNo");
							payDate = rp.get("payDate");
							if (typeOfPolicy.charAt(0) == 'O'
									|| typeOfPolicy.charAt(0) == 'W') {
								mode = rp.get("mode");
							} else {
								mode = "0";
							}
						}
					}
				} else {
					boolean found = false;
					// In year files the walk starts just before the first key above policyNo, or
					// at the last record when no key is above it.
					if (rp.great(policyNo)) {
						found = rp.previous();
					} else {
						found = rp.last();
					}
					while (found) {
						if (policyNo.compareTo(rp.get("policyNo")) != 0) {
							break;
						}
						// CHECK status
						if ("PBE".indexOf(rp.get("currentStatus")) < 0
								|| "N".indexOf(rp.get("originalStatus")) < 0) {
							// This while loop has no update step, so every skip must call
							// previous() itself, or the same record would be tested again.
							found = rp.previous();
							continue;
						}
						// CHECK cheque
						if (flagMoneyOk.charAt(0) == 'Y') {
							if (today.compareTo(M
									.nextdate(rp.get("payDate"), 3)) >= 0) {
								rp.set("moneyOk", "Y");
							}
							if (rp.get("moneyOk").charAt(0) != 'Y') {
								found = rp.previous();
								continue;
							}
						}
						// CHECK max Pay Period

						System.out.println("serch---"
								+ rp.get("payPeriod") + "  "
								+ rp.get("payPeriod") + "  " + lastPayPeriod);

						if (lastPayPeriod.compareTo(rp.get("payPeriod")) < 0) {
							lastPayPeriod = rp.get("payPeriod");
							premium = rp.get("premium");
							rpNo = rp.get("rpNo");
							payDate = rp.get("payDate");
							if (typeOfPolicy.charAt(0) == 'O'
									|| typeOfPolicy.charAt(0) == 'W') {
								mode = rp.get("mode");
							} else {
								mode = "0";
							}
						}
						found = rp.previous();
					}
				}
				// prevYear takes the year just used, so the next pass opens that year's file while
				// year steps down by one.
				prevYear = year;
				year = M.dec(year);
			}
		} catch (Exception e) {
			return new Result("Error :" + e.getMessage(), -1);
		}
		String[] ret = new String[] { lastPayPeriod, rpNo, payDate, mode,
				premium };

		// prefer the last payment in the master's mode when it covers a later period
		if ("OW".indexOf(typeOfPolicy) >= 0
				&& master.equal(policyNo)
				&& !mode.equals(master.get("mode"))) {
			// master.equal also repositions master so its mode can be read here; the alternative
			// counts only when it returns status 0.
			Result sameMode = new LastPaymentSameMode().getLastPayment(
					typeOfPolicy, policyNo, flagMoneyOk,
					master.get("mode"));
			if (sameMode.status() == 0) {
				String[] sameModeRet = (String[]) sameMode.value();
				String missFix = sameModeRet[0];
				// Each period's last two digits are multiplied by its mode so that periods in
				// different modes compare on one scale. For example, "0203" in mode "4" becomes
				// "02" plus 12, i.e. "0212". A same-mode "0213" in mode "1" gives "0213", which is
				// greater, so the same-mode result is returned.
				String missStr = missFix.substring(0, 2)
						+ M.setlen(M.multiply(missFix.substring(2),
								sameModeRet[3], 0), 2);
				String lastStr = lastPayPeriod.substring(0, 2)
						+ M.setlen(M.multiply(lastPayPeriod.substring(2), mode, 0), 2);
				if ( M.cmps( missStr, lastStr ) > 0) {
					return new Result(sameModeRet, 0);
				}
			}
		}
		return new Result(ret, 0);
	}
	
	public boolean openFile ( String typeOfPolicy , String year )
			throws Exception {
		// The name is the lower-cased policy type, "rctrl" and the year, in the receipt area; an
		// empty year names the un-suffixed file. A fileStatus below 2 returns false, ending the
		// caller's loop, while an open or key-1 failure throws.
		String file = typeOfPolicy.toLowerCase() + "rctrl" + year;
		String name = file+"@"+"receipt";
		
		int status = Masic.fileStatus ( name ) ;
		if ( status  < 2) return false;
		rp = Masic.opens ( name );
		
		if ( rp == null || rp.lastError() != 0) {
			throw new Exception ( "Cannot Opens File " + name );
		}
		if ( rp.start(1) == false) {
			throw new Exception ( "Can not start key 1 " + name );
		}
		return true;
	}
	public void openMaster ( String typeOfPolicy )
			throws Exception {
		String name = "";
		// Only I, O and W are mapped; any other first letter passes an empty name to Masic.opens.
		if ( typeOfPolicy.charAt(0) == 'I' ){
			name = "indmast@mstpolicy";
		}else if ( typeOfPolicy.charAt(0) == 'O' ){
			name = "ordmast@mstpolicy";
		}else if ( typeOfPolicy.charAt(0) == 'W' ){
			name = "whlmast@mstpolicy";
		}
		master = Masic.opens ( name );
		if ( master == null || master.lastError() != 0) {
			throw new Exception ( "Cannot Opens File " + name );
		}
	}
	/**
	 * @param args typeOfPolicy, policyNo, flagMoneyOk
	 */
	public static void main(String[] args) {
		// Command-line entry that needs all three arguments and prints the five result fields, or
		// the message when status is -1.
		Result result = new LastPayment().getLastPayment(args[0],
				args[1], args[2]);
		if (result.status() == -1) {
			System.out.println("Error : " + (String) result.value());
		} else {
			System.out
					.println("lastpay = " + ((String[]) result.value())[0]
							+ "  " + ((String[]) result.value())[1] + " "
							+ ((String[]) result.value())[2] + "  "
							+ ((String[]) result.value())[3] + "  "
							+ ((String[]) result.value())[4]);
		}

	}

}
