/*
 * Reads or replaces a receipt control record by receipt number, looking in the current file first
 * and then in the history file. With a one-element argument it returns the raw record bytes. With
 * four elements it overwrites the record found with new bytes and writes a helpdesk edit row with
 * the branch, system date and message.
 */
package rte.bl.receipt;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteTrpctrlByOperate implements Task {
  String rpNo;
  Mrecord trpctrl,htrpctrl;
  public Result execute(Object argument){
    if(!(argument instanceof Object[] ))
     return new Result("Invalid Parameter : String array { rpNo ,byte[] oldf,byte[] newb,String msg }"
        , -1);
    Object[] val = (Object[]) argument;
    // This local rpNo hides the field of the same name, which stays unset.
    String rpNo = (String)val[0];
    try{
      trpctrl = CFile.opens("trpctrl@receipt");
      htrpctrl = CFile.opens("histrpctrl@receipt");
      Mrecord helpedit = CFile.opens("helpdeskedit@insuredocument");
      // The argument length chooses the mode: one element reads, anything longer writes.
      if(val.length == 1){
        if(trpctrl.equal(rpNo))
          return new Result(trpctrl.getBytes(), 0);
        else if(htrpctrl.equal(rpNo))
          return new Result(htrpctrl.getBytes(), 0);
        else
          throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 \u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8(")+rpNo+")");
      }else{
        byte[] oldf = (byte[])val[1];
        byte[] newb = (byte[])val[2];
        String msg = (String)val[3];
        String branch = "";
        if(trpctrl.equal(rpNo)){
          // putBytes replaces the whole record, so newb must be a complete record in this file's
          // layout, key fields included.
          trpctrl.putBytes(newb);
          trpctrl.update();
          // Branch is read after the new bytes are put in, so the log row records the branch taken
          // from newb.
          branch = trpctrl.get("branch");
        }else if(htrpctrl.equal(rpNo)){
          htrpctrl.putBytes(newb);
          htrpctrl.update();
          branch = htrpctrl.get("branch");
        }else
          throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 \u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8(")+rpNo+")");
        helpedit.set("branch",branch);
        helpedit.set("sysDate",DateInfo.sysDate());
        helpedit.set("msg",msg);
        helpedit.insert();
      }
    }catch(Exception e){
      return new Result(e.getMessage(), 2);
    }
    return new Result("", 0);
   }
}
