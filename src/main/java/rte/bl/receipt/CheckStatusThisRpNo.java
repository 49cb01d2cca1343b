/*
 * Answers, as a Task, whether a receipt's current status is one of the given status codes. execute
 * checks that it got three strings and hands them to checkReceipt. checkReceipt has openFile pick
 * a control file into the rp field, looks up the receipt and tests its status, and its finally
 * block closes the record.
 */
package rte.bl.receipt;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

/**<P>
 * check Receipt is in compare status of not
 * input : String{ "I " or O" or "W" , receipt No ,receipt Status}
 * Output : Boolean True receipt in status input other False
 *
 */

public class CheckStatusThisRpNo implements Task {
    Mrecord rp;
    public CheckStatusThisRpNo() {
    }

    public Result execute(Object obj) {
        if (! (obj instanceof String[])) {
            return new Result(M.stou("Parameter must be Array of String (typeOfPolicy , rpNo,status)"), -1);
        }
        String[] s = (String[]) obj;
        if (s.length !=3) {
            return new Result(M.stou("Parameter must be Array of String (typeOfPolicy , rpNo,status)"), -1);
        }
        else {
            return checkReceipt(s[0],s[1] ,s[2]);
        }
    }
    public Result checkReceipt (String typeOfPolicy, String rpNo, String status) {
        try {
            openFile(typeOfPolicy);
            // A missing receipt gives status 1 and a message ending in the receipt number, not a
            // Boolean.
            if(! rp.equal(rpNo))
              return new Result(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5 \u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8")+rpNo, 1);
            // This is a substring test: a status argument of "AB" accepts a current status of "A",
            // "B" or "AB".
            if (status.indexOf(rp.get("currentStatus") ) >= 0 )
                return new Result(new Boolean(true), 0);

        } catch (Exception e) {
            return new Result("Error :"+e.getMessage(), -1);
        } finally {
            if (rp != null)
                rp.close();
        }
        return new Result(new Boolean(false), 0);
    }
    public void openFile(String typeOfPolicy) throws Exception {
        if (typeOfPolicy.charAt(0) == 'O')
            rp = Masic.opens("orctrl@receipt");
        else if (typeOfPolicy.charAt(0) == 'W')
            rp = Masic.opens("wrctrl@receipt");
        else if (typeOfPolicy.charAt(0) == 'I')
            rp = Masic.opens("irctrl@receipt");
        if ((rp == null) || (rp.lastError() != 0))
            throw new Exception("Cannot Opens File "+typeOfPolicy.toLowerCase()+"rctrl");
    }

}
