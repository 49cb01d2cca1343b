/*
 * Builds receipt records for one policy's pay periods and returns them as byte arrays, or, when
 * given only two arguments, returns a premium summary per pay period. In the full path, execute
 * loads the policy's existing receipts through a remote search and stops with a message if any has
 * status 'K'. Otherwise setRPS picks a reserver and master file for the policy type, and input
 * rows are grouped by pay period and turned into premium figures and reserved records. Those
 * records go to a remote update task, and the records it returns are filled in further before
 * being returned; files opened into fields are closed in execute's finally block.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.cfile.Rtemp;
import utility.cfile.TempFile;
import utility.prename.Prename;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.service.Service;
import utility.support.DateInfo;

public class RtePrintReceiptByHead implements Task {
	String branch;
	String typeOfPolicy;
	String policyNo;
	String userID;
	String userName = "";
	/**
	 * Existing receipts of the policy as Record copies, loaded by searchRpServed; searchInVector
	 * removes a receipt from it when matching on a zero premium.
	 */
	Vector totrp;
	/**
	 * Holds the byte arrays sent to the remote update, then is cleared and refilled with the
	 * filled-in records that execute returns.
	 */
	Vector newrec;
	RpReserved rps;
	Vector retvec;
	Mrecord rpqueue;
	Mrecord rprider;
	TempFile retreceipt;
	String sysdate;
	String range;
	String[] tpol;
	/**
	 * Policy master file chosen by setRPS and read while filling in 'O' records.
	 */
	Mrecord master;
	Mrecord nameMaster;
	Mrecord personMaster;

public static void main(String args[]) {
	try {
		new RtePrintReceiptByHead().execute(new Object[] { "O",
				"21110719" });
	} catch (Exception t) {
		System.out.println(t.getMessage());
	}
}

/**
 * Takes either {policyType, policyNo} or {branch, typeOfPolicy, policyNo, userID, Vector of
 * String[] rows, range}. Returns status 0 with a Vector of byte arrays, status 1 with a message on
 * failure, or -1 when the argument is not an Object array.
 */
