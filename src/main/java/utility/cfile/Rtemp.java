package utility.cfile;

import manit.Record;

/** a record in memory, its layout given by field names and lengths */
public class Rtemp extends Record
{
	public Rtemp(String[] names, int[] lens)
	{
		super(names, lens);
	}
}
