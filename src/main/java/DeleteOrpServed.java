/*
 * Prints the raw bytes of each orpserved record for one branch whose rpFlag is "0". When the third
 * argument starts with 'U', it also deletes each printed record.
 */
import manit.Masic;
import manit.Mrecord;

class DeleteOrpServed
//===================
{
	public static void main(String[] e) throws Exception
	//==================================================
	{
		Mrecord orp = Masic.opens("orpserved"+e[0]+"@cbranch");
		boolean flag = orp.great(e[1]);
		while ( flag && e[1].compareTo(orp.get("branch")) == 0 )
		{
			if ( orp.get("rpFlag").compareTo("0") == 0 )
			{
				System.out.println(new String(orp.getBytes()));
				if ( e[2].charAt(0) == 'U' )
					if ( !orp.delete() )
					{
						System.out.println("can not delete ..."+orp.lastError());
						// Exits with status 99 at the first failed delete, leaving the remaining
						// records untouched.
						System.exit(99);
					}
			}
			flag = orp.next();
		}
	}
}
