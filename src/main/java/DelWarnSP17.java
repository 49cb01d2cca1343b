/*
 * Deletes the orpserved record for the given suffix whose key 1 equals the second argument
 * followed by the third, and prints its policy number if the delete succeeds.
 */
import manit.Masic;
import manit.Mrecord;

public class DelWarnSP17
//========================
{
	public static void main(String args[])
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnopol"+args[0]+"@receipt");
		Mrecord orp = Masic.opens("orpserved"+args[0]+"@cbranch");
		warn.start(1);
		orp.start(1);
		if ( orp.equal(args[1]+args[2]) )
		{
			if ( orp.delete() )
				System.out.println("delete -rpserved--"+orp.get("policyNo"));
		}
	}
}
