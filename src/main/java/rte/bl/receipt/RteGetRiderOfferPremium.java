/*
 * Collects the rider offer premiums due for one policy and returns them as a Vector of {riderType,
 * riderPremium, payPeriod} string arrays. It reads the policy's record in ordmast@mstpolicy. It
 * first walks that policy's records in the warn_rideroffer file named after the due date of the
 * next pay period. Only if that gives nothing does it walk the file named after the current
 * period's due date. A requested period that is already paid returns status 1. A rejected status,
 * a mode mismatch or a pay date too far past a due date stops the lookup with status 2 and a
 * message.
 */
package rte.bl.receipt;

import insure.Insure;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

//new Object[] {policyNo,payDate,payPeriod}
//payDate   - 00000000 use today
//payPeriod - 0000 (or omitted) return all record
//            otherwise only the records of that pay period
public class RteGetRiderOfferPremium implements Task {

	/**
	 * Opened in execute and read by both scanning loops; their current record decides every get
	 * call.
	 */
	Mrecord riderOffer, ordMaster;
	/**
	 * Cleared only when the caller passes the all-zero pay date, and only then is the policy
	 * status check applied.
	 */
	boolean flagAcc = true;

	public Result execute(Object o) {
		if (!(o instanceof Object[]))
			return new Result("Invalid Parameter  : Object [] {policyNo,payPeriod,dueDate}", -1);

		Object[] sa = (Object[]) o;
		String policyNo = (String) sa[0];
		String payDate = (String) sa[1];
		// An all-zero pay date is replaced by today's date, so the 60-day check below compares
		// against today.
		if (payDate.compareTo("00000000") == 0) {
			payDate = DateInfo.sysDate();
			flagAcc = false;
		}

		String payPeriod = "0000";
		// With only two elements, payPeriod stays "0000", which keeps offers of every period.
		if (sa.length == 3)
			payPeriod = (String) sa[2];
		String riderNo = "";
		String riderNotes = "";

		Vector offerPremiums = new Vector();
		try {
			ordMaster = CFile.opens("ordmast@mstpolicy");
			// Throws only when the policy is found, its first status character is not 'I' and the
			// caller passed the all-zero date.
			if (ordMaster.equal(policyNo) && ordMaster.get("policyStatus1").charAt(0) != 'I'
					&& !flagAcc)
				throw new Exception(M.stou("\u00ca\u00b6\u00d2\u00b9\u00d0\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec \u00e0\u00bb\u00e7\u00b9 ")
						+ ordMaster.get("policyStatus1")
						+ M.stou("  \u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00c3\u00d1\u00ba\u00ca\u00d4\u00b7\u00b8\u00d4 Rider Offer"));

			// Plain string comparison of the fixed-width periods: a requested period at or before
			// the master's last paid period is refused with status 1.
			if (payPeriod.compareTo(ordMaster.get("payPeriod")) <= 0 && payPeriod.compareTo("0000") != 0)
				return new Result(M.stou("\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0\u00b9\u00d5\u00e9 \u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00e0\u00c3\u00d5\u00c2\u00ba\u00c3\u00e9\u00cd\u00c2\u00e1\u00c5\u00e9\u00c7"), 1);
			// offers made for the due date of the next pay period
			String lastPayPeriod = Insure.nextPayPeriod(ordMaster.get("payPeriod"), ordMaster.get("mode"));
			String dueDate = Insure.dueDate(ordMaster.get("mode"), ordMaster.get("effectiveDate"), lastPayPeriod);
			// The offer file is picked by the first six characters of the due date; a missing file
			// skips straight to the fallback scan.
			if (CFile.isFileExist("warn_rideroffer" + dueDate.substring(0, 6) + "@receipt")) {
				riderOffer = CFile.opens("warn_rideroffer" + dueDate.substring(0, 6) + "@receipt");
				// Positions on the first record keyed after policyNo; the loop then runs while the
				// policyNo field still matches, so it visits every offer record of this policy.
				boolean fg = riderOffer.great(policyNo);
				while (fg && policyNo.compareTo(riderOffer.get("policyNo")) == 0) {
					// One record with a different mode aborts the whole lookup, discarding offers
					// already collected.
					if (riderOffer.get("mode").charAt(0) != ordMaster.get("mode").charAt(0))
						throw new Exception(M.stou("\u00c1\u00d5\u00a1\u00d2\u00c3\u00e0\u00bb\u00c5\u00d5\u00e8\u00c2\u00b9\u00e1\u00bb\u00c5\u00a7 \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a2\u00cd\u00a7\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cb\u00c5\u00d1\u00a1 (mode) \u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00e3\u00aa\u00e9\u00ca\u00d4\u00b7\u00b8\u00d4 RiderOffer \u00e4\u00b4\u00e9"));

					if (payPeriod.compareTo("0000") == 0 || payPeriod.compareTo(riderOffer.get("payPeriod")) == 0)
						offerPremiums.addElement(new String[] { riderOffer.get("riderType"),
								riderOffer.get("riderPremium"), riderOffer.get("payPeriod") });

					// pay date more than 60 days after the due date of the offered period
					if (payDate.compareTo(
							M.nextdate(
									Insure.dueDate(ordMaster.get("mode"),
											ordMaster.get("effectiveDate"),
											riderOffer.get("payPeriod")),
									60)) > 0)
						throw new Exception(M.stou("\u00e0\u00a1\u00d4\u00b9\u00c3\u00d0\u00c2\u00d0\u00bc\u00e8\u00cd\u00b9\u00bc\u00d1\u00b9 \u00e1\u00c5\u00e9\u00c7\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00c3\u00d1\u00ba\u00ca\u00d4\u00b7\u00b8\u00d4 rider offer"));
					// Advancing past the last record returns false and ends the loop.
					fg = riderOffer.next();
				}
			}
			// Offers from the next-period file win; the current-period file is read only when that
			// list is empty.
			if (offerPremiums.size() > 0)
				return new Result(offerPremiums, 0);

			// nothing found, look at the offers made for the due date of the current pay period
			String dueDate2 = Insure.dueDate(ordMaster.get("mode"), ordMaster.get("effectiveDate"),
					ordMaster.get("payPeriod"));
			try {
				// Unlike the first scan, a missing file shows up as an exception here.
				riderOffer = CFile.opens("warn_rideroffer" + dueDate2.substring(0, 6) + "@receipt");
			} catch (Exception ex) {
				// No file for the current period means no offers: an empty Vector with status 0.
				return new Result(offerPremiums, 0);
			}
			boolean fg = riderOffer.great(policyNo);
			while (fg && policyNo.compareTo(riderOffer.get("policyNo")) == 0) {
				if (riderOffer.get("mode").charAt(0) != ordMaster.get("mode").charAt(0))
					throw new Exception(M.stou("\u00c1\u00d5\u00a1\u00d2\u00c3\u00e0\u00bb\u00c5\u00d5\u00e8\u00c2\u00b9\u00e1\u00bb\u00c5\u00a7 \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a2\u00cd\u00a7\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cb\u00c5\u00d1\u00a1 (mode) \u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00e3\u00aa\u00e9\u00ca\u00d4\u00b7\u00b8\u00d4 RiderOffer \u00e4\u00b4\u00e9"));

				if (payPeriod.compareTo("0000") == 0 || payPeriod.compareTo(riderOffer.get("payPeriod")) == 0)
					offerPremiums.addElement(new String[] { riderOffer.get("riderType"), riderOffer.get("riderPremium"),
							riderOffer.get("payPeriod") });

				// pay date more than 60 days after the due date of the offered period
				if (payDate.compareTo(M.nextdate(Insure.dueDate(ordMaster.get("mode"),
						ordMaster.get("effectiveDate"), riderOffer.get("payPeriod")), 60)) > 0)
					throw new Exception(M.stou("\u00e0\u00a1\u00d4\u00b9\u00c3\u00d0\u00c2\u00d0\u00bc\u00e8\u00cd\u00b9\u00bc\u00d1\u00b9 \u00e1\u00c5\u00e9\u00c7\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00c3\u00d1\u00ba\u00ca\u00d4\u00b7\u00b8\u00d4 rider offer"));
				fg = riderOffer.next();
			}

		} catch (Exception e) {
			// Every failure, including the checks thrown above, becomes status 2 carrying the
			// exception message.
			return new Result(e.getMessage(), 2);
		}
		// Reached after the fallback scan; the Vector may be empty.
		return new Result(offerPremiums, 0);

	}
}
