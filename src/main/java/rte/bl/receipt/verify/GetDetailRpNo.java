/*
 * Looks up a receipt reference in orctrl and builds a sixteen-element String array describing the
 * linked policy for premium payment. execute takes {REC_NO, SALESID} and calls getDetailRpNo. That
 * method checks the orctrl status, then reads the policy from ordmast, then fills the fields from
 * the plan spec, the insured's name record and getSalesName. Status 0 is returned on any normal
 * finish, and the validation outcome travels in element [14]. When the reference is missing or
 * already processed, every other element keeps its initial default.
 */
package rte.bl.receipt.verify;

import insure.Insure;
import insure.PlanSpec;
import insure.TLPlan;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.prename.Prename;
import utility.service.ServiceException;
import utility.support.DateInfo;
import utility.support.StatusInfo;

public class GetDetailRpNo implements Task {

	/**
	 *  
	 *  OUT: String[] of
	 * 		[0]=personID
	 *      [1]=policyNo
	 *      [2]=Plan name (plan code)
	 *      [3]=Start date
	 *      [4]=Endowment
	 *      [5]=Life insured
	 *      [6]=Pay year
	 * 		[7]=Sum 
	 *      [8]=Payment period
	 *      [9]=Mode
	 *      [10]=First due date
	 *      [11]=Base premium
	 *      [12]=supp. premium
	 *      [13]=Total premium
	 * 	    [14]=errorcode "00"
	 *      [15]=Sales name
	 */
	/*************************************************************************/

