/*
 * Stand-in for the record buffer of the outside framework manit: a fixed-length
 * record with its layout. Text is kept as Unicode, one character a byte (TIS-620).
 */
package manit;

import java.io.Serializable;
import java.util.Arrays;

public class Record implements Serializable
{
	protected Layout layout;
	protected char[] data;

	protected Record(Layout layout)
	{
		this.layout = layout == null ? new Layout(new String[0], new int[0]) : layout;
		data = new char[this.layout.size];
		Arrays.fill(data, ' ');
	}

	protected Record(String[] names, int[] lens)
	{
		this(new Layout(names, lens));
	}

	/** a blank record with the layout of the Masic file named file@database */
	protected Record(String name)
	{
		this(Layout.load(Masic.split(name)[0], Masic.split(name)[1]));
	}

	/** the value of a field, trailing blanks removed; a blank field gives " " */
	public String get(String field)
	{
		Integer i = layout.pos.get(field);
		if (i == null)
			return " ";
		int s = layout.offs[i], e = s + layout.lens[i];
		while (e > s && data[e - 1] == ' ')
			e--;
		return e == s ? " " : new String(data, s, e - s);
	}

	/** stores the value left-justified, blank-padded or cut to the field's length */
	public void set(String field, String value)
	{
		Integer i = layout.pos.get(field);
		if (i == null)
			return;
		if (value == null)
			value = "";
		int s = layout.offs[i], n = layout.lens[i];
		for (int j = 0; j < n; j++)
			data[s + j] = j < value.length() ? value.charAt(j) : ' ';
	}

	public void set(char c)
	{
		Arrays.fill(data, c);
	}

	public Record copy()
	{
		Record r = new Record(layout);
		r.data = data.clone();
		return r;
	}

	public Layout layout()
	{
		return layout;
	}

	public byte[] getBytes()
	{
		return M.utos(new String(data));
	}

	public void putBytes(byte[] b)
	{
		Arrays.fill(data, ' ');
		for (int i = 0; i < data.length && i < b.length; i++)
			data[i] = M.btoc(b[i]);
	}
}
