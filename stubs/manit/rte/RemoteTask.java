/*
 * Stand-in for the task servers of the outside framework manit: the task class named
 * is loaded and run in this JVM, whatever server is named. Its main is the start of
 * any task from the command line:
 *   RemoteTask <task class> [--array] <params...>
 * one parameter is passed as a String, two or more (or any after --array) as a String[].
 * A class implementing rte.InterfaceRpt (a report) is run by makeReport(String[]).
 */
package manit.rte;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

public class RemoteTask
{
	String server;

	public RemoteTask(String server)
	{
		this.server = server;
	}

	public Result exec(String className, Object param)
	{
		Object task;
		try
		{
			task = Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception | LinkageError e)
		{
			return new Result("Task " + className + " not found on " + server + ": " + e, -1);
		}
		if (!(task instanceof Task))
			return new Result(className + " is not a task", -1);
		return ((Task) task).execute(param);
	}

	public static void main(String[] args) throws Exception
	{
		boolean array = args.length > 1 && args[1].equals("--array");
		String[] p = Arrays.copyOfRange(args, array ? 2 : 1, args.length);
		Class<?> c = Class.forName(args[0]);
		try
		{
			Class<?> rpt = Class.forName("rte.InterfaceRpt");
			if (rpt.isAssignableFrom(c))
			{
				rpt.getMethod("makeReport", String[].class).invoke(c.getDeclaredConstructor().newInstance(), (Object) p);
				return;
			}
		}
		catch (ClassNotFoundException e)
		{
		}
		Result r = new RemoteTask("local").exec(args[0], !array && p.length == 1 ? p[0] : p);
		System.out.println("status: " + r.status());
		print(r.value(), "");
	}

	static void print(Object v, String indent)
	{
		if (v instanceof byte[])
		{
			StringBuilder b = new StringBuilder(indent);
			for (byte x : (byte[]) v)
				b.append((char) ((x & 0xFF) >= 0xA1 && (x & 0xFF) <= 0xFB ? (x & 0xFF) + 0x0D60 : x & 0xFF));
			System.out.println(b);
		}
		else if (v != null && v.getClass().isArray())
		{
			System.out.println(indent + "[");
			for (int i = 0; i < Array.getLength(v); i++)
				print(Array.get(v, i), indent + "  ");
			System.out.println(indent + "]");
		}
		else if (v instanceof Collection)
		{
			System.out.println(indent + "[");
			for (Object o : (Collection<?>) v)
				print(o, indent + "  ");
			System.out.println(indent + "]");
		}
		else
			System.out.println(indent + v);
	}
}
