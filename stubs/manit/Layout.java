/*
 * Stand-in for the Masic record layout of the outside framework manit:
 * the field names in record order, their lengths, and the fields of each key.
 * A file's layout is read from the resource masic/<database>/<file> (see Masic).
 */
package manit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Layout implements Serializable
{
	String[] names;
	int[] lens;
	int[] offs;
	int size;
	String[][] keys = new String[0][];
	boolean unique = true;
	Map<String, Integer> pos = new HashMap<>();

	public Layout(String[] names, int[] lens)
	{
		this.names = names.clone();
		this.lens = lens.clone();
		offs = new int[names.length];
		for (int i = 0; i < names.length; i++)
		{
			offs[i] = size;
			size += lens[i];
			pos.put(names[i], i);
		}
	}

	public String[] fieldName()
	{
		return names.clone();
	}

	public int length(String field)
	{
		Integer i = pos.get(field);
		return i == null ? 0 : lens[i];
	}

	/** keys[n] names the fields of index n; n beyond the list, or null, has no index */
	void keys(List<String[]> k)
	{
		keys = k.toArray(new String[0][]);
	}

	/** adds the next index; the first index may allow records with the same key */
	public void addKey(String[] fields, boolean unique)
	{
		if (keys.length == 0)
			this.unique = unique;
		keys = Arrays.copyOf(keys, keys.length + 1);
		keys[keys.length - 1] = fields.clone();
	}

	/** the layout in the form it is read in */
	String text()
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			b.append(names[i]).append(' ').append(lens[i]).append('\n');
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null)
				b.append("key").append(i).append(' ').append(String.join(" ", keys[i])).append('\n');
		return b.append(unique ? "" : "duplicates\n").toString();
	}

	/**
	 * the layout of file@database: lines "field length" in record order, then "keyN field field ...";
	 * a temporary file has its layout beside its data, in <file>.layout
	 */
	static Layout load(String file, String db)
	{
		File own = new File(new File(Masic.home(), db), file + ".layout");
		if (own.isFile())
			try
			{
				return read(new FileInputStream(own));
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		String[] files = { file, file.replaceAll("[0-9]", "") };
		String[] dbs = { db, db.replaceAll("[0-9]", "") };
		for (String d : dbs)
			for (String f : files)
			{
				InputStream in = f.isEmpty() ? null : Layout.class.getResourceAsStream("/masic/" + d + "/" + f);
				if (in != null)
					return read(in);
			}
		return null;
	}

	static Layout read(InputStream in)
	{
		List<String> n = new ArrayList<>();
		List<Integer> l = new ArrayList<>();
		List<String[]> k = new ArrayList<>();
		boolean dup = false;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			for (String line; (line = r.readLine()) != null;)
			{
				String[] w = line.trim().split("\\s+");
				if (w[0].length() == 0)
					continue;
				if (w[0].equals("duplicates"))
					dup = true;
				else
				if (w[0].matches("key[0-9]+"))
				{
					int i = Integer.parseInt(w[0].substring(3));
					while (k.size() <= i)
						k.add(null);
					String[] f = new String[w.length - 1];
					System.arraycopy(w, 1, f, 0, f.length);
					k.set(i, f);
				}
				else
				{
					n.add(w[0]);
					l.add(Integer.parseInt(w[1]));
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		int[] lens = new int[l.size()];
		for (int i = 0; i < lens.length; i++)
			lens[i] = l.get(i);
		Layout lay = new Layout(n.toArray(new String[0]), lens);
		lay.keys(k);
		lay.unique = !dup;
		return lay;
	}
}
