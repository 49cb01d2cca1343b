/*
 * Builds and reads two print queues kept in receipt files. The first is a per-month warning file
 * of individual policies whose next premium is due in the run month. The second is a lapse file of
 * individual and whole-life policies whose next due date is far enough behind an end date. The
 * build methods walk a policy master on its branch index, filter each policy by status and payment
 * position, position the name and address cursors through checkNameAndAddress, and insert or
 * update a queue record. The load methods read a queue from a branch and policy key and return
 * each match, with name and address, as bytes; in most modes they also mark lapse records printed,
 * and deletePrintLapse sets them back to 'N'. Cursors and planspec are instance fields shared
 * between methods, so the lookup that positions one must run just before its fields are read.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.RiderSpec;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import utility.cfile.CFile;
import utility.cfile.Rtemp;
import utility.prename.Prename;
import utility.support.DateInfo;

public class WarnPolicy {
	/**
	 * Shared cursors. The name and address cursors hold whatever checkNameAndAddress last
	 * positioned them on. The warning and lapse cursors are opened by the methods that use them,
	 * not by the constructor.
	 */
	Mrecord ind, ord, whl, nameMaster, address, warnind, rider, irider, guard,lapse;
	/**
	 * Run period in year-month form; it becomes part of the warning file name and is the due month
	 * buildWarnInd selects.
	 */
	String month;
	TLPlan planspec;
	/**
	 * Opens the master and rider files once, so every build and load call on this instance reuses
	 * the same cursors.
	 */
	public WarnPolicy(String month) throws Exception {
		ind =  CFile.opens("indmast@mstpolicy");
		ord =  CFile.opens("ordmast@mstpolicy");
		whl = CFile.opens("whlmast@mstpolicy");
		nameMaster = CFile.opens("name@mstperson");
		address = CFile.opens("address@mstperson");
		rider = CFile.opens("rider@mstpolicy");
		irider = CFile.opens("indrider@mstpolicy");
		guard=CFile.opens("guardian@mstpolicy");
		this.month = month;
	}
	/**
	 * Returns warning records of one branch as byte arrays, starting at the first key not below
	 * branch+policyNo.
	 */
	public Vector loadWarnInd(String branch,String policyNo,String limit) throws Exception {
		Vector allRecord = new Vector();
		warnind =  CFile.openbuild("warnind"+month+"@receipt");
		boolean next;
		String key;
		// A limit that converts to 0 is decremented to -1 before the test, so it never hits 0 and
		// the whole branch is read; "3" gives at most three records.
		int count =M.ctoi(limit);
		key = branch + policyNo;
		next = warnind.equalGreat(key);
		while(next && branch.compareTo(warnind.get("branch")) == 0) {
			// Adds the bytes of a copy of the current record, not the reused cursor.
			allRecord.addElement(warnind.copy().getBytes());
			count --;
			if (count == 0) break;
			next =warnind.next();	
		}
		return allRecord;
	}

	/**
	 * Pages backwards through the lapse queue from a key and returns up to limit matching records,
	 * each with name and address attached.
	 */
	public Vector loadPrevLapse(String typeOfPolicy,String branch,String printDate,
													String policyNo,String limit) throws Exception {
		Rtemp lapses; 
		boolean next;
		String[] fieldName = {"branch","printDate","policyNo","typeOfPolicy","dueDate","printStatus","reserve","preName","firstName","lastName","address","tumbon","zipCode"};
		int[] fieldLen={3,8,8,1,8,1,2,20,30,30,128,5,5};
		Vector allRecords = new Vector();
		
		Mrecord lapsePol =  CFile.openbuild("lapsepol@receipt");
		int count =M.ctoi(limit);
		String key;
		// A blank or all-zero print date selects index 0, keyed by branch+policyNo, and is cleared
		// so the print-date stop test below is skipped. Any other print date selects index 1,
		// keyed by branch+printDate+policyNo.
		if(printDate.trim().length() == 0 || (printDate.compareTo("00000000")==0)){
			lapsePol.start(0);
			key= branch+policyNo;
			printDate ="";
		}
		else {
			lapsePol.start(1);
			key= branch+printDate+policyNo;
		}
		// The first seven fields come from the queue record; the last six are filled from the name
		// and address files.
		lapses = new Rtemp(fieldName,fieldLen);
		System.out.println(branch+printDate+policyNo);
		// "IOW" selects every policy type, ignores the print status and leaves it unchanged
		boolean check = false;
		if(typeOfPolicy.compareTo("IOW")==0) check =true;
		// The walk runs toward lower keys and stops at the first record of another branch, or,
		// when a print date was given, another print date.
		next = lapsePol.less(key);
		while(next){
						System.out.println("branch==========="+branch+"  "+lapsePol.get("branch")+"  "+lapsePol.get("policyNo"));		
						if((branch.compareTo(lapsePol.get("branch")) !=0) ||
							(printDate.trim().length() != 0 && (printDate.compareTo(lapsePol.get("printDate")) != 0))) break;
						// For example, typeOfPolicy "I" keeps only type 'I' records whose status
						// is not yet 'P'; "IOW" keeps every record.
						if((check || (typeOfPolicy.charAt(0)== lapsePol.get("typeOfPolicy").charAt(0))) &&
							(check || lapsePol.get("printStatus").charAt(0) != 'P')){
							// 13 names minus 6 leaves 7, so branch through reserve are copied.
							for(int i =0;i<fieldName.length-6;i++){
							
								lapses.set(fieldName[i],lapsePol.get(fieldName[i]));
							}
							// Type 'I' must be found in the individual master; 'O' or 'W' is
							// looked up in the ordinary master first, then the whole-life one; any
							// other type passes with no lookup. A successful lookup also positions
							// the name and address cursors read below.
							if(	(lapsePol.get("typeOfPolicy").charAt(0) == 'I') ? 
									(ind.equal(lapsePol.get("policyNo")) && checkNameAndAddress(ind.get("nameID"),ind.get("contactAddressID"))) :
									((lapsePol.get("typeOfPolicy").charAt(0)!='O' && lapsePol.get("typeOfPolicy").charAt(0)!='W') ||	
										(((ord.equal(lapsePol.get("policyNo"))) ?
											checkNameAndAddress(ord.get("nameID"),ord.get("contactAddressID")) : 
											(whl.equal(lapsePol.get("policyNo")) && checkNameAndAddress(whl.get("nameID"),whl.get("contactAddressID")))))))
							{
									System.out.println("nameMaster============="+nameMaster.get("preName"));
									lapses.set("preName",Prename.getAbb(nameMaster.get("preName")).trim());
									lapses.set("firstName",nameMaster.get("firstName").trim());
									lapses.set("lastName",nameMaster.get("lastName").trim());
									lapses.set("address",address.get("address"));	
									lapses.set("tumbon",address.get("tumbon"));
									lapses.set("zipCode",address.get("zipCode"));
									allRecords.addElement(lapses.copy().getBytes());	
									// Once marked 'P', a record is passed over by later loads
									// other than "IOW" until deletePrintLapse resets it.
									if(!check){
										lapsePol.set("printStatus","P");
										lapsePol.update();
									}
									count --;
									// Records not reached before the limit keep their status.
									if (count == 0) return allRecords;
							}
						}
						next = lapsePol.previous();
		}
		return allRecords;
	}

	/**
	 * Forward counterpart of loadPrevLapse: starts with great(key) and walks with next. Here type
	 * 'W' is looked up only in the whole-life master, while 'O' tries the ordinary master and then
	 * the whole-life one.
	 */
	public Vector loadLapse(String typeOfPolicy,String branch,String printDate,
													String policyNo,String limit) throws Exception {
		Rtemp lapses; 
		boolean next;
		String[] fieldName = {"branch","printDate","policyNo","typeOfPolicy","dueDate","printStatus","reserve","preName","firstName","lastName","address","tumbon","zipCode"};
		int[] fieldLen={3,8,8,1,8,1,2,20,30,30,128,5,5};
		Vector allRecords = new Vector();
		
		Mrecord lapsePol =  CFile.openbuild("lapsepol@receipt");
		int count =M.ctoi(limit);
		String key;
		if(printDate.trim().length() == 0 || (printDate.compareTo("00000000")==0)){
			lapsePol.start(0);
			key= branch+policyNo;
			printDate ="";
		}
		else {
			lapsePol.start(1);
			key= branch+printDate+policyNo;
		}
		lapses = new Rtemp(fieldName,fieldLen);
		System.out.println(branch+printDate+policyNo);
		// "IOW" selects every policy type, ignores the print status and leaves it unchanged
		boolean check = false;
		if(typeOfPolicy.compareTo("IOW")==0) check =true;
		next = lapsePol.great(key);
		while(next ){
		System.out.println("type ==" + typeOfPolicy+"branch=="			+	 branch+"  "+lapsePol.get("branch")+"  "+lapsePol.get("policyNo"));		
						if(branch.compareTo(lapsePol.get("branch")) !=0) {
							break;
						}else {
							System.out.println("bingo..................1");
						}
						if(printDate.trim().length() != 0 && (printDate.compareTo(lapsePol.get("printDate")) != 0)){
							break;
						}else {
							System.out.println("bingo..................2");
						}
						// Every rejecting branch calls next before continue; without it the loop
						// would test the same record forever.
						if(check || (typeOfPolicy.charAt(0) == lapsePol.get("typeOfPolicy").charAt(0))) {										System.out.println("bingo..................3");
					
						}else {
							next = lapsePol.next();	
							continue;
						}
						if((check || lapsePol.get("printStatus").charAt(0) != 'P')){
							System.out.println("bingo..................4");
						}else {
							next = lapsePol.next();	
							continue;
						}
						// Copies the seven queue fields, branch through reserve.
						for(int i =0;i<fieldName.length-6;i++){
							
								lapses.set(fieldName[i],lapsePol.get(fieldName[i]));
						}
						if(	lapsePol.get("typeOfPolicy").charAt(0) == 'I'){
							System.out.println("bingo..................5");	
							if(!ind.equal(lapsePol.get("policyNo")) || (!checkNameAndAddress(ind.get("nameID"),ind.get("contactAddressID")))){
								next = lapsePol.next();
								continue;
							}
						}
						else if((lapsePol.get("typeOfPolicy").charAt(0)=='O')){
							if(!(ord.equal(lapsePol.get("policyNo")))){
								if(!(whl.equal(lapsePol.get("policyNo")))){
									next = lapsePol.next();
									continue;
								}else {
									System.out.println(whl.get("nameID"));
									if(!checkNameAndAddress(whl.get("nameID"),whl.get("contactAddressID"))){
										next = lapsePol.next();
										continue;
									}								
								}
							}else {
								if(!checkNameAndAddress(ord.get("nameID"),ord.get("contactAddressID"))) {
									next = lapsePol.next();
									continue;
								}
							}
						}
						else if((lapsePol.get("typeOfPolicy").charAt(0)== 'W')){
							if(!whl.equal(lapsePol.get("policyNo")) || (!checkNameAndAddress(whl.get("nameID"),whl.get("contactAddressID")))){
								next = lapsePol.next();
								continue;
							}
						}
						System.out.println("bingo..................6");		
						lapses.set("preName",Prename.getAbb(nameMaster.get("preName")).trim());
						lapses.set("firstName",nameMaster.get("firstName").trim());
						// Unlike the other name fields, lastName is stored untrimmed here.
						lapses.set("lastName",nameMaster.get("lastName"));
						lapses.set("address",address.get("address"));	
						lapses.set("tumbon",address.get("tumbon"));
						lapses.set("zipCode",address.get("zipCode"));
						allRecords.addElement(lapses.copy().getBytes());	
						if(!check){
							lapsePol.set("printStatus","P");
							lapsePol.update();
						}
						count --;
						if (count == 0) return allRecords;
						next = lapsePol.next();
		}
		return allRecords;
	}
	/**
	 * Sets printStatus back to 'N' through index 1 so records can be loaded and printed again.
	 */
	public void deletePrintLapse(String branch,String printDate,Vector selectIndicate) throws Exception{
		Mrecord lapsePol= CFile.opens("lapsepol@receipt");
	
		lapsePol.start(1);
		// With no selections, every record of the given branch and print date is reset.
		if(selectIndicate.size() == 0) {
			boolean next = lapsePol.great(branch+printDate);
			while(next){
				System.out.println("branch==========="+branch+"  "+lapsePol.get("branch")+"  "+lapsePol.get("policyNo"));		

				if(branch.compareTo(lapsePol.get("branch")) != 0  || printDate.compareTo(lapsePol.get("printDate")) != 0) 	break;
				 
				 lapsePol.set("printStatus","N");
				 lapsePol.update();
				 next = lapsePol.next();	
			}
		}else {
			// Each element must be a String array of at least two strings; they are appended to
			// the branch to make an exact index-1 key, and keys that are not found are skipped.
			for(int i=0; i< selectIndicate.size ();i++) {
					System.out.println("i---------------"+i+"   "+branch);
				  String[] key = (String[]) selectIndicate.elementAt(i);
				  System.out.println("i---------------"+i+"  "+key[0]+"  "+key[1]);
				  if(lapsePol.equal(branch+key[0]+key[1])) {
					 lapsePol.set("printStatus","N");
				 	lapsePol.update();
				  }
				}
		}
		
		 
		
	}
	/**
	 * Adds warning records for individual policies whose next due month equals the run month,
	 * starting at branch+policyNo on index 2.
	 */
	public void buildWarnInd(String branch, String policyNo) throws Exception {
		ind.start(2);
		warnind =  CFile.openbuild("warnind"+month+"@receipt");
		int count=0;
		boolean next = ind.equalGreat(branch+policyNo);	
		while(next){
		 count++;
		 if (count % 5000 == 0) System.out.println(count+ "         "+ind.get("policyNo")+"");
		 // Branch "000" scans every branch; any other branch stops at the first record of a
		 // different branch.
		 if(branch.compareTo("000") != 0 && branch.compareTo(ind.get("branch")) != 0) break;
		 System.out.println("policy--11----"+ind.get("policyNo")+"  "+ind.get("policyStatus1"));
		 if("IQJALFR".indexOf(ind.get("policyStatus1")) >= 0) {
			System.out.println("policy--22----"+ind.get("policyNo")+"  "+ind.get("printedReceipt"));
			// Only policies with at least six printed receipts are warned.
			if(M.ctoi(ind.get("printedReceipt")) >= 6) {
				System.out.println("policy--33----"+ind.get("policyNo"));
				// Builds a year-month value from the plan's pay-year count for the insured age,
				// the effective year and the effective month, so it compares with payPeriod as
				// year-month text.
				String startpay =M.addnum(M.dec(PlanSpec.getPlan(ind.get("planCode"))
								.payYear(ind.get("insuredAge"))),
								 ind.get("effectiveDate").substring(0,4)) +ind.get("effectiveDate").substring(4,6);
				 System.out.println("policy---44---"+ind.get("policyNo"));
				 // Only policies whose paid period is still before that limit can have a premium
				 // due.
				 if(ind.get("payPeriod").compareTo(startpay) < 0) {
					System.out.println("policy--55----"+ind.get("policyNo"));
					if(month.compareTo(nextPeriod(ind.get("payPeriod"))) == 0)	{
					System.out.println("policy--66----"+ind.get("policyNo"));
						if(checkNameAndAddress(ind.get("nameID"),ind.get("contactAddressID"))) { 
						System.out.println("--------------- policy --------------"+ind.get("policyNo"));
						// Deleting any entry for the same branch, policy and due period first
						// makes a rerun replace the warning instead of inserting it twice.
						if(warnind.equal(ind.get("branch")+ind.get("policyNo")+nextPeriod(ind.get("payPeriod")))) {
								warnind.delete();
							}	
							warnind.set("branch",ind.get("branch"));
							warnind.set("policyNo",ind.get("policyNo"));
							warnind.set("preName",Prename.getAbb(nameMaster.get("preName")));
							warnind.set("firstName",nameMaster.get("firstName"));
							warnind.set("lastName",nameMaster.get("lastName"));
							warnind.set("firstPay",ind.get("printedReceipt"));
							// The stored premium is the life premium plus the active rider
							// premiums from getRider.
							warnind.set("lifePremium",M.addnum(ind.get("lifePremium"),
								getRider(ind.get("policyNo"))));
							warnind.set("payPeriod",nextPeriod(ind.get("payPeriod")));
							warnind.set("address",address.get("address"));	
							warnind.set("tumbon",address.get("tumbon"));
							warnind.set("zipCode",address.get("zipCode"));
							warnind.insert();
						}
					}
				}	
			}
		 }
		next = ind.next();
		}
	}
	
	/**
	 * Sums riderPremium over the policy's rider records whose status is 'N' or 'S'; returns "0"
	 * when there are none.
	 */
	private String getRider(String indPolicy )	{
		String premium;
		premium ="0";
		boolean next = irider.equalGreat(indPolicy);
		while(next && indPolicy.compareTo(irider.get("policyNo")) == 0) {
			if("NS".indexOf(irider.get("riderStatus"))>=0) {
				premium = M.addnum(premium,irider.get("riderPremium"),0);
				}
			next = irider.next();
		}
		return premium ;
	}
	/**
	 * Queues individual policies for lapse notice when the first day of their next unpaid month is
	 * old enough relative to endDate.
	 */
	public void buildLapseInd(String branch, String policyNo,String endDate,String limitDay) 
												throws Exception {
		
		lapse = CFile.opens("lapsepol@receipt");
		int limit = M.ctoi(limitDay);
		ind.start(2);
		String payPeriod,startDate ="";
		// Lower bound nine months before endDate; due dates earlier than this are not queued.
		String endPeriod=DateInfo.nextMonth(endDate,-9);
		System.out.println("ind compDate------------"+endPeriod+ "   "+endDate);
		boolean next = ind.equalGreat(branch+policyNo);	
		while(next && (branch.compareTo("000") == 0 || branch.compareTo(ind.get("branch")) == 0)){
			System.out.println("policy------"+ind.get("policyNo")+"  "+ind.get("policyStatus1")); 
			// Policies whose first status is outside the listed codes, or whose second status is
			// 'X', are skipped.
			if(!("IQJALFRO".indexOf(ind.get("policyStatus1")) >= 0) || 	 "X".indexOf(ind.get("policyStatus2")) >= 0 ) {
					next = ind.next();
					continue;
			}
			payPeriod= nextPeriod(ind.get("payPeriod"));
			// The next unpaid period plus day "01" gives a year-month-day start date.
			startDate = payPeriod+"01";
			System.out.println("1---------------"+ind.get("branch")+"   "+ind.get("policyNo"));
			if(startDate.compareTo(endPeriod) >= 0) {
					System.out.println("2---------------"+limit+"   "+startDate);	
				if(startDate.compareTo(endDate) < 0) {
					// The value DateInfo.calDay gives for start to endDate must reach limit-1;
					// with limitDay "31" it must be at least 30.
					if(DateInfo.calDay(startDate,endDate,new byte[3],new byte[3]) >= (limit-1)){
					System.out.println("3---------------"+payPeriod+"   "+startDate);			
						checkLapseOK(ind.copy(),"I",startDate,endDate);
					}
				}
			}	
			next = ind.next();
		}
	}
	
	/**
	 * Whole-life counterpart of buildLapseInd, also filtered by checkPlan, with the due date
	 * computed from mode and effective date.
	 */
	public void buildLapseWhl(String branch, String policyNo,String endDate,String limitDay) throws Exception { 
				
		int limit = M.ctoi(limitDay);
		lapse = CFile.opens("lapsepol@receipt");
		whl.start(2);
		String startDate,endPeriod;
		endPeriod=DateInfo.nextMonth(endDate,-9);

		boolean next = whl.equalGreat(branch+policyNo);	
		while(next){
			// Branches 801, 802 and 000 are passed over with continue, so the scan goes on past
			// them even when one branch is requested.
			if(whl.get("branch").compareTo("801") == 0 || whl.get("branch").compareTo("802") ==0 || 
				whl.get("branch").compareTo("000")== 0) {
				next = whl.next();	
				continue;  
			}
			if(branch.compareTo("000") != 0 && branch.compareTo(whl.get("branch")) != 0) {
				break;
			}
			System.out.println("1--------policy------"+whl.get("policyNo")+""); 
			if(!("IQJALFRO".indexOf(whl.get("policyStatus1")) >= 0) || "X".indexOf(whl.get("policyStatus2")) >= 0 ) {
					next = whl.next();
					continue;
			}
			// checkPlan also sets planspec as a side effect.
			if(!checkPlan(whl.get("planCode"),whl.get("mode"),whl.get("payPeriod"),whl.get("insuredAge")) ) {
				next = whl.next();
				continue;
			}	
			startDate = whl.get("payPeriod");
			startDate = Insure.nextDueDate(whl.get("mode"),whl.get("effectiveDate"),startDate);
			System.out.println("4--------policy------"+whl.get("policyNo")+"         "+startDate+ "  "+limit); 
			if(startDate.compareTo(endPeriod) >= 0){
				if(startDate.compareTo(endDate) < 0) {
					if(DateInfo.calDay(startDate,endDate,new byte[3],new byte[3]) >= (limit-1)){
						checkLapseOK(whl.copy(),"W",startDate,endDate);
					}
				}
			}
			next = whl.next();
		}
		
	}
	/**
	 * Gives the ordinary policy's pay period, raised to a rider's endowment year when a matching
	 * rider with status 'B' exists. It reads the ord cursor and planspec, so both must already be
	 * positioned and set. The guardian's parentAge is passed when a guardian record exists,
	 * otherwise "00". If the computed year exceeds the first two characters of payPeriod, the year
	 * is returned followed by the mode at two-character length ('0' counts as 12); otherwise
	 * payPeriod is returned unchanged.
	 */
	private String getCurrentPayPeriod(String policyNo){
		String payperiod= "00";
		String text ="00";
		if(rider.equalGreat(policyNo+ M.stou("\u00a4\u00ba")) && rider.get("policyNo").compareTo(policyNo) ==0 &&
			(M.match(2,rider.get("riderType"),0,M.stou("\u00a4\u00ba"),0) && rider.get("riderStatus").charAt(0) == 'B')){
					if(guard.equal(policyNo)) {text= guard.get("parentAge"); }
						payperiod = RiderSpec.riderType(rider.get("riderType"))
												.endowmentYear(ord.get("insuredAge"),
												text,planspec.payYear(ord.get("insuredAge")),
													ord.get("effectiveDate"),ord.get("policyStatus1"));
		}
		int mode=0;
		if (ord.get("mode").charAt(0) == '0') mode = 12;
		else mode = M.ctoi(ord.get("mode"));
		if(payperiod.compareTo(ord.get("payPeriod").substring(0,2)) > 0) 
				return payperiod + M.setlen(M.itoc(mode),2);
		else return ord.get("payPeriod");
		
		
	}	
	/**
	 * Accepts only whole-life policies with premiums still to pay. Plans starting with 'Z', the
	 * listed plan codes and unknown plans are rejected. payPeriod holds paid years in its first
	 * two characters and installments in the next two. For example, with payYear "20" and mode '0'
	 * (12 installments), "2011" passes, "2012" fails as fully paid, and "2101" fails.
	 */
	private boolean checkPlan(String planCode,String mode,String payPeriod,String insuredAge) {
	
		int modes;
		if(planCode.charAt(0)=='Z') return false;
		if(planCode.compareTo("T5")== 0 || planCode.compareTo("TJ") == 0 || 
			planCode.compareTo("TK") == 0 || planCode.compareTo("TL") == 0 || 
			planCode.compareTo("TM") == 0 || planCode.compareTo("TQ") == 0 ||
			planCode.compareTo("TN") == 0 || planCode.compareTo("DB") == 0 ||
			planCode.compareTo("DC") == 0 || planCode.compareTo("48") == 0 ||
			planCode.compareTo("49") == 0 ) return false;
		planspec =PlanSpec.getPlan(planCode);
		if(planspec == null) return false;
		if (mode.charAt(0) == '0') modes = 12;
		else modes = M.ctoi(mode);
		if(payPeriod.substring(0,2).compareTo(planspec.payYear(insuredAge)) <=0) {
			if(payPeriod.substring(0,2).compareTo(planspec.payYear(insuredAge)) == 0){
	 			if(M.ctoi(payPeriod.substring(2,4))>= modes)
	 				return false;
	 		}
	 	}
	 	else return false;
		return true;
	 }

	/**
	 * Creates or refreshes the lapse record for the policy's branch+policyNo. An existing record
	 * is rewritten only when the due date changed or the status is not 'N'; its typeOfPolicy is
	 * kept as stored. A new record is cleared with spaces before its fields are set.
	 */
	private void checkLapseOK(Record rec,String type,String dueDate,String endDate) {
		
		
			String key = rec.get("branch")+rec.get("policyNo");
			System.out.println("key============"+key);
			if(lapse.equal(key)) { 
				if(key.compareTo(rec.get("branch")+rec.get("policyNo")) == 0){
					if((dueDate.compareTo(lapse.get("dueDate")) !=0) ||( lapse.get("printStatus").charAt(0) != 'N'))
					{
						lapse.set("printStatus","N");
						lapse.set("dueDate",dueDate);
						System.out.println("update.............1................"+lapse.get("policyNo"));
						lapse.set("printDate",endDate);
						lapse.update();
					}
				}
				else {
	 				lapse.set(' ');
				 	lapse.set("branch",rec.get("branch"));
 					lapse.set("policyNo",rec.get("policyNo"));
 					System.out.println("insert.............1................"+lapse.get("policyNo"));
 					lapse.set("printDate",endDate);
 					lapse.set("dueDate",dueDate);
 					lapse.set("printStatus","N");
					lapse.set("typeOfPolicy",type);
					lapse.insert();
				}
			}
		 	else {
				lapse.set(' ');
				lapse.set("branch",rec.get("branch"));
				lapse.set("policyNo",rec.get("policyNo"));
				lapse.set("printDate",endDate);
				lapse.set("dueDate",dueDate);
				lapse.set("printStatus","N");
		 		lapse.set("typeOfPolicy",type);
		 		System.out.println("insert..............2..............."+lapse.get("policyNo"));
		 		lapse.insert();
			}
	 	
		
	}

	/**
	 * Positions the name cursor and then the address cursor; the address is not looked up if the
	 * name is missing. Callers read both cursors afterwards.
	 */
	private boolean checkNameAndAddress(String nameKey,String addressKey) {
		if(nameMaster.equal(nameKey) && address.equal(addressKey)) 
				return true;
		else return false;
	}

	/**
	 * Advances a year-month period by one month: month 05 becomes 06 in the same year, and month
	 * 12 becomes 01 of the next year.
	 */
	public String nextPeriod(String payPeriod) {
			
		String year = payPeriod.substring(0,4);
		// This local month shadows the field, so the run period is not changed.
		String month = M.inc(payPeriod.substring(4,6));
		if(M.ctoi(month) > 12) {
			month = "01";
			year = M.inc(year);
		}
		return year+month;
	}
	/**
	 * args[0] is the run month. Three arguments build warnings for branch and start policy;
	 * otherwise args[1] to args[4] run the whole-life lapse build with branch, start policy, end
	 * date and day limit.
	 */
	public static void main(String[] args) throws Exception {
		WarnPolicy war = new WarnPolicy(args[0]);
		if(args.length == 3) war.buildWarnInd(args[1],args[2]);
		else war.buildLapseWhl(args[1],args[2],args[3],args[4]);
	}
	
}
