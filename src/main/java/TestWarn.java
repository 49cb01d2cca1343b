/*
 * For each policy number listed in te01.input, computes the net premium for period "0201" and
 * prints it as "@@@TE01:policy:premium".
 */
import java.io.RandomAccessFile;

import manit.Masic;
import manit.Mrecord;

import rte.bl.receipt.ReceiptMasterPremium;

class TestWarn
//=============
{
	public static void main(String e[]) throws Exception
	//===================================================
	{
		Mrecord ord = Masic.opens("ordmast@mstpolicy");
		// The ordmast lookup only supplies the policy number used to build the calculator; each
		// input line then calls premiumMaster with its own policy before netPremium is read.
		ord.equal("34908770");
		ReceiptMasterPremium calRider = new ReceiptMasterPremium(ord.get("policyNo"),"0201");
		RandomAccessFile file = new RandomAccessFile("te01.input","r");
		String inp = file.readLine();
		while ( inp != null  && inp.trim().length() > 0 )
		{
			calRider.premiumMaster(inp,"0201");
			System.out.println("@@@TE01:"+inp+":"+calRider.netPremium());
			inp = file.readLine();
		}
	}
}
