/*
 * Declares the contract for finding a policy's next pay periods and one pay period record from its
 * paid-to date. Overloads take a warning flag, or full policy details with discounts and an
 * optional policy type, and there is a rider lookup.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.Record;

public interface RpReserved {
	public Vector nextPayPeriod(String policyNo,String paidToDate,String mode) throws Exception ;
	public Vector nextPayPeriod(String policyNo,String paidToDate,String mode,boolean isWarning) throws Exception ;
	public Vector nextPayPeriod(String policyNo,String planCode,String duration,String issueDate,String paidToDate,String premium,String name,Vector rpdiscount) throws Exception ;
	public Vector nextPayPeriod(String policyNo,String planCode,String duration,String issueDate,String paidToDate,String premium,String name,Vector rpdiscount, String policyType) throws Exception ;
	public Record getPayPeriod(String policyNo,String paidToDate) throws Exception;
	public String getRider() throws Exception ;
}
