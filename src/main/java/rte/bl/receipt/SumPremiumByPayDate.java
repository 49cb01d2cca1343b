/*
 * Totals premium and discount over a policy's receipts whose pay date is on or after a given date,
 * and derives the covered date range from the earliest and latest pay periods among them. execute
 * checks for exactly four strings and calls calSumPremium. That method fetches receipt bytes
 * through the remote SearchRpByPolicy task, and sumPremium decodes each one into a layout record
 * chosen by policy type and looks up discounts in dsubmit. The result array holds premium total,
 * discount total, start date and end date.
 */
package rte.bl.receipt;

import insure.Insure;

import java.util.Vector;

import layout.receipt.Rirctrl;
import layout.receipt.Rorctrl;
import layout.receipt.Rwrctrl;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.RemoteTask;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class SumPremiumByPayDate implements Task {

    /* (non-Javadoc)
     * @see manit.rte.Task#execute(java.lang.Object)
     */
    public Result execute(Object param) {		
		if(!(param instanceof String []))		
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy ,policyNo,payDate,effectiveDate)"), -1);
		
		String [] arg = (String []) param;
		
		
		if(arg.length != 4)
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy ,policyNo,payDate,effectiveDate)"), -1);
	  												
		return calSumPremium (arg[0],arg[1],arg[2],arg[3]);
	}
    
	/**
	 * Remote status -1 becomes a message with the policy number, status 1 is returned unchanged,
	 * and status 0 yields the four-string array. Any other status reaches the final return with
	 * -1.
	 */
	public Result calSumPremium(String typeOfPolicy,String policyNo,String payDate,String effectiveDate){
		//Get receipt information of the policy
		try{
			Result r = new RemoteTask("searchreceipt").exec("rte.search.receipt.SearchRpByPolicy",new String[] {typeOfPolicy,policyNo,"PEB"});			
			if(r.status() == -1 )
				return new Result(M.stou("\u00e0\u00a1\u00d4\u00b4\u00a2\u00e9\u00cd\u00bc\u00d4\u00b4\u00be\u00c5\u00d2\u00b4\u00e3\u00b9\u00a1\u00d2\u00c3\u00a4\u00e9\u00b9\u00cb\u00d2\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00a2\u00cd\u00a7\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec ")+policyNo,-1);
			else if( r.status() == 1)
				return r;
			else if(r.status() == 0) {
				// r.value() must be a Vector of byte arrays in the layout genRecord returns for
				// this policy type.
				String []result = sumPremium((Vector)r.value(),payDate,typeOfPolicy);
								
				return new Result(result,0);
			}
		}catch(Exception e){
			return new Result(M.stou("\u00e0\u00a1\u00d4\u00b4\u00a2\u00e9\u00cd\u00bc\u00d4\u00b4\u00be\u00c5\u00d2\u00b4\u00e3\u00b9\u00a1\u00d2\u00c3\u00a4\u00e9\u00b9\u00cb\u00d2\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00a2\u00cd\u00a7\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec ")+policyNo+" \nError :"+e.getMessage(),-1);						
		}
		
	
		return new Result(M.stou("\u00e0\u00a1\u00d4\u00b4\u00a2\u00e9\u00cd\u00bc\u00d4\u00b4\u00be\u00c5\u00d2\u00b4\u00e3\u00b9\u00a1\u00d2\u00c3\u00a4\u00e9\u00b9\u00cb\u00d2\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00a2\u00cd\u00a7\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec ")+policyNo,-1);						
	}
	
	private String [] sumPremium(Vector rpInfo,String payDate,String typeOfPolicy) throws Exception{
		// Zero-filled strings give M.addnum a starting value: a ten-digit premium total and a
		// discount total with six decimals. The two date slots are overwritten after the loop.
		String [] result = {"0000000000","00000000.000000","00000000","00000000"};
		//ppriod_min,ppriod_max
		String ppriod_min="9999";//--นำที่มากสุดมาค้นหา
		String mode_min="0";
		String effectiveDate_min="00000000";
		String ppriod_max="0000";//--นำที่น้อยสุดมาค้นหา
		String mode_max="0";
		String effectiveDate_max="00000000";
		
		Record r = genRecord(typeOfPolicy); 
				Mrecord dsubmit = CFile.opens("dsubmit@cbranch");
				
				String mode;
				for(int i=0;i<rpInfo.size();i++){
					r.putBytes((byte [])rpInfo.elementAt(i));
					
					//Check payDate
					if(r.get("payDate").compareTo(payDate) >= 0){
						// For type 'I' mode is left empty and mode_min and mode_max keep "0".
						mode = typeOfPolicy.charAt(0) == 'I' ?"":r.get("mode");
						//Select earliest pay period
						if(ppriod_min.compareTo(r.get("payPeriod")) > 0){
							ppriod_min = r.get("payPeriod");
							if(typeOfPolicy.charAt(0) != 'I')
								mode_min = mode;
							effectiveDate_min = r.get("effectiveDate");
						}	
						
						//Select latest pay period
						if(ppriod_max.compareTo(r.get("payPeriod")) < 0){
							ppriod_max = r.get("payPeriod");
							if(typeOfPolicy.charAt(0) != 'I')
								mode_max= mode;
							effectiveDate_max = r.get("effectiveDate");
						}			
							
						
						
						//Sum premium
						result[0] = M.addnum(result[0],r.get("premium"));
						// A discount is added only when dsubmit holds a record keyed by this
						// receipt number, summed to six decimal places.
						if(dsubmit.equal(r.get("rpNo")))
							result[1] = M.addnum(result[1],dsubmit.get("discount"),6);
						
					}
				}
				
				// For 'I' the range runs from day 01 of the earliest period to the last day of the
				// latest period. DateInfo.dayOfMonth takes the first four characters as year and
				// the rest as month. Other types use Insure due dates: the due date of the
				// earliest period, and the day before the next due date after the latest period.
				if(typeOfPolicy.charAt(0)=='I'){
					result[2] = ppriod_min +"01";
					result[3] = ppriod_max+ M.itoc(DateInfo.dayOfMonth(ppriod_max.substring(0,4),ppriod_max.substring(4)));
				}else{	
					result[2] = Insure.dueDate(mode_min,effectiveDate_min,ppriod_min);
					result[3] = M.nextdate(Insure.nextDueDate(mode_max,effectiveDate_max,ppriod_max),-1);
				}
		return result;
	}
	
	private Record genRecord(String typeOfPolicy){
		if(typeOfPolicy.charAt(0)=='O')
			return new Rorctrl();
		else if(typeOfPolicy.charAt(0)=='W')
			return new Rwrctrl();
		else if(typeOfPolicy.charAt(0) == 'I')
			return new Rirctrl();
				  
		return null;
	}

}
