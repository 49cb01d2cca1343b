/*
 * Cancels pending records for a policy number and pay period, choosing among a cheque table, an
 * error table and an online premium table by a mode character. execute dispatches to one of three
 * cancel routines. Each routine walks the records whose policyNo+payPeriod equals the request key
 * and marks matching ones with status "C". The error and online routines return a receipt number
 * and pay date found in tlverify, and reverse the linked receipt through cancelReceipt and the
 * submission through cancelSubmit. cancelReceipt updates the print queue and the receipt control
 * record, logging the status change with insertXrcchg before overwriting currentStatus.
 */
package rte.bl.receipt.verify;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

/**
 * Runs as a Task whose parameter is a String array of policyNo, payPeriod, userID and a mode
 * character at index 3.
 */
public class RteCancelFromErrorTLVerify implements Task {
	/**
	 * Set from the parameter array on each execute call; cancelReceipt reads it when the receipt
	 * had already been printed.
	 */
	String userID;

	/**
	 * Returns code -1 for a wrong parameter type and code 1 with the exception message when a
	 * cancel routine throws. Otherwise it returns code 0 with the routine's two-element array, or
	 * with an empty string.
	 */
	public Result execute(Object prm) {
		if (!(prm instanceof String[]))
			return new Result("Invalid Parameter : String array { flagToLoad  }", -1);

		// The array needs at least four elements with a non-empty fourth one, otherwise the
		// indexing or charAt below throws.
		String[] p = (String[]) prm;
		userID = p[2];
		// Only the first character of p[3] selects the mode: 'C' cheque, 'E' error table, 'R'
		// online table.
		if (p[3].charAt(0) == 'C') {
			try {
				cancelDataCheque(p[0], p[1], p[2]);
			} catch (Exception ex) {
				return new Result(ex.getMessage(), 1);
			}
		} else if (p[3].charAt(0) == 'E') {
			try {
				String str[] = cancelDataError(p[0], p[1], p[2]);
				return new Result(str, 0);
			} catch (Exception ex) {
				return new Result(ex.getMessage(), 1);
			}
		} else if (p[3].charAt(0) == 'R') {
			try {
				String str[] = cancelDataOnline(p[0], p[1], p[2]);
				return new Result(str, 0);
			} catch (Exception ex) {
				return new Result(ex.getMessage(), 1);
			}
		}

		// Reached after a successful cheque cancel and for any unrecognised mode character; both
		// give an empty result with code 0.
		return new Result("", 0);
	}

	/**
	 * Sets status "C", the date and the user on every cheque record for the key whose status
	 * starts with 'N'. Records in other states are passed over, and the first failed update aborts
	 * with an exception.
	 */
	private void cancelDataCheque(String policyNo, String payPeriod, String userID) throws Exception {

		Mrecord chequeTLVERIFY = CFile.opens("tlverifycheque@receipt");
		// The loop ends at end of file or at the first record whose policyNo+payPeriod differs
		// from the key.
		boolean b = chequeTLVERIFY.great(policyNo + payPeriod);
		while (b) {
			if ((policyNo + payPeriod).compareTo(chequeTLVERIFY.get("policyNo") + chequeTLVERIFY.get("payPeriod")) == 0) {
				if (chequeTLVERIFY.get("status").charAt(0) == 'N') {
					chequeTLVERIFY.set("status", "C");
					chequeTLVERIFY.set("statusDate", DateInfo.sysDate());
					chequeTLVERIFY.set("userID", userID);
					if (!chequeTLVERIFY.update())
						throw new Exception(M.stou("Can not update tlverifycheque  error =") + chequeTLVERIFY.lastError());
				}
			} else
				break;
			b = chequeTLVERIFY.next();
		}
	}

