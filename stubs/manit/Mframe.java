/*
 * Stand-in for the window class of the outside framework manit. There is no screen
 * here: a frame only keeps its title.
 */
package manit;

public class Mframe
{
	String title;

	public Mframe(String title)
	{
		this.title = title;
	}
}
