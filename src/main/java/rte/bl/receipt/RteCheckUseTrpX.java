/*
 * Remote task that checks that a temporary receipt may be used for a policy. execute takes an
 * Object array of policy number and receipt number. The receipt must exist in the trpctrl file,
 * have a status starting with X, and belong to the same policy. The status is checked before the
 * policy, and each failure throws a message that execute returns with status 1; success returns
 * status 0 with an empty string.
 */
package rte.bl.receipt;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

public class RteCheckUseTrpX implements Task {
	
	public Result execute(Object p) {
		//-------checkParameter---------------------------------------------------------
		if (!(p instanceof Object[])) {
			 return new Result("Invalid Parameter : String array { policy trp}", -1);
		}
		Object[] input = (Object[]) p;
		String polNo = (String) input[0];
		String trpNo =(String) input[1];
		
		
		try {
			checkTrpUseX(polNo,trpNo);	
		} catch (Exception e) {
			return new Result(e.getMessage(), 1);
		}
		return new Result("", 0);
	}

	public void checkTrpUseX(String polno,String trpno) throws Exception {
		Mrecord mrc = CFile.opens("trpctrl@receipt");
		if(mrc.equal(trpno)){
			if(mrc.get("currentStatus").charAt(0)!='X')
			throw new Exception(M.stou("\u00ca\u00b6\u00d2\u00b9\u00d0\u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00aa\u00d1\u00e8\u00c7\u00a4\u00c3\u00d2\u00c7\u00b5\u00e9\u00cd\u00a7\u00e0\u00bb\u00e7\u00b9\u00ca\u00b6\u00d2\u00b9\u00d0 X"));
			// The error message includes the policy number the receipt actually belongs to.
			if(mrc.get("policyNo").compareTo(polno)!=0) {
				throw new Exception(M.stou("\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00aa\u00d1\u00e8\u00c7\u00a4\u00c3\u00d2\u00c7\u00a4\u00d7\u00cd ")+mrc.get("policyNo")+M.stou("  \u00ab\u00d6\u00e8\u00a7\u00e4\u00c1\u00e8\u00b5\u00c3\u00a7\u00a1\u00d1\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b7\u00d5\u00e8\u00cd\u00cd\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8"));
			}
		}
			else throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00aa\u00d1\u00e8\u00c7\u00a4\u00c3\u00d2\u00c7\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8 ")+trpno);
	}
}
