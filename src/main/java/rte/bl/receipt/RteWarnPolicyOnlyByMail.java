/*
 * Builds the warning list for one policy and pay period through WarnOrdPolicy, where a fourth
 * array element turns on the by-mail flag. A main method runs the task with three command-line
 * arguments and prints the first list entry or the error message.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.rte.Result;
import manit.rte.Task;

public class RteWarnPolicyOnlyByMail implements Task {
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
	        
	        WarnOrdPolicy wariPolicy = new WarnOrdPolicy(branch);            
            Vector warnList;
            // Only the array length matters here; the content of args[3] is never read.
            if(args.length == 4)
            	// flag set for send by mail
            	warnList = wariPolicy.buildOnlyForPrint(policyNo, payPeriod, true);
            else 
                warnList = wariPolicy.buildOnlyForPrint(policyNo, payPeriod);
            return new Result(warnList,0);
            
            
        }catch(Exception e){
        	e.printStackTrace();
            return new Result(e.getMessage(),2);
        }
    }
    
    /**
     * Needs at least three arguments. On status 0 the Vector must be non-empty or elementAt(0)
     * throws. On failure the value is cast to String, which holds for the -1 and 2 results this
     * task creates.
     */
    public static void main (String [] arg) {
    	Object [] obj = {arg[0],arg[1], arg[2]};
    	Result re = new RteWarnPolicyOnlyByMail().execute(obj);
    	
    	if(re.status() ==0){
    		Vector v = (Vector) re.value();
    		System.out.println(v.elementAt(0).toString());
    	}else{
    		System.out.println("Error : "+ (String) re.value());
    	}
    	
    }
}
