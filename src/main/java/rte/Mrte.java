package rte;

import manit.rte.Result;
import manit.rte.Task;

/** a task that checks its parameter with paramOK and answers the value of result */
public abstract class Mrte implements Task
{
	public abstract boolean paramOK(Object param);

	public abstract Object result(Object param) throws Exception;

	public Result execute(Object param)
	{
		if (!paramOK(param))
			return new Result("Invalid Parameter", -1);
		try
		{
			return new Result(result(param), 0);
		}
		catch (Exception e)
		{
			return new Result(e.getMessage(), 2);
		}
	}
}
