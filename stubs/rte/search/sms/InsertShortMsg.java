/*
 * Stand-in for the task rte.search.sms.InsertShortMsg of the search server
 * (searchcunderwrite), which is not part of this project and sends short messages to phones.
 * Here each message asked for is kept in shortmsg@cunderwrite, so that what would have been
 * sent can be read.
 * Parameter: Object[]{Integer kind, String[]{phone, branch, code, sendDate, message, policyNo}}.
 * Answer: "" ; -1 on a bad parameter.
 */
package rte.search.sms;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.cfile.CFile;

public class InsertShortMsg implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof Object[]) || ((Object[]) param).length < 2 || !(((Object[]) param)[1] instanceof String[]))
			return new Result("Parameter must be Object[]{Integer kind, String[]{phone, branch, code, date, message, policyNo}}", -1);
		Object[] p = (Object[]) param;
		String[] m = (String[]) p[1];
		Mrecord sms = CFile.openbuild("shortmsg@cunderwrite");
		sms.set("kind", String.valueOf(p[0]));
		sms.set("phone", m[0]);
		sms.set("branch", m[1]);
		sms.set("code", m[2]);
		sms.set("sendDate", m[3]);
		sms.set("message", m[4]);
		sms.set("policyNo", m[5]);
		sms.set("seq", M.setlen(M.itoc(sms.fileSize() + 1), 6));
		if (!sms.insert())
			return new Result("Cannot keep the message, error " + sms.lastError(), 1);
		return new Result("", 0);
	}
}
