/*
 * For each policy number read line by line from te01.input, deletes the matching warnopol255603
 * record with period "0201" on key 1. It then builds a WarnOrdPolicy for 255603 and that policy.
 */
import java.io.RandomAccessFile;

import manit.Masic;
import manit.Mrecord;

import rte.bl.receipt.WarnOrdPolicy;

public class CheckWarnToDelete255602
//==================================
{
	public static void main(String args[]) throws Exception
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnopol255603@receipt");
		warn.start(1);
		RandomAccessFile file = new RandomAccessFile("te01.input","r");
		String inp = file.readLine();
		// Reading stops at end of file or at the first blank line.
		while ( inp != null  && inp.trim().length() > 0 )
		{
			if ( warn.equal(inp+"0201") )
				warn.delete();
			
			new WarnOrdPolicy("255603",inp,inp);
			inp = file.readLine();
		}
	}
}
