/*
 * Answers receipt-verification lookups for one policy number: the insured's name, ID reference,
 * and the next pay period with its due date. execute opens the policy master, name and person
 * files into shared fields, picks a method from the second parameter, and closes every handle in
 * its finally block. Each method first sends a 12-character policy to the online new-case file,
 * then tries the ordinary, universal-life and unit-link masters in a method-specific order, and
 * finally reopens master on the whole-life and then the industrial file. Results come back as a
 * Vector in a Result with status 0, or as the exception with status -1. Zero strings such as
 * "0000", "00000000" and "000000000000" mark that no further period is payable.
 */
package rte.bl.receipt.verify;

import insure.Insure;
import insure.PlanSpec;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.ReceiptMasterPremium;

import utility.cfile.CFile;
import utility.support.DateInfo;

/**
 * A Task whose record handles live in instance fields, reopened on every execute call, so two
 * overlapping calls on one instance would share and reposition the same handles.
 */
public class RteMasterData implements Task {

	/**
	 * master starts on the ordinary file and is later reassigned to the whole-life or industrial
	 * file, or aliased to umaster or lmaster. name maps a nameID to first and last names and a
	 * personID, and person maps that personID to referenceID and birthDate.
	 */
	Mrecord master,iMaster,umaster,lmaster,name,person;

/**
 * pd must be an Object[]. With one element only the name is looked up. With two, the second
 * selects the mode: "idNo", "CS", "POS1" or "POS2". Any other string falls through to getNextPD.
 * An open failure returns the exception message with status -1, before any lookup runs.
 */
public Result execute(Object pd){

	  if(!(pd instanceof Object[]))
		 return new Result("Invalid Parameter : String array { policy }",-1);

	Object [] param = (Object[])pd;
	 try{
		master = CFile.opens("ordmast@mstpolicy");
		iMaster = CFile.opens("ordmast@mstpolicy");
			umaster = CFile.opens("universallife@universal");
			lmaster = CFile.opens("unitlink@unitlink");
		name = CFile.opens("name@mstperson");
		person = CFile.opens("person@mstperson");
		}
	 catch(Exception e){
		return new Result(e.getMessage(),-1);
		}

	try{
	// Both elements are cast to String, so a non-String element throws ClassCastException out of
	// execute. The finally block still closes the handles.
	if(param.length == 1)  return getMasterData((String)param[0]);
	else{
		String s = (String)param[1];
		if(s.compareTo("idNo")==0)  return getIDNoAndNextPD((String)param[0]);
		else if(s.compareTo("CS")==0)  return getNextPDForCS((String)param[0], (String)param[1]);
		else if(s.compareTo("POS1")==0 || s.compareTo("POS2")==0)  return getNextPDForPOS((String)param[0], (String)param[1]);
		else  return getNextPD((String)param[0], (String)param[1]);
	}
	} finally {
		// Runs after whichever lookup method returns or throws, so every handle opened above is
		// released on every path.
		for (Mrecord m : new Mrecord[] { iMaster, umaster, lmaster, name, person })
			m.close();
		// After the CS or POS paths, master may be the same object as umaster or lmaster, which
		// the loop has already closed. It is skipped then so that one handle is not closed twice.
		if (master != umaster && master != lmaster)
			master.close();
	}
}


/**
 * Returns a Vector holding at most one "firstName lastName" string. It is empty when the policy is
 * in none of the files or its nameID has no name record. A 12-character trimmed policy is only
 * looked up in the new-case file, and a miss there becomes status -1.
 */
public Result getMasterData(String policy){

Vector vector = new Vector();
try{
            // unit-link new case
            if(policy.trim().length()==12) {
                Mrecord unique = CFile.opens("newcase_payonline@unitlink");
                // The new-case handle is closed on both branches, before the value is returned and
                // before the exception is thrown.
                if(unique.equal(policy)) {
                    vector.addElement(unique.get("insuredName"));
                    unique.close();
                } else {
                    unique.close();
                    throw new Exception(M.stou("getName not found  = ")+policy);
                }
            } else
	// Get Client Name from Ordinary Master File
	if ( master.equal(policy) ){

		// Once the policy is found in a file, the name is added only if its nameID exists. A found
		// policy with a missing name therefore yields an empty vector, and the later files are not
		// tried.
		if ( name.equal(master.get("nameID"))) {
			vector.addElement(name.get("firstName")+" "+name.get("lastName")) ;
	}
                } else if(umaster.equal(policy)) {
                    if(name.equal(umaster.get("nameID")))
                        vector.addElement(name.get("firstName")+" "+name.get("lastName"));
                } else if(lmaster.equal(policy)) {
                    if(name.equal(lmaster.get("nameID")))
                        vector.addElement(name.get("firstName")+" "+name.get("lastName"));
                }
	else {
		//Get Client Name from Whole Life Master File
		master.close();
		// master is closed and reused for the whole-life file, so after this call it no longer
		// points at the ordinary file. execute's finally block closes whichever file master holds
		// at the end.
		master = CFile.opens("whlmast@mstpolicy");

		if ( master.equal(policy) ){

		if ( name.equal(master.get("nameID"))) {
			vector.addElement(name.get("firstName")+" "+name.get("lastName")) ;
	}
	}else{

	//Get Client Name from Industrial Master File
		master.close();
		// This is the last fallback. A miss here leaves the vector empty but still returns status
		// 0.
		master = CFile.opens("indmast@mstpolicy");
		if ( master.equal(policy) ){
		if ( name.equal(master.get("nameID"))) {
			vector.addElement(name.get("firstName")+" "+name.get("lastName")) ;
	}
	}
	}
	}
}catch(Exception e){
	return new Result(e,-1);
}
	return new Result(vector,0);
}

/**
 * Reads nameID from whatever record master currently holds. Every caller passes
 * master.get("nameID"), so the name matches that record. Returns an empty string when the name
 * record is missing.
 */
private String getName(String nameId){
	if ( name.equal(master.get("nameID"))) {
		return name.get("firstName")+" "+name.get("lastName");
	}
	return "";
}

/**
 * Starts from getNextPD's vector, where element 0 is the next period joined to its due date, then
 * appends the name, the referenceID and a pay period. getNextPD may already have reopened master
 * on the whole-life or industrial file, so the master checks below start from whatever file it
 * left there.
 */
public Result getIDNoAndNextPD(String policy){

	Result rsl = getNextPD(policy,"");
	// A failure from getNextPD is passed back unchanged, with status -1.
	if(rsl.status()==-1) return rsl;
	Vector vector = (Vector)rsl.value();

	try{
            // unit-link new case
            if(policy.trim().length()==12) {
                Mrecord unique = CFile.opens("newcase_payonline@unitlink");
                if(unique.equal(policy)) {
                    vector.addElement(unique.get("insuredName"));
                    unique.close();
                    return new Result(vector,0);
                } else {
                    unique.close();
                    throw new Exception(M.stou("getName not found  = ")+policy);
                }
            }
	// Get Client Name from Ordinary Master File
	if ( master.equal(policy)) {
		if (name.equal((master.get("nameID"))) ) {
			vector.addElement(name.get("firstName")+" "+name.get("lastName"));
			// referenceID is added only when the person record is found, and the name only when
			// the name record is found. The index of the pay period that follows therefore shifts
			// by one for each missing record.
			if(person.equal(name.get("personID"))) vector.add(person.get("referenceID"));
		}
		// Ordinary, whole-life and industrial policies add the stored payPeriod as it is.
		vector.addElement(master.get("payPeriod"));
            } else if(umaster.equal(policy)) {
                if(name.equal(umaster.get("nameID"))) {
                    vector.addElement(name.get("firstName")+" "+name.get("lastName"));
                    if(person.equal(name.get("personID"))) {
                        vector.add(person.get("referenceID"));
                    }
                }
                // Universal-life and unit-link policies add the period after the stored one,
                // computed from payPeriod and mode, rather than the stored value.
                vector.addElement(Insure.nextPayPeriod(umaster.get("payPeriod"),umaster.get("mode")));
            }  else if(lmaster.equal(policy)) {
                if(name.equal(lmaster.get("nameID"))) {
                    vector.addElement(name.get("firstName")+" "+name.get("lastName"));
                    if(person.equal(name.get("personID"))) {
                        vector.add(person.get("referenceID"));
                    }
                }
                vector.addElement(Insure.nextPayPeriod(lmaster.get("payPeriod"),lmaster.get("mode")));
            }
	else {
		master.close();
		master = CFile.opens("whlmast@mstpolicy");
		if ( master.equal(policy)){
			if (name.equal((master.get("nameID"))) ) {
			vector.addElement(name.get("firstName")+" "+name.get("lastName")) ;
			if(person.equal(name.get("personID"))) vector.add(person.get("referenceID"));
		}
			vector.addElement(master.get("payPeriod"));
		}
		else {
			master.close();
			master = CFile.opens("indmast@mstpolicy");

			if ( master.equal(policy)) {
			if (name.equal((master.get("nameID"))) ) {
				vector.addElement(name.get("firstName")+" "+name.get("lastName")) ;
				if(person.equal(name.get("personID"))) vector.add(person.get("referenceID"));
		}
			vector.addElement(master.get("payPeriod"));
		}
	}
	}
	}catch(Exception e){
	return new Result(e,-1);
}
	return new Result(vector,0);
}

/**
 * Returns a one-element Vector holding the next pay period concatenated with its due date plus 31
 * days, or "000000000000" when nothing is payable. The pd argument is not read. An industrial miss
 * leaves the vector empty with status 0.
 */
public Result getNextPD(String policy, String pd){

	Vector vector = new Vector();
	try{
            // unit-link new case
            if(policy.trim().length()==12) {
                Mrecord unique = CFile.opens("newcase_payonline@unitlink");
                if(unique.equal(policy)) {
                    // New-case policies carry no pay period, so only the twelve-zero marker is
                    // returned.
                    vector.addElement("000000000000");
                    unique.close();
                    return new Result(vector,0);
                } else {
                    unique.close();
                    throw new Exception(M.stou("getName not found  = ")+policy);
                }
            }
		if ( master.equal(policy) ){
			TLPlan plan = PlanSpec.getPlan(master.get("planCode"));

			// The plan's pay years for the insured age, the mode and the current payPeriod decide
			// whether all premiums are already paid. Only when they are not is the next period
			// reported unconditionally.
			if (! Insure.isFullPaid(plan.payYear(master.get("insuredAge")),master.get("mode"),master.get("payPeriod"))){

				String effectiveDate = master.get("effectiveDate");
				String nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));

				String payableDate = Insure.dueDate(master.get("mode"),effectiveDate,nextPayPeriod);
				// The reported date is 31 days after the computed due date, counted by M.nextdate.
				payableDate = M.nextdate(payableDate,31);
				vector.addElement(nextPayPeriod+payableDate);
			}else{

				// For a fully paid policy, a next period is still reported if its due date falls
				// before the maturity date and its net premium is at least 0.00. Otherwise the
				// result is twelve zeros.
				String effectiveDate = master.get("effectiveDate");
				String nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));
				String payableDate = Insure.dueDate(master.get("mode"),effectiveDate,nextPayPeriod);
				// The maturity date comes from the effective date, the plan's endowment years for
				// the insured age, the trimmed plan code and the birth date. getBirthDate
				// repositions the shared name and person records on the way.
				String matureDate  = Insure.matureDate(effectiveDate,plan.endowmentYear(master.get("insuredAge")),plan.code().trim(),getBirthDate(master.get("nameID")));
				if (payableDate.compareTo(matureDate) < 0){
					// The premium object is built for the current period and then priced for the
					// next period. The net premium is compared as a string against "0.00" with
					// M.cmps.
					ReceiptMasterPremium rmp = new ReceiptMasterPremium(master.get("policyNo"),master.get("payPeriod"));
					rmp.premiumMaster(master.get("policyNo"),nextPayPeriod);

					if(M.cmps(rmp.netPremium(),"0.00") >= 0)
						vector.addElement(nextPayPeriod+M.nextdate(payableDate,31));
					else vector.addElement("000000000000");
				}else vector.addElement("000000000000");
			}
		} //ordmast
  else if(umaster.equal(policy)) {
        // Universal-life and unit-link policies skip the fully-paid and maturity checks. They
        // always get the next period plus its due date moved 31 days on, and return immediately.
        String nextpp = Insure.nextPayPeriod(umaster.get("payPeriod"), umaster.get("mode"));
        String ddate = Insure.dueDate(
            umaster.get("mode"), 
            umaster.get("effectiveDate"), 
            nextpp);
        ddate = M.nextdate(ddate,31);
        vector.addElement(nextpp+ddate);
        return new Result(vector,0);
  } else if(lmaster.equal(policy)) {
        String nextpp = Insure.nextPayPeriod(lmaster.get("payPeriod"), lmaster.get("mode"));
        String ddate = Insure.dueDate(
            lmaster.get("mode"), 
            lmaster.get("effectiveDate"), 
            nextpp);
        ddate = M.nextdate(ddate,31);
        vector.addElement(nextpp+ddate);
        return new Result(vector,0);
  }
		else {
		master.close();
		// Whole-life policies also skip the fully-paid check. They only advance the period by mode
		// and add 31 days to the due date.
		master = CFile.opens("whlmast@mstpolicy");
		if (master.equal(policy)){
			String nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));

 		    String payableDate = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),nextPayPeriod);
			payableDate = M.nextdate(payableDate,31);
			vector.addElement(nextPayPeriod+payableDate);
		}else{
			master.close();
			master=CFile.opens("indmast@mstpolicy");
				if ( master.equal(policy) ){
					// Industrial periods advance by one calendar month. The due date is the first
					// day of that month, written as the period with "01" appended, moved 31 days
					// on.
					String nextPayPeriod = DateInfo.nextMonth(master.get("payPeriod"),1);
					String payableDate = M.nextdate(nextPayPeriod+"01",31);
					vector.addElement(nextPayPeriod+payableDate);
				}
			}
		}
	}catch(Exception e){
		return new Result(e,-1);
	}
		return new Result(vector,0);
}
/**
 * Follows nameID to a name record and its personID to a person record. Returns "00000000" when
 * either lookup misses, and leaves both shared records positioned on the last lookup.
 */
