/*
 * Checks a premium reported by a payment gateway against the premium the policy expects for its
 * next pay period and, when they match, creates a receipt and queues it for printing. execute
 * unpacks the parameter array, sets the branch and pay-bank flag fields on a five-element call,
 * then calls getMasterReceiptForPrint. That method looks the policy up in the universal-life
 * master. If the policy is found, it reserves a receipt through a remote task and builds a
 * print-queue record; if not, genTLVerifyForUnitLinkReceipt generates the receipt remotely from
 * computed rider premiums. Both paths then write the receipt number onto the matching tlverify
 * record, or for pay-bank requests read the bank code from the yearly pay-bank files, and insert
 * the print-queue entry.
 */
package rte.bl.receipt.verify;

import insure.Insure;
import insure.PlanType;

import java.util.ArrayList;
import java.util.Vector;

import layout.unitlink.master.Customer;
import layout.unitlink.master.ExtraPremium;
import layout.unitlink.master.Rider;
import layout.unitlink.master.SubUnitlink;
import layout.unitlink.master.UnitLink;
import layout.unitlink.master.UnitLinkMaster;
import layout.unitlink.receipt.UlipRpQueue;
import layout.unitlink.receipt.UlipRpQueueRecord;
import layout.unitlink.receipt.Uliprprider;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.unitlink.data.UnitLinkMasterTransaction;
import rte.bl.universal.receipt.ULRpReserved;

import utility.cfile.CFile;
import utility.com.tli.CRM;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;
import utility.unitlink.service.UnitLinkServicePremium;

/**
 * Per-call choices live in instance fields, and execute never resets branch or fromPayBank, so
 * values from one call carry into the next call on the same instance.
 */
public class RteNewReceiptTLVerifyUL implements Task {
	/**
	 * userID becomes the queue record's user name when no bank code replaces it, and "xxx" in
	 * branch means no print branch has been chosen yet.
	 */
	String userID = "X000099";	String branch= "xxx";
	/**
	 * These record handles are opened by getMasterReceiptForPrint. branchToPrintReceipt relies on
	 * addressMaster already being open.
	 */
	Mrecord master;	Mrecord nameMaster;	Mrecord addressMaster;
	/**
	 * payDate is overwritten with the system date by the unit-link path before its due-date window
	 * check.
	 */
	Mrecord personMaster;	String flagRD = "N"; String payDate = "00000000";
	String fromPayBank = "N";
	/**
	 * Passed to PublicRte.setRemote before the unit-link receipt is generated.
	 */
	boolean remote=false;
	
	
	/**
	 * A four-element call keeps the current branch field. A five-element call also supplies a
	 * branch. Anything else gets status -1.
	 */
	public Result execute(Object o) {
		if(!(o instanceof Object[])) 
			return new Result("Invalid Parameter : String array { typeOfPol, policy, payperiod,premium}",-1);
		Object[] parameter = (Object[])o;
		if(parameter.length == 4) return getMasterReceiptForPrint((String)parameter[0],(String)parameter[1],(String)parameter[2],(String)parameter[3]);
		if(parameter.length == 5) {
			// For example, "123F" gives branch "123" and fromPayBank "Y", while "1234" or "12F" is
			// kept unchanged as the branch.
			branch = (String)parameter[4];
			// a four-character branch ending in 'F' marks a pay-bank request
			if(branch.trim().length() == 4) {
				if(branch.charAt(3) == 'F') {
					fromPayBank = "Y";
					branch = branch.substring(0,3);
				}
			}
			System.out.println("GENFROMPAYBANK---"+(String)parameter[0]+"  "+(String)parameter[1]+"  "+(String)parameter[2]+"  " +(String)parameter[3]+"   "+branch);
			return getMasterReceiptForPrint((String)parameter[0],(String)parameter[1],(String)parameter[2],(String)parameter[3]);
		}
		return new Result("Invalid Parameter : String array { typeOfPol policy payperiod,premium}",-1);
	}
	
