/*
 * Builds a temporary report of online payments from the verification file, adding the insured's
 * name for rows not marked NEWC. execute takes four strings (bank code, start date, end date,
 * policy number). searchData creates the temp file, chooses a scan by whether a policy number or a
 * non-zero start date is given, filters by bank code and calls insert for each kept record. insert
 * formats the current tlFile record into a temp row. The result is the temp file name, code 2 when
 * nothing matched, or code 1 with the exception message.
 */
package rte.bl.receipt.verify;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.TempMasicFile;

import service.service.MasterInfo;

import utility.prename.Prename;

public class RteTLVerifyOnlineAllData implements Task {

	String bankCode;
	String startDate;
	String endDate;
	String policyNo;
	
	TempMasicFile tmp;
	
	Mrecord tlFile = null;

	public Result execute(Object input) {
		try {
			System.out
					.println("  ============= RteTLVerifyOnlineAllData =============== ");
			// Non-array input returns -1; an array shorter than four throws below and comes back
			// as code 1.
			if(!(input instanceof String[]) )
				return new Result("Invalid Parameter  : String[]",-1);
			String [] para = (String [])input;
			
				bankCode =para[0];
				startDate =para[1];
				endDate =para[2];
				policyNo =para[3];
			System.out.println("bankCode "+this.bankCode+"   startDate "+this.startDate+"   endDate "+this.endDate+"   policyNo "+this.policyNo);
			
			
			searchData();
			// Code 2 marks an empty result.
			if(tmp.fileSize() == 0){
				return new Result(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5"), 2);
			}
			return new Result(tmp.name(), 0);
		} catch (Exception e) {
			return new Result(e.getMessage(), 1);
		}
	}

	public void searchData() throws Exception {
		String[] fieldName = {"bankCode","policyNo","name","payPeriod","premium","tranDateTime","reference1","reference2","rpNo","submitNo","status"};
		int[] fieldSize = {3,8,100,5,9,21,30,30,12,12,1};
		tmp = new TempMasicFile("rptservice", fieldName, fieldSize);
		tmp.keyField(true, false, new String[] {"bankCode","policyNo"});
		tmp.buildTemp();
		System.out.println(" =========== build TempFile success ===========");
		
		tlFile = Masic.opens("tlverify@receipt");
		
		// A given policy number starts the walk at the first key at or after it and ends it at the
		// first record with another policyNo; the optional date check compares payDate.
		if (!policyNo.equals("")) {
			for (boolean xx = tlFile.equalGreat(policyNo); xx && (tlFile.get("policyNo")).equals(policyNo); xx = tlFile.next()) {
				// An all-zero start date disables the date check.
				if(!startDate.equals("00000000")) {
					if((M.cmps(tlFile.get("payDate"), startDate) >= 0 ) && (M.cmps(tlFile.get("payDate"), endDate) <= 0 )) {
						if(!bankCode.equals("")){
							if((tlFile.get("bankCode")).equals(bankCode)){
								insert();
							}
						}else{
							insert();
						}
					}
				} else {
					if(!bankCode.equals("")){
						if((tlFile.get("bankCode")).equals(bankCode)){
							insert();
						}	
					}else{
						insert();
					}
				}
			}
		} else {
			if(!startDate.equals("00000000")) {
				// With no policy number, index 1 is positioned at startDate and the walk stops
				// when submitDate passes endDate.
				tlFile.start(1);	
				for (boolean xx = tlFile.equalGreat(startDate); xx && (M.cmps(tlFile.get("submitDate"), endDate) <= 0 ); xx = tlFile.next()) {
						if(!bankCode.equals("")){
							if((tlFile.get("bankCode")).equals(bankCode)){
								insert();
							}
						}else{
							insert();
						}
					}
				
			}else{
				// All-zero start and no policy: every record is visited, filtered only by bank
				// code.
				for (boolean xx = tlFile.first(); xx; xx = tlFile.next()) {
					if(!bankCode.equals("")){
						if((tlFile.get("bankCode")).equals(bankCode)){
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
		Record insured = null;

		// Only rows not marked NEWC get a name lookup; element 2 of the master lookup, chosen by
		// the policy's type, supplies prename, first name and last name.
		if(tlFile.get("payPeriod").compareTo("NEWC") != 0) {
			insured = MasterInfo.searchMasterInfo(MasterInfo.findPolicyType(tlFile.get("policyNo")),
													tlFile.get("policyNo"))[2];
			System.out.println("bioooooooooooooooooooooooooooooooooooo");
		}
		// Characters 0-4, 4-6 and 6-8 become year, month and day, and 8-14 the time, giving
		// "dd.mm.yyyy / hh:mm:ss" in 21 characters to match the field size.
		String dateTimeSet = tlFile.get("tranDateTime").substring(6, 8) + "." + tlFile.get("tranDateTime").substring(4, 6) + "." + tlFile.get("tranDateTime").substring(0, 4) + " / "
							+ tlFile.get("tranDateTime").substring(8, 10) + ":" + tlFile.get("tranDateTime").substring(10, 12) + ":" + tlFile.get("tranDateTime").substring(12, 14);
		tmp.set("bankCode", tlFile.get("bankCode"));
		tmp.set("policyNo", tlFile.get("policyNo"));
		if(insured != null) {
			// The name is the prename abbreviation, the first name, three spaces and the last
			// name.
			tmp.set("name", Prename.getAbb(insured.get("preName")) + insured.get("firstName") + "   " + insured.get("lastName"));
		} else {
			tmp.set("name", " ");
		}
		// For example, payPeriod 0312 becomes "03/12" and a NEWC row becomes "NE/WC".
		tmp.set("payPeriod", tlFile.get("payPeriod").substring(0,2) + "/" + tlFile.get("payPeriod").substring(2,4));   
		tmp.set("premium", tlFile.get("premium"));   
		tmp.set("tranDateTime", dateTimeSet);
		// PPC rows take merchantID as reference1 and a fixed label as reference2.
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

		// A failed temp insert stops the search and surfaces as code 1.
		if (!tmp.insert())
			throw new Exception("Error insert to temp " + tmp.lastError());
	}
	
}
