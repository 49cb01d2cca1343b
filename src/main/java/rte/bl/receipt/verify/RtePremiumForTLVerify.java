/*
 * Records one bank premium payment as a new status-N row in a verify table, tlverifydm@receipt for
 * DM policies and tlverify@receipt otherwise, after two checks against the rows already stored for
 * that policy. For CTS and POS payments, checkAlreadyPay first looks for an existing receipted row
 * with the same transaction ID, and a hit ends the task without inserting. cancelOldVerify then
 * walks the standard rows for the same policy and period. It stops the task when one of them is
 * already submitted, and it cancels the receipt of any row that is only receipted. Both helpers
 * move the same tlVerify cursor that the final insert uses.
 */
package rte.bl.receipt.verify;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

public class RtePremiumForTLVerify implements Task {

    /**
     * param must be an Object[] of three entries: a String[] holding branch, policy number, pay
     * period, premium and pay date; a String[] of at least 13 bank fields, from 0 (bank code) to
     * 12 (transaction date-time); and a Boolean DM flag. The task returns status 0 with "" after
     * an insert, status 0 with "Payment" when the payment is already recorded, and -1 with the
     * exception message on any failure.
     */
    public Result execute(Object param) {
        Object[] a = ((Object[])param);
        String[] prData = ((String[])a[0]);
        
        String oBranch   = prData[0];
        String policyNo  = prData[1];
        String payPeriod = prData[2];
        String premium   = prData[3];
        String payDate   = prData[4];
        String submitNo  = "00000000";
        
        String[] bankData  = ((String[])a[1]);
        Boolean  isDMpolicy= (Boolean)a[2];
        
        try {
            String tlverifyName = "tlverify@receipt";
            // The DM flag picks which table is opened, and that one cursor serves both checks and
            // the insert.
            if(isDMpolicy.booleanValue()){
                tlverifyName = "tlverifydm@receipt";
            }

            Mrecord tlVerify  = CFile.opens(tlverifyName);
            Mrecord policy    = CFile.opens("ordmast@mstpolicy");
            
            // skip a verify that was already paid
            if(bankData[0].compareTo("CTS")==0||bankData[0].compareTo("POS")==0){  // CTS POS Only
                // For example, a reference2 of "123456789999" has "9999" from index 8, so
                // payPeriod becomes 9999 and checkAlreadyPay scans every period of the policy
                // instead of one.
                if(bankData[7].trim().length()==12){
                    // a 12-digit reference2 ending in 9999 means payPeriod 9999
                    if(bankData[7].substring(8).compareTo("9999")==0){
                        payPeriod = "9999";
                    };
                }else if (bankData[7].trim().length()==4){
                	    // a reference2 of 9999 means payPeriod 9999
                	    if (bankData[7].compareTo("9999")==0) {
                	    	payPeriod = "9999";	
                	    };     
                }

                // bankData[12] goes into the rpNo argument and bankData[11] is the transaction ID
                // that is compared.
                if(checkAlreadyPay(policyNo,payPeriod,bankData[12],bankData[11],tlVerify,isDMpolicy.booleanValue())){
                    return new Result("Payment",0); //ทำมาสำหรับ CTS|POS
                };
            }

            // The original period is kept separately, so a 9999 override above only widens the
            // duplicate check; cancellation and the inserted row still use the paid period.
            String   forPeriod = prData[2];
            cancelOldVerify(policyNo,forPeriod,bankData[12],tlVerify,isDMpolicy.booleanValue());
                   
    //        Insert Verify-----------------------
            tlVerify.set('0');
            // The branch from the policy master wins when the policy is found; otherwise the
            // caller's branch is kept.
            if(policy.equal(policyNo)) oBranch = policy.get("branch");
            
            tlVerify.set("branch",oBranch);
            tlVerify.set("policyNo",policyNo);
            tlVerify.set("payPeriod",forPeriod);
            tlVerify.set("premium",M.addnum(premium,"0",0));
            tlVerify.set("payDate",payDate);
            tlVerify.set("submitDate",payDate);
            tlVerify.set("status","N");
            tlVerify.set("bankCode",bankData[0]);
            
            tlVerify.set("branchID",bankData[1]);
            tlVerify.set("merchantID",bankData[2]);
            // A terminal ID whose trimmed length is over 10 is cut to its first 10 characters.
            if(bankData[3].trim().length()>10){
                tlVerify.set("terminalID",bankData[3].substring(0,10));
            }else {
                tlVerify.set("terminalID",bankData[3]);
            }
            
            tlVerify.set("channel",bankData[4]);
            tlVerify.set("accountNo",bankData[5]);
            tlVerify.set("reference1",bankData[6]);
            tlVerify.set("reference2",bankData[7]);
            
            tlVerify.set("tranAmount",bankData[8]);
            tlVerify.set("receiptNo",bankData[9]);
            tlVerify.set("tranCode",bankData[10]);
            tlVerify.set("tranID",bankData[11]);
            tlVerify.set("tranDateTime",bankData[12]);
    
            // A failed insert becomes an exception, so the caller gets status -1 with the table's
            // last error.
            if(!tlVerify.insert()) throw new Exception("Can not insert tlverify@receipt error = "+tlVerify.lastError());
    
        }catch(Exception e){
            return new Result(e.getMessage(),-1);
        }
        return new Result("",0);
    }
    