	/**
	 * Returns status 0 with a Vector of receipt numbers, status 1 with a message when the premiums
	 * differ, and -1 with the exception message on any failure.
	 */
	public Result getMasterReceiptForPrint(String type, String policyNo, String nextPeriod,	String premium) {
		try {
			Vector vec = new Vector();
			ULRpReserved rps = null;
			// Only a type starting with 'U' creates rps and opens the universal-life master; for
			// other types master keeps whatever it held before.
			if(type.charAt(0) == 'U') {
			   rps = new ULRpReserved();
			   master   = CFile.opens("universallife@universal");
			}
			addressMaster = CFile.opens("address@mstperson");
			nameMaster    = CFile.opens("name@mstperson");
			personMaster  = CFile.opens("person@mstperson");
			// A successful key lookup leaves master positioned on the policy, and every later
			// master.get reads that record.
			if(master.equal(policyNo)) {
			Mrecord rprider = CFile.opens("ulrprider@universal");
			System.out.println("before nextPayPeriod from rpserved................................");
			// The first element of the returned Vector is the reserved receipt record, which
			// carries the expected premium.
			Vector tvecrp = rps.nextPayPeriod(policyNo,nextPeriod,"1",true);
			System.out.println("after  nextPayPeriod from rpserved................................");
			Record rpserved = (Record)tvecrp.elementAt(0);
			if(M.cmps(premium,rpserved.get("premium")) == 0) {
				   // This runs before the "xxx" check, so an Islam plan gets branch 944 even when
				   // the caller passed a branch.
				   if(PlanType.isIslamPlan(master.get("planCode"))) branch = "944";
				   if(branch.compareTo("xxx") == 0) {
					   if(type.charAt(0) != 'I') branch = branchToPrintReceipt(master.get("contactAddressID"), master.get("mode"));
					   else                      branch = branchToPrintReceipt(master.get("contactAddressID"), "0");
				   }
				   // tvecrp is reused as the remote task's input, holding only the reserved
				   // record's bytes.
				   tvecrp.removeAllElements(); tvecrp.addElement(rpserved.getBytes());
				   System.out.println("before RteUpdatePrintRpByRequestUL...........................................");
				   Result res = PublicRte.getResult("bluniversal","rte.bl.universal.receipt.RteUpdatePrintRpByRequestUL",	new Object[]{type,tvecrp,branch,userID});
				   System.out.println("result from RteUpdatePrintRpByRequestUL........"+res.status());
				   if( res.status() == 0 ) tvecrp = (Vector)res.value();
				   else throw new Exception ((String)res.value());
				   // If the task returns an empty Vector, rpserved keeps its reserved bytes and
				   // vec stays empty, but the queue record is still built and inserted.
				   if(tvecrp.size() > 0) {
					   rpserved.putBytes((byte[])tvecrp.elementAt(0));
					   vec.addElement(rpserved.get("rpNo"));
				   }
				   String[] field = rpserved.copy().layout().fieldName();
				   String userName = "";
					// The queue file is chosen by branch: branch 942 opens
					// rpprintqueue942@receipt.
					Mrecord rpqueue = CFile.openbuild("rpprintqueue"+branch+"@receipt");
					rpqueue.set('0');
					rpqueue.set("sysDate", DateInfo.sysDate());
					// userName is always empty at this point, so userID is the value written.
					if(userName.trim().length() == 0) rpqueue.set("userName",userID);
					else 							  rpqueue.set("userName",userName);
					// The loop stops one short of the layout length, so the last field of rpserved
					// is not copied.
					for(int j=0; j<field.length-1; j++) {
					     rpqueue.set(field[j], rpserved.get(field[j]));
					}
					Vector rpvec = new Vector();
					// equalGreat positions on the first rider row with a key at or after rpNo, and
					// the loop gathers riderText until the row's rpNo changes.
					boolean con = rprider.equalGreat(rpqueue.get("rpNo"));
					while(con && rpqueue.get("rpNo").compareTo(rprider.get("rpNo")) == 0) {
						rpvec.addElement(rprider.get("riderText"));
						con = rprider.next();
					}
					if(rpqueue.get("typeOfPolicy").charAt(0) == 'U') {
						  String reduceTax = Receipt.canReduceTaxUL(rpvec);
						  System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"+reduceTax+"@@@@@@@@@@@@@@@@@@@@@@@@@@"+rpqueue.get("premium"));
						  // extraPrem is the premium minus the amount returned by canReduceTaxUL
						  // for the collected rider texts.
						  rpqueue.set("extraPrem", M.subnum(rpqueue.get("premium"),reduceTax));
						  rpqueue.set("agent", "");
						  if(master.equal(rpqueue.get("policyNo"))) {
							  // The agent field packs a one-letter prefix, insured age and
							  // status1. The prefix stays "M" unless both the name and person
							  // lookups succeed and supply the sex.
							  rpqueue.set("agent", "M"+master.get("insuredAge")+master.get("policyStatus1"));
							  if(nameMaster.equal(master.get("nameID")) && personMaster.equal(nameMaster.get("personID"))) {
								  rpqueue.set("agent", personMaster.get("sex")+master.get("insuredAge")+master.get("policyStatus1"));
							   }
						  }
					}
					if(fromPayBank.charAt(0) != 'Y') {
						Mrecord tlverify = CFile.opens("tlverify@receipt");
						// The "999999" suffix makes equalLess land on the last key at or below
						// policy plus period. The follow-up comparison rejects a record that
						// belongs to a different policy or period.
						if(!tlverify.equalLess(rpqueue.get("policyNo")+rpqueue.get("payPeriod")+"999999") ||
								(rpqueue.get("policyNo")+rpqueue.get("payPeriod")).compareTo(tlverify.get("policyNo")+tlverify.get("payPeriod")) != 0) {
							throw new Exception ("Can not found "+rpqueue.get("policyNo")+rpqueue.get("payPeriod")+" in tlverify@receipt");
						}
						tlverify.set("rpNo",rpqueue.get("rpNo"));
						tlverify.set("dueDate",rpqueue.get("dueDate"));
						if(!tlverify.update()) {
							throw new Exception ("Can not update tlverify iserror = "+tlverify.lastError());
						}
						rpqueue.set("userName","B000"+tlverify.get("bankCode"));
					}else {
						String sysDate = DateInfo.sysDate();
						// The pay-bank file is chosen by year from the first four characters of
						// the system date.
						Mrecord tlpaybank = CFile.opens("datlpaybank"+sysDate.substring(0,4)+"@receipt");
						tlpaybank.start(4);
						if(tlpaybank.equalLess(rpqueue.get("policyNo")+rpqueue.get("payPeriod")+"999999") && 
								(rpqueue.get("policyNo")+rpqueue.get("payPeriod")).compareTo(tlpaybank.get("policyNo")+tlpaybank.get("payPeriod")) == 0) {
							rpqueue.set("userName","B000"+tlpaybank.get("bankCode"));
							rpqueue.set("userName",rpqueue.get("userName")+"|"+tlpaybank.get("payDate"));
						}else {
							// When no record is found in the "da" file, the "cr" file is tried and
							// its bank code gets the "BC00" prefix; if neither matches, userName
							// stays as userID.
							tlpaybank = CFile.opens("crtlpaybank"+sysDate.substring(0,4)+"@receipt");
							tlpaybank.start(4);
							if(tlpaybank.equalLess(rpqueue.get("policyNo")+rpqueue.get("payPeriod")+"999999") && 
									(rpqueue.get("policyNo")+rpqueue.get("payPeriod")).compareTo(tlpaybank.get("policyNo")+tlpaybank.get("payPeriod")) == 0) {
								rpqueue.set("userName","BC00"+tlpaybank.get("bankCode"));
								rpqueue.set("userName",rpqueue.get("userName")+"|"+tlpaybank.get("payDate"));
							}
						}
					}
					if(!rpqueue.insert()) {
						throw new Exception("Can not insert "+rpqueue.name()+" iserror = "+rpqueue.lastError());
					}
					return new Result(vec,0);
			}else return new Result("Not Match [Premium from GateWay : "+premium+"] [Premium from Contoso : "+rpserved.get("premium")+"]",1);
		  }else {
			  // A policy missing from the universal-life master is treated as unit-link.
			  return genTLVerifyForUnitLinkReceipt(policyNo,nextPeriod,premium);
		  }
		}catch(Exception e) {
			e.printStackTrace();
			return new Result(e.getMessage(),-1);
		}
	}
 
