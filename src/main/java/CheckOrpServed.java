/*
 * Prints policy number, pay period, premium and agent for each orpserved record of one branch
 * whose rpFlag is "0"; the arguments are the file suffix and the branch.
 */
import manit.Masic;
import manit.Mrecord;

class CheckOrpServed
//======================
{
	public static void main(String[] e) throws Exception
	//==================================================
	{
		Mrecord orp = Masic.opens("orpserved"+e[0]+"@cbranch");
		boolean flag = orp.great(e[1]);
		// The scan starts from key e[1] and stops at the first record whose branch differs, so
		// only that branch is read.
		while ( flag && e[1].compareTo(orp.get("branch")) == 0 )
		{
			if ( orp.get("rpFlag").compareTo("0") == 0 )
				System.out.println(orp.get("policyNo")+":"+orp.get("payPeriod")+":"+orp.get("premium")+":"+orp.get("agent"));
			flag = orp.next();
		}
	}
}