	public Result execute( Object anyValue ) {
		String[] param = null;

		try {
			param=(String[])anyValue;

			String REC_NO   =param[0];
			String SALESID  =param[1];

			// Status 0 does not mean the reference is payable. Callers must check errorCode at
			// index 14 of the value.
			return new Result(getDetailRpNo(REC_NO,SALESID),0);
		}
		catch( ServiceException x) {
			System.out.println("Error ServiceException GetDetailRpNo : "+x.getMessage());
			x.printStackTrace(System.out);
			return new Result(x.getMessage(),2);
		}
		catch( Exception x) {
			System.out.println("GetDetailRpNo.execute() error = "+x.getMessage());
			x.printStackTrace(System.out);
			return  new Result("GetDetailRpNo.execute() error = "+x.getMessage(),-1);                                                
		}
	}
	/*************************************************************************/
	private String[] getDetailRpNo(String REC_NO, String SALESID)  throws Exception 
	{
		Mrecord orctrl       = Masic.opens("orctrl@receipt");
		Mrecord person      = Masic.opens("person@sales");
		Mrecord ordmast        = Masic.opens("ordmast@mstpolicy");
		Mrecord name    = Masic.opens("name@mstperson");

		// These initial values reach the caller unchanged unless the policy branch below
		// overwrites them.
		String errorCode = "00";
		String personID = M.clears('0',8);
		String policyNo = M.clears('0',8);
		String planCode = "";
		String startDate = M.clears('0',8);
		String endowment = "00";
		String lifeInsured = " ";
		String age = "00";
		String sum = "0";
		String mode = "";
		String modeStatus = "0";
		String firstDueDate = M.clears('0',8);
		String basePremium = "0";
		String suppPremium = "0";
		String premium = "0";

		String sysDate = DateInfo.sysDate();
		String date = "";
		String salesName = "";

		TLPlan plan;
		// Checks run in this order: no record gives "05", status C/R/Z gives "03", and status
		// P/B/E/X gives "04". The policy is read only when none of these apply.
		if (!orctrl.equal(REC_NO))
		{
        	errorCode  = "05";  /* หมายเลขอ้างอิงไม่ถูกต้อง */
		}
		else if (orctrl.get("currentStatus").equals("C")||
                 orctrl.get("currentStatus").equals("R")||
                 orctrl.get("currentStatus").equals("Z"))
			errorCode  = "03"; /* เลขที่อ้างอิงเคยตัดเงินเรียบร้อยแล้ว */

		else if (orctrl.get("currentStatus").equals("P")||
                 orctrl.get("currentStatus").equals("B")||
                 orctrl.get("currentStatus").equals("E")||
                 orctrl.get("currentStatus").equals("X"))
                 errorCode  = "04"; /* เลขที่อ้างอิงได้รับการพิมพ์ใบเสร็จไปแล้ว */
		else
		{
			// The policy number stored in orctrl is the key into ordmast, and a miss gives "06".
			if (ordmast.equal(orctrl.get("policyNo")))
			{
				// The checks below are not chained with else, so a later failing check overwrites
				// an earlier code, with "07" taking precedence over "09" and "09" over "08".
				// Details are still filled in when a check fails.
				if (M.cmps(orctrl.get("payPeriod"), ordmast.get("payPeriod")) <=0)
					errorCode = "08";  /* กรมธรรม์ได้ชำระเบี้ยปีนี้แล้ว     */

				if(!orctrl.get("mode").equals(ordmast.get("mode")))
					errorCode = "09";  /* ระบบไม่อนุญาตให้ชำระเบี้ยด้วยวิธีนี้ */

				if (!ordmast.get("policyStatus1").equals("I")&&!ordmast.get("policyStatus1").equals("J"))
					errorCode="07"; /* ระบบไม่อนุญาตให้ชำระเบี้ย เพราะสถานะกรมธรรม์ผิดปกติ */

				/* status 'J' may be paid only within 90 days after the due date */
				if (ordmast.get("policyStatus1").equals("J"))
				{
					date = M.nextdate(ordmast.get("dueDate"), 90);
					System.out.println("sysDate = "+sysDate+", date = "+date);
					if (M.cmps(sysDate, date)>0)
                       	errorCode="07";
				}


				// personID keeps its default when the policy's salesID has no person record.
				if (person.equal(ordmast.get("salesID")))
				{
					personID = person.get("personID");   /* personID */
				}
				
				policyNo = orctrl.get("policyNo");
				planCode = ordmast.get("planCode");
				startDate = ordmast.get("effectiveDate");
			
				plan = PlanSpec.getPlan(ordmast.get("planCode"));
				// This overwrites planCode with the plan name followed by the code in parentheses,
				// so name "X" and code "AB" give "X(AB)".
				planCode = plan.name()+"("+ordmast.get("planCode")+")"; 
				endowment = plan.pEndowmentYear();
				age = plan.payYear(ordmast.get("insuredAge")); 
				
				// An endowmentType starting with '0' gets a leading space. Any other first
				// character gets the extra prefix text, and both share the same suffix. An empty
				// endowmentType throws, giving status -1.
				if(plan.endowmentType().charAt(0) == '0')
					endowment =" "+endowment + M.stou(" ปี");
				else
				{
					endowment = M.stou("ถึงอายุ ") + endowment + M.stou(" ปี");
			    }
							
				// lifeInsured stays a single space when no name record matches nameID.
				if (name.equal(ordmast.get("nameID")))
					lifeInsured = Prename.getAbb(name.get("preName")) + name.get("firstName") + " " + name.get("lastName");
					
				sum = ordmast.get("sum");
				// The "mode" output at index [8] holds orctrl's payPeriod, while index [9] holds
				// the status derived from orctrl's mode. Both feed into the due-date calculation.
				mode = orctrl.get("payPeriod");
				modeStatus =StatusInfo.modeStatus(orctrl.get("mode")); /*เลือก mode ที่จะ pay */
					
				firstDueDate = Insure.dueDate(orctrl.get("mode"),startDate,mode);
				basePremium = ordmast.get("lifePremium"); /* base premium*/
				suppPremium = M.subnum(orctrl.get("premium"),basePremium,0);
				premium = orctrl.get("premium"); /*premium */
				// The sales name uses the policy's salesID from ordmast, not the SALESID argument.
				salesName = getSalesName(ordmast.get("salesID"));

			} 
			else 
			{
				errorCode  = "06"; /*ไม่พบหมายเลขกรมธรรม์ต้นทาง*/
			}
		}
		System.out.println("policyNo = "+policyNo+", errorCode = "+errorCode+", planCode = "+planCode+", salesName = "+salesName);
		 // Element positions must match the layout documented above execute, because callers read
		 // the array by index.
		 return new String[] {personID,policyNo,planCode,startDate,endowment,lifeInsured,age,sum,mode,modeStatus,firstDueDate,basePremium,suppPremium,premium,errorCode,salesName};
	}


	/**
	 * Returns "" when either the person or the name lookup fails. It reads name@sales, not the
	 * name@mstperson file used for the insured.
	 */
	private String getSalesName(String salesID)
	{
		String salesName;
		Mrecord person, name;

		salesName = "";
		person = Masic.opens("person@sales");
		name   = Masic.opens("name@sales");
		if (!person.equal(salesID)) return ("");

		if (!name.equal(person.get("nameID"))) return ("");
		salesName = Prename.getAbb(name.get("preName"))+ name.get("firstName")+" "+name.get("lastName");
		return salesName;
	}


	/**
	 * Needs two command-line arguments, the reference number and the sales ID.
	 */
	public static void main(String argc[]) {
		new GetDetailRpNo().execute(new String[] {argc[0],argc[1]});
	}
}
