/*
 * Collects receipt control records for the given statuses, branch and day range into a temporary
 * file keyed by status and receipt number, then writes that file under the requested name and
 * records the report status. makeReport reads the arguments, opens the control file and builds the
 * temp file. It then calls getData once per status character per day. getData copies each matching
 * record and calls getName for some statuses. The shared fields trec and temptoprint must be set
 * by makeReport before getData runs.
 */
package rte.bl.receipt;

import manit.M;
import manit.Mrecord;

import rte.InterfaceRpt;
import rte.RteRpt;

import utility.cfile.CFile;
import utility.prename.Prename;
import utility.rteutility.PublicRte;

public class GetTRPByStatusByFile implements InterfaceRpt {
	Mrecord trec;
	TempMasicFile temptoprint;

	public void makeReport(String[] args) throws Exception {

		String tstartDate = null;
		System.out.println("args === " + args.length);
		for (int i = 0; i < args.length; i++) {
			System.out.println("args " + i + " ----  " + args[i]);

		}

		// Only the exact text "false" selects local mode; any other first argument turns remote
		// on.
		if (args[0].compareTo("false") == 0)
			PublicRte.setRemote(false);

		else
			PublicRte.setRemote(true);

		String userId = args[1];
		String fileName = args[2];
		trec = CFile.opens("trpctrl@receipt");

		// field and len are instance initializers, so they are already set here: status 1, rpNo
		// 12, policyNo 8 and name 80 characters wide.
		temptoprint = new TempMasicFile("rptinsure", field, len);
		temptoprint
			.keyField(false, false, new String[] { "status" ,"rpNo"});
		temptoprint.buildTemp();

		// start search by using branch
		String sbranch = args[3];
		String tendDate = args[4];
		String tstatus;
		tstatus = args[5];
		String tstartSearch = tstatus;

		String ttstatus;

		// search from the start of the half-month period that ends at tendDate
		if (tendDate.substring(6).compareTo("15") == 0)
			tstartDate = tendDate.substring(0, 6) + "01";
		else
			tstartDate = tendDate.substring(0, 6) + "16";

		// Each character of args[5] is a separate status, so "AB" makes two full passes over the
		// date range.
		for (int i = 0; i < tstartSearch.length(); i++) {

			ttstatus = tstartSearch.substring(i, i + 1);
			System.out.println("tstatus..........." + ttstatus);

			
			for (String tdate = tstartDate;
				tdate.compareTo(tendDate) <= 0;
				tdate = M.nextdate(tdate, 1)) {
				
				// start get Data
				getData(ttstatus, tdate, sbranch);
			}
		}

		System.out.println("End startSearch process! ");

		RteRpt.recToTemp(temptoprint, fileName);

		System.out.println("write temp --> complete");

		RteRpt.insertReportStatus(userId, fileName, 1);

		temptoprint.close();

	}

	String[] field = new String[] { "status", "rpNo", "policyNo", "name" };
	int[] len = new int[] { 1, 12, 8, 80 };

	private void getData(String tstatus, String tdate, String sbranch) {
		trec.start(4);
		boolean temp = true;
		// equalGreat positions at the first record at or after status+date+branch, and the loop
		// stops at the first record whose status, date and first three branch characters differ
		// from this key.
		String key = tstatus + tdate + sbranch;
		temp = trec.equalGreat(key);
		while (temp){
			if(key.compareTo(trec.get("currentStatus") + trec.get("statusDate")
					+ trec.get("branch").substring(0, 3)) != 0) break;
			temptoprint.set(' ');
			// Statuses C and Z are both stored as C.
			if("CZ".indexOf(trec.get("currentStatus")) >= 0){
				temptoprint.set("status", "C");
			}else{
				temptoprint.set("status", trec.get("currentStatus"));
				
			}
			temptoprint.set("rpNo", trec.get("rpNo"));
		
			temptoprint.set("policyNo", trec.get("policyNo"));
			// The name is looked up only when the stored status is H, Q or X.
			if("HQX".indexOf(temptoprint.get("status")) >= 0){
				temptoprint.set("name", getName(trec.get("policyNo")));
			}
			temptoprint.insert();
			temp = trec.next();
			
		}
		System.out.println("temp to print---" + temptoprint.fileSize());
	}

	private String getName(String policyNo) {
		Mrecord policy, nameRec;
		try {
			policy = null;
			policy = CFile.opens("ordmast@mstpolicy");
			// The three policy masters are tried in order and the first match wins; no match, a
			// missing name record or any exception gives an empty name.
			if (policy.equal(policyNo) == false) {
				policy = CFile.opens("whlmast@mstpolicy");
				if (policy.equal(policyNo) == false) {
					policy = CFile.opens("indmast@mstpolicy");
					if (policy.equal(policyNo) == false)
						policy = null;
				}
			}
			if (policy == null)
				return "";
			nameRec = CFile.opens("name@mstperson");
			if (nameRec.equal(policy.get("nameID")) == false)
				return "";
			return Prename.getAbb(nameRec.get("preName").trim())
				+ nameRec.get("firstName").trim()
				+ " "
				+ nameRec.get("lastName").trim();
		} catch (Exception e) {
			return "";
		}
	}
}
