/*
 * Creates new receipt control records for one policy, one record per pay period, each with a
 * receipt number taken from a yearly counter. The per-period rows come from the caller, or from
 * the svdedprem file when the caller passes an empty vector. Before it inserts anything, it asks
 * the receipt search service for the policy's existing receipts and stops if any of them has
 * status 'K'. Consecutive rows with the same pay period are grouped, and their riders are turned
 * into premium and extra premium. All files and call parameters are kept in fields set by execute,
 * so the private methods depend on execute having run first.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.cfile.Rtemp;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

public class RtePrintReceiptByGenerate implements Task{
	String branch;
	String typeOfPolicy;
	String policyNo;
	String userID;
	String sysdate;
	String range;
	String frange;
	Mrecord rprider;
	Mrecord rprange;
	Mrecord rc;
	Vector totrp;
	String[] tpol;
	/**
	 * Constructor for RtePrintReceiptByGenerate.
	 */
	public RtePrintReceiptByGenerate() {
		super();
	}

	/**
	 * @see manit.rte.Task#execute(Object)
	 */
	public Result execute(Object obj) {
		if (!(obj instanceof Object[])) 
			return new Result("parameter must be {branch,typeOfPolicy,String policyNo ,String userID, Vector of String []{payPeriod,mode,seqNo,riderText,"+
			"effectiveDate,sum},range", -1);
		Object[] param = (Object[]) obj;
		
		try{
			branch = (String) param[0];
			typeOfPolicy = (String) param[1];
			policyNo = (String) param[2];
			userID = (String) param[3];
			Vector tmpol = (Vector) param[4];
			range = (String) param[5];
			sysdate = DateInfo.sysDate();
			frange = "ordrpnumber@receipt";
			// 'I' policies use their own rider and number-range files; every other type shares
			// rprider and ordrpnumber.
			if (typeOfPolicy.charAt(0) == 'I') {
				rprider = CFile.opens("irprider@receipt");
				frange = "indrpnumber@receipt";
			}
			else 				
	   			rprider = CFile.opens("rprider@receipt");
			rprange = CFile.opens(frange);
			// Unlike the rider file, the control file name uses the whole lowercased type followed
			// by "rctrl@receipt".
			rc = CFile.opens(typeOfPolicy.toLowerCase()+"rctrl@receipt");
					
			if (tmpol.size() == 0)
				tmpol = getDataToPrint(typeOfPolicy, policyNo);
				
			totrp = searchRpServed(policyNo);
			System.out.println("totrp......................"+totrp.size());
			for (int i=0; i < totrp.size(); i++){
				Record totrprecord = (Record) totrp.elementAt(i);
				// The first 'K' receipt aborts the run with a message that includes its rpNo and
				// pay period. For 'I' the period is shown as substring(4)/substring(0,4),
				// otherwise as substring(0,2)/substring(2).
				if (totrprecord.get("currentStatus").charAt(0) == 'K'){
					String message = M.stou("\u00c1\u00d5\u00a1\u00d2\u00c3\u00bd\u00d2\u00a1\u00e0\u00aa\u00e7\u00a4/\u00ba\u00d1\u00b5\u00c3\u00e0\u00a4\u00c3\u00b4\u00d4\u00b5 \u00c5\u00e8\u00c7\u00a7\u00cb\u00b9\u00e9\u00d2 \u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8")+totrprecord.get("rpNo")+
							M.stou("\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0  ");
					if (typeOfPolicy.charAt(0) == 'I')
						message = message+totrprecord.get("payPeriod").substring(4)+"/"+totrprecord.get("payPeriod").substring(0,4);
					else
						message = message+totrprecord.get("payPeriod").substring(0,2)+"/"+totrprecord.get("payPeriod").substring(2);
					return new Result(message,1);
				}
			}
					
			int r = 0;
			// Grouping needs rows with the same pay period to be adjacent. For example, rows with
			// periods A, A, B produce two control records, and the first one carries two riders.
			while(r < tmpol.size()){
				tpol = (String[]) tmpol.elementAt(r);
				String pper = tpol[0];
				String premode = tpol[1];
				String efdate = tpol[4];
				String sum = tpol[5]; //sum
				String premium = "0";
				String extprem = "0";
				Vector rider = new Vector();
				// collect the riders of one pay period
				while (pper.compareTo(tpol[0]) == 0) {
					System.out.println("tpol [3] ======="+tpol[3]);
					rider.addElement(tpol[3]);
					r++;
					if (r >= tmpol.size()) break;
					tpol = (String[]) tmpol.elementAt(r);
				}
			
				if (typeOfPolicy.charAt(0) == 'I' ){
					String[] s = Receipt.irpriderToPremium(rider);
					premium = s[0];
					extprem = s[1];
				}else{
					String[] s = Receipt.rpriderToPremium(rider);
					premium = s[0];
					extprem = s[1];
					// For 'W' the premium is still computed from the riders, but no rider rows are
					// inserted.
					if (typeOfPolicy.charAt(0) == 'W'){
						rider.removeAllElements();
					}
				}
				moveDataToCtrl(efdate,pper,premium,extprem,premode,rider);
			}

		}catch(Exception ex){
			return new Result(ex.getMessage(),1);	
		}
		
		return new Result("",0);
	}

	private Vector getDataToPrint(String typeOfPolicy, String policyNo) throws Exception{
		Mrecord svdedprem = CFile.opens("svdedprem@srvservice");
		svdedprem.start(1);
		Vector tpolicy = new Vector();
		// Reads rows while policyType+policyNo still equals the requested type+number, starting at
		// the first key at or above it.
		for (boolean tloop = svdedprem.equalGreat(typeOfPolicy+policyNo);
			(tloop && (((typeOfPolicy+policyNo).compareTo(svdedprem.get("policyType")+svdedprem.get("policyNo"))) == 0));
			tloop = svdedprem.next()) {
			String[] tpol = new String[6];
			tpol[0] = svdedprem.get("payPeriod");
			tpol[1] = svdedprem.get("mode");
			tpol[2] = svdedprem.get("seqNo");
			tpol[3] = svdedprem.get("riderText");
			tpol[4] = svdedprem.get("effectiveDate");
			tpol[5] = svdedprem.get("sum");
					
			tpolicy.addElement(tpol);
		}
		return tpolicy;
	}
	private Vector searchRpServed(String policyNo) throws Exception{
		Result res = PublicRte.getResult("searchreceipt",
				"rte.search.receipt.SearchByPolicy", 
				new String[] {typeOfPolicy, policyNo,"NWK","true"});
		if (res.status() != 0)
			throw new Exception((String)res.value());
		Vector v = (Vector) res.value(), served = new Vector();
		// The search result holds a String[] and an int[] in its first two elements, which are
		// used to build each Rtemp. Record bytes follow from index 2 on.
		for (int i = 2; i < v.size(); i++) {
			Rtemp rec = new Rtemp((String[]) v.elementAt(0), (int[]) v.elementAt(1));
			rec.putBytes((byte[]) v.elementAt(i));
			served.addElement(rec);
		}
		return served;
	}
	private void moveDataToCtrl(String efdate, String pper, String prem, String extprem,
				String premode, Vector rider) throws Exception {
		// The record is reset with '0' before its fields are set, so fields not set below do not
		// carry over from the previous period's insert.
		rc.set('0');
		rc.set("rpNo", getRange(range)); 
		rc.set("policyNo", policyNo);
		rc.set("effectiveDate", efdate);
		rc.set("sysDate", sysdate);
		rc.set("payDate", sysdate);
		rc.set("originalStatus", "N");
		rc.set("currentStatus", "N");
		rc.set("gracePeriod", " ");
		rc.set("payPeriod", pper);
		rc.set("premium", M.setlen(prem, 9));
		// For 'I' policies, mode and extraPrem are not set.
		if (typeOfPolicy.charAt(0) != 'I'){
			rc.set("mode", premode);	
			rc.set("extraPrem", M.setlen(extprem, 8));
		}
		rc.set("userID", userID);
		if (!rc.insert())
			throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00ba\u00d1\u00b9\u00b7\u00d6\u00a1\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00e4\u00b4\u00e9 error =")+M.itoc(rc.lastError()));

		for (int i=0; i<rider.size(); i++) {
			rprider.set("rpNo", rc.get("rpNo"));
			// Rider sequence numbers start at 1 and follow the order in which the riders were
			// collected.
			rprider.set("seqNo", M.itoc(i+1));
			rprider.set("riderText", (String) rider.elementAt(i));
			if (!rprider.insert())
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00ba\u00d1\u00b9\u00b7\u00d6\u00a1\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5 rprider \u00e4\u00b4\u00e9 error =")+M.itoc(rprider.lastError()));
		}
	}
	
	/**
	 * Returns deprt + the first four characters of sysdate + a counter. The counter is incremented
	 * with M.inc when a record for deprt+year exists; otherwise a new record starts it at
	 * "0000001". The lock spans the read, the increment and the write, so concurrent callers get
	 * different numbers. It is released before any error is thrown.
	 */
	private String getRange(String deprt) throws Exception {
		String currentReceipt = "0000001";
		String err = "";
		rprange.lock();
		String year = sysdate.substring(0,4);
		if (rprange.equal(deprt+year)) {
			currentReceipt = M.inc(rprange.get("currentReceipt"));
			rprange.set("currentReceipt", currentReceipt);
			if (!rprange.update()) {
				err = "Can not Update "+frange+" Error :"+M.itoc(rprange.lastError());
			}
		} else {
			// insert new record
			rprange.set("department",deprt);
			rprange.set("year",year);
			rprange.set("currentReceipt",currentReceipt);
			if (!rprange.insert()) {
				err = "Can not Insert "+frange+" Error :"+M.itoc(rprange.lastError());
			}
		}
		rprange.release();
		if (err.trim().length() > 0)
			throw new Exception(err);
		return deprt+year+currentReceipt;
	}

}
