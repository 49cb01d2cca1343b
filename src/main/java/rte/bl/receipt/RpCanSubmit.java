/*
 * Remote task that reports whether a receipt has a status allowing submission. execute accepts
 * only a two-element String array of policy type and receipt number. checkReceipt opens the
 * receipt control file for that type, and returns status 1 with a message when the receipt is
 * absent. Otherwise it returns Boolean true for status N, X or A, Boolean false for other
 * statuses, and status -1 on any error.
 */
package rte.bl.receipt;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class RpCanSubmit implements Task {
	Mrecord rp;
	
	public Result execute(Object p) {
		if (!(p instanceof String[])) {
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and rpNo)"), -1);  
		} else {	      	  
			String[] input = (String[]) p;
			
			if (input.length != 2) {
				return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and rpNo)"), -1);
			}
			
			return checkReceipt(input[0], input[1]);
		}
	}
	
	public Result checkReceipt(String typeOfPolicy, String rpNo) {
		try {
			openFile(typeOfPolicy);
			
			if (!rp.equal(rpNo)) {
				return new Result(M.stou("\u0e44\u0e21\u0e48\u0e21\u0e35\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 \u0e43\u0e1a\u0e40\u0e2a\u0e23\u0e47\u0e08\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48") + rpNo, 1);
			}
			
			// The whole status field is searched as a substring of "NXA", so single letters N, X
			// and A all match.
			if ("NXA".indexOf(rp.get("currentStatus")) >= 0) {
				return new Result(new Boolean(true), 0);
			}
			
		} catch (Exception e) {
			return new Result("Error :"+e.getMessage(), -1);
		}
		
		return new Result(new Boolean(false), 0);
	}
	
	/**
	 * The first letter of the policy type picks the control file: O, W or I. Any other letter
	 * leaves rp unchanged, so on a first call it stays null and the exception is thrown.
	 */
	public void openFile(String typeOfPolicy) throws Exception {
		if (typeOfPolicy.charAt(0) == 'O') {
			rp = Masic.opens("orctrl@oreceipt");
		} else if (typeOfPolicy.charAt(0) == 'W') {
			rp = Masic.opens("wrctrl@wreceipt");
		}else if (typeOfPolicy.charAt(0) == 'I') {
			rp = Masic.opens("irctrl@ireceipt");
		}
		
		if ((rp == null) || (rp.lastError() != 0)) {
			throw new Exception("Cannot Opens File "+typeOfPolicy.toLowerCase()+"rctrl");
		}
	}
}
