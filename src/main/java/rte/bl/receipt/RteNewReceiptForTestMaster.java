/*
 * Builds and records the next receipt for one policy and pay period, then returns it for printing.
 * execute checks that it got six parameters, keeps the user and branch in fields, and passes the
 * other four to getMasterReceiptForPrint. That method gets a new receipt from a generator chosen
 * by policy type and has a remote branch task store it. It then enriches the stored receipt, marks
 * its control record paid and moves the policy master on to it. main repeats this for each pay
 * period in a range.
 */
package rte.bl.receipt;

import insure.Insure;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;

public class RteNewReceiptForTestMaster implements Task {
	String userID;
	String branch;
	Mrecord master;
	Mrecord nameMaster;
	Mrecord personMaster;
	
	/**
	 * Constructor for RteNewReceiptForTestMaster.
	 */
	public RteNewReceiptForTestMaster() {
		super();
	}

	/**
	 * @see manit.rte.Task#execute(Object)
	 */
	public Result execute(Object obj) {
		// The parameter must be an Object[] of exactly six elements, in the order listed in the
		// message: policy type, policy number, pay period, premium, user ID and branch.
		if (!(obj instanceof Object[]))
			return new Result(
				"Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}",-1);
		Object[] param = (Object[]) obj;
		if (param.length == 6) {
			userID = (String) param[4];
			branch = (String) param[5];
			return this.getMasterReceiptForPrint((String)param[0],(String)param[1],(String)param[2],(String)param[3]);
		}
		else
			return new Result(
				"Invalid Parameter : String array { typeOfPol policy payperiod,premium,userID,branch}",-1);

	}

