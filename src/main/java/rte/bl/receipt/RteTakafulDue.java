/*
 * Lists takaful policies whose next premium falls due in a given month. execute walks every
 * takaful policy record and loads its main policy record. It derives the next pay period and due
 * date with Insure, and keeps the policy when the due date starts with the month argument. Each
 * hit becomes a five-string row of policy number, insured name, pay period, premium and due date.
 */
package rte.bl.receipt;

import insure.Insure;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.prename.Prename;

/**
 * หน้าที่ของ Task นี้คือ ค้นหากรมธรรม์ takaful ที่ครบกำหนดชำระ
 * ตรงกับ เดือน ปี ที่ระบุ
 */

public class RteTakafulDue implements Task{
  /**
   * Opened in execute and read by getName, so getName works only after execute has opened it.
   */
  Mrecord name;
  public Result execute(Object argument){
    if(!(argument instanceof Object[]))
      return new Result(
        "Invalid Parameter  : Object [] {month}", -1);
    Object [] val = (Object [])argument;
    Vector ret= new Vector();
    try{
      String month = (String)val[0];
      Mrecord takpol = CFile.opens("takafulpolicy@cunderwrite");
      Mrecord pol = CFile.opens("ordmast@mstpolicy");
      name = CFile.opens("name@mstperson");
      Mrecord extra = CFile.opens("extrapremium@cunderwrite");
      for(boolean ok = takpol.first(); ok ; ok = takpol.next()){
        if(pol.equal(takpol.get("policyNo"))){
          String nextPayPeriod = Insure.nextPayPeriod(pol.get("payPeriod"),
            pol.get("mode"));
          String dueDate = Insure.dueDate(
            pol.get("mode"),pol.get("effectiveDate"),nextPayPeriod);
          // Only the first six characters of dueDate are compared, so month must use the same
          // six-character form as the start of the due date.
          if(M.cmps(month,dueDate.substring(0,6)) == 0){
            String one[] = new String[5];
            one[0] = pol.get("policyNo");
            one[1] = getName(pol.get("nameID"));
            // Puts a slash after the first two characters, so "0312" becomes "03/12".
            one[2] = nextPayPeriod.substring(0,2)+"/"+nextPayPeriod.substring(2);
            one[3] = pol.get("lifePremium");
            // The extra-premium key is the policy number plus a fixed suffix. When that record
            // exists, its amount is added to the life premium with M.addnum.
            if(extra.equal(pol.get("policyNo")+M.stou("\u00aa\u00c7 "))){
             one[3] = M.addnum(one[3], extra.get("extraPremium"));
            }
            one[4] = dueDate;
            ret.addElement(one);
          }
        }
      }
    }catch(Exception e){
      // Any failure drops the rows collected so far and returns the message with code 2.
      return new Result(e.getMessage(), 2);
    }
    return new Result(ret, 0);
  }

  /**
   * Builds the name as the prename abbreviation, the first name, a space and the last name. It
   * returns an empty string when the name ID is not found.
   */
  private String getName(String nameID){
    if(name.equal(nameID))
      return Prename.getAbb(name.get("preName"))+name.get("firstName") +" " +name.get("lastName");
    else return "";
  }
}
