/*
 * Stand-in for the task rte.bl.service.renew.CheckPayPremium of the service server
 * (blservice), which is not part of this project. It tells whether a policy may pay its
 * premium on a date: the policy's status, the receipts reserved and not yet paid, and its loans.
 * Parameter: String[]{typeOfPolicy, policyNo, payDate, flag, use}.
 * Answer: a Vector of
 *   [0] String[]{policyNo, policyStatus1, input status, pay status}: input status P when the
 *       policy may pay (status I, B, F, J or N not deleted or dead), D when it is dead or deleted
 *       (status 2 D or X), else R (to be reinstated); pay status R when more than one reserved
 *       receipt is outstanding, else blank;
 *   [1] Vector of String[]{policyNo, payPeriod, rpNo} of the reserved receipts (status N);
 *   [2], [3] empty Vectors;
 *   [4] Vector of String[]{"1", "Y", principal} of the policy's loans (loan@srvservice);
 * status 1 when the policy is not found; -1 on a bad parameter.
 */
package rte.bl.service.renew;

import java.util.Vector;

import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class CheckPayPremium implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length < 3)
			return new Result("Parameter must be String[]{type, policyNo, payDate, flag, use}", -1);
		String[] p = (String[]) param;
		char t = p[0].toLowerCase().charAt(0);
		Mrecord master = Masic.opens((t == 'i' ? "indmast" : t == 'w' ? "whlmast" : "ordmast") + "@mstpolicy");
		if (!master.equal(p[1]) && (t != 'o' || !(master = Masic.opens("whlmast@mstpolicy")).equal(p[1])))
			return new Result("Policy " + p[1] + " not found", 1);
		Vector reserved = new Vector(), loans = new Vector();
		Mrecord rp = Masic.opens((master.name().startsWith("whl") ? 'w' : t) + "rctrl@receipt");
		if (rp.start(1))
			for (boolean ok = rp.equal(p[1]); ok && rp.get("policyNo").equals(p[1]); ok = rp.next())
				if (rp.get("currentStatus").equals("N"))
					reserved.add(new String[] { p[1], rp.get("payPeriod"), rp.get("rpNo") });
		Mrecord loan = Masic.opens("loan@srvservice");
		for (boolean ok = loan.equal(p[0].substring(0, 1) + p[1]); ok && loan.get("policyNo").equals(p[1]); ok = loan.next())
			loans.add(new String[] { "1", "Y", loan.get("loanAmount") });
		String s1 = master.get("policyStatus1"), s2 = master.get("policyStatus2");
		String input = "DX".indexOf(s2.charAt(0)) >= 0 ? "D" : "IBFJN".indexOf(s1.charAt(0)) >= 0 ? "P" : "R";
		Vector v = new Vector();
		v.add(new String[] { p[1], s1, input, reserved.size() > 1 ? "R" : " " });
		v.add(reserved);
		v.add(new Vector());
		v.add(new Vector());
		v.add(loans);
		return new Result(v, 0);
	}
}
