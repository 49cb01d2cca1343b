/*
 * Rebuilds the master receipt data for a receipt number that already exists, without printing it.
 * The control file chosen by the first letter of typeOfPol gives the receipt's policy, pay period
 * and premium. The reservation helper then supplies the receipt record, which is stamped with the
 * requested rpNo. When the premiums match, O policies get extraPrem and agent filled in. main runs
 * this from the command line and queues the result in rpprintqueue931@receipt.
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
import utility.support.DateInfo;

public class RteNewReceiptByRp implements Task {
	String userID, branch ; 
	Mrecord master, nameMaster, personMaster;
	public Result execute(Object o) {
		if (!(o instanceof Object[]))
			return new Result(
					"Invalid Parameter : String array { typeOfPol,rpNo }",
					-1);
		Object[] sa = (Object[]) o;
		// Expects {typeOfPol, rpNo}.
		return getMasterReceiptForPrint((String) sa[0], (String) sa[1]);
	}

	public Result getMasterReceiptForPrint(String typeOfPol, String rpNo) {
		try {
			Mrecord control = null ;
			if (typeOfPol.charAt(0) == 'O') {
				control = CFile.opens("orctrl@receipt");
			} else if (typeOfPol.charAt(0) == 'W') {
				control = CFile.opens("wrctrl@receipt");
			} else if (typeOfPol.charAt(0) == 'I') {
				control = CFile.opens("irctrl@receipt");
			}
			// An unknown policy type or an rpNo missing from the control file fails with status 1.
			if(control == null || !control.equal(rpNo)) 
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00b9\u00d5\u00e9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8")) ;
			// Policy, period and premium come from the control record, not from the caller.
			String policyNo = control.get("policyNo") ;
			String payPeriod = control.get("payPeriod") ;
			String premium = control.get("premium") ;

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
			Vector vRpReserved = rpReserved.nextPayPeriod(policyNo, payPeriod,"1", true);
			System.out.println("after  nextPayPeriod from rpserved................................");
			Record rp = (Record) vRpReserved.elementAt(0);
			// Stamps the requested receipt number so the rider lookup below reads this receipt's
			// rider lines.
			rp.set("rpNo",rpNo);
			// A premium differing from the control record returns the computed premium with status
			// 1.
			if (M.cmps(premium, rp.get("premium")) != 0)
				return new Result(rp.get("premium"), 1);

			vRpReserved.removeAllElements();
			vRpReserved.addElement(rp.getBytes());

			// The Vector holds exactly the one record just added, so this block runs and putBytes
			// reloads the same bytes.
			if(vRpReserved.size() > 0 ){
				rp.putBytes((byte[])vRpReserved.elementAt(0));
				// find agent and extraPremium
				if (rp.get("typeOfPolicy").charAt(0) == 'O') {
					// find rider for canTax
					Vector rider = new Vector();
					// The extraPrem field holds the premium minus the tax-reducible amount from
					// this receipt's rider lines in rprider@receipt.
					boolean fg = rpRider.equalGreat(rp.get("rpNo"));
					while (fg && rp.get("rpNo").compareTo(rpRider.get("rpNo")) == 0) {
						rider.addElement(rpRider.get("riderText"));
						fg = rpRider.next();
					}
					String canTax = Receipt.canReduceTax(rider);
					rp.set("extraPrem", M.subnum(rp.get("premium"), canTax));
	
					// find sex and status base on field 'insuredAge'
					rp.set("agent", "");
					// The agent field holds "M" plus the insured age plus "I" unless both the name
					// and the person records are found.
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
			// Any failure is returned as status 1 with the exception message.
			return new Result(e.getMessage(), 1);
		}
	}

	/**
	 * split rider text into the rider type codes
	 * 
	 * @param strRider string text to split
	 */

	private String[] splitRider(String strRider) {
		String text = strRider;
		// Text under 15 non-blank characters yields only the fixed first element.
		if (text.trim().length() < 15)
			return new String[] { M.stou("\u00aa\u00c7") };
		int i = text.length();
		i -= 15;
		// Each further element is the 3-character rider type at offset 15 + 18 * (j - 1); a
		// trailing partial record is dropped.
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
	 * Arguments: typeOfPol, rpNo, then two values joined into userName. Nothing is queued unless
	 * the lookup returns status 0.
	 */
	public static void main(String[] args) throws Exception {
		Result r = new RteNewReceiptByRp().execute(new String[] { args[0],
				args[1] });
		Mrecord rpprint = CFile
				.openbuild("rpprintqueue931@receipt");

		// Only a copy of this file's record is used, as a layout for decoding the returned bytes
		// by field name.
		Record master = CFile.opens("orpserved255901@cbranch")
				.copy();
		if (r.status() == 0) {
			master.putBytes((byte[]) ((Vector) r.value()).elementAt(0));
			String[] fn = master.layout().fieldName();
			for (int i = 0; i < fn.length; i++) {
				System.out.println(fn[i] + "==>" + master.get(fn[i]));
				// Every field except the layout's last is copied into the print queue record.
				if (i < fn.length - 1)
					rpprint.set(fn[i], master.get(fn[i]));
			}
			rpprint.set("sysDate", DateInfo.sysDate());
			rpprint.set("userName", "B000" + args[2] + "|" + args[3]);
			rpprint.set("timeToPrint", "00");
			rpprint.insert();
		}
	}
}
