package rte.bl.receipt.verify;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;
import insure.TLPlan;

import java.util.Vector;

import layout.unitlink.master.Customer;
import layout.unitlink.master.SubUnitlink;
import layout.unitlink.master.UnitLink;
import layout.unitlink.master.UnitLinkMaster;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.IRpReserved;
import rte.bl.receipt.ORpReservedSpecial;
import rte.bl.receipt.ReceiptMasterPremium;
import rte.bl.receipt.RpReserved;
import rte.bl.receipt.WRpReservedSpecial;
import rte.bl.unitlink.data.UnitLinkMasterTransaction;

import utility.cfile.CFile;
import utility.com.tli.CRM;
import utility.service.UtilityPayBank;
import utility.support.DateInfo;
import utility.unitlink.service.UnitLinkServicePremium;

public class RteVerifyDataPaybank implements Task{
/**
 * Opened and positioned on the policy by getMasterReceiptForPrint; later steps and periodOfMature
 * read fields from whatever record it was last positioned on.
 */
Mrecord master;
/**
 * Set only on the 'I' branch, just before periodOfMature uses it.
 */
TLPlan tplan;
 public RteVerifyDataPaybank(){
}
/**
 * Returns status -1 unless given an Object[] of exactly four elements; each element is cast to
 * String here, before the try block in getMasterReceiptForPrint.
 */
public Result execute(Object obj){
	if (!(obj instanceof Object[]))
		return new Result(
			"Invalid Parameter : String array { typeOfPol policy  payDate  payperiod }",
			-1);
	Object[] param = (Object[]) obj;
	if (param.length == 4)
		return getMasterReceiptForPrint(
				(String)param[0],(String) param[1], (String) param[2], (String) param[3]);	
	return new Result(
			"Invalid Parameter : String array { typeOfPol policy payperiod,payPeriod}",
			-1);
}
/**
 * Runs an 'O' check with policy, pay date and pay period from the three arguments; on success
 * (status 0) it prints the value, which is the result array.
 */
public static void main(String[] arg) {
	Result r =new RteVerifyDataPaybank().getMasterReceiptForPrint("O",arg[0],arg[1],arg[2]);
	   if(r.status() >0)
	     System.out.println("result status "+r.status());
	   else
	     System.out.println("result value  "+r.value());
	        
}
/**
 * Unit-link check with its own codes: 3 no transaction, 1 status not in force, 8 period mismatch,
 * 9 pay date too early, 10 too late, 0 with period, stored due date and summed premium.
 */
private Result checkUnitLink(String policyNo,String payPeriod,String oldStatus2,String payDate)throws Exception{
	    UnitLinkMaster unitlink = new UnitLinkMasterTransaction().getByPolicy(policyNo);
	    UnitLink unitlinkTransaction = unitlink.getUnitLink();
	   	    
	    if(unitlinkTransaction == null)
	      return new Result("Not Found", 3);
	     
	    // A pay period of "0000" or lower keeps the stored one; anything greater replaces it on
	    // the loaded object before the next period is derived.
	    if (payPeriod.compareTo("0000")>0)	
	    	unitlinkTransaction.setPayPeriod(payPeriod);
	    
	    String payPeriodold =Insure.nextPayPeriod(unitlinkTransaction.getPayPeriod(),unitlinkTransaction.getMode());
	    
	    // The 'N'/'2' status pair is swapped back to the old statuses before the in-force test, so
	    // such policies are judged on their previous state.
	    if(unitlinkTransaction.getPolicyStatus1().charAt(0)=='N' && unitlinkTransaction.getPolicyStatus2().charAt(0)=='2'){
	    	unitlinkTransaction.setPolicyStatus1(unitlinkTransaction.getOldPolicyStatus1());
	    	unitlinkTransaction.setPolicyStatus2(unitlinkTransaction.getOldPolicyStatus2());
		    }
	    
	    if(unitlinkTransaction.getPolicyStatus1().charAt(0)!='I')
	      return new Result(unitlinkTransaction.getPolicyStatus1(), 1);
	    
	    if(Insure.nextPayPeriod(unitlinkTransaction.getPayPeriod(),unitlinkTransaction.getMode()).compareTo(payPeriodold)!=0)
	      return new Result(oldStatus2,8);
	    
	    	// The pay date must fall within 30 days before and 31 days after the due date,
	    	// compared as yyyymmdd strings: due plus 32 days gives 10, due minus 31 days gives 9.
	    	String dueDate= Insure.dueDate(unitlinkTransaction.getMode(),unitlinkTransaction.getEffectiveDate(),payPeriodold);
	    	if(payDate.compareTo(M.nextdate(dueDate,31))>0)//add day               
	    		return new Result(oldStatus2, 10);
	    	
	    	if(payDate.compareTo(M.nextdate(dueDate,-30))<0)//minus
	    		return new Result(oldStatus2, 9);
	    

	    Customer customer= CRM.getCustomer(unitlinkTransaction.getNameID(),unitlinkTransaction.getContactAddressID());
	    	
	    UnitLinkServicePremium bl =new UnitLinkServicePremium(unitlink,customer.getPerson(), null,new Vector(),payPeriodold,unitlinkTransaction.getMode(),true);
	    
	    SubUnitlink rsp1 = unitlink.getSubUnitlink("RSP");
	    String[] rppPremium = bl.getRppPremium();
	    // The RSP amounts stay zero unless the RSP sub unit-link is in force ('I').
	    String[] rspPremium={"0","0"};
	    if(rsp1.getPolicyStatus1().charAt(0)=='I'){
	     rspPremium = bl.getRspPremium();
	    }
	    
	    // The total is rpp[0]+rpp[1]+rsp[0]+rsp[1]+extra rider+new rider premium; with rpp
	    // {"1000","200"}, rsp zeros, extra "50" and rider "30" it becomes 1280.
	    String totalPrem = M.addnum(M.addnum(rppPremium[1], rspPremium[1]), bl.getNewExtraRiderPremium());//คุ้มครองเพิ่มเติม 
	    totalPrem = M.addnum(rppPremium[0], totalPrem);//rpp
	    totalPrem = M.addnum(rspPremium[0], totalPrem);//rsp
	    totalPrem = M.addnum(bl.getNewRiderPremium(), totalPrem);
	    
	    
	    String[] paymentsInfo = new String[3];
	    paymentsInfo[0]=payPeriodold;
	    // The second element is the stored due date of the transaction, not the dueDate computed
	    // above for the window check.
	    paymentsInfo[1]=unitlinkTransaction.getDueDate();
	    paymentsInfo[2]=totalPrem;

         return new Result(paymentsInfo, 0);
	
	
}
/**
 * Codes: 0 success, 1 blocked by policyStatus1, 2 blocked by policyStatus2 D/X, 3 not found, 4 or
 * 5 zero premium, 6 late or lapse, 7 more than 45 days early, -2 any exception.
 */
public Result getMasterReceiptForPrint(String typeOfPol, String policy,String payDate,String pPeriod) {
	try{
	 Vector slip = new Vector();
	 RpReserved ope=null;
      
     String dueDate1 = "00000000";
      
	
     
     // Unit-link policies return here before any master file is opened; an empty typeOfPol fails
     // at charAt and ends as status -2.
     if(typeOfPol.charAt(0)=='L'){
         	return checkUnitLink(policy,pPeriod,"0",payDate);
         	
       }
     	
         
     if(typeOfPol.charAt(0)=='O'){
        ope = new ORpReservedSpecial();
        master = CFile.opens("ordmast@mstpolicy");
      }  
      else if(typeOfPol.charAt(0)=='W'){
        ope = new WRpReservedSpecial();
        master = CFile.opens("whlmast@mstpolicy");
      }  
      else if(typeOfPol.charAt(0)=='I'){
        ope = new IRpReserved();
        master = CFile.opens("indmast@mstpolicy");
      }  
      
      String payPeriod1;
      String payPeriod2;
      // indexOf tests the whole typeOfPol string, and master.equal both finds and positions the
      // record; a policy that is not found falls through to status 3.
      if( "OW".indexOf(typeOfPol)>=0 && master.equal(policy)){
          	//if policystatus1 = N &Policystatus2=2  >> update policystatus1 and policystatus2 Old
          	if (master.get("policyStatus1").charAt(0) =='N' && master.get("policyStatus2").charAt(0) =='2' ){
          		master.set("policyStatus1",master.get("oldPolicyStatus1"));
          		master.set("policyStatus2",master.get("oldPolicyStatus2"));
          	}
          
          if(pPeriod.compareTo("0000") > 0)
          	master.set("payPeriod",pPeriod);  
          
          
          payPeriod1 = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode")) ;
          payPeriod2 = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),payPeriod1);

          // A rider found by checkKB or a 'B' policyStatus2 triggers premium computation. If the
          // returned insured year exceeds the first two characters of payPeriod, payPeriod becomes
          // that year plus getLastPay(mode): year "07" with mode '0' gives "0712". Both periods
          // are then derived again.
          if(checkKB(master.get("policyNo")) || master.get("policyStatus2").charAt(0)=='B'){
            ReceiptMasterPremium pr = new ReceiptMasterPremium(master.get("policyNo"),payPeriod1) ;
            pr.premiumMaster(master.get("policyNo"),payPeriod1);//compute premium
            
            if(pr.kbInsuredYear().compareTo(master.get("payPeriod").substring(0,2)) > 0) 
            	master.set("payPeriod",pr.kbInsuredYear()+getLastPay(master.get("mode")));
            
           	 payPeriod1 = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode")) ;
             payPeriod2 = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),payPeriod1);
          } 
          // Only policyStatus1 values I, J, F, L, B, R, A or K go on; others return status 1.
          if("IJFLBRAK".indexOf(master.get("policyStatus1").charAt(0))<0)
               return new Result(
                   master.get("policyStatus1"),
                   1);

          // For L and K with a real pay date, paying more than 31 days after the due date is
          // refused with status 1.
          if("LK".indexOf(master.get("policyStatus1").charAt(0))>=0 &&
              payDate.compareTo("00000000") > 0){
              	String tmp = M.nextdate(payPeriod2,31);
              	System.out.println("grace =="+tmp+"  "+payDate);
              	if(payDate.compareTo(tmp)>0)
                  	return new Result(
                   		master.get("policyStatus1"),
                   		1);
		  }
          
          // Status A gets the same 31-day limit as L and K.
          if("A".indexOf(master.get("policyStatus1").charAt(0))>=0 &&
              payDate.compareTo("00000000") > 0){
              	String tmp = M.nextdate(payPeriod2,31)	;
              	System.out.println("grace =="+tmp+"  "+payDate);
              	if(payDate.compareTo(tmp)>0)
                  	return new Result(
                   		master.get("policyStatus1"),
                   		1);
		  }                
          // indexOf equal to 0 means status exactly 'R'; R passes only for GIO plans.
          if("R".indexOf(master.get("policyStatus1").charAt(0))==0 && !PlanType.isGIOPlan(master.get("planCode")) )
            return new Result(master.get("policyStatus1"),
                 1);
                 
          if("DX".indexOf(master.get("policyStatus2").charAt(0))>=0)
            return new Result(
                   master.get("policyStatus2"),
                   2);
            
        // For J and R the limit is 90 days past the due date, measured against the system date
        // when the pay date is all zeros.
        if("JR".indexOf(master.get("policyStatus1").charAt(0))>=0)
          if(payDate.compareTo("00000000")==0){
             if(DateInfo.sysDate().compareTo(M.nextdate(payPeriod2,90))>0)
                return new Result("0.00", 6);
           }else
             if(payDate.compareTo(M.nextdate(payPeriod2,90))>0)
               return new Result("0.00", 6);

        System.out.println("RteVerifyDatePayBank.................."+master.get("policyStatus1")+"  "+payDate+"  "+DateInfo.sysDate());     
        
        // For an in-force policy with a pay date after today, the due date is rebuilt from the
        // stored pay period. Beyond 31 days past it, a plan without cash value returns "L" with
        // status 6; otherwise a positive checkMasterForSubmit returns "ER" with status 6.
        if("I".indexOf(master.get("policyStatus1").charAt(0))>=0 && payDate.compareTo(DateInfo.sysDate()) > 0){
        	String nextPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode")) ;
            payPeriod2 = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),nextPeriod);
            
            if(payDate.compareTo( M.nextdate(payPeriod2,31)) > 0 ){
            	
            	Mrecord name = Masic.opens("name@mstperson");
            	Mrecord person = Masic.opens("person@mstperson");
            	// Sex defaults to "M" when the name or person record cannot be found.
            	String sex ="M";
            	if(name.equal(master.get("nameID")) && person.equal(name.get("personID")) ){
            		sex 	= person.get("sex");
            	}
            	System.out.println("pancode==="+master.get("planCode")+" "+nextPeriod+" "+sex+" "+master.get("insuredAge"));
            	if(!UtilityPayBank.haveCashValue(master.get("planCode"),nextPeriod,sex,master.get("insuredAge")) ){
            		System.out.println("bingo....not......haveCash");
            		if(payDate.compareTo( M.nextdate(payPeriod2,31)) > 0 )
            			return new Result(
		                 						"L",
		                 						6);
            	}else{    
		            if(UtilityPayBank.checkMasterForSubmit("O",master.get("policyNo"),payDate)) {
		                return new Result(
		                 						"ER",
		                 						6);
		            }
            	}
            	
            }
        }

      }else if("I".indexOf(typeOfPol)>=0 && master.equal(policy)){
         if(pPeriod.compareTo("000000")>0)
        	 	master.set("payPeriod",pPeriod);   
         
         payPeriod1=DateInfo.nextMonth(master.get("payPeriod"));
       if("I".indexOf(master.get("policyStatus1").charAt(0))<0)
       		return new Result(
                   master.get("policyStatus1"),
                   1);

            if("DX".indexOf(master.get("policyStatus2").charAt(0))>=0)
            return new Result(
                   master.get("policyStatus2"),
                   2);

         tplan =PlanSpec.getPlan(master.get("planCode"));
         // A matured period returns status 5; otherwise the due date is the first day of that
         // month.
         if(periodOfMature(payPeriod1))
            return new Result(M.stou("\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00a4\u00c3\u00ba\u00e1\u00c5\u00e9\u00c7"),5);
         else
            payPeriod2= payPeriod1+"01";

       }else
         return new Result("Not Found", 3);
         
          // Applies to every type except 'L': a due date more than 45 days after the pay date
          // gives status 7 with value "45".
          if(payDate.compareTo("00000000")!=0 && payPeriod2.compareTo(M.nextdate(payDate,45))>0)
            return new Result("45", 7);

         // Only the first record returned by the type's RpReserved is read; a zero premium returns
         // 4 when policyStatus2 is 'B', otherwise 5.
         slip = ope.nextPayPeriod(policy,payPeriod1,"1",true);
         Record premium = (Record)slip.elementAt(0);
         System.out.println("In RteVerifyDataPaybank PREMIUM =="+premium.get("premium"));
         if(M.cmps(premium.get("premium"),"0.00")==0){
         	if(master.get("policyStatus2").charAt(0)=='B')
           		return new Result(
                   M.stou("\u00e4\u00b4\u00e9\u00c3\u00d1\u00ba\u00ca\u00d4\u00b7\u00b8\u00d4\u00c2\u00a1\u00e0\u00c7\u00e9\u00b9\u00e0\u00ba\u00d5\u00e9\u00c2 \u00cf \u00a8\u00d2\u00a1 \u00a4\u00ba."),
                    4);
           	else
           		return new Result(M.stou("\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00a4\u00c3\u00ba\u00e1\u00c5\u00e9\u00c7"),5);
         }
         
         
          String[] paymentsInfo = new String[3];
          paymentsInfo[0]=payPeriod1;
          paymentsInfo[1]=payPeriod2;
          paymentsInfo[2]=premium.get("premium");

          return new Result(paymentsInfo, 0);

	}catch(Exception e){
	 e.printStackTrace();
	 return new Result(e, -2);
	}
}
/**
 * Receives a yyyymm period, although the parameter is named payDate. Maturity is effective year
 * plus payYear(insuredAge), at the month before the effective month, so January wraps to month 12
 * of the prior year. True only when that string sorts strictly before the period.
 */
