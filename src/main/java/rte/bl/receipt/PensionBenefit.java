/*
 * Computes annual pension benefits for policies whose due date falls in a given month and writes
 * them to warning files for that month. The constructor builds or opens the benefit, address and
 * name output files for the month, so one instance serves one month. Callers pass in master, name,
 * address and person records that are already open. Each calc method stores them in fields,
 * derives the due date and gets the benefit from the CalAnnualIncome task through getBenefit.
 * calBenefit inserts rows, while calForBenefit and calBenefitOnly only return values.
 */
package rte.bl.receipt;

import insure.Insure;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;

import rte.bl.service.pensionplan.MethodPayPension;

import utility.cfile.CFile;
import utility.prename.Prename;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;
import utility.support.MyVector;

public class PensionBenefit{
	Mrecord pensionben,pensionaddr , pensionname;
	Mrecord master,name,address,person;
	String month;
	String sysDate;
	Mrecord annPay,usePay,annRate;

	MyVector vec;

	/**
	 * month must start with a four-digit year, because the calc methods take its first four
	 * characters and compare it with the first six of the due date.
	 */
	public PensionBenefit(String month)throws Exception{
		this.month = month;
		sysDate = DateInfo.sysDate();
		pensionben	 = CFile.openbuild("warn_pensionbenefit"+(this.month)+"@receipt");
		pensionaddr = CFile.openbuild("warn_pensionaddress"+(this.month)+"@receipt");
		pensionname = CFile.openbuild("warn_pensionname"+(this.month)+"@receipt");
		annPay = Masic.opens("annuitypayment@newservice");
		usePay = Masic.opens("useannuitypayment@newservice");
		annRate = Masic.opens("annuityrate@newservice");


	}
	public String[] calForBenefit(Mrecord master,Mrecord name, Mrecord address, Mrecord person)throws Exception{

		this.master = master;
		this.name= name;
		this.address = address;
		this.person = person;
		String dueDate = "";

		// The policy year is the year of month minus the effective year, set to two digits and
		// moved on by M.inc, and "01" is then appended. For example, month "256105" with effective
		// year "2558" gives "03", then "04", then chkDate "0401".
		String tempYear	= M.subnum(month.substring(0,4),master.get("effectiveDate").substring(0,4));
		tempYear = M.inc(M.setlen(tempYear,2));
		String chkDate	= tempYear+"01";
		// Mode is forced to "1" on the caller's master record before the due date is computed, and
		// the record keeps that value afterwards.
		master.set("mode","1");
		dueDate = Insure.dueDate(master.get("mode") ,master.get("effectiveDate"),chkDate);

		System.out.println("dueDate-----------"+dueDate+"----"+chkDate+"  "+master.get("mode")+"  "+master.get("effectiveDate"));

		// The benefit is fetched only when the due date falls in the requested month; otherwise a
		// zeroed four-part array is returned.
		if(month.compareTo(dueDate.substring(0,6)) == 0)
		{

			return getBenefit(master.get("policyNo"), master.get("payPeriod"), dueDate ,master.get("planCode"));

		}
		else
		{
			return new String[]{"00","00000000","000000000"," "};
		}
	}

