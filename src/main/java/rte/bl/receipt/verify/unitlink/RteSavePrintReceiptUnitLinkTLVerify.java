/*
 * Applies a batch of print-queue edits to one agent's unit-link queue file. Each entry is split on
 * ':' and matched to a record, which then gets a cancel reason or a print time, a restamped user
 * name and rpFlag "1" before being updated. The first failure stops the batch and returns -1 with
 * the message.
 */
package rte.bl.receipt.verify.unitlink;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;
import utility.support.MyVector;

public class RteSavePrintReceiptUnitLinkTLVerify implements Task {
	/**
	 * Expects an Object[] of agent code, transaction date, user ID and a MyVector of entry
	 * strings.
	 */
	public Result execute(Object obj) {
		
		if (!(obj instanceof Object[])) {
			return new Result("Invalid Parameter : Vector of String [] ", -1);
		}
		
		Object[] params = (Object[]) obj;
		
		return savePrintReceipt((String)params[0], (String)params[1], (String)params[2], (MyVector)params[3]);
	}
	
	public Result savePrintReceipt(String agentCode, String tranDate, String userID, MyVector values){
		Mrecord rec;
		
		try {
			// One timestamp is taken per call and shared by every record stamped here.
			String datetime=DateInfo.sysDate();
			rec = CFile.opens("rpprintqueue"+agentCode+"@unitlink");

			for (int i=0;i<values.size();i++){
				String temp = (String)values.elementAt(i);
				String data[]=temp.split(":");

				// Entries that split into other than two or four parts are skipped without error.
				if (data.length == 2){
					// A two-part entry is a key suffix and a cancel reason, looked up on key 2 as
					// tranDate plus that suffix.
					rec.start(2);
					if(rec.equal(tranDate+data[0]) ){
						rec.set("reasonToCancel",data[1]);
						
						// userName is only restamped when it is not already marked with '|' at position 7
						if (rec.get("userName").trim().length() == 7 || rec.get("userName").charAt(7) != '|') {
							// A blank or "0000000" user ID keeps only the first 7 characters plus
							// the timestamp.
							if (userID.trim().length() != 0 && userID.compareTo("0000000") != 0 ) {
								rec.set("userName", rec.get("userName").substring(0, 7) + userID + datetime);
							} else {
								rec.set("userName", rec.get("userName").substring(0, 7) + datetime);
							}
						}
						
						rec.set("rpFlag", "1");
						if (!rec.update()) {
							throw new Exception("Can not update "+rec.lastError()+" ("+tranDate+data[0]+")");
						}
					}
				} else if (data.length == 4){
					// A four-part entry is looked up on key 1 by parts three and four, two spaces,
					// then part one, so tranDate plays no part in the match.
					rec.start(1);
					if(rec.equal(data[2] + data[3] + "  " + data[0])){
						rec.set("timeToPrint",data[1]);
						
						// userName is only restamped when it is not already marked with '|' at position 7
						if (rec.get("userName").trim().length() == 7 || rec.get("userName").charAt(7) != '|') {
							if (userID.trim().length() != 0 && userID.compareTo("0000000") != 0 ) {
								rec.set("userName", rec.get("userName").substring(0, 7) + userID + datetime);
							} else {
								rec.set("userName", rec.get("userName").substring(0, 7) + datetime);
							}
						}
						
						rec.set("rpFlag", "1");
						if (!rec.update()) {
							throw new Exception("Can not update "+rec.lastError()+" ("+tranDate+data[0]+")");
						}
					}
				}
			}			
		} catch(Exception e) {
			e.printStackTrace();
			return new Result(e.getMessage(), -1);
		}

		// Success is returned even when no entry matched a record.
		return new Result("",0);
	}	
			
}
