/*
 * Remote task that fails when the policy already has a receipt for the given pay period. It calls
 * the searchreceipt service for the policy with the status letters NWKPBE, and reads each returned
 * record through an Rtemp layout. A match on payPeriod produces status 1 with a message carrying
 * the receipt number and status. Otherwise it returns status 0 with an empty string.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.Rtemp;
import utility.rteutility.PublicRte;

public class RteCheckThisPeriod implements Task {
	
	public Result execute(Object p) {
		//-------checkParameter---------------------------------------------------------
		if (!(p instanceof Object[])) {
			 return new Result("Invalid Parameter : String array { typeOfPol policy payperiod}", -1);
		}
		Object[] input = (Object[]) p;
		String typeOfPolicy =(String) input[0];
		String policyNo =(String) input[1];
		String payPeriod =(String) input[2];
	
		try {
				searchRpServed(typeOfPolicy,policyNo,payPeriod);	
			} catch (Exception e) {
				return new Result (e.getMessage(), 1);
			}
		return new Result("", 0);
	}
	private void searchRpServed(String typeOfPolicy,String policyNo,String payPeriod) throws Exception { 
		
		// Service errors are rethrown with the service's message, so execute turns them into
		// status 1.
		Result result = PublicRte.getResult("searchreceipt",
		"rte.search.receipt.SearchByPolicy",
			new String[] {typeOfPolicy,
					policyNo,
					"NWKPBE",
					"true"});
			
			if (result.status() != 0) {
		  		 throw new Exception((String) result.value());
			}
			
			Vector tobills = (Vector) result.value();
		 		// Element 0 holds the field names and element 1 the int array that together build
		 		// the Rtemp layout. The records start at element 2.
		 		if(tobills.size()>0){
		 			Rtemp	rrd = new Rtemp((String[])tobills.elementAt(0),(int[])tobills.elementAt(1));
		 			for(int i=2;i < tobills.size();i++){
		 				rrd.putBytes((byte[])tobills.elementAt(i));
		 			   	System.out.println("period ===="+payPeriod+"-----------"+rrd.get("payPeriod")+"----");
		 			   if(rrd.get("payPeriod").compareTo(payPeriod)==0){
		 			   	System.out.println("in period ===="+payPeriod+"-----------"+rrd.get("payPeriod")+"----");
		 			   	throw new Exception(M.stou("\u00a7\u00c7\u00b4\u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8 \u00c1\u00d5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00cd\u00c2\u00d9\u00e8\u00e1\u00c5\u00e9\u00c7  ")+rrd.get("rpNo")+M.stou("\u00ca\u00b6\u00d2\u00b9\u00d0 ")+rrd.get("currentStatus"));
					}
		 		}
		 	}
	}
}