   /**
    * Every entry shares rpNo policyNo+payPeriod. The list holds an RPP row first, then an RSP row
    * when allowed, then one row per rider from calPremium.
    */
   private ArrayList<Uliprprider> generateDataToPrint(
			UnitLinkServicePremium calPremium, UnitLink ul, SubUnitlink sul, String payPeriod) {
		ArrayList<Uliprprider> toprint = new ArrayList<Uliprprider>();
		Uliprprider rprider = Uliprprider.newInstance();
				    rprider.setRpNo(ul.getPolicyNo()+payPeriod);
				    rprider.setRiderType("RPP");
				    String [] rppPremium = calPremium.getRppPremium();
				    rprider.setPremium(rppPremium[0]);
				    rprider.setExtraPremium(rppPremium[1]);
				    toprint.add(rprider);
				// The RSP row is added only if sul exists, its status1 is found in "I", and its
				// premium is above zero.
				if( sul != null && "I".indexOf(sul.getPolicyStatus1()) >= 0){
					rprider = Uliprprider.newInstance();
				    rprider.setRpNo(ul.getPolicyNo()+payPeriod);
				    rprider.setRiderType("RSP");
				    String [] rspPremium = calPremium.getRspPremium();
				    if(M.cmps(rspPremium[0], "0") > 0){
				    	rprider.setPremium(rspPremium[0]);
				    	rprider.setExtraPremium(rspPremium[1]);
				    	toprint.add(rprider);	
				    }
				}
				ArrayList<Rider> new_rider 		   = calPremium.getRider();
				ArrayList<ExtraPremium> new_ex  = calPremium.getExtraPremiumRider();
				
				for(Rider n:new_rider){
					rprider = Uliprprider.newInstance();
					rprider.setRpNo(ul.getPolicyNo()+payPeriod);
					rprider.setRiderType(n.getRiderType());
					rprider.setPremium(n.getRiderPremium());
					rprider.setExtraPremium(getExtraPremium(n.getRiderType(),new_ex));
					toprint.add(rprider);
				}
				    
		return toprint;
	}
	