public Result execute(Object obj) {
	if (!(obj instanceof Object[]))
		return new Result(
				"parameter must be "
						+ "{branch,typeOfPolicy,String policyNo ,String userID, "
						+ "Vector of String []{payPeriod,mode,seqNo,riderText,effectiveDate,sum},range",
				-1);
	Object[] obja = (Object[]) obj;
	newrec = new Vector();
	retvec = new Vector();
	Result res;
	try {
		if (obja.length == 2) {
			System.out.println(
					"-----------------------------------------------------ddddddddddddddddddddddddddd");
			return getDataPremium((String)obja[0],(String)obja[1]);
		}
		branch = (String) obja[0];
		typeOfPolicy = (String) obja[1];
		policyNo = (String) obja[2];
		userID = (String) obja[3];
		Vector vrp = (Vector) obja[4];
		range = (String) obja[5];
		// An empty row vector means the rows are read from the svdedprem file, which also supplies
		// a seventh element.
		if (vrp.size() == 0) {
			vrp = getDataToPrint(typeOfPolicy, policyNo);
		}
		sysdate = DateInfo.sysDate();
		rprider = CFile.opens("rprider@receipt");
		totrp = searchRpServed(policyNo);
		System.out.println("totrp......................" + totrp.size());
		for (int j = 0; j < totrp.size(); j++) {
			Record rp = (Record) totrp.elementAt(j);
			// One receipt with status 'K' ends the whole request before anything is reserved; the
			// message carries its rpNo and pay period.
			if (rp.get("currentStatus").charAt(0) == 'K') {
				String sr = M.stou("\u00c1\u00d5\u00a1\u00d2\u00c3\u00bd\u00d2\u00a1\u00e0\u00aa\u00e7\u00a4/\u00ba\u00d1\u00b5\u00c3\u00e0\u00a4\u00c3\u00b4\u00d4\u00b5 \u00c5\u00e8\u00c7\u00a7\u00cb\u00b9\u00e9\u00d2 \u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8") + rp.get( "rpNo") + M.stou( "\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0  ");
				// For 'I' a pay period "123456" is shown as "56/1234"; for other types it is shown
				// as "12/3456".
				if (typeOfPolicy.charAt(0) == 'I')
					sr += rp.get("payPeriod").substring(4) + '/' + rp.get("payPeriod").substring(0, 4);
				else
					sr += rp.get("payPeriod").substring(0, 2) + '/' + rp.get("payPeriod").substring(2);
				return new Result(sr, 1);
			}
		}
		// Must run before the loop, since nextPayPeriod uses rps and the 'O' fill-in step uses
		// master.
		setRPS();
		Record record = null;
		// A single space means no cancel reason; it is set only by seven-element rows and is not
		// reset between groups.
		String rcr = " ";
		String swp = "";
		int k = 0;
		// k moves only inside the inner loop, so rows with equal pay periods must be adjacent.
		// With periods A, A, B the first pass collects two rider texts and stops with k at 2, and
		// the next pass reads row 2 again as its first row.
		while (k < vrp.size()) {
			tpol = (String[]) vrp.elementAt(k);
			String payPeriod = tpol[0];
			String mode = tpol[1];
			// Mode, effective date and sum for a group come from its first row.
			String effectiveDate = tpol[4];
			String sum = tpol[5];
			if (tpol.length == 7)
				rcr = tpol[6];
			String premium = "0";
			String basicPrem = "0";
			// collect the rider texts of all consecutive rows with the same pay period
			Vector vecrp = new Vector();
			while (payPeriod.compareTo(tpol[0]) == 0) {
				System.out.println("tpol [3] =======" + tpol[3]);
				vecrp.addElement(tpol[3]);
				swp=tpol[3];
				k++;
				if (k < vrp.size())
					tpol = (String[]) vrp.elementAt(k);
				else
					break;
			}
			// Both converters return {premium, basic premium}; for 'W' the rider list is emptied,
			// so nextPayPeriod receives no rider texts.
			if (typeOfPolicy.charAt(0) == 'I') {
				System.out.println("vrprider..........."+ vecrp.size());
				String[] spremium = Receipt.irpriderToPremium(vecrp);
				System.out.println("vrprider.....bingo......"+ vecrp.size());
				premium = spremium[0];
				basicPrem = spremium[1];
			} else {
				String[] spremium = Receipt.rpriderToPremium(vecrp);
				premium = spremium[0];
				basicPrem = spremium[1];
				if (typeOfPolicy.charAt(0) == 'W')
					vecrp.removeAllElements();
			}
			Vector tvecrp = rps.nextPayPeriod(policyNo, payPeriod, mode, effectiveDate, premium, basicPrem, sum, vecrp);
			System.out.println("tvecrp ----------->" + tvecrp.size());
			for (int j = 0; j < tvecrp.size(); j++) {
				record = (Record) tvecrp.elementAt(j);
				// A non-blank reason is stored as "H" plus the reason on every record reserved for
				// the group.
				if (rcr.charAt(0) != ' ')
					record.set("reasonToCancel", "H" + rcr);
				newrec.addElement(record.copy().getBytes());
			}
		}
		if (newrec.size() > 0) {
			System.out.println("before RteUpdatePrintRpByRequest...........................................");
			Object[] objArg = null;
			// A non-zero status is raised as an exception, which the catch below turns into status
			// 1 with the task's message.
			res = PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",new Object[] {
					typeOfPolicy, newrec, branch, userID });
			System.out.println("result from RteUpdatePrintRpByRequest........"+ res.status());
			if (res.status() != 0) {
				throw new Exception((String) res.value());
			}
			System.out.println("bingo......................1");
			Vector vecrp = (Vector) res.value();
			newrec.removeAllElements();
			nameMaster =  CFile.opens("name@mstperson");
			personMaster =  CFile.opens("person@mstperson");
			if( record == null)
				record =  CFile.opens( "orpserved" + DateInfo.sysDate().substring(0, 6) + "@cbranch").copy();
			for (int j = 0; j < vecrp.size(); j++) {
				// The record is reused as a buffer for each returned byte array, so each result is
				// copied before it is stored.
				record.putBytes((byte[]) vecrp.elementAt(j));
				Vector vrprider = new Vector();
				// Only 'O' records are filled in. Rider texts for the rpNo are read from rprider
				// from the first key at or above it while rpNo matches; extraPrem becomes premium
				// minus the canReduceTax amount. agent stays blank unless the policy is in master,
				// then becomes "M" plus age plus status, with "M" replaced by the person's sex
				// when the name and person lookups both succeed.
				if(record.get( "typeOfPolicy").charAt(0) == 'O'){
					boolean found = rprider.equalGreat( record.get( "rpNo"));
					while( found && record.get( "rpNo").compareTo( rprider.get( "rpNo")) == 0){
						vrprider.addElement(rprider.get("riderText"));
						found = rprider.next();
					}
					String reduc = Receipt.canReduceTax( vrprider);
					record.set( "extraPrem", M.subnum( record.get( "premium"), reduc));
					record.set( "agent", "");
					if( master.equal( record.get( "policyNo"))){
						record.set( "agent", "M" + master.get( "insuredAge") + master.get( "policyStatus1"));
						if( nameMaster.equal( master.get( "nameID")) && personMaster.equal( nameMaster.get( "personID")))
							record.set( "agent", personMaster.get( "sex") + master.get( "insuredAge") + master.get( "policyStatus1"));
					}
				}
				newrec.addElement(record.copy().getBytes());
			}
			System.out.println("bingo......................2........"+ newrec.size());
		}
	} catch (Exception e) {
		return new Result(e.getMessage(), 1);
	} finally {
		// Files left null, for example after a 'K' return that comes before setRPS, are skipped.
		for (Mrecord m : new Mrecord[] { rprider, master, nameMaster, personMaster })
			if (m != null)
				m.close();
	}
	System.out.println("bingo......................3........"	+ newrec.size());
	return new Result(newrec, 0);
}

