/*
 * Stand-in for an open Masic file of the outside framework manit: a handle with its
 * own index, cursor and current record over the shared records of the file.
 * Keys are the concatenated stored values of the key's fields.
 */
package manit;

import manit.Table.Entry;

public class Mrecord extends Record
{
	static final int NOT_FOUND = 4, DUPLICATE = 27, NOT_OPEN = 12;

	final String name;
	final Table table;
	int index, error;
	Entry cur;
	long curId = -1;

	Mrecord(String name, Layout layout, Table table)
	{
		super(layout);
		this.name = name;
		this.table = table;
		error = table == null ? NOT_OPEN : 0;
	}

	public int lastError()
	{
		return error;
	}

	public String name()
	{
		return name;
	}

	public int fileSize()
	{
		return table == null ? 0 : table.rows.size();
	}

	public void close()
	{
	}

	public void lock()
	{
	}

	public void release()
	{
	}

	boolean ok(boolean done, int err)
	{
		error = done ? 0 : err;
		return done;
	}

	/** makes e the current record, or fails leaving the cursor at probe */
	boolean land(Entry e, Entry probe)
	{
		if (e == null)
		{
			if (probe != null)
			{
				cur = probe;
				curId = -1;
			}
			return ok(false, NOT_FOUND);
		}
		cur = e;
		curId = e.id;
		data = table.rows.get(e.id).clone();
		return ok(true, 0);
	}

	boolean usable()
	{
		return table != null && table.hasIndex(index);
	}

	/** the first record whose key starts with k */
	public boolean equal(String k)
	{
		if (!usable())
			return ok(false, NOT_OPEN);
		Entry p = new Entry(k, Long.MIN_VALUE), e = table.index[index].ceiling(p);
		return land(e != null && e.key.startsWith(k) ? e : null, p);
	}

	public boolean equalGreat(String k)
	{
		if (!usable())
			return ok(false, NOT_OPEN);
		Entry p = new Entry(k, Long.MIN_VALUE);
		return land(table.index[index].ceiling(p), p);
	}

	public boolean great(String k)
	{
		if (!usable())
			return ok(false, NOT_OPEN);
		Entry p = new Entry(k, Long.MAX_VALUE);
		return land(table.index[index].higher(p), p);
	}

	public boolean equalLess(String k)
	{
		if (!usable())
			return ok(false, NOT_OPEN);
		Entry p = new Entry(k, Long.MAX_VALUE);
		return land(table.index[index].floor(p), p);
	}

	public boolean less(String k)
	{
		if (!usable())
			return ok(false, NOT_OPEN);
		Entry p = new Entry(k, Long.MIN_VALUE);
		return land(table.index[index].lower(p), p);
	}

	public boolean first()
	{
		if (!usable() || table.index[index].isEmpty())
			return ok(false, NOT_FOUND);
		return land(table.index[index].first(), null);
	}

	public boolean last()
	{
		if (!usable() || table.index[index].isEmpty())
			return ok(false, NOT_FOUND);
		return land(table.index[index].last(), null);
	}

	public boolean next()
	{
		if (!usable() || cur == null)
			return ok(false, NOT_FOUND);
		return land(table.index[index].higher(cur), null);
	}

	public boolean previous()
	{
		if (!usable() || cur == null)
			return ok(false, NOT_FOUND);
		return land(table.index[index].lower(cur), null);
	}

	/** chooses index n, keeping the current record */
	public boolean start(int n)
	{
		if (table == null || !table.hasIndex(n))
			return ok(false, NOT_OPEN);
		index = n;
		if (curId >= 0 && table.rows.containsKey(curId))
			cur = new Entry(table.key(table.rows.get(curId), n), curId);
		else
			cur = null;
		return ok(true, 0);
	}

	public boolean insert()
	{
		if (table == null)
			return ok(false, NOT_OPEN);
		if (table.taken(data, -1))
			return ok(false, DUPLICATE);
		curId = table.add(data);
		cur = table.hasIndex(index) ? new Entry(table.key(data, index), curId) : null;
		table.save();
		return ok(true, 0);
	}

	public boolean insert(Record r)
	{
		putBytes(r.getBytes());
		return insert();
	}

	public boolean update()
	{
		if (table == null || !table.rows.containsKey(curId))
			return ok(false, NOT_FOUND);
		if (table.taken(data, curId))
			return ok(false, DUPLICATE);
		table.remove(curId);
		table.add(data, curId);
		cur = table.hasIndex(index) ? new Entry(table.key(data, index), curId) : null;
		table.save();
		return ok(true, 0);
	}

	public boolean delete()
	{
		if (table == null || !table.rows.containsKey(curId))
			return ok(false, NOT_FOUND);
		table.remove(curId);
		curId = -1;
		table.save();
		return ok(true, 0);
	}
}
