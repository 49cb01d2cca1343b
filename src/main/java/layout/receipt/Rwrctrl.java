package layout.receipt;

import manit.Record;

/** a record with the layout of wrctrl@receipt */
public class Rwrctrl extends Record
{
	public Rwrctrl()
	{
		super("wrctrl@receipt");
	}
}
