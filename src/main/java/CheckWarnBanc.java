/*
 * Writes one colon-separated line per warnbpol record to tobanc.txt: contact name from nameord,
 * policy, unit, plan, effective date, edited premium, pay period and due date.
 */
import java.io.RandomAccessFile;

import manit.M;
import manit.Masic;
import manit.Mrecord;

import utility.support.DateInfo;

public class CheckWarnBanc
//========================
{
	public static void main(String arg[]) throws Exception
	//====================================================
	{
		Mrecord warn = Masic.opens("warn_warnbpol255501@receipt");
		Mrecord name = Masic.opens("warn_nameord255501@receipt");
		RandomAccessFile file = new RandomAccessFile("tobanc.txt","rw");
		// Truncating the file first means each run replaces the whole previous output.
		file.setLength(0);
		boolean flag = warn.first();
		while ( flag )
		{
			// Stays empty when nameord has no record for the policy, so that line begins with a
			// bare colon.
			String contactName = "";
			if ( name.equal(warn.get("policyNo")) )
				contactName = name.get("preName")+name.get("firstName")+" "+name.get("lastName");
			String rec = contactName+":";
			rec = rec+warn.get("policyNo")+":"+warn.get("unitCode")+":"+
			warn.get("plan")+":"+DateInfo.formatDate(1,warn.get("effectiveDate"))+":"+
			M.edits(warn.get("premium"))+":"+
			warn.get("payPeriod").substring(0,2)+"/"+warn.get("payPeriod").substring(2,4)+":"+
			DateInfo.formatDate(1,warn.get("dueDate")); 
			file.write(M.utos(rec+"\r\n"));
			
			 flag = warn.next();
		}
	}
}
