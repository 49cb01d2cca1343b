package utility.cfile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/** the log of a batch */
public class LogFile
{
	/** what the batch prints from now on is added to the file, in the working directory */
	public static void setLogFile(String name) throws IOException
	{
		System.setOut(new PrintStream(new FileOutputStream(name, true), true, "UTF-8"));
	}
}
