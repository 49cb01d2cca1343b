/*
 * Stand-in for the task rte.bl.unitlink.receipt.RteGetReceiptData of the unit-link server
 * (blunitlink), which is not part of this project. It gives the receipts of a period of a
 * unit-link policy (ulipreceipt@unitlink) whose status is among those asked, each with its
 * covers (uliprprider@unitlink).
 * Parameter: String[]{policyNo, payPeriod, statuses}. Answer: an ArrayList of UlipReceipt,
 * empty when there is none; -1 on a bad parameter.
 */
package rte.bl.unitlink.receipt;

import java.util.ArrayList;

import layout.unitlink.receipt.UlipReceipt;
import layout.unitlink.receipt.Uliprprider;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

public class RteGetReceiptData implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof String[]) || ((String[]) param).length != 3)
			return new Result("Parameter must be String[]{policyNo, payPeriod, statuses}", -1);
		String[] p = (String[]) param;
		Mrecord rp = Masic.opens("ulipreceipt@unitlink"), cover = Masic.opens("uliprprider@unitlink");
		rp.start(1);
		ArrayList<UlipReceipt> list = new ArrayList<UlipReceipt>();
		for (boolean ok = rp.equal(p[0] + p[1]); ok && (rp.get("policyNo") + rp.get("payPeriod")).equals(p[0] + p[1]); ok = rp.next())
			if (p[2].indexOf(rp.get("currentStatus")) >= 0)
			{
				ArrayList<Uliprprider> covers = new ArrayList<Uliprprider>();
				for (boolean c = cover.equal(rp.get("rpNo")); c && cover.get("rpNo").equals(rp.get("rpNo")); c = cover.next())
				{
					Uliprprider u = Uliprprider.newInstance();
					u.setRpNo(cover.get("rpNo"));
					u.setRiderType(cover.get("riderType"));
					u.setPremium(cover.get("premium"));
					u.setExtraPremium(cover.get("extraPremium"));
					covers.add(u);
				}
				list.add(new UlipReceipt(rp.copy(), covers));
			}
		return new Result(list, 0);
	}
}
