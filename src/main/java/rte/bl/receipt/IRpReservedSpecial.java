package rte.bl.receipt;

import insure.PlanSpec;
import insure.PlanType;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;
import utility.receipt.Receipt;
import utility.support.DateInfo;

public class IRpReservedSpecial implements RpReserved 
{
	Mrecord indmast;
	Mrecord help;
	Mrecord irp;
	Mrecord name;
	Mrecord policynotreqrp;
	Mrecord address;
	Mrecord telephone;
	Mrecord remark;
	Mrecord served;
	Mrecord policyr;
	MasterReceipt receipt;
	String month;
	Mrecord sperson;
	Mrecord sstruct;
	Mrecord payer;
	Mrecord employer;
	Mrecord irprider;
	Mrecord indrider;
	int counti = 0; // test
	String sysdate = "";
	// for reserved receipt by branch 
	static String reservedBranch = "000";


	public IRpReservedSpecial(String month,String policyNo) throws Exception 
	{
		this.month = month;
		sysdate = DateInfo.sysDate();
		openFile();
		deleteFromBranchRpRider();
		startSearch(policyNo);
	}
	public IRpReservedSpecial() throws Exception 
	{
		sysdate = DateInfo.sysDate();
		month = "999999";
		openFile();
	}
	private void openFile() throws Exception 
	{
		indmast = CFile.opens("indmast@mstpolicy");
		help = CFile.opens("helptoreserved@receipt");
		irp = CFile.opens ("irctrl@receipt");
		irp.start(1);
		name = CFile.opens ("name@mstperson");
		address = CFile.opens ("address@mstperson");
		telephone = CFile.opens ("telephone@mstperson");
		remark = CFile.opens ("remark@mstpolicy");
		policyr = CFile.opens("policy_r@cbranch");
		receipt = new MasterReceipt();

		served = CFile.openbuild("irpserved"+month+"@cbranch");


		policynotreqrp = CFile.opens("policynotreqrp@receipt");

		sperson = CFile.opens("person@sales");
		sstruct = CFile.opens("struct@sales");

		payer = CFile.opens("payer@mstperson");
		employer = CFile.opens("employer@mstperson");
		irprider = CFile.opens("irprider@cbranch");
		indrider = CFile.opens("indrider@mstpolicy");

	}
	String lastPayPeriod = "";
	int no_rp = 0;
	TLPlan tplan;
	String [] riderText;
	Vector myrprider;
	void startSearch(String policyNo) throws Exception	
	{
		boolean found = help.equalGreat ("I"+policyNo);
		while (found && help.get("policyType").charAt (0) == 'I') 
		{
			if (!indmast.equal (help.get("policyNo"))) 
			{
				throw new Exception ("can not find in indmast "+help.get("policyNo"));
			}
			// get rid of extreme valued branch to reserved
			if ((indmast.get("branch").compareTo ("000")!=0)
				&&	(indmast.get("branch").compareTo ("799")!=0)
				&& (indmast.get("branch").compareTo ("801")!=0)
				&& (indmast.get("branch").compareTo ("802")!=0)
				&& (reservedBranch.compareTo ("000")==0
					|| 	reservedBranch.compareTo (indmast.get("branch"))==0) 
				&& checkStatus (indmast.get("policyStatus1")
						, indmast.get("policyStatus2")
						, indmast.get("remark")) 
				&& !isTabianOfBranch (indmast.get("salesID"))) 
			{
				// check policynotreqrp first..
				
				if (policynotreqrp.equalGreat (indmast.get("policyNo")+"U") 
						&& (indmast.get("policyNo")+"U").compareTo (
								policynotreqrp.get("policyNo")
								+policynotreqrp.get("used"))==0) 
				{
					lastPayPeriod = help.get("payPeriod");
					// check for duplication
					if (!policyr.equal ( 
							indmast.get("branch")
							+month
							+"I"
							+indmast.get("policyNo")
							+lastPayPeriod)) 
					{
						policyr.set("ownerBranch",indmast.get("branch"));
						policyr.set("month",month);
						policyr.set("policyNo",indmast.get("policyNo"));
						policyr.set("policyType","I");
						policyr.set("effectiveDate"
								,indmast.get("effectiveDate").substring (0,6)
								+indmast.get("printedReceipt"));
						policyr.set("payPeriod",lastPayPeriod);
						policyr.set("status","G");
						policyr.insert();
					}
				}
				// not policynotreqrp	
				else 
				{
					// Let's get lastPayPeriod
					lastPayPeriod = help.get("payPeriod");
					// and then 
					// check for outstanding policy
					if (checkReceipt (indmast.get("policyNo")
							, lastPayPeriod) )
					{
						no_rp = 1;
						if (no_rp > 0) 
						{
							System.out.println("policyNo ==== " + indmast.get("policyNo")); // test
							if (M.cmps(indmast.get("printedReceipt") , "06") == 0 || M.cmps(indmast.get("printedReceipt") , "12") == 0)
								no_rp = no_rp + M.ctoi(indmast.get("printedReceipt"));
							else
								no_rp++;
							// check policy withdraw or policy is suspended
							if (indmast.get("remark").charAt(0)=='R') 
							{
								// for duplication............
								if (!policyr.equal ( 
										indmast.get ("branch")+month
										+"I"+indmast.get("policyNo")
										+lastPayPeriod)) 
								{
									policyr.set("ownerBranch",indmast.get("branch"));
									policyr.set("month",month);
									policyr.set("policyNo",indmast.get("policyNo"));
									policyr.set("policyType","I");
									policyr.set("payPeriod",lastPayPeriod);
									policyr.set("effectiveDate",indmast.get ("effectiveDate").substring(0,6)+indmast.get("printedReceipt"));
									policyr.set("status","R");
									policyr.insert();
								}
							}
							else 
							{
								// check invalid flag
								if (indmast.get("invalid").charAt(0)!='Y') 
								{
									no_rp--;
									// take this planCode
									tplan = PlanSpec.getPlan(indmast.get("planCode"));

									// loop for reserved receipt
									while (no_rp>0) 
									{
										// stop once the pay period passes maturity
										if (periodOfMature (lastPayPeriod)) break;
										riderText = null;
										// get data to rpserved
										setDataToRpServed();
										if ( served.get("name").trim().length()== 0 
												|| served.get("address1").trim().length()== 0 )
										{
											// update policyr monthly flag = "N" (no name) or "A" (no address)
											policyr.set("ownerBranch",indmast.get("branch"));
											policyr.set("month",month);
											policyr.set("policyNo",indmast.get("policyNo"));
											policyr.set("policyType","I");
											policyr.set("payPeriod",lastPayPeriod);
											policyr.set("effectiveDate",indmast.get("effectiveDate"));
											if ( served.get("name").trim().length() == 0 ) policyr.set("status","N");
											else policyr.set("status","A");
											policyr.insert();
											break;
										}
										
										if  (riderText != null){
											irprider.set("rpNo",served.get("policyNo")+served.get("payPeriod").substring(2));
											irprider.set("seqNo","1");
											irprider.set("riderText",riderText[0]);
											irprider.set("printdate",month+"31");
											if (!irprider.insert()) 
											{
												// error 
												throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 irprider ")
												+indmast.get("policyNo")
												+" iserror =" +M.itoc(irprider.lastError()));
											}
											
											
										}
										if (!served.insert())
											System.out.println("insert Error................................" + served.get("policyNo"));
										no_rp--;
									}
								}
								// invalid = "Y" =>
								else 
								{
									// check for monthly dup
									// if there is no, insert
									if (!policyr.equal ( 
											indmast.get("branch")
											+month
											+"I"
											+indmast.get("policyNo")
											+lastPayPeriod)) 
									{
										policyr.set("ownerBranch",indmast.get("branch"));
										policyr.set("month",month);
										policyr.set("policyNo",indmast.get("policyNo"));
										policyr.set("policyType","I");
										policyr.set("payPeriod",lastPayPeriod);
										policyr.set("effectiveDate"
												,indmast.get("effectiveDate"));
										policyr.set("status","I");
										policyr.insert();
									}
								}
							}
						}
					}
				}
			}
			found = help.next();
		}
	}	
	// for consider sales is proud of reserving his/own receipt or not
	private boolean isTabianOfBranch(String salesID) 
	{
		boolean tab = false;
		if (sperson.equal (salesID)) 
		{
			// is Tabian ?
			int len = sperson.get("highStrid").length();
			if (len == 10 
					&& sperson.get("highStrid").charAt(len-1) =='C') tab = true;
		}
		return tab;
	}

	//for 123 => irprider 
	Vector chg123Toirprider (Vector data) 
	{
		Vector irp = new Vector();
		for (int i=0; i<data.size(); i++) 
		{
			// a 123-char record is a 15-char head followed by 6 option groups of 18 chars
			// (3-char code, 9-char field, 6-char field)
			String dat = (String)data.elementAt(i);
			String datNew = "";
			if (dat.length() == 123) 
			{
				// for 1st Part.
				datNew = 
				M.setlen(dat.substring(0,9),4) 
				+ M.setlen(dat.substring(9,15),3); 
				// for option part.
				for (int j=15; j<123; j+= 18) 
				{
					// option groups with code 000 are skipped
					if (dat.substring(j,j+3).compareTo("000") != 0) 
					{
						datNew = datNew 
						+ dat.substring(j,j+3)
						+ M.setlen(dat.substring(j+3,j+9+3),4) 
						+ M.setlen(dat.substring(j+12,j+12+6),3); 
					}
				}

			}
			// empty records are dropped
			else if (dat.length() == 0) 
			{
				continue;
			}
			else datNew = dat;
			irp.addElement (datNew);
		}
		return irp;
	} // end chg123Toirprider ..
	// get rider from given vector
	String [] getRider (Vector vrider) 
	{
		String rider[] = {"","0"};
		rider[0] = (String) vrider.elementAt (0);
		String [] sum = Receipt.irpriderToPremium (vrider);
		String premDue = "0";
		premDue = M.addnum (rider[0].substring (0,4), rider[0].substring (4,7));
		rider[1] = M.subnum (sum[0], premDue);
		return rider;
	}
	// get rider text and rider premium from indrider for the given period
	String[] getRider (String policyNo,String period) 
	{
		String rider[] = {"","0"};
		boolean found  = indrider.equalGreat(policyNo);
		while ( found && policyNo.compareTo (indrider.get("policyNo"))==0) 
		{
			boolean skip = false;
			if ("NS".indexOf(indrider.get ("riderStatus"))<0) 
			{
				System.out.println (indrider.get ("riderStatusDate")+"  " +period); // test
				// rider status changed on or before this period
				skip = indrider.get ("riderStatusDate").substring (0,6).compareTo(period)<=0;
			}
			if (!skip) 
			{
				rider[1] = M.addnum (rider[1] , indrider.get ("riderPremium"));
				if (indrider.get ("riderType").trim().length() == 2)
					rider[0]= rider[0] + indrider.get ("riderType") + " " ;
				else if (indrider.get ("riderType").trim().length() == 1)
					rider[0]= rider[0] + indrider.get ("riderType") + "  " ;
				else
					rider[0]= rider[0] + indrider.get ("riderType") ;
				rider[0] = rider[0] + indrider.get("riderPremium")
				+ "000" ;
			}

			found = indrider.next();
		}
		return rider;		
	}
	void setDataToRpServed () throws Exception 
	{
		// for general detail
		served.set('0');
		served.set("branch",indmast.get("branch"));
		served.set("rpFlag","0");
		served.set("agent",getDepNo (indmast.get("salesID")));
		served.set("typeOfPolicy","I");
		served.set("policyNo",indmast.get("policyNo"));
		served.set("premium",indmast.get("lifePremium"));
		served.set("expandSpVipRp"," ");
		served.set("dueDate", lastPayPeriod + "01");
		served.set("payPeriod", lastPayPeriod);
		lastPayPeriod = nextYYYYMM (lastPayPeriod);
		served.set("nextDueDate", lastPayPeriod + "01");
		served.set("healthMsg"," ");
		served.set("hpmChange"," ");
		served.set("unitCode", getUnitCode (indmast.get("salesID"),indmast.get("branch")));
		served.set("planCode",indmast.get("planCode"));
		served.set("payment"
				,M.setlen (tplan.endowmentYear (indmast.get("insuredAge"))
						,2)
						+"/"+ tplan.payYear (indmast.get("insuredAge"))
						+ M.stou(" \u00bb\u00d5")
		);
		// mode
		served.set("mode", "01");
		// NoCredit
		served.set("flagNoCredit","0");
		// effective date
		served.set("effectiveDate",indmast.get ("effectiveDate"));
		// hiv_lapse_flag
		served.set("hiv_lapse_flag",getHivFlag());
		// sum
		served.set("sum",indmast.get ("sum"));
		// name address phone
		served.set("name",getName (indmast.get ("nameID")).trim());
		try 
		{
			String addr[] = getAddress (indmast.get("contactAddressID"));
			served.set("address1",addr[0] );
			served.set("address2",addr[1] );
			// phone is cut to 20 chars
			if (addr[2].trim().length() <= 20) 
			{
				served.set("phone",addr[2].trim());
			} else 
			{
				served.set("phone",addr[2].trim().substring(0,20));
			}
		} catch (Exception e) 
		{
			System.out.println ("Invalid Address");
			served.set("address1", " " );
			served.set("address2", " " );
			served.set("phone", " " );
		}
		served.set("payer",getPayer (indmast.get("policyNo")));
		String hpmChangeToPrint = "";
		switch (M.ctoi(indmast.get("printedReceipt")))  
		{
		case 6   : 
			hpmChangeToPrint = "(6)";
			break;
		case 12  : 
			hpmChangeToPrint = "(12)";
			break;
		default  : 
			hpmChangeToPrint = "(1)";
			break;
		}
		served.set("hpmChange", hpmChangeToPrint);
		
		// for rider
			deleteFromBranchRpRider(served.get("policyNo")+served.get("payPeriod").substring(2));
		if (PlanType.isIndHaveRider (indmast.get("planCode"))) {
			if (myrprider != null) {
				riderText = getRider (myrprider);
				served.set("extraPrem", riderText[1]);
			}
			else {
				riderText = getRider (indmast.get("policyNo"),served.get("payPeriod"));
				riderText[0] = M.setlen (served.get("premium"),4)+"000" + riderText[0];
				served.set("premium",M.addnum(served.get("premium"),riderText[1]));
				System.out.println ("rider text 1 ---->"+riderText[1]); // test
				served.set("extraPrem", riderText[1]);
			}
		}
		

	}
	private void deleteFromBranchRpRider() 
	{
		System.out.println("delete branch rprider..............................."+sysdate); // test
		boolean found = irprider.first();
		while(found) 
		{
			if (sysdate.compareTo (irprider.get("printdate")) > 0) irprider.delete();
			found = irprider.next();
		}
	}

	private void deleteFromBranchRpRider(String rp) 
	{
		boolean found = irprider.equalGreat (rp);
		while(found && rp.compareTo (irprider.get("rpNo")) == 0) 
		{
			irprider.delete();
			found = irprider.next();
		}
	}
	private String getName (String nameID) 
	{
		if (name.equal (nameID)) 
			return Prename.getAbb(name.get("preName"))+name.get ("firstName")
					+" "	+name.get ("lastName");
		return ""; 		
	}
	private String [] getAddress (String addressID) 
	{
		String addr[] = {" "," "," "};
		if (address.equal (addressID)) 
		{
			String[] adr = 
				AddressFnc.format2LineAddress(
						false
						,address.get("address")
						,address.get("tumbon")
						,address.get("zipCode"));
			addr [0] = adr[0];
			addr [1] = adr[1];
			// find mobil Phone
			boolean found = false;
			boolean foundM =  telephone.equal(addressID+"M"+"1");
			while (foundM 
					&&
					(addressID+"M").compareTo((telephone.get("addressID")+telephone.get("phoneType")))==0) 
			{
				addr[2]=  telephone.get("phoneNo");
				found = true;
				foundM = telephone.next();
			}
			if (!found) 
			{
				boolean foundH = telephone.equal(addressID+"H"+"1");
				while (foundH
						&&
						(addressID+"H").compareTo((telephone.get("addressID")+telephone.get("phoneType")))==0) 
				{
					addr[2]=  telephone.get("phoneNo");
					foundH = telephone.next();
				}
			}
		}
		return addr;
	}
	private String getPayer (String policyNo) 
	{
		if (payer.equal(policyNo) && "13".indexOf (payer.get("relation"))>=0)
			return payer.get("payerName");
		if (employer.equal (policyNo))
			return employer.get("employerName");
		return " ";
	}
	private String getHivFlag() 
	{
		String hivFlag = " ";
		if (indmast.get("hivFlag").equals ("Y")) 
		{
			hivFlag = "H";
		}
		if (indmast.get("lapseFlag").equals ("Y")) 
		{
			if (hivFlag.charAt (0) == 'H') 
			{
				hivFlag = "M";
			}
			else 
			{
				hivFlag = "X";
			}
		}
		return hivFlag;
	}
	private boolean periodOfMature(String payPeriod) 
	{
		String edate = indmast.get("effectiveDate");
		int e_m = M.ctoi (edate.substring(0,4));
		int e_n = M.ctoi (edate.substring(4,6));
		int payYear = M.ctoi(tplan.payYear (indmast.get(("insuredAge"))));
		// last pay month = effective month + pay years - 1 month
		e_m = e_m + payYear;
		e_n--;
		if (e_n == 0) 
		{
			e_n = 12;
			e_m--;
		}
		String edate2 = new String 
		(M.itoc (e_m)+ M.setlen(M.itoc(e_n),2));
		// get compare effective - payPeriod
		payYear = M.cmps(edate2,payPeriod);
		if ( payYear < 0 ) 
		{
			return true;
		}
		return false;
	}

	private boolean checkStatus(String st1, String st2, String rm) 
	{
		if ("AILFR".indexOf(st1) <0) return false;
		if ("XD".indexOf (st2) >=0) return false;
		if ("JO".indexOf (rm) >=0) return false;
		return true;
	}
	private String getDepNo (String salesID) 
	{
		if (sperson.equal (salesID)) 
			return sperson.get("depositNo");
		return "00000";
	}
	private String getUnitCode (String salesID, String branch) 
	{
		String stID = "00000000";
		String deposit = "00000";
		if (sperson.equal (salesID)) 
		{
			if (sperson.get("highStrid").charAt(0) == 'A') 
			{
				if (sstruct.equal (sperson.get("highStrid"))) 
					stID = sstruct.get("parentStrid").substring(1,9);
			}
			else 
				stID = sperson.get("personID");
			deposit = sperson.get("depositNo");
		}
		return branch + "[" 
		+ stID.substring(0,3) + "-" 
		+ stID.substring(3,7) + "-" 
		+ stID.substring(7) + "]"
		+ deposit;
	}
	private boolean checkReceipt(String policyNo,String payPeriod) 
	{
		return receipt.haveReservedRp(irp,policyNo,payPeriod);
	}
	private String nextYYYYMM(String yyyymm) 
	{
		String mm = yyyymm.substring(4);
		String yyyy = yyyymm.substring(0,4);
		String newmm = M.inc(mm);
		if(M.cmps(newmm,"12")>0) 
		{
			newmm = "01";
			yyyy = M.inc(yyyy);
		}
		return yyyy+newmm;
	}
	private int checkLapse(String period) 
	{
		System.out.println ("month ------------------"+month+ "-----------------"+period);
		if( M.cmps (period,month)>0) 	return 0;

		int cury  = M.ctoi (month.substring(0,4));
		int curm  = M.ctoi (month.substring(4));
		int pery  = M.ctoi (period.substring(0,4));
		int perm  = M.ctoi (period.substring(4));
		if (curm < perm) 
		{
			curm += 12; cury--;
		}
		int noOfperiod = curm - perm + 1;

		if (cury - pery <= 0 && noOfperiod<=4) return noOfperiod;
		return 0;
	}
	public Record getPayPeriod(String policyNo,String payPeriod) throws Exception
	{
		lastPayPeriod = payPeriod;
		riderText = null;
		setDataToRpServed();
		if  (riderText != null){
			irprider.set("rpNo",served.get("policyNo")+served.get("payPeriod").substring(2));
			irprider.set("seqNo","1");
			irprider.set("riderText",riderText[0]);
			irprider.set("printdate",sysdate);
			if (!irprider.insert()) 
			{
				// error 
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 irprider ")
				+indmast.get("policyNo")
				+" iserror =" +M.itoc(irprider.lastError()));
			}
			
			
		}
		return served.copy();
	}
	public String getRider() 
	{
		return "";
	}
	public Vector nextPayPeriod(String policyNo,String effectDate,String noday,String premium
			, String planCode, String mode, String sum, Vector spchRp,String apl_flag) throws Exception
	{
		return	nextPayPeriod(policyNo,effectDate,noday,premium
				, planCode, mode, sum, spchRp);

	}
	public Vector nextPayPeriod(String policyNo,String effectDate,String noday,String premium
			, String planCode, String mode, String sum, Vector spchRp) throws Exception
	{
		Vector payPeriods = new Vector();
		System.out.println ("bingo......................................................1.");
		myrprider = chg123Toirprider (spchRp);
		System.out.println ("bingo......................................................2.");
		indmast.equal (policyNo);
		indmast.set("effectiveDate",effectDate);
		indmast.set("sum",M.setlen(sum,6));
		if (M.cmps (premium,"0") > 0) 
			indmast.set("lifePremium",premium);
		tplan = PlanSpec.getPlan(indmast.get("planCode"));
		System.out.println ("bingo......................................................3.");
		payPeriods.addElement (getPayPeriod(policyNo,noday));
		System.out.println ("bingo......................................................4.");
		return payPeriods;
	}
	public Vector nextPayPeriod(String policyNo,String noday,String noOfReceipt) throws Exception
	{
		return nextPayPeriod(policyNo, noday, noOfReceipt, false);
	}
	public Vector nextPayPeriod(String policyNo, String noday, String noOfReceipt, boolean hpmImpactBoolean) throws Exception
	{
		// riders are taken from indrider
		myrprider = null;
		Vector payPeriods = new Vector();
		if (M.ctoi(noOfReceipt) == 0) return payPeriods;
		indmast.equal(policyNo);
		tplan = PlanSpec.getPlan(indmast.get("planCode"));
		System.out.println("noOfReceipt..................................................."+noOfReceipt); // test
		for (int i=0; i<M.ctoi(noOfReceipt); i++) 
		{
			System.out.println("before ............set .............to ................rpserved"); // test
			if (!hpmImpactBoolean || i > 0) {
				noday = nextYYYYMM (noday);
			}
			if (periodOfMature (noday)) break;
			payPeriods.addElement (getPayPeriod(policyNo,noday));
			System.out.println("after ............set .............to ................rpserved"); // test
		}
		return payPeriods;
	}
	public static void main(String[] args) throws Exception 
	{	
		IRpReservedSpecial rpres = new IRpReservedSpecial ();
		rpres.startSearch (args[0]);	
	}
}//end class
