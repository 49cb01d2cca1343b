/*
 * Part of the stand-in for the Masic database of the outside framework manit:
 * the records of one file, kept in memory with one sorted index a key, and written
 * back to the plain text file of the data folder after every change.
 */
package manit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class Table
{
	/** a record's place in an index: its key, then its number */
	static final class Entry
	{
		final String key;
		final long id;

		Entry(String key, long id)
		{
			this.key = key;
			this.id = id;
		}
	}

	static final Comparator<Entry> ORDER = Comparator.comparing((Entry e) -> e.key).thenComparingLong(e -> e.id);
	static final Map<String, Table> open = new HashMap<>();

	final Layout layout;
	final File file;
	final TreeMap<Long, char[]> rows = new TreeMap<>();
	TreeSet<Entry>[] index;
	long seq, stamp;

	Table(Layout layout, File file)
	{
		this.layout = layout;
		this.file = file;
	}

	/** the one table of a data file, read again when the file was changed from outside */
	static synchronized Table of(Layout layout, File file)
	{
		String path = file.getAbsolutePath();
		Table t = open.get(path);
		if (t == null)
			open.put(path, t = new Table(layout, file));
		if (t.stamp != stamp(file))
			t.load();
		return t;
	}

	static long stamp(File f)
	{
		return f.lastModified() * 1000003L + f.length();
	}

	@SuppressWarnings("unchecked")
	void clear()
	{
		rows.clear();
		index = new TreeSet[layout.keys.length];
		for (int i = 0; i < index.length; i++)
			index[i] = new TreeSet<>(ORDER);
	}

	void load()
	{
		clear();
		try
		{
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			String[] head = lines.isEmpty() ? new String[0] : lines.get(0).split("\t", -1);
			for (int i = 1; i < lines.size(); i++)
			{
				if (lines.get(i).trim().length() == 0)
					continue;
				String[] v = lines.get(i).split("\t", -1);
				Record r = new Record(layout);
				for (int j = 0; j < head.length && j < v.length; j++)
					r.set(head[j].trim(), v[j]);
				add(r.data);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		stamp = stamp(file);
	}

	void save()
	{
		StringBuilder b = new StringBuilder(String.join("\t", layout.names)).append('\n');
		Record r = new Record(layout);
		for (char[] row : rows.values())
		{
			r.data = row;
			for (int i = 0; i < layout.names.length; i++)
			{
				String v = r.get(layout.names[i]);
				b.append(i > 0 ? "\t" : "").append(v.trim().length() == 0 ? "" : v.replaceAll("[\t\r\n]", " "));
			}
			b.append('\n');
		}
		try
		{
			Files.write(file.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		stamp = stamp(file);
	}

	boolean hasIndex(int n)
	{
		return n >= 0 && n < index.length && layout.keys[n] != null;
	}

	String key(char[] row, int n)
	{
		StringBuilder b = new StringBuilder();
		for (String f : layout.keys[n])
		{
			Integer i = layout.pos.get(f);
			if (i != null)
				b.append(row, layout.offs[i], layout.lens[i]);
		}
		return b.toString();
	}

	/** true when another record has this primary key */
	boolean taken(char[] row, long self)
	{
		if (!hasIndex(0) || !layout.unique)
			return false;
		String k = key(row, 0);
		Entry e = index[0].ceiling(new Entry(k, Long.MIN_VALUE));
		for (; e != null && e.key.equals(k); e = index[0].higher(e))
			if (e.id != self)
				return true;
		return false;
	}

	long add(char[] row)
	{
		return add(row, ++seq);
	}

	long add(char[] row, long id)
	{
		rows.put(id, row.clone());
		for (int n = 0; n < index.length; n++)
			if (hasIndex(n))
				index[n].add(new Entry(key(row, n), id));
		return id;
	}

	void remove(long id)
	{
		char[] row = rows.remove(id);
		for (int n = 0; n < index.length; n++)
			if (hasIndex(n))
				index[n].remove(new Entry(key(row, n), id));
	}
}