	public void calBenefit(Mrecord master,Mrecord name, Mrecord address, Mrecord person)throws Exception{

		this.master = master;
		this.name= name;
		this.address = address;
		this.person = person;
		String dueDate = "";

		String tempYear	= M.subnum(month.substring(0,4),master.get("effectiveDate").substring(0,4));
		tempYear = M.inc(M.setlen(tempYear,2));
		String chkDate	= tempYear+"01";
		master.set("mode","1");
		dueDate = Insure.dueDate(master.get("mode") ,master.get("effectiveDate"),chkDate);

		// A row is written only when the year is above "00" and the benefit is positive.
		if(month.compareTo(dueDate.substring(0,6)) == 0){
			String[] result = getBenefit(master.get("policyNo"), master.get("payPeriod"), dueDate);
			if(result[0].compareTo("00")>0	&& M.cmps(result[1],"0")>0){
					// pensionben must be cleared before insertAddress runs, because insertAddress
					// copies the zip code into it for the zone test that follows.
					pensionben.set(' ');
					insertName(master.get("policyNo"),master.get("nameID"));
					insertAddress(master.get("policyNo"),master.get("contactAddressID"));
					if(itisBangkokZone(pensionben.get("zipCode")))
						pensionben.set("typeOfPol","P");
					else
						pensionben.set("typeOfPol","Q");
					pensionben.set("policyNo",	master.get("policyNo"));
					pensionben.set("dueDate",dueDate);
					pensionben.set("branch",master.get("branch"));
					// nameID is passed to getIDNo, which looks up the name record by it.
					pensionben.set("idNo",getIDNo(master.get("nameID")));
					pensionben.set("typeOfBenefit",result[3]);
					pensionben.set("year",M.setlen(result[0],2));
					pensionben.set("benefit",M.setlen(result[1],9));
					pensionben.set("totBenefit",M.setlen(result[2],11));
					pensionben.set("calDate",sysDate);
					pensionben.set("toPrintDate","00000000");
					pensionben.set("flagSendTo","0");
					pensionben.set("totOtherBenefit","00000000000");
					pensionben.insert();
				}

		}

	}
	/**
	 * Unlike calBenefit, there is no due-month check and nothing is inserted. The filled record is
	 * returned as a copy, and it stays blank when the benefit test fails.
	 */
	public Record calBenefitOnly(Mrecord master,Mrecord name, Mrecord address, Mrecord person)throws Exception{

		this.master = master;
		this.name= name;
		this.address = address;
		this.person = person;
		String dueDate = "";

		String tempYear	= M.subnum(month.substring(0,4),master.get("effectiveDate").substring(0,4));
		tempYear = M.inc(M.setlen(tempYear,2));
		String chkDate	= tempYear+"01";
		master.set("mode","1");
		dueDate = Insure.dueDate(master.get("mode") ,master.get("effectiveDate"),chkDate);
		String[] result = getBenefit(master.get("policyNo"), master.get("payPeriod"), dueDate);
		pensionben.set(' ');
		if(result[0].compareTo("00")>0	&& M.cmps(result[1],"0")>0){
			if(address.equal(master.get("contactAddressID")))
				pensionben.set("zipCode",address.get("zipCode"));
			if(itisBangkokZone(pensionben.get("zipCode")))
						pensionben.set("typeOfPol","P");
					else
						pensionben.set("typeOfPol","Q");
					pensionben.set("policyNo",	master.get("policyNo"));
					pensionben.set("dueDate",dueDate);
					pensionben.set("branch",master.get("branch"));
					pensionben.set("idNo",getIDNo(master.get("nameID")));
					pensionben.set("typeOfBenefit",result[3]);
					pensionben.set("year",M.setlen(result[0],2));
					pensionben.set("benefit",M.setlen(result[1],9));
					pensionben.set("totBenefit",M.setlen(result[2],11));
					pensionben.set("calDate",sysDate);
					pensionben.set("toPrintDate","00000000");
					pensionben.set("flagSendTo","0");
					pensionben.set("totOtherBenefit","00000000000");
				}
		return pensionben.copy();
	}
	/**
	 * Zip codes whose first two digits are 12 or below count as the Bangkok zone. For example,
	 * "10110" gives true, "50200" gives false, and a blank code gives false.
	 */
	private boolean itisBangkokZone(String zone){
		if(zone.trim().length() == 0)
			return false;
		if(M.numeric(zone.substring(0,2))) {
			if(M.ctoi(zone.substring(0,2))<=12)
				return true;
		}
		return false;
	}
	private String[] getBenefit(String policyNo,String payPeriod,String dueDate)throws Exception{

		MyVector vec_fromtask=null;
		String[] re = new String[]{"00","0000000.00","0000000.00"," "};
		// Calls the CalAnnualIncome task in blservice with policyNo, dueDate and "N". A non-zero
		// status becomes an exception that carries the task's message.
		Result result = PublicRte.getResult("blservice","rte.bl.service.pensionplan.CalAnnualIncome",new String[]{policyNo,dueDate,"N"});
		System.out.println("result from CalAnnualIncome........"+result.status());

		if(result.status() == 0){
			vec = (MyVector) result.value();
		System.out.println("vec return from  CalAnnualIncome......"+vec.size());

			// Only the first element of the vector is used, and an empty vector leaves the zeroed
			// default. Benefit type 'A' is reported as "M".
			if(vec.size()>0)
			{
				re = (String[])vec.elementAt(0);
				if(re[3].charAt(0) == 'A')
					re[3] = "M";
			}
		}
		else
			throw new Exception("Error in CalAnnualIncome : "+(String)result.value());
		return re;
	}

