/*
 * Records the fee or book-to-insured details for lost receipts, one row per receipt and policy
 * pair. With three elements it sets the fee, payer and today's date in the fee confirmation file.
 * With two elements it sets the request ID, position and book value in the book confirmation file.
 * Rows found by receipt+policy are updated and others inserted. Any other argument length does
 * nothing and returns code 0.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteUpdateFeeToLoseRP implements Task{
    Mrecord fee ;
  public Result execute(Object argument){
    if(!(argument instanceof Object[]))
      return new Result(M.stou("Parameter must be Vector,String ,String"),-1);
    try{
      Object[] val = (Object[]) argument;
      if(val.length == 3){
       fee = CFile.opens("confirm_feeforloserp@insuredocument");
       Vector value = (Vector)val[0];
       String fee1 = (String)val[1];
       String payer =  (String)val[2];
       for(int i = 0; i < value.size();i++){
         // Each row gives the receipt number in arr[0] and the policy number in arr[1].
         String[] arr = (String[])value.elementAt(i);
         // equal loads the existing row, so update changes only the fee, payer and date fields.
         if(fee.equal(arr[0]+arr[1])){
           fee.set("rpFee",fee1);
           fee.set("payer",payer);
           fee.set("acdate",DateInfo.sysDate());
           fee.update();
         }else{
           fee.set("rpNo",arr[0]);
           fee.set("policyNo",arr[1]);
           fee.set("rpFee",fee1);
           fee.set("payer",payer);
           fee.set("acdate",DateInfo.sysDate());
           fee.insert();
         }
       }
      }else if(val.length == 2){
       Mrecord book = CFile.opens("confirm_bookforloserp@insuredocument");
       Vector value = (Vector)val[0];
       String book2Ins = (String)val[1];
       for(int i = 0; i < value.size();i++){
         // In this mode each row also needs arr[2] (request ID) and arr[3] (position).
         String[] arr = (String[])value.elementAt(i);
         System.out.println("rp--------->"+arr[0]+"  "+arr[1]);
         if(book.equal(arr[0]+arr[1])){
           book.set("requestID",arr[2]);
           book.set("requestPosition",arr[3]);
           book.set("bookToInsured",book2Ins);
           book.update();
         }else{
           book.set("rpNo",arr[0]);
           book.set("policyNo",arr[1]);
           book.set("requestID",arr[2]);
           book.set("requestPosition",arr[3]);
           book.set("bookToInsured",book2Ins);
           book.insert();
         }
       }
      }
    }catch(Exception e){
      // Rows written before the exception stay written, and the message comes back with code 1.
      return new Result(e.getMessage(), 1);
    }
    return new Result("", 0);
  }
}
