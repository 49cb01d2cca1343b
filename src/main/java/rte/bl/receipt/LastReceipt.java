/*
 * Finds the latest settled receipt for one policy and pay period, and returns its receipt number
 * and pay date. openMaster must run first, because the master record confirms the policy, gives
 * the single-premium override and gives the effective year that limits the search. The scan then
 * opens receipt control files through openFile, which shares the rp field. It reads the file with
 * no year in its name first, then year files going back from the current year, and stops after the
 * first file that gives a match.
 */
package rte.bl.receipt;

import insure.PlanType;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.branch.cheque.ChequeService;
import utility.support.DateInfo;

public class LastReceipt implements Task{
	Mrecord rp , master;
	/**
	 * Expects exactly four strings: policy type, policy number, mode and pay period.
	 */
	public Result execute(Object args) {
		if(!(args instanceof String[]))
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy and PolicyNo)"),-1);
		String[] s = (String[])args;
		if(s.length != 4)
			return new Result(M.stou("Parameter must be Array of String (typeOfPolicy  PolicyNo mode)"),-1);
		return getLastPremium(s[0],s[1],s[2],s[3]);
	}
	public static void main(String[] args){
		new LastReceipt().getLastPremium(args[0],args[1],args[2],args[3]);
	}
	/**
	 * Returns status 0 with {rpNo, payDate}, both empty when nothing matched, status 1 when the
	 * policy is not in the master, and -1 on any exception.
	 */
	public Result getLastPremium(String typeOfPolicy,String policyNo,String mode,String payPeriod) {
		String[] result = new String[]{"",""};
		String sysDate = DateInfo.sysDate() ;
		String key = sysDate.substring(0,4);
		String lastPayPeriod = "0",
					thePeriod = "0";
		try{
			 openMaster(typeOfPolicy);
			if(master.equal(policyNo)){
				if (PlanType.isSinglePremiumPlan(master.get("planCode")))
					payPeriod = "0101";
				String overKey = master.get("effectiveDate").substring(0,4);
				boolean flag = false;
				// Calling with first set to true only checks that the current year's file opens.
				// When it does, key is moved on once, so the current year is still scanned after
				// the decrement at the end of the first pass.
				if(openFile(typeOfPolicy,key,flag))
					key = M.inc(key);
				// An empty tempKey makes the first pass read the control file that has no year
				// suffix.
				String tempKey = "";
				// The loop ends once a file gives a result, when the year falls below the
				// effective year, or when openFile reports a file as not available.
				while(key.compareTo(overKey)>=0 && result[0].length() == 0){
					if(!openFile(typeOfPolicy,tempKey,false))
						break;
					boolean more = rp.equalGreat(policyNo);
					while(more){
						// Records come in policy-number order, so the first different policy ends
						// the file's scan.
						if(policyNo.compareTo(rp.get("policyNo"))!= 0)
							break;
						if(payPeriod.compareTo(rp.get("payPeriod")) == 0){
							// For policies not of type 'I', a receipt paid under a different mode
							// counts without checking moneyOk. indexOf on the status strings also
							// accepts an empty status.
							if(typeOfPolicy.charAt(0)!='I' && mode.compareTo(rp.get("mode"))!=0 && ("PBE").indexOf(rp.get("currentStatus"))>=0 && ("NXA").indexOf(rp.get("originalStatus"))>=0){
								result[0] =  rp.get("rpNo");
								result[1] =  rp.get("payDate");
							}
							else
								if(("PBE").indexOf(rp.get("currentStatus"))>=0 && ("NXA").indexOf(rp.get("originalStatus"))>=0){
									// Cash ('C') counts as received once sysDate reaches
									// M.nextdate(payDate, 3). A cheque ('Q') counts only when
									// ChequeService returns a value that starts with '1'.
									if(rp.get("moneyOk").charAt(0) =='C' && sysDate.compareTo(M.nextdate(rp.get("payDate"),3))>=0)
										rp.set("moneyOk","Y");
									else
										if(rp.get("moneyOk").charAt(0) =='Q'){
											String checkPass = ChequeService.isPass(rp.get("submitNo"),rp.get("rpNo"),rp.get("payDate"));
											rp.set("moneyOk",(checkPass.charAt(0)=='1' ? "Y" : rp.get("moneyOk")));
										}
									// A later matching receipt in the same file overwrites an
									// earlier one.
									if(rp.get("moneyOk").charAt(0)=='Y'){
										result[0] =  rp.get("rpNo");
										result[1] =  rp.get("payDate");
									}
								}
						}
						more = rp.next();
					}
					key =	M.dec(key);
					tempKey = key;
				}
			}
			else
				return new Result(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 Master ")+policyNo,1);
		}catch(Exception e){
						return new Result("Error :"+e.getMessage(),-1);
		}
		System.out.println("detail = "+result[0]+" "+result[1]);
		return new Result(result,0);
	}
	/**
	 * Type 'U' uses the universal file name and other types use the lowercased type plus "rctrl"
	 * and the key. Returns false when Masic.fileStatus is below 2. Throws when the open fails, or
	 * when key 1 cannot be started, but first set to true skips the start.
	 */
	public boolean openFile(String typeOfPolicy, String key, boolean first)throws Exception{
		String msg = "";
		String rpname = "";
		if(typeOfPolicy.charAt(0) !='U'){
			 rpname = typeOfPolicy.toLowerCase()+"rctrl"+key;
			rpname += "@"+"receipt";
		}
		else
			rpname = "ulrctrl"+key+"@universal";
		if(Masic.fileStatus(rpname)<2)
			return false;
		rp = Masic.opens(rpname);
		if(rp == null || rp.lastError() != 0)
			throw new Exception("Cannot Opens File "+rpname);
		if(first||rp.start(1))
			return true;
		throw new Exception("Can not start key 1 "+rpname);
	}
	/**
	 * Maps the first letter I, O, W or U to its master file and opens it into master, and throws
	 * if the open fails.
	 */
	public void openMaster(String typeOfPolicy)throws Exception{
		String masterName = "";
		if(typeOfPolicy.charAt(0) =='I')
			masterName = "indmast@mstpolicy";
		else
			if(typeOfPolicy.charAt(0) =='O')
				masterName = "ordmast@mstpolicy";
			else
				if(typeOfPolicy.charAt(0) =='W')
					masterName = "whlmast@mstpolicy";
				else
					if(typeOfPolicy.charAt(0) =='U')
						masterName = "universallife@universal";
		master = Masic.opens(masterName);
		if(master == null || master.lastError() != 0)
			throw new Exception("Cannot Opens File "+masterName);
		return;
	}
}