	/**
	 * Unlike cancelDataError, this leaves the error record's status unchanged and keeps scanning.
	 * When several 'N' records match, the array holds the values from the last one processed.
	 */
	private String[] cancelDataOnline(String policyNo, String payPeriod, String userID) throws Exception {

		CFile.opens("ordmast@mstpolicy");

		Mrecord errorTLVERIFY = CFile.opens("tlverifyerror@receipt");
		Mrecord tlverify = CFile.opens("tlverify@receipt");
		// Default answer of twelve and eight zeros, returned unchanged when no matching 'N' record
		// exists.
		String str[] = {"000000000000", "00000000"};

		boolean b = errorTLVERIFY.great(policyNo + payPeriod);
		while (b) {
			if ((policyNo + payPeriod).compareTo(errorTLVERIFY.get("policyNo") + errorTLVERIFY.get("payPeriod")) == 0) {
				if (errorTLVERIFY.get("status").charAt(0) == 'N') {
					// Index 2 is looked up by reference1 padded to 30 characters followed by
					// tranDateTime.
					tlverify.start(2);
					if (tlverify.equal(padBlank(errorTLVERIFY.get("reference1"), 30) + errorTLVERIFY.get("tranDateTime"))) {
						str[0] = tlverify.get("rpNo");
						str[1] = tlverify.get("payDate");
						String submitNo = tlverify.get("submitNo");

						// rpNo and submitNo are zeroed only after their old values have been
						// captured for the receipt and submission reversals below.
						tlverify.set("rpNo", "000000000000");
						tlverify.set("submitNo", "000000000000");
						tlverify.set("tranAmount", errorTLVERIFY.get("tranAmount"));

						// The edited image is captured, the stored record deleted, and the image
						// re-inserted, so the row is replaced rather than updated in place.
						byte b1[] = tlverify.getBytes();

						if (!tlverify.delete())
							throw new Exception(M.stou("Can not delete old data  tlverify  error =") + tlverify.lastError());
						tlverify.putBytes(b1);
						if (!tlverify.insert())
							throw new Exception(M.stou("Can not insert new data tlverify  error =") + tlverify.lastError());

						// cancelReceipt returns false when the receipt was not printed or no queue
						// entry matched; the pay date is then reported as zeros.
						if (!cancelReceipt(str[0], tlverify.get("policyNo"), tlverify.get("payPeriod"))) {
							str[1] = "00000000";
						}
						// Uses submitNo saved before it was zeroed, because the re-inserted record
						// now holds zeros.
						cancelSubmit(submitNo, tlverify.get("submitDate"));
					} else
						throw new Exception(M.stou("ไม่พบข้อมูล ") + errorTLVERIFY.get("reference1") + M.stou(" ในแฟ้มเบี้ย online"));
				}
			} else
				break;

			b = errorTLVERIFY.next();
		}
		
		return str;
	}

