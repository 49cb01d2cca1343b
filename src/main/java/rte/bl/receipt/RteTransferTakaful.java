/*
 * Moves takaful receipts from staging files into the receipt files. For each receipt number it
 * reads the takaful control record, then inserts an orctrl record built from it, the policy's
 * effective date and the given branch. It then copies the receipt's rider lines into rprider, or
 * writes one rider line when there are none. Every receipt gets at least one status row in the
 * returned Vector. An exception stops the whole batch with code 1.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

  public class RteTransferTakaful implements Task {
    public Result execute(Object argument){
      if(!(argument instanceof Object[]))
      return new Result("Invalid Parameter : String array { Vector}", -1);
      Object[] val = (Object[]) argument;
      // val[0] must be a Vector of receipt-number strings and val[1] the submitting branch.
      Vector rpNoArray = (Vector)val[0];
      String branch = (String)val[1];
      String rpStr ;
      Vector returnV = new Vector();
        try{
          Mrecord trpctrl  = CFile.opens("takaful_ntakafulctrl@newwarn");
          Mrecord rprider =  CFile.opens("takaful_rprider@newwarn");
          Mrecord orctrl   = CFile.opens("orctrl@receipt");
          Mrecord dbrprider   = CFile.opens("rprider@receipt");
          Mrecord ordmast   = CFile.opens("ordmast@mstpolicy");
          for(int i = 0; i < rpNoArray.size(); i++){
            // Both flags are reset for each receipt, so one receipt's rider outcome never affects
            // the next.
            boolean isRider = false, riderFailed = false;
            rpStr = (String)rpNoArray.elementAt(i);
            System.out.println("rp in transfer.........."+rpStr);
            if(trpctrl.equal(rpStr)){
            System.out.println("move DATA .........."+rpStr);
              // Called on the whole record before any field is set, so fields not set below do not
              // keep values from the previous receipt's insert.
              orctrl.set('0');
              orctrl.set("rpNo",trpctrl.get("rpNo"));
              orctrl.set("policyNo",trpctrl.get("policyNo"));
              orctrl.set("payPeriod",trpctrl.get("payPeriod"));
              // effectiveDate is filled only when the policy is found in ordmast.
              if(ordmast.equal(orctrl.get("policyNo"))){
                orctrl.set("effectiveDate",ordmast.get("effectiveDate"));
              }
              orctrl.set("premium",trpctrl.get("premium"));
              orctrl.set("extraPrem",trpctrl.get("extraPrem"));
              orctrl.set("sysDate",trpctrl.get("sysDate"));
              orctrl.set("originalStatus",trpctrl.get("originalStatus"));
              orctrl.set("currentStatus",trpctrl.get("currentStatus"));
              orctrl.set("mode",trpctrl.get("mode"));
              orctrl.set("printedDate",trpctrl.get("printDate"));
              orctrl.set("submitBranch",branch);
              orctrl.set("gracePeriod"," ");
              orctrl.set("moneyOk"," ");
                System.out.println("insert  status.........."+rpStr);
                // If the control row cannot be inserted, the receipt is marked Failed and its
                // riders are skipped.
                if (!orctrl.insert()) {
                  returnV.addElement(new String[]{rpStr, "Failed"});
                  continue;
                }
                // equalGreat positions on the first rider key at or above the receipt number. The
                // loop then copies raw record bytes for as long as rpNo still matches.
                boolean ok = rprider.equalGreat(trpctrl.get("rpNo"));
                while(ok && trpctrl.get("rpNo").compareTo(rprider.get("rpNo")) == 0){
                  isRider = true;
                  dbrprider.putBytes(rprider.getBytes());
                  boolean flag = dbrprider.insert();
                  // A failed rider insert adds a Failed:rider row and the loop continues, so one
                  // receipt can get several such rows and no Success row.
                  if(flag == false){
                    returnV.addElement(new String[]{rpStr, "Failed:rider"});
                    riderFailed = true;
                  }
                  ok = rprider.next();
              }
              // no rider records: store premium and extra premium as a single rider line
              if(isRider == false){
                  // The single line is receipt number, sequence "1" and a riderText of premium and
                  // extra premium set by M.setlen to 9 and 6 characters, 15 characters in all.
                  dbrprider.set("rpNo",trpctrl.get("rpNo"));
                  dbrprider.set("seqNo","1");
                  dbrprider.set("riderText",
                    M.setlen(trpctrl.get("premium"),9)+M.setlen(trpctrl.get("extraPrem"),6));
                  dbrprider.insert();
            }
                System.out.println("return status.........."+rpStr);
                if (!riderFailed)
                  returnV.addElement(new String[]{rpStr, "Success"});
            }else{
              // Receipt number not found in the takaful control file.
              returnV.addElement(new String[]{rpStr, "Failed"});
            }
          }
        }catch(Exception e){
          System.out.println("e....................."+e.getMessage());
          // Rows already inserted for earlier receipts stay in place, and the per-receipt status
          // list is not returned.
          return new Result(e.getMessage(), 1);
        }
      return new Result(returnV, 0);
    }
  }
