/*
 * Counts the reserved receipts of one policy strictly after a given pay period and reports the
 * latest such period. The control file is named from the lowercased policy type.
 */
package rte.bl.receipt;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class NumberOfRpServed implements Task{
	Mrecord rp;
	/**
	 * Takes policy type, policy number and pay period.
	 */
	public Result execute(Object args){
		if(!(args instanceof String[]))
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),-1);
		String[] s = (String[]) args;
		if(s.length != 3)
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),-1);
		return getNumberOfRpServed(s[0],s[1],s[2]);
	}
	int countRp =  0;
	/**
	 * Unlike MasterReceipt.getReservedRp, the period test is strict, so a receipt for payPeriod
	 * itself is not counted. Returns status 0 with {highest period, count as text}, or -1 with the
	 * error message.
	 */
	public Result getNumberOfRpServed(String typeOfPolicy, String policyNo, String payPeriod)
	{
		String thePeriod = "0000";
		String result[] = new String[]{"0000" ,"0"};
		try
		{
			openFile(typeOfPolicy);
			boolean more = rp.equalGreat(policyNo);
			while(more){
				if(policyNo.compareTo(rp.get("policyNo"))!= 0)
					break;
				if(("N").indexOf(rp.get("originalStatus"))>=0	&& ("NWKUD").indexOf(rp.get("currentStatus"))>=0
				 && payPeriod.compareTo(rp.get("payPeriod"))< 0){
					if(thePeriod.compareTo(rp.get("payPeriod"))<0	)
						thePeriod = rp.get("payPeriod");
					countRp++;
				}
				more = rp.next();
			}
			result[0] =  thePeriod;
			result[1] =  M.itoc(countRp);
		}catch(Exception e){
			return new Result("Error :"+e.getMessage(),-1);
		}
		return new Result(result,0);
	}
	/**
	 * Opens the file and starts key 1, and throws if either step fails.
	 */
	public void openFile(String typeOfPolicy)throws Exception{
		rp = Masic.opens(typeOfPolicy.toLowerCase()+"rctrl"+"@"+"receipt");
		if(rp == null || rp.lastError() != 0)
				throw new Exception("Cannot Opens File "+typeOfPolicy.toLowerCase()+"rctrl");
		if(rp.start(1))
			return;
		throw new Exception("Can not start key 1"+typeOfPolicy.toLowerCase()+"rctrl");
	}
}