/**
 * An unknown type letter leaves both rps and master unset.
 */
private void setRPS()  throws Exception{
		switch( typeOfPolicy.charAt(0)){
			case 'I':
				rps = new IRpReserved();
				master = CFile.opens( "indmast@mstpolicy");
				break;
			case 'O':
				rps = new ORpReservedSpecial();
				master = CFile.opens( "ordmast@mstpolicy");
				break;
			case 'W':
				rps = new WRpReservedSpecial();
				master = CFile.opens( "whlmast@mstpolicy");
				break;
		}
	}
	
/**
 * @param payPeriod
 * @param premiumValue
 * @param mode
 * @param effectiveDate
 * @param orpRiders
 * @return the matching receipt record, or null
 */
private Record searchInVector(String payPeriod, String premiumValue, String mode, String effectiveDate, Vector orpRiders) {
	Object obj = null;
	for (int j = 0; j < totrp.size(); j++) {
		Record rp = (Record) totrp.elementAt(j);
		if (rp.get("payPeriod").compareTo(payPeriod) == 0) {
			if (M.cmps(premiumValue, "0") == 0) {
				totrp.removeElementAt(j);
				return rp;
			}
			if (M.cmps(premiumValue, rp.get("premium")) == 0) {
				if (mode.charAt(0) == rp.get("mode").charAt(0)) {
					if (effectiveDate.compareTo(rp.get("effectiveDate")) == 0) {
						int i = 0;
						boolean found = rprider.equalGreat(rp.get("rpNo"));
						while (found && rp.get("rpNo").compareTo(rprider.get("rpNo")) == 0) {
							if (i > orpRiders.size() - 1)
								return null;
							if (rprider.get("riderText").compareTo((String) orpRiders.elementAt(i)) != 0) {
								rp = null;
								break;
							}
							i++;
							found = rprider.next();
						}
						return rp;
					}
				}
			}
		}
	}
	return null;
}
private Vector searchRpServed( String policyNo) throws Exception {
	// The remote result holds a String array and an int array that define the Rtemp layout,
	// followed by one byte array per receipt.
	Result res = PublicRte.getResult("searchreceipt", "rte.search.receipt.SearchByPolicy",
			new String[] {typeOfPolicy,policyNo,"NWK","true"});
	if (res.status() != 0)
		throw new Exception( ( String) res.value());
	Vector retvec = new Vector();
	Vector orpserved =  ( Vector) res.value();
	if( orpserved.size() > 0){
		Rtemp orpservedTemp = new Rtemp( ( String[]) orpserved.elementAt(0), ( int[]) orpserved.elementAt(1));
		for( int j = 2; j < orpserved.size(); j++){
			orpservedTemp.putBytes( ( byte[]) orpserved.elementAt(j));
			// The Rtemp is reused for every row, so each receipt is stored as a copy.
			retvec.addElement( orpservedTemp.copy());
		} // end for orpserved
	}
	return retvec;
}
/**
 * Reads every row whose policy type and number equal the arguments, from the first key at or above
 * them on index 1, as seven strings in the order execute expects: payPeriod, mode, seqNo,
 * riderText, effectiveDate, sum, originalStatus.
 */
