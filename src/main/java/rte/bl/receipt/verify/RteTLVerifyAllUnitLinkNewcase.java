/*
 * Builds a temporary report of new-case online payments from two verification files. execute
 * accepts either four strings (bank code, start date, end date, policy number) or one date used as
 * both start and end with no bank or policy filter. searchData creates the temp file and runs the
 * same search over the main file, then the error file. searchTLVerifyData picks a scan and applies
 * filters, and insert reads the current record through the tlFile field and keeps only payPeriod
 * NEWC rows. The result is the temp file name, code 2 when empty, or code 1 with the exception
 * message.
 */
package rte.bl.receipt.verify;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.TempMasicFile;

public class RteTLVerifyAllUnitLinkNewcase implements Task {

	String bankCode;
	String startDate;
	String endDate;
	String policyNo;
	
	TempMasicFile tmp;
	
	/**
	 * tlFile is pointed at whichever file is being walked and newcase is reopened for each walk;
	 * insert reads both.
	 */
	Mrecord 
	tlFile = null,
	tlerrFile = null,
	newcase;

	public Result execute(Object input) {
		try {
			System.out
					.println("  ============= RteTLVerifyOnlineAllData =============== ");
			if(!(input instanceof String[]) )
				return new Result("Invalid Parameter  : String[]",-1);
			String [] para = (String [])input;
			
			// Any parameter count other than four or one returns -1.
			if(para.length == 4)
			{
				bankCode =para[0];
				startDate =para[1];
				endDate =para[2];
				policyNo =para[3];
			}else if(para.length == 1)
			{
				bankCode ="";
				startDate =para[0];
				endDate =para[0];
				policyNo="";
			}else{
				return new Result("Invalid parameter ",-1);
			}
			
			System.out.println("bankCode "+this.bankCode+"   startDate "+this.startDate+"   endDate "+this.endDate+"   policyNo "+this.policyNo);
			searchData();
			// Code 2 marks an empty result, distinct from error code 1 below.
			if(tmp.fileSize() == 0){
				return new Result(M.stou("ไม่มีข้อมูล"), 2);
			}
			return new Result(tmp.name(), 0);
		} catch (Exception e) {
			return new Result(e.getMessage(), 1);
		}
	}

	public void searchData() throws Exception {
		// Names and sizes pair by position; payPeriod's 5 fits "NN/NN" and tranDateTime's 21 fits
		// "dd.mm.yyyy / hh:mm:ss" as built in insert.
		String[] fieldName = {"bankCode","policyNo","name","payPeriod","premium","tranDateTime","reference1","reference2","rpNo","submitNo","status"};
		int[] fieldSize = {3,8,100,5,9,21,30,30,12,12,1};
		tmp = new TempMasicFile("rptservice", fieldName, fieldSize);
		tmp.keyField(true, false, new String[] {"bankCode","policyNo"});
		tmp.buildTemp();
		System.out.println(" =========== build TempFile success ===========");
		
		tlFile = Masic.opens("tlverify@receipt");
		tlerrFile = Masic.opens("tlverifyerror@receipt");
		
		// The main file is walked before the error file, and both feed the same temp file.
		searchTLVerifyData(tlFile);
		searchTLVerifyData(tlerrFile);
	}
	
	public void searchTLVerifyData(Mrecord m) throws Exception {
		newcase = Masic.opens("newcase_payonline@unitlink");
		tlFile = m; // insert() reads the file walked
		// With a policy number the walk starts at the first key at or after it and stops at the
		// first record with a different policyNo; the date check then uses payDate.
		if (!policyNo.equals("")) {
			for (boolean xx = m.equalGreat(policyNo); xx && (m.get("policyNo")).equals(policyNo); xx = m.next()) {
				// An all-zero start date turns off the date filter.
				if(!startDate.equals("00000000")) {
					if((M.cmps(m.get("payDate"), startDate) >= 0 ) && (M.cmps(m.get("payDate"), endDate) <= 0 )) {
						if(!bankCode.equals("")){
							if((m.get("bankCode")).equals(bankCode)){
								insert();
							}
						}else{
							insert();
						}
					}
				} else {
					if(!bankCode.equals("")){
						if((m.get("bankCode")).equals(bankCode)){
							insert();
						}	
					}else{
						insert();
					}
				}
			}
		} else {
			if(!startDate.equals("00000000")) {
				// Without a policy number, index 1 is positioned at startDate and the walk ends
				// once submitDate passes endDate, so this branch filters on submitDate rather than
				// payDate.
				m.start(1);
				for (boolean xx = m.equalGreat(startDate); xx && (M.cmps(m.get("submitDate"), endDate) <= 0 ); xx = m.next()) {
						if(!bankCode.equals("")){
							if((m.get("bankCode")).equals(bankCode)){
								insert();
							}
						}else{
							insert();
						}
					}
			} else {
				// All-zero start date and no policy: every record is visited, filtered only by
				// bank code.
				for (boolean xx = m.first(); xx; xx = m.next()) {
					if(!bankCode.equals("")){
						if((m.get("bankCode")).equals(bankCode)){
							insert();
						}
					}else{
						insert();
					}
				}
			}
		}
	}
	
	
	public void insert() throws Exception {
		// Rows whose payPeriod is not NEWC return before anything is written to the temp file.
		if(tlFile.get("payPeriod").compareTo("NEWC") != 0) return;
		
		// Characters 0-4, 4-6 and 6-8 of tranDateTime are rearranged into day.month.year, and
		// characters 8-14 into hh:mm:ss, so the field needs at least 14 characters.
		String dateTimeSet = tlFile.get("tranDateTime").substring(6, 8) + "." + tlFile.get("tranDateTime").substring(4, 6) + "." + tlFile.get("tranDateTime").substring(0, 4) + " / "
							+ tlFile.get("tranDateTime").substring(8, 10) + ":" + tlFile.get("tranDateTime").substring(10, 12) + ":" + tlFile.get("tranDateTime").substring(12, 14);
		tmp.set("bankCode", tlFile.get("bankCode"));
		tmp.set("policyNo", tlFile.get("policyNo"));
		// The insured name comes from the new-case file keyed by reference1; a miss stores a
		// single space.
		if(newcase.equal(tlFile.get("reference1"))) {
			tmp.set("name", newcase.get("insuredName"));
		} else {
			tmp.set("name", " ");
		}
		// payPeriod is always NEWC at this point, so the stored value is "NE/WC".
		tmp.set("payPeriod", tlFile.get("payPeriod").substring(0,2) + "/" + tlFile.get("payPeriod").substring(2,4));   
		tmp.set("premium", tlFile.get("premium"));   
		tmp.set("tranDateTime", dateTimeSet);
		// For channel PPC, reference1 holds merchantID and reference2 a fixed label instead of the
		// record's own references.
		if (tlFile.get("channel").compareTo("PPC") == 0) {
			tmp.set("reference1", tlFile.get("merchantID"));
			tmp.set("reference2", "Pay Code");	
		} else {
			tmp.set("reference1", tlFile.get("reference1"));   
			tmp.set("reference2", tlFile.get("reference2"));
		} 
		tmp.set("rpNo", tlFile.get("rpNo"));
		tmp.set("submitNo", tlFile.get("submitNo"));
		tmp.set("status", tlFile.get("status"));

		// A failed temp insert aborts the whole search and reaches the caller as code 1.
		if (!tmp.insert())
			throw new Exception("Error insert to temp " + tmp.lastError());
	}
	
}
