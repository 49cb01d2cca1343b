/*
 * Reports whether a receipt number has a trpctrl record with currentStatus "N" and a requestDate
 * that M.itis does not match against '0', returning Boolean true or false with status 0.
 * Non-String input gives status 3, numbers shorter than 12 characters status 2, a file that fails
 * to open -1, and no matching record 1.
 */
package rte.bl.receipt;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class TrpCanSubmit implements Task {
	
	public Result execute(Object obj){		
		
		if(!(obj instanceof String))
			return new Result(M.stou("Parameter is not String!"),3);;
		
		boolean found;
		String rpNo = (String) obj;		
		if(rpNo.length() < 12)
			return new Result(M.stou("Receipt no. 12 digit!"),2);;
		
		
		Mrecord trpctrl = Masic.opens("trpctrl@receipt");
		if(trpctrl == null || trpctrl.lastError() != 0)
			return new Result(M.stou("Can not Open trpctrl@receipt Error =")+(trpctrl == null ? "" : M.itoc(trpctrl.lastError())), -1);
		
		found = trpctrl.equal(rpNo);
		if(!found)
			return new Result(M.stou("Receipt no. is not found!"), 1);
			
		// Scans consecutive records that share this rpNo and returns true at the first one that
		// qualifies; running past them yields false.
		while(found && rpNo.compareTo(trpctrl.get("rpNo"))== 0){
			if(trpctrl.get("currentStatus").compareTo("N") == 0)				
				if(!M.itis(trpctrl.get("requestDate"),'0'))
					return new Result(new Boolean(true),0);
						
			found = trpctrl.next();
		}
		return new Result(new Boolean(false),0);		
	}
}
