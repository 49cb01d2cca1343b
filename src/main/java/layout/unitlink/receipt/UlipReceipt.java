package layout.unitlink.receipt;

import java.io.Serializable;
import java.util.ArrayList;

import manit.Record;

/** a unit-link receipt: its record of ulipreceipt@unitlink and its covers */
public class UlipReceipt implements Serializable
{
	Record ctrl;
	ArrayList<Uliprprider> riders;

	public UlipReceipt(Record ctrl, ArrayList<Uliprprider> riders)
	{
		this.ctrl = ctrl;
		this.riders = riders;
	}

	public Record getUliprctrl()
	{
		return ctrl;
	}

	public ArrayList<Uliprprider> getUliprprider()
	{
		return riders;
	}
}