	/**
	 * Acts only on the first 'N' record whose errorCode starts with one of '1' to '7' and returns
	 * at once. Records with other codes are skipped and the scan moves on.
	 */
	private String[] cancelDataError(String policyNo, String payPeriod, String userID) throws Exception {

		CFile.opens("ordmast@mstpolicy");

		Mrecord errorTLVERIFY = CFile.opens("tlverifyerror@receipt");
		Mrecord tlverify = CFile.opens("tlverify@receipt");
		String str[] = {"000000000000", "00000000"};

		// Same bounded scan over records equal to policyNo+payPeriod as in the cheque routine.
		boolean b = errorTLVERIFY.great(policyNo + payPeriod);
		while (b) {
			if ((policyNo + payPeriod).compareTo(errorTLVERIFY.get("policyNo") + errorTLVERIFY.get("payPeriod")) == 0) {
				if (errorTLVERIFY.get("status").charAt(0) == 'N') {
					// Code '1' only closes the error record; no tlverify row or receipt is
					// touched.
					if (errorTLVERIFY.get("errorCode").charAt(0) == '1') {

						errorTLVERIFY.set("status", "C");
						errorTLVERIFY.set("statusDate", DateInfo.sysDate());
						errorTLVERIFY.set("userID", userID);
						if (!errorTLVERIFY.update())
							throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());

						return str;
					} else if ((errorTLVERIFY.get("errorCode").charAt(0) == '4')) {

						errorTLVERIFY.set("status", "C");
						errorTLVERIFY.set("statusDate", DateInfo.sysDate());
						errorTLVERIFY.set("userID", userID);
						if (!errorTLVERIFY.update())
							throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());


						// This lookup key is policyNo+payPeriod+tranDateTime, and start(2) is not
						// called first.
						if (tlverify.equal(policyNo + payPeriod + errorTLVERIFY.get("tranDateTime"))) {
							tlverify.set("status", "C");
							if (!tlverify.update())
								throw new Exception(M.stou("Can not update tlverify  error =") + tlverify.lastError());
						}

						return str;

					} else if (errorTLVERIFY.get("errorCode").charAt(0) == '3') {
						errorTLVERIFY.set("status", "C");
						errorTLVERIFY.set("statusDate", DateInfo.sysDate());
						errorTLVERIFY.set("userID", userID);
						if (!errorTLVERIFY.update())
							throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());

						// Codes '3', '5', '2' and '6' close the error record before looking up
						// tlverify, so a missing tlverify row still leaves it cancelled. Only '3',
						// '2' and '6' return rpNo and payDate.
						tlverify.start(2);
						if (tlverify.equal(padBlank(errorTLVERIFY.get("reference1"), 30) + errorTLVERIFY.get("tranDateTime"))) {
							str[0] = tlverify.get("rpNo");
							str[1] = tlverify.get("payDate");

							tlverify.set("status", "C");
							if (!tlverify.update())
								throw new Exception(M.stou("Can not update tlverify  error =") + tlverify.lastError());

							if (!cancelReceipt(tlverify.get("rpNo"), tlverify.get("policyNo"), tlverify.get("payPeriod"))) {
								str[1] = "00000000";
							}
						}

						return str;

					} else if (errorTLVERIFY.get("errorCode").charAt(0) == '5') {
						errorTLVERIFY.set("status", "C");

						errorTLVERIFY.set("statusDate", DateInfo.sysDate());
						errorTLVERIFY.set("userID", userID);
						if (!errorTLVERIFY.update())
							throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());

						tlverify.start(2);
						if (tlverify.equal(padBlank(errorTLVERIFY.get("reference1"), 30) + errorTLVERIFY.get("tranDateTime"))) {
							tlverify.set("status", "C");
							if (!tlverify.update())
								throw new Exception(M.stou("Can not update tlverify  error =") + tlverify.lastError());
						}

						return str;

					} else if (errorTLVERIFY.get("errorCode").charAt(0) == '2') {
						errorTLVERIFY.set("status", "C");

						errorTLVERIFY.set("statusDate", DateInfo.sysDate());
						errorTLVERIFY.set("userID", userID);
						if (!errorTLVERIFY.update())
							throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());

						tlverify.start(2);
						if (tlverify.equal(padBlank(errorTLVERIFY.get("reference1"), 30) + errorTLVERIFY.get("tranDateTime"))) {
							str[0] = tlverify.get("rpNo");
							str[1] = tlverify.get("payDate");

							tlverify.set("status", "C");
							if (!tlverify.update())
								throw new Exception(M.stou("Can not update tlverify  error =") + tlverify.lastError());

							// Code '2' reverses the receipt only when a non-zero rpNo is present,
							// and the submission only when a non-zero submitNo is present.
							if (str[0].compareTo("000000000000") != 0) {
								if (!cancelReceipt(tlverify.get("rpNo"), tlverify.get("policyNo"), tlverify.get("payPeriod"))) {
									str[1] = "00000000";
								}
							}
							if (tlverify.get("submitNo").compareTo("000000000000") != 0) {
								cancelSubmit(tlverify.get("submitNo"), tlverify.get("submitDate"));
							}
						}
						