    /**
     * Returns the extra premium of the first entry whose extraType equals riderType, or "0" when
     * none matches or the list is empty.
     */
    private String getExtraPremium(String riderType,ArrayList<ExtraPremium> exList){    	    	
    	for(ExtraPremium ex:exList){
    		if(ex.getExtraType().compareTo(riderType) == 0) return ex.getExtraPremium();
    	}
    	return "0";
    }
    
	/**
	 * Throws on lookup, generation, tlverify or insert failures, and returns status 1 for a date
	 * outside the window or a premium mismatch.
	 */
	private Result genTLVerifyForUnitLinkReceipt(String policyNo,
			String nextPeriod, String premium) throws Exception {
		
		// Unit-link receipts always use branch 945, replacing any branch passed in.
		branch = "945";
		UnitLinkMasterTransaction master      = new UnitLinkMasterTransaction();
		UnitLinkMaster ubean				  = master.getByPolicy(policyNo);
		UnitLink ul 						  = ubean.getUnitLink();
		
		Customer cust 						  = CRM.getCustomer(ul.getNameID(), ul.getContactAddressID());
		String dueDate = Insure.dueDate(ul.getMode(), ul.getEffectiveDate(), nextPeriod);
		payDate = DateInfo.sysDate();
		
		// The date strings are compared directly, so payment is accepted from dueDate minus 30
		// days through dueDate plus 31 days inclusive.
		if(payDate.compareTo(M.nextdate(dueDate,31)) > 0) return new Result("payDate over 31 days ",1);
		if(payDate.compareTo(M.nextdate(dueDate,-30)) < 0) return new Result("payDate before 30 days",1);

		UnitLinkServicePremium calPremium     = new UnitLinkServicePremium(ubean,cust.getPerson(),null,new Vector<Object>() , nextPeriod ,ul.getMode(), true);
		SubUnitlink    sul                    = ubean.getSubUnitlink("RSP");
		
		PublicRte.setRemote(remote);
		String mastBuffer[] 				  = new String[]{policyNo,nextPeriod,ul.getMode(),ul.getEffectiveDate(),"N",userID,"" ,branch};		
		ArrayList<Uliprprider> rp_rider				  = generateDataToPrint(calPremium , ul , sul, nextPeriod);

		for(Uliprprider rec:rp_rider){	System.out.println(rec.getRpNo()+" "+rec.getRiderType()+"  "+rec.getPremium());}
		
		// The remote task builds the receipt from mastBuffer and the rider rows and returns a
		// UlipRpQueue on success.
		Result result  						  = PublicRte.getClientResult("blunitlink", "rte.bl.unitlink.receipt.RteGenerateReceipt", new Object[]{mastBuffer,rp_rider});
		if(result.status() != 0){
			// The failure value is either a message String, which is wrapped, or an exception,
			// which is rethrown as it is.
			if(result.value() instanceof String) throw new Exception((String)result.value());
			else throw (Exception)result.value();
		}
		UlipRpQueue queue 					  = (UlipRpQueue)result.value();
		// The premium is compared only after the receipt has been generated, using the queue's
		// total premium.
		if(M.cmps(premium, queue.getPremium()) != 0) return new Result("Not Match [Premium from GateWay : "+premium+"] [Premium from Contoso : "+queue.getPremium()+"]",1);

		if(fromPayBank.charAt(0) != 'Y') {
			Mrecord tlverify = CFile.opens("tlverify@receipt");
			if(!tlverify.equalLess(queue.getPolicyNo()+queue.getPayPeriod()+"999999") ||
					(queue.getPolicyNo()+queue.getPayPeriod()).compareTo(tlverify.get("policyNo")+tlverify.get("payPeriod")) != 0) {
				throw new Exception ("Can not found "+queue.getPolicyNo()+queue.getPayPeriod()+" in tlverify@receipt");
			}
			tlverify.set("rpNo",queue.getRpNo());
			tlverify.set("dueDate",queue.getDueDate());
			if(!tlverify.update()) {
				throw new Exception ("Can not update tlverify iserror = "+tlverify.lastError());
			}
			queue.setUserName("B000"+tlverify.get("bankCode"));
		}else {
			String sysDate = DateInfo.sysDate();
			Mrecord tlpaybank = CFile.opens("datlpaybank"+sysDate.substring(0,4)+"@receipt");
			tlpaybank.start(4);
			if(tlpaybank.equalLess(queue.getPolicyNo()+queue.getPayPeriod()+"999999") && 
					(queue.getPolicyNo()+queue.getPayPeriod()).compareTo(tlpaybank.get("policyNo")+tlpaybank.get("payPeriod")) == 0) {
				queue.setUserName("B000"+tlpaybank.get("bankCode"));
				queue.setUserName(queue.getUserName()+"|"+tlpaybank.get("payDate"));
			}else {
				tlpaybank = CFile.opens("crtlpaybank"+sysDate.substring(0,4)+"@receipt");
				tlpaybank.start(4);
				if(tlpaybank.equalLess(queue.getPolicyNo()+queue.getPayPeriod()+"999999") && 
						(queue.getPolicyNo()+queue.getPayPeriod()).compareTo(tlpaybank.get("policyNo")+tlpaybank.get("payPeriod")) == 0) {
					queue.setUserName("BC00"+tlpaybank.get("bankCode"));
					queue.setUserName(queue.getUserName()+"|"+tlpaybank.get("payDate"));
				}
			}
		}
		Mrecord rpqueue   = CFile.openbuild("rpprintqueue"+branch+"@unitlink");
		// The print-queue row is built from the queue bean's record bytes, with reasonToCancel set
		// to "00".
		queue.setReasonToCancel("00");
		Record   r = UlipRpQueueRecord.getRecord(queue);
		rpqueue.putBytes(r.getBytes());
		System.out.println("UNITLINK_TLVERIFY rpqueue name =="+rpqueue.name());
		if(!rpqueue.insert()) throw new Exception("Can not insert  "+rpqueue.name()+"  lastError = "+rpqueue.lastError());
		Vector v = new Vector();
		     v.add(queue.getRpNo());
		return new Result(v,0);
	}
     
