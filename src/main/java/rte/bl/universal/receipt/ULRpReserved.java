/*
 * Builds unsaved receipt records for a run of coming pay periods of a universal-life policy by
 * refilling one record laid out like orpserved999999@cbranch. Periods advance with
 * Insure.nextPayPeriod. Due dates come from Insure, the premium term from the plan catalogue, and
 * the name and address from the person files.
 */
package rte.bl.universal.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.TLPlan;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;

/** the receipts of the coming periods of a universal-life policy (universallife@universal), in the served layout */
public class ULRpReserved
{
	/** noOfReceipts records from payPeriod (continuous) or from the period after it */
	public Vector nextPayPeriod(String policyNo, String payPeriod, String noOfReceipts, boolean continuous) throws Exception
	{
		Mrecord ul = Masic.opens("universallife@universal"), name = Masic.opens("name@mstperson"),
				address = Masic.opens("address@mstperson");
		if (!ul.equal(policyNo))
			throw new Exception("Policy " + policyNo + " not found in universallife@universal");
		// This one working record is reused for every period, and only copies of it are added to
		// the Vector.
		Record served = CFile.opens("orpserved999999@cbranch").copy();
		TLPlan plan = PlanSpec.getPlan(ul.get("planCode"));
		Vector v = new Vector();
		// A count of zero or below returns an empty Vector.
		for (int i = 0; i < M.ctoi(noOfReceipts); i++)
		{
			// When continuous, the first receipt is payPeriod itself; otherwise even the first one
			// steps on. For example, monthly mode "0", 0312, two receipts, not continuous gives
			// 0401 then 0402.
			if (!continuous || i > 0)
				payPeriod = Insure.nextPayPeriod(payPeriod, ul.get("mode"));
			// Resets every field so nothing from the previous period carries over.
			served.set('0');
			served.set("branch", ul.get("branch"));
			served.set("policyNo", policyNo);
			served.set("payPeriod", payPeriod);
			served.set("typeOfPolicy", "U");
			served.set("premium", M.setlen(M.addnum(ul.get("premium"), "0"), 9));
			served.set("mode", ul.get("mode"));
			served.set("dueDate", Insure.dueDate(ul.get("mode"), ul.get("effectiveDate"), payPeriod));
			served.set("nextDueDate", Insure.nextDueDate(ul.get("mode"), ul.get("effectiveDate"), payPeriod));
			served.set("effectiveDate", ul.get("effectiveDate"));
			served.set("planCode", ul.get("planCode"));
			served.set("sum", ul.get("sum"));
			// Current policy year over the premium term, such as 04/20, or 00 when the plan is
			// missing from the catalogue.
			served.set("payment", payPeriod.substring(0, 2) + "/" + (plan == null ? "00" : plan.payYear(ul.get("insuredAge"))));
			// Left blank when the name record is not found.
			served.set("name", name.equal(ul.get("nameID"))
					? Prename.getAbb(name.get("preName")) + name.get("firstName") + " " + name.get("lastName") : " ");
			String[] lines = address.equal(ul.get("contactAddressID"))
					? AddressFnc.format2LineAddress(false, address.get("address"), address.get("tumbon"), address.get("zipCode"))
					: new String[] { " ", " " };
			served.set("address1", lines[0]);
			served.set("address2", lines[1]);
			for (String f : new String[] { "agent", "unitCode", "payer", "phone", "healthMsg", "hpmChange", "expandSpVipRp", "class",
					"medical", "paPlan", "hiv_lapse_flag", "reasonToCancel" })
				served.set(f, " ");
			// Copying is what keeps earlier entries from being overwritten by the next pass.
			v.addElement(served.copy());
		}
		return v;
	}
}
