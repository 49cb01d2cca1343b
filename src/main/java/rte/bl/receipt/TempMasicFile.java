package rte.bl.receipt;

import manit.Layout;
import manit.Masic;
import manit.Mrecord;

/**
 * A temporary Masic file of a database, made from field names and lengths or from another
 * file's layout, with the keys that keyField adds; once built it works as an open Masic file,
 * and its name() lets another program open it.
 */
public class TempMasicFile
{
	static int count;
	String db;
	Layout layout;
	Mrecord file;

	public TempMasicFile(String db, String[] names, int[] lens)
	{
		this.db = db;
		layout = new Layout(names, lens);
	}

	public TempMasicFile(String db, Layout from)
	{
		this.db = db;
		String[] names = from.fieldName();
		int[] lens = new int[names.length];
		for (int i = 0; i < names.length; i++)
			lens[i] = from.length(names[i]);
		layout = new Layout(names, lens);
	}

	/** adds a key; the first key's second flag tells whether its values are unique */
	public void keyField(boolean ascending, boolean unique, String[] fields)
	{
		layout.addKey(fields, unique);
	}

	public void buildTemp()
	{
		synchronized (TempMasicFile.class)
		{
			file = Masic.build("tmp" + System.currentTimeMillis() + "_" + ++count + "@" + db, layout);
		}
	}

	public String name()
	{
		return file.name();
	}

	public Layout layout()
	{
		return file.layout();
	}

	public void close()
	{
		file.close();
	}

	public void delete()
	{
		file.delete();
	}

	public boolean equal(String key)
	{
		return file.equal(key);
	}

	public int fileSize()
	{
		return file.fileSize();
	}

	public boolean first()
	{
		return file.first();
	}

	public boolean next()
	{
		return file.next();
	}

	public boolean insert()
	{
		return file.insert();
	}

	public int lastError()
	{
		return file.lastError();
	}

	public String get(String field)
	{
		return file.get(field);
	}

	public void set(String field, String value)
	{
		file.set(field, value);
	}

	public void set(char c)
	{
		file.set(c);
	}

	public byte[] getBytes()
	{
		return file.getBytes();
	}

	public void putBytes(byte[] b)
	{
		file.putBytes(b);
	}
}
