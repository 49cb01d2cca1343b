/*
 * Stand-in for branch.bucket.Password, the signed-on user of the branch program's session,
 * which is not part of this project. Nobody is signed on unless the run says who with the
 * system properties bucket.userID, bucket.userName and bucket.branch; otherwise each is null.
 */
package branch.bucket;

public class Password
{
	public static String getUserID()
	{
		return System.getProperty("bucket.userID");
	}

	public static String getUserName()
	{
		return System.getProperty("bucket.userName");
	}

	public static String getBranch()
	{
		return System.getProperty("bucket.branch");
	}
}
