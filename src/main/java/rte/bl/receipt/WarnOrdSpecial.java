/*
 * Builds premium-due warning records for policies in the ordinary master (ordmast) and the
 * whole-life master (whlmast). It writes them, with matching name, address and error records, into
 * build files whose names carry the target month. A constructor given a start policy opens every
 * file and walks ordmast through startSearch. When no end policy is set it then walks whlmast
 * through searchWhl. Each candidate must pass status, plan, due-date, loan and benefit checks,
 * some made through remote blservice calls, before warn.insert. Per-policy state such as dueDate,
 * lastedPayPeriod, mode, insertP and insertS lives in instance fields that the check methods set
 * and the loops then read, so those checks must run first. buildOnlyForPrint fills the same warn
 * fields for one policy and returns the bytes of a print record, a name record and an address
 * record instead of inserting the warning.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

public class WarnOrdSpecial {
  Mrecord ordmast, whlmast, name, address, remark, telephone, mstperson;
  MasterReceipt receipt;
  ReceiptMasterPremium premium;
  /**
   * month is the target year-month as given on the command line; prevMonth is the month before it,
   * so a due date falling in either month is accepted by checkDueDate and checkWhlDueDate.
   */
  String month, prevMonth;
  Mrecord sperson, sstruct, payer, employer, rider, warn, prevwarn, warn10,
      warn09;
  Mrecord wname, waddress, warnerr;
  int counti = 0;
  /**
   * Holds the pay period being warned for the current policy. checkDueDate, checkWhlDueDate and
   * the search loops overwrite it, and it forms part of the warn and prevwarn keys.
   */
  String lastedPayPeriod;
  /**
   * Static, so main and the four-argument constructor can set it for the whole run. "000" means no
   * branch filter; any other value switches ordmast to key 2 in startSearch and restricts the scan
   * to that branch.
   */
  static String reservedBranch = "000";
  /**
   * Static upper bound on the ordinary policy number. "99999999" means no bound, and only with
   * that value do the first two constructors go on to scan whlmast.
   */
  static String endPolicy = "99999999";
  /**
   * System date read once per instance. Its characters from index 2 on go into each warning's
   * month field, and checkLapse measures lapse days against it.
   */
  String sysdate = "";

  public WarnOrdSpecial(String t, String st) throws Exception {
    month = t;
    // Appends day "01" to make a full date, then keeps the first six characters (the year-month
    // part) of the previous-month date; openFile needs prevMonth set before it runs.
    prevMonth = DateInfo.previousMonth(t + "01");
    prevMonth = prevMonth.substring(0, 6);
    sysdate = DateInfo.sysDate();
    openFile();
    startSearch(st);
    // Tests the static endPolicy, which main may already have changed, so a bounded ordinary scan
    // never goes on to the whole-life scan.
    if (endPolicy.compareTo("99999999") == 0)
      searchWhl("00000000");
  }

  public WarnOrdSpecial(String t, String st, String end) throws Exception {
    month = t;
    prevMonth = DateInfo.previousMonth(t + "01");
    prevMonth = prevMonth.substring(0, 6);
    sysdate = DateInfo.sysDate();
    openFile();
    // endPolicy must be set before startSearch, which stops the ordinary scan at the first policy
    // number above it.
    endPolicy = end;
    startSearch(st);
    if (endPolicy.compareTo("99999999") == 0)
      searchWhl("00000000");
  }

  public WarnOrdSpecial(String t, String st, String end, String b)
      throws Exception {
    month = t;
    sysdate = DateInfo.sysDate();
    flagTest = true;
    openFile();
    endPolicy = end;
    // Setting the static reservedBranch makes startSearch read ordmast by branch-prefixed key;
    // this constructor never calls searchWhl.
    reservedBranch = b;
    prevMonth = DateInfo.previousMonth(t + "01");
    prevMonth = prevMonth.substring(0, 6);
    startSearch(st);
  }

  /**
   * Month-only form used with buildOnlyForPrint. prevMonth "000000" makes openFile skip opening
   * the previous month's warn file, and no search is started.
   */
  public WarnOrdSpecial(String t) throws Exception {
    month = t;
    sysdate = DateInfo.sysDate();
    prevMonth = "000000";
    openFile();
  }

  boolean flagTest = false;

  public void setTest() {
    flagTest = true;
  }

  /**
   * Opens the reference files read by every check, then the month-named build files that receive
   * warnings, names, addresses and service errors.
   */
  private void openFile() throws Exception {
    ordmast = CFile.opens("ordmast@mstpolicy");
    whlmast = CFile.opens("whlmast@mstpolicy");
    rider = CFile.opens("rider@mstpolicy");
    name = CFile.opens("name@mstperson");
    address = CFile.opens("address@mstperson");
    telephone = CFile.opens("telephone@mstperson");
    remark = CFile.opens("remark@mstpolicy");
    mstperson = CFile.opens("person@mstperson");
    sperson = CFile.opens("person@sales");
    sstruct = CFile.opens("struct@sales");
    payer = CFile.opens("payer@mstperson");
    employer = CFile.opens("employer@mstperson");
    // Only a real previous month gets prevwarn. The search loops look it up by policyNo plus pay
    // period to skip installments already warned in that month.
    if (prevMonth.compareTo("000000") != 0) {
      warn = CFile.openbuild("warn_warnopol" + month + "@receipt");
      waddress = CFile.openbuild("warn_address" + month + "@receipt");
      wname = CFile.openbuild("warn_nameord" + month + "@receipt");
      prevwarn = CFile.opens("warn_warnopol" + prevMonth + "@receipt");
      warnerr = CFile.openbuild("warn_builderr" + month + "@receipt");
      // Positions prevwarn on key 1, the key that prevwarn.equal(policyNo + period) uses in both
      // search loops.
      prevwarn.start(1);

    }
    else {
      warn = CFile.openbuild("warn_warnopol" + month + "@receipt");
      waddress = CFile.openbuild("warn_address" + month + "@receipt");
      wname = CFile.openbuild("warn_nameord" + month + "@receipt");
      warnerr = CFile.openbuild("warn_builderr" + month + "@receipt");
    }
    receipt = new MasterReceipt();
  }

  /**
   * Looks the key up in name, then follows personID into the person file. Callers pass the
   * policy's nameID. If either lookup misses, returns "00000000" in place of a birth date.
   */
  private String getBirthDate(String policyNo) {
    if (name.equal(policyNo)
        && mstperson.equal(name.get("personID")))
      return mstperson.get("birthDate");
    return "00000000";
  }

  /**
   * Asks the CheckPayBenefit service for benefit payments of an ordinary policy. Returns a
   * four-slot array of type, year, amount for the receive month, and running total. Returns {"x"}
   * after a logged service error; callers test for that first character.
   */
  private String[] getCondPay(String policyNo, String lastPay, String receiveDate) throws
      Exception {
    String[] rc = null;
    // Default answer: a blank type (so callers take neither the 'D' nor the 'P' branch) and zeroed
    // year, amount and total fields.
    String[] aRc = { " ", "00", "000000000", "000000000" };
    Result r = PublicRte.getResult("blservice",
                                   "rte.bl.service.benefit.CheckPayBenefit",
                                   new String[] {
                                   "O", policyNo, lastPay,
                                   receiveDate, "N"});
    System.out.println("result from CheckPayBenefit........" + r.status());
    // A negative status aborts the whole run with the service's message as the exception text.
    if (r.status() < 0)
      throw new Exception( (String) r.value());
    // Status 2 is handled like an empty result, returning the blank default rather than logging an
    // error.
    if (r.status() == 2)
      return aRc;
    // Any other positive status is recorded in warnerr under errorFrom "P" with the status and, if
    // present, the message text, so the policy can be skipped without stopping the run.
    if (r.status() > 0) {
      warnerr.set("policyNo", policyNo);
      warnerr.set("calDate", DateInfo.sysDate());
      warnerr.set("calTime", M.systime());
      warnerr.set("errorFrom", "P");
      warnerr.set("errorStatus", M.itoc(r.status()));
      if (r.value() != null && r.value() instanceof String)
        warnerr.set("errorMsg", (String) r.value());
      warnerr.insert();
      return new String[] {
          "x"};
    }
    // On success the value is a Vector of String[] rows. The last row drives the type and, when
    // its date matches, the year and amount.
    Vector v = (Vector) r.value();
    if (v.size() == 0)
      return aRc;
    // Rows are read as [type, year, date, amount, extra]. Only the last row's type is reported.
    rc = (String[]) (v.elementAt(v.size() - 1));
    aRc[0] = rc[0];
    System.out.println("receiveDate==============" + receiveDate + "  "
                       + rc[2]);
    // Year and amount are filled only when the last row's date (rc[2]) is in the same year-month
    // as receiveDate; otherwise they keep "00" and "000000000".
    if (rc[2].substring(0, 6).compareTo(receiveDate.substring(0, 6)) == 0) {
      aRc[1] = rc[1];
      aRc[2] = rc[3];
    }
    // The total adds rc[3] and rc[4] of every row, last row first, then the loop adds the rest.
    // For example, rows (100, 20) and (150, 0) give a total of 270.
    aRc[3] = M.addnum(aRc[3], rc[3]);
    aRc[3] = M.addnum(aRc[3], rc[4]);
    for (int i = 0; i < v.size() - 1; i++) {
      rc = (String[]) v.elementAt(i);
      aRc[3] = M.addnum(aRc[3], rc[3]);
      aRc[3] = M.addnum(aRc[3], rc[4]);
    }
    return aRc;
  }

  /**
   * Calls the CalReturnLoan service with flag "O" (ordinary) or "W" (whole-life), as callers pass,
   * for the loan due at receiveDate. Errors follow the same scheme as getCondPay, logged with
   * errorFrom "L".
   */
  private String[] getLoan(String flag, String policyNo, String receiveDate) throws
      Exception {
    Result r = PublicRte.getResult("blservice",
                                   "rte.bl.service.loan.CalReturnLoan",
                                   new String[] {
                                   flag, policyNo, receiveDate});
    System.out.println("result from CanReturnLoan........" + r.status());
    if (r.status() < 0)
      throw new Exception( (String) r.value());
    if (r.status() > 0) {
      warnerr.set("policyNo", policyNo);
      warnerr.set("calDate", DateInfo.sysDate());
      warnerr.set("calTime", M.systime());
      warnerr.set("errorFrom", "L");
      warnerr.set("errorStatus", M.itoc(r.status()));
      if (r.value() != null && r.value() instanceof String)
        warnerr.set("errorMsg", (String) r.value());
      warnerr.insert();
      return new String[] {
          "x"};
    }
    // Callers read element 0 as the loan amount and element 1 as the interest, which they pass
    // through M.undot before padding to seven characters.
    return (String[]) r.value();
  }

  /**
   * Builds the warning for one policy without inserting it into warn. The result is empty when the
   * policy is in neither master, or when an ordinary policy has neither a premium part nor a
   * benefit part. Otherwise it holds print-record bytes, name bytes and address bytes, in that
   * order.
   */
  Vector buildOnlyForPrint(String policyNo, String lastedPayPeriod) throws
      Exception {
    this.lastedPayPeriod = lastedPayPeriod;
    Vector rc = new Vector();
    String s;
    // Reset because the flags are fields shared with startSearch; insertP marks a premium section
    // and insertS a benefit section.
    insertP = false;
    insertS = false;
    // Ordinary policies take priority; whlmast is consulted only when ordmast has no record for
    // the key.
    if (ordmast.equal(policyNo)) {
      warn.set('0');
      warn.set("month", sysdate.substring(2));
      warn.set("policyNo", ordmast.get("policyNo"));
      warn.set("branch", ordmast.get("branch"));
      warn.set("hpmChange", " ");
      warn.set("plan", " ");
      warn.set("expandVIP", " ");
      warn.set("flag", " ");
      warn.set("effectiveDate", ordmast.get("effectiveDate"));
      // Premium is computed for the pay period the caller supplied, not the one stored on the
      // policy.
      premium = new ReceiptMasterPremium(ordmast.get("policyNo"),
                                         ordmast.get("payPeriod"));
      premium.premiumMaster(ordmast.get("policyNo"), this.lastedPayPeriod);
      String tpremium = premium.netPremium();
      // mode and dueDate are fields, so the values computed here are also what later calls in this
      // method read.
      dueDate = Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"),
                               this.lastedPayPeriod);
      mode = ordmast.get("mode");
      TLPlan master = PlanSpec.getPlan(ordmast.get("planCode"));
      System.out.println("tpremium-----------------------" + tpremium);
      // A premium section is added only for a positive net premium on a plan that policyPlan
      // accepts.
      if (M.cmps(tpremium, "0") > 0 && policyPlan(ordmast.get("planCode"))) {
        warn.set("payPeriod", this.lastedPayPeriod);
        warn.set("dueDate", dueDate);
        warn.set("premium", M.setlen(tpremium, 9));
        warn.set("unitCode",
                 getUnitCode(ordmast.get("salesID"), ordmast.get("branch")));
        warn.set("plan", master.code() + "  " + master.name());
        warn.set("insureYear", premium.insuredYear());
        warn.set("payYear", premium.payYear());
        warn.set("mode", getModeToPrint(mode));
        insertP = true;
        // A planPA of blank or '0' marks a policy without a PA plan. It gets the SP/VIP/RP
        // expansion text and the HPM adjustment; PA plans get the summed DD rider premium instead.
        if (ordmast.get("planPA").charAt(0) == ' ' ||
            ordmast.get("planPA").charAt(0) == '0') {
          warn.set("expandVIP", premium.expandSP() + " " + premium.expandVIP() +
                   " "
                   + premium.expandRP());
          warn.set("hpmChange", premium.hpmAdjust());
        }
        else {
          // Replaces ordmast's in-memory effective date with the premium object's date, which the
          // next line copies into warn.
          paPlanReinsured();
          warn.set("effectiveDate", ordmast.get("effectiveDate"));
          Vector v = premium.rider();
          String ddPremium = "000000000";
          for (int i = 0; i < v.size(); i++) {
            String[] ss = (String[]) v.elementAt(i);
            if (ss[0].compareTo("DD") == 0)
              ddPremium = M.addnum(ss[3], ddPremium);
          }
          String year = warn.get("payPeriod").substring(0, 2);
          warn.set("expandVIP", ddPremium);
          warn.set("year", year);
        }
      }
      // Benefit lookup runs only for non-PA plans and only while the policy has not matured by the
      // target month.
      if (ordmast.get("planPA").charAt(0) == ' ' ||
          ordmast.get("planPA").charAt(0) == '0') {
        s = Insure.matureDate(ordmast.get("effectiveDate"),
                              master.endowmentYear(ordmast.get("insuredAge")),
                              master.code(), getBirthDate(ordmast.get("nameID")));
        // For example, month "200406" and effective date "19990315" give year "2004" minus "1999"
        // padded to "05", passed through M.inc, then "01" is appended to form the period.
        if (s.substring(0, 6).compareTo(month) > 0) {
          String year = M.inc(M.setlen(M.subnum(month.substring(0, 4),
                                                ordmast.get("effectiveDate").
                                                substring(0, 4)), 2));
          String period = year + "01";
          // Without a premium section, the computed period and its due date replace the warning's
          // period. Modes above 4 are treated as mode "1" for that calculation.
          if (!insertP) {
            this.lastedPayPeriod = period;
            warn.set("payPeriod", period);
            if (M.ctoi(ordmast.get("mode")) > 4)
              ordmast.set("mode", "1");
            warn.set("dueDate",
                     Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"),
                                    this.lastedPayPeriod));
            dueDate = warn.get("dueDate");
          }
        }
        // The policy's stored payPeriod is sent as the last paid period, with the warning's due
        // date as the receive date.
        String[] ss = getCondPay(policyNo, ordmast.get("payPeriod"),
                                 warn.get("dueDate"));
        // A service error only clears the flag here; unlike startSearch, the policy is not
        // dropped.
        if (ss[0].charAt(0) == 'x')
          warn.set("flag", " ");
        else {
          warn.set("flag", ss[0]);
          if (ss[0].charAt(0) == 'D') {
            warn.set("divYear", ss[1]);
            warn.set("divMoney", M.setlen(ss[2], 8));
            warn.set("divTot", M.setlen(ss[3], 9));
            insertS = true;
          }
          else if (ss[0].charAt(0) == 'P') {
            warn.set("year", ss[1]);
            warn.set("money", M.setlen(ss[2], 8));
            warn.set("tot_money", M.setlen(ss[3], 9));
            insertS = true;
          }
        }
      }

      // Nothing is returned for a policy that has neither part, so callers can tell this case by
      // an empty Vector.
      if (!insertS && !insertP)
        return rc;
      // A loan error leaves loan and interest as they are; the record is still returned.
      String[] aloan = getLoan("O", policyNo, warn.get("dueDate"));
      if (aloan[0].charAt(0) != 'x') {
        warn.set("loan", M.setlen(aloan[0], 8));
        warn.set("int_loan", M.setlen(M.undot(aloan[1]), 7));
      }
      // Must run before the type code is chosen, because getAddress copies the contact zip code
      // into warn.
      byte[] address = getAddressToPrint(ordmast.get("policyNo"),
                                  ordmast.get("contactAddressID"));
      // Type codes by case: zero premium 8/7, plan codes NC/ND b/a, credit short-pay plans 4/3,
      // otherwise 2/1. The first value of each pair is for a Bangkok-zone zip code.
      if (M.cmps(warn.get("premium"), "0") == 0) {
        if (itisBangkokZone(warn.get("zipCode")))
          warn.set("typeOfPol", "8");
        else
          warn.set("typeOfPol", "7");
      } else if (isTakaful(ordmast.get("planCode"))) {
            if (itisBangkokZone(warn.get("zipCode")))
              warn.set("typeOfPol", "b");
            else
              warn.set("typeOfPol", "a");
      } else if (PlanType.isCreditShortPayPlan( ordmast.get("planCode"))) {
          if (itisBangkokZone(warn.get("zipCode")))
            warn.set("typeOfPol", "4");
          else
            warn.set("typeOfPol", "3");
      } else if (itisBangkokZone(warn.get("zipCode")))
        warn.set("typeOfPol", "2");
      else
        warn.set("typeOfPol", "1");
      // The print layout is filled by field name from warn. Field index 1 is treated as typeOfPol,
      // and the last field is left unset by the copy.
      Mrecord m = CFile.opens("warn_warnpoltemp@newwarn");
      String[] fields = m.layout().fieldName();
      for (int i = 0; i < fields.length; i++) {
        if (i != 1 && i != fields.length - 1)
          m.set(fields[i], warn.get(fields[i]));
        else if (i == 1) {
          m.set("typeOfPol", warn.get("typeOfPol"));
          // Zero premium folds the code to "c" for 1,3,5,7 or "a", and to "d" otherwise. getType
          // then maps c to 7 and d to 8.
          if (M.cmps(warn.get("premium"), "0") == 0) {
            if ("1357a".indexOf(warn.get("typeOfPol")) >= 0)
              m.set("typeOfPol", "c");
            else
              m.set("typeOfPol", "d");
          }
          else if (M.cmps(warn.get("premium"), "1000") < 0) {
              if (m.get("typeOfPol").charAt(0) == '7')
                m.set("typeOfPol", "3");
              else if (m.get("typeOfPol").charAt(0) == '8')
                m.set("typeOfPol", "4");
          }
          // The first two characters of the plan text are the plan code, since plan was set as
          // code followed by name. For example, Bangkok and non-credit "2" stays "2", and a
          // non-Bangkok NC/ND policy goes from "a" to "5".
          m.set("typeOfPol", getType(m.get("typeOfPol"), warn.get("plan").substring(0,2), m.get("effectiveDate")));
        }
      }
      System.out.println("...................in rte................." +
                         m.get("policyNo"));
      // Bank-paid policies take type 3 (odd codes) or 4 (even codes). bankPolicy also records the
      // policy and due date as a side effect.
      if (bankPolicy(m.get("policyNo"), m.get("dueDate")) == 1) {
           if ("1357".indexOf(m.get("typeOfPol")) >= 0)
              m.set("typeOfPol", "3");
           else if ("2468".indexOf(m.get("typeOfPol")) >= 0)
                 m.set("typeOfPol", "4");
      }
      m.set("zipCode",sysdate);
      m.set("running","00000");
      m.set("printDate","00000000");
      // Element order matters to callers: layout record, then name, then address.
      rc.addElement(m.getBytes());
      rc.addElement(getNameToPrint(ordmast.get("policyNo"),
                                   ordmast.get("nameID")));
      rc.addElement(address);
    }
    else if (whlmast.equal(policyNo)) {
      this.lastedPayPeriod = whlmast.get("payPeriod");
      mode = whlmast.get("mode");
      // nextPayPeriod moves one installment on from the last paid period, and dueDate turns that
      // period into a date from the effective date.
      this.lastedPayPeriod = Insure.nextPayPeriod(this.lastedPayPeriod, mode);
      dueDate = Insure.dueDate(mode, whlmast.get("effectiveDate"),
                               this.lastedPayPeriod);
      warn.set('0');
      warn.set("month", sysdate.substring(2));
      warn.set("policyNo", whlmast.get("policyNo"));
      warn.set("branch", whlmast.get("branch"));
      warn.set("hpmChange", " ");
      warn.set("plan", " ");
      warn.set("expandVIP", " ");
      warn.set("flag", " ");
      byte[] nameByte = getNameToPrint(whlmast.get("policyNo"),
                                   whlmast.get("nameID"));
      warn.set("effectiveDate", whlmast.get("effectiveDate"));
      warn.set("payPeriod", this.lastedPayPeriod);
      warn.set("dueDate", dueDate);
      warn.set("premium", M.setlen(whlmast.get("lifePremium"), 9));
      warn.set("unitCode", getUnitCode(whlmast.get("salesID"),
                                       whlmast.get("branch")));
      // A period past the paying years aborts this call with an exception, whereas searchWhl
      // silently skips such policies.
      if (periodOfMature(this.lastedPayPeriod))
        throw new Exception(M.stou(
            "\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cd\u00d2\u00a8\u00e4\u00c1\u00e8\u00b5\u00e9\u00cd\u00a7\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00e1\u00c5\u00e9\u00c7"));
      TLPlan master = PlanSpec.getPlan(whlmast.get("planCode"));
      warn.set("plan", master.code() + "  " + master.name());
      warn.set("insureYear", master.endowmentYear(whlmast.get("insuredAge")));
      warn.set("payYear", master.payYear(whlmast.get("insuredAge")));
      warn.set("mode", getModeToPrint(mode));
      byte[] address = getAddressToPrint(whlmast.get("policyNo"),
                                  whlmast.get("contactAddressID"));

      Mrecord m = CFile.opens("warn_warnpoltemp@newwarn");
      String[] fields = m.layout().fieldName();
      // Whole-life warnings only get type 1 or 2 from the zip code, before any bank override.
      for (int i = 0; i < fields.length; i++) {
        if (i != 1 && i != fields.length - 1)
           m.set(fields[i], warn.get(fields[i]));
        else if (i == 1)
          if (itisBangkokZone(warn.get("zipCode")))
            m.set("typeOfPol", "2");
          else
            m.set("typeOfPol", "1");
      }
      // The loan is written onto the print record m directly because the field copy from warn has
      // already happened.
      String[] aloan = getLoan("W", policyNo, dueDate);
      if (aloan[0].charAt(0) != 'x') {
        m.set("loan", M.setlen(aloan[0], 8));
        m.set("int_loan", M.setlen(M.undot(aloan[1]), 7));
      }
      m.set("running","00000");
      m.set("printDate","00000000");
      if (bankPolicy(m.get("policyNo"), m.get("dueDate")) == 1) {
           if ("1357".indexOf(m.get("typeOfPol")) >= 0)
              m.set("typeOfPol", "3");
           else if ("2468".indexOf(m.get("typeOfPol")) >= 0)
                 m.set("typeOfPol", "4");
      }
      rc.addElement(m.getBytes());
      rc.addElement(nameByte);
      rc.addElement(address);
    }
    return rc;
  }
  
  /**
   * Returns 1 when the policy has a bankpolicy record, a paybanktype entry keyed policyNo plus
   * "Y", and bank info for its bank code; otherwise returns 0.
   */
  int bankPolicy(String policyNo, String dueDate) throws Exception {
    Mrecord warnpb = CFile.opens("warn_paybankpolicy@newwarn");
    Mrecord bpt = CFile.opens("paybanktype@fnapaybank");
    Mrecord bankpolicy = CFile.opens("bankpolicy@fnapaybank");
    Mrecord bankInfo = CFile.opens("bankinfo@fnapaybank");
    
    System.out.println("before qual bankpolicy---------"+policyNo);
    if (bankpolicy.equal(policyNo)) {
        System.out.println("equal bankpolicy---------"+policyNo);
        if (bpt.equal(policyNo+"Y") &&
            bankInfo.equal(bankpolicy.get("bankCode"))) {
            // Any record already stored for the same policy and due date is deleted first, so
            // repeated runs leave one entry per key.
            if (warnpb.equal(policyNo+dueDate))
                 warnpb.delete();
            warnpb.set("policyNo", policyNo);
            warnpb.set("dueDate", dueDate);
            warnpb.set("bankCode", bankpolicy.get("bankCode"));
            warnpb.set("bankName", bankInfo.get("bankName"));
            warnpb.insert();
            return 1;
        }
    }
    return 0;
  }            

  /**
   * True only for a first installment (characters 2–3 equal "01") whose two-digit year exceeds the
   * plan's pay years. For example, with payYear "20", "2101" is mature while "2102" and "2001" are
   * not. The string comparison relies on both values being two digits.
   */
  private boolean periodOfMature(String period) {
    TLPlan master = PlanSpec.getPlan(whlmast.get("planCode"));
    if (period.substring(2, 4).compareTo("01") != 0)
      return false;
    if (period.substring(0, 2).
        compareTo(master.payYear(whlmast.get("insuredAge"))) > 0)
      return true;
    return false;
  }

  /**
   * Walks whlmast from policyNo to the end and inserts one warning per qualifying policy. Each
   * rejection simply continues with the next record, because the loop header advances the cursor.
   */
  void searchWhl(String policyNo) throws Exception {
    for (boolean flag = whlmast.equalGreat(policyNo); flag;
         flag = whlmast.next()) {
      lastedPayPeriod = whlmast.get("payPeriod");
      mode = whlmast.get("mode");
      lastedPayPeriod = Insure.nextPayPeriod(lastedPayPeriod, mode);
      dueDate = Insure.dueDate(mode, whlmast.get("effectiveDate"),
                               lastedPayPeriod);
      warn.set('0');
      warn.set("month", sysdate.substring(2));
      warn.set("policyNo", whlmast.get("policyNo"));
      warn.set("branch", whlmast.get("branch"));
      warn.set("hpmChange", " ");
      warn.set("plan", " ");
      warn.set("expandVIP", " ");
      warn.set("flag", " ");
      warn.set("effectiveDate", whlmast.get("effectiveDate"));
      warn.set("payPeriod", lastedPayPeriod);
      // Tested before the due date is stored; a skipped record leaves warn partly filled until
      // warn.set('0') clears it on the next pass.
      if (periodOfMature(lastedPayPeriod))
        continue;
      warn.set("dueDate", dueDate);
      warn.set("premium", M.setlen(whlmast.get("lifePremium"), 9));
      warn.set("unitCode", getUnitCode(whlmast.get("salesID"),
                                       whlmast.get("branch")));
      TLPlan master = PlanSpec.getPlan(whlmast.get("planCode"));
      // Status must be one of B, I, F or J, and the plan must pass policyPlan.
      if (!checkMaster(whlmast.get("policyStatus1"),
                       whlmast.get("planCode")))
        continue;
      // Recomputes dueDate and lastedPayPeriod from the same stored values, then requires the due
      // date to fall in month or prevMonth.
      if (!checkWhlDueDate(whlmast.get("effectiveDate"), whlmast.get("mode"),
                           whlmast.get("payPeriod")))
        continue;
      warn.set("plan", master.code() + "  " + master.name());
      warn.set("insureYear", master.endowmentYear(whlmast.get("insuredAge")));
      warn.set("payYear", master.payYear(whlmast.get("insuredAge")));
      warn.set("mode", getModeToPrint(mode));
      // A whole-life policy whose loan lookup fails is dropped entirely, not written without a
      // loan.
      String[] aloan = getLoan("W", whlmast.get("policyNo"), dueDate);
      if (aloan[0].charAt(0) == 'x')
        continue;
      warn.set("loan", M.setlen(aloan[0], 8));
      warn.set("int_loan", M.setlen(M.undot(aloan[1]), 7));
      // Mode '0' policies are warned only on a first installment with a premium of at least 1000.
      if (whlmast.get("mode").charAt(0) == '0' &&
          !checkForInsertMode0(warn.copy(), true))
        continue;
      // Skips a period already warned in the previous month's file.
      if (prevwarn.equal(whlmast.get("policyNo") + lastedPayPeriod))
        continue;
      System.out.println("before.........insert......................" +
                         whlmast.get("policyNo") + lastedPayPeriod +
                         "......................" + dueDate);
      // insertAddress must run before the zone test because it copies the zip code into warn.
      insertName(whlmast.get("policyNo"), whlmast.get("nameID"));
      insertAddress(whlmast.get("policyNo"), whlmast.get("contactAddressID"));
      if (itisBangkokZone(warn.get("zipCode")))
        warn.set("typeOfPol", "2");
      else
        warn.set("typeOfPol", "1");
      warn.insert();
    }
  }
  
  /**
   * Folds the print type codes into their final form. Codes 1, 5, 7 become 1, or 3 for credit
   * short-pay plans; codes 2, 6, 8 become 2, or 4 for credit short-pay plans. Letters a, b, c and
   * d become 5, 6, 7 and 8.
   */
  String getType(String typeOfPol, String planCode, String effectiveDate) {
     if ("157".indexOf(typeOfPol) >= 0) {
       if (PlanType.isCreditShortPayPlan(planCode)) 
          return "3";
       return "1";
     }     
     else if ("268".indexOf(typeOfPol) >= 0) {
       if (PlanType.isCreditShortPayPlan(planCode)) 
          return "4";
       return "2";
     }
     else if ("a".indexOf(typeOfPol) >= 0)
       return "5";
     else if ("b".indexOf(typeOfPol) >= 0)
       return "6";
     else if ("c".indexOf(typeOfPol) >= 0)
       return "7";
     else if ("d".indexOf(typeOfPol) >= 0)
       return "8";
     // Codes 3 and 4 and any other value pass through unchanged.
     return typeOfPol;
  }
  /**
   * Per-policy working fields shared between the search loops, buildOnlyForPrint and the check
   * methods; each policy overwrites them.
   */
  String mode = "0";
  Vector trprider = new Vector();
  boolean insertP = false;
  boolean insertS = false;

  String tpremium = "0";
  String dueDate;

  /**
   * Scans ordmast from startWith and inserts warnings for policies due in month or prevMonth. A
   * warning may carry a premium part (insertP), a dividend or benefit part (insertS), or both.
   */
  void startSearch(String startWith) throws Exception {
    // With a branch filter, key 2 is used and the start key becomes the branch followed by the
    // start policy, for example "123" + "00000000".
    if (reservedBranch.compareTo("000") != 0) {
      ordmast.start(2);
      startWith = reservedBranch + startWith;
    }
    // warn is searched on key 1 so warn.equal(policyNo + period) finds warnings already built this
    // month.
    warn.start(1);
    boolean flag = ordmast.equalGreat(startWith);
    // Creates the premium object once, for the first record reached; later policies reuse it
    // through premiumMaster.
    premium = new ReceiptMasterPremium(ordmast.get("policyNo"),
                                       ordmast.get("payPeriod"));
    premium.premiumMaster(ordmast.get("policyNo"), ordmast.get("payPeriod"));
    while (flag) {
      insertP = false;
      insertS = false;
      System.out.println("<<<<<<<<oooo<<<<<<<<<<<<<<<<<<<<<  Start process " +
                         ordmast.get("policyNo") + "  >>>>>>>>>>>>>>>>>>>>>>>>>>");

      // Branches 000, 801 and 802 are always skipped, as is any branch other than the reserved one
      // when a filter is set.
      if (ordmast.get("branch").compareTo("000") == 0 ||
          ordmast.get("branch").compareTo("801") == 0 ||
          ordmast.get("branch").compareTo("802") == 0 ||
          (reservedBranch.compareTo("000") != 0 &&
           reservedBranch.compareTo(ordmast.get("branch")) != 0)) {
        flag = ordmast.next();
        continue;
      }
      // Stops the whole scan at the first policy number above endPolicy; "99999999" disables the
      // bound.
      if (endPolicy.compareTo("99999999") != 0 &&
          endPolicy.compareTo(ordmast.get("policyNo")) < 0)
        break;

      lastedPayPeriod = ordmast.get("payPeriod");
      mode = ordmast.get("mode");
      // A warning already built this month for the next installment means the policy was done in
      // an earlier run.
      if (warn.equal(ordmast.get("policyNo") +
                     Insure.nextPayPeriod(lastedPayPeriod, mode))) {
        flag = ordmast.next();
        continue;
      }
      // For a policy with an active rider of the encoded type, the in-memory payPeriod moves to
      // the last installment of the rider's insured year, if that year is later. For example, mode
      // '4' and rider year "05" with payPeriod "0302" give "0504".
      if (checkKB(ordmast.get("policyNo"))) {
        premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
        if (premium.kbInsuredYear().compareTo(ordmast.get("payPeriod").
                                              substring(0, 2)) > 0)
          ordmast.set("payPeriod", premium.kbInsuredYear() + getLastPay(mode));
      }
      warn.set('0');
      warn.set("month", sysdate.substring(2));
      warn.set("policyNo", ordmast.get("policyNo"));
      warn.set("branch", ordmast.get("branch"));
      warn.set("hpmChange", " ");
      warn.set("plan", " ");
      warn.set("expandVIP", " ");
      warn.set("flag", " ");
      warn.set("effectiveDate", ordmast.get("effectiveDate"));
      TLPlan master = PlanSpec.getPlan(ordmast.get("planCode"));
      // checkDueDate also sets the dueDate and lastedPayPeriod fields read in the rest of this
      // block.
      if (checkMaster(ordmast.get("policyStatus1"), ordmast.get("planCode")) &&
          checkDueDate(ordmast.get("effectiveDate"), mode,
                       ordmast.get("payPeriod"))) {
        System.out.println("---------------pass check dueue--------------" +
                           ordmast.get("policyNo") +
                           "-----------------------------------------");
        // Lapse is judged from ordmast's stored due date, not the computed one.
        if (checkLapse(ordmast.get("dueDate"), ordmast.get("policyStatus1"),
                       ordmast.get("planPA"))) {
          premium.premiumMaster(ordmast.get("policyNo"), lastedPayPeriod);
          // Checked again here because lastedPayPeriod now holds the period checkDueDate derived.
          if (warn.equal(ordmast.get("policyNo") + lastedPayPeriod)) {
            flag = ordmast.next();
            continue;
          }
          String tpremium = premium.netPremium();
          if (M.cmps(tpremium, "0") > 0) {
            warn.set("payPeriod", lastedPayPeriod);
            warn.set("dueDate", dueDate);
            warn.set("premium", M.setlen(tpremium, 9));
            warn.set("unitCode",
                     getUnitCode(ordmast.get("salesID"), ordmast.get("branch")));
            warn.set("plan", master.code() + "  " + master.name());
            warn.set("insureYear", premium.insuredYear());
            warn.set("payYear", premium.payYear());
            warn.set("mode", getModeToPrint(mode));
            if (ordmast.get("planPA").charAt(0) == ' ' ||
                ordmast.get("planPA").charAt(0) == '0') {
              warn.set("expandVIP", premium.expandSP() + " " + premium.expandVIP() +
                       " "
                       + premium.expandRP());
              warn.set("hpmChange", premium.hpmAdjust());
            }
            else {
              paPlanReinsured();
              warn.set("effectiveDate", ordmast.get("effectiveDate"));
              Vector v = premium.rider();
              String ddPremium = "000000000";
              for (int i = 0; i < v.size(); i++) {
                String[] ss = (String[]) v.elementAt(i);
                if (ss[0].compareTo("DD") == 0)
                  ddPremium = M.addnum(ss[3], ddPremium);
              }
              String year = warn.get("payPeriod").substring(0, 2);
              warn.set("expandVIP", ddPremium);
              warn.set("year", year);
            }
            insertP = true;
          }
        }
      }
      if ("BIF".indexOf(ordmast.get("policyStatus1")) < 0 && !insertP) {
        flag = ordmast.next();
        continue;
      }
      System.out.println("<<<<<<<<<<<<<<<<<< go to find benefit " +
                         ordmast.get("policyNo") + "  >>>>>>>>>>>>>>>>>>>>>>>>>>");
      // Same maturity-based benefit lookup as in buildOnlyForPrint. Here, unlike there, a service
      // error or a due date outside the two months drops the policy.
      if (ordmast.get("planPA").charAt(0) == ' ' ||
          ordmast.get("planPA").charAt(0) == '0') {
        String s = Insure.matureDate(ordmast.get("effectiveDate"),
                                     master.endowmentYear(ordmast.get("insuredAge")),
                                     master.code(),
                                     getBirthDate(ordmast.get("nameID")));
        if (s.substring(0, 6).compareTo(month) > 0) {
          String year = M.inc(M.setlen(M.subnum(month.substring(0, 4),
                                                ordmast.get("effectiveDate").
                                                substring(0, 4)), 2));
          String period = year + "01";
          if (!insertP) {
            lastedPayPeriod = period;
            warn.set("payPeriod", period);
            if (M.ctoi(ordmast.get("mode")) > 4)
              ordmast.set("mode", "1");
            warn.set("dueDate",
                     Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"),
                                    lastedPayPeriod));
            // The derived due date must fall in month or prevMonth, otherwise the policy is
            // skipped.
            if (M.cmps(month, warn.get("dueDate").substring(0, 6)) != 0 &&
                M.cmps(prevMonth, warn.get("dueDate").substring(0, 6)) != 0) {
              flag = ordmast.next();
              continue;
            }
          }
          String[] ss = getCondPay(warn.get("policyNo"),
                                   ordmast.get("payPeriod"), warn.get("dueDate"));
          if (ss[0].charAt(0) == 'x') {
            flag = ordmast.next();
            continue;
          }
          warn.set("flag", ss[0]);
          if (ss[0].charAt(0) == 'D') {
            warn.set("divYear", ss[1]);
            warn.set("divMoney", M.setlen(ss[2], 8));
            warn.set("divTot", M.setlen(ss[3], 9));
            // A year of "00" means the last payment was not in the due month, so no benefit part
            // is printed even though the fields are filled.
            if (ss[1].compareTo("00") != 0)
              insertS = true;
            else
              insertS = false;
          }
          else if (ss[0].charAt(0) == 'P') {
            warn.set("year", ss[1]);
            warn.set("money", M.setlen(ss[2], 8));
            warn.set("tot_money", M.setlen(ss[3], 9));
            if (ss[1].compareTo("00") != 0)
              insertS = true;
            else
              insertS = false;
          }
        }

      }
      System.out.println("+++++++++++++++++++++  " + ordmast.get("policyNo") +
                         "++++++++++++++++" + insertP + "  " +
                         insertS);
      // A policy with neither part produces no warning.
      if (!insertP && !insertS) {
        flag = ordmast.next();
        continue;
      }
      // The loan must be known; a logged service error skips the policy.
      String[] aloan = getLoan("O", ordmast.get("policyNo"), warn.get("dueDate"));
      if (aloan[0].charAt(0) == 'x') {
        flag = ordmast.next();
        continue;
      }
      warn.set("loan", M.setlen(aloan[0], 8));
      warn.set("int_loan", M.setlen(M.undot(aloan[1]), 7));
      // Mode '0' needs a first installment and a premium of at least 1000; warn.copy() is checked
      // so warn itself is left untouched.
      if (ordmast.get("mode").charAt(0) == '0' &&
          !checkForInsertMode0(warn.copy(), insertS)) {
        flag = ordmast.next();
        continue;
      }
      System.out.println("before.........insert......................" +
                         ordmast.get("policyNo") + lastedPayPeriod +
                         "......................" + dueDate);
      // Skips a period already warned in the previous month's file.
      if (prevwarn.equal(ordmast.get("policyNo") + lastedPayPeriod)) {
        flag = ordmast.next();
        continue;
      }
      // Name and address are written before the warning; insertAddress also sets warn's zipCode,
      // which the type choice below reads.
      insertName(ordmast.get("policyNo"), ordmast.get("nameID"));
      insertAddress(ordmast.get("policyNo"), ordmast.get("contactAddressID"));
      
      // Same type codes as in buildOnlyForPrint, stored without the later folding done for print.
      if (M.cmps(warn.get("premium"), "0") == 0) {
        if (itisBangkokZone(warn.get("zipCode")))
          warn.set("typeOfPol", "8");
        else
          warn.set("typeOfPol", "7");
      } else if (isTakaful(ordmast.get("planCode"))) {
            if (itisBangkokZone(warn.get("zipCode")))
              warn.set("typeOfPol", "b");
            else
              warn.set("typeOfPol", "a");
      } else if (PlanType.isCreditShortPayPlan( ordmast.get("planCode"))) {
          if (itisBangkokZone(warn.get("zipCode")))
            warn.set("typeOfPol", "4");
          else
            warn.set("typeOfPol", "3");
      } else if (itisBangkokZone(warn.get("zipCode")))
        warn.set("typeOfPol", "2");
      else
        warn.set("typeOfPol", "1");
      warn.insert();
      flag = ordmast.next();
    }
  }

  /**
   * payPeriod characters 2–3 must be "01" and premium must be at least 1000; for example, premium
   * "000000950" reads as 950 and fails.
   */
  private boolean checkForInsertMode0(Record m, boolean flagdivIns) {
    String date = m.get("payPeriod").substring(2, 4);
    if ("01".compareTo(date) != 0)
      return false;
    if (M.ctoi(m.get("premium")) < 1000)
      return false;
    return true;
  }

  /**
   * Only plan codes "NC" and "ND" count.
   */
  private boolean isTakaful(String planCode) {
     if (planCode.equals("NC") || planCode.equals("ND"))
       return true;
     return false;
  }
  
  // zip codes whose two-digit prefix is at most 12 count as the Bangkok zone
  private boolean itisBangkokZone(String zipCode) {
    // Blank zip codes and zip codes with a non-numeric two-character prefix are never in the zone.
    if (zipCode.trim().length() == 0)
      return false;
    if (!M.numeric(zipCode.substring(0, 2)))
      return false;
    // For example, "10200" gives prefix 10 and is in the zone, while "50000" gives 50 and is not.
    if (M.ctoi(zipCode.substring(0, 2)) <= 12)
      return true;
    else
      return false;
  }

  /**
   * Clears the name record to spaces and inserts it only when nameId is found, so a missing name
   * adds no record.
   */
  private void insertName(String policyNo, String nameId) throws Exception {
    wname.set(' ');
    wname.set("policyNo", policyNo);
    if (name.equal(nameId)) {
      wname.set("preName", Prename.getAbb(name.get("preName")).trim());
      wname.set("firstName", name.get("firstName").trim());
      wname.set("lastName", name.get("lastName").trim());
      wname.insert();
    }
  }

  /**
   * Inserts an address record only when addressID is found. If it is not found, warn's zipCode is
   * not updated by this call.
   */
  private void insertAddress(String policyNo, String addressID) {
    waddress.set(' ');
    waddress.set("policyNo", policyNo);
    if (address.equal(addressID)) {
      waddress.set("address", address.get("address"));
      waddress.set("tumbon", address.get("tumbon"));
      waddress.set("zipCode", address.get("zipCode"));
      warn.set("zipCode", address.get("zipCode"));
      waddress.insert();
    }
  }

  /**
   * Status must be one of B, I, F or J, and the plan must pass policyPlan.
   */
  private boolean checkMaster(String status, String planCode) {
    if ("BIFJ".indexOf(status) < 0)
      return false;
    if (!policyPlan(planCode))
      return false;
    return true;
  }

  /**
   * Rejects plan codes "48" and "49" and any code starting with 'Z'.
   */
  private boolean policyPlan(String planCode) {
    if (planCode.equals("48"))
      return false;
    if (planCode.equals("49"))
      return false;
    if (planCode.charAt(0) == 'Z')
      return false;
    return true;
  }

  private boolean checkForInsertMode0(String payPeriod,
                                      String premium, String lastDueDate,
                                      boolean flagdivIns) {
    String date = payPeriod.substring(2);
    if ("01".compareTo(date) != 0)
      return false;
    if (M.ctoi(premium) < 1000)
      return false;
    if (lastDueDate.compareTo("00000000") == 0 && !flagdivIns)
      return false;
    return true;
  }

  private boolean checkKB(String policyNo) {
    // equalGreat positions at or after policyNo plus the rider code. The three following tests
    // confirm the record still belongs to this policy, has that rider type and has status 'B'.
    if (rider.equalGreat(policyNo + M.stou("\u00a4\u00ba")) &&
        policyNo.compareTo(rider.get("policyNo")) == 0 &&
        M.stou("\u00a4\u00ba").compareTo(rider.get("riderType").substring(0, 2)) == 0
        &&
        rider.get("riderStatus").charAt(0) == 'B')
      return true;
    else
      return false;
  }

  /**
   * Fills a fresh warn_pnameord record and returns its bytes without inserting it. The name is
   * empty when nameID is not found.
   */
  private byte[] getNameToPrint(String policyNo, String nameID) throws
      Exception {
    Mrecord nameOrd = CFile.opens("warn_pnameord@newwarn");
    nameOrd.set("policyNo", policyNo);
    nameOrd.set("name", getName(nameID));
    return nameOrd.getBytes();
  }

  /**
   * Returns the bytes of a fresh warn_paddress record holding the two formatted address lines; the
   * phone number from getAddress is not included.
   */
  private byte[] getAddressToPrint(String policyNo, String addressID) throws
      Exception {
    Mrecord adr = CFile.opens("warn_paddress@newwarn");
    adr.set("policyNo", policyNo);
    String[] addr = getAddress(addressID);
    adr.set("address1", addr[0]);
    adr.set("address2", addr[1]);
    return adr.getBytes();
  }

  /**
   * Joins the abbreviated prefix, first name, a space and the last name.
   */
  private String getName(String nameID) {
    if (name.equal(nameID))
      return Prename.getAbb(name.get("preName")) + name.get("firstName") + " " +
          name.get("lastName");
    return "";
  }

  /**
   * Returns two address lines and a phone number, or three blanks when the address is missing. As
   * a side effect, copies the zip code into warn.
   */
  private String[] getAddress(String contactAddressId) {
    String[] rc = {
        " ", " ", " "};
    if (address.equal(contactAddressId)) {
      warn.set("zipCode", address.get("zipCode"));
      String[] taddr = AddressFnc.format2LineAddress(false, address.get("address"),
          address.get("tumbon"),
          address.get("zipCode"));
      System.out.println("taddr..........." + taddr[0].trim().length() +
                         "    " +
                         taddr[1].trim().length());
      rc[0] = taddr[0];
      rc[1] = taddr[1];
      // The mobile number (type "M", sequence 1) is preferred over the home number ("H", sequence
      // 1); with neither, the phone slot stays blank.
      if (telephone.equal(contactAddressId + "M" + "1"))
        rc[2] = telephone.get("phoneNo");
      else if (telephone.equal(contactAddressId + "H" + "1"))
        rc[2] = telephone.get("phoneNo");
    }
    return rc;
  }

  private String getPayer(String accountID) {
    if (payer.equal(accountID) && "13".indexOf(payer.get("relation")) >= 0)
      return payer.get("payerName");
    if (employer.equal(accountID))
      return employer.get("employerName");
    return " ";
  }

  private String getHivFlag() {
    String rv = " ";
    if ( ordmast.get("hivFlag").equals("Y"))
      rv = "H";
    if ( ordmast.get("lapseFlag").equals("Y")) {
      if (rv.charAt(0) == 'H')
        rv = "M";
      else
        rv = "X";
    }
    return rv;
  }

  private String getDepNo(String userID) {
    if (sperson.equal(userID))
      return sperson.get("depositNo");
    return "00000";
  }

  // formats as "[xxx-xxxx-x]" followed by the deposit number
  private String getUnitCode(String salesID, String branch) {
    String agentNo = "00000000";
    String depNo = "00000";
    if (sperson.equal(salesID)) {
      // For a structure ID starting with 'A', the agent number is characters 1–8 of the parent
      // structure ID; otherwise personID is used. For example, agent "12345678" and deposit
      // "00321" give "[123-4567-8]00321". The agent number needs at least eight characters.
      if (sperson.get("highStrid").charAt(0) == 'A') {
        if (sstruct.equal(sperson.get("highStrid")))
          agentNo = sstruct.get("parentStrid").substring(1, 9);
      }
      else
        agentNo = sperson.get("personID");
      depNo = sperson.get("depositNo");
    }
    return "[" + agentNo.substring(0, 3) + "-" + agentNo.substring(3, 7) +
        "-" + agentNo.substring(7) + "]" + depNo;
  }

  /**
   * Maps a mode to the two-digit installment used with the rider's insured year in startSearch:
   * '0'→"12", '1'→"01", '2'→"02", '4'→"04", anything else "01".
   */
  private String getLastPay(String mode) {
    switch (mode.charAt(0)) {
      case '0':
        return "12";
      case '1':
        return "01";
      case '2':
        return "02";
      case '4':
        return "04";
    }
    return "01";
  }

  /**
   * Maps a mode to the printed mode text: '0'→"1", '1'→"12", '2'→"6", '4'→"3", anything else "1".
   */
  private String getModeToPrint(String mode) {
    switch (mode.charAt(0)) {
      case '0':
        return "1";
      case '1':
        return "12";
      case '2':
        return "6";
      case '4':
        return "3";

    }
    return "1";
  }

  private boolean paPlanReinsured() {
    if (ordmast.get("planPA").charAt(0) == ' ' ||
        ordmast.get("planPA").charAt(0) == '0')
      return false;
    // For PA plans, replaces ordmast's in-memory effective date with the premium object's date.
    ordmast.set("effectiveDate", premium.effectiveDate());
    return true;

  }

  private boolean checkLapse(String dueDate, String policyStatus,
                             String planPA) {
    byte[] bs = new byte[3];
    byte[] bs1 = new byte[3];

    // diff is the day count from dueDate to sysdate; bs and bs1 are scratch buffers the call
    // requires.
    int diff = DateInfo.calDay(dueDate, sysdate, bs, bs1);
    System.out.println("in check Lapse ..............diff--->" + diff);
    // Passes a non-PA policy whose status is not B or F at any age of lapse; otherwise the due
    // date must be at most 31 days old. For example, status 'B' at 45 days fails.
    if (("BF".indexOf(policyStatus) < 0 &&
         (planPA.charAt(0) == ' ' || planPA.charAt(0) == '0')) || diff <= 31)
      return true;
    return false;
  }

  private boolean checkWhlDueDate(String effectiveDate, String mode,
                                  String payPeriod) {

    // Writes both the dueDate and lastedPayPeriod fields as a side effect; searchWhl reads them
    // after this call returns.
    dueDate = Insure.nextPayPeriod(payPeriod, mode);
    lastedPayPeriod = dueDate;
    dueDate = Insure.dueDate(mode, effectiveDate, dueDate);
    if (M.cmps(month, dueDate.substring(0, 6)) != 0 &&
        M.cmps(prevMonth, dueDate.substring(0, 6)) != 0)
      return false;
    return true;
  }

  private boolean checkDueDate(String effectiveDate, String mode,
                               String payPeriod) {
    // If the mode differs from the policy's stored mode, the installment resets to "01" within the
    // same year, for example "0507" becomes "0501".
    if (!mode.equals(ordmast.get("mode")))
      payPeriod = payPeriod.substring(0, 2) + "01";
    dueDate = Insure.nextPayPeriod(payPeriod, mode);
    lastedPayPeriod = dueDate;
    dueDate = Insure.dueDate(mode, effectiveDate, dueDate);
    if (M.cmps(month, dueDate.substring(0, 6)) != 0 &&
        M.cmps(prevMonth, dueDate.substring(0, 6)) != 0)
      return false;
    return true;
  }

  private boolean checkStatus(String status, String planCode,
                              String effectiveDate) {
    if ("ABIFJ".indexOf(status) < 0)
      return false;
    if (!policyPlan(ordmast.get("planCode")))
      return false;
    return true;
  }

  /**
   * One argument scans from the first policy with no end; two set the start; three also set the
   * end. Four set the static end and branch, then use the two-argument constructor, which skips
   * the whole-life scan once the end is not "99999999".
   */
  public static void main(String[] args) throws Exception {
    if (args.length == 1)
      new WarnOrdSpecial(args[0], "00000000");
    else if (args.length == 2)
      new WarnOrdSpecial(args[0], args[1]);
    else if (args.length == 3)
      new WarnOrdSpecial(args[0], args[1], args[2]);
    else if (args.length == 4) {
      // These statics must be set before construction because the constructor runs the whole scan.
      endPolicy = args[2];
      reservedBranch = args[3];
      new WarnOrdSpecial(args[0], args[1]);
    }
    else {
      System.out.println(
          "Usage : WarnOrdSpecial  month <start_policy> <end_policy><branch>");
      System.exit(99);
    }
  }
}
