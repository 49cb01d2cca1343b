/*
 * Fetches a policy's receipts through the searchreceipt service and rebuilds each returned byte
 * record to log the first receipt number. It then returns the search result. main runs the task
 * locally and prints the status and the value's classes.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.Rtemp;
import utility.rteutility.LocalTask;
import utility.rteutility.PublicRte;

/**
 * <p>
 * Title: Get Receipt Reserved
 * </p>
 *
 * <p>
 * Description: Searches the receipts of a policy for reserved receipts.
 * </p>
 */

public class GetReceiptReserved implements Task {

  /**
   * This field is shared across calls: after a caught exception, execute returns whatever it
   * holds, which is null on a fresh instance.
   */
  Result result = null;

  public GetReceiptReserved() {
  }

  public static void main(String[] args) {
    LocalTask l = new LocalTask();
    Result rs = l.exec("rte.bl.receipt.GetReceiptReserved", args);
    System.out.println("rs=" + rs.status());
    System.out.println("value = " + rs.value().getClass().getName());
    if (rs.value() instanceof Vector) {
      Vector v = (Vector) rs.value();
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.get(i).getClass().getName());
    }
  }

  public Result execute(Object obj) {
    try {
      System.out.println("Start GetReceipt Reserved");
      String[] s = (String[]) obj;
      System.out.println("0:1 ========> " + s[0]+"  "+s[1]);
      // s must hold at least two strings; s[0] and s[1] are passed on with the fixed arguments "N"
      // and "true".
      result = PublicRte.getResult("searchreceipt",
                                   "rte.search.receipt.SearchByPolicy",
                                   new String[] {
                                   s[0], s[1], "N", "true"});
      // After this throw, the catch block lets the search result itself be returned, so its
      // non-zero status reaches the caller.
      if (result.status() != 0)
        throw new Exception((String) result.value());
      System.out.println("1 : Status ===========>  " + result.status());
      Vector vnew = new Vector();
      Vector v = (Vector) result.value();
      System.out.println("2 : Size ===========>  " + v.size());
      // element 0 holds the field names, element 1 the field lengths, the rest are records
      if (v.size() > 0) {
        Rtemp temp = new Rtemp((String[]) v.elementAt(0),
                               (int[]) v.elementAt(1));
        // One Rtemp buffer is refilled for each record and then copied, so each element of vnew is
        // a separate Record.
        for (int i = 2; i < v.size(); i++) {
          temp.putBytes((byte[]) v.elementAt(i));
          vnew.addElement(temp.copy());
        }
      }
      int status = result.status();
      System.out.println("3 : New ===========>  FINISH " + status+"  " + vnew);
      switch (status) {
        case -1:
        case 1:
          return new Result(new Vector(), status);
        case 0:
          // If no records follow the two header rows, elementAt(0) throws and the unchanged search
          // result is returned. Otherwise the raw vector v is returned, header rows included,
          // rather than vnew.
          Record rec = (Record)vnew.elementAt(0);
          System.out.println("4 : ==> " + vnew.size()+"   "+rec.get("rpNo"));
          result = new Result(v, status);
          break;
        case 2:
          return new Result(result.value().toString(), status);
      }
    } catch (Exception ex) {
      System.out.println("Err GetReceipt : " + ex.getMessage());
    }
    return result;
  }

}
