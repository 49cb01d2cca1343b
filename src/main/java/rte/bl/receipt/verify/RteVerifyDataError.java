/*
 * Looks up the first verify-error record for a policy and pay period that has status N and error
 * code 2. It returns that record, with the insured's name, next to the matching transaction
 * record.
 */
package rte.bl.receipt.verify;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.prename.Prename;

public class RteVerifyDataError implements Task{

    /**
     * p needs at least three entries: policyNo, payPeriod and a flag. Only a flag starting with E
     * runs the lookup; any other flag returns an empty string with status 0, and a failure returns
     * the message with status 1.
     */
    public Result execute(Object arg){
        if(!(arg instanceof String[])) return new Result("Invalid Parameter : String array { flagToLoad  }", -1);
        String[] p=(String[])arg;
        if(p[2].charAt(0)=='E'){
            try {
                Vector vtt=verifyDataError(p[0],p[1]);
                return new Result(vtt,0);
            }
            catch (Exception e) {
                return  new Result(e.getMessage(),1);
            }
        }
        return new Result("",0);

    }

    private Vector verifyDataError(String policyNo, String payPeriod)throws Exception{
        Mrecord mast=CFile.opens("ordmast@mstpolicy");
        Mrecord nam=CFile.opens("name@mstperson");
        Mrecord ve=CFile.opens("tlverifyerror@receipt");
        Mrecord vr=CFile.opens("tlverify@receipt");



        Vector vt=new Vector();
        boolean go=ve.great(policyNo+payPeriod);
        while(go){
            // The scan stops at the first record whose policyNo+payPeriod differs from the
            // requested key.
            if(((policyNo+payPeriod).compareTo(ve.get("policyNo")+ve.get("payPeriod")))!=0)break;
            // Only the first N/2 record is reported, because the method returns inside this
            // branch. The vector then holds two rows: a 7-field error row and a 6-field verify
            // row.
            if((ve.get("status").charAt(0)=='N') && (ve.get("errorCode").charAt(0)=='2')){
                String[] sr=new String[7];
                if(mast.equal(ve.get("policyNo"))){
                    // sr[6] stays null when the policy is missing from ordmast, and empty when the
                    // name record is missing.
                    sr[6]="";
                    if(nam.equal(mast.get("nameID")))  sr[6]=Prename.getAbb(nam.get("preName"))+nam.get("firstName")+" "+nam.get("lastName");
                }
                sr[0]=ve.get("reference1");
                sr[1]=ve.get("reference2");
                sr[2]=ve.get("tranAmount");
                sr[3]=ve.get("rpNo");
                sr[4]=ve.get("submitNo");
                sr[5]=ve.get("tranDateTime");
                vt.addElement(sr);
                vr.start(2);
                sr=new String[6];
                // The verify row keeps all six fields null when no tlverify record matches the key
                // of padded reference1 plus tranDateTime.
                if(vr.equal(padBlank(ve.get("reference1"),30)+ve.get("tranDateTime"))){
                    sr[0]=vr.get("reference1");
                    sr[1]=vr.get("reference2");
                    sr[2]=vr.get("tranAmount");
                    sr[3]=vr.get("rpNo");
                    sr[4]=vr.get("submitNo");
                    sr[5]=vr.get("tranDateTime");
                }
                vt.addElement(sr);
                return vt;
            }
            go=ve.next();
        }
        return vt;
    }
    private String padBlank(String rf1,int ln){
        // The pad count uses the trimmed length but is appended to the untrimmed string. For
        // example, "AB " with ln 30 gets 28 spaces, giving 31 characters.
        ln=ln-rf1.trim().length();
        return rf1+M.clears(' ',ln);
    }
}
