/*
 * Checks a temporary receipt reference number, or generates a new one, and reports the outcome as
 * a two-element array of {number, errorCode}. execute unpacks a three-element String array of
 * flag, number and sales ID, and calls checkTempRpNo with them. It wraps the returned array in a
 * Result with status 0. A ServiceException gives status 2 with its message, and any other
 * exception gives status -1. Flag "G" asks RteGenTReceiptToMCA for a new number; any other flag
 * validates the given number against the trpctrl record's currentStatus.
 */
package rte.bl.receipt.verify;

import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.branch.receipt.RteGenTReceiptToMCA;

import utility.service.ServiceException;

public class CheckTempRpNo implements Task {
/*************************************************************************/
	public Result execute(Object value) {
		String[] codeAndValue=null;
		String  flag = "", tempRpNo = "", salesID = "" ; 
	    		
		try
		{
			// A value that is not a String array, or has fewer than three elements, throws here
			// and ends in the generic handler with status -1.
			codeAndValue = (String[])value;
			/* initial value  to flag, tempRpNo, salesID */
			flag         = codeAndValue[0];
			/* tempRpNo is expected to be 12 characters */
			tempRpNo     = codeAndValue[1]; 
			salesID      = codeAndValue[2];
	      			
			// Status 0 is returned whenever the check finishes, even for error codes "01", "03" or
			// "04", so callers must read element [1] of the value.
			return new Result(checkTempRpNo(flag, tempRpNo, salesID),0);
		}
		catch(ServiceException x)
		{
			System.out.println("Error ServiceException CheckTempRpNo : "+x.getMessage());
			x.printStackTrace(System.out);
			return new Result(x.getMessage(),2);
		}
		catch(Exception x)
		{
			System.out.println("CheckTempRpNo.execute() error = "+x.getMessage());
			x.printStackTrace(System.out);
			return  new Result("CheckTempRpNo.execute() error = "+x.getMessage(),-1);                                               
        }

	}

	/**
	 * The codes are "00" for usable, "01" for wrong length or no record, "03" for currentStatus C,
	 * R or Z, and "04" for P, B, E or X. salesID is only logged.
	 */
	private String[] checkTempRpNo(String flag, String tempRpNo, String salesID) throws Exception {
		Mrecord trpctrl = Masic.opens("trpctrl@receipt");
		String errorCode="00";

		System.out.println("flag = "+flag+", tempRpNo = "+tempRpNo+", saleID = "+salesID);
		// Only the exact flag "G" generates a number. Any other flag, including an empty one, goes
		// to validation, and a null flag throws NullPointerException, giving status -1.
		if (flag.equals("G"))
		{
			// The input tempRpNo is replaced by the value of the nested Result, whatever status
			// code that Result carries.
			tempRpNo = (String)(new RteGenTReceiptToMCA().execute(new Object())).value();
			System.out.println("tempRpNo = "+tempRpNo+" "+errorCode);
			return new String[] {tempRpNo, errorCode};
		}
		else 
		{
			// The length is checked before any lookup, so an 11-character number returns "01"
			// without reading trpctrl.
			if (tempRpNo.length()!=12)
			{
				errorCode  = "01"; /* เลขที่อ้างอิงไม่ถูกต้อง */
				return new String[] {tempRpNo, errorCode};
			}

			// A record whose currentStatus matches none of the listed letters keeps errorCode
			// "00".
			if (trpctrl.equal(tempRpNo))
			{
				System.out.println("read eqaul tempRpNo currentStatus = "+trpctrl.get("currentStatus"));
				if (trpctrl.get("currentStatus").equals("C") ||
				    trpctrl.get("currentStatus").equals("R")||
				    trpctrl.get("currentStatus").equals("Z")) 
					errorCode  = "03"; /* เลขที่อ้างอิงเคยตัดเงินเรียบร้อยแล้ว */
				else if (trpctrl.get("currentStatus").equals("P")||
                         trpctrl.get("currentStatus").equals("B")||
                         trpctrl.get("currentStatus").equals("E")||
                         trpctrl.get("currentStatus").equals("X"))
                    errorCode  = "04"; /* เลขที่อ้างอิงได้รับการพิมพ์ใบเสร็จไปแล้ว */
			}
			else {
				System.out.println("read not eqaul tempRpNo currentStatus = "+trpctrl.get("currentStatus"));
				errorCode  = "01"; /* เลขที่อ้างอิงไม่ถูกต้อง */
			}
			System.out.println("return value = "+tempRpNo+", errorCode = "+errorCode);
			return new String[] {tempRpNo, errorCode};
		}
	}

	/**
	 * Runs the generation path with the first command-line argument as the sales ID, so at least
	 * one argument is required.
	 */
	public static void main(String argc[]) {
		new CheckTempRpNo().execute(new String[]{"G","",argc[0]});		
	}
}
