/*
 * Builds reserved receipt records for individual policies. The batch run walks the policy master
 * from a start key and filters each policy by branch, status, receipt history and sales structure.
 * It then works out how many periods are due and either writes one exception row into policy_r or
 * writes one irpserved row per due period, plus a rider-text row for rider plans. The RpReserved
 * methods reuse the same record-building path for a single policy on demand. All paths share the
 * current indmast record and the fields lastPayPeriod, tplan, myrprider and riderText, which must
 * be set before setDataToRpServed runs.
 */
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

public class  IRpReserved  implements RpReserved {
    /**
     * File handles opened in openFile; lookups such as equal or equalGreat position a handle, and
     * later get calls read the record it was left on.
     */
    Mrecord indmast,irp,name,address,telephone,remark;
    Mrecord policynotreqrp,policyr;
    Mrecord served;
    MasterReceipt receipt;
    String month;                      // YYYYMM

    int counti = 0 ;
    String sysdate = "" ;
    /**
     * "000" means no branch restriction; main replaces it with the optional third argument before
     * the scan starts.
     */
    static String reservedBranch = "000";
    /**
     * Batch entry point: opens the files, purges rider rows whose print date has passed, then
     * scans indmast from startKey.
     */
    public IRpReserved(String month , String startKey) throws Exception{
        this.month = month ;
        sysdate = DateInfo.sysDate() ;
        openFile();
        deleteFromBranchRpRider();
        startSearch(startKey);
    }

    /**
     * On-demand entry point: month comes from the first six characters of the system date, and no
     * scan or purge is done.
     */
    public IRpReserved() throws Exception{
        sysdate = DateInfo.sysDate() ;
        month= sysdate.substring(0,6) ;
        openFile();
    }


    /**
     * month must already be set, because the served file name is built from it, giving each month
     * its own irpserved file.
     */
    private void openFile() throws Exception {
        indmast = CFile.opens("indmast@mstpolicy");
        irp = CFile.opens("irctrl@receipt");
        irp.start(1);
        name = CFile.opens("name@mstperson");
        address = CFile.opens("address@mstperson");
        telephone = CFile.opens("telephone@mstperson");
        remark = CFile.opens("remark@mstpolicy");
        policyr = CFile.opens("policy_r@cbranch");
        receipt = new MasterReceipt();

        served = CFile.openbuild("irpserved" + month + "@cbranch");
        policynotreqrp = CFile.opens("policynotreqrp@receipt");   // receipt
        sperson = CFile.opens("person@sales");
        sstruct = CFile.opens("struct@sales");
        payer = CFile.opens("payer@mstperson");
        employer = CFile.opens("employer@mstperson");
        irprider = CFile.opens("irprider@cbranch"); 
        
        indrider = CFile.opens("indrider@mstpolicy");
    }


