/*
 * Returns the highest pay period among receipts with current status "N" for one policy in the I, O
 * or W receipt control file, or "0000" when none match. openFile must position rp on key 1 first.
 */
package rte.bl.receipt;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class LastReservedRp implements Task{
	Mrecord rp;
	public Result execute(Object args) {
		if(!(args instanceof String[]))
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),-1);
		String[] s = (String[]) args;
		if(s.length != 2)
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),-1);
		return getLastPayPeriod(s[0],s[1]);
	}
	/**
	 * Pay periods are compared as fixed-width digit strings, so "0203" ranks above "0112". Any
	 * exception gives status -1 with its message.
	 */
	public Result getLastPayPeriod(String typeOfPolicy,String policyNo){
		String theResult = "0000";

		try{
			openFile(typeOfPolicy);
			boolean more = rp.equalGreat(policyNo);
			while(more){
				if(policyNo.compareTo(rp.get("policyNo"))!=0)
					break;
				if("N".indexOf(rp.get("currentStatus"))>=0 && theResult.compareTo(rp.get("payPeriod"))<0){
					theResult =	rp.get("payPeriod");
				}
				more = rp.next();
			}
		}catch(Exception e){
			return new Result("Error :"+e.getMessage(),-1);
		}

		return new Result(theResult,0);
	}
	public void openFile(String typeOfPolicy)throws Exception{
		if(typeOfPolicy.charAt(0) == 'O')
			rp = Masic.opens("orctrl"+"@"+"receipt");
		else if(typeOfPolicy.charAt(0) == 'W')
				rp = Masic.opens("wrctrl"+"@"+"receipt");
		else if(typeOfPolicy.charAt(0) == 'I')
					rp = Masic.opens("irctrl"+"@"+"receipt");
		if(rp == null || rp.lastError() != 0)
				throw new Exception("Cannot Opens File "+typeOfPolicy.toLowerCase()+"rctrl");
		if(rp.start(1))
			return;
		throw new Exception("Can not start key 1"+typeOfPolicy.toLowerCase()+"rctrl");
	}
}
