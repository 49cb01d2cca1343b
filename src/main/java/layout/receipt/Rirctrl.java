package layout.receipt;

import manit.Record;

/** a record with the layout of irctrl@receipt */
public class Rirctrl extends Record
{
	public Rirctrl()
	{
		super("irctrl@receipt");
	}
}
