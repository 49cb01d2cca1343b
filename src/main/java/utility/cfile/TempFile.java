package utility.cfile;

import java.util.TreeMap;
import java.util.Vector;

import manit.Record;

/** a keyed table in memory: one record per value of key 0, in key order */
public class TempFile extends Record
{
	String[][] keys = new String[1][0];
	TreeMap<String, Record> rows = new TreeMap<>();
	int added;

	public TempFile(String[] names, int[] lens)
	{
		super(names, lens);
	}

	public void setNoOfKey(int n)
	{
		keys = new String[n][0];
	}

	public void setKey(int n, String[] fields)
	{
		keys[n] = fields;
	}

	public void newRecord()
	{
		set(' ');
	}

	public void add()
	{
		insertRecord(this);
	}

	/** the record goes in unless one with the same key is there */
	public void insertRecord(Record r)
	{
		StringBuilder k = new StringBuilder();
		for (String f : keys[0])
			k.append(r.get(f)).append('\t');
		if (keys[0].length == 0)
			k.append(String.format("%09d", added++));
		rows.putIfAbsent(k.toString(), r.copy());
	}

	public int fileSize()
	{
		return rows.size();
	}

	/** the records in key order */
	public Vector allData()
	{
		return new Vector(rows.values());
	}
}
