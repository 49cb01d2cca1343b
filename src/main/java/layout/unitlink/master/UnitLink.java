/*
 * Wraps one record of unitlink@unitlink and reads its fields by name. The setters cover only the
 * pay period and the two current status fields. Every accessor works directly on the wrapped
 * record, so writes through the setters reach whoever else holds that record.
 */
package layout.unitlink.master;

import manit.Record;

/** a unit-link policy, a record of unitlink@unitlink */
public class UnitLink
{
	/**
	 * Held by reference, not copied here. UnitLinkMasterTransaction passes in a copy of the file's
	 * current record.
	 */
	Record r;

	public UnitLink(Record r)
	{
		this.r = r;
	}

	public String getPolicyNo() { return r.get("policyNo"); }
	public String getPayPeriod() { return r.get("payPeriod"); }
	public String getMode() { return r.get("mode"); }
	public String getEffectiveDate() { return r.get("effectiveDate"); }
	public String getDueDate() { return r.get("dueDate"); }
	public String getPolicyStatus1() { return r.get("policyStatus1"); }
	public String getPolicyStatus2() { return r.get("policyStatus2"); }
	public String getOldPolicyStatus1() { return r.get("oldPolicyStatus1"); }
	public String getOldPolicyStatus2() { return r.get("oldPolicyStatus2"); }
	public String getNameID() { return r.get("nameID"); }
	public String getContactAddressID() { return r.get("contactAddressID"); }
	public String getPlanCode() { return r.get("planCode"); }
	public String getInsuredAge() { return r.get("insuredAge"); }
	public String getSalesID() { return r.get("salesID"); }
	public String getBranch() { return r.get("branch"); }
	public String getRppSum() { return r.get("rppSum"); }
	public String getRppPremium() { return r.get("rppPremium"); }
	/**
	 * Written as YYPP, the two-digit policy year and instalment that Insure.nextPayPeriod steps
	 * through.
	 */
	public void setPayPeriod(String v) { r.set("payPeriod", v); }
	public void setPolicyStatus1(String v) { r.set("policyStatus1", v); }
	public void setPolicyStatus2(String v) { r.set("policyStatus2", v); }
}
