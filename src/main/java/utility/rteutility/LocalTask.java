package utility.rteutility;

import manit.rte.RemoteTask;
import manit.rte.Result;

/** runs a task by class name in this program */
public class LocalTask
{
	public static Result exec(String className, Object param)
	{
		return new RemoteTask("local").exec(className, param);
	}
}
