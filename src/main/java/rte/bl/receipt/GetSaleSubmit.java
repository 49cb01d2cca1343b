/*
 * Builds a fixed-layout Rsalesubmit record for a salesperson and returns its bytes, looked up by
 * sales ID, by branch plus deposit number, or by citizen ID. execute picks a lookup from the
 * argument's shape: a single string, a two-element array, or a three-element array whose first
 * element selects the "S" or "D" mode of the underlying (UL) variant. Deposit-number and
 * citizen-ID lookups resolve a salesID from the person file and hand it to getSaleSubmit. IDs
 * starting with 'C', and channel branches, go to getSaleSubmitSpecialBranch, which reads the
 * distributor file instead. The main builder sets status, deposit code and license grace flag,
 * then fills hierarchy codes and names by following parent links in the struct file.
 */
package rte.bl.receipt;

import layout.branch.Rsalesubmit;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import rte.CheckParam;

import utility.cfile.CFile;
import utility.sales.SearchDocument;
import utility.support.Branch;
import utility.support.DateInfo;
import utility.underwrite.UNW;

/**
 * <p>Description:get young comer information by salesID or depositNo or citizenID  </p>
 */

public class GetSaleSubmit implements Task {

    /**
     * Returns a Result with code 0 and the record bytes, code 1 when the lookup yielded null, or
     * -1 with a message for a rejected argument or an escaping exception. The lookup methods catch
     * most of their own exceptions and return null, so most failures surface as code 1 rather than
     * -1.
     */
    public Result execute(Object argin) {
        byte[] out = null;
        Result rs = null;

        try {
          // Anything that is neither a String nor passes one of the two
          // CheckParam.checkStringArray checks (size 2 or size 3) is rejected before any file is
          // opened.
          if (!(argin instanceof String) && !CheckParam.checkStringArray(argin, 2) &&
            !CheckParam.checkStringArray(argin, 3))
          return new Result("Invalid Parameter", -1);
      // A bare string is a salesID and goes through the default branch "000", i.e. the head-office
      // path of the main builder.
      if (argin instanceof String)
        out = getSaleSubmit( (String) argin);
      else if (CheckParam.checkStringArray(argin, 2)) {
        String[] dps = (String[]) argin;
        // The length of the first element decides its meaning: exactly 10 characters means a
        // salesID with dps[1] as the requesting branch, e.g. {"0123456789","005"}. Any other
        // length means dps[0] is a branch and dps[1] a deposit number, e.g. {"005","1234"}.
        if (dps[0].length() == 10) {
            out = getSaleSubmit(dps[0], dps[1]);
        }
        else
            out = getSaleSubmitByDepositNo(dps[0], dps[1]);
      }
      else {
        String[] dps = (String[]) argin;
        // In the three-element form dps[0] is a mode flag; any value other than "S" or "D" leaves
        // out null, so execute answers with code 1.
        if(dps[0].equals("S"))
            out = getULSaleSubmit(dps[1]);
        else if(dps[0].equals("D")) {
            // Same 10-character rule as the two-element form, shifted one position because dps[0]
            // holds the mode.
            if (dps[1].length() == 10) {
                out = getULSaleSubmit(dps[1], dps[2]);
            }
            else
                out = getULSaleSubmitByDepositNo(dps[1], dps[2]);
        }
      }
      // A null from any path, including an exception swallowed inside a lookup, is reported as
      // code 1.
      if (out == null)
          rs = new Result(out, 1);
      else rs = new Result(out, 0);

        }
        catch (Exception e) {
            // Reached only by exceptions that escape the lookups, e.g. a null array element
            // failing on length(), or an empty salesID failing charAt(0) in the main builder
            // before its try block.
            rs = new Result(e.getMessage(), -1);

        }
        return rs;
    }

