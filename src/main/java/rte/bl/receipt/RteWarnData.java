/*
 * Dispatches on the first character of an action string to load, delete or build lapse and warning
 * data through a WarnPolicy built from args[1]. 'L' and 'l' return a Vector of records: a
 * five-element array loads warning records, and a sixth element switches to lapse or
 * previous-lapse loading. 'D' deletes the printed lapse entries listed in a Vector. 'B' builds
 * lapse data for six elements and warning data otherwise. Any exception, including an empty action
 * string failing at charAt(0), returns status 2 with its message; an unmatched action falls
 * through to an empty success.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.rte.Result;
import manit.rte.Task;

import utility.support.DateInfo;

public class RteWarnData implements Task {
    public Result execute(Object param)
    {
        if(!(param instanceof Object[]))
            return new Result("Invalid Parameter  : Object [] {action, month,branch,startPolicyNo,nopol}", -1);
        Object [] args = (Object []) param;
        try{
           	String action = (String) args[0];
	        WarnPolicy wariPolicy = new WarnPolicy((String) args[1]);      
            Vector persList;
           
            if(action.charAt(0)=='L') //Load
            {
            	String branch = (String) args[2];
                String startPolicyNo = (String) args[3];
                String nopol = (String) args[4];
                // With exactly five elements args[1] is used only to build the WarnPolicy; longer
                // arrays pass args[5] first and args[1] again as the third argument.
                if(args.length == 5)
                    persList = wariPolicy.loadWarnInd(branch, startPolicyNo, nopol);
                else 
                    persList = wariPolicy.loadLapse((String)args[5], branch,(String) args[1], startPolicyNo, nopol);
                return new Result(persList,0);
            }           
            else if(action.charAt(0)=='D') //Delete printed lapse
            {              
                String branch = (String) args[2];
                // Here args[3] must be a Vector, not a String; a wrong type throws
                // ClassCastException, which becomes a status 2 result.
                Vector printRnum = (Vector) args[3];
                System.out.print("action.....D........"+ printRnum.size());
                wariPolicy.deletePrintLapse(branch,(String)args[1],printRnum);
               
            }
            else if(action.charAt(0)=='l') // load Previous Lapse
            {
            	String branch = (String) args[2];
                String startPolicyNo = (String) args[3];
                String nopol = (String) args[4];
                if(args.length == 5)
                    persList = wariPolicy.loadWarnInd(branch, startPolicyNo, nopol);
                else 
                    persList = wariPolicy.loadPrevLapse((String)args[5], branch,(String) args[1], startPolicyNo, nopol);
                return new Result(persList,0);
            }
            else if(action.charAt(0)=='B') //Build Lapse
            {
            	System.out.print("action............."+ args.length);
            	// Six elements mean args[5] carries the lapse type; any other length takes the
            	// warning-build branch at the end.
            	if(args.length == 6)
            	{
            		
            		String branch = (String) args[2];
                	String startPolicyNo = (String) args[3];
                	String nopol = (String) args[4];
                	String lapsedType = (String) args[5];
                	// Once the system date reaches a fixed cutoff, a lapse type starting with 'O'
                	// is refused by throwing, so the caller receives the message with status 2.
                	if (DateInfo.sysDate().compareTo("25560301")>=0 && lapsedType.charAt(0)=='O')
						throw new Exception(M.stou("\u00ca\u00d2\u00a2\u00d2\u00e4\u00c1\u00e8\u00b5\u00e9\u00cd\u00a7\u00be\u00d4\u00c1\u00be\u00ec\u00e1\u00a8\u00e9\u00a7 lapse \u00c3\u00d2\u00c2\u00a7\u00c7\u00b4 \u00b5\u00d1\u00e9\u00a7\u00e1\u00b5\u00e8 01/03/2556"));                		
            		
                	// Type 'W' uses buildLapseWhl; every other type uses buildLapseInd, with
                	// args[1] passed as the third argument in both cases.
                	if(lapsedType.charAt(0)=='W')
                		wariPolicy.buildLapseWhl(branch, startPolicyNo, (String) args[1], nopol);                	
                	else
                		wariPolicy.buildLapseInd(branch, startPolicyNo, (String) args[1], nopol);
                                   
            		
            	}
            	else 
            		wariPolicy.buildWarnInd((String) args[2], (String) args[3]);
           
            }
        }catch(Exception e){
            return new Result(e.getMessage(),2);
        }
        
        return new Result("",0);
    }            
}
