package layout.master;

import manit.Record;

/** a record with the layout of ordmast@mstpolicy */
public class Rordmast extends Record
{
	public Rordmast()
	{
		super("ordmast@mstpolicy");
	}
}
