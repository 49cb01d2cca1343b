package rte.bl.branch.receipt;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import utility.cfile.CFile;
import utility.support.DateInfo;

/** gives out the next temporary receipt number: 0000, the Buddhist year's last two digits, a running number of 6 (trpnumber@cbranch) */
public class RteGenTReceiptToMCA implements Task
{
	public Result execute(Object param)
	{
		String year = DateInfo.sysDate().substring(0, 4), running = "000001";
		Mrecord n = CFile.openbuild("trpnumber@cbranch");
		if (n.equal(year))
		{
			running = M.inc(n.get("currentReceipt"));
			n.set("currentReceipt", running);
			n.update();
		}
		else
		{
			n.set("year", year);
			n.set("currentReceipt", running);
			n.insert();
		}
		return new Result("0000" + year.substring(2) + running, 0);
	}
}
