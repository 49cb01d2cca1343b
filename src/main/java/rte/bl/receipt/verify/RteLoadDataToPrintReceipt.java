/*
 * Collects receipt print-queue records for one receipt range into a temporary file keyed by
 * sysDate and rpNo, so they can be printed. execute picks the mode from the first character of the
 * flag: 'N' loads every date that still has records flagged '0', or one receipt when a fourth
 * element is given, and 'D' walks each date from a start date to an end date. For ranges 940 to
 * 943, checkBeforePrint needs a matching tlverify entry with status N. Records without one are
 * marked '9' in the queue, and updateOrctrl closes their control record. The result vector starts
 * with the temp file name, field names and lengths, followed by one summary array per date.
 */
package rte.bl.receipt.verify;

import manit.Layout;
import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.TempMasicFile;

import utility.cfile.CFile;
import utility.support.DateInfo;
import utility.support.MyVector;

public class RteLoadDataToPrintReceipt implements Task{
	/**
	 * Opened by the load methods before checkBeforePrint reads it.
	 */
	Mrecord tlverify;
	/**
	 * Control file opened by the date-based loaders; updateOrctrl depends on it being open.
	 */
	Mrecord orc;
	String rpNo;
	/**
	 * Range suffix used both in the queue file name and in the 940 to 943 test of
	 * checkBeforePrint.
	 */
	String rprangequeue;
	public Result execute(Object obj){

		// Expects { rprange, flag, date, extra }; 'D' needs all four elements, where the fourth is
		// the end date.
		if (!(obj instanceof String[])) {
			return new Result("Invalid Parameter : String array { rprange flagToLoad startDate endDate }", -1);
		}
		String[] param = (String[]) obj;
		rpNo = "";
		// 'N' with four elements loads the single receipt param[3] on date param[2].
		if (param[1].charAt(0) == 'N'){
			if (param.length == 4){
				rpNo = param[3];
				return loadNotPrint(param[0], param[2], rpNo);
			}
			return loadNotPrint(param[0], param[2]);
		} 
		else if (param[1].charAt(0) == 'D') return loadAllByDate(param[0], param[2], param[3]);
		else return new Result("", 0);
	}
	private Result loadAllByDate(String rprange, String fromDate, String toDate){
		try{
			tlverify = CFile.opens("tlverify@receipt");
			orc = CFile.opens("orctrl@receipt");
			rprangequeue = rprange;
			
			Mrecord rpqueue = CFile.opens("rpprintqueue" + rprange + "@receipt");
			TempMasicFile temp = new TempMasicFile("bra938app", rpqueue.layout());
			// Two keys on the temp file, so the printer can read by date and receipt or by date
			// and flag.
			temp.keyField(false, false, new String[] { "sysDate", "rpNo"});
			temp.keyField(false, false, new String[] { "sysDate", "rpFlag", "rpNo"});
			temp.buildTemp();
			// Key 2 is the one searched by a date prefix below.
			rpqueue.start(2);
			MyVector head = new MyVector();
			while(fromDate.compareTo(toDate) <= 0){
				String theDate = fromDate;
				// Summary slots: date, first unprinted rpNo, last rpNo placed in temp, records
				// copied, records with a flag other than '0' or '9', and records with flag '0'.
				// For flags 0, 0, 1 on one date the counters end as 3, 1 and 2.
				String[] re = new String[]{theDate, "000000000000", "000000000000", "000000", "000000", "000000"};
				boolean ok = rpqueue.great(theDate);
				while (ok && theDate.compareTo(rpqueue.get("sysDate")) == 0){
					System.out.println("bingo...................." + rpqueue.get("rpNo"));
					// A false result means no verify entry was found, so the receipt is withdrawn
					// from printing instead of copied.
					if (!checkBeforePrint(rpqueue.get("policyNo"),rpqueue.get("payPeriod"), rpqueue.get("rpNo"))){
						if (rpqueue.get("rpFlag").charAt(0) != '9'){
							//update Ctrl, rpqueue files
							updateOrctrl(rpqueue.get("rpNo"));
							rpqueue.set("rpFlag", "9");
							// The user tag is appended only while the trimmed name stays under 70
							// characters.
							if (rpqueue.get("userName").trim().length() < 70){
								rpqueue.set("userName", rpqueue.get("userName").trim() + "X000072");
							}
							rpqueue.update();
						}
					} else {
						// The empty statement keeps the first unprinted rpNo once it is set.
						if (!re[1].equals("000000000000")) ; 
						else if (rpqueue.get("rpFlag").charAt(0) != '9') re[1] = rpqueue.get("rpNo"); 
						if (rpqueue.get("rpFlag").charAt(0) == '0') re[5] = M.inc(re[5]);
						else if (rpqueue.get("rpFlag").charAt(0) != '9') re[4] = M.inc(re[4]);
						if (rpqueue.get("rpFlag").charAt(0) != '9'){
							re[3] = M.inc(re[3]);
							temp.putBytes(rpqueue.getBytes());
							if (!temp.insert()) throw new Exception("Error insert to temp " + temp.lastError());
						}
					}
					ok = rpqueue.next();
				}
				// temp still holds the last inserted record, so its rpNo is the last receipt of
				// this date.
				if (!re[1].equals("000000000000")) {
					re[2] = temp.get("rpNo");
					head.addElement(re);
				}
				fromDate = M.nextdate(fromDate, 1); //next date
			} //end while date
			System.out.println("temp.....to.............print........." + temp.fileSize());
			// Final layout entry is { temp name, field names, field lengths } at index 0 of head.
			MyVector layout = getLayout(rpqueue.layout());
			layout.insertElementAt(temp.name(), 0);
			head.insertElementAt(layout, 0);
			return new Result(head, 0);
		} catch (Exception e){
			return new Result(e.getMessage(), -1);
		}
	}
	
	
	/**
	 * Sets the control record for rpNo to status Y with reason 12, logs the change, and marks its
	 * dsubmit rows as adjusted. It does nothing if rpNo is not in the control file.
	 */
	private void updateOrctrl(String rpNo) throws Exception{
		Mrecord xrpchg = CFile.opens("xrpchg@cbranch");
		Mrecord dsubmit = CFile.opens("dsubmit@cbranch");
		orc.start(0);
		if (orc.equal(rpNo)){
			orc.set("sysDate", DateInfo.sysDate());
			// Logged before currentStatus changes, so the log keeps the old status as oldStatus.
			insertXrcchg(xrpchg, 'O', orc, "Y", orc.get("sysDate"), M.systime(), "X000012");
			orc.set("currentStatus", "Y");
			orc.set("reasonCode", "12");
			orc.set("userID", "X000012");
			if (!orc.update()) 
				throw new Exception (M.stou("Can not update currentStatus in Ctrl ") + rpNo + "   isError  " + M.itoc(orc.lastError()));
			// Walks every dsubmit row whose submitNo and rpNo both match the control record.
			boolean ok = dsubmit.great(orc.get("submitNo") + orc.get("rpNo"));
			while (ok && orc.get("submitNo").compareTo(dsubmit.get("submitNo")) == 0 && orc.get("rpNo").compareTo(dsubmit.get("rpNo")) == 0){
				dsubmit.set("adjustStatus", "C");
				dsubmit.update();
				ok = dsubmit.next();
			}
		}
	}
	
