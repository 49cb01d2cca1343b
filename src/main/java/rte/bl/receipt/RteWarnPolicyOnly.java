/*
 * Builds the printable warning list for one policy and pay period at a branch, returning the
 * Vector with status 0 or an exception message with status 2. A fourth element selects
 * WarnOrdPolicyByMail and is passed to it; otherwise WarnOrdPolicy builds the list.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.rte.Result;
import manit.rte.Task;

public class RteWarnPolicyOnly implements Task {
    public Result execute(Object param)
    {
        if(!(param instanceof Object[]))
            return new Result("Invalid Parameter  : Object [] {policyNo,payPeriod}", -1);
        Object [] args = (Object []) param;
        try{
           	String policyNo = (String) args[0];
	        String payPeriod = (String) args[1];
	        String branch = (String) args[2];         
	        
	        System.out.println("policyNO==========="+ policyNo+"  "+payPeriod+"  "+branch);
	        // Created before the length check, so it exists even when the four-element path uses a
	        // separate WarnOrdPolicyByMail instance.
	        WarnOrdPolicy wariPolicy = new WarnOrdPolicy(branch);            
            Vector warnList;
            if(args.length == 4)
                warnList = new WarnOrdPolicyByMail(branch).buildOnlyForPrint(policyNo, payPeriod,(String) args[3]);
            else 
                warnList = wariPolicy.buildOnlyForPrint(policyNo, payPeriod);
            return new Result(warnList,0);
            
            
        }catch(Exception e){
            return new Result(e.getMessage(),2);
        }
    }            
}
