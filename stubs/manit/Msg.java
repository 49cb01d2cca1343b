/*
 * Stand-in for the message box of the outside framework manit: with no screen here,
 * the message is written to the console.
 */
package manit;

public class Msg
{
	public static void msg(Mframe frame, String text)
	{
		System.out.println((frame == null ? "" : frame.title + ": ") + text);
	}
}
