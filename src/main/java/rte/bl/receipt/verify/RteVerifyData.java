/*
 * Checks a receipt payment for a policy's pay period against the policy master and the premium
 * due, and returns a Result whose status code says how it matched. execute unpacks five strings
 * and passes them to getMasterReceiptForPrint. That method opens the master file for the policy
 * type into the shared master field, checks the period, the policy status and bank-transfer
 * enrolment, and fetches the base premium. If the paid amount is above the base, it adds GIO
 * cancer amounts or rider-offer amounts before comparing again.
 */
package rte.bl.receipt.verify;

import insure.Insure;
import insure.PlanType;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.IRpReserved;
import rte.bl.receipt.ORpReservedSpecial;
import rte.bl.receipt.RpReserved;
import rte.bl.receipt.RteGetGIOCancerPremium;
import rte.bl.receipt.RteGetRiderOfferPremium;
import rte.bl.receipt.WRpReservedSpecial;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteVerifyData implements Task{
    /**
     * Reopened for each call of getMasterReceiptForPrint, so one instance should not serve two
     * calls at once.
     */
    Mrecord master;

    public Result execute(Object arg){
        // The argument must be an Object array of exactly five strings in the order typeOfPol,
        // policy, payPeriod, premium, today; any other shape returns status -1.
        if(!(arg instanceof Object[])) return new Result("Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}", -1);
        Object p[]=(Object[])arg;
        System.out.println("RteVerifyData -----Parameter---"+p.length);
        if(p.length==5) return getMasterReceiptForPrint((String)p[0],(String)p[1],(String)p[2],(String)p[3],(String)p[4]);
        return new Result("Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}", -1);
    }

    public Result getMasterReceiptForPrint(String typeOfPol,String policy,String payPeriod, String premium,String today){
        try{
            System.out.println("RteVerifyData---"+typeOfPol+"  "+policy+"  "+payPeriod+"  "+premium+"  "+today);
            Vector rptp=new Vector();
            RpReserved rpres =null;
            if(typeOfPol.charAt(0)=='O' ){
                rpres=new ORpReservedSpecial();
                master=CFile.opens("ordmast@mstpolicy");
                if(!master.equal(policy)){
                    // An O-type policy that is absent from ordmast is handed to the UL verifier as
                    // type U, and its Result is returned unchanged.
                    return new RteVerifyDataUL().execute(new String[]{"U",policy,payPeriod,premium,today});

                }
            }
            else if(typeOfPol.charAt(0)=='W' ){
                rpres=new WRpReservedSpecial();
                master=CFile.opens("whlmast@mstpolicy");
            }
            else if(typeOfPol.charAt(0)=='I' ){
                rpres=new IRpReserved();
                master=CFile.opens("indmast@mstpolicy");
            }
            if("OW".indexOf(typeOfPol)<0||!master.equal(policy)) return new Result(premium,15);
            if(master.get("branch").compareTo("801")==0) return new Result("|",15);
            // detailNE: restore the previous policy status before verifying
            if(master.get("policyStatus1").charAt(0)=='N' && master.get("policyStatus2").charAt(0)=='2'){
                master.set("policyStatus1",master.get("oldPolicyStatus1"));
                master.set("policyStatus2",master.get("oldPolicyStatus2"));
            }

            // Only the period that follows the stored payPeriod for the policy's mode can be
            // verified. A later period returns status 8, and an earlier one returns status 10.
            String nextPayPeriod=Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode")) ;
            if(nextPayPeriod.compareTo(payPeriod)!=0){
                    if(nextPayPeriod.compareTo(payPeriod)>0) return new Result(premium,10);
                    return new Result(premium,8); // not found this payPeriod
            }
            // Only statuses starting with I, J, F, B or R go on; any other status is returned with
            // code 11.
            if("IJFBR".indexOf(master.get("policyStatus1").charAt(0))<0) return  new Result(master.get("policyStatus1"),11);

            if(payBankTransfer(master.get("policyNo")))  return  new Result("FINANCE",11);
            // J-status policies, and R-status GIO plans, are refused with code 12 once today is
            // more than 90 days past the period's due date. Dates are compared as strings, so both
            // must use the same sortable format.
            if(master.get("policyStatus1").charAt(0)=='J'){
                if(today.compareTo(M.nextdate(Insure.dueDate(master.get("mode"),master.get("effectiveDate"),payPeriod),90))>0){
                    return  new Result(premium,12);
                }
            }
            else if(master.get("policyStatus1").charAt(0)=='R' && PlanType.isGIOPlan(master.get("planCode")) && today.compareTo(M.nextdate(Insure.dueDate(master.get("mode"),master.get("effectiveDate"),payPeriod),90))>0){
                    return  new Result(premium,12);
            }
            // The first element returned for this period holds the base premium that is compared
            // with the paid amount.
            Record panph=(Record)rpres.nextPayPeriod(policy,payPeriod,"1",true).elementAt(0);
            System.out.println("in verifyDATA old PREMIUM =="+premium+"---"+panph.get("premium"));
            //f check premium
            if(M.cmps(panph.get("premium"),"0.00")==0) return  new Result("F",11);//  not found premium
            if(M.cmps(premium,panph.get("premium"))==0){
                return new Result(panph.get("premium"),0);  //f success return premium
            }
            else if(M.cmps(premium,panph.get("premium"))<0){
                return new Result(panph.get("premium"),1);  //f premium lower than our premium
            }
            // Reaching this point means both comparisons with the base premium failed, so extra
            // amounts are looked up.
            Vector vrd=new Vector();
            // Each GIO entry is read as a string array whose index 2 is an amount. An entry is
            // kept as {index1+index0, amount} only when the base premium combined with that amount
            // equals the paid premium.
            Result rgio=new RteGetGIOCancerPremium().execute(new Object[]{panph.get("policyNo"),today}) ;
            if(rgio.status()!=0) return new Result(premium,12);
            else{
                    Vector vgio=(Vector)rgio.value();
                    for(int io=0;io<vgio.size();io++){
                        String vgioi[]=(String[])vgio.elementAt(io);
                        if(M.cmps(premium,M.addnum(panph.get("premium"),vgioi[2]))==0) vrd.add(new String[]{vgioi[1]+vgioi[0],vgioi[2]});
                    }
            }
            System.out.println("vrdgio.size() = "+vrd.size());
            // Rider offers are used only when no GIO entry matched. Each offer must also be a
            // string array with its amount at index 1.
            if(vrd.size()<=0){
                Result rfs=new RteGetRiderOfferPremium().execute(new Object[]{panph.get("policyNo"),today}) ;
                 if(rfs.status()!=0) {
                    System.out.println("Error : Get Rider Offer : "+(String)rfs.value());
                    return new Result(premium,12);  //f rider offer not ready
                 }
                vrd=(Vector)rfs.value();
            }
            System.out.println(" ==>>> vrd.size() = "+vrd.size());

            // Every kept amount is folded into panph's premium, so codes 5, 6 and 9 report the
            // base plus these amounts.
            for(int i=0;i<vrd.size();i++){
                String br[]=(String[])vrd.elementAt(i);
                panph.set("premium",M.addnum(panph.get("premium"),br[1]));
            }
            if(M.cmps(premium,panph.get("premium"))==0){
                return new Result(panph.get("premium"),5);  //f success return premium
            }
            else if(M.cmps(premium,panph.get("premium"))<0){
                return new Result(panph.get("premium"),6);  //f premium lower than our premium
            }

            return new Result(panph.get("premium"),9);

        }catch (Exception e){
            System.out.println("------------------------------RteVerifyData-------------------------");
            e.printStackTrace();

            // Any exception, including a missing character when a string is empty, becomes status
            // -1 carrying the message.
            return new Result(e.getMessage(),-1);
        }
    }

    /**
     * Returns true in three cases: viaaccount lists the policy with status Y; the viacredit files
     * apply and list it; or paybanktype has policyNo+"A" and creditpolicy has the policy. The
     * viacredit check needs file status 2 or more and a system date on or after the fixed cutoff.
     * When viacreditA is empty, the paybanktype/creditpolicy pair is checked instead.
     */
    private boolean payBankTransfer(String policyNo)throws Exception {
         Mrecord bj = CFile.opens("paybanktype@fnapaybank");
         Mrecord bp = CFile.opens("bankpolicy@fnapaybank");
         Mrecord bf = CFile.opens("bankinfo@fnapaybank");
         Mrecord cp=CFile.opens("creditpolicy@fnapaybank");
         Mrecord via=Masic.opens("viaaccount@fnapaybank");
         if(via.equal(policyNo) && via.get("status").charAt(0)=='Y') return true;
         if(Masic.fileStatus("viacreditA@fnapaybank")>=2 && DateInfo.sysDate().compareTo("25580612")>=0 ){
             System.out.println("RteVerifyDate .....................have viacreditA@fnapaybank");
             Mrecord via2=Masic.opens("viacreditA@fnapaybank");
             if(via2.fileSize()>0){
                 if(via2.equal(policyNo) && via2.get("status").charAt(0)=='W') return true;
                 via2=Masic.opens("viacreditB@fnapaybank");
                 if(via2.equal(policyNo) && "PW".indexOf(via2.get("status").charAt(0))>=0) return true;
             }
             else if(bj.equal(policyNo+"A") && cp.equal(policyNo)) return true;
         }
         else if(bj.equal(policyNo+"A") && cp.equal(policyNo)) return true;
         else return false;
         return false;
    }


    private String[] splitRider(String rd){
        // A trimmed value shorter than 15 characters yields only the fixed first entry.
        if(rd.trim().length()<15) return new String[]{M.stou("ชว")};
        int ig=rd.length();
        ig=ig-15;
        // After a 15-character head, the value is read as 18-character blocks, keeping the first 3
        // characters of each. For example, length 51 gives 36/18 = 2 blocks, taken from offsets 15
        // and 33.
        String r[]=new String[1+ig/18];
        r[0]=M.stou("ชว");
        int in;
        for(int i=1;i<r.length;i++){
            in=15+((i-1)*18);
            r[i]=rd.substring(in,in+3);
        }
        return r;
    }
    private String[] splitRiderPremium(String rd){  int ig=rd.length();
        ig=ig-15;
        // Same layout as splitRider, but this keeps the 15-character head and whole 18-character
        // blocks. For length 51 that gives [0,15), [15,33) and [33,51).
        String r[]=new String[1+ig/18];
        r[0]=rd.substring(0,15);
        int in;
        for(int i=1;i<r.length;i++){
            in=15+((i-1)*18);
            r[i]=rd.substring(in,in+18);
        }
        return r;
    }


}
