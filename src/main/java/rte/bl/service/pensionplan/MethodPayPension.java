package rte.bl.service.pensionplan;

import manit.M;
import manit.Masic;
import manit.Mrecord;

/**
 * How a pension is paid out at a due date: the mode the policyholder chose
 * (annuitypayment@newservice, in force from the right date of useannuitypayment@newservice;
 * "12" monthly when none) and the plan's monthly and yearly rates then (annuityrate@newservice).
 */
public class MethodPayPension
{
	String policyNo, planCode, dueDate;

	public MethodPayPension(String policyNo, String planCode, String dueDate)
	{
		this.policyNo = policyNo;
		this.planCode = planCode;
		this.dueDate = dueDate;
	}

	/** String[]{mode, monthly rate, yearly rate} */
	public String[] getMethodPension()
	{
		String mode = "12";
		Mrecord pay = Masic.opens("annuitypayment@newservice"), use = Masic.opens("useannuitypayment@newservice");
		for (boolean ok = pay.equalLess(policyNo + "99999999"); ok && pay.get("policyNo").equals(policyNo); ok = pay.previous())
			if (use.equal(policyNo + pay.get("inputDate")) && use.get("rigthDate").compareTo(dueDate) <= 0)
			{
				mode = pay.get("modeOfPayment");
				break;
			}
		Mrecord rate = Masic.opens("annuityrate@newservice");
		for (boolean ok = rate.equal(planCode); ok && rate.get("plan").equals(planCode.trim()); ok = rate.next())
			if (M.cmps(dueDate, rate.get("startDate")) >= 0 && M.cmps(dueDate, rate.get("endDate")) <= 0)
				return new String[] { mode, rate.get("monthlyRate"), rate.get("yearlyRate") };
		return new String[] { mode, "1", "1" };
	}
}
