/*
 * Collects the receipt records stored under up to two policy numbers, leaving out one given
 * receipt number, and reports those that have a matching submission record. searchOtherTempRp
 * scans the current control file and then the history file by policy number. It puts each match
 * into the list dm1 and into a one-key temp file, then looks each kept record up in the submission
 * file to build the result rows. result unpacks the three strings that paramOK checks for, and
 * main runs the same search from command-line arguments.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;

import rte.CheckParam;
import rte.Mrte;

import utility.cfile.TempFile;

// ตรวจสอบ trp ของกรมธรรมเก่า (ไม่นับ rpNo ที่ส่งเข้ามา)
public class RteSearchOtherTemp extends Mrte{
  public boolean paramOK(Object param){
    // result indexes arr[0] to arr[2] without further checks, so it depends on this check
    // accepting exactly three strings.
    return CheckParam.checkStringArray(param, 3);
  }

  public Object result(Object param) throws Exception{
    String arr[] = (String[]) param;
    return searchOtherTempRp(arr[0], arr[1], arr[2]);
  }
  
  public static void main(String[] args){
    RteSearchOtherTemp trp = new RteSearchOtherTemp();
    trp.searchOtherTempRp(args[0], args[1], args[2]);
  }

  public Vector searchOtherTempRp(String policy1, String policy2, String  rpNo) {
   System.out.println("trpctrl "); 
   Vector ret = new Vector();
   Vector dm1 = new Vector();
   Mrecord trpctrl = Masic.opens("trpctrl@receipt");
   // Both control files are searched with equal(policyNo) and then walked while the policyNo field
   // matches, so index 3 must be the one ordered by policy number.
   trpctrl.start(3);
   Mrecord histrpctrl = Masic.opens("histrpctrl@receipt");
   histrpctrl.start(3);
   Mrecord submit = Masic.opens("dsubmit@cbranch");
   TempFile tempTrp = new TempFile(new String[]{"tempRpNo"}, new int[]{12});
   tempTrp.setNoOfKey(1);
   tempTrp.setKey(0, new String[]{"tempRpNo"});
   String policyNos[] = new String[]{policy1, policy2};
   for(int q=0; q<policyNos.length; q++){
     System.out.println(policyNos[q]);
     boolean ok = trpctrl.equal(policyNos[q]);
     // equal only positions on the first record for the policy, so this loop stops at the first
     // record whose policyNo differs or when next fails.
     while(! M.itis(policyNos[q], '0') && ok && trpctrl.get("policyNo").compareTo(policyNos[q]) == 0){
       // Skips the receipt passed in, so only the policy's other receipts are kept.
       if(trpctrl.get("rpNo").compareTo(rpNo) != 0){
         tempTrp.newRecord();
         tempTrp.set("tempRpNo", trpctrl.get("rpNo"));
         tempTrp.add();
         dm1.add(trpctrl.copy());
       }
       ok = trpctrl.next();
     }
   }
   System.out.println("dm1 = " + dm1.size());
   // History records are added to the same dm1 list after the current ones, so the result keeps
   // that order: current file first, then history.
   for(int q=0; q<policyNos.length; q++){
     boolean ok = histrpctrl.equal(policyNos[q]);
     while(! M.itis(policyNos[q], '0') && ok && histrpctrl.get("policyNo").compareTo(policyNos[q]) == 0){
       if(histrpctrl.get("rpNo").compareTo(rpNo) != 0){
         tempTrp.newRecord();
         tempTrp.set("tempRpNo", histrpctrl.get("rpNo"));
         tempTrp.add();
         dm1.add(histrpctrl.copy());
       }
       ok = histrpctrl.next();
     }
   }
   System.out.println("dm22 = " + dm1.size());
   for(int i=0; i<dm1.size(); i++){
     Record temp = (Record) dm1.elementAt(i);
     // great positions on the first submission key above submitNo+rpNo, and the row is kept only
     // if that record still has the same submitNo. For example, a copy with submitNo S1 and rpNo
     // R5 is kept when the next key after "S1R5" belongs to S1.
     if(submit.great(temp.get("submitNo") + temp.get("rpNo")) && temp.get("submitNo").compareTo(submit.get("submitNo")) == 0){
         // Row layout: receipt number, pay date, original status, submission number.
         ret.add(new String[]{temp.get("rpNo"), submit.get("payDate"), submit.get("originalStatus"), temp.get("submitNo")});
     }
   }
   trpctrl.close();
   histrpctrl.close();
   return ret;
  }
}
