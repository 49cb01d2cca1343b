/*
 * Stand-in for the answer of a task of the outside framework manit: a value and a status.
 */
package manit.rte;

import java.io.Serializable;

public class Result implements Serializable
{
	Object value;
	int status;

	public Result(Object value, int status)
	{
		this.value = value;
		this.status = status;
	}

	public Object value()
	{
		return value;
	}

	public int status()
	{
		return status;
	}
}
