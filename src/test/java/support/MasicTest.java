package support;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import manit.rte.RemoteTask;
import manit.rte.Result;

/** a data folder of its own for each test, and the starts of programs and tasks */
public abstract class MasicTest
{
	/**
	 * The folder is deleted after each test, so no test sees another's data.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File home;

	@Before
	public void home() throws IOException
	{
		home = tmp.newFolder("data");
		// This reaches the stubs in this JVM only; runProcess passes it again with -D because a
		// child process does not inherit system properties.
		System.setProperty("masic.home", home.getPath());
	}

	/** writes file@database: the header line, then the records, fields separated by tabs */
	protected void write(String name, String... lines) throws IOException
	{
		File f = file(name);
		f.getParentFile().mkdirs();
		// Every line, the last included, ends with a newline; a header alone makes an empty file.
		Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	protected String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	protected File file(String name)
	{
		// The name must contain '@', or p[1] throws ArrayIndexOutOfBoundsException.
		String[] p = name.split("@");
		return new File(new File(home, p[1]), p[0]);
	}

	/** runs a program's main and gives back what it printed */
	protected String run(Class<?> c, String... args) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try
		{
			Method m = c.getMethod("main", String[].class);
			m.setAccessible(true);
			// The cast passes the array as main's single argument instead of spreading it as
			// varargs.
			m.invoke(null, (Object) args);
		}
		finally
		{
			System.setOut(out);
		}
		return b.toString("UTF-8");
	}

	/** runs a program that ends the JVM in a process of its own, in the data folder; gives back its exit code and what it printed */
	protected String[] runProcess(String className, String... args) throws Exception
	{
		java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dmasic.home=" + home.getPath(), className));
		cmd.addAll(java.util.Arrays.asList(args));
		// Error output is merged into the output returned, and relative paths the program uses
		// resolve in home.
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { Integer.toString(p.waitFor()), out };
	}

	/** calls a task as a client does, through the task server */
	protected Result task(String className, Object param)
	{
		return new RemoteTask("blreceipt").exec(className, param);
	}
}
