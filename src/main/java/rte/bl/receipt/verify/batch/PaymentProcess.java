/*
 * Turns a temporary receipt number into a saved unit-linked new-case payment. submitProcess gets
 * the policy and order numbers from NBSubmitPayment and loads the policy master to total the sums
 * insured. It builds payment rows by pay-by code and commission rows for each pay period from
 * receipt data, then saves them together through ULipInputSubmit. The new submit number is written
 * back through RteUpdateOrderNo and a second NBSubmitPayment call. Refused input clears confirm
 * and returns without throwing, so callers must check getConfirmPayment.
 */
package rte.bl.receipt.verify.batch;

import branch.bucket.Password;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;
import insure.RiderType;
import insure.TLPlan;

import java.util.ArrayList;
import java.util.Vector;

import layout.unitlink.master.SubUnitlink;
import layout.unitlink.master.UnitLink;
import layout.unitlink.master.UnitLinkMaster;
import layout.unitlink.receipt.UlipReceipt;
import layout.unitlink.receipt.Uliprprider;
import layout.unitlink.service.SMUlipPayment;
import layout.unitlink.submit.UlipRpCommission;

import manit.M;
import manit.rte.Result;

import unitlink.submit.ULipChequeProcess;
import unitlink.submit.ULipCreditProcess;

import utility.cfile.LogFile;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;
import utility.unitlink.submit.ULipInputSubmit;
import utility.unitlink.submit.ULipPayment;

public class PaymentProcess
{
	String tempRpNo;
	String payBy;
	String amount;

	/**
	 * Set by submitProcess: policyNo comes from the first NBSubmitPayment reply, submitNo from the
	 * save, and sum is the RPP sum plus every sub unit-link sum.
	 */
	String submitNo;
	String policyNo;
	String planCode;
	String insureAge;
	String totalPaid;
	String sum;

	/**
	 * Cleared only by the early returns in submitProcess, all of which come before the save.
	 */
	boolean confirm = true;
	ArrayList<SMUlipPayment> list;
	
	/**
	 * Passes useAmount "0" and an empty branch, so the branch falls back to the policy's own.
	 */
	public PaymentProcess(String tempRpNo,String payBy,String amount,String ref) throws Exception
	{
		submitProcess(tempRpNo,payBy,amount,ref,"0","");
	}
	
	public PaymentProcess(String tempRpNo,String payBy,String amount,String ref,String useAmount) throws Exception
	{
		submitProcess(tempRpNo,payBy,amount,ref,useAmount,"");
	}

	public PaymentProcess(String tempRpNo,String payBy,String amount,String ref,String useAmount,String branch) throws Exception
	{
		submitProcess(tempRpNo,payBy,amount,ref,useAmount,branch);
	}
	
