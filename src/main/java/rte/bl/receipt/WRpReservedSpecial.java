/*
 * Builds reserved-receipt data for W-type policies by scanning the help-to-reserved index from a
 * given policy number, checking each entry against the whole-life master and related files, then
 * writing a status row to policy_r or a filled record to the month's orpserved file. The month
 * constructor opens every file and runs the scan at once; the no-argument constructor uses month
 * "999999" and leaves scanning to the caller. The cursors, mode and lastedPayPeriod are shared
 * state: whlmast must be positioned and both values set before setDataToRpServed reads them. The
 * nextPayPeriod overloads reuse that builder to return filled records for chosen pay periods.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;
import utility.support.DateInfo;

public class WRpReservedSpecial implements RpReserved {
	
	// all ORP file on whole branch
	Mrecord whlmast;
	Mrecord help;
	Mrecord name;
	Mrecord address;
	Mrecord remark;
	Mrecord telephone; 
	Mrecord served;
	Mrecord policyr;

	MasterReceipt receipt;
	
	String  month;
	int counti = 0;
	String lastedPayPeriod;
	
	TLPlan tplan;
	/**
	 * Static, so one value is shared by every instance; while it is "000" startSearch applies no
	 * branch filter.
	 */
	static String reservedBranch = "000";
	String sysdate = "";
	
	public WRpReservedSpecial(String month,String firstPolicy) throws Exception {
		super();
		this.month = month;
		this.sysdate  = DateInfo.sysDate();
		// openFile must run before startSearch, because every cursor the scan uses is assigned
		// there.
		openFile();
		startSearch(firstPolicy);
	}

	public WRpReservedSpecial() throws Exception {
		super();
		this.sysdate  = DateInfo.sysDate();
		this.month = "999999";
		openFile();
	}
	
	private void openFile() throws Exception {
		help = CFile.opens("helptoreserved@receipt");
		whlmast = CFile.opens("whlmast@mstpolicy");
		orp = CFile.opens("wrctrl@receipt");
		orp.start(1);
		name = CFile.opens("name@mstperson");
		address = CFile.opens("address@mstperson");
		telephone = CFile.opens("telephone@mstperson");
		remark = CFile.opens("remark@mstpolicy");
		policyr = CFile.opens("policy_r@cbranch");
		receipt = new MasterReceipt();
		// The served file name carries the month, so the no-argument constructor opens
		// "orpserved999999@cbranch".
		served = CFile.openbuild("orpserved"+this.month+"@cbranch");
		sperson = CFile.opens("person@sales");
		sstruct = CFile.opens("struct@sales");
		payer = CFile.opens("payer@mstperson");
		employer = CFile.opens("employer@mstperson");
		policynotreqrp = CFile.opens("policynotreqrp@receipt");
		
	} 

	Mrecord sperson;
	Mrecord sstruct;
	/**
	 * True only when the sales person exists and highStrid is exactly 10 characters ending in 'C';
	 * an unknown salesID gives false, so the policy is not skipped for that reason.
	 */
	private boolean isTabianOfBranch(String salesID){
	    if(sperson.equal(salesID)){
			int size = sperson.get("highStrid").length();
	        if (size == 10 && sperson.get("highStrid").charAt(size-1) == 'C') {
			    return true;
	        }
		}
		return false;
	}

	Mrecord payer;
	Mrecord employer;
	Mrecord policynotreqrp;
	Mrecord  orp;
	String mode = "0";
	void startSearch(String firstPolicy)throws Exception {
		// equalGreat positions at the first key not below "W"+firstPolicy, and the loop ends at
		// the first entry whose policyType does not start with 'W'. Every skip path must call
		// help.next() before continue, or the same entry would be read forever.
		boolean found = help.equalGreat("W"+firstPolicy);
		while( found && help.get("policyType").charAt(0) =='W') {
			//	found ที่ whlmast
			if(!whlmast.equal(help.get("policyNo"))) {
				// A help entry with no master record aborts the whole scan rather than being
				// skipped.
				throw new Exception("can not find ind whlmast  "+help.get("policyNo"));
			}
			// ต้องไม่ใช่ตารางอื่น ๆ
			if(whlmast.get("branch").compareTo("000") == 0 ||
			   whlmast.get("branch").compareTo("799") == 0 ||
			   whlmast.get("branch").compareTo("801") == 0 ||
			   whlmast.get("branch").compareTo("802") == 0) {
				found = help.next();
				continue;
			}
			if(whlmast.get("policyNo").compareTo("45023926") == 0) {
				System.out.println("bingo.............1");
			}
			// search เฉพาะสาขาที่ต้องการ
			if(reservedBranch.compareTo("000") != 0 &&  reservedBranch.compareTo(whlmast.get("branch")) != 0) {
				found = help.next();
				continue;
			}
			if(whlmast.get("policyNo").compareTo("45023926") == 0) {
				System.out.println("bingo.............2");
			}
			// ไม่ใช่สมาชิกเทียบ
			if(isTabianOfBranch(whlmast.get("salesID"))) {
				found = help.next();
			
				continue;
			}
			if(whlmast.get("policyNo").compareTo("45023926") == 0) {
				System.out.println("bingo.............3");
			}
			// ไม่เก็บเบี้ย
			if(policynotreqrp.equalGreat(whlmast.get("policyNo")+"U") &&
			    (whlmast.get("policyNo")+"U").compareTo(policynotreqrp.get("policyNo")+policynotreqrp.get("used")) == 0) {
			    lastedPayPeriod = help.get("payPeriod");
			    // The policy_r key is branch+month+"W"+policyNo+payPeriod; the equal check keeps a
			    // rerun from inserting the same row twice.
			    if(!policyr.equal(whlmast.get("branch")+this.month+"W"+whlmast.get("policyNo")+this.lastedPayPeriod)) {
					policyr.set("ownerBranch",whlmast.get("branch"));
					policyr.set("month",month);
					policyr.set("policyNo",whlmast.get("policyNo"));
					policyr.set("policyType","W");
					policyr.set("payPeriod",this.lastedPayPeriod);
					policyr.set("effectiveDate",whlmast.get("effectiveDate"));
					policyr.set("status","G");
					policyr.insert();
			    }
			    found = help.next();
				continue;
			}
			lastedPayPeriod = help.get("payPeriod");
			this.mode = whlmast.get("mode");
			// The conditions short-circuit, so checkReceipt and the maturity check run only for
			// policies whose status and plan pass checkStatus.
			if(     checkStatus(whlmast.get("policyStatus1"),whlmast.get("policyStatus2"),whlmast.get("remark")) &&
					checkReceipt(whlmast.get("policyNo"),lastedPayPeriod,mode,whlmast.get("effectiveDate")) &&
					!periodOfMature(lastedPayPeriod) ) {
									
				tplan = PlanSpec.getPlan(whlmast.get("planCode"));
				System.out.println("policy no ==================" + whlmast.get("policyNo"));
				// Remark 'R' is recorded as status "R" and invalid 'Y' as status "I"; only
				// policies matching neither reach orpserved.
				if(whlmast.get("remark").charAt(0) == 'R'){
						if(!policyr.equal(whlmast.get("branch")+this.month+"W"+whlmast.get("policyNo")+lastedPayPeriod)) {
							// เก็บ
							policyr.set("ownerBranch",whlmast.get("branch"));
							policyr.set("month",month);
							policyr.set("policyNo",whlmast.get("policyNo"));
							policyr.set("policyType","W");
							policyr.set("payPeriod",this.lastedPayPeriod);
							policyr.set("effectiveDate",whlmast.get("effectiveDate"));
							policyr.set("status","R");
							policyr.insert();
						}
				} else if(whlmast.get("invalid").charAt(0) == 'Y') {
						if(!policyr.equal(whlmast.get("branch")+this.month+"W"+whlmast.get("policyNo")+lastedPayPeriod)) {
							// เก็บ
							policyr.set("ownerBranch",whlmast.get("branch"));
							policyr.set("month",month);
							policyr.set("policyNo",whlmast.get("policyNo"));
							policyr.set("policyType","W");
							policyr.set("payPeriod",this.lastedPayPeriod);
							policyr.set("effectiveDate",whlmast.get("effectiveDate"));
							policyr.set("status","I");
							policyr.insert();
						}
				} else {
					setDataToRpServed();
					// An insert failing with error code 27 is passed over and the scan goes on;
					// any other failure aborts it.
					if(!served.insert() && served.lastError() != 27) {
						throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 orpserved ")+whlmast.get("policyNo")+" iserror ="+M.itoc(served.lastError()));
					}
				}
			}	
			found = help.next();
		}
	} 
	
	/**
	 * Also reassigns tplan. Only a period whose third and fourth characters are "01" can qualify;
	 * it counts when its first two characters compare greater, as strings, than the plan's payYear
	 * for the insured age, e.g. "2101" against "20" gives true, "2001" gives false.
	 */
	private boolean periodOfMature( String cperiod) {
		tplan = PlanSpec.getPlan(whlmast.get("planCode"));
		if(cperiod.substring(2,4).compareTo("01") != 0)
			return false;
		
		if( cperiod.substring(0,2).compareTo(tplan.payYear(whlmast.get("insuredAge")) ) > 0)
			return true;
		return false;
	} 
	
	
	 void setDataToRpServed() {
		System.out.println("policy no to reserved ===============" + whlmast.get("policyNo"));
		served.set('0');
	 	// Computed before the fields are filled; on a maturity period the method returns before
	 	// premium is set.
	 	boolean periodOfMature = periodOfMature(this.lastedPayPeriod);
		served.set("branch",whlmast.get("branch"));     
		served.set("rpFlag","0");
		served.set("agent",getDepNo(whlmast.get("salesID")));
		served.set("typeOfPolicy","W");
		served.set("policyNo",whlmast.get("policyNo"));
		served.set("planCode",whlmast.get("planCode"));
		served.set("extraPrem","00000000");
		served.set("expandSpVipRp"," ");
		served.set("effectiveDate",whlmast.get("effectiveDate"));
		served.set("payPeriod",this.lastedPayPeriod);
		// Both dates use this.mode, so each caller sets mode before building the record.
		served.set("dueDate",Insure.dueDate(this.mode,whlmast.get("effectiveDate"),this.lastedPayPeriod));
		served.set("nextDueDate",Insure.nextDueDate(this.mode,whlmast.get("effectiveDate"),this.lastedPayPeriod));
		served.set("healthMsg"," ");
		served.set("hpmChange"," ");
		served.set("unitCode",getUnitCode(whlmast.get("salesID"),whlmast.get("branch")));
		// Gives endowmentYear and payYear for the insured age separated by "/", followed by a
		// fixed converted suffix.
		served.set("payment",""+tplan.endowmentYear(whlmast.get("insuredAge"))+"/"+tplan.payYear(whlmast.get("insuredAge"))
			+M.stou(" »Õ"));
		served.set("mode",getModeToPrint(this.mode));
		served.set("flagNoCredit","0");
		served.set("hiv_lapse_flag",getHivFlag());
		served.set("sum",whlmast.get("sum"));
	
		served.set("name",getName(whlmast.get("nameID")));
			
		String[] address = getAddress(whlmast.get("contactAddressID"));
		served.set("address1",address[0]);
		served.set("address2",address[1]);
		// The phone is trimmed and cut to at most 20 characters to fit the field.
		if( address[2].trim().length() <= 20 ) {
			served.set("phone",address[2].trim());
		} else {
			served.set("phone",address[2].trim().substring(0,20));
		}
		served.set("payer",getPayer(whlmast.get("policyNo")));
		if( periodOfMature) // งวดนี้เป็นงวดจบ
			return;
		served.set("premium",whlmast.get("lifePremium"));
	}
	 
	private String getName(String nameID) {
		if( name.equal(nameID) ) {
			return Prename.getAbb(name.get("preName"))+name.get("firstName")+" "+name.get("lastName");
		}
		return "";
	}

	private String[] getAddress(String addressID) {
		// Each slot defaults to a single space, which is returned unchanged when the address is
		// not found.
		String[] result  = {" "," "," "};
		boolean found;
		int i;
		if( address.equal(addressID) ) {
			String[] line = AddressFnc.format2LineAddress(false,address.get("address"),
									address.get("tumbon"),address.get("zipCode"));
			result[0] = line[0];
			result[1] = line[1];
			// ตวจสอบเบอร์ติดต่อ ที่อยู่ส่ง
			i    = 0;
			// Type "M" phones are read from sequence "1" on, and the loop keeps the last matching
			// number; type "H" rows are read the same way only when no "M" row matched.
			found = telephone.equal(addressID+"M"+"1");
			while(found && (addressID+"M").compareTo(telephone.get("addressID")+telephone.get("phoneType"))==0) {
				result[2]      = telephone.get("phoneNo");
				i                = 1;
				found      = telephone.next();
			}
			if( i == 0) {
				found = telephone.equal(addressID+"H"+"1");
				while(found && (addressID+"H").compareTo(telephone.get("addressID")+telephone.get("phoneType"))==0) {
				    result[2]      = telephone.get("phoneNo");
					found      = telephone.next();
				}
			}
		}
		return result;
	}

	private String getPayer(String policyNo) {
		// The payer name is used only when relation is found within "13", e.g. "1" or "3";
		// otherwise the employer name, otherwise a single space.
		if(payer.equal(policyNo) && "13".indexOf(payer.get("relation")) >= 0) // ผู้จ่าย
			return payer.get("payerName");
		else if(employer.equal(policyNo))
			return employer.get("employerName");
		return " ";
	}
	
	/**
	 * Flags combine as "H" for hivFlag only, "X" for lapseFlag only, "M" for both and " " for
	 * neither.
	 */
	private String getHivFlag() {
		String result = " ";
		if(whlmast.get("hivFlag").equals("Y"))
			result = "H";
		if(whlmast.get("lapseFlag").equals("Y"))	
			if(result.charAt(0) == 'H')
				result = "M";
			else
				result = "X";
		return result;
	}
	
	private String getDepNo( String salesID) {
		if(sperson.equal(salesID)) {
			return sperson.get("depositNo");
		}
		// An unknown sales person gives "00000".
		return "00000";
	}
	
	private String getUnitCode(String salesID,String branch) {
		String personID = "00000000";
		String depositNo = "00000";
		
		if(sperson.equal(salesID)){
		    if(sperson.get("highStrid").charAt(0)=='A' && sstruct.equal(sperson.get("highStrid"))){	
			    sstruct.get("parentStrid").substring(1,9);
	        }
	        personID  = sperson.get("personID");
		    depositNo = sperson.get("depositNo");
		}
		
		// Formats as branch[ddd-dddd-rest]depositNo, e.g. personID "12345678" gives
		// "[123-4567-8]"; with no sales person the defaults give "[000-0000-0]00000" after the
		// branch.
		return branch+"["+
			personID.substring(0,3)+"-"+
			personID.substring(3,7)+"-"+
			personID.substring(7)+"]"+
			depositNo;
	}
	
	private String getLastPay(String mode) {
		switch(mode.charAt(0)) {
			case '1': return "01";
			case '2': return "02";
			case '4': return "04";
			case '0': return "12";
			default  : return "01";
		}
	}
	/**
	 * Maps the mode character to a count, e.g. '1' to "12", '4' to "3" and '0' to "1"; any other
	 * mode prints as a space.
	 */
	private String getModeToPrint(String mode) {
		switch(mode.charAt(0)) {
		    case '1' : return "12";
			case '2' : return "6";
			case '4' : return "3";
			case '0' : return "1";
		}
		return " ";
	}
	
	// check reserved receipt in wrctrl
	private boolean  checkReceipt(String policyno,String period,String mode,String effectiveDate) {
		// Delegates to MasterReceipt.haveReservedRp using the wrctrl cursor opened in openFile.
		if(receipt.haveReservedRp( orp,policyno,period) )
			 return true;
		return false;
	}
	
	private boolean checkLapse(String expiryDate) {
		if(whlmast.get("policyNo").compareTo("45023926") == 0)
		   	System.out.println("sysdate==========>"+this.sysdate+"  "+expiryDate);
			
		// Dates are compared as strings, so an expiry on or after sysdate counts as in force;
		// otherwise more than 120 days past expiry, as counted by DateInfo.calDay, gives false.
		if(expiryDate.compareTo(this.sysdate) >= 0)
			return true;
		else {
            byte[] dd = new byte[3];
            byte[] mm = new byte[3];
			
            int diff = DateInfo.calDay(expiryDate,this.sysdate,dd,mm);
		    if(whlmast.get("policyNo").compareTo("45023926") == 0)
		    	System.out.println("diff================>"+diff);
		    if(diff > 120)
		    	return false;
		    else
		    	return true;
		}
	}

	// not use 
	private boolean checkDueDate(String effectiveDate,String mode,String lastPayDate) {
		if(!mode.equals(whlmast.get("mode"))){
			lastPayDate = lastPayDate.substring(0,2)+"01";
		}
		// Also overwrites lastedPayPeriod with the next period as a side effect.
		String nextPay = Insure.nextPayPeriod(lastPayDate,mode);
		this.lastedPayPeriod = nextPay;
		String dueDate = Insure.dueDate(mode,effectiveDate,nextPay);
		if(M.cmps(month,dueDate.substring(0,6)) >= 0) {
			return true;
		}
		return false;
	}
	
	private boolean checkStatus(String status1,String status2,String status3) {
		
		// status1 must be one of A, B, I, L or F; the remark must not be J or O and status2 must
		// not be D or X, all tested with indexOf.
		if("ABILF".indexOf(status1) < 0)
			return false;
		if( "JO".indexOf(status3) >= 0)
			return false;
		if("DX".indexOf(status2) >= 0)
			return false;
		if(!policyPlan(whlmast.get("planCode")))
			return false;;
		return true;
	}
	
	private boolean policyPlan(String planCode) {
		// Plans "48" and "49" and any plan starting with 'Z' are excluded.
		if(planCode.equals("48") || planCode.equals("49") || planCode.charAt(0)=='Z')
			return false;
		return true;
	}
	
 	/**
 	 * Builds from whichever policy whlmast is positioned on and returns a copy, since served is
 	 * refilled on every call.
 	 */
 	public Record getPayPeriod(String policyNo,String payPeriod) throws Exception {
 		this.lastedPayPeriod = payPeriod;
 		setDataToRpServed();
 		return served.copy();
 	}
 	public String getRider() { return ""; }

	public Vector nextPayPeriod(String policyNo,String payPeriod,String modeChange,String premium,
		String rider,String commis,String extraRate,Vector vextraFactor) throws Exception {
		return nextPayPeriod(policyNo,payPeriod,modeChange,premium,rider,commis,extraRate,vextraFactor,"N");
	}

	public Vector nextPayPeriod(String policyNo,String payPeriod,String modeChange, String effectiveDate,
			String premium,
			String rider,String sum,Vector vextraFactor,
			String noneReceiptFlag) throws Exception {

		Vector vx = new Vector();
		// The master fields are changed only in the current record, with no update call here, so
		// the built record uses the given mode, date, premium and sum.
		whlmast.equal(policyNo);
		
 		whlmast.set("mode",modeChange);
 		whlmast.set("effectiveDate",effectiveDate);
 		whlmast.set("lifePremium",premium);
 		whlmast.set("sum",sum);
		
		this.mode = modeChange;
 		
 		vx.addElement(getPayPeriod(policyNo,payPeriod));
		// return vector
		return vx;
 	}

	public Vector nextPayPeriod(String policyNo,String payPeriod,String noOfReceipt) throws Exception {
		return nextPayPeriod(policyNo,payPeriod,noOfReceipt,false);
	}
    public Vector nextPayPeriod(String policyNo,String payPeriod,String noOfReceipt,boolean nextPayPeriod) throws Exception {
        Vector vx = new Vector();
    	// A zero count returns an empty Vector before whlmast is touched.
    	if( M.ctoi(noOfReceipt) == 0 )
    		return vx;
    	whlmast.equal(policyNo);
        mode = whlmast.get("mode");
        System.out.println("noOfReceipt..................................................."+noOfReceipt);
    	for(int i=0; i < M.ctoi(noOfReceipt); i++) {
    		System.out.println("before ............set .............to ................rpserved");
    		// With the flag true the first receipt uses payPeriod as given; otherwise each pass
    		// advances first, so a count of "2" yields the two periods after payPeriod.
    		if(!nextPayPeriod || i > 0)
    			payPeriod = Insure.nextPayPeriod(payPeriod, mode);
    		vx.addElement(getPayPeriod(policyNo,payPeriod));
    		System.out.println("after ............set .............to ................rpserved");
    	}
    	// return vector
    	return vx;
    }

     static public void main(String[] argv) throws Exception {
		   // Scans from the policy number in argv[0] using the "999999" month file.
		   new WRpReservedSpecial().startSearch(argv[0]);
	}
}
