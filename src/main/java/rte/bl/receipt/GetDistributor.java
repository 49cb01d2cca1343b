/*
 * Looks up a distributor record by key in the distributor file and returns a copy of its bytes as
 * a Task result.
 */
package rte.bl.receipt;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

public class GetDistributor implements Task {
  public GetDistributor() {
  }

  /**
   * Status 0 carries the bytes and 1 means no record matched. -1 carries an exception message,
   * including the cast failure for a non-String argument.
   */
  public Result execute(Object obj) {
    Object value = null;
    Result rs;
    try {
      value = getDistributor((String)obj);
      if(value == null)
        rs = new Result(value , 1);
      else rs = new Result(value , 0);
    } catch(Exception ex) {
      rs = new Result(ex.getMessage() , -1);
    }
    return rs;
  }

  byte[] getDistributor(String keyDistr) throws Exception {
    Mrecord distr  = null;
    byte[] bs = null;
    try {
      distr = CFile.opens("distributor@cunderwrite");
      if(distr.equal(keyDistr))
        bs = distr.copy().getBytes();
      distr.close();
    } catch(Exception ex) {
      throw ex;
    }
    return bs;
  }

}