	private void insertXrcchg(Mrecord xrpchg, char choice, Record orcctrl, String status, String trcDate, String trcTime, String userId ){
		System.out.println("status---------" + status +  "    " + orcctrl.get("currentStatus"));
		if (status.charAt(0) == orcctrl.get("currentStatus").charAt(0)) return;
		xrpchg.set("sysDate", trcDate);
		xrpchg.set("sysTime", trcTime);
		xrpchg.set("rpNo", orcctrl.get("rpNo"));
		xrpchg.set("policyNo", orcctrl.get("policyNo"));
		xrpchg.set("premium", M.setlen(orcctrl.get("premium"), 9));
		xrpchg.set("oldStatus", orcctrl.get("currentStatus"));
		xrpchg.set("newStatus", status);
		xrpchg.set("userID", userId);
		if (choice == 'I'){
			xrpchg.set("typeOfReceipt", "I");
			xrpchg.set("payPeriod", orcctrl.get("payPeriod"));
			xrpchg.set("branch", orcctrl.get("submitBranch"));
		} else if (choice == 'W') {
			xrpchg.set("typeOfReceipt", "W");
			xrpchg.set("payPeriod", orcctrl.get("payPeriod") + "00");
			xrpchg.set("branch", orcctrl.get("submitBranch"));
		} else if (choice == 'O') {
			xrpchg.set("typeOfReceipt", "O");
			xrpchg.set("payPeriod", orcctrl.get("payPeriod") + "00");
			xrpchg.set("branch", orcctrl.get("submitBranch"));
		}
		
		xrpchg.insert();
		
	}
	
	private boolean checkBeforePrint(String cpId, String payPeriod, String rpNo){
		// The range test compares strings, so "941" is checked and "938" passes straight to
		// printing.
		if (this.rprangequeue.compareTo("940") >= 0 && this.rprangequeue.compareTo("943") <= 0){
			boolean ok = tlverify.great(cpId + payPeriod);
			// Scans every verify row for this policy and period, looking for status N with the
			// same rpNo.
			while (ok && cpId.compareTo(tlverify.get("policyNo")) == 0 && payPeriod.compareTo(tlverify.get("payPeriod")) == 0){
				if (tlverify.get("status").charAt(0) == 'N'){
					if (tlverify.get("rpNo").compareTo(rpNo) == 0) return true;
				}
				ok = tlverify.next();
			}
		
			return false;
		} 
		return true;
	}
	
