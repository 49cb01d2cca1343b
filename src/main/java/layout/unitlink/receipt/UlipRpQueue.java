/*
 * Holds one print-queue entry in a UlipRpQueueRecord created with the object. Getters and the
 * generic set read and write it by field name, and UlipRpQueueRecord.getRecord hands out a copy of
 * it.
 */
package layout.unitlink.receipt;

import java.io.Serializable;

import manit.Record;

/** an entry of the unit-link receipt print queue */
public class UlipRpQueue implements Serializable
{
	/**
	 * Package-visible so that UlipRpQueueRecord.getRecord can copy it.
	 */
	Record record = new UlipRpQueueRecord();

	/** any field of the queue record */
	public void set(String field, String value) { record.set(field, value); }
	public String getPolicyNo() { return record.get("policyNo"); }
	public String getPayPeriod() { return record.get("payPeriod"); }
	public String getRpNo() { return record.get("rpNo"); }
	public String getPremium() { return record.get("premium"); }
	public String getDueDate() { return record.get("dueDate"); }
	public String getUserName() { return record.get("userName"); }
	public void setUserName(String v) { record.set("userName", v); }
	public void setReasonToCancel(String v) { record.set("reasonToCancel", v); }
}
