/*
 * Scan helpers over a receipt control record that the caller supplies and opens. Each one
 * positions the record at policyNo with equalGreat and reads forward until the policy number
 * changes.
 */
package rte.bl.receipt;

import manit.M;
import manit.Mrecord;

public class MasterReceipt{
	String year, typeOfRp;
	String frange = "";
	Mrecord rprange;

	/**
	 * Counts reserved receipts (original status N, current status N, W, K, U or D) at or after
	 * payPeriod and returns {highest period, count}. For example, periods 0102 and 0103 checked
	 * from 0102 give {"0103","2"}.
	 */
	public String[] getReservedRp(Mrecord rp, String policyNo, String payPeriod){
		String result[] = new String[]{"0000","0"};
		String thePeriod = "0000";
		int countRp = 0;
		boolean more = rp.equalGreat(policyNo);
		while(more){
			if(policyNo.compareTo(rp.get("policyNo"))!= 0)
				break;
			if(("N").indexOf(rp.get("originalStatus"))>=0	&& ("NWKUD").indexOf(rp.get("currentStatus"))>=0
				&& payPeriod.compareTo(rp.get("payPeriod"))<=0){
				if(thePeriod.compareTo(rp.get("payPeriod"))<0	)
					thePeriod = rp.get("payPeriod");
				countRp++;
			}
			more = rp.next();
		}
		result[0] =	thePeriod;
		result[1] =	M.itoc(countRp);
		System.out.println("IN GET RESREVED RP *************"+result[0]+"    "+result[1]+"****************************");
		return result;
	}
	/**
	 * Returns false as soon as a reserved receipt exists for exactly payPeriod, and true
	 * otherwise.
	 */
	public boolean haveReservedRp(Mrecord rp, String policyNo, String payPeriod){
		boolean more = rp.equalGreat(policyNo);
		while(more){
			if(policyNo.compareTo(rp.get("policyNo"))!= 0)
				break;
			if(( "N").indexOf(rp.get("originalStatus"))>=0	&& ("NWKUD").indexOf(rp.get("currentStatus"))>=0
			 && payPeriod.compareTo(rp.get("payPeriod"))==0)
					return false;
			more = rp.next();
		}
		return true;
	}
	/**
	 * Highest pay period among paid receipts (original status N, current status P, B or E) whose
	 * rpNo does not start with T or C. Each rpNo must be non-empty for charAt(0).
	 */
	public String[] findLastPayPeriod(Mrecord rp, String policyNo){
		String thePeriod = "0000";
		boolean more = rp.equalGreat(policyNo);
		while(more){
			if(policyNo.compareTo(rp.get("policyNo"))!= 0)
				break;
			if((("N").indexOf(rp.get("originalStatus"))>=0) && (("TC").indexOf(rp.get("rpNo").charAt(0))< 0)
				&& ("PBE").indexOf(rp.get("currentStatus"))>=0 && thePeriod.compareTo(rp.get("payPeriod"))<=0)
					thePeriod = rp.get("payPeriod");
			more = rp.next();
		}
		return new String[]{thePeriod};
	}


}