    /**
     * Resolves branch plus deposit number to a salesID through the person file and builds the
     * standard record from it. Returns null when nothing matches or an exception occurs.
     */
    public byte[] getSaleSubmitByDepositNo(String branch, String depositNo) throws Exception {
        byte[] data = null;
        try {
         if(Branch.isChannelBranch(branch)){
          System.out.println("for channel");
          // Channel branches skip the person file and assemble the distributor key directly, e.g.
          // branch "005" and deposit "1234" give "C00501234".
          return getSaleSubmitSpecialBranch("C"+branch+"0"+depositNo);
        }
         Mrecord person = CFile.opens("person@sales");
         // Key 2 is the one the following equal call searches with the concatenated branch and
         // deposit number.
         person.start(2);
          // No match leaves data null, which execute turns into code 1.
          if(person.equal(branch+depositNo))    //branch+depositNo
            data=getSaleSubmit( person.get("salesID"));
        person.close();
        return data;
        }catch(Exception e){
          // The exception is only printed; returning null makes execute report code 1, not -1.
          System.out.println("Error getSaleSubmitByDepositNo : "+e.getMessage());
               return null;
        }
    }
    /**
     * Same lookup as getSaleSubmitByDepositNo, but the found salesID goes through the underlying
     * variant so license checks also involve the UL license file. Channel branches reach the same
     * special builder as the non-UL method, so the underlying flag has no effect on them.
     */
    public byte[] getULSaleSubmitByDepositNo(String branch, String depositNo) throws Exception {
        byte[] data = null;
        try {
         if(Branch.isChannelBranch(branch)){
          System.out.println("for channel");
          return getSaleSubmitSpecialBranch("C"+branch+"0"+depositNo);
        }
         Mrecord person = CFile.opens("person@sales");
         person.start(2);
          if(person.equal(branch+depositNo))    //branch+depositNo
            data=getULSaleSubmit( person.get("salesID"));
        person.close();
        return data;
        }catch(Exception e){
          System.out.println("Error getSaleSubmitByDepositNo : "+e.getMessage());
               return null;
        }
    }

    /**
     * Finds the person by citizen ID on key 3 and builds the standard record; null when nothing
     * matches or on any exception.
     */
    public byte[] getSaleSubmitByCitizenID(String citizenID) throws Exception {
      byte[] data = null;
      try {
        Mrecord person = CFile.opens("person@sales");
        person.start(3);
        if(person.equal(citizenID))
          data = getSaleSubmit(person.get("salesID"));
        person.close();
        return data;
      }catch(Exception e){
        System.out.println("Error getSaleSubmitByCitizenID : "+e.getMessage());
        return null;
      }
    }
    /**
     * Underlying counterpart of getSaleSubmitByCitizenID, using the same key 3 search.
     */
    public byte[] getULSaleSubmitByCitizenID(String citizenID) throws Exception {
      byte[] data = null;
      try {
        Mrecord person = CFile.opens("person@sales");
        person.start(3);
        if(person.equal(citizenID))
          data = getULSaleSubmit(person.get("salesID"));
        person.close();
        return data;
      }catch(Exception e){
        System.out.println("Error getULSaleSubmitByCitizenID : "+e.getMessage());
        return null;
      }
    }

