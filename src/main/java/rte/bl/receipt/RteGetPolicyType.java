/*
 * Reports whether a policy in ordmast has an Islamic plan code, using PlanType.isIslamPlan.
 */
package rte.bl.receipt;

import insure.PlanType;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

// returns 'T' (Islamic plan) or 'O'
// parameter   policyNo

public class RteGetPolicyType implements Task
{
	Mrecord master;

	public Result execute (Object oparams)
	{
		if (!(oparams instanceof Object[]))
			return new Result ("Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}",-1);

		// The parameter is cast to String[], and only os[0], the policy number, is read.
		String [] os = (String[]) oparams;
		
		try
		{
				master = CFile.opens ("ordmast@mstpolicy");

				if (master.equal(os[0]))
				{
						if (PlanType.isIslamPlan(master.get("planCode")))
							return new Result("T",0);
						else	return new Result ("O",0);
				}

		}
		catch (Exception e)
		{
			return new Result(e.getMessage(),-1);
		}

		// Reached only when the policy is not in ordmast: status 1 with an empty message.
		return new Result(M.stou(""), 1);
	}

}