private String getBirthDate(String nameID){
	if(name.equal(nameID)){
		 if(person.equal(name.get("personID"))){
		 		   return  person.get("birthDate");
		 }
	}
	return  "00000000";
}

/**
 * Returns [next period, name, following period, following due date]. The last two become "0000"
 * and "00000000" when nothing further is payable. Unlike getNextPD, no 31 days are added. A
 * new-case policy yields ["0101", insuredName, "0000", "00000000"].
 */
public Result getNextPDForCS(String policy, String pd){

Vector vector = new Vector();
String nextpp="", ddate="", mdate="";

    try{
            // unit-link new case
            if(policy.trim().length()==12) {
                Mrecord unique = CFile.opens("newcase_payonline@unitlink");
                if(unique.equal(policy)) {
                    vector.addElement("0101");
                    vector.addElement(unique.get("insuredName"));
                    vector.addElement("0000");
                    vector.addElement("00000000");
                    unique.close();
                    return new Result(vector,0);
                } else {
                    unique.close();
                    throw new Exception(M.stou("getName not found  = ")+policy);
                }
            }
    // Get Client Name from Ordinary Master File
        if ( master.equal(policy) ){
            TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
            String effectiveDate = master.get("effectiveDate");
            String insuredAge = master.get("insuredAge");
            String payYear = plan.payYear(insuredAge);
            String payPeriod = master.get("payPeriod");
            String nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));
			vector.addElement(nextPayPeriod);
			vector.addElement(getName(master.get("nameID")));
			// Sets payPeriod in master's current record to the next period, so the isFullPaid test
			// and the nextPayPeriod call below work one period ahead. No update or insert call in
			// this class writes the record back.
			master.set("payPeriod",nextPayPeriod);

			// Example: with stored period p, element 0 is p+1 and elements 2 and 3 describe p+2
			// and its due date.
			if (! Insure.isFullPaid(payYear,master.get("mode"),master.get("payPeriod"))){
        			nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));
        			String payableDate = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),nextPayPeriod);
				vector.addElement(nextPayPeriod);
				vector.addElement(payableDate);
        		}else{
               			nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));
               			String payableDate = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),nextPayPeriod);
                                String matureDate  = Insure.matureDate(effectiveDate,plan.endowmentYear(master.get("insuredAge")),
                                plan.code().trim(),getBirthDate(master.get("nameID")));

				if (payableDate.compareTo(matureDate) < 0){
                        		ReceiptMasterPremium rmp = new ReceiptMasterPremium(master.get("policyNo"),master.get("payPeriod"));
                        		rmp.premiumMaster(master.get("policyNo"),nextPayPeriod);

                        		// This test is strictly greater than 0.00, whereas getNextPD
                        		// accepts a net premium equal to 0.00.
                        		if(M.cmps(rmp.netPremium(),"0.00") > 0){
					vector.addElement(nextPayPeriod);
					vector.addElement(payableDate);
				}else{
					vector.addElement("0000");
					vector.addElement("00000000");
				}
                		}else{
				  vector.addElement("0000");
				  vector.addElement("00000000");
				}

        		}
            } else if(umaster.equal(policy)) {
                // The ordinary handle is closed and master is aliased to umaster, so the shared
                // steps below read the universal-life record. execute then closes this handle only
                // once, through umaster.
                master.close();
                master = umaster;
                TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
                String inp = plan.payYear(master.get("insuredAge"));      //insurePeriod
                 nextpp = master.get("payPeriod");      // last nextpp
                 nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                 vector.addElement(nextpp);
                 vector.addElement(getName(master.get("nameID")));
                 // As in the ordinary branch, the in-memory payPeriod moves one period ahead
                 // before the fully-paid test.
                 master.set("payPeriod",nextpp);
                 
                 if(!Insure.isFullPaid(inp, 
                    master.get("mode"), 
                    master.get("payPeriod"))){
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    ddate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    vector.addElement(nextpp);
                    vector.addElement(ddate);
                } else {
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    String duedate = Insure.dueDate(
                    master.get("mode"), 
                    master.get("effectiveDate"), 
                    nextpp);
                    mdate = Insure.matureDate(
                        master.get("effectiveDate"),
                        plan.endowmentYear(master.get("insuredAge")),
                        plan.code().trim(),
                        getBirthDate(master.get("nameID")));
                        // The following period counts only if it is due before maturity and its
                        // net premium is above zero.
                        if(duedate.compareTo(mdate)<0) {
                            ReceiptMasterPremium mrecp = new ReceiptMasterPremium(
                                master.get("policyNo"),
                                master.get("payPeriod"));
                            mrecp.premiumMaster(master.get("policyNo"), nextpp);
                            if(M.cmps(mrecp.netPremium(),"0.00")>0) {
                                ddate = duedate;
                                vector.addElement(nextpp);
                                vector.addElement(ddate);
                            } else {
                                vector.addElement("0000");
                                vector.addElement("00000000");
                            }
                        } else {
                            vector.addElement("0000");
                            vector.addElement("00000000");
                        }
                }
            } else if(lmaster.equal(policy)) {
                // Same aliasing as the universal-life branch, this time onto the unit-link handle.
                master.close();
                master = lmaster;
                TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
                String inp = plan.payYear(master.get("insuredAge"));      //insurePeriod
                nextpp = master.get("payPeriod");      // last nextpp
                nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                vector.addElement(nextpp);
                vector.addElement(getName(master.get("nameID")));
                master.set("payPeriod",nextpp);
                
                if(!Insure.isFullPaid(inp, 
                    master.get("mode"), 
                    master.get("payPeriod"))){
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    ddate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    vector.addElement(nextpp);
                    vector.addElement(ddate);
                } else {
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    String duedate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    mdate = Insure.matureDate(
                    master.get("effectiveDate"),
                    plan.endowmentYear(master.get("insuredAge")),
                    plan.code().trim(),
                    getBirthDate(master.get("nameID")));
                    if(duedate.compareTo(mdate)<0) {
                        ReceiptMasterPremium mrecp = new ReceiptMasterPremium(
                        master.get("policyNo"),
                        master.get("payPeriod"));
                        mrecp.premiumMaster(master.get("policyNo"), nextpp);
                        if(M.cmps(mrecp.netPremium(),"0.00")>0) {
                            ddate = duedate;
                            vector.addElement(nextpp);
                            vector.addElement(ddate);
                        } else {
                            vector.addElement("0000");
                            vector.addElement("00000000");
                        }
                    } else {
                        vector.addElement("0000");
                        vector.addElement("00000000");
                    }
                }
                }

        else {

                master.close();
                master = CFile.opens("whlmast@mstpolicy");
                if  ( master.equal(policy) ){
                        // Whole-life policies report the next two periods by mode, with no
                        // fully-paid or maturity test. The due date of the second period is
                        // reported without the 31-day extension.
                        String nextPayPeriod = Insure.nextPayPeriod(master.get("payPeriod"),master.get("mode"));
						vector.addElement(nextPayPeriod);
						vector.addElement(getName(master.get("nameID")));
						nextPayPeriod = Insure.nextPayPeriod(nextPayPeriod,master.get("mode"));

                        String payableDate = Insure.dueDate(master.get("mode"),master.get("effectiveDate"),nextPayPeriod);
						vector.addElement(nextPayPeriod);
						vector.addElement(payableDate);
                }

				else {
	        	master.close();
	        	master=CFile.opens("indmast@mstpolicy");
                	if ( master.equal(policy) ){
				TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
			    String insuredAge = master.get("insuredAge");
           		    String payYear = plan.payYear(insuredAge);
	                    String payPeriod = master.get("payPeriod");
				 // Next  Pay Period
                     		String nextPayPeriod = DateInfo.nextMonth(master.get("payPeriod")+"01");
				nextPayPeriod = nextPayPeriod.substring(0,6);
				// The display form reorders the six characters. For example, a value 256703 gives
				// substring(4) "03" plus substring(2,4) "67", so "0367".
				vector.addElement(nextPayPeriod.substring(4)+nextPayPeriod.substring(2,4));
				vector.addElement(getName(master.get("nameID")));
									//     Next Next Pay Period
				String nnpp = DateInfo.nextMonth(nextPayPeriod+"01");
				nnpp =  nnpp.substring(0,6);
				vector.addElement(nnpp.substring(4)+nnpp.substring(2,4));
				// The due date for the second industrial period is the first day of that month.
				vector.addElement(nnpp+"01");
                	}
                }
        }
    }
    catch(Exception e){
	 	return new Result(e,-1);
	}
		return new Result(vector,0);
	}
    /**
     * Returns five elements: [first period, name, following period, following due date, due date
     * of the first period]. POS1 takes the next period as the first one, while POS2 keeps the
     * stored one. This method checks universal-life, unit-link and ordinary in that order before
     * whole-life and industrial. A new-case policy yields "0101", the insured name and three zero
     * placeholders.
     */
    public Result getNextPDForPOS(String policy, String others) {
        String nextpp="", ddate="";
        System.out.println("RteMasterData.................."+policy+" in getNextPDForPOS");
        Vector out = new Vector(); String mdate="";
        try {
            // unit-link new case
            if(policy.trim().length()==12) {
                Mrecord unique = CFile.opens("newcase_payonline@unitlink");
                if(unique.equal(policy)) {
                    out.addElement("0101");
                    out.addElement(unique.get("insuredName"));
                    out.addElement("0000");
                    out.addElement("00000000");
                    out.addElement("00000000");
                    unique.close();
                    return new Result(out,0);
                } else {
                    unique.close();
                    throw new Exception(M.stou("getName not found  = ")+policy);
                }
            }
            if(umaster.equal(policy)) {
                master.close();
                // master is aliased to umaster as in getNextPDForCS, so the finally block in
                // execute skips closing it a second time.
                master = umaster; String ppdate="";
                TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
                String inp = plan.payYear(master.get("insuredAge"));      //insurePeriod
                 String lastnextpp = master.get("payPeriod");      // last nextpp
                 nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                 // POS2 keeps the current pay period
                 if((others).compareTo("POS2")==0)
                       nextpp = lastnextpp;
                 out.addElement(nextpp);
                 out.addElement(getName(master.get("nameID")));
                 // The chosen first period is written into the record so that the fully-paid test
                 // and the following period start from it. Example: with stored period p, POS1
                 // gives first p+1 and following p+2, and POS2 gives first p and following p+1.
                 master.set("payPeriod",nextpp);
                 // The due date of the first period is computed now but appended only at the end,
                 // after the following-period pair, as the fifth element.
                 ppdate = Insure.dueDate(
                    master.get("mode"), 
                    master.get("effectiveDate"), 
                    nextpp);
                if(!Insure.isFullPaid(inp, 
                    master.get("mode"), 
                    master.get("payPeriod"))){
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    ddate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    out.addElement(nextpp);
                    out.addElement(ddate);
                } else {
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    String duedate = Insure.dueDate(
                    master.get("mode"), 
                    master.get("effectiveDate"), 
                    nextpp);
                    mdate = Insure.matureDate(
                        master.get("effectiveDate"),
                        plan.endowmentYear(master.get("insuredAge")),
                        plan.code().trim(),
                        getBirthDate(master.get("nameID")));
                        // The same maturity and positive net premium test as in the CS path
                        // decides whether the following period is reported.
                        if(duedate.compareTo(mdate)<0) {
                            ReceiptMasterPremium mrecp = new ReceiptMasterPremium(
                            master.get("policyNo"),
                            master.get("payPeriod"));
                            mrecp.premiumMaster(master.get("policyNo"), nextpp);
                            if(M.cmps(mrecp.netPremium(),"0.00")>0) {
                                ddate = duedate;
                                out.addElement(nextpp);
                                out.addElement(ddate);
                            } else {
                                out.addElement("0000");
                                out.addElement("00000000");
                            }
                        } else {
                            out.addElement("0000");
                            out.addElement("00000000");
                        }
                }
                out.addElement(ppdate);
                System.out.println("RteMasterData..............."+"vec....."+out.size());
            } else if(lmaster.equal(policy)) {
                master.close();
                // Aliases master to the unit-link handle, with the same close handling as the
                // universal-life branch.
                master = lmaster;
                TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
                String inp = plan.payYear(master.get("insuredAge"));      //insurePeriod
                String lastnextpp = master.get("payPeriod");      // last nextpp
                nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                if((others).compareTo("POS2")==0)
                       nextpp = lastnextpp;
                       out.addElement(nextpp);
                       out.addElement(getName(master.get("nameID")));
                       master.set("payPeriod",nextpp);

                String ppdate = Insure.dueDate(
                    master.get("mode"), 
                    master.get("effectiveDate"), 
                    nextpp);
                if(!Insure.isFullPaid(inp, 
                    master.get("mode"), 
                    master.get("payPeriod"))){
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    ddate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    out.addElement(nextpp);
                    out.addElement(ddate);
                } else {
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    String duedate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    mdate = Insure.matureDate(
                    master.get("effectiveDate"),
                    plan.endowmentYear(master.get("insuredAge")),
                    plan.code().trim(),
                    getBirthDate(master.get("nameID")));
                    if(duedate.compareTo(mdate)<0) {
                        ReceiptMasterPremium mrecp = new ReceiptMasterPremium(
                            master.get("policyNo"),
                            master.get("payPeriod"));
                        mrecp.premiumMaster(master.get("policyNo"), nextpp);
                        if(M.cmps(mrecp.netPremium(),"0.00")>0) {
                            ddate = duedate;
                            out.addElement(nextpp);
                            out.addElement(ddate);
                        } else {
                            out.addElement("0000");
                            out.addElement("00000000");
                        }
                    } else {
                        out.addElement("0000");
                        out.addElement("00000000");
                    }
                }
                out.addElement(ppdate);
                System.out.println("RteMasterData..............."+"vec....."+out.size());
            } else if(master.equal(policy)) {
                TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
                String inp = plan.payYear(master.get("insuredAge"));      //insurePeriod
                String lastnextpp = master.get("payPeriod");      // last nextpp
                nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                if((others).compareTo("POS2")==0)
                       nextpp = lastnextpp;
                       out.addElement(nextpp);
                       out.addElement(getName(master.get("nameID")));
                       master.set("payPeriod",nextpp);

                String ppdate = Insure.dueDate(
                    master.get("mode"), 
                    master.get("effectiveDate"), 
                    nextpp);
                if(!Insure.isFullPaid(inp, 
                    master.get("mode"), 
                    master.get("payPeriod"))){
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    ddate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    out.addElement(nextpp);
                    out.addElement(ddate);
                } else {
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    String duedate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    mdate = Insure.matureDate(
                    master.get("effectiveDate"),
                    plan.endowmentYear(master.get("insuredAge")),
                    plan.code().trim(),
                    getBirthDate(master.get("nameID")));
                    if(duedate.compareTo(mdate)<0) {
                        ReceiptMasterPremium mrecp = new ReceiptMasterPremium(
                            master.get("policyNo"),
                            master.get("payPeriod"));
                        mrecp.premiumMaster(master.get("policyNo"), nextpp);
                        if(M.cmps(mrecp.netPremium(),"0.00")>0) {
                            ddate = duedate;
                            out.addElement(nextpp);
                            out.addElement(ddate);
                        } else {
                            out.addElement("0000");
                            out.addElement("00000000");
                        }
                    } else {
                        out.addElement("0000");
                        out.addElement("00000000");
                    }
                }
                out.addElement(ppdate);
                System.out.println("RteMasterData..............."+"vec....."+out.size());
            } else { // other
                master.close();
                master = CFile.opens("whlmast@mstpolicy");
                if(master.equal(policy)) {
                    nextpp = Insure.nextPayPeriod(master.get("payPeriod"), master.get("mode"));
                    if((others).compareTo("POS2")==0)
                        nextpp = master.get("payPeriod");
                    out.addElement(nextpp);
                    out.addElement(getName(master.get("nameID")));
                    // For whole-life policies, the first period's due date and the following
                    // period are both derived from the POS1 or POS2 choice, with no fully-paid
                    // test.
                    String ppdate = Insure.dueDate(master.get("mode"), master.get("effectiveDate"), nextpp);
                    nextpp = Insure.nextPayPeriod(nextpp, master.get("mode"));
                    ddate = Insure.dueDate(
                        master.get("mode"), 
                        master.get("effectiveDate"), 
                        nextpp);
                    out.addElement(nextpp);
                    out.addElement(ddate);
                    out.addElement(ppdate);
                } else {
                    master.close();
                    master = CFile.opens("indmast@mstpolicy");
                    if(master.equal(policy)) {
                        TLPlan plan = PlanSpec.getPlan(master.get("planCode"));
                        String inp = plan.payYear(master.get("insuredAge"));      //insurePeriod
                        String lastnextpp = master.get("payPeriod");      // last nextpp
                        // Under POS1 the industrial first period is next month, truncated to six
                        // characters. Under POS2 it is the stored payPeriod as it is.
                        nextpp = DateInfo.nextMonth(master.get("payPeriod") + "01");
                        nextpp = nextpp.substring(0,6);
                        if((others).compareTo("POS2")==0){
                            nextpp = lastnextpp;
                        }
                        out.addElement(nextpp.substring(4)+nextpp.substring(2,4));
                        out.addElement(getName(master.get("nameID")));
                        // mdate is reused here to hold the month after the first period, not a
                        // maturity date.
                        mdate = DateInfo.nextMonth(nextpp + "01");
                        mdate = mdate.substring(0,6);
                        out.addElement(mdate.substring(4)+mdate.substring(2,4));
                        out.addElement(mdate + "01");
                        
                        // The fifth element is the first day of the first period.
                        out.addElement(nextpp + "01");
        
                    } 
                }
            } 
        } catch(Exception err) {
            return new Result(err,-1);
        }
        return new Result(out,0);
    }
}