    /**
     * Builds the record for special-branch IDs from the distributor file and climbs its parent
     * links instead of the person and struct files. If no distributor matches, the blank record
     * with only salesID set is still returned, not null.
     */
    public byte[] getSaleSubmitSpecialBranch(String salesID)throws Exception{
      System.out.println("WWW getSaleSubmitSpecialBranch : salesID = "+salesID);
      try{
        Mrecord distributor = CFile.opens("distributor@cunderwrite");
        Rsalesubmit rsalesubmit = new Rsalesubmit();
        rsalesubmit.defineLayout();
        // Blank-fills the whole layout so every field not set below comes out as spaces.
        rsalesubmit.set(' ');
        rsalesubmit.set("salesID",salesID);
        String recordSalesID,strid,parentStrid,name;

        // This first lookup runs before start(3) is called, so it searches by salesID on whatever
        // key the file has selected by default.
        if(distributor.equal(salesID)){  // salesID = C+branch+0+distributorID
         recordSalesID = distributor.get("salesID");
         strid = distributor.get("strID");
         parentStrid= distributor.get("parentStrID");
         name = UNW.getFullName(distributor);
         rsalesubmit.set("salesStatus","N");
         rsalesubmit.set("strID",strid);
         // substring(5) drops the leading 'C', the three-character branch and the '0'; e.g.
         // "C00501234" leaves "1234". A stored salesID shorter than five characters throws, and
         // the method returns null.
         rsalesubmit.set("depositNo",recordSalesID.substring(5));
         rsalesubmit.set("aName",name);
         rsalesubmit.set("depositCode","N");
         rsalesubmit.set("salesStatus","N");
         rsalesubmit.set("blackList","N");

         // From here equal searches by strID, so each following lookup of a parentStrID moves the
         // cursor one level up the chain.
         distributor.start(3);
          // The first letter of the distributor's own strID decides which levels it fills itself
          // and where the climb starts; any other letter leaves just the base fields.
          switch(strid.charAt(0)){
          case 'A':
            // After each successful equal, get reads the parent record; a missing parent stops the
            // climb and leaves all higher fields blank.
            if(distributor.equal(parentStrid)){
              rsalesubmit.set("bGenID",distributor.get("salesID"));
              rsalesubmit.set("bDepositNo",distributor.get("salesID").substring(5));
              rsalesubmit.set("uName",UNW.getFullName(distributor));

              // The argument get("parentStrID") is read from the current record before equal
              // repositions the cursor, which is what makes this nested call climb one more level.
              if(distributor.equal(distributor.get("parentStrID"))){
                rsalesubmit.set("dCode",distributor.get("strID"));
                rsalesubmit.set("dName",UNW.getFullName(distributor));
                if(distributor.equal(distributor.get("parentStrID"))){
                  rsalesubmit.set("gCode",distributor.get("strID"));
                  rsalesubmit.set("rName",UNW.getFullName(distributor));
                  if(distributor.equal(distributor.get("parentStrID"))){
                    rsalesubmit.set("hCode",distributor.get("strID"));
                    // lCode is the top reached record's parentStrID, stored without being looked
                    // up.
                    rsalesubmit.set("lCode",distributor.get("parentStrID"));
                  }
                }
              }
            }
            break;
          case 'B':
            // The B-level fields use the ID and name saved before the cursor moved, since the
            // cursor is about to leave this record.
            rsalesubmit.set("bGenID",recordSalesID);
            rsalesubmit.set("bDepositNo",recordSalesID.substring(5));
            rsalesubmit.set("uName",name);
            if(distributor.equal(parentStrid)){
              rsalesubmit.set("dCode",distributor.get("strID"));
              rsalesubmit.set("dName",UNW.getFullName(distributor));

              if(distributor.equal(distributor.get("parentStrID"))){
                rsalesubmit.set("gCode",distributor.get("strID"));
                rsalesubmit.set("rName",UNW.getFullName(distributor));
                if(distributor.equal(distributor.get("parentStrID"))){
                  rsalesubmit.set("hCode",distributor.get("strID"));
                  rsalesubmit.set("lCode",distributor.get("parentStrID"));
                }
              }
            }
           break;
          case 'D':
            rsalesubmit.set("bGenID",recordSalesID);
            rsalesubmit.set("bDepositNo",recordSalesID.substring(5));
            // A 'D' distributor is its own D level, so its strID and name fill both the B and D
            // fields before the climb starts at G.
            rsalesubmit.set("dCode",strid);
            rsalesubmit.set("uName",name);
            rsalesubmit.set("dName",name);
            if(distributor.equal(parentStrid)){
              rsalesubmit.set("gCode",distributor.get("strID"));
              rsalesubmit.set("rName",UNW.getFullName(distributor));
              if(distributor.equal(distributor.get("parentStrID"))){
                rsalesubmit.set("hCode",distributor.get("strID"));
                rsalesubmit.set("lCode",distributor.get("parentStrID"));
              }
            }
           break;
          case 'G':
            rsalesubmit.set("bGenID",recordSalesID);
            rsalesubmit.set("bDepositNo",recordSalesID.substring(5));
            // A 'G' distributor fills the B, D and G levels itself; only the H and L codes come
            // from its parent.
            rsalesubmit.set("gCode",strid);
            rsalesubmit.set("uName",name);
            rsalesubmit.set("dName",name);
            rsalesubmit.set("rName",name);
            if(distributor.equal(parentStrid)){
              rsalesubmit.set("hCode",distributor.get("strID"));
              rsalesubmit.set("lCode",distributor.get("parentStrID"));
            }
           break;
          default:
            break;
         }
        }
        // Reached whether or not the first lookup matched, so an unknown special ID yields a
        // mostly blank record.
        distributor.close();
        return  rsalesubmit.getBytes();
      }
      catch(Exception e){
        System.out.println("Error getSaleSubmitSpecialBranch : "+e.getMessage());
        return null;
      }
    }

    /**
     * The default branch "000" takes the head-office path that the main builder tests with
     * M.itis(branch,'0').
     */
    public byte[] getSaleSubmit(String salesID)throws Exception{
				return getSaleSubmit(salesID,"000");
		}
    public byte[] getSaleSubmit(String salesID,String branch)throws Exception{
				return getSaleSubmit(salesID, branch, false);
	}

    public byte[] getULSaleSubmit(String salesID)throws Exception{
				return getULSaleSubmit(salesID,"000");
		}
    /**
     * Same defaults as getSaleSubmit, but with underlying set so license checks also need the UL
     * license record.
     */
    public byte[] getULSaleSubmit(String salesID,String branch)throws Exception{
				return getSaleSubmit(salesID, branch, true);
	}