	/**
	 * Starts at 940. A found address with mode '0' gives 942. Outside the zone, 942 becomes 943
	 * and anything else becomes 941. An address that is not found stays 940.
	 */
	String branchToPrintReceipt(String addressID, String mode) {
		String branchPrint = "940";
		if(addressMaster.equal(addressID)) {
			if(mode.charAt(0) == '0') branchPrint = "942";
			if(!itisBangkokZone(addressMaster.get("zipCode"))) {
			   if(branchPrint.compareTo("942") == 0) {
				   branchPrint = "943";
			   }else branchPrint = "941";
			 }
		}
		return branchPrint;
	}
	/**
	 * Only the first two characters are checked: "10200" gives 10, which is true, while "50000"
	 * gives false. A blank or non-numeric prefix gives false.
	 */
	private boolean itisBangkokZone(String zipcode) {
		if(zipcode.trim().length() == 0) return false;
		if(!M.numeric(zipcode.substring(0,2))) return false;
		if(M.ctoi(zipcode.substring(0,2)) <= 12) return true;
		return false;
	}
	/**
	 * A 15-character head is followed by 18-character blocks, and the first three characters of
	 * each block are taken. For length 51, (51-15)/18 is 2, giving three entries with rid[1] from
	 * 15..17 and rid[2] from 33..35.
	 */
	private String[] splitRider(String strRid) {
		if(strRid.trim().length() < 15 )  return new String[]{M.stou("\u0e0a\u0e27")};
		int len = strRid.length();
		len-=15;
		String[] rid = new String[1+len/18];
		rid[0] = M.stou("\u0e0a\u0e27");
		for(int i=1; i<rid.length; i++) {
			len = 15+((i-1)*18);
			rid[i] = strRid.substring(len,(len+3));
		}
	   return rid;
	}
	/**
	 * Splits the same layout into the 15-character head and each whole 18-character block. For
	 * length 51 this gives 0..14, 15..32 and 33..50.
	 */
	private String[] splitRiderPremium(String strRid) {
		int len = strRid.length();
		len-=15;
		String[] rid = new String[1+len/18];
		rid[0] = strRid.substring(0,15);
		for(int i=1; i<rid.length; i++) {
			len = 15+((i-1)*18);
			rid[i] = strRid.substring(len,(len+18));
		}
	   return rid;
	}
	/**
	 * Runs the task by name with a four-element String array, which execute accepts as an
	 * Object[], and prints each returned receipt number.
	 */
	public static void main(String args[]) throws Exception {
		String policyNo = "26684647";
		String payPeriod = "0201";
		String premium = "18446";
		
		Result res = PublicRte.getResult("blreceipt","rte.bl.receipt.verify.RteNewReceiptTLVerifyUL",new String[]{"U",policyNo,payPeriod,premium});
		if(res.status() != 0) throw new Exception((String)res.value());
		Vector v = (Vector)res.value();
		for(int i=0; i<v.size(); i++) System.out.println("rpno == "+(String)v.elementAt(i));		
	}
}