						return str;

					} else if (errorTLVERIFY.get("errorCode").charAt(0) == '6') {
						errorTLVERIFY.set("status", "C");

						errorTLVERIFY.set("statusDate", DateInfo.sysDate());
						errorTLVERIFY.set("userID", userID);
						if (!errorTLVERIFY.update())
							throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());

						tlverify.start(2);
						if (tlverify.equal(padBlank(errorTLVERIFY.get("reference1"), 30) + errorTLVERIFY.get("tranDateTime"))) {
							str[0] = tlverify.get("rpNo");
							str[1] = tlverify.get("payDate");

							tlverify.set("status", "C");
							if (!tlverify.update())
								throw new Exception(M.stou("Can not update tlverify  error =") + tlverify.lastError());

							if (!cancelReceipt(tlverify.get("rpNo"), tlverify.get("policyNo"), tlverify.get("payPeriod"))) {
								str[1] = "00000000";

							}

						}

						return str;

					} else if (errorTLVERIFY.get("errorCode").charAt(0) == '7') {
						// Code '7' closes the error record only after tlverify is found and all
						// reversals succeed; a miss throws instead.
						tlverify.start(2);
						if (tlverify.equal(padBlank(errorTLVERIFY.get("reference1"), 30) + errorTLVERIFY.get("tranDateTime"))) {
							str[0] = tlverify.get("rpNo");
							str[1] = tlverify.get("payDate");

							tlverify.set("status", "C");
							if (!tlverify.update())
								throw new Exception(M.stou("Can not update tlverify  error =") + tlverify.lastError());

							if (!cancelReceipt(tlverify.get("rpNo"), tlverify.get("policyNo"), tlverify.get("payPeriod"))) {
								str[1] = "00000000";
							}

							cancelSubmit(tlverify.get("submitNo"), tlverify.get("submitDate"));

							errorTLVERIFY.set("status", "C");
							errorTLVERIFY.set("statusDate", DateInfo.sysDate());
							errorTLVERIFY.set("userID", userID);
							if (!errorTLVERIFY.update())
								throw new Exception(M.stou("Can not update tlverifyerror  error =") + errorTLVERIFY.lastError());
							return str;
						} else
							throw new Exception(
									M.stou("ไม่พบข้อมูล ") + errorTLVERIFY.get("reference1") + "  " + errorTLVERIFY.get("tranDateTime") + M.stou("ในแฟ้ม เบี้ย online"));
					}
				}
			} else
				break;

			b = errorTLVERIFY.next();
		}

		return str;
	}

	/**
	 * Appends len minus the trimmed length in blanks, e.g. "ABC" with len 30 gets 27 blanks,
	 * giving 30 characters.
	 */
	private String padBlank(String str, int len) {
		int l = len - str.trim().length();
		StringBuilder sb = new StringBuilder(str);
		sb.append(M.clears(' ', l));
		return sb.toString();
	}

	/**
	 * Delegates the submission reversal to RteReverseTransactionH2H.
	 */
	private void cancelSubmit(String submitNo, String submitDate) throws Exception {

		RteReverseTransactionH2H ver = new RteReverseTransactionH2H();
		ver.cancelSubmit(submitNo, submitDate);

	}

	/**
	 * The first three characters of rpno pick the print-queue table, with branch "945" read from
	 * the unitlink store. The rpno must be at least three characters long.
	 */
	public boolean cancelReceipt(String rpno, String policyNo, String payperiod) throws Exception {
		boolean isPrint = false;

		String branch = rpno.substring(0, 3);
		String rpPrintQue = "rpprintqueue" + branch + "@receipt";
		if (branch.compareTo("945") == 0)
			rpPrintQue = "rpprintqueue" + branch + "@unitlink";

		Mrecord rpqueue = CFile.opens(rpPrintQue);

		rpqueue.start(1);
		// Queue key 1 is policyNo, payPeriod, two blanks, then rpno. Without a match isPrint stays
		// false.
		if (rpqueue.equal(policyNo + payperiod + "  " + rpno)) {
			// A timeToPrint above "0" marks the receipt printed (rpFlag "2"); otherwise rpFlag
			// becomes "9".
			if (M.cmps(rpqueue.get("timeToPrint"), "0") > 0) {
				isPrint = true;
				rpqueue.set("userName", rpqueue.get("userName").trim() + "X000012");
				rpqueue.set("rpFlag", "2");
			} else {
				isPrint = false;
				rpqueue.set("rpFlag", "9");
				rpqueue.set("userName", rpqueue.get("userName").trim() + "X000012");

			}

			if (!rpqueue.update())
				throw new Exception(
						M.stou("Can not update rpprintqueue in Ctrl ") + rpno + " " + policyNo + " " + payperiod + "   isError  " + M.itoc(rpqueue.lastError()));

		}

		Mrecord orctrl = CFile.opens("orctrl@receipt");
		Mrecord xrpchg = CFile.opens("xrpchg@cbranch");

		// When the control record exists, rider offer data is removed and the control status is
		// moved to "C" if printed or "Y" if not, with reason "12".
		if (orctrl.equal(rpno)) {
			recoverRiderOffer(rpno);

			orctrl.set("sysDate", DateInfo.sysDate());

			// insertXrcchg runs before currentStatus is overwritten because it records the old
			// status and skips when old and new match.
			if (!isPrint) {
				insertXrcchg(xrpchg, 'O', orctrl, "Y", orctrl.get("sysDate"), M.systime(), "X000012");
				orctrl.set("userID", "X000012");
				orctrl.set("currentStatus", "Y");

			} else {
				insertXrcchg(xrpchg, 'O', orctrl, "C", orctrl.get("sysDate"), M.systime(), "X000012");
				orctrl.set("currentStatus", "C");
				orctrl.set("userID", userID);
			}

			orctrl.set("reasonCode", "12");

			if (!orctrl.update())
				throw new Exception(M.stou("Can not update currentStatus in Ctrl ") + rpno + "   isError  " + M.itoc(orctrl.lastError()));
		}

		System.out.println("ready PRINT ==== ======" + isPrint);
		return isPrint;
	}

	/**
	 * Writes one history row per status change; type 'I' keeps payPeriod as stored, while 'W' and
	 * 'O' append "00".
	 */
	private static void insertXrcchg(Mrecord xrpchg, char type, Record ctrl, String status, String sysdate,
			String systime, String userID) {
		System.out.println("status---------" + status + "    " + ctrl.get("currentStatus"));

		// no change record when the status stays the same
		if (status.charAt(0) == ctrl.get("currentStatus").charAt(0))
			return;

		xrpchg.set("sysDate", sysdate);
		xrpchg.set("sysTime", systime);
		xrpchg.set("rpNo", ctrl.get("rpNo"));
		xrpchg.set("policyNo", ctrl.get("policyNo"));
		xrpchg.set("premium", M.setlen(ctrl.get("premium"), 9));
		xrpchg.set("oldStatus", ctrl.get("currentStatus"));
		xrpchg.set("newStatus", status);

		xrpchg.set("userID", userID);

		// The return value of insert below is not checked, so a failed history write does not stop
		// the cancellation.
		if (type == 'I') {
			xrpchg.set("typeOfReceipt", "I");
			xrpchg.set("payPeriod", ctrl.get("payPeriod"));
			xrpchg.set("branch", ctrl.get("submitBranch"));
		} else if (type == 'W') {
			xrpchg.set("typeOfReceipt", "W");
			xrpchg.set("payPeriod", ctrl.get("payPeriod") + "00");
			xrpchg.set("branch", ctrl.get("submitBranch"));
		} else if (type == 'O') {
			xrpchg.set("typeOfReceipt", "O");
			xrpchg.set("payPeriod", ctrl.get("payPeriod") + "00");
			xrpchg.set("branch", ctrl.get("submitBranch"));

		}
		xrpchg.insert();

	}

	/**
	 * Deletes at most one dsubmit_rideroffer record, the one equal to rpNo on key 1; the delete
	 * result is ignored.
	 */
	public void recoverRiderOffer (String rpNo) throws Exception {

		Mrecord dsubmitRiderOffer = CFile.opens("dsubmit_rideroffer@receipt");

		dsubmitRiderOffer.start(1);
		if (dsubmitRiderOffer.equal(rpNo))
			dsubmitRiderOffer.delete();

	}

}
