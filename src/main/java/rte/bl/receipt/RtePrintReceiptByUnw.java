/*
 * Issues receipts for a policy's pending premium rows kept in premforunw@receipt, or, when execute
 * gets only two parameters, lists those rows grouped by pay period through getDataPremium. In the
 * issuing path, execute groups consecutive rows that share a pay period and prices each group's
 * rider texts with Receipt. It asks the RpReserved picked by setRPS for receipt records and sends
 * their bytes to the RteUpdatePrintRpByRequest task. The records that task returns are decoded,
 * enriched for 'O' policies, written back to premforunw through updateRpNoToUnderwrt and returned
 * as byte arrays. Fields set early in execute (typeOfPolicy, rprider, totrp, rps, master, flagRp)
 * are shared with the helpers, so their opening order in execute matters.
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
import utility.support.DateInfo;
import utility.support.StatusInfo;

public class RtePrintReceiptByUnw implements Task{
	String branch,typeOfPolicy,policyNo ,userID,userName = "";
	Vector totrp,newrec;
	RpReserved rps;
	Vector retvec;
	Mrecord rpqueue,rprider;
	TempFile retreceipt;
	String sysdate,range;
	String [] tpol;
	Mrecord master,nameMaster,personMaster;
	/**
	 * Holds the seventh column of the most recently grouped row; only 'A' or 'X' changes how
	 * results are sent to the update task and marked, and the default "N" matches neither.
	 */
	String flagRp = "N";
	public static void main(String[] args){
		try{
			// Two parameters, so this run takes the listing branch rather than issuing receipts.
			new RtePrintReceiptByUnw().execute(new Object[]{"O","21110719"});
		} catch (Exception e){
		    System.out.println(e.getMessage());
		}
	}

	public Result execute(Object para) {
	  if(! (para instanceof Object[] )) {
		// A non-array parameter is rejected with status -1, unlike the status 1 used for later
		// failures.
		return new Result("parameter must be {branch,typeOfPolicy,String policyNo ,String userID, Vector of String []{payPeriod,mode,seqNo,riderText,effectiveDate,sum},range",-1);
	  }
	 Object [] values = (Object[]) para;
	  newrec = new Vector();
	  retvec = new Vector();
	  try{
		  // {typeOfPolicy, policyNo}: only list the pending premiums
		  if(values.length==2){
			System.out.println("-----------------------------------------------------ddddddddddddddddddddddddddd");
			return getDataPremium((String)values[0],(String)values[1]);
		  }
		  // Six-element form: branch, type, policy number, user ID, a Vector of String[] rows and
		  // range.
		  branch = (String) values[0];
		  typeOfPolicy = (String) values[1];
		  policyNo = (String) values[2];
		  userID = (String) values[3];
		  Vector vpremiumMaster = (Vector) values[4];
		  range = (String) values[5];
		  // With no rows supplied, they are read from premforunw, which also fills the seventh
		  // status column.
		  if (vpremiumMaster.size() == 0)
			  vpremiumMaster = getDataToPrint(typeOfPolicy, policyNo);
		  sysdate = DateInfo.sysDate() ;
		  rprider = CFile.opens("rprider@receipt");
		  totrp = searchRpServed(policyNo);
		  System.out.println("totrp......................"+totrp.size());
		  // Any existing receipt with currentStatus 'K' aborts the whole run with a message
		  // holding its rpNo and pay period.
		  for(int i=0;i < totrp.size();i++){
				Record rec = (Record)totrp.elementAt(i);
				if (rec.get("currentStatus").charAt(0) == 'K'){
					  String msg = M.stou("\u00c1\u00d5\u00a1\u00d2\u00c3\u00bd\u00d2\u00a1\u00e0\u00aa\u00e7\u00a4/\u00ba\u00d1\u00b5\u00c3\u00e0\u00a4\u00c3\u00b4\u00d4\u00b5 \u00c5\u00e8\u00c7\u00a7\u00cb\u00b9\u00e9\u00d2 \u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8") +
							             rec.get("rpNo") + M.stou("\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0  ");
				      // 'I' pay periods put the year first, so "202403" prints as "03/2024"; other
				      // types print the first two characters, then a slash, then the rest.
				      if (typeOfPolicy.charAt(0) == 'I'){
				    	  		msg += rec.get("payPeriod").substring(4) + "/" +
				    	  		  		rec.get("payPeriod").substring(0,4);
				      }
				      else{
				    	  msg += rec.get("payPeriod").substring(0,2) + "/" +
				  		  		rec.get("payPeriod").substring(2);
				      }
				      return new Result(msg,1);
				}

		  }
		  // Must run before the loop, because rps and master stay unset until then.
		  setRPS();
		  Record rp = null;
		  String riderText = "";
		  String effectiveDate,payPeriod,mode;
		  int I = 0;
		  // The outer loop takes the first row of a group; the inner loop consumes every following
		  // row with the same pay period, so rows must arrive grouped by period, or one period
		  // yields several groups.
		  while(I< vpremiumMaster.size()){
			  	tpol = ( String [] ) vpremiumMaster.elementAt(I);
			  	// Mode, effective date, sum and status come only from the group's first row.
			  	payPeriod = tpol[0]; mode = tpol[1];
			  	effectiveDate = tpol[4];
				String sum = tpol[5];
				String statusRp = " ";
				if (tpol.length == 7){
					statusRp = tpol [6];
					flagRp = tpol[6];
				}
				System.out.println("statusRp........................"+statusRp);
			  	String tpremium = "0";
			  	String textra = "0";
			  	Vector vriderText = new Vector();
			  	while(payPeriod.compareTo(tpol[0]) == 0){
			  			System.out.println("tpol [3] ======="+tpol[3]);
			  			vriderText.addElement(tpol[3]);
			  			// Ends up holding the last rider text seen across all groups, which is
			  			// sent along when flagRp is 'A' or 'X'.
			  			riderText = tpol[3];
					I ++;
			  		if(I >= vpremiumMaster.size()) break;
			  		// After the break, tpol already holds the next group's first row, which the
			  		// outer loop re-reads.
			  		tpol = ( String [] ) vpremiumMaster.elementAt(I);
			  	}
			  	if(typeOfPolicy.charAt(0) == 'I'){
			  		System.out.println("vrprider..........." + vriderText.size());
			  		String premiums[] = Receipt.irpriderToPremium(vriderText);

			  		System.out.println("vrprider.....bingo......" + vriderText.size());
		  			tpremium = premiums[0];
		  			textra = premiums[1];
			  	}
			  	else {
		  			String premiums[] = Receipt.rpriderToPremium(vriderText);
		  			tpremium = premiums[0];
		  			textra = premiums[1];
		  			// 'W' riders are priced first and then cleared, so nextPayPeriod gets an empty
		  			// rider list for them.
		  			if (typeOfPolicy.charAt(0) == 'W')
		  				vriderText.removeAllElements();
			  	}
			  	Vector tvecrp ;
			  		// Only 'A' or 'X' statuses use the overload that carries the status, and only
			  		// those records get reasonToCancel set.
			  		if("AX".indexOf(statusRp) >= 0)
			  			tvecrp = rps.nextPayPeriod(policyNo,payPeriod,mode,effectiveDate,tpremium,textra,sum,vriderText,statusRp );
			  		else
			  			tvecrp = rps.nextPayPeriod(policyNo,payPeriod,mode,effectiveDate,tpremium,textra,sum,vriderText);
			  		System.out.println("tvecrp ----------->"+tvecrp.size());
			  		for(int j=0;j < tvecrp.size();j ++){
			  			rp = (Record) tvecrp.elementAt(j);
			  			if("AX".indexOf(statusRp) >= 0)
			  				rp.set("reasonToCancel",statusRp);
			  			// A copy is stored as bytes because rp is reused for every record.
			  			newrec.addElement(rp.copy().getBytes());
			  		}
		  }
		  if(newrec.size() > 0){
			  System.out.println("before RteUpdatePrintRpByRequest...........................................") ;

			  Result x = null;
			  if("AX".indexOf(flagRp) >= 0){
				  // The rider text string goes in as the last element, after the record byte
				  // arrays, alongside the flag argument.
				  newrec.addElement(riderText);
				  x = PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",new Object []{typeOfPolicy,newrec,branch,userID,flagRp});
			  } else {
				  x = PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",new Object []{typeOfPolicy,newrec,branch,userID});
			  }
			  System.out.println("result from RteUpdatePrintRpByRequest........" + x.status());
			  // A non-zero status becomes an exception, which the catch below turns into a status
			  // 1 result.
			  if(x.status() != 0) throw new Exception((String)x.value());
			  System.out.println("bingo......................1");
			  Vector vrp = (Vector) x.value();
			  newrec.removeAllElements();
			  nameMaster = CFile.opens("name@mstperson");
			  personMaster = CFile.opens("person@mstperson");
			  // When no record was built locally, rp still needs a layout to decode the returned
			  // bytes, so a record is taken from the orpserved file named by the first six
			  // characters of the system date.
			  if (rp == null){
				  rp = CFile.opens("orpserved" + DateInfo.sysDate().substring(0,6) + "@cbranch").copy();

			  }
			  for(int i=0; i < vrp.size();i ++){
				  rp.putBytes((byte[])vrp.elementAt(i));
				  Vector rider = new Vector();
				  // For 'O' policies, the rprider rows under this rpNo are collected so that
				  // extraPrem can be derived from the premium and the canReduceTax result.
				  if(rp.get("typeOfPolicy").charAt(0)  == 'O'){
					  boolean ok = rprider.equalGreat(rp.get("rpNo"));
				  	  while(ok && rp.get("rpNo").compareTo(rprider.get("rpNo")) == 0){
				  	  		rider.addElement(rprider.get("riderText"));
				  	  		ok = rprider.next();
				  	  }
				  	  String tax = Receipt.canReduceTax(rider);
				  	  rp.set("extraPrem",M.subnum(rp.get("premium"),tax));
				  	  rp.set("agent","");
				  	  // Agent starts as "M" plus age and status, and the first letter is replaced
				  	  // by the person's sex only when both the name and the person lookups
				  	  // succeed.
				  	  if (master.equal(rp.get("policyNo"))){
				  		  rp.set("agent", "M" + master.get("insuredAge") + master.get("policyStatus1"));
				  		  if (nameMaster.equal(master.get("nameID"))){
				  			  if (personMaster.equal(nameMaster.get("personID") )){
				  				  rp.set("agent", personMaster.get("sex") + master.get("insuredAge") + master.get("policyStatus1"));
				  			  }
				  		  }
				  	  }
				  }
				  // Writes the new rpNo back to the matching premforunw rows, so they are not
				  // offered again.
				  updateRpNoToUnderwrt(rp.get("typeOfPolicy"),rp.get("policyNo"),rp.get("payPeriod"),rp.get("rpNo"));
				  if("AX".indexOf(flagRp) >= 0){
				  	  // Replaces any reasonToCancel set before the update with the flag prefixed
				  	  // by a space.
				  	  rp.set("reasonToCancel"," "+ flagRp );
				  }
				  newrec.addElement(rp.copy().getBytes());
				  System.out.print("rpno###########################--->" + rp.get("rpNo") + "  " + flagRp);

			  }
			  System.out.println("bingo......................2........"+newrec.size());
		  }
	  } catch (Exception ex){
		  // Every failure, including a failed update task, comes back as status 1 with the
		  // exception message.
		  return new Result(ex.getMessage(),1);
	  }

	  System.out.println("bingo......................3........"+newrec.size());

	  return new Result(newrec, 0);
	}
	/**
	 * Walks premforunw from the exact type+policy+period key and stops at the first different key.
	 * Each row whose currentStatus is not P, B or E gets the rpNo and status "N", and is updated
	 * in place.
	 */
	private void updateRpNoToUnderwrt(String typeOfPolicy,String policyNo,String payPeriod, String rpNo) throws Exception{
		Mrecord prem = CFile.opens("premforunw@receipt");
		prem.start(0);
		boolean ok = prem.equalGreat(typeOfPolicy + policyNo + payPeriod);
		while(ok){
			if((typeOfPolicy + policyNo + payPeriod).compareTo(prem.get("policyType") + prem.get("policyNo") + prem.get("payPeriod")) != 0) break;
			if("PBE".indexOf(prem.get("currentStatus")) < 0)
				{
				prem.set("rpNo",rpNo);
				prem.set("currentStatus","N");
				prem.update();
			}
			ok = prem.next();

			}

	}
	/**
	 * Picks the receipt builder and policy master file by the first letter of the type; any letter
	 * other than I, O or W leaves both unset.
	 */
	private void setRPS() throws Exception{
	  switch(typeOfPolicy.charAt(0)){
	  case 'I':
		  rps = new IRpReserved();
		  master = CFile.opens("indmast@mstpolicy");
		  break;
	  case 'O':
		  rps = new ORpReservedSpecial();
		  master = CFile.opens("ordmast@mstpolicy");
		  break;
	  case 'W':
		  rps = new WRpReservedSpecial();
		  master = CFile.opens("whlmast@mstpolicy");
		  break;

	  }
	}
	/**
	 * Looks in totrp for a receipt with this pay period. When the M.cmps comparison of tpremium
	 * with "0" yields 0, the first period match is removed from totrp and returned. Otherwise
	 * premium, mode letter and effective date must match, and the receipt's rprider texts are
	 * compared in order with vrider. A differing text, or more rprider rows than vrider entries,
	 * returns null at once without trying later receipts.
	 */
	private Record searchInVector(String payPeriod,String tpremium,String mode ,String effectiveDate,Vector vrider){
		Record rec = null;
		for(int i=0; i < totrp.size();i ++){
			rec = (Record) totrp.elementAt(i);
			if (rec.get("payPeriod").compareTo(payPeriod) == 0){
			  if(M.cmps(tpremium,"0") == 0){
				  totrp.removeElementAt(i);
			  	  return rec;
			  }
			  else if (M.cmps(tpremium,rec.get("premium")) == 0 &&
			  		   mode.charAt(0) == rec.get("mode").charAt(0) &&
			  		   effectiveDate.compareTo(rec.get("effectiveDate")) == 0){
				  		int seqno = 0;
						boolean ok = rprider.equalGreat(rec.get("rpNo"));
						while (ok && rec.get("rpNo").compareTo(rprider.get("rpNo")) == 0){
							if(seqno > vrider.size() -1) return null;
							if (rprider.get("riderText").compareTo((String)vrider.elementAt(seqno)) != 0){
								return null;
							}
							seqno ++;
						    ok = rprider.next();
					   	}
						return rec;

			  }
			}
		}
		return null;
	}
	private Vector searchRpServed(String policyNo) throws Exception{
		// Asks the search task for receipts with statuses N, W or K; the reply holds two layout
		// arrays followed by one byte array per record.
		Result rt = PublicRte.getResult("searchreceipt","rte.search.receipt.SearchByPolicy",
				                       new String[]{typeOfPolicy,policyNo,"NWK","true"});
		if (rt.status() != 0) throw new Exception((String)rt.value());
		Vector retvec = new Vector();
		Vector vcraw = (Vector) rt.value();
	    Rtemp rec =null;
	    if (vcraw.size() > 0){
	    	 rec = new Rtemp((String[])vcraw.elementAt(0),(int[])vcraw.elementAt(1));
	    	for(int i=2; i< vcraw.size();i++){
	    		rec.putBytes((byte[])vcraw.elementAt(i));
				// Each record is copied because rec is refilled on every pass; an empty reply
				// gives an empty vector.
				retvec.addElement(rec.copy());
	    	}
	    }
		return retvec;
	}

	/**
	 * Builds the seven-column rows that execute expects, in its column order, from rows not in
	 * status P, B or E.
	 */
	private Vector getDataToPrint(String typeOfPolicy,String policyNo) throws Exception{
		Mrecord prem = CFile.opens("premforunw@receipt");
		prem.start(0);
		boolean ok = prem.equalGreat(typeOfPolicy + policyNo);
		Vector data = new Vector();
		while(ok){
			if((typeOfPolicy + policyNo).compareTo(prem.get("policyType") + prem.get("policyNo")) != 0) break;
			if("PBE".indexOf(prem.get("currentStatus")) < 0){
				String [] sdata = new String[7];
				sdata[0] = prem.get("payPeriod");
				sdata[1] = prem.get("mode");
				sdata[2] = prem.get("seqNo");
				sdata[3] = prem.get("riderText");
				sdata[4] =prem.get("effectiveDate");
				sdata[5]= prem.get("sum");
				sdata[6]= prem.get("originalStatus");
				data.addElement(sdata);

			}
			ok = prem.next();
		}
		System.out.println("-----------------------------------------------------ddddddddddddddddddddddddddd");

		return data;
	}
	/**
	 * Returns a header {insured name, premium type name} at index 0, followed by one Object[9] per
	 * pay period: policy, period, mode, effective date, premium, extra, sum, rider list and
	 * original status. The header is inserted even when no rows qualify.
	 */
	private Result getDataPremium(String typeOfPolicy,String policyNo)  throws Exception{
		Mrecord prem = CFile.opens("premforunw@receipt");
		prem.start(0);
		boolean ok = prem.equalGreat(typeOfPolicy + policyNo);
		Vector data = new Vector();
		String premName = "";
		String policyName = getName(typeOfPolicy,policyNo);
		while(ok){
			if((typeOfPolicy + policyNo).compareTo(prem.get("policyType") + prem.get("policyNo")) != 0) break;
			if("PBE".indexOf(prem.get("currentStatus")) >= 0)
				 {
				 ok = prem.next();
				 continue;
			}
			// The premium type name comes from the first row that qualifies.
			if(premName.trim().length() == 0)
				premName = StatusInfo.getPremName(prem.get("premType"));
			Object [] obj = new Object[9];
			System.out.println("policy----------"+ policyNo +"  "+ prem.get("payPeriod"));
			obj[0] = policyNo;
			obj[1] = prem.get("payPeriod");
			obj[2] = prem.get("mode");
			obj[3] = prem.get("effectiveDate");
			obj[6] = prem.get("sum");
			obj[8] = prem.get("originalStatus");
			String currPol = typeOfPolicy + policyNo + prem.get("payPeriod");
			Vector rider =new Vector();
			// Once a group starts, every row of that period is gathered, including rows in status
			// P, B or E.
			while(ok && currPol.compareTo(prem.get("policyType") + prem.get("policyNo") + prem.get("payPeriod")) == 0){
				rider.addElement(prem.get("riderText"));
				ok = prem.next();
			}
			String premiums[] = null;
			if (typeOfPolicy.charAt(0) == 'I'){
				premiums = Receipt.irpriderToPremium(rider);
			} else {
				premiums = Receipt.rpriderToPremium(rider);
			}
			obj[4] = premiums[0];
			obj[5] = premiums[1];
			obj[7]   = rider;
			data.addElement(obj);
		}
		data.insertElementAt(new String[]{policyName,premName},0); // header: insured name and premium type name
		prem.close();
		return new Result(data,0);
		
	}
	/**
	 * Looks up the policy in the master file for its type and throws if it is absent. It returns
	 * the abbreviated prename with the first and last names, or "" when nameID has no name record.
	 */
	private String getName(String typeOfPolicy,String policyNo) throws Exception{
		Mrecord pol = null;;
		if(typeOfPolicy.charAt(0) == 'I')
			pol = CFile.opens("indmast@mstpolicy");
		else if(typeOfPolicy.charAt(0) == 'O')
			pol = CFile.opens("ordmast@mstpolicy");
		else if(typeOfPolicy.charAt(0) == 'W')
			pol = CFile.opens("whlmast@mstpolicy");
		if(! pol.equal(policyNo)){
			throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8(" + typeOfPolicy + " " + policyNo + ")"));
		}
		Mrecord name = Masic.opens("name@mstperson");
		if(name == null || name.lastError() != 0)
			throw new Exception("Can not open name@mstperson");
		if(name.equal(pol.get("nameID"))){
			return Prename.getAbb(name.get("preName")) + name.get("firstName") + " " + name.get("lastName") ;
		}
		return "";
	}

}
