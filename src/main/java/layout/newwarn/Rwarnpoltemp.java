package layout.newwarn;

import manit.Record;

/** a record with the layout of warn_warnpoltemp@newwarn */
public class Rwarnpoltemp extends Record
{
	public Rwarnpoltemp()
	{
		super("warn_warnpoltemp@newwarn");
	}
}
