/*
 * Checks for an Object[] argument and, when the action starts with 'S', constructs
 * TakafulRpReserved with the month and starting policy number. Every other action does nothing and
 * still returns code 0.
 */
package rte.bl.receipt;

import manit.rte.Result;
import manit.rte.Task;

/**
 * เรียก TakafulRpReserved เมื่อ action ขึ้นต้นด้วย 'S'
 */

public class RteTakafulRpReserved implements Task{

  public Result execute(Object argument){
    if(!(argument instanceof Object[]))
     return new Result(
        "Invalid Parameter  : Object [] {action,month,branch,startPolicyNo}"
        , -1);
    Object[] arr = (Object[]) argument;
    try{
        String action = (String) arr[0];
        String month = (String) arr[1];
        // An empty action string makes charAt throw, and that is reported as code 2.
        if(action.charAt(0) == 'S'){
          String branch = (String) arr[2];
          String policyNo = (String) arr[3];
          new TakafulRpReserved(month, policyNo);
        }
    }catch(Exception e){
      return new Result(e.getMessage(), 2);
    }
    return new Result("", 0);
  }

}