	/**
	 * Main builder: sets blackList from the ask count, then fills the record from the current
	 * person file (status, deposit code, hierarchy), or falls back to the old person file with
	 * status R. If neither file matches, only salesID and blackList are set, and the bytes are
	 * still returned.
	 */
	public byte[] getSaleSubmit(String salesID,String branch, boolean underlying)throws Exception{
      // This test sits outside the try, so a null or empty salesID throws to the caller instead of
      // returning null. Special IDs ignore both branch and underlying.
      if (salesID.charAt(0) == 'C') {    /* Special Branch = 'C'+branch+'0'+distributorID */
          return getSaleSubmitSpecialBranch(salesID);
      }else{
       try{
				int lower ;
				boolean offerResult = false;
        String date,date60;
        Mrecord person,oldPerson,struct,income,incomeByBranch,name,oldName,license,licenseUl;
        Rsalesubmit rsalesubmit;

        // Today's date string; its first four characters name the yearly income file, and it is
        // compared as-is with license expiry dates through M.cmps.
        date = DateInfo.sysDate();
        person = CFile.opens("person@sales");
        oldPerson = CFile.opens("oldperson@sales");
        struct = CFile.opens("struct@sales");
        name = CFile.opens("name@sales");
        oldName = CFile.opens("oldname@sales");
        license = CFile.opens("license@license");
        licenseUl = CFile.opens("licenseul@license");
				income = CFile.opens("salesincome"+date.substring(0,4)+"@cbranch");
				// A second handle on the same income file, switched to key 1 so it can search by
				// branch plus salesID while income stays on its default key for branch plus
				// deposit number.
				incomeByBranch = CFile.opens("salesincome"+date.substring(0,4)+"@cbranch");
				incomeByBranch.start(1);
        Mrecord doc = CFile.opens("doc@sales");
        rsalesubmit = new Rsalesubmit();
        rsalesubmit.defineLayout();
        rsalesubmit.set(' ');
        rsalesubmit.set("salesID",salesID);

				 // check ask times
        SearchDocument searchDoc = new SearchDocument();
				// Only a maximum ask count of exactly 3 sets blackList to Y; every other count,
				// higher ones included, gives N.
				if(searchDoc.getMaxAskTime(salesID, doc) == 3)
					rsalesubmit.set("blackList", "Y");
				else
					rsalesubmit.set("blackList", "N");

        if (person.equal(salesID)) {
          rsalesubmit.set("salesStatus","N");
          rsalesubmit.set("personID",person.get("personID"));
          rsalesubmit.set("strID",person.get("highStrid"));
          rsalesubmit.set("depositNo",person.get("depositNo"));
          rsalesubmit.set("branch",person.get("branchCode"));
          // aName stays blank when the person's nameID has no name record.
          if(name.equal(person.get("nameID"))){
            rsalesubmit.set("aName",name.get("firstName").trim()+" "+
              name.get("lastName").trim());
          }
          rsalesubmit.set("depositCode","N");
          // For a head-office request or one from the person's own branch, income is found by the
          // person's branch plus deposit number. For another branch it is found by the requesting
          // branch plus salesID, and depositNo is replaced by the value in that income record. In
          // both cases depositCode becomes Y only when typeOfDeduct starts with 'N'.
          if(M.itis(branch,'0')||M.cmps(branch,person.get("branchCode")) == 0){//check branch(0 is head 000)
            if(income.equal(person.get("branchCode")+person.get("depositNo"))){
              if(income.get("typeOfDeduct").charAt(0)=='N'){
                rsalesubmit.set("depositCode","Y");
              }
            }
          }else{
            if(incomeByBranch.equal(branch+person.get("salesID"))){
              rsalesubmit.set("depositNo",incomeByBranch.get("depositNo"));
              if(incomeByBranch.get("typeOfDeduct").charAt(0) =='N'){
                rsalesubmit.set("depositCode","Y");
              }
            }
          }

                        // sales status
                        rsalesubmit.set("citizenID", person.get("citizenID"));
                        // highStrid must be at least 10 characters, or charAt(9) throws and the
                        // method returns null. 'B' with 'C' at index 9 gives status C, 'A' with
                        // 'T' goes through the struct check below, and other prefixes use the
                        // general license rules further down.
                        if (person.get("highStrid").charAt(0) == 'B' && person.get("highStrid").charAt(9) == 'C') {
                            rsalesubmit.set("salesStatus", "C");
                        } else if (person.get("highStrid").charAt(0) == 'A' && person.get("highStrid").charAt(9) == 'T') {
                            // offerResult becomes true for an offer of "Y", or "P" with a payDate
                            // that is not all '0'. In the UL path both license records must exist;
                            // the offer is read from licenseUl but payDate from license.
                            if(underlying){
                                if(license.equal(person.get("citizenID")) && licenseUl.equal(person.get("citizenID"))){
                                    if(licenseUl.get("offerResult").equals("Y") ||
                                            (licenseUl.get("offerResult").equals("P") && !M.itis(license.get("payDate"),'0')))
                                        offerResult = true;
                                }
                            }else{
                                if(license.equal(person.get("citizenID"))){
                                    if(license.get("offerResult").equals("Y") ||
                                            (license.get("offerResult").equals("P") && !M.itis(license.get("payDate"),'0')))
                                        offerResult = true;
                                }
                            }

                            // Three chained lookups: the struct record of highStrid, its parent,
                            // then the person owning that parent. From here on person points to
                            // that owning record, so the license and income checks below use its
                            // citizen ID, branch and deposit number, while offerResult was
                            // computed for the requested person.
                            if (struct.equal(person.get("highStrid")) &&
                                struct.equal(struct.get("parentStrid")) &&
                                person.equal(struct.get("salesID"))) {
                                    if (underlying) {
                                        // A license counts here only if it exists, its licenseNo
                                        // is not all '0' and, for UL, the UL record exists with an
                                        // offer of "Y", or "P" with a payDate set. Otherwise the
                                        // status is M.
                                        if (license.equal(person.get("citizenID")) && !M.itis(license.get("licenseNo"), '0') &&
                                            licenseUl.equal(person.get("citizenID")) &&
                                            (licenseUl.get("offerResult").equals("Y") ||
                                             (licenseUl.get("offerResult").equals("P") && !M.itis(license.get("payDate"),
                                                     '0')))) {

                                            // Not yet expired gives P when offerResult is true,
                                            // else T. Past expiry, M.nextdate adds 60 days:
                                            // expired 50 days ago keeps P/T with
                                            // licenseGracePeriod L, expired 70 days ago gives M.
                                            if (M.cmps( ( (String) license.get("expireDate")),
                                                       date) >= 0) {
                                                rsalesubmit.set("salesStatus",
                                                                offerResult ? "P" : "T");
                                            } else {
                                                if (M.cmps( M.nextdate((String) license.get("expireDate"), 60),
                                                           date) >= 0) {
                                                    rsalesubmit.set("salesStatus",
                                                                    offerResult ? "P" : "T");
                                                    rsalesubmit.set("licenseGracePeriod",
                                                                    "L");
                                                } else {
                                                    rsalesubmit.set("salesStatus", "M");
                                                }
                                            }
                                        } else {
                                            rsalesubmit.set("salesStatus", "M");
                                        }
                                    } else {
                                        // The non-UL form of the same expiry rules, needing only
                                        // the main license with a licenseNo that is not all '0'.
                                        if (license.equal(person.get("citizenID")) &&
                                            !M.itis(license.get("licenseNo"), '0')) {
                                            if (M.cmps( ( (String) license.get("expireDate")),
                                                       date) >= 0) {
                                                rsalesubmit.set("salesStatus",
                                                                offerResult ? "P" : "T");
                                            } else {
                                                if (M.cmps( M.nextdate((String) license.get("expireDate"), 60),
                                                           date) >= 0) {
                                                    rsalesubmit.set("salesStatus",
                                                                    offerResult ? "P" : "T");
                                                    rsalesubmit.set("licenseGracePeriod",
                                                                    "L");
                                                } else {
                                                    rsalesubmit.set("salesStatus", "M");
                                                }
                                            }
                                        } else {
                                            rsalesubmit.set("salesStatus", "M");
                                        }
                                    }

                                    // Unlike the earlier deposit-code check, this one also resets
                                    // depositCode to N when typeOfDeduct does not start with 'N'.
                                    if (income.equal(
                                                     person.get("branchCode") +
                                                     person.get("depositNo"))) {

                                        if (income.get("typeOfDeduct").charAt(0) == 'N') {
                                            rsalesubmit.set("depositCode", "Y");
                                        } else {
                                            rsalesubmit.set("depositCode", "N");
                                        }
                                    }
                                } else {
                                    // Any of the three struct/person lookups failing gives status
                                    // M.
                                    rsalesubmit.set("salesStatus", "M");
                                }
                        } else {
                            // For other prefixes: non-UL uses the main license alone, UL needs
                            // both license records, and having no usable license record gives
                            // status L.
                            if(!underlying && license.equal(person.get("citizenID"))){
                                // An offer of "P" with a payDate set gives N whatever the license
                                // number. With "Y", a licenseNo that is neither all '0' nor all '
                                // ' is checked against expiry with the 60-day grace, and a blank
                                // licenseNo still gives N.
                                if (license.get("offerResult").equals("P") && !M.itis(license.get("payDate"),
                                        '0')) {
                                    rsalesubmit.set("salesStatus", "N");
                                } else if (license.get("offerResult").charAt(0) == 'Y') {
                                    if (!M.itis(license.get("licenseNo"), '0') &&
                                        !M.itis(license.get("licenseNo"), ' ')) {
                                        if (M.cmps( ( (String) license.get("expireDate")),
                                                   date) >= 0) {
                                            rsalesubmit.set("salesStatus", "N");
                                        } else {
                                            // Expiry moved forward by 60 days, printed for
                                            // diagnostics before the grace comparison.
                                            date60 = M.nextdate((String) license.get("expireDate"), 60);
                                            System.out.println("date60=" +
                                                               date60);
                                            if (M.cmps(date60, date) >= 0) {
                                                System.out.println("OK");
                                                rsalesubmit.set("salesStatus", "N");
                                                rsalesubmit.set("licenseGracePeriod",
                                                                "L");
                                            } else {
                                                System.out.println("NO");
                                                rsalesubmit.set("salesStatus",
                                                                "L");
                                            }
                                        }
                                    } else {
                                        rsalesubmit.set("salesStatus", "N");
                                    }
                                } else {
                                    // Any other offer value goes through the same expiry rules,
                                    // but here a blank licenseNo gives L instead of N.
                                    if (!M.itis(license.get("licenseNo"), '0') &&
                                        !M.itis(license.get("licenseNo"), ' ')) {
                                        if (M.cmps( ( (String) license.get("expireDate")),
                                                   date) >= 0) {
                                            rsalesubmit.set("salesStatus", "N");
                                        } else {
                                            if (M.cmps( M.nextdate((String) license.get("expireDate"), 60),
                                                       date) >= 0) {
                                                rsalesubmit.set("salesStatus", "N");
                                                rsalesubmit.set("licenseGracePeriod",
                                                                "L");
                                            } else {
                                                rsalesubmit.set("salesStatus", "L");
                                            }
                                        }
                                    } else {
                                        rsalesubmit.set("salesStatus", "L");
                                    }
                                }
                            }else if(underlying && license.equal(person.get("citizenID"))
                                    && licenseUl.equal(person.get("citizenID"))){
                                // Mirrors the non-UL rules, except the offer comes from licenseUl;
                                // payDate, licenseNo and expireDate are still read from the main
                                // license.
                                if (licenseUl.get("offerResult").equals("P") && !M.itis(license.get("payDate"),
                                        '0')) {
                                    rsalesubmit.set("salesStatus", "N");
                                } else if (licenseUl.get("offerResult").charAt(0) == 'Y') {
                                    if (!M.itis(license.get("licenseNo"), '0') &&
                                        !M.itis(license.get("licenseNo"), ' ')) {
                                        if (M.cmps( ( (String) license.get("expireDate")),
                                                   date) >= 0) {
                                            rsalesubmit.set("salesStatus", "N");
                                        } else {
                                            date60 = M.nextdate((String) license.get("expireDate"), 60);
                                            System.out.println("date60=" +
                                                               date60);
                                            if (M.cmps(date60, date) >= 0) {
                                                System.out.println("OK");
                                                rsalesubmit.set("salesStatus", "N");
                                                rsalesubmit.set("licenseGracePeriod",
                                                                "L");
                                            } else {
                                                System.out.println("NO");
                                                rsalesubmit.set("salesStatus",
                                                                "L");
                                            }
                                        }
                                    } else {
                                        rsalesubmit.set("salesStatus", "N");
                                    }
                                } else {
                                    if (!M.itis(license.get("licenseNo"), '0') &&
                                        !M.itis(license.get("licenseNo"), ' ')) {
                                        if (M.cmps( ( (String) license.get("expireDate")),
                                                   date) >= 0) {
                                            rsalesubmit.set("salesStatus", "N");
                                        } else {
                                            if (M.cmps( M.nextdate((String) license.get("expireDate"), 60),
                                                       date) >= 0) {
                                                rsalesubmit.set("salesStatus", "N");
                                                rsalesubmit.set("licenseGracePeriod",
                                                                "L");
                                            } else {
                                                rsalesubmit.set("salesStatus", "L");
                                            }
                                        }
                                    } else {
                                        rsalesubmit.set("salesStatus", "L");
                                    }
                                }
                            }else{
                                rsalesubmit.set("salesStatus","L");
                            }
                        }
         // Moves person back to the requested salesID, since the struct check above may have moved
         // it to another record.
         person.equal(salesID);
         // Fills the hierarchy by the first letter of highStrid, as the special builder does, but
         // climbs through struct records and takes each level's name from the person and name
         // files.
         switch(person.get("highStrid").charAt(0)){
            case 'A':
              // For 'A', the parent of the person's struct record becomes the B level. A parent
              // strid with 'B' first and 'G' at index 9 sets licenseGracePeriod to G, replacing
              // any L set above.
              if(struct.equal(person.get("highStrid")) &&
                struct.equal(struct.get("parentStrid"))){
                rsalesubmit.set("bGenID",struct.get("salesID"));
                if(struct.get("strid").charAt(0)=='B' &&
                struct.get("strid").charAt(9)=='G'){
                  rsalesubmit.set("licenseGracePeriod","G");
                }
                if(person.equal(struct.get("salesID"))){
                  rsalesubmit.set("bDepositNo",person.get("depositNo"));
                  if(name.equal(person.get("nameID")))
                    rsalesubmit.set("uName",name.get("firstName").trim()+" "+
                      name.get("lastName").trim());
                }
                // Each successful equal climbs one level, giving dCode, gCode and hCode in turn;
                // each level re-finds the owning person and name, and a failed lookup leaves that
                // name blank.
                if(struct.equal(struct.get("parentStrid"))){
                  rsalesubmit.set("dCode",struct.get("strid"));
                  if(person.equal(struct.get("salesID")))
                    if(name.equal(person.get("nameID")))
                      rsalesubmit.set("dName",name.get("firstName").trim()+" "+
                        name.get("lastName").trim());
                  if(struct.equal(struct.get("parentStrid"))){
                    rsalesubmit.set("gCode",struct.get("strid"));
                    if(person.equal(struct.get("salesID")))
                      if(name.equal(person.get("nameID")))
                        rsalesubmit.set("rName",name.get("firstName").trim()+" "+
                          name.get("lastName").trim());
                    if(struct.equal(struct.get("parentStrid"))){
                      rsalesubmit.set("hCode",struct.get("strid"));
                      // lCode is the H-level record's parentStrid, stored without a lookup.
                      rsalesubmit.set("lCode",struct.get("parentStrid"));
                    }
                  }
                }
              }
             break;
            case 'B':
              // A 'B' person is its own B level, so the climb starts at the parent struct for the
              // D level.
              rsalesubmit.set("bGenID", person.get("salesID"));
              rsalesubmit.set("bDepositNo", person.get("depositNo"));
              if(name.equal(person.get("nameID")))
              rsalesubmit.set("uName",name.get("firstName").trim()+" "+
                name.get("lastName").trim());
              if(struct.equal(person.get("highStrid")) &&
                struct.equal(struct.get("parentStrid"))){
                rsalesubmit.set("dCode",struct.get("strid"));
                if(person.equal(struct.get("salesID")))
                  if(name.equal(person.get("nameID")))
                    rsalesubmit.set("dName",name.get("firstName").trim()+" "+
                      name.get("lastName").trim());
                if(struct.equal(struct.get("parentStrid"))){
                  rsalesubmit.set("gCode",struct.get("strid"));
                  if(person.equal(struct.get("salesID")))
                    if(name.equal(person.get("nameID")))
                      rsalesubmit.set("rName",name.get("firstName").trim()+" "+
                        name.get("lastName").trim());
                  if(struct.equal(struct.get("parentStrid"))){
                    rsalesubmit.set("hCode",struct.get("strid"));
                    rsalesubmit.set("lCode",struct.get("parentStrid"));
                  }
                }
              }
              break;
            case 'D':
              rsalesubmit.set("bGenID",person.get("salesID"));
              rsalesubmit.set("bDepositNo",person.get("depositNo"));
              // A 'D' person is its own D level; struct supplies only G and above.
              rsalesubmit.set("dCode",person.get("highStrid"));
              if(name.equal(person.get("nameID"))){
                rsalesubmit.set("uName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
                rsalesubmit.set("dName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
              }
              if(struct.equal(person.get("highStrid")) &&
                struct.equal(struct.get("parentStrid"))){
                rsalesubmit.set("gCode",struct.get("strid"));
                if(person.equal(struct.get("salesID")))
                  if(name.equal(person.get("nameID")))
                    rsalesubmit.set("rName",name.get("firstName").trim()+" "+
                      name.get("lastName").trim());
                if(struct.equal(struct.get("parentStrid"))){
                  rsalesubmit.set("hCode",struct.get("strid"));
                  rsalesubmit.set("lCode",struct.get("parentStrid"));
                }
              }
              break;
            case 'G':
              rsalesubmit.set("bGenID",person.get("salesID"));
              rsalesubmit.set("bDepositNo",person.get("depositNo"));
              // The D code is built rather than looked up, e.g. personID "12345" gives "D12345A".
              rsalesubmit.set("dCode","D"+person.get("personID")+"A");
              rsalesubmit.set("gCode",person.get("highStrid"));
              if(name.equal(person.get("nameID"))){
                rsalesubmit.set("uName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
                rsalesubmit.set("dName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
                rsalesubmit.set("rName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
              }
              if(struct.equal(person.get("highStrid")) &&
                struct.equal(struct.get("parentStrid"))){
                rsalesubmit.set("hCode",struct.get("strid"));
                rsalesubmit.set("lCode",struct.get("parentStrid"));
              }
              break;
            // An 'L' person is its own L level; its G and H codes come from the struct records
            // filed under its own salesID.
            case 'L':
              rsalesubmit.set("bGenID",person.get("salesID"));
              rsalesubmit.set("bDepositNo",person.get("depositNo"));
              rsalesubmit.set("dCode","D"+person.get("personID")+"A");
              rsalesubmit.set("lCode",person.get("highStrid"));
              lower=0;
              // On key 1, equal finds the first struct record for this salesID, and the loop reads
              // on with next() until the salesID changes or next() returns false (lower becomes
              // 1). A later G or H record overwrites an earlier one.
              struct.start(1);
              // walk the struct records of this salesID to pick up G and H codes
              if(struct.equal(person.get("salesID")))
                while(lower==0){
									if(M.cmps(struct.get("salesID"),
                    person.get("salesID")) == 0){
                    if(struct.get("strid").charAt(0)=='G'){
                      rsalesubmit.set("gCode",struct.get("strid"));
                    }else if(struct.get("strid").charAt(0)=='H'){
                      rsalesubmit.set("hCode",struct.get("strid"));
                    }
                  }else
                    break;
                  lower =(struct.next()? 0:1);
                }
              // Puts struct back on key 0; no further struct lookups follow in this method.
              struct.start(0);
              if(name.equal(person.get("nameID"))){
                rsalesubmit.set("uName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
                rsalesubmit.set("dName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
                rsalesubmit.set("rName",name.get("firstName").trim()+" "+
                  name.get("lastName").trim());
              }
              break;
            default:
              break;
          }
        } else if (oldPerson.equal(salesID)) {//found old salesID's record
          // An old-person match gives status R with basic fields only: no license, income or
          // hierarchy lookups, and depositCode fixed at N.
          rsalesubmit.set("salesStatus", "R");
          rsalesubmit.set("personID", oldPerson.get("personID"));
          rsalesubmit.set("strID", oldPerson.get("highStrid"));
          rsalesubmit.set("depositNo", oldPerson.get("depositNo"));
          rsalesubmit.set("branch", oldPerson.get("branchCode"));
          if (oldName.equal( oldPerson.get("nameID"))) {
            rsalesubmit.set("aName", oldName.get("firstName").trim() + " " +
                            oldName.get("lastName").trim());
          }
          rsalesubmit.set("citizenID", oldPerson.get("citizenID"));
          rsalesubmit.set("depositCode", "N");
        }
        // All ten record files opened above are closed before the bytes are returned.
        person.close();
        oldPerson.close();
        struct.close();
        name.close();
        oldName.close();
        license.close();
        licenseUl.close();
        income.close();
        incomeByBranch.close();
        doc.close();
        // When neither person file matched, this still returns a record holding only salesID and
        // blackList, which execute reports as code 0.
        return rsalesubmit.getBytes();
      }catch(Exception e){
      // Returning null here makes execute answer with code 1.
      System.out.println("Error getSaleSubmit : "+e.getMessage());
        return null;
      }
     }
  }
}
