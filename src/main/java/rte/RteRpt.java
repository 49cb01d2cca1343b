package rte;

import manit.Masic;
import manit.Mrecord;
import rte.bl.receipt.TempMasicFile;
import utility.cfile.CFile;
import utility.support.DateInfo;

/** the output of reports */
public class RteRpt
{
	/** writes the records of the temporary file out under the report's file name, in the same database */
	public static void recToTemp(TempMasicFile temp, String fileName)
	{
		String name = fileName + temp.name().substring(temp.name().indexOf('@'));
		Mrecord out = Masic.build(name, temp.layout());
		for (boolean ok = temp.first(); ok; ok = temp.next())
		{
			out.putBytes(temp.getBytes());
			out.insert();
		}
	}

	/** records, in reportstatus@report, that the user's report is done (status 1) */
	public static void insertReportStatus(String userID, String fileName, int status)
	{
		Mrecord s = CFile.openbuild("reportstatus@report");
		if (s.equal(String.format("%-10s%-40s", userID, fileName)))
			s.delete();
		s.set("userID", userID);
		s.set("fileName", fileName);
		s.set("status", Integer.toString(status));
		s.set("doneDate", DateInfo.sysDate());
		s.insert();
	}
}