private boolean periodOfMature(String payDate){
	String effectiveDate = master.get("effectiveDate");
	int effYear=M.ctoi(effectiveDate.substring(0,4));
	int effMonth=M.ctoi(effectiveDate.substring(4,6));
	int maturePeriod = effYear+M.ctoi(tplan.payYear(master.get("insuredAge")));

	if (--effMonth ==0){
		effMonth=12;
		--maturePeriod;
	}

	String matured = new String(M.itoc(maturePeriod)+M.setlen(M.itoc(effMonth),2));

   if(M.cmps(matured,payDate)<0)
     return true;
   else
     return false;

}
/**
 * Month part used when a KB year moves the pay period: mode '0' gives "12", '1' "01", '2' "02",
 * '4' "04", and any other mode "01".
 */
private String getLastPay(String mode){
	
	String lastPay="01";
	switch(mode.charAt(0)){
					
     case '0' : {
     								lastPay = "12";
                   break;
                 }
     case '1' : {
     								lastPay = "01";
                  break;
                }
     case '2' : {
                	lastPay = "02";   
                  break;
                }
     case '4' : {
     					lastPay = "04";   
               break;
             	}
   }
   
   return lastPay;
}
/**
 * Positions on the first rider key at or after policyNo plus the fixed suffix and inspects only
 * that record. The result is true when it belongs to this policy, its riderType starts with the
 * same suffix, and riderStatus is 'B'.
 */
