/*
 * Marks print-queue records for one queue as printed. execute unpacks an Object array and passes
 * it to savePrintReceipt. savePrintReceipt splits each vector item on ':' and looks up the
 * matching record. A two-part item uses key 2 with receiptNo plus the first part. A four-part item
 * uses key 1 with parts three and four, two spaces and part one. Each matched record gets its
 * print time, an optional userName rewrite and rpFlag 1, and the first failure ends the run with
 * code -1.
 */
package rte.bl.receipt.verify;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;
import utility.support.MyVector;

public class RteSavePrintReceiptTLVerify implements Task{

	public RteSavePrintReceiptTLVerify(){
		
	}
	
	public Result execute(Object input){
		
		// Any non-array input, null included, is rejected with code -1 before any element is cast.
		if( !(input instanceof Object [] ) ){
			return new Result("Invalid Parameter : Vector of String [] ", -1);
		}
		
		Object [] inputArray = (Object []) input;
		
		// The array must hold queue code, receipt number, user code and the item vector in this
		// order; a shorter array or wrong type throws here, outside any catch.
		String queueCode = (String) inputArray[0];
		String receiptNo = (String) inputArray[1];
		String userCode = (String) inputArray[2];
		MyVector mvecSaveItem = (MyVector) inputArray[3];
		
		return savePrintReceipt(queueCode,receiptNo,userCode, mvecSaveItem);
	}
	
	public Result savePrintReceipt(String queueCode, String receiptNo, String userCode, MyVector mvecSaveItem){
		
		try{
			String currentDate = DateInfo.sysDate();
			String[] aryItem = null;
			Mrecord rpPrintQueueFile = CFile.opens("rpprintqueue"+queueCode+"@receipt");
			
			for(int i = 0 ; i < mvecSaveItem.size() ; i++){ 
				// aryItem[0] = partCode and reNumber
				// aryitem[1] = time that use to print
				aryItem = ((String) mvecSaveItem.elementAt(i)).split(":");
				// Items that split into neither two nor four parts are skipped without error; for
				// example "0012:1030" searches receiptNo followed by "0012".
				if(aryItem.length == 2){
					rpPrintQueueFile.start(2);
					if(rpPrintQueueFile.equal((receiptNo + aryItem[0]))){
						rpPrintQueueFile.set("timeToPrint",aryItem[1] );
						// userName is rewritten only when it trims to exactly seven characters or
						// has no '|' at index 7; the first seven characters are kept and the user
						// code, unless blank or all zeros, is appended before today's date.
						if(rpPrintQueueFile.get("userName").trim().length() == 7 
							 || rpPrintQueueFile.get("userName").charAt(7) != '|' )
							{
							if(userCode.trim().length() == 0 || userCode.compareTo("0000000") == 0){
								rpPrintQueueFile.set("userName",rpPrintQueueFile.get("userName").substring(0,7) + currentDate);
							}else{
								rpPrintQueueFile.set("userName",rpPrintQueueFile.get("userName").substring(0,7) + userCode + currentDate);
							}
						}
						// rpFlag becomes 1 on every matched record, whether or not userName
						// changed.
						rpPrintQueueFile.set("rpFlag","1");
						if(!rpPrintQueueFile.update())
							throw new Exception("Can not update "+rpPrintQueueFile.lastError()+" ("+(receiptNo + aryItem[0])+")");
					}
				}else if(aryItem.length == 4){
					rpPrintQueueFile.start(1);
					// For parts A:B:C:D the key is C+D+"  "+A, and B becomes timeToPrint.
					if(rpPrintQueueFile.equal((aryItem[2] + aryItem[3] + "  " +aryItem[0]))){
						rpPrintQueueFile.set("timeToPrint",aryItem[1] );
						if(rpPrintQueueFile.get("userName").trim().length() == 7 
							 || rpPrintQueueFile.get("userName").charAt(7) != '|'	)
							{
							if(userCode.trim().length() == 0 || userCode.compareTo("0000000") == 0){
								rpPrintQueueFile.set("userName",rpPrintQueueFile.get("userName").substring(0,7) + currentDate);
							}else{
								rpPrintQueueFile.set("userName",rpPrintQueueFile.get("userName").substring(0,7) + userCode + currentDate);
							}	
						}
						
						rpPrintQueueFile.set("rpFlag","1");
						if(!rpPrintQueueFile.update())
							throw new Exception("Can not update "+rpPrintQueueFile.lastError()+" ("+(receiptNo + aryItem[0])+")");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, including a failed update, stops the loop and its message is returned
			// with code -1.
			return new Result(e.getMessage(),-1);
		}
		// Code 0 with an empty message means every item was updated, not found, or skipped.
		return new Result("",0);
	}
}
