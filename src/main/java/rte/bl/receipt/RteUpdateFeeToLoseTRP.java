/*
 * Records fee or book-to-insured details for lost temporary receipts, each row keyed by receipt,
 * policy and branch. Three elements update or insert fee, payer and today's date. Two elements
 * update or insert the book confirmation rows. They also stamp seqBook on the trpctrl records for
 * that receipt and branch, using a value cut from the book string.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteUpdateFeeToLoseTRP implements Task{
    Mrecord fee ;
  public Result execute(Object argument){
    if(!(argument instanceof Object[]))
      return new Result(M.stou("Parameter must be Vector,String ,String"),-1);
    try{
      Object[] val = (Object[]) argument;
      if(val.length == 3){
       fee = CFile.opens("confirm_feeforlosetrp@insuredocument");
       Vector value = (Vector)val[0];
       String fee1 = (String)val[1];
       String payer =  (String)val[2];
       for(int i = 0; i < value.size();i++){
         String[] arr = (String[])value.elementAt(i);
         // The key is receipt, policy and branch concatenated, so the same receipt in another
         // branch gets its own row.
         if(fee.equal(arr[0]+arr[1]+arr[2])){
           fee.set("rpFee",fee1);
           fee.set("payer",payer);
           fee.set("acdate",DateInfo.sysDate());
           fee.update();
         }else{
           fee.set("rpNo",arr[0]);
           fee.set("policyNo",arr[1]);
           fee.set("branch",arr[2]);
           fee.set("rpFee",fee1);
           fee.set("payer",payer);
           fee.set("acdate",DateInfo.sysDate());
           fee.insert();
         }
       }
      }else if(val.length == 2){
        System.out.println("bingo..............................................");
       Mrecord book = CFile.opens("confirm_bookforlosetrp@insuredocument");
       Mrecord trpctrl = CFile.opens("trpctrl@receipt");
       Vector value = (Vector)val[0];
       String book2Ins = (String)val[1];
       // book2Ins must be at least 10 characters, and id is characters 4 to 9. For example,
       // "ABCD123456" gives id "123456", and seqBook below gets "23456".
       String id = book2Ins.substring(4,10);
       for(int i = 0; i < value.size();i++){
         String[] arr = (String[])value.elementAt(i);
         System.out.println(arr.length+"  update trp--------->"+arr[0]+"  "+arr[1]+" "+arr[2]+"  "+book2Ins);
         // A three-element row skips the book file but still updates trpctrl. A longer row must
         // also carry arr[3] and arr[4].
         if(arr.length > 3){
           if(book.equal(arr[0]+arr[1]+arr[2])){
             book.set("requestID",arr[3]);
             book.set("requestPosition",arr[4]);
             book.set("bookToInsured",book2Ins);
             book.update();
           }else{
             book.set("rpNo",arr[0]);
             book.set("policyNo",arr[1]);
             book.set("branch",arr[2]);
             book.set("requestID",arr[3]);
             book.set("requestPosition",arr[4]);
             book.set("bookToInsured",book2Ins);
             book.insert();
           }
         }
         // Several trpctrl records can share one receipt number. The loop walks them all and
         // updates only the one whose branch equals arr[2].
         boolean ok = trpctrl.equal(arr[0]);
         while(ok && arr[0].compareTo(trpctrl.get("rpNo")) == 0){
           if(arr[2].compareTo(trpctrl.get("branch")) == 0){
             trpctrl.set("seqBook",id.substring(1));
             trpctrl.update();
           }
           ok = trpctrl.next();
         }
       }
      }
    }catch(Exception e){
      // Changes made before the exception stay, and the message comes back with code 1.
      return new Result(e.getMessage(), 1);
    }
    return new Result("", 0);
  }
}