    /**
     * Returns true on the first row that has status N, a non-zero rpNo and the same tranID;
     * standard rows must also have a non-zero submitNo. A payPeriod of 9999 keys the scan on the
     * policy number alone, so all of that policy's periods are checked.
     */
    private boolean checkAlreadyPay(String policyNo,String payPeriod,String rpNo,String tranId,Mrecord tlVerify,boolean isDMpolicy) throws Exception{
        boolean st;
        //return true;if already payment
        if(isDMpolicy){
            //dm
            
            if(payPeriod.compareTo("9999")==0){
                // The cursor is positioned by policy number, and the loop ends at the first row of
                // another policy or at the end of the table.
                st = tlVerify.great(policyNo);
                while (st && policyNo.compareTo(tlVerify.get("policyNo"))==0){
                    if(tlVerify.get("status").charAt(0)=='N' && tlVerify.get("rpNo").compareTo("000000000000")!=0){
                        if(tranId.compareTo(tlVerify.get("tranID"))==0) return true; 
                    }
                    st = tlVerify.next();
                };
            }else{
                st = tlVerify.great(policyNo+payPeriod);
                while (st && (policyNo+payPeriod).compareTo(tlVerify.get("policyNo")+tlVerify.get("payPeriod"))==0){
                    if(tlVerify.get("status").charAt(0)=='N' && tlVerify.get("rpNo").compareTo("000000000000")!=0){
                        if(tranId.compareTo(tlVerify.get("tranID"))==0) return true; 
                    } 
                    st = tlVerify.next();
                };
            };
        }else{
            //standard
            if(payPeriod.compareTo("9999")==0){
                st = tlVerify.great(policyNo);
                while (st && policyNo.compareTo(tlVerify.get("policyNo"))==0){
                    // Unlike the DM branch, a standard row only counts as paid once it also
                    // carries a submission number.
                    if(tlVerify.get("status").charAt(0)=='N' && tlVerify.get("rpNo").compareTo("000000000000")!=0 && tlVerify.get("submitNo").compareTo("000000000000")!=0){
                        if(tranId.compareTo(tlVerify.get("tranID"))==0) return true; 
                    }
                    st = tlVerify.next();
                };
            }else{
                st = tlVerify.great(policyNo+payPeriod);
                while (st && (policyNo+payPeriod).compareTo(tlVerify.get("policyNo")+tlVerify.get("payPeriod"))==0){
                    if(tlVerify.get("status").charAt(0)=='N' && tlVerify.get("rpNo").compareTo("000000000000")!=0 && tlVerify.get("submitNo").compareTo("000000000000")!=0){
                        if(tranId.compareTo(tlVerify.get("tranID"))==0) return true; 
                    } 
                    st = tlVerify.next();
                };
            };
        };
        
        return false;
    }
    
    /**
     * Walks the rows with the same policy and period. A status-N row that is both receipted and
     * submitted throws, which aborts execute before the insert. A row that is only receipted has
     * its receipt cancelled and is marked C. Rows with a zero rpNo are left as they are.
     */
    private void cancelOldVerify(String policyNo,String payPeriod,String rpNo,Mrecord tlVerify,boolean isDMpolicy) throws Exception{
        boolean st;
        // DM policies skip this step entirely.
        if(isDMpolicy) return;
        
        st = tlVerify.great(policyNo+payPeriod);
        while (st && (policyNo+payPeriod).compareTo(tlVerify.get("policyNo")+tlVerify.get("payPeriod"))==0){
            if(tlVerify.get("status").charAt(0)=='N'){
                if(tlVerify.get("rpNo").compareTo("000000000000")!=0 && tlVerify.get("submitNo").compareTo("000000000000")!=0){
                    // The message includes the row's reference1, reference2 and tranDateTime so
                    // that the conflicting transaction can be found.
                    throw new Exception(M.stou("\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a1\u00d2\u00c3\u00b9\u00d3\u00ca\u00e8\u00a7 \u00bc\u00e8\u00d2\u00b9 tlverify transaction ref1 :")+tlVerify.get("reference1")+"\n reference2  :"+tlVerify.get("reference2")+M.stou(" \u00e0\u00a4\u00c2\u00c1\u00d5 transaction \u00e1\u00c5\u00e9\u00c7 :")+tlVerify.get("tranDateTime")+M.stou(" (master \u00e4\u00c1\u00e8 update )"));
                };
                if(tlVerify.get("rpNo").compareTo("000000000000")!=0){
                    // The receipt is cancelled first, and only then is the row set to C and
                    // updated, so it no longer matches status N in later checks.
                    new RteCancelFromErrorTLVerify().cancelReceipt(tlVerify.get("rpNo"),policyNo,payPeriod);
                    tlVerify.set("status","C");
                    tlVerify.update();
                }
            };
            
            st = tlVerify.next();
        };
        
    }
    
}
