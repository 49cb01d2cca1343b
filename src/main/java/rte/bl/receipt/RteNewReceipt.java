/*
 * Produces the master receipt for a policy's next pay period and marks it printed through a remote
 * branch task. The first letter of typeOfPol (O, W or I) picks the reservation helper and the
 * policy master file, and the helper supplies the reserved receipt record. When flagRD starts with
 * 'R', the branch rider lines in rprider@cbranch are deleted and rewritten with the rider offer
 * premiums from RteGetRiderOfferPremium added, which also raises the receipt premium. A caller
 * premium that differs from the computed one returns status 1 with the computed premium. Otherwise
 * the record goes to RteUpdatePrintRpByRequest, and for O policies the returned record gets
 * extraPrem and agent filled in. execute must set userID, branch, flagRD and payDate before
 * getMasterReceiptForPrint reads them.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;

public class RteNewReceipt implements Task {
	/**
	 * Set by execute and passed unchanged to the remote print task.
	 */
	String userID, branch;
	Mrecord master, nameMaster, personMaster;
	/**
	 * Only a first character of 'R' turns on the rider offer merge; the default "N" skips it.
	 */
	String flagRD = "N" ;
	/**
	 * Passed to RteGetRiderOfferPremium; the all-zero default makes it use today's date.
	 */
	String payDate = "00000000";
	public Result execute(Object o) {
		if (!(o instanceof Object[]))
			return new Result(
					"Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}",
					-1);
		Object[] sa = (Object[]) o;
		// Six elements give the basic call; eight add flagRD and payDate; any other length is
		// rejected with -1.
		if (sa.length == 6){
				userID = (String) sa[4];
				branch = (String) sa[5];
				return getMasterReceiptForPrint((String) sa[0], (String) sa[1],(String) sa[2], (String) sa[3]);
		}else if (sa.length == 8){
			userID = (String) sa[4];
			branch = (String) sa[5];
			flagRD = (String) sa[6];
			payDate = (String) sa[7];
			return getMasterReceiptForPrint((String) sa[0], (String) sa[1],(String) sa[2], (String) sa[3]);

		}else
			return new Result(
					"Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}",
					-1);
	}

	public Result getMasterReceiptForPrint(String typeOfPol, String policyNo,
			String payPeriod, String premium) {
		try {
			Vector masterReceipts = new Vector();
			RpReserved rpReserved = null;

			// prepare file and RpReserved object
			if (typeOfPol.charAt(0) == 'O') {
				rpReserved = new ORpReservedSpecial();
				master = CFile.opens("ordmast@mstpolicy");
			} else if (typeOfPol.charAt(0) == 'W') {
				rpReserved = new WRpReservedSpecial();
				master = CFile.opens("whlmast@mstpolicy");
			} else if (typeOfPol.charAt(0) == 'I') {
				rpReserved = new IRpReserved();
				master = CFile.opens("indmast@mstpolicy");
			}

			nameMaster = CFile.opens("name@mstperson");
			personMaster = CFile.opens("person@mstperson");
			Mrecord rpRider = CFile.opens("rprider@receipt");
			System.out.println("before nextPayPeriod from rpserved................................");
			// Only the first reserved record returned is used.
			Vector vRpReserved = rpReserved.nextPayPeriod(policyNo, payPeriod,"1", true);
			System.out.println("after  nextPayPeriod from rpserved................................");
			Record rp = (Record) vRpReserved.elementAt(0);
			
			if(flagRD.charAt(0) == 'R')
			{
				// collect and remove the branch rider text, then add the rider offer premiums to it
				String branchRider = "";
				Vector deleted = new Vector();
				System.out.println("cccccccccc-------" + new String(rp.getBytes()));
				Mrecord rprider = CFile.opens("rprider@cbranch");
				System.out.println("kkkkkkkkkk---------" + rp.get("policyNo")+rp.get("payPeriod") + "1");
				// Starts at sequence line "1" of this receipt; the loop keeps lines whose rpNo
				// equals policyNo plus payPeriod. Each line is appended, copied into deleted and
				// removed, so it can be rewritten or put back.
				boolean fg2 = rprider.equalGreat(rp.get("policyNo") + rp.get("payPeriod").trim() + "1");
				while (fg2 && (rp.get("policyNo") + rp.get("payPeriod")).compareTo(rprider.get("rpNo")) == 0) {
					branchRider += rprider.get("riderText");
					deleted.addElement(rprider.copy());
					rprider.delete();
					fg2 = rprider.next();
				}
				
				// no branch rider lines: the premium and extra premium make the head
				if (branchRider.length() == 0)
					branchRider = M.setlen(rp.get("premium"), 9) + M.setlen(rp.get("extraPrem"), 6);
				System.out.println("before split--------"+branchRider);
				// Element 0 is the 15-character head; each further element is one 18-character
				// record whose first 3 characters are the rider type and next 9 the premium.
				String[] branchRiders = splitRiderPremium(branchRider);
	
				// Only two elements are passed, so offers of every pay period are returned.
				Result r = new RteGetRiderOfferPremium().execute(new Object[] { rp.get("policyNo"),payDate });
				// The deleted branch lines are reinserted before failing, leaving rprider@cbranch
				// as it was.
				if (r.status() != 0) {
					restore(rprider, deleted);
					throw new Exception((String) r.value());
				}
				Vector riderOffers = (Vector) r.value();
				String text = "";
				for (int i = 0; i < riderOffers.size(); i++) {
					String[] offer = (String[]) riderOffers.elementAt(i);
					// Each offer's premium is added to the receipt premium whether or not it
					// matches an existing rider record.
					rp.set("premium", M.addnum(rp.get("premium"), offer[1]));
	
					boolean found = false;
					// Starts at 1 to skip the head. An offer whose type equals a record's first 3
					// characters has its premium added to that record's characters 3 to 12, kept 9
					// wide.
					for (int j = 1; j < branchRiders.length; j++) {
						System.out.println("rr ---"+j+"------------"+branchRiders[j]);
						if (offer[0].compareTo(branchRiders[j].substring(0, 3)) == 0) {
							branchRiders[j] = branchRiders[j].substring(0, 3)
									+ M.setlen(M.addnum(branchRiders[j].substring(3, 12), offer[1]), 9)
									+ branchRiders[j].substring(12);
							found = true;
							break;
						}
					}
					if (!found) {
						// An unmatched offer becomes a new 18-character record: type, 9-character
						// premium and six zeros.
						text += offer[0]+ M.setlen(offer[1], 9) + "000000";
					}
				}
				String updateBranchRider = "" ;
				for (int i = 0; i < branchRiders.length; i++) {
					updateBranchRider +=branchRiders[i];
				}
				// Existing records, updated, come first, followed by the new ones; the head is
				// written back unchanged.
				text =  updateBranchRider + text ;
				System.out.println("bingo.......riderText..............."+text);
				rprider.set("rpNo", rp.get("policyNo") + rp.get("payPeriod"));
				// the premium does not match: the receipt is not issued, its lines stay as they were
				if (M.cmps(premium, rp.get("premium")) != 0)
					restore(rprider, deleted);
				else if(text.trim().length() > 123)
				{
					
					rprider.set("seqNo", "1");
					rprider.set("riderText", text.substring(0, 123));// 9*13+6
					rprider.insert();
					rprider.set("seqNo", "2");
					rprider.set("riderText", text.substring(123));// 9*13+6
					rprider.insert();
				}else
				{
					rprider.set("seqNo", "1");
					rprider.set("riderText", text);// 9*13+6
					rprider.insert();
				}
						
			}
			// Also covers non-'R' calls: a different premium means nothing is printed and the
			// computed premium is returned with status 1.
			if (M.cmps(premium, rp.get("premium")) != 0)
				return new Result(rp.get("premium"), 1);

			// The remote task receives only the raw bytes of this one record.
			vRpReserved.removeAllElements();
			vRpReserved.addElement(rp.getBytes());

			// set printed flag and print voucher
			System.out.println("before RteUpdatePrintRpByRequest...........................................");
			String businessException = null;
			if(flagRD.charAt(0) == 'R')
			{
				
				// Only the 'R' path sends this fifth element to the print task.
				businessException = "O" ;
			}
			
			Result result ;
			if(flagRD.charAt(0) == 'R'){
				 result = PublicRte.getResult("blbranch",
							"rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
							new Object[] {typeOfPol, vRpReserved, branch, userID ,businessException});
			}else{
				 result = PublicRte.getResult("blbranch",
							"rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
							new Object[] {typeOfPol, vRpReserved, branch, userID });
			}
			System.out.println("result from RteUpdatePrintRpByRequest........"
					+ result.status());
			
			// A remote failure is rethrown so the catch returns status 1 with its message.
			if (result.status() != 0)
				throw new Exception((String) result.value());
			Vector vec = (Vector) result.value();
			if (vec.size() > 0) {
				// Reloads the record as returned by the print task before the O-policy fields are
				// filled in.
				rp.putBytes((byte[]) vec.elementAt(0));
				// find agent and extraPremium
				if (rp.get("typeOfPolicy").charAt(0) == 'O') {
					// find rider for canTax
					Vector rider = new Vector();
					// Gathers every rider text line in rprider@receipt with this rpNo. The
					// extraPrem field then holds the premium minus the tax-reducible amount that
					// Receipt.canReduceTax computes from those lines.
					boolean fg = rpRider.equalGreat(rp.get("rpNo"));
					while (fg
							&& rp.get("rpNo").compareTo(rpRider.get("rpNo")) == 0) {
						rider.addElement(rpRider.get("riderText"));
						fg = rpRider.next();
					}
					String canTax = Receipt.canReduceTax(rider);
					rp.set("extraPrem", M.subnum(rp.get("premium"), canTax));

					// find sex and status base on field 'insuredAge'
					rp.set("agent", "");
					// The agent field holds "M" plus the insured age plus "I". It is replaced by
					// sex, age and status only when both the name and the person records are
					// found.
					if (master.equal(rp.get("policyNo"))) {
						rp.set("agent", "M" + master.get("insuredAge") + "I");
						if (nameMaster.equal(master.get("nameID"))
								&& personMaster.equal(nameMaster
										.get("personID"))) {
							rp.set("agent", personMaster.get("sex")
									+ master.get("insuredAge")
									+ master.get("policyStatus1"));
						}
					}
				}
				masterReceipts.addElement(rp.copy().getBytes());
			}
			return new Result(masterReceipts, 0);

		} catch (Exception e) {
			// Every failure, including the rethrown remote error, is reported as status 1 with the
			// message.
			return new Result(e.getMessage(), 1);
		}
	}

	// puts back the branch rider lines of a receipt that is not issued
	public static void restore(Mrecord file, Vector lines) {
		// Reinserts each saved copy, in the order it was read, into the file it was deleted from.
		for (int i = 0; i < lines.size(); i++)
			file.insert((Record) lines.elementAt(i));
	}

	/**
	 * split rider text into the rider type codes
	 * 
	 * @param strRider string text to split
	 */

	private String[] splitRider(String strRider) {
		String text = strRider;
		// Text under 15 non-blank characters has no rider records, only the fixed first element.
		if (text.trim().length() < 15)
			return new String[] { M.stou("\u00aa\u00c7") };
		int i = text.length();
		i -= 15;
		// Integer division drops a trailing partial record; for example, a length of 51 gives (51
		// - 15) / 18 = 2 codes, taken at offsets 15 and 33.
		int packet = i / 18;
		String[] rider = new String[1 + packet];
		rider[0] = M.stou("\u00aa\u00c7");
		for (int j = 1; j < rider.length; j++) {
			int offset = 15 + (j - 1) * 18;
			rider[j] = text.substring(offset, offset + 3);
		}
		return rider;
	}

	/**
	 * split riderPremium text into a 15 character head and 18 character records
	 * 
	 * @param strRider string text to split
	 */
	private String[] splitRiderPremium(String strRider) {
		String text = strRider;
		
		// A trailing remainder shorter than 18 characters is dropped. Text shorter than 15 makes
		// substring throw, which the caller's catch turns into status 1.
		int i = text.length();
		i -= 15;
		int packet = i / 18;
		String[] rider = new String[1 + packet];
		rider[0] = text.substring(0, 15);
		for (int j = 1; j < rider.length; j++) {
			int offset = 15 + (j - 1) * 18;
			rider[j] = text.substring(offset, offset + 18);
		}
		return rider;
	}
}
