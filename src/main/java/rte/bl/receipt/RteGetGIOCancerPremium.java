/*
 * Looks up the GIO Cancer rider rows that a policy may be billed for and returns them as a Vector
 * of String[] {cancerplan, riderType, riderPremium, payPeriod}. execute reads the master policy
 * from ordmast and works out the next period's due date. It then scans the warn_giocancer file
 * named after that due date, and if that yields nothing it retries with the file for the current
 * period's due date. Every scanned row must keep the master's mode and pass the grace check on
 * payDate, or the whole call fails. Status -1 marks a bad parameter, 0 a result vector that may be
 * empty, 1 an already paid period and 2 any other failure.
 */
package rte.bl.receipt;

import insure.Insure;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

public class RteGetGIOCancerPremium implements Task
{
	Mrecord giocancer;
	Mrecord ordmast;
	/**
	 * Cleared when the caller passes payDate "00000000"; only then is the master's policyStatus1
	 * required to be 'I'.
	 */
	boolean flagAcc = true;

	public Result execute (Object parameter)
	{
		if (!(parameter instanceof Object[]))
		{
			return new Result("Invalid Parameter  : Object [] {policy, payDate, dueDate }", -1);
		}
		Object[] params = (Object []) parameter;

		String policyNo = (String)params[0];
		String payDate = (String)params[1];
		String paramPeriod;

		System.out.println(" policyNo : " + policyNo);

		// An all-zero payDate means no payment date was given, so today's date from
		// DateInfo.sysDate is used for the grace checks and the status rule is switched on.
		if (payDate.compareTo("00000000") == 0)
		{
			payDate = utility.support.DateInfo.sysDate();
			flagAcc = false;
		}

		// With only two parameters the period defaults to "0000", and then every row of the policy
		// is collected instead of one period.
		if (params.length == 3)
			paramPeriod = (String)params[2];
		else
			paramPeriod = "0000";
		System.out.println(" bpayPeriod = " + paramPeriod);

		String blankA = "";
		String blankB = "";


		Vector vector = new Vector();

		try
		{
			ordmast = CFile.opens ("ordmast@mstpolicy");

			if (ordmast.equal(policyNo))
			{
				if (( ordmast.get("policyStatus1").charAt(0) != 'I' ) && !flagAcc)
				 throw new Exception(M.stou("สถานะกรมธรรม์ เป็น ") + ordmast.get("policyStatus1") + M.stou("  ไม่สามารถรับสิทธิ GIO Cancer"));
			}

			// Periods compare as strings. A requested "0003" against a master payPeriod "0005"
			// compares below zero, so status 1 is returned before any warn file is read.
			if ((paramPeriod.compareTo(ordmast.get("payPeriod")) <=0) && (paramPeriod.compareTo("0000")!=0))
			{ 
				return new Result (M.stou("งวดชำระนี้ ชำระเบี้ยเรียบร้อยแล้ว"), 1);
			}

			String nextPeriod = Insure.nextPayPeriod(ordmast.get("payPeriod"), ordmast.get("mode"));
			String nextDueDate = Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"), nextPeriod);
			System.out.println (" payPeriod = " + nextPeriod + " " + nextDueDate);

			// The first six characters of the next due date pick the warn_giocancer file; when
			// that file does not exist the recalc path below runs.
			if (utility.cfile.CFile.isFileExist("warn_giocancer" + nextDueDate.substring(0,6) + "@receipt"))
			{
				giocancer  = CFile.opens ("warn_giocancer" + nextDueDate.substring(0,6) + "@receipt");
			
				// great positions on policyNo, and the loop walks on with next while the row still
				// belongs to that policy.
				for ( boolean great = giocancer.great(policyNo); great && policyNo.compareTo(giocancer.get("policyNo"))==0 ; great = giocancer.next())
				{
					if (giocancer.get("mode").charAt(0) != ordmast.get("mode").charAt(0))
						throw new Exception(M.stou("มีการเปลี่ยนแปลง ข้อมูลของกรมธรรม์หลัก (mode) ไม่สามารถใช้สิทธิ GIO Cancer ได้"));

					if ( (paramPeriod.compareTo("0000") == 0) || (paramPeriod.compareTo(giocancer.get("payPeriod")) == 0) )
					{
						vector.addElement(new String [] {giocancer.get("cancerplan"),
																		 giocancer.get("riderType"),
																		 giocancer.get("riderPremium"),
																		 giocancer.get("payPeriod")				
																				  });
			
					}
					// This runs after the row is collected. A payDate past the limit that
					// M.nextdate derives from the row's own due date and 60 throws and discards
					// every row gathered so far.
					if (payDate.compareTo(M.nextdate(Insure.dueDate(
																				 ordmast.get("mode"), 
																				 ordmast.get("effectiveDate"),
																				 giocancer.get("payPeriod")), 60))>0)
																				 throw new Exception(M.stou("เกินระยะผ่อนผัน แล้วไม่สามารถรับสิทธิ GIO Cancer"));		
				}
			}
			if (vector.size() >0)
				return new Result (vector, 0);

			// check for recal
			
			System.out.println(" Recal:" + ordmast.get("mode") + " " + ordmast.get("effectiveDate") + " " + ordmast.get("payPeriod"));
			String exDueDate = Insure.dueDate(ordmast.get("mode"), ordmast.get("effectiveDate"), ordmast.get("payPeriod") ); 
			System.out.println(" Ex-recal dueDate : " +  exDueDate);
			
			
			// A file that cannot be opened here is not an error: the empty vector comes back with
			// status 0.
			try
			{
				giocancer = CFile.opens ("warn_giocancer" + exDueDate.substring(0,6) + "@receipt");
			}
			catch (Exception e)
			{
				return new Result (vector, 0);	
			}

			for ( boolean great = giocancer.great(policyNo); great && policyNo.compareTo(giocancer.get("policyNo"))==0 ; great = giocancer.next())
			{
				if (giocancer.get("mode").charAt(0) != ordmast.get("mode").charAt(0))
					throw new Exception(M.stou("มีการเปลี่ยนแปลง ข้อมูลของกรมธรรม์หลัก (mode) ไม่สามารถใช้สิทธิ GIO Cancer ได้"));

				// The test does not depend on the row, so a requested period at or before the
				// master's payPeriod returns status 1 on the first row read.
				if ((paramPeriod.compareTo(ordmast.get("payPeriod")) <=0) && (paramPeriod.compareTo("0000")!=0))
				{ 
					return new Result (M.stou("งวดชำระนี้ ชำระเบี้ยเรียบร้อยแล้ว"), 1);
				}
		
				if ( (paramPeriod.compareTo("0000") == 0) || (paramPeriod.compareTo(giocancer.get("payPeriod")) == 0) )
				{
					vector.addElement(new String [] {giocancer.get("cancerplan"),
																					 giocancer.get("riderType"),
																					 giocancer.get("riderPremium"),
																					 giocancer.get("payPeriod")				
																				  	});
			
				}
				if (payDate.compareTo(M.nextdate(Insure.dueDate(
																				 ordmast.get("mode"), 
																				 ordmast.get("effectiveDate"),
																				 giocancer.get("payPeriod")), 60))>0)
				throw new Exception(M.stou("เกินระยะผ่อนผัน แล้วไม่สามารถรับสิทธิ GIO Cancer"));		
			}
		}
		catch (Exception exception)
		{
			return new Result (exception.getMessage(), 2);
		}
	
	
		return new Result (vector, 0);	
		
	}
	
	 /**
	  * Runs execute for the policy in args[0] with a zero payDate, so the status rule applies,
	  * then prints the plan, rider type and premium of each row.
	  */
	 public static void main (String[] args) throws Exception
	 {
 		String policyNo = args[0];
 		Object params [] = {policyNo, "00000000"};
 
 
 		utility.rteutility.PublicRte.setRemote(false);
 
 		Result result = (new RteGetGIOCancerPremium()).execute(params);
 	
		if (result.status() != 0)
		{
			System.out.println(" Error : " + (String)result.value());
			return;
		}
 				
		Vector vGIO = (Vector) result.value();
		System.out.println( " vGIO.size() = " + vGIO.size());
 		
		for (int i =0;i < vGIO.size();i++)
		{
			String[] rec = (String[])vGIO.elementAt(i);
			
			System.out.println(rec[0] + " - " + rec[1] + " -" + rec[2]);
		}
	 }
}