private boolean checkKB(String policyNo) throws Exception {

		Mrecord rider = CFile.opens("rider@mstpolicy");

		if(rider.equalGreat(policyNo + M.stou("\u00a4\u00ba"))){
			if(policyNo.compareTo(rider.get("policyNo"))==0 &&
				 M.stou("\u00a4\u00ba").compareTo((rider.get("riderType")).substring(0, 2))==0 &&
				 rider.get("riderStatus").charAt(0)=='B'){
				 return true;
			}else{
				return false;
			}
		}else
			return false;	
}


/**
 * Entry 0 is a fixed label; each further entry is the 3-character code at 15+(i-1)*18. A string of
 * length 51 gives extra 36, three entries, and codes at 15 and 33.
 */
private String[] splitRider(String rider) {
		int aRider;
		if (rider.trim().length() < 15) {
			String[] S = new String[1];
			S[0] = M.stou("\u00aa\u00c7");
			return S;
		} else {

			int extra = rider.length();
			extra -= 15;
			aRider = 1 + extra / (3 + 15);
			String[] S = new String[aRider];

			S[0] = M.stou("\u00aa\u00c7");
			for (int i = 1; i < aRider; i++)
				S[i] = rider.substring(15 + (i - 1) * 18, 15 + (i - 1) * 18 + 3);
			return S;
		}
}

/**
 * Entry 0 is the first 15 characters, then one entry per 18-character chunk; length 51 yields
 * slices 0-15, 15-33 and 33-51. Inputs shorter than 15 characters fail at the first substring.
 */
private String[] splitRiderPremium(String riderPremium) {
  int aRider;

		int extra = riderPremium.length();
		extra -= 15;
		aRider  = 1+ extra / (3+15) ;
		String[] S = new String[aRider] ;

		S[0] = riderPremium.substring(0,15) ;
		for(int i=1; i<aRider; i++)
		 S[i] = riderPremium.substring(15+(i-1)*18 , 15+(i-1)*18+18) ;
		return S ;
}

    

}
