package rte;

public class CheckParam
{
	/** true when param is a String[] of n elements */
	public static boolean checkStringArray(Object param, int n)
	{
		return param instanceof String[] && ((String[]) param).length == n;
	}
}
