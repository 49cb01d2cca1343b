package layout.receipt;

import manit.Record;

/** a record with the layout of orctrl@receipt */
public class Rorctrl extends Record
{
	public Rorctrl()
	{
		super("orctrl@receipt");
	}
}