	/**
	 * Does all the work inside the constructors. A non-zero status from NBSubmitPayment,
	 * RteGetMasterData or RteUpdateOrderNo throws. An unknown pay-by code, an empty cheque or
	 * credit list, or a failed receipt lookup sets confirm false and stops before anything is
	 * saved.
	 */
	public void submitProcess(String tempRpNo,String payBy,String amount,String ref,String useAmount,String branch) throws Exception
	{
		this.tempRpNo = tempRpNo;
		this.payBy = payBy;
		this.amount = amount;
		Result res;
		// Called with only the receipt number, the service must return a String array holding the
		// policy number and then the order number.
		res = PublicRte.getResult("blunitlink","rte.bl.unitlink.newcase.NBSubmitPayment",tempRpNo);
		if(res.status() != 0)
			throw new Exception("error NBSubmitPayment : "+(String)res.value());
		String policyNo[] = (String [])res.value();
		this.policyNo = policyNo[0];
		String orderNo= policyNo[1];
		System.out.println("policyNo="+this.policyNo+"   orderNo="+orderNo);

		res = PublicRte.getClientResult("blunitlink","rte.bl.unitlink.master.RteGetMasterData",this.policyNo);
		if(res.status() !=0)
			throw new Exception("error : RteGetMasterData "+res.value().toString());
		UnitLinkMaster master = (UnitLinkMaster)res.value();
		//-------------------------------------------------------
		// get data for save ULipPayment , and save
		//-------------------------------------------------------
		UnitLink uu = master.getUnitLink();
		ArrayList subu = master.getSubUnitlink();

		String insId     = uu.getSalesID();
		String insBranch = uu.getBranch();
		// A blank branch argument falls back to the insured's branch; a null branch would throw
		// here.
		if(branch.trim().length() == 0) 
			branch = insBranch;
		this.planCode    = uu.getPlanCode();
		this.insureAge   = uu.getInsuredAge();
		this.sum	 	 = uu.getRppSum();
		for(SubUnitlink u: (ArrayList<SubUnitlink>)subu)
		{
			System.out.println("sub unitlink : " + u.getPolicyNo() + " " + u.getPremiumType() + " " + u.getSum());
			this.sum = M.addnum(this.sum , u.getSum());
		}
		System.out.println("SUM (rpp+rsp): " + this.sum);
		System.out.println("Password.getBranch()="+Password.getBranch());
		System.out.println("Password.getUserID()="+Password.getUserID());
		System.out.println("Password.getUserName()="+Password.getUserName());
		System.out.println("salesID="+insId);
		System.out.println("branch="+insBranch+"    "+branch);
		System.out.println("time="+DateInfo.sysTime(0));

		// Fixed fallback values replace a null user ID or name, so the submit header never gets
		// null for them.
		String ubid   = Password.getUserID();
		String uuname = Password.getUserName();
		if(ubid==null)
			ubid = "9003285";
		if(uuname==null)
			uuname = M.stou("สมหญิง  ตัวอย่าง");
		ULipInputSubmit ulipInput = new ULipInputSubmit("B",insBranch,insId,"1",payBy,"0",
		 											 this.policyNo,DateInfo.sysDate(),DateInfo.sysDate(),
													 DateInfo.sysTime(0),ubid,
													 uuname,branch,"","","");
		ULipPayment up = new ULipPayment(this.policyNo,payBy,amount);
		
		
		this.list = new ArrayList<SMUlipPayment>();
		
		// The first character of payBy picks the source of payment rows: '1' cash, '4' the cheque
		// helper, '7' the credit helper. An empty payBy throws StringIndexOutOfBoundsException,
		// and only the cash path skips the empty-list check.
		if(payBy.charAt(0)=='1')
		{
			up = new ULipPayment(this.policyNo,payBy,amount);
			up.setPayByCash(amount);
			this.list = up.getSMPayment();
		}
		else if(payBy.charAt(0)=='4')
		{
			System.out.println("call ULipChequeProcess  1");
			ULipChequeProcess cp = new ULipChequeProcess(this.policyNo,4,amount);
			System.out.println("call ULipChequeProcess  2");
			this.list  = cp.getPayment();
			System.out.println("call ULipChequeProcess  3");
			System.out.println("  ---- >> getPayment cheuqe : " + list.size() );
			if(list.size() == 0)
			{
				this.confirm = false;
				return;
			}
				
		}
		else if(payBy.charAt(0)=='7')
		{
			ULipCreditProcess cr = new ULipCreditProcess(this.policyNo,amount);
			this.list = cr.getPayment();
			System.out.println("  ---- >> 1 getPayment credit : " + list.size() );
			// A useAmount above "0" adds one type "1" row carrying it. With useAmount "500" the
			// list holds the credit rows plus one more, so it is never empty.
			if(M.cmps(useAmount,"0") > 0)
			{
				SMUlipPayment mu = SMUlipPayment.newInstance();
				mu.setPolicyNo(this.policyNo);
				mu.setPlanCode(this.planCode);
				mu.setPaymentType("1");
				mu.setUseAmount(useAmount);
				mu.setReference("");
				list.add(mu);
			}
			System.out.println("  ---- >> 2 getPayment credit : " + list.size() );
			if(list.size() == 0)
			{
				this.confirm = false;
				return;
			}
		}
		else
		{
			this.confirm = false;
			return;
		}

		//-------------------------------------------------------
		// get data for save UlipRpCommission , and save
		//-------------------------------------------------------
		int loop;
		Vector vrpno;
		
		String pe;
		ArrayList<UlipReceipt> rpt;
		ArrayList cc;
		vrpno = new Vector();
		ArrayList<ArrayList<UlipRpCommission>> arr = new ArrayList<ArrayList<UlipRpCommission>>();
		// Builds one list of commission rows per pay period, from "0101" while the period compares
		// at or below the policy's pay period, fetching receipt data with "PBE" each time.
		// Single-premium plans stop after the first period; otherwise Insure.nextPayPeriod
		// advances by the policy mode.
		for(pe="0101";M.cmps(pe,uu.getPayPeriod())<=0;)
		{
			System.out.println("period="+pe+"   "+uu.getPayPeriod());
			cc = new ArrayList();
			res = PublicRte.getResult("blunitlink","rte.bl.unitlink.receipt.RteGetReceiptData",new String[]{this.policyNo,pe,"PBE"});
			loop = 0;
			System.out.println("resRpt.status()="+res.status());
			// A failed lookup in any period abandons the run, dropping rows already gathered for
			// earlier periods.
			if(res.status() != 0)
			{
				System.out.println("resRpt.value()="+res.value());
				this.confirm = false;
				return;
			}
			rpt = (ArrayList<UlipReceipt>)res.value();
			System.out.println("UlipReceipt record size ="+rpt.size());
			
			System.out.println("---------------- set UlipRpCommission ----------------");
			for(UlipReceipt u0:rpt)
			{
				System.out.println("loop="+loop++);
				u0.getUliprctrl();
				ArrayList<Uliprprider> uri;
				uri = u0.getUliprprider();
				for(Uliprprider rr:uri)
				{
					System.out.println(policyNo+" rpNo="+rr.getRpNo()+"  period="+rr.getRpNo().substring(8)+
							"  riderType="+rr.getRiderType()+"  premium="+rr.getPremium()+"  extraPremium="+rr.getExtraPremium());
					// Each distinct receipt number is kept once for RteUpdateOrderNo.
					if(!vrpno.contains(rr.getRpNo()))
						vrpno.addElement(rr.getRpNo());
					UlipRpCommission ucomm = UlipRpCommission.newInstance();
					ucomm.setPolicyNo(this.policyNo);
					ucomm.setRpNo(rr.getRpNo());
					// Life riders are stored as "RPP", and extra premium is copied only for riders
					// that are neither life nor "RPP" or "RSP".
					if(RiderType.isLife(rr.getRiderType()))
						ucomm.setRiderType("RPP");
					else
						ucomm.setRiderType(rr.getRiderType());
					ucomm.setPremium(rr.getPremium());
					if(!RiderType.isLife(rr.getRiderType()) && !rr.getRiderType().equals("RPP") && !rr.getRiderType().equals("RSP"))
					{
						System.out.println("setExtraPremium : "+rr.getRiderType()+"  "+rr.getExtraPremium());
						ucomm.setExtraPremium(rr.getExtraPremium());
					}
					// The pay period is the receipt number from index 8 on, so a 12-character
					// number gives its last four characters.
					ucomm.setPayPeriod(rr.getRpNo().substring(8));
					cc.add(ucomm);
				}
				System.out.println("---------------------- ucomm size = "+cc.size());
			}
			arr.add(cc);
			if(PlanType.isSinglePremiumPlan(uu.getPlanCode()))
				break;
			pe = Insure.nextPayPeriod(pe,uu.getMode());
		}
		System.out.println("arr.size()="+arr.size());
		
		//---------------------------------------------
		//      save Payment
		//---------------------------------------------
		System.out.println("--------- call saveSMUlipPayment ---------");
		// Must precede the two service calls below, which both need the submit number returned as
		// element 0.
		submitNo =  ulipInput.saveSMUlipPayment("N",ulipInput.getSubmitHeader(),list,arr)[0];
		System.out.println("--------- submitNo = " + submitNo);

		this.totalPaid = M.addnum(amount,useAmount);
		//--------------------------------------------------
		// update submitNo,vrpno,orderNo to receipt verify
		//--------------------------------------------------			
		Object [] obs = {submitNo,vrpno,orderNo};
		System.out.println("call RteUpdateOrderNo   submitNo="+submitNo+"  vrpno.size()="+vrpno.size()+"  orderNo="+orderNo);
		Result r2 = PublicRte.getResult("blunitlink","rte.bl.unitlink.newcase.RteUpdateOrderNo",obs);
		if(r2.status()!=0)
			throw new Exception("error : RteGetMasterData "+r2.value().toString());

		//--------------------------------------------------
		// change status of quotation data 
		//--------------------------------------------------			
		r2 = PublicRte.getResult("blunitlink","rte.bl.unitlink.newcase.NBSubmitPayment",
						new String[]{tempRpNo,submitNo,ref});
		// The second NBSubmitPayment call passes the receipt number, the new submit number and the
		// caller's ref; its failure throws only after the payment is saved and the order number
		// updated.
		if(r2.status()!=0)
			throw new Exception("error NBSubmitPayment(2) : "+(String)r2.value());
      
	}
	
	String getPolicyNo()
	{
		return this.policyNo;
	}
	
	String getSubmitNo()
	{
		return this.submitNo;
	}
	
	boolean getConfirmPayment()
	{
		return this.confirm;
	}
	
	/**
	 * Returns endowment year, pay year, sum and totalPaid, the years derived from the plan and the
	 * insured age; totalPaid stays null if submitProcess returned early.
	 */
	String[] getDetail()
	{
		TLPlan pl = PlanSpec.getPlan(this.planCode);
		String endYr = pl.endowmentYear(this.insureAge);
		String payYr = pl.payYear(this.insureAge);
		return new String[]{endYr,payYr,this.sum,this.totalPaid};
	}
	
	/**
	 * Expects six arguments in constructor order and names the log file after the first; a missing
	 * argument or any failure is caught and printed.
	 */
	public static void main(String [] args)
	{
		try
		{
			LogFile.setLogFile("payment"+args[0]+".txt");
			
			new PaymentProcess(args[0],args[1],args[2],args[3],args[4],args[5]);
		}
		catch(Exception e)
		{
			System.out.println("PaymentProcess : "+e.getMessage());
		}
	}
}
