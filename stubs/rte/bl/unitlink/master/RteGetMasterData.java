/*
 * Stand-in for the task rte.bl.unitlink.master.RteGetMasterData of the unit-link server
 * (blunitlink), which is not part of this project. It reads the policy through the
 * application's UnitLinkMasterTransaction (unitlink, subunitlink and ulrider@unitlink).
 * Parameter: a String policyNo. Answer: its UnitLinkMaster; status 1 when the policy is not found.
 */
package rte.bl.unitlink.master;

import layout.unitlink.master.UnitLinkMaster;
import manit.rte.Result;
import manit.rte.Task;
import rte.bl.unitlink.data.UnitLinkMasterTransaction;

public class RteGetMasterData implements Task
{
	public Result execute(Object param)
	{
		UnitLinkMaster m = new UnitLinkMasterTransaction().getByPolicy(String.valueOf(param));
		return m.getUnitLink() == null ? new Result("Unit-link policy " + param + " not found", 1) : new Result(m, 0);
	}
}
