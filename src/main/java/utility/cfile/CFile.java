package utility.cfile;

import manit.Masic;
import manit.Mrecord;

public class CFile
{
	/** opens an existing file; the handle's lastError() tells when it is absent */
	public static Mrecord opens(String name)
	{
		return Masic.opens(name);
	}

	/** opens the file, creating it empty when it is absent */
	public static Mrecord openbuild(String name)
	{
		if (!isFileExist(name))
			Masic.build(name);
		return Masic.opens(name);
	}

	/** creates the file anew, empty */
	public static void build(String name)
	{
		Masic.build(name);
	}

	public static boolean isFileExist(String name)
	{
		return Masic.fileStatus(name) >= 2;
	}
}
