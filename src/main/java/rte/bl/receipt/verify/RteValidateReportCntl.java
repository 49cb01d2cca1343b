/*
 * Finds, for each bank code in allbank, every date from startSearchDate up to endSearch that has
 * no record in the historical control file. Each missing pair is returned as a {bank, date} array
 * in an ArrayList with code 0, and any exception returns code 1.
 */
package rte.bl.receipt.verify;

import java.util.ArrayList;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.support.DateInfo;

public class RteValidateReportCntl implements Task {
	
	String allbank[] = {"CTS","014","011","002","006","025"};
	String startSearchDate = "25580401";
	
	public Result execute(Object input) { 
		Object[] o = (Object[]) input;
		// Only an eight-character first argument replaces the start date, and the change stays on
		// the instance for later calls.
		if(((String)o[0]).trim().length() == 8) startSearchDate = (String)o[0];
		
		Mrecord chkhistoricalcntl;
		
		ArrayList result = new ArrayList();
		try{
							
			chkhistoricalcntl = Masic.opens("chkhistoricalcntl@receipt");
			String endSearch = M.nextdate(DateInfo.sysDate(),-1); //yesterday, exclusive upper bound
			for(int i=0; i<allbank.length ; i++){
				
				for(String tmp = startSearchDate ; tmp.compareTo(endSearch) < 0 ; tmp = M.nextdate(tmp,+1)){
					// The key is the bank code followed directly by the eight-character date.
					if(!chkhistoricalcntl.equal(allbank[i]+tmp)){
						result.add(new String[]{allbank[i],tmp});
					}
				}
			}
		}catch(Exception e){
			return new Result(e,1);
		}
		return new Result(result,0);
	}
	
}
