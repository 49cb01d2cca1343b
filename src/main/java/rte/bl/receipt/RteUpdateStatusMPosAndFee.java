/*
 * Sets a new status and the current system date on every record of a pay file, chosen by pay type,
 * whose rpNo matches the given receipt number. When the status is "9" it also inserts a row into
 * dsmvia holding the submit number, via "M" and the fee. Input is a five-element String array; any
 * exception becomes a Result with code 1.
 */
package rte.bl.receipt;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteUpdateStatusMPosAndFee implements Task{
	Mrecord mpos;
	public Result execute(Object o){
		if(!(o instanceof String []))
			return new Result("Invalid Parameter : String array {typeOfRequest rpNo}", -1);
		String [] arg = (String []) o;
		String rpNo = arg[0];
		String payType = arg[1];
		String status = arg[2];
		String submitNo = arg[3];
		String fee = arg[4];
		System.out.println(" submitNo : "+submitNo+":"+fee);
		
		try{
			mpos = CFile.opens("krungsri_pay"+payType+"@fnapaybank");
			mpos.start(3);
			boolean moreRec = mpos.great(rpNo);
			String curDate = DateInfo.sysDate();
			// The loop ends at the first record whose rpNo differs from the requested one, so only
			// matching records are touched.
			while(moreRec && rpNo.compareTo(mpos.get("rpNo")) == 0){
				mpos.set("status", status);
				mpos.set("statusDate", curDate);
				// The changed bytes are copied out before delete(), then written back and inserted
				// as a new record; next() then moves on.
				byte [] b1 = mpos.getBytes();
				mpos.delete();
				mpos.putBytes(b1);
				mpos.insert();
				moreRec = mpos.next();
			}//while
			
			if(status.equals("9")){
				Mrecord dsmvia = CFile.openbuild("dsmvia@cbranch");
				dsmvia.set("submitNo",submitNo);
				dsmvia.set("via","M");
				dsmvia.set("fee",fee);
				dsmvia.insert();
			}//if
		}catch(Exception e){
			return new Result(e.getMessage(), 1);
		}
		return new Result("",0);
	}
}
