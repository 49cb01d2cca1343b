/*
 * Submits every qualifying receipt-verify record for one pay date (today, or args[0]) as a cash
 * payment through PaymentProcess; exits 99 if anything throws, else 0.
 */
package rte.bl.receipt.verify.batch;

import manit.M;
import manit.Mrecord;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class SubmitUnitLinkNewCase 
{

	public SubmitUnitLinkNewCase() 
	{}
	
	public static void main(String[] args) throws Exception
	{
		try
		{
			String dt = DateInfo.sysDate();
			if(args.length==1)
				dt = args[0];
			Mrecord mr = CFile.opens("tlverify@receipt");
			mr.start(3);
			boolean st = mr.great(dt);
			while(st && (dt.compareTo(mr.get("payDate"))==0))
			{
				System.out.println("ref1 == "+mr.get("reference1")+"  ref2=="+mr.get("reference2"));
				// Only "NEWC" records whose submitNo passes M.itis with '0' and whose status
				// starts with 'N' are sent, using reference2 as the temporary receipt number.
				if((mr.get("payPeriod").compareTo("NEWC")==0) && ((M.itis(mr.get("submitNo"),'0') && mr.get("status").charAt(0)=='N')))
				{
					String rr = mr.get("reference2");
					String pp = mr.get("premium");
					new PaymentProcess(rr,"1",pp,"O","0","940");
				}
				st = mr.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.exit(99);
		}
		System.exit(0);
	}
}
