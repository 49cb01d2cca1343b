/*
 * Stand-in for the Masic database of the outside framework manit. The data lives in
 * the folder named by the system property masic.home (default "data"): one folder a
 * database, one UTF-8 text file a Masic file, a record a line, fields separated by a
 * tab, the first line naming the fields it gives. The layouts come from the resources
 * masic/<database>/<file> (see Layout).
 */
package manit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Masic
{
	static File home()
	{
		return new File(System.getProperty("masic.home", "data"));
	}

	static String[] split(String name)
	{
		int at = name.indexOf('@');
		return at < 0 ? new String[] { name, "" } : new String[] { name.substring(0, at), name.substring(at + 1) };
	}

	static File file(String name)
	{
		String[] p = split(name);
		return new File(new File(home(), p[1]), p[0]);
	}

	/** opens an existing file: a handle of its own, or one whose lastError() is not 0 */
	public static Mrecord opens(String name)
	{
		String[] p = split(name);
		Layout layout = Layout.load(p[0], p[1]);
		File f = file(name);
		if (layout == null || !f.isFile())
			return new Mrecord(name, layout, null);
		return new Mrecord(name, layout, Table.of(layout, f));
	}

	/** 2 or more when the file exists */
	public static int fileStatus(String name)
	{
		return file(name).isFile() ? 2 : 0;
	}

	/** creates a file of the layout given, empty; the layout is kept beside the data */
	public static Mrecord build(String name, Layout layout)
	{
		File f = file(name);
		f.getParentFile().mkdirs();
		try
		{
			Files.write(new File(f.getPath() + ".layout").toPath(), layout.text().getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		build(name);
		return opens(name);
	}

	/** creates the file empty, or empties it */
	public static void build(String name)
	{
		String[] p = split(name);
		Layout layout = Layout.load(p[0], p[1]);
		if (layout == null)
			return;
		File f = file(name);
		f.getParentFile().mkdirs();
		try
		{
			Files.write(f.toPath(), (String.join("\t", layout.names) + "\n").getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		Table.of(layout, f);
	}
}
