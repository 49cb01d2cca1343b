/*
 * Sets the status and today's date on every record for one receipt number in a bank payment file
 * chosen by a type value. The argument must be a String[] of receipt number, type and status.
 */
package rte.bl.receipt;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteUpdateStatusMPos implements Task{
  Mrecord mpos;
  public Result execute(Object argument){
    if(!(argument instanceof String[]))
     return new Result("Invalid Parameter : String array {typeOfRequest rpNo}"
        , -1);
     String [] val = (String[])argument;
     String rpNo = val[0];
     String tre = val[1];
     String sta = val[2];
    try{
     // The type value becomes part of the file name, so each type maps to its own file.
     mpos = CFile.opens("krungsri_pay"+tre+"@fnapaybank");
      mpos.start(3);
      // With index 3, great(rpNo) lands on the first key above the bare receipt number. The loop
      // runs while the rpNo field still matches.
      boolean ok = mpos.great(rpNo);
      String date = DateInfo.sysDate(); 
      while(ok && rpNo.compareTo(mpos.get("rpNo")) == 0){
        mpos.set("status",sta);
        mpos.set("statusDate",date);
        // rewrite the record by delete and insert instead of update
        byte[] forDelete = mpos.getBytes();
        // The bytes are captured after the new status and date are set, so the re-inserted record
        // carries them.
        mpos.delete();
        mpos.putBytes(forDelete);
        mpos.insert();
        ok = mpos.next();     
      }
    }catch(Exception e){
      return new Result(e.getMessage(),1);
    }
    return new  Result("", 0);
  }
}
