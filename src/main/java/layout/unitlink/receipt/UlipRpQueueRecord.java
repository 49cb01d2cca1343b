package layout.unitlink.receipt;

import manit.Record;

/** a record of the unit-link print queue, rpprintqueue<branch>@unitlink */
public class UlipRpQueueRecord extends Record
{
	public UlipRpQueueRecord()
	{
		super("rpprintqueue@unitlink");
	}

	/** the queue entry as a record of the queue */
	public static Record getRecord(UlipRpQueue queue)
	{
		return queue.record.copy();
	}
}