private Vector getDataToPrint(String policyType, String policyNo) throws Exception{
	Mrecord rec = CFile.opens("svdedprem@srvservice");
	rec.start(1);
	Vector retVec = new Vector();
	String[] temp;	
	boolean found = rec.equalGreat(policyType+policyNo);
	while(found &&  ((policyType+policyNo).compareTo(rec.get("policyType")+rec.get("policyNo")) == 0)){
		temp = new String[7];
		 temp[0] = rec.get("payPeriod");
		 temp[1] = rec.get("mode");
		 temp[2] = rec.get("seqNo");
		 temp[3] = rec.get("riderText");
		 temp[4] = rec.get("effectiveDate");
		 temp[5] = rec.get("sum");
		 temp[6] = rec.get("originalStatus");
		 	retVec.addElement(temp);	
		 found = rec.next();
	}
	System.out.println("-----------------------------------------------------ddddddddddddddddddddddddddd");
	rec.close();
	return retVec;
}
/**
 * Returns a Vector whose first element is {insured name, service type name}, followed by one
 * Object[9] per pay period: policyNo, payPeriod, mode, effectiveDate, premium, basic premium, sum,
 * rider texts and originalStatus, taken from the group's first row.
 */
private Result getDataPremium(String policyType, String policyNo) throws Exception{
	Mrecord rec = CFile.opens("svdedprem@srvservice");
	rec.start(1);
	Vector retVec = new Vector();
	Object[] temp;	
	String sType = "";
	String name = getName(policyType,policyNo);
	boolean found = rec.equalGreat(policyType+policyNo);
	while(found &&  ((policyType+policyNo).compareTo(rec.get("policyType")+rec.get("policyNo")) == 0)){
		// The service type name comes from the first row read.
		if(sType.trim().length()==0)
			sType = Service.serviceTypeName(rec.get("serviceType"));
		temp = new Object[9];
		 temp[0] = policyNo;
		 temp[1] = rec.get("payPeriod");
		 temp[2] = rec.get("mode");
		 temp[3] = rec.get("effectiveDate");
		 temp[6] = rec.get("sum");
		 temp[8] = rec.get("originalStatus");
		 String compKey = policyType+policyNo+rec.get("payPeriod");
		 Vector riderPrem = new Vector();
		 // Only this inner loop advances rec, so each outer pass starts at the first row of the
		 // next pay period.
		 while(found && compKey.compareTo(rec.get("policyType")+rec.get("policyNo")+rec.get("payPeriod")) == 0){
			 riderPrem.addElement(rec.get("riderText"));
			 found = rec.next();
		 }
		 String[] premium = null;
		 if (policyType.charAt(0) == 'I')
			premium = Receipt.irpriderToPremium(riderPrem);
		 else
			 premium = Receipt.rpriderToPremium(riderPrem);
		 temp[4] =premium[0] ;
		 temp[5] =premium[1] ;
		 temp[7] =riderPrem;
		retVec.addElement(temp);	
	}
	retVec.insertElementAt( new String[] {name,sType}, 0);
	rec.close();
	return new Result(retVec,0);
}
/**
 * Returns the abbreviated prename, first name and last name of the policy's insured, or an empty
 * string when the name ID is not in the name file. A policy missing from its master file raises an
 * exception naming its type and number; both files are closed in the finally block.
 */
private String getName( String policyType, String policyNo) throws Exception{
	Mrecord master = null;
	if (policyType.charAt(0) == 'I') 
		master = CFile.opens("indmast@mstpolicy");
	else if (policyType.charAt(0) == 'O')
		master = CFile.opens("ordmast@mstpolicy");
	else if (policyType.charAt(0) == 'W') 
		master = CFile.opens("whlmast@mstpolicy");
	Mrecord rec = null;
	try {
	if (!master.equal(policyNo))
		throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8("+policyType+" "+policyNo+")"));
	rec = Masic.opens( "name@mstperson");
	if( rec == null || rec.lastError() != 0)
		throw new Exception( "Can not open name@mstperson");
	if( rec.equal( master.get( "nameID")))
		return Prename.getAbb( rec.get( "preName")) + rec.get( "firstName" ) + " " + rec.get( "lastName");
	return "";
	} finally {
		master.close();
		if (rec != null)
			rec.close();
	}
}
}