	public Result getMasterReceiptForPrint(String typeOfPolicy,String policyNo,String payPeriod,String premium) {
		try {
			Vector receipts = new Vector();
			RpReserved rpserved = null;
			// The first character of the type picks the generator and the policy master file: 'O',
			// 'W' or 'I'.
			if (typeOfPolicy.charAt(0) == 'O') {
				rpserved = new ORpReservedSpecial();
				master = CFile.opens("ordmast@mstpolicy");
			} else if (typeOfPolicy.charAt(0) == 'W') {
				rpserved = new WRpReservedSpecial();
				master = CFile.opens("whlmast@mstpolicy");
			}
			else if (typeOfPolicy.charAt(0) == 'I'){
				rpserved = new IRpReserved();
				master = CFile.opens("indmast@mstpolicy");
			}
			
		
			// The control file name comes from the lowercased first character, so 'O' gives
			// "orctrl@receipt".
			Mrecord ctrl = CFile.opens(typeOfPolicy.substring(0, 1).toLowerCase() + "rctrl@receipt");
			nameMaster = CFile.opens("name@mstperson");
			personMaster = CFile.opens("person@mstperson");
			Mrecord rider = CFile.opens("rprider@receipt");
			
			System.out.println("before nextPayPeriod from rpserved................................");
			Vector newReceipt = rpserved.nextPayPeriod(policyNo, payPeriod, "1",true);
			
			System.out.println("after  nextPayPeriod from rpserved................................");
			// Only the first receipt the generator returns is used.
			Record receipt = (Record) newReceipt.elementAt(0);
			master.equal(policyNo);
			
			if (typeOfPolicy.charAt(0) == 'O'){
				// For an 'O' policy whose master mode is '9', the caller's premium replaces the
				// generated one.
				if (master.get("mode").charAt(0) == '9'){
					receipt.set("premium",premium);
					receipt.set("mode","9");
				}
			}		
		
			
			// The same vector is reused to send the raw bytes of the single receipt to the remote
			// task.
			newReceipt.removeAllElements();
			newReceipt.addElement(receipt.getBytes());
			// update data to server
			System.out.println("before RteUpdatePrintRpByRequest...........................................");
			Result res = PublicRte.getResult(
				"blbranch",
				"rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
				new Object[] {
					typeOfPolicy,
					newReceipt,
					branch,
					userID });
			System.out.println("result from RteUpdatePrintRpByRequest........"+res.status());
			// On a nonzero status the value is the error text; the catch below returns it with
			// status 1.
			if (res.status() != 0)
				throw new Exception((String) res.value());
				
			Vector result1 = (Vector) res.value();
				
			// If the remote task returns no receipt, the result is an empty vector with status 0.
			if (result1.size() > 0) {
			
				// print receipt 
				receipt.putBytes((byte []) result1.elementAt(0));
				if (receipt.get("typeOfPolicy").charAt(0) == 'O'){
					Vector fullrider = new Vector();
					// Starts at the first rider key at or above the receipt's rpNo and collects
					// rider texts while the rpNo still matches.
					for (boolean rloop = rider.equalGreat(receipt.get("rpNo"));
						(rloop && (receipt.get("rpNo").compareTo(rider.get("rpNo")) == 0));
						rloop = rider.next()) {
						fullrider.addElement(rider.get("riderText"));	
					}
						
					String tax = Receipt.canReduceTax(fullrider);
					// extraPrem is the premium minus the tax amount that Receipt.canReduceTax
					// derives from the riders.
					receipt.set("extraPrem", M.subnum(receipt.get("premium"), tax));
							
					// agent				
					receipt.set("agent", "");
					// The agent field becomes "M" + insured age + "I" when the master is found. It
					// becomes sex + age + policyStatus1 only if both the name and the person
					// lookups also succeed.
					if (master.equal(receipt.get("policyNo"))) {
					receipt.set("agent", "M"+master.get("insuredAge")+"I");  
						if(nameMaster.equal(master.get("nameID")))
							if(personMaster.equal(nameMaster.get("personID")))
								receipt.set("agent", personMaster.get("sex") + master.get("insuredAge") + master.get("policyStatus1"));
				    }
				}
			
				// update receipt 
				if (ctrl.equal(receipt.get("rpNo"))){
					ctrl.set("payDate",receipt.get("dueDate"));
					if (master.get("mode").charAt(0) == '9'){
						ctrl.set("premium",premium);
						ctrl.set("mode","9");
						// In mode '9' the pay date becomes the control record's effective date
						// instead of the receipt's due date.
						ctrl.set("payDate",ctrl.get("effectiveDate"));
					}
			
					ctrl.set("currentStatus", "P");
					if (!ctrl.update())
						throw new Exception("Can not update " + ctrl.name() + " error = " + ctrl.lastError());

					// The master now points at this receipt number and pay date.
					master.set("rpNo",ctrl.get("rpNo"));
					master.set("payDate",ctrl.get("payDate"));
					if (!master.update())
						throw new Exception("Can not update " + master.name() + " error = " + master.lastError());

				}
				receipts.addElement(receipt.copy().getBytes());
				
			}

			return new Result(receipts,0);
		} catch (Exception e) {
			return new Result(e.getMessage(),1);
		}
	}

	private String[] splitRider(String riderText) {
		if (riderText.trim().length() < 15) return new String[] { M.stou("\u00aa\u00c7") };
		int len = riderText.length();
		len = len - 15;
		String []res = new String[1+(len / 18)];
		res[0] = M.stou("\u00aa\u00c7");
		for (int i = 1; i < res.length; i++) {
			int pos = 15+((i-1) * 18);
			res[i] = riderText.substring(pos,pos+3);
		}
		return res;
	}

	public static void main(String[] args) {
		String policyNo = args[0];
		String startPayPeriod = args[1];
		String endPayPeriod = args[2];
		String mode = args[3];
		RteNewReceiptForTestMaster proc = new  RteNewReceiptForTestMaster();
		System.out.println("fpay -11 "+startPayPeriod+" ---- "+endPayPeriod);	
		// Pay periods are compared as strings and advanced with Insure.nextPayPeriod in the given
		// mode until they pass the end period.
		while (startPayPeriod.compareTo(endPayPeriod)<=0){
			System.out.println("fpay --12---"+startPayPeriod+" ---- "+endPayPeriod);		
			Result res = proc.execute(new String[] {"O",policyNo,startPayPeriod,"0","9009999","999"});
			if (res.status()==0)
			{
				Vector result = (Vector) res.value();	
				System.out.println(new String((byte[]) result.elementAt(0))); 
			} else 
			{
				System.out.println("error == "+(String) res.value());
			}
			startPayPeriod = Insure.nextPayPeriod(startPayPeriod,mode);
		}
				
	}

}
