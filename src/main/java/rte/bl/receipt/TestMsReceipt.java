/*
 * Runs ReceiptMasterPremium from the command line with two arguments and prints the net premium it
 * computes.
 */
package rte.bl.receipt;

public class TestMsReceipt {
	
	 public static void main(String[] args) throws Exception {
	    	
	 		ReceiptMasterPremium pp = new ReceiptMasterPremium(args[0],args[1]);	
	 		pp.premiumMaster(args[0],args[1]);
	 		System.out.println("premium--->"+pp.netPremium()); 		

	 }
}