	private String[] getBenefit(String policyNo,String payPeriod,String dueDate,String planCode)throws Exception{

		MyVector vec_fromtask=null;
		String[] re = new String[]{"00","0000000.00","0000000.00"," "};
		Result result = PublicRte.getResult("blservice","rte.bl.service.pensionplan.CalAnnualIncome",new String[]{policyNo,dueDate,"N"});
		System.out.println("result from CalAnnualIncome........"+result.status());

		if(result.status() == 0){
			vec = (MyVector) result.value();
		System.out.println("vec return from  CalAnnualIncome......"+vec.size());

			if(vec.size()>0)
			{
				re = (String[])vec.elementAt(0);
				if(re[3].charAt(0) == 'A')
				{

						// MethodPayPension supplies the pay mode and a rate numerator and
						// denominator.
						String[] methodPense = new MethodPayPension(policyNo,planCode,dueDate).getMethodPension();
						String mode = methodPense[0];

						System.out.println("tracer::"+policyNo+" ; "+mode+" ; "+re[1]+" ; "+re[2]);
									// mode "12" keeps the monthly benefit as is; other modes are rescaled by the pension rate
									if(mode.equals("12"))
									{
											re[3] = "M";
									}
									else
									{
											String basicinrest = re[1];
											String[] rateAmmy = new String[]{methodPense[1],methodPense[2]};
											// The rate ratio is taken to five decimals and applied
											// to the basic amount. For example, rates 1 and 12 on
											// 60000.00 give 0.08333 × 60000.00 = 4999.80, which is
											// below 5000.00, so the type becomes "N".
											String interestAutopro = M.multiply(M.divide(rateAmmy[0],rateAmmy[1],5),basicinrest,2);
											if(M.cmps(interestAutopro,"5000.00")>=0){
												re[1] = interestAutopro;
												// The total is rebased by removing the old basic
												// amount and adding the new one.
												re[2] = M.addnum(M.subnum(re[2],basicinrest,2),interestAutopro,2);
												re[3] = "m";
											}
											else re[3] = "N";

									}

									}
				}
		}
		else
			throw new Exception("Error in CalAnnualIncome : "+(String)result.value());
		return re;
	}

	/**
	 * Returns the monthly and yearly rates of the annuityrate record whose start and end dates
	 * enclose key, or {"1","1"} when none does.
	 */
	private String[] getRate(String plan , String key){
		boolean more = annRate.great(plan);
		while(more){
			if(!plan.equals(plan))
			break;
			if(M.cmps(key,annRate.get("startDate"))>=0 && M.cmps(key,annRate.get("endDate"))<=0){
				return	new String[]{annRate.get("monthlyRate") ,annRate.get("yearlyRate")};
			}
			more = annRate.next();
		}
		return new String[]{"1","1"};
	}

	private String getTypeOfPay(String policyNo,String dueDate){
	// Positions on the last annuity payment record at or before policyNo followed by nines, then
	// walks backward through that policy's records. Returns the mode of the first one whose use
	// record has a right date on or before dueDate, or "12" if none does.
	boolean more = annPay.equalLess(policyNo+"99999999");
		while(more){
			if(!annPay.get("policyNo").equals(policyNo))
				break;
			if(annPay.get("status").equals("N")){
				if(usePay.equal(annPay.get("policyNo")+annPay.get("inputDate")) && usePay.get("rigthDate").compareTo(dueDate)<=0)
					return annPay.get("modeOfPayment");
			}
			else{
				if(usePay.equal(annPay.get("policyNo")+annPay.get("inputDate")) && usePay.get("rigthDate").compareTo(dueDate)<=0)
					return annPay.get("modeOfPayment");
			}
			more = annPay.previous();
		}
		return "12";
	}

	/**
	 * Returns the vector from the last successful CalAnnualIncome call, or an empty vector before
	 * any such call.
	 */
	public MyVector getAllDataBenefit(){
		if(vec!=null){
			return vec;
		}else
			return new MyVector();
	}

	/**
	 * Returns the person's referenceID found through the name record, or thirteen zeros when
	 * either lookup fails.
	 */
	private String getIDNo(String policyNo){
		if(!(name.equal(policyNo)))
		return "0000000000000";
		else
		{
		if(person.equal(name.get("personID"))){
			return person.get("referenceID");
		}
		}
		return "0000000000000";
	}
	/**
	 * Inserts a name row only when nameID is found, with the title shortened through
	 * Prename.getAbb.
	 */
	private void insertName(String policyNo,String nameID)throws Exception{
		pensionname.set(' ');
		pensionname.set("policyNo",policyNo);
		if(name.equal(nameID)){
			pensionname.set("preName",Prename.getAbb(name.get("preName")).trim());
			pensionname.set("firstName",name.get("firstName").trim());
			pensionname.set("lastName",name.get("lastName").trim());
			pensionname.insert();
		}
	}
	/**
	 * Besides writing the address row, this sets pensionben's zip code, which calBenefit reads
	 * next.
	 */
	private void insertAddress(String policyNo, String contactID){
		pensionaddr.set(' ');
		pensionaddr.set("policyNo",policyNo);
		if(address.equal(contactID)){
				pensionaddr.set("address",address.get("address"));
				pensionaddr.set("tumbon",address.get("tumbon"));
				pensionaddr.set("zipCode",address.get("zipCode"));
				pensionben.set("zipCode",address.get("zipCode"));
				pensionaddr.insert();
		}
	}
}
