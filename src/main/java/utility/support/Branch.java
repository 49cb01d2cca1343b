package utility.support;

import manit.Masic;
import manit.Mrecord;

/** the branches, brafile@commontable */
public class Branch
{
	/** true for a branch of a sales channel (its field channel is Y), whose agents are distributors */
	public static boolean isChannelBranch(String branch)
	{
		Mrecord b = Masic.opens("brafile@commontable");
		return b.equal(branch) && b.get("channel").equals("Y");
	}
}
