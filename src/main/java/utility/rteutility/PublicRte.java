/*
 * Runs a task class by name on the named server, or in this program once setRemote(false) is
 * called; getClientResult takes the same path.
 */
package utility.rteutility;

import manit.rte.RemoteTask;
import manit.rte.Result;

/** calls a task by class name on a task server */
public class PublicRte
{
	/**
	 * Static, so one call changes every later call in the program.
	 */
	static boolean remote = true;

	public static void setRemote(boolean flag)
	{
		remote = flag;
	}

	public static Result getResult(String server, String className, Object param)
	{
		return new RemoteTask(remote ? server : "local").exec(className, param);
	}

	public static Result getClientResult(String server, String className, Object param)
	{
		return getResult(server, className, param);
	}
}