    /**
     * Set by checkReceipt and advanced one month at a time by startSearch and setDataToRpServed.
     */
    String lastPayPeriod = "" ; // YYYYMM Obtain from MasterReceipt;
    int no_rp = 0 ;
    TLPlan tplan;
    String riderText[];
    /**
     * When non-null, rider text and extra premium come from this caller-supplied list instead of
     * indrider; the noOfReceipt overloads reset it to null.
     */
    Vector myrprider ;
    void startSearch(String startKey) throws Exception {

        // Visits every key at or after startKey until the end of indmast.
        for (boolean has = indmast.equalGreat(startKey);  has ; has = indmast.next()) {

            if (  ++counti%3000 == 0) {
                System.out.println( "count i == " + counti);
            }

            // Policies of these four branches are never reserved.
            if ("000".compareTo(indmast.get("branch")) == 0 ) continue;
            if ("799".compareTo(indmast.get("branch")) == 0 ) continue;
            if ("801".compareTo(indmast.get("branch")) == 0 ) continue;
            if ("802".compareTo(indmast.get("branch")) == 0 ) continue;
            if ( reservedBranch.compareTo("000") != 0)
                if (reservedBranch.compareTo(indmast.get("branch"))!= 0  ) continue;

            if (checkStatus(indmast.get("policyStatus1"),indmast.get("policyStatus2"),indmast.get("remark")) == false)   continue ;
            if (checkReceipt(indmast.get("policyNo"),indmast.get("payPeriod")) == false)   continue;
            if (isTabianOfBranch(indmast.get("salesID")) == true) continue;
            // After checkReceipt this holds the last covered period, so the next month is the
            // first unpaid one; for example 202403 becomes 202404.
            lastPayPeriod = nextYYYYMM(lastPayPeriod);
            no_rp = checkLapse(lastPayPeriod);
            if (no_rp > 0) {
                System.out.println("policyNo ==== " +  indmast.get("policyNo") );
                // The lapse count covers periods up to the run month. Plain policies add one for
                // the coming month, while codes 06 and 12 add that many. For example, 202404
                // against month 202405 gives 2, which becomes 3 for code "01" or 8 for "06".
                if ( M.cmps(indmast.get("printedReceipt"), "06") != 0  &&  M.cmps(indmast.get("printedReceipt"), "12") != 0)
                    no_rp++; //for the coming month ;
                else
                    no_rp = no_rp + M.ctoi(indmast.get("printedReceipt") );

                // A policynotreqrp row whose policyNo plus used value equals this policyNo plus
                // "U" marks the policy with status G instead of reserving receipts.
                if (policynotreqrp.equalGreat(indmast.get("policyNo")+"U")
                        && (indmast.get("policyNo")+"U").compareTo(policynotreqrp.get("policyNo")+ policynotreqrp.get("used"))== 0 ) {
                    // The equal lookup acts as a duplicate check, so re-running the same month
                    // does not insert a second row with this key.
                    if (!policyr.equal(indmast.get("branch") + month + "I" + indmast.get("policyNo")+lastPayPeriod)) {
                        policyr.set("ownerBranch", indmast.get("branch"));
                        policyr.set("month",month);
                        policyr.set("policyNo",indmast.get("policyNo"));
                        policyr.set("policyType","I");

                        // Stored as the year and month of the effective date followed by the
                        // printedReceipt code.
                        policyr.set("effectiveDate",indmast.get("effectiveDate").substring(0,6)+indmast.get("printedReceipt") );
                        policyr.set("payPeriod",lastPayPeriod);
                        policyr.set("status","G");
                        policyr.insert();

                    }
                } else if (indmast.get("remark").charAt(0)=='R') {
                    if (!policyr.equal(indmast.get("branch") + month + "I" + indmast.get("policyNo")+lastPayPeriod)) {
                        policyr.set("ownerBranch", indmast.get("branch"));
                        policyr.set("month",month);
                        policyr.set("policyNo",indmast.get("policyNo"));
                        policyr.set("policyType","I");
                        policyr.set("payPeriod",lastPayPeriod);
                        policyr.set("effectiveDate",indmast.get("effectiveDate").substring(0,6)+indmast.get("printedReceipt") );
                        policyr.set("status","R");
                        policyr.insert();

                    }
                } else if (indmast.get("invalid").charAt(0)=='Y') {
                    if (!policyr.equal(indmast.get("branch") + month + "I" + indmast.get("policyNo")+lastPayPeriod)) {
                        policyr.set("ownerBranch", indmast.get("branch"));
                        policyr.set("month",month);
                        policyr.set("policyNo",indmast.get("policyNo"));
                        policyr.set("policyType","I");
                        policyr.set("payPeriod",lastPayPeriod);
                        policyr.set("effectiveDate", indmast.get("effectiveDate") );
                        policyr.set("status","I");
                        policyr.insert();
                    }
                } else {
                    // Example: a count of 3 becomes 2, so at most two served rows are written, one
                    // per loop pass.
                    no_rp--;   // Calculate no_rp more one backward
                    tplan = PlanSpec.getPlan(indmast.get("planCode"));
                    // setDataToRpServed advances lastPayPeriod on each pass, so every pass builds
                    // the following month and the loop stops once the premium-paying term has
                    // ended.
                    while (  no_rp > 0  &&  ! periodOfMature(lastPayPeriod)) {
                        riderText= null;
                        setDataToRpServed();
                        // A blank name or first address line stops any further periods for this
                        // policy, logging N for a missing name and A for a missing address.
                        if (served.get("name").trim().length()== 0 || served.get("address1").trim().length() == 0 )  {
                            policyr.set("ownerBranch", indmast.get("branch"));
                            policyr.set("month",month);
                            policyr.set("policyNo",indmast.get("policyNo"));
                            policyr.set("policyType","I");
                            policyr.set("payPeriod",lastPayPeriod);
                            policyr.set("effectiveDate", indmast.get("effectiveDate") );
                            if (served.get("name").trim().length() == 0 )   { // N = no customer name
                                policyr.set("status","N");
                            } else {
                                policyr.set("status","A");
                            }
                            policyr.insert();
                            break;
                        } else {
                            if (  riderText != null  ) {
                                // The key is policyNo plus the period without its first two
                                // digits; for example payPeriod 202404 gives "2404".
                                irprider.set("rpNo",served.get("policyNo")+served.get("payPeriod").substring(2));
                                irprider.set("seqNo","1");
                                irprider.set("riderText",riderText[0]);
                                // The print date lets deleteFromBranchRpRider remove this row in a
                                // later batch run once the system date sorts after it.
                                irprider.set("printdate",month+"31");
                                // A failed rider insert throws and ends the whole scan, whereas a
                                // failed served insert below is only printed.
                                if (! irprider.insert()) {
                                    throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 irprider ")+indmast.get("policyNo")+" iserror ="+M.itoc(irprider.lastError()));
                                }
                            }
                        if (! served.insert()) // check the result
                            System.out.println("insert Error................................" + served.get("policyNo"));

                        no_rp--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the salesperson's highStrid is ten characters long and ends in 'C';
     * startSearch skips such policies.
     */
    private boolean isTabianOfBranch(String salesId) {
        int length ;
        if(sperson.equal(salesId)){
            length = sperson.get("highStrid").length();
            if (length ==10 && sperson.get("highStrid").charAt(length-1) =='C') {
                return true;
            }
        }

        return false;
    }

    /**
     * Reformats 123-character rider lines. Characters 0–9 are resized to 4 and 9–15 to 3 with
     * M.setlen. Six 18-character slots then start at 15, 33, 51, 69, 87 and 105, and each slot not
     * starting "000" adds its 3-character code, 9 characters resized to 4 and 6 characters resized
     * to 3. Empty strings are dropped, and other lengths pass through unchanged.
     */
    Vector chg123Toirprider(Vector rpraw) {
        Vector rst = new Vector();
        int i ;
        String temp = "" ;
        int y = 0 ;
        for ( i = 0 ; i < rpraw.size(); i++) {
            temp = (String) rpraw.elementAt(i) ;
            String rec = temp ;
            if (temp.length() == 123) {
                rec = M.setlen(temp.substring(0,9),4);
                rec = rec + M.setlen(temp.substring(9,15), 3);
                for (y = 15 ; y < 123 ; y = y + 18) {
                    if (temp.substring(y,y+3).compareTo("000") != 0 )  {
                        rec = rec + temp.substring(y,y+3) ;
                        rec = rec + M.setlen(temp.substring(y+3,y+9+3), 4) ;
                        rec = rec + M.setlen(temp.substring(y+12,y+12+6), 3);                        
                    }                
                }           
            } else if (temp.length() == 0 ) {
                continue ;
            }
            rst.addElement(rec);
        }
        return rst;
    }   
    /**
     * Expects at least one element. The text is the first element, and the extra premium is the
     * total from Receipt.irpriderToPremium minus the sum of that element's first two fields
     * (characters 0–4 and 4–7).
     */
    String[] getRider(Vector rprider) {
        String rst[] = {"", "0"};
        rst[0] = (String) rprider.elementAt(0) ;
        String al[] = Receipt.irpriderToPremium(rprider);
        String osum = "0" ;
        osum = M.addnum(rst[0].substring(0,4) , rst[0].substring(4,7));
        rst[1] = M.subnum(al[0] , osum);
        return rst ;
    }

    /**
     * Walks the indrider rows of pno. A rider whose status is not N or S is skipped when its
     * status-date month is at or before payp. Every other rider adds its premium to rst[1] and
     * appends its type padded to three characters, its premium and "000" to rst[0].
     */
    String[] getRider(String pno , String payp) {
        String rst[] = {"", "0"};

        boolean has = indrider.equalGreat(pno);
        while ( has && pno.compareTo(indrider.get("policyNo")) == 0) {
            if ("NS".indexOf(indrider.get("riderStatus"))< 0) {
                System.out.println(indrider.get("riderStatusDate") + "  " + payp) ;
                if (indrider.get("riderStatusDate").substring(0,6).compareTo(payp)<= 0) {
                    has  = indrider.next();
                    continue ;
                }
            }
            rst[1] = M.addnum(rst[1] , indrider.get("riderPremium")) ;

            // Pads the type to three characters, so "AB" becomes "AB " and "A" becomes "A  ".
            if (indrider.get("riderType").trim().length() == 2) {
                rst[0] = rst[0] + indrider.get("riderType")+ " " ;
            } else if (indrider.get("riderType").trim().length() == 1) {
                rst[0] = rst[0] + indrider.get("riderType")+ "  " ;
            } else {
                rst[0] = rst[0] + indrider.get("riderType") ;                
            }
            rst[0] = rst[0] + indrider.get("riderPremium") + "000";
            has  = indrider.next();
        }
        return rst ;
    }

    Mrecord sperson,sstruct ,payer,employer,irprider,indrider;
    /**
     * Fills served for lastPayPeriod from the current indmast record and tplan, then moves
     * lastPayPeriod one month on. For rider plans it also sets riderText; otherwise riderText
     * keeps whatever the caller set.
     */
    void setDataToRpServed() throws Exception   {
        served.set ('0') ;  //	Clean up the old belongs.
        served.set("branch",indmast.get("branch"));
        served.set("rpFlag","0");
        served.set("agent",getDepNo(indmast.get("salesID"))); //sales Person
        served.set("typeOfPolicy","I");
        served.set("policyNo",indmast.get("policyNo"));
        served.set("premium",indmast.get("lifePremium"));
        served.set("expandSpVipRp"," ");

        served.set("dueDate",lastPayPeriod + "01"); // Fix at first of period
        served.set("payPeriod",lastPayPeriod );
        // Example: payPeriod 202412 gives nextDueDate 20250101.
        lastPayPeriod = nextYYYYMM(lastPayPeriod);
        served.set("nextDueDate",lastPayPeriod+ "01");     // Fix at first of next period
        served.set("healthMsg"," ");
        served.set("hpmChange"," ");

        served.set("unitCode",getUnitCode(indmast.get("salesID"),indmast.get("branch")));
        served.set("planCode",indmast.get("planCode"));
        served.set("payment", M.setlen(tplan.endowmentYear(indmast.get("insuredAge")),2)+"/"+ tplan.payYear(indmast.get("insuredAge"))+ M.stou(" \u00bb\u00d5")) ;
        served.set("mode","01");
        served.set("flagNoCredit","0");
        served.set("effectiveDate",indmast.get("effectiveDate"));
        served.set("hiv_lapse_flag", getHivFlag());
        served.set("sum",indmast.get("sum"));
        served.set("name",getName(indmast.get("nameID")).trim());

        // Any failure while formatting the address leaves blanks instead of aborting, and a blank
        // address1 then makes startSearch log status A.
        try {
            String twoLineAddress[] = getAddress(indmast.get("contactAddressID"));
            served.set("address1",twoLineAddress[0]);
            served.set("address2",twoLineAddress[1]);
            // The phone field takes at most 20 characters.
            if (twoLineAddress[2].trim().length() <= 20 ) {
                served.set("phone",twoLineAddress[2].trim());
            } else {
                served.set("phone",twoLineAddress[2].trim().substring(0,20));
            }
        } catch (Exception e)  {
            System.out.println("Invalid Address");
            served.set("address1"," ");
            served.set("address2"," ");
            served.set("phone"," ");
        }

        served.set("payer", getPayer(indmast.get("policyNo")));
        String performreceipt = "";
        String hpchang = " " ;
        // printedReceipt 6 and 12 give "(6)" and "(12)"; every other value gives "(1)", which
        // replaces the blank hpmChange set above.
        switch (M.ctoi(indmast.get("printedReceipt"))) {
        case 6:
            performreceipt = "(6)";
            break;
        case 12:
            performreceipt = "(12)";
            break;
        default:
            performreceipt = "(1)";
            break;
        }
        hpchang = performreceipt;
        served.set("hpmChange",hpchang);

        // Clears earlier rider rows for this rpNo so that rebuilding a period does not leave a
        // second seqNo 1 row.
        deleteFromBranchRpRider(served.get("policyNo")+served.get("payPeriod").substring(2));
        if (PlanType.isIndHaveRider(indmast.get("planCode"))) {

            if (myrprider != null) {
                riderText = getRider(myrprider) ;
                served.set("extraPrem",riderText[1]);
            } else {
                riderText = getRider(indmast.get("policyNo") , served.get("payPeriod"));
                // Only this indrider path prefixes the base premium and adds the rider premium to
                // premium; the list path sets only extraPrem.
                riderText[0] = M.setlen(served.get("premium"),4) + "000" + riderText[0];                
                served.set("premium" , M.addnum(served.get("premium"),riderText[1]));

                System.out.println( "rider text 1 ----" + "-->"+riderText[1]);  
                served.set("extraPrem",riderText[1]);
            }
        }
    }

    /**
     * Scans the whole irprider file and deletes rows whose printdate sorts before the system date.
     */
    private void deleteFromBranchRpRider() {
        System.out.println("delete branch rprider..............................." + sysdate);
        for (boolean has = irprider.first()  ; has ; has = irprider.next()) {
            if (sysdate.compareTo(irprider.get("printdate")) > 0) {
                irprider.delete();
            }
        }

    }    

    /**
     * Deletes the consecutive rows whose rpNo equals rpno, starting at the first key not below it.
     */
    private void deleteFromBranchRpRider(String rpno) {

        boolean has ;
        has = irprider.equalGreat(rpno);
        while (has  && rpno.compareTo(irprider.get("rpNo")) == 0) {
            irprider.delete();
            has = irprider.next();
        }
    }

    /**
     * Returns an empty string when the name record is missing, which makes startSearch log status
     * N.
     */
    private String getName(String nameID) {
        if(name.equal(nameID)){
            return Prename.getAbb(name.get("preName")) + name.get("firstName") +" " +name.get("lastName");
        }
        return "";
    }

    /**
     * Returns the two address lines and a phone number, all blank when the address is not found.
     * Mobile numbers (type M) take precedence, and the last one in the run is kept; home numbers
     * (type H) are read only when no mobile exists.
     */
    private String[] getAddress(String contactAddressID) {
        String[] twoLine ={" "," "," "};
        String twoLineAddress[] ;
        if (address.equal(contactAddressID)) {
            twoLineAddress = AddressFnc.format2LineAddress(false,address.get("address"),address.get("tumbon"),address.get("zipCode"));

            twoLine[0] = twoLineAddress[0] ;
            twoLine[1] = twoLineAddress[1] ;

            int flag = 0;

            //  for Mobile Phone
            for (boolean has = telephone.equal(contactAddressID+"M"+"1");
            has &&	(contactAddressID +"M").compareTo(telephone.get("addressID")+telephone.get("phoneType")) == 0;
            has = telephone.next())   {
                twoLine[2]= telephone.get("phoneNo");
                flag = 1 ;
            }
            if (flag  ==  0) { // no mobile phone: use the home phone
                for (boolean has = telephone.equal(contactAddressID+"H"+"1");
                has && (contactAddressID +"H").compareTo(telephone.get("addressID")+telephone.get("phoneType")) == 0;
                has = telephone.next()) {
                    twoLine[2]= telephone.get("phoneNo");
                }
            }

        }
        return twoLine ;
    }

    /**
     * Uses the payer name when the relation code is found in "13", otherwise the employer name,
     * otherwise a blank.
     */
    private String getPayer(String policyNo) {
        if (payer.equal(policyNo) && "13".indexOf(payer.get("relation")) >= 0) {

            return payer.get("payerName");
        }
        if (employer.equal(policyNo)) {
            return employer.get("employerName");
        } 
        return " ";
    }

    /**
     * Returns H for the HIV flag alone, X for the lapse flag alone, M for both, and a blank for
     * neither.
     */
    private String getHivFlag() {
        String rst = " ";
        if (indmast.get("hivFlag").equals("Y") ) {
            rst = "H";
        }
        if (indmast.get("lapseFlag").equals("Y")) {
            if (rst.charAt(0) == 'H') {
                rst = "M" ;
            } else {
                rst = "X";
            }
        }
        return rst;
    }

    /**
     * The last payable period is the effective year plus the plan's payYear, in the month before
     * the effective month. For example, effective 201003 with payYear 10 gives year 2020, month 2.
     * January wraps, so 201001 gives 2019, month 12. Returns true when lastPayPeriod is later than
     * that.
     */
    private boolean periodOfMature(String lastPayPeriod) {
        String eflt  = indmast.get("effectiveDate");
        int eyear =  M.ctoi(eflt.substring(0,4));
        int emonth =  M.ctoi(eflt.substring(4,6));
        int nyear ;
        nyear = M.ctoi(tplan.payYear(indmast.get("insuredAge")));
        nyear = eyear + nyear ;
        emonth = emonth - 1 ;
        if (emonth == 0) {
            emonth = 12 ;
            nyear = nyear - 1 ;
        }
        if ( M.cmps( new String(M.itoc(nyear) + M.setlen(M.itoc(emonth),2)), lastPayPeriod) < 0 ) { // Case Mature .... no rpserved
            return true ;// Check the case as case mature.
        }
        return false ;
    }

    /**
     * Rejects status1 values not found in "AILFNR", N with a blank status2, X or D status2 unless
     * status1 is I, and remark codes found in "JO".
     */
    private boolean checkStatus(String s1, String s2, String remarkcode ) {
        if ("AILFNR".indexOf(s1) < 0 ) {
            return false ;
        }
        if (s1.charAt(0) == 'N' && s2.charAt(0) == ' ' ) {
            return false;
        }
        if ("XD".indexOf(s2)>= 0 && "I".indexOf(s1)< 0) {
            return false;
        }

        if ("JO".indexOf(remarkcode)>= 0) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to "00000" when the salesperson is unknown.
     */
    private String getDepNo(String salesId) {
        if(sperson.equal(salesId)){
            return sperson.get("depositNo");
        }
        return "00000";
    }
    /**
     * Builds branch[xxx-xxxx-x] followed by the deposit number from an eight-character structure
     * code; for example "12345678" gives "[123-4567-8]". Salespeople whose highStrid starts with
     * 'A' use characters 1–9 of the parent structure, and all others use their personID. Zeros are
     * used when no salesperson is found.
     */
    private String getUnitCode(String salesId ,String branch) {
        String ustruct = "00000000" ;
        String depno   = "00000";
        if(sperson.equal(salesId)){
            if (sperson.get("highStrid").charAt(0) == 'A' ) {
                if (sstruct.equal(sperson.get("highStrid"))) {
                    ustruct = sstruct.get("parentStrid").substring( 1, 9) ;
                }
            } else {
                ustruct = sperson.get("personID") ;
            }
            depno = sperson.get("depositNo");
        }
        return branch + "[" + ustruct.substring(0,3) + "-" + ustruct.substring(3,7) 
                + "-" + ustruct.substring(7) + "]" + depno ; 
    }
    /**
     * getReservedRp returns a period and a count. Counts above 4 reject the policy, a positive
     * count takes the returned period, and zero falls back to the policy's own payPeriod.
     */
    private boolean checkReceipt(String policyNo, String effPay) {
        String t[] =	receipt.getReservedRp(irp, policyNo, effPay);
        if (M.ctoi(t[1]) > 4   )
        {
            return false ;
        }

        if (M.ctoi(t[1]) > 0 ) { // In month rpno
            lastPayPeriod = t[0] ;
        } else {
            lastPayPeriod = effPay ;
        }
        return true;
    }
    /**
     * Example: 202412 steps to month "13", which rolls over to 202501.
     */
    private String nextYYYYMM(String s) {
        String m = s.substring(4);
        String y = s.substring(0,4);
        String m2 = M.inc(m) ;

        if (M.cmps(m2,"12")  > 0) {
            m2 = "01";
            y = M.inc(y);
        }
        return y + m2 ;
    }
    /**
     * Counts months from payperiod to month inclusive. For example 202403 against 202405 gives 3,
     * and 202411 against 202502 borrows a year (14 − 11 + 1 = 4). It returns 0 for a future
     * period, a gap of over a year or a count above 4.
     */
    private int checkLapse(String payperiod) {
        System.out.println("month ------------------" + month+"-----------------"+payperiod);
        if (M.cmps(payperiod,month) > 0 ) {
            return 0;
        } else {
            // month >= payperiod
            int yyear = M.ctoi(month.substring(0,4)) ;
            int mmonth = M.ctoi(month.substring(4)) ;

            int pyear = M.ctoi(payperiod.substring(0,4)) ;
            int pmonth = M.ctoi(payperiod.substring(4)) ;

            if (mmonth < pmonth) { yyear = yyear - 1 ; mmonth = mmonth + 12 ; }
            int lapse = mmonth - pmonth ;
            lapse++ ; //because onlysame  at same period
            if (yyear - pyear > 0 || (lapse  >  4)) {
                return 0 ;
            } else {
                return lapse ;
            }

        }
    }

    /**
     * Builds one record for payp from the policy currently held in indmast, because pno is not
     * read. It returns a copy of served without inserting it, and any rider row it writes takes
     * the system date as its print date.
     */
    @Override
    public Record getPayPeriod(String pno , String payp) throws Exception {
    	lastPayPeriod = payp ;
    	riderText = null;
    	setDataToRpServed() ;
    	if ( riderText != null  ) {
    		irprider.set("rpNo",served.get("policyNo")+served.get("payPeriod").substring(2));
    		irprider.set("seqNo","1");
    		irprider.set("riderText",riderText[0]);
    		irprider.set("printdate",sysdate);
    		if (! irprider.insert()) {
    			throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 irprider ")+indmast.get("policyNo")+" iserror ="+M.itoc(irprider.lastError()));
    		}
    	}
    	return served.copy() ;
    }

    @Override
    public String getRider() {
    	return "" ;
    }

    /**
     * Delegates with pause set to "N".
     */
    @Override
    public Vector nextPayPeriod(String policyNo, String payPeriod ,
    		String stsflag, String effDate , String qlifePrem , String premym ,
    		String qfaceAmt, Vector rprider) throws Exception {

    	return nextPayPeriod(policyNo, payPeriod , stsflag, effDate , qlifePrem , premym ,
    			qfaceAmt, rprider ,"N");
    }

    /**
     * Repositions indmast on policyNo and overrides effectiveDate, sum and lifePremium (when
     * positive) only in the loaded record, since no update is called. It then builds a single
     * record for payPeriod; stsflag, premym and pause are not read.
     */
    @Override
    public Vector nextPayPeriod(String policyNo, String payPeriod ,
    		String stsflag, String effDate , String qlifePrem , String premym ,
    		String qfaceAmt,Vector rprider,String pause) throws Exception {

    	Vector rst = new Vector();
    	System.out.println("bingo......................................................1.");
    	myrprider = chg123Toirprider(rprider);
    	System.out.println("bingo......................................................2.");
    	indmast.equal(policyNo);
    	indmast.set("effectiveDate",effDate);
    	indmast.set("sum",M.setlen(qfaceAmt, 6));
    	if (M.cmps(qlifePrem,"0") > 0)
    		indmast.set("lifePremium",qlifePrem);
    	tplan = PlanSpec.getPlan(indmast.get("planCode"));
    	System.out.println("bingo......................................................3.");
        rst.addElement(getPayPeriod(policyNo, payPeriod)); 
        System.out.println("bingo......................................................4.");
    	return rst;
    }

    @Override
    public Vector nextPayPeriod(String policyNo, String payPeriod , String noOfReceipt) throws Exception {
    	return nextPayPeriod(policyNo, payPeriod , noOfReceipt , false);  //  Payperiod is not the next payperiod
    }

    /**
     * When continuous is false, output starts the month after payPeriod; otherwise it starts at
     * payPeriod itself. For example, 202403 with two receipts gives 202404 and 202405, or 202403
     * and 202404 when continuous. The run stops early at maturity, and a count of zero returns an
     * empty list.
     */
    @Override
    public Vector nextPayPeriod(String policyNo, String payPeriod , String noOfReceipt , boolean continuous) throws Exception {
    	myrprider = null;
    	Vector rst = new Vector();
    	if (M.ctoi(noOfReceipt) == 0 ) return rst ;
    	indmast.equal(policyNo);
    	tplan = PlanSpec.getPlan(indmast.get("planCode"));
    	System.out.println("noOfReceipt..................................................." + noOfReceipt);
        for (int i = 0 ; i < M.ctoi(noOfReceipt) ; i++ ) {
        	System.out.println("before ............set .............to ................rpserved");
        	if (! continuous || i > 0) {
        		payPeriod = nextYYYYMM(payPeriod) ;
        	}
            if ( periodOfMature(payPeriod) ) break ;
            rst.addElement(getPayPeriod(policyNo, payPeriod)); 
            System.out.println("after ............set .............to ................rpserved");
        }
        return rst;
    }
    /**
     * Arguments are the run month, an optional start key (default "00000000") and an optional
     * branch.
     */
    public static void main(String[] argc) throws Exception {
        if (argc.length == 1) {
            new IRpReserved(argc[0] , "00000000");
        } else if (argc.length == 2 ) {
            new IRpReserved(argc[0] , argc[1]);
        } else if (argc.length == 3) {
            reservedBranch = argc[2] ;             
            new IRpReserved(argc[0] , argc[1]);
        } else {
            System.out.println("Usage : IRpReserved  month <policyNo> ");
            System.exit(99);
        }
        System.exit(0);
    }

}