	/**
	 * Finds the distinct dates that still have flag-0 records, then loads each date as
	 * loadAllByDate does.
	 */
	private Result loadNotPrint(String rprange, String fromDate){
		try{
			this.rprangequeue = rprange;
			tlverify = CFile.opens("tlverify@receipt");
			orc = CFile.opens("orctrl@receipt");
			Mrecord rpqueue = CFile.opens("rpprintqueue" + rprange + "@receipt");
			TempMasicFile temp = new TempMasicFile("bra938app", rpqueue.layout());
			temp.keyField(false, false, new String[] { "sysDate", "rpNo"});
			temp.keyField(false, false, new String[] { "sysDate", "rpFlag", "rpNo"});
			temp.buildTemp();
			MyVector date = new MyVector();
			// Reads on the current key, which starts with rpFlag and sysDate. Adding twelve Z
			// characters jumps past every rpNo of that date, so each date is collected once.
			boolean ok = rpqueue.great("0"); //begin file
			while (ok && rpqueue.get("rpFlag").charAt(0) == '0'){
				System.out.println("bingo...................." + rpqueue.get("sysDate") + "----" + rpqueue.get("rpFlag"));
				date.add(rpqueue.get("sysDate"));
				ok = rpqueue.great("0" + rpqueue.get("sysDate") + "ZZZZZZZZZZZZ");
			}
			// Switches to the date-first key for the per-date scans.
			rpqueue.start(2);
			MyVector head = new MyVector();
			for (int i = 0; i < date.size(); i++){
				String theDate = (String) date.elementAt(i);
				String[] re = new String[]{theDate, "000000000000", "000000000000", "000000", "000000", "000000"};
				ok = rpqueue.great(theDate);
				while (ok && theDate.compareTo(rpqueue.get("sysDate")) == 0) {
					System.out.println("bingo...................." + rpqueue.get("rpNo"));
					if (!checkBeforePrint(rpqueue.get("policyNo"),rpqueue.get("payPeriod"), rpqueue.get("rpNo"))){
						if (rpqueue.get("rpFlag").charAt(0) != '9'){ //if not yet print
							//update Ctrl, rpqueue files
							updateOrctrl(rpqueue.get("rpNo"));
							rpqueue.set("rpFlag", "9");
							if (rpqueue.get("userName").trim().length() < 70){
								rpqueue.set("userName", rpqueue.get("userName").trim() + "X000072");
								rpqueue.update();
							}
						}
					} else {		
						if (!re[1].equals("000000000000")) ; 
						else if (rpqueue.get("rpFlag").charAt(0) != '9') re[1] = rpqueue.get("rpNo"); 
						
						if (rpqueue.get("rpFlag").charAt(0) == '0') re[5] = M.inc(re[5]);
						else if (rpqueue.get("rpFlag").charAt(0) != '9') re[4] = M.inc(re[4]);
						if (rpqueue.get("rpFlag").charAt(0) != '9'){
							re[3] = M.inc(re[3]);
							temp.putBytes(rpqueue.getBytes());
							// Here an insert failure returns an error result at once instead of
							// throwing.
							if (!temp.insert()) return new Result("Error : insert temp to print failed " + temp.lastError(), -1);
						} 
						
					}
					ok = rpqueue.next();
				}
				// Dates with no unprinted verified receipt get no summary entry.
				if (re[1].equals("000000000000")) continue;
				re[2] = temp.get("rpNo");
				head.addElement(re);
			}
			MyVector layout = getLayout(rpqueue.layout());
			layout.insertElementAt(temp.name(), 0);

			head.insertElementAt(layout, 0);
			return new Result(head, 0);
		} catch (Exception e){
			return new Result(e.getMessage(), -1);
		}
	}
	/**
	 * Copies the single queue record with key sysDate plus rp, if it exists. The result holds only
	 * the layout entry.
	 */
	private Result loadNotPrint(String prove, String sysDate, String rp){
		try{
			this.rprangequeue = prove;
			MyVector head = new MyVector();
			tlverify = CFile.opens("tlverify@receipt");
			Mrecord rpqueue = CFile.opens("rpprintqueue" + prove + "@receipt");
			TempMasicFile temp = new TempMasicFile("bra938app", rpqueue.layout());
			temp.keyField(false, false, new String[] { "sysDate", "rpNo"});
			temp.keyField(false, false, new String[] { "sysDate", "rpFlag", "rpNo"});
			temp.buildTemp();
			MyVector re = new MyVector();
			rpqueue.start(2);
			if (rpqueue.equal(sysDate + rp)) {
				temp.putBytes(rpqueue.getBytes());
				temp.insert();
			}
			MyVector layout = getLayout(rpqueue.layout());
			layout.insertElementAt(temp.name(), 0);
			head.insertElementAt(layout, 0);
			return new Result(head, 0);
		} catch (Exception e){
			return new Result(e.getMessage(), -1);
		}
		
	}
	/**
	 * Returns { field names, field lengths } in the field order of the layout, so each length sits
	 * at the same index as its field name.
	 */
	private MyVector getLayout(Layout lay){
		String[] field = lay.fieldName();
		int[] length = new int[field.length];
		for (int j = 0; j < field.length; j++) length[j] = lay.length(field[j]);
		MyVector rc = new MyVector();
		rc.addElement(field);
		rc.addElement(length);
		return rc;
		
	}
	
}
