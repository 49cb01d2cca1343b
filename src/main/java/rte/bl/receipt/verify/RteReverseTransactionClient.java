/*
 * Reverses the bank transaction behind one submission. It looks up the submission in
 * dsubmit@cbranch to get the policy, period and receipt number, and it treats forBranch 801, 802
 * or 803 as a DM policy. It then finds the matching status-N verify row and copies its 13 bank
 * fields into bankData. That array goes to RteReverseTransactionH2H on "blbranch" through
 * PublicRte.getResult. Results come back as status 0 with a success text, or -1 with the error
 * message.
 */
package rte.bl.receipt.verify;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.rteutility.PublicRte;

public class RteReverseTransactionClient implements Task {
    public Result execute(Object input) {
        try{
             Object [] param = (Object[])input;   
             String  [] arParam = (String[])param[0];
             String submitNo    = arParam[0];
             System.out.println(" submitNo :" + submitNo);
             // Indices 0 to 12 match the fields copied below. If no row matches, all 13 stay empty
             // and are still sent for reversal.
             String  [] bankData = {"","","","","","","","","","","","",""};
             
             boolean dmpolicy = false;
             // These defaults stay in place when the submission number is not found, so the verify
             // lookup then uses them as its key.
             String policyNo = M.setlen("0",8);
             String payPeriod= M.setlen("0",6);
             String rpNo     = M.setlen("0",12);
              
             Mrecord dsm = CFile.opens("dsubmit@cbranch");
             boolean st = dsm.equalGreat(submitNo);
             // equalGreat may land on a later key, so the equals check is what restricts this to
             // an exact submission number.
             if(st && dsm.get("submitNo").equals(submitNo)){
                 policyNo  = dsm.get("tempPolicyNo");
                 payPeriod = dsm.get("payPeriod");
                 rpNo      = dsm.get("rpNo");
                 if(dsm.get("forBranch").equals("801")||dsm.get("forBranch").equals("802")||dsm.get("forBranch").equals("803"))
                 { dmpolicy = true; }
                 else
                 { dmpolicy = false; };
             }
             System.out.println(" policyNo  : " + policyNo);
             System.out.println(" payPeriod : " + payPeriod);
             System.out.println(" rpNo      : " + rpNo);
             System.out.println(" dmpolicy  : " + dmpolicy);
            
             
             String name1 = "tlverify@receipt";
             if(dmpolicy) { name1 = "tlverifydm@receipt"; };
              
             Mrecord tlv = CFile.opens(name1);
             // The scan ends at the first row for another policy or period, at a match, or at the
             // end of the table.
             boolean sv = tlv.equalGreat(policyNo+payPeriod);
             System.out.println(" sv > : " + sv); 
             while(sv)
             {
                 if((tlv.get("policyNo")+tlv.get("payPeriod")).equals(policyNo+payPeriod)){
                     // A row matches only when it is still N and carries both this submission's
                     // number and its receipt number.
                     if(tlv.get("status").equals("N") && tlv.get("submitNo").equals(submitNo) && tlv.get("rpNo").equals(rpNo)){
                          bankData[0] = tlv.get("bankCode"); 
                          bankData[1] = tlv.get("branchID"); 
                          bankData[2] = tlv.get("merchantID"); 
                          bankData[3] = tlv.get("terminalID"); 
                          bankData[4] = tlv.get("channel"); 
                          bankData[5] = tlv.get("accountNo"); 
                          bankData[6] = tlv.get("reference1"); 
                          bankData[7] = tlv.get("reference2"); 
                          bankData[8] = tlv.get("tranAmount"); 
                          bankData[9] = tlv.get("receiptNo"); 
                          bankData[10] = tlv.get("tranCode"); 
                          bankData[11] = tlv.get("tranID"); 
                          bankData[12] = tlv.get("tranDateTime");
                          break;
                     }
                     else
                     { sv = tlv.next(); }
                 }
                 else
                 { break; }
             }
             System.out.println("----------------------------------------------------");
             for( int i =0; i< bankData.length; i++ ) {
                 System.out.println(" bankData["+i+"] = "+bankData[i]);    
             }
     
            // Any exception is printed and returned as status -1 with its message.
            return new Result(reverseTransaction(bankData, dmpolicy),0);
        } catch (Exception e) {
            System.out.println("CANCELTLVERIFY-->");
            e.printStackTrace();
            return new Result(e.getMessage(),-1);
          }
        
    }
    
    public String reverseTransaction(String[] bankData, boolean dmpolicy)throws Exception{
        
        // bankData and the DM flag are passed as a two-entry Object[].
        Result res = PublicRte.getResult("blbranch", "rte.bl.receipt.verify.RteReverseTransactionH2H",new Object[]{bankData,new Boolean(dmpolicy)});

        System.out.println("res RteReverseTransactionH2H == " + res.status() + "-----" + res.value().toString()); 
        // Only status -1 counts as failure; its value becomes the exception message, and any other
        // status returns the success text.
        if(res.status()==-1){
            throw new Exception((String)res.value());
        };
        
        return "Reverse Transaction Success";
    }
    
}
