/*
 * Stand-in for the task rte.bl.unitlink.newcase.RteUpdateOrderNo of the unit-link server
 * (blunitlink), which is not part of this project. It records the submit that paid a new case:
 * on its receipts (ulipreceipt@unitlink: submitNo, orderNo), on its online order
 * (newcase_payonline@unitlink) and on its verified payments (tlverify@receipt rows of period
 * NEWC whose reference 1 is the order number).
 * Parameter: Object[]{submitNo, Vector of rpNo, orderNo}.
 * Answer: status 1 when a receipt is not found; -1 on a bad parameter.
 */
package rte.bl.unitlink.newcase;

import java.util.Vector;

import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.cfile.CFile;

public class RteUpdateOrderNo implements Task
{
	public Result execute(Object param)
	{
		if (!(param instanceof Object[]) || ((Object[]) param).length != 3 || !(((Object[]) param)[1] instanceof Vector))
			return new Result("Parameter must be Object[]{submitNo, Vector rpNos, orderNo}", -1);
		Object[] p = (Object[]) param;
		String submitNo = (String) p[0], orderNo = (String) p[2];
		Mrecord rp = CFile.opens("ulipreceipt@unitlink");
		for (Object rpNo : (Vector) p[1])
		{
			if (!rp.equal((String) rpNo))
				return new Result("Receipt " + rpNo + " not found", 1);
			rp.set("submitNo", submitNo);
			rp.set("orderNo", orderNo);
			rp.update();
		}
		Mrecord order = CFile.opens("newcase_payonline@unitlink");
		if (order.equal(orderNo) && order.get("policyNo").equals(orderNo))
		{
			order.set("submitNo", submitNo);
			order.update();
		}
		Mrecord tlv = CFile.opens("tlverify@receipt");
		tlv.start(2);
		for (boolean ok = tlv.equal(String.format("%-30s", orderNo)); ok && tlv.get("reference1").equals(orderNo); ok = tlv.next())
			if (tlv.get("payPeriod").equals("NEWC"))
			{
				tlv.set("submitNo", submitNo);
				tlv.update();
			}
		return new Result("", 0);
	}
}
