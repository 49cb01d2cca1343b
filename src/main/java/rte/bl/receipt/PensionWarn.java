/*
 * Walks every pension policy record and looks it up in the ordinary master. For each policy
 * outside branches 804, 805 and 806, it prints the policy number and creates a WarnOrdPolicy with
 * "255904" and the policy number passed twice.
 */
package rte.bl.receipt;

import manit.Masic;
import manit.Mrecord;

public class PensionWarn	{
	public static void main(String[] ss)throws Exception{
		Mrecord pen = Masic.opens("pensionpolicy@mstpolicy");
		Mrecord ord = Masic.opens("ordmast@mstpolicy");
		boolean moremaster = pen.first();
		while(moremaster){
			if(ord.equal(pen.get("policyNo"))){
				if(!(ord.get("branch").compareTo("804") == 0 || ord.get("branch").compareTo("805") == 0 || ord.get("branch").compareTo("806") == 0)){

					System.out.println("###########################"+pen.get("policyNo")+"#############################");
						new WarnOrdPolicy("255904",pen.get("policyNo"),pen.get("policyNo"));

				}
			}
			moremaster = pen.next();
		}
	}
}
