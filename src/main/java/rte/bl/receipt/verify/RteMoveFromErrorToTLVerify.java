/*
 * Moves pending verification rows for one policy and pay period into the tlverify receipt file,
 * either from the cheque staging file or from the error file. execute takes the policy, the pay
 * period and a selector whose first character picks the cheque path ('C') or the error path ('E').
 * Failures come back as the exception message with status 1. Rows are scanned while their policyNo
 * plus payPeriod equals the requested key, only rows with status 'N' are handled, and handled rows
 * are marked 'P', or for error code 2 given the policy's suffix flag. A mismatch between the
 * requested period and an ordinary policy's next due period aborts with an exception.
 */
package rte.bl.receipt.verify;

import insure.Insure;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

public class RteMoveFromErrorToTLVerify implements Task{

/**
 * param needs at least three elements, and param[2] must be non-empty. Any first character other
 * than 'C' or 'E' returns ("", 0) without touching any file, and a successful cheque move returns
 * the same. The error path returns a two-element String[] of receipt number and pay date.
 */
public Result execute(Object pd){

	 if(!(pd instanceof String[]))
	 	return new Result("Invalid Parameter : String array { flagToLoad  }",-1);
	 String [] param = (String []) pd ;
	 if(param[2].charAt(0)=='C'){
	 	try{
	 		moveDataCheque(param[0],param[1]);
	 	}catch(Exception e){
	 		return new Result(e.getMessage(),1);
	 	}
	 }else if(param[2].charAt(0)=='E'){
	 	try{
	 		String [] arStr = moveDataError(param[0],param[1]);
	 		return new Result(arStr,0);
	 	}catch(Exception e){
	 		return new Result(e.getMessage(),1);
	 	}
	 }

 	 return new Result("",0);
 }

private void moveDataCheque(String policy,String payPeriod)throws Exception{

Mrecord ordmast = CFile.opens("ordmast@mstpolicy");
Mrecord tlvc = CFile.opens("tlverifycheque@receipt");
Mrecord tlv = CFile.opens("tlverify@receipt");

boolean found=tlvc.great(policy+payPeriod);
// The scan ends at the first row whose policyNo plus payPeriod differs from the requested key.
while(found && (policy+payPeriod).compareTo(tlvc.get("policyNo")+tlvc.get("payPeriod")) == 0){
	//Check Status Before Move
	if((tlvc.get("status")).charAt(0)=='N'){
		// For a policy in the ordinary master, the requested period must be the next one after its
		// stored payPeriod for its mode. Otherwise the whole move stops with an exception.
		if(ordmast.equal(policy) && (Insure.nextPayPeriod(ordmast.get("payPeriod"),ordmast.get("mode")).compareTo(payPeriod)!=0))
			throw new Exception(M.stou("\u00a1\u00c3\u00d8\u00b3\u00d2\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0\u00e4\u00c1\u00e8\u00ca\u00cd\u00b4\u00a4\u00c5\u00e9\u00cd\u00a7"));
		// Fields are copied by name from the source row, every field of tlverify's layout except
		// the last two. docDate and docNo are zeroed first, so they keep those values unless they
		// fall among the copied fields.
		String[] desField = tlv.layout().fieldName();
   	    tlv.set("docDate","00000000");
   	    tlv.set("docNo","00000");
		//Move
		for(int i=0;i<desField.length-2;i++){
			tlv.set(desField[i],tlvc.get(desField[i]));
		}
		if(!tlv.insert()) throw new Exception(M.stou("Can not move from tlverifycheque to tlverify error =")+tlv.lastError());
		//Update Header
	  	tlvc.set("status","P");
		if(!tlvc.update()) throw new Exception(M.stou("Can not update tlverifycheque  error =")+tlvc.lastError());
	}
	found=tlvc.next();
}
}
private String[] moveDataError(String policy,String payPeriod) throws Exception{

Mrecord ordmast = CFile.opens("ordmast@mstpolicy");
Mrecord tlve = CFile.opens("tlverifyerror@receipt");
Mrecord tlv = CFile.opens("tlverify@receipt");
String flag = "";
// A nine-character policy carries a status flag as its last character. For example, "12345678A"
// gives policy "12345678" and flag "A", which error code 2 writes as the row's new status.
if(policy.trim().length()==9){
	flag = policy.substring(8);//ตัดขาสถานะของ Policy
	policy = policy.substring(0,8);
	}
// The default result is zero receipt and date values, returned when no 'N' row matches or none has
// a handled error code.
String[] result = {"000000000000","00000000"};
boolean found = tlve.great(policy+payPeriod);
while(found && (policy+payPeriod).compareTo(tlve.get("policyNo")+tlve.get("payPeriod")) == 0){
	//Check Status Before Move
	if((tlve.get("status")).charAt(0)=='N'){
		// Rows with error code 2 or 7 skip the next-period check. All other codes apply the same
		// rule as the cheque path.
		if(ordmast.equal(policy) && ("27".indexOf(tlve.get("errorCode")) < 0) && (Insure.nextPayPeriod(ordmast.get("payPeriod"),ordmast.get("mode")).compareTo(payPeriod)!=0))
			throw new Exception(M.stou("\u00a1\u00c3\u00d8\u00b3\u00d2\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0\u00e4\u00c1\u00e8\u00ca\u00cd\u00b4\u00a4\u00c5\u00e9\u00cd\u00a7"));

		// The first matching 'N' row with a handled code decides the result, because every branch
		// returns. Rows with any other code are skipped and the scan continues.
		if((tlve.get("errorCode")).charAt(0)=='1'){	//ERROR CODE = 1
			//Move Error Record
			moveAndUpdate(tlve.copy(),tlv,policy,payPeriod);
			//Update Status = 'P' On Header
			tlve.set("status","P");
			if(!tlve.update()) throw new Exception(M.stou("Can not update tlverifyerror  error =")+tlve.lastError());
			return result;

		}else if((tlve.get("errorCode")).charAt(0)=='4'){ //ERROR CODE = 4
			//Update Status = 'P' On Header
			tlve.set("status","P");
			if(!tlve.update()) throw new Exception(M.stou("Can not update tlverifyerror  error =")+tlve.lastError());
			return result;

		}else if((tlve.get("errorCode")).charAt(0)=='3'){//ERROR CODE = 3
			tlve.set("status","P");
			if(!tlve.update()) throw new Exception(M.stou("Can not update tlverifyerror  error =")+tlve.lastError());
			//Update Complete
			tlv.start(2);
			// The receipt is found on tlverify's second index by reference1, blank-padded to 30
			// characters, followed by tranDateTime. Its rpNo and payDate replace the zero defaults
			// only if that row exists.
			if(tlv.equal((padBlank(tlve.get("reference1"),30))+tlve.get("tranDateTime"))){
				result[0] = tlv.get("rpNo");
				result[1] = tlv.get("payDate");
			}
			return result;

		}else if((tlve.get("errorCode")).charAt(0)=='5'){//ERROR CODE = 5

			//Update Status = 'P' On Header
			tlve.set("status","P");
			if(!tlve.update()) throw new Exception(M.stou("Can not update tlverifyerror  error =")+tlve.lastError());
			result[0] = "000000000000";
			result[1] = "00000000";
			return result;

		}else if((tlve.get("errorCode")).charAt(0)=='2'){//ERROR CODE = 2

			tlve.set("status",flag);
			if(!tlve.update()){
				throw new Exception(M.stou("Can not update tlverifycheque  error =")+tlve.lastError());
			}

			//Update Complete
			tlv.start(2);
			if(tlv.equal((padBlank(tlve.get("reference1"),30))+tlve.get("tranDateTime"))){
				result[0] = tlv.get("rpNo");
						// payDate is copied only when submitNo is not all zeros. Otherwise the
						// date stays "00000000" while rpNo is still returned.
						if (tlv.get("submitNo").compareTo("000000000000") != 0)
							result[1] = tlv.get("payDate");
			}
			return result;

		}else if((tlve.get("errorCode")).charAt(0)=='6'){//ERROR CODE = 6

			tlve.set("status","P");
			if(!tlve.update()){
				throw new Exception(M.stou("Can not update tlverifycheque  error =")+tlve.lastError());
			}
			// Codes 6 and 7 take the receipt number from the error row itself. Code 6 returns a
			// zero date, and code 7 returns the row's payDate.
			result[0] = tlve.get("rpNo");
			result[1] = "00000000";
			return result;

		}else if((tlve.get("errorCode")).charAt(0)=='7'){//ERROR CODE = 7

			tlve.set("status","P");
			if(!tlve.update()){
				throw new Exception(M.stou("Can not update tlverifycheque  error =")+tlve.lastError());
			}
			result[0] = tlve.get("rpNo");
			result[1] = tlve.get("payDate");
			return result;

		}
	}//end if
	found = tlve.next();
}

	return result;
}
/**
 * Appends (length minus the trimmed length) spaces to the untrimmed string. For example, "AB" with
 * length 30 gains 28 spaces and becomes 30 characters.
 */
private String padBlank(String str,int length){
  int len = length - str.trim().length();
  return str+M.clears(' ',len);
}
/**
 * Copies the error row into tlverify in the same way as the cheque path: docDate and docNo are
 * zeroed, then every field except the last two is copied by name. rco is a copy of the error row,
 * so tlve can still be updated afterwards.
 */
private void  moveAndUpdate(Record rco,Mrecord rcod,String policyNo,String  payPeriod) throws Exception{

	String[] desField = rcod.layout().fieldName();
	rcod.set("docDate","00000000");
	rcod.set("docNo","00000");
	//Move
	for(int i=0;i<desField.length-2;i++){
		rcod.set(desField[i],rco.get(desField[i]));
	}
	if(!rcod.insert()) throw new Exception(M.stou("Can not move from tlverifyerror to tlverify error =")+rcod.lastError());
}

}
