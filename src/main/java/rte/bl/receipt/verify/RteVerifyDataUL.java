package rte.bl.receipt.verify;

import insure.Insure;

import java.util.Vector;

import layout.unitlink.master.SubUnitlink;
import layout.unitlink.master.UnitLink;
import layout.unitlink.master.UnitLinkMaster;
import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;
import rte.bl.unitlink.data.UnitLinkMasterTransaction;
import utility.com.tli.CRM;
import utility.unitlink.service.UnitLinkServicePremium;

/**
 * The check of a payment of a universal-life (universallife@universal) or unit-link
 * (unitlink@unitlink) policy, with the status codes of RteVerifyData: 0 the premium matches,
 * 1 it is lower than the premium due (the value), 9 higher, 8 the period is not the next one
 * yet, 10 the period is already paid, 11 the policy's status forbids it, 15 no such policy.
 * Parameter: String[]{"U", policyNo, payPeriod, premium, today}.
 */
public class RteVerifyDataUL implements Task
{
	public Result execute(Object param)
	{
		String[] p = (String[]) param;
		String policy = p[1], payPeriod = p[2], premium = p[3];
		Mrecord ul = Masic.opens("universallife@universal");
		String period, mode, status, due;
		if (ul.equal(policy))
		{
			period = ul.get("payPeriod");
			mode = ul.get("mode");
			status = ul.get("policyStatus1");
			due = M.addnum(ul.get("premium"), "0");
		}
		else
		{
			UnitLinkMaster master = new UnitLinkMasterTransaction().getByPolicy(policy);
			UnitLink link = master.getUnitLink();
			if (link == null)
				return new Result(premium, 15);
			period = link.getPayPeriod();
			mode = link.getMode();
			status = link.getPolicyStatus1();
			UnitLinkServicePremium bl = new UnitLinkServicePremium(master, CRM.getCustomer(link.getNameID(),
					link.getContactAddressID()).getPerson(), null, new Vector(), payPeriod, mode, true);
			SubUnitlink rsp = master.getSubUnitlink("RSP");
			String[] rpp = bl.getRppPremium(), rspPremium = rsp != null && rsp.getPolicyStatus1().charAt(0) == 'I'
					? bl.getRspPremium() : new String[] { "0", "0" };
			due = M.addnum(M.addnum(M.addnum(rpp[0], rpp[1]), M.addnum(rspPremium[0], rspPremium[1])),
					M.addnum(bl.getNewRiderPremium(), bl.getNewExtraRiderPremium()));
		}
		String next = Insure.nextPayPeriod(period, mode);
		if (next.compareTo(payPeriod) > 0)
			return new Result(premium, 10);
		if (next.compareTo(payPeriod) < 0)
			return new Result(premium, 8);
		if ("IJFBR".indexOf(status.charAt(0)) < 0)
			return new Result(status, 11);
		int c = M.cmps(premium, due);
		return new Result(due, c == 0 ? 0 : c < 0 ? 1 : 9);
	}
}
