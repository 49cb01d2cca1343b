/*
 * Builds rider text lines for one receipt number. orctrl is checked first, where
 * ReceiptMasterPremium supplies the life premiums and rider triples; otherwise irctrl and indmast
 * supply the life premium, and indrider supplies the riders. main runs a batch check comparing
 * each line set's priced total with the receipt premium.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mframe;
import manit.Mrecord;
import manit.Msg;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.receipt.Receipt;

public class RteRpRiderForAccount implements Task {

	public Result execute(Object para) {
		String rpNo = (String) para;
		Vector vstr = new Vector();
		
		try{
			Mrecord pol  = CFile.opens("indmast@mstpolicy");
			Mrecord polrider = CFile.opens("indrider@mstpolicy");
			Mrecord prm = CFile.opens("orctrl@receipt");
			Mrecord irc = CFile.opens("irctrl@receipt");
			if(prm.equal(rpNo)){
				String policyNo = prm.get("policyNo");
				String payPeriod = prm.get("payPeriod");
				ReceiptMasterPremium rm = new ReceiptMasterPremium(policyNo,payPeriod);
				rm.premiumMaster(policyNo, payPeriod);
				String srp = "";
				srp += M.setlen(rm.lifePremium(),9) + M.setlen(rm.extraLifePremium(),6);
				Vector vrp = rm.rider();
				for (int i = 0 ; i < vrp.size() ; i ++){
					String s [] = (String []) vrp.elementAt(i);
					srp += padBlank(s[0],3) + M.setlen(s[1],9) + M.setlen(s[2],6);
					System.out.println("rprider..............." + srp.length());
					// A line is closed only after it reaches 123 characters, so it can run past
					// that by up to one rider entry.
					if (srp.length() >= 123){
						vstr.add(srp);
						srp = "";
					}
				}
				// Any remainder is kept as a final shorter line.
				if (srp.trim().length() > 0){
					vstr.add(srp);
				}
			} else if (irc.equal(rpNo) && pol.equal(irc.get("policyNo"))){
				// When the life premium alone covers the receipt premium, one line with no rider
				// entries is returned.
				if (M.cmps(pol.get("lifePremium"),irc.get("premium")) == 0){
					vstr.add(M.setlen(pol.get("lifePremium"),4) + "000" +
				             M.setlen("0",28));
				}
				else{
					String sxx =  M.setlen(pol.get("lifePremium"),4) + "000";
					boolean ok = polrider.equalGreat(irc.get("policyNo"));
					while(ok && irc.get("policyNo").compareTo(polrider.get("policyNo"))== 0){
					 sxx = sxx + padBlank(polrider.get("riderType"),3) +
					                M.setlen(polrider.get("riderPremium"),4) + "000";
					ok = polrider.next();
					}
				    vstr.add(sxx);
				}
			}
			
		}
		catch(Exception ex){
			return new Result(ex.getMessage(),-1);
		}
		return new Result(vstr, 0);
	}
	private static String padBlank(String oldstr,int newlen){
 	  // Pads the trimmed string by the shortfall; for example, "A " with length 3 gives ich 2,
 	  // while a string already that long comes back untrimmed.
 	  int ich= newlen - oldstr.trim().length();
    	if(ich > 0){
    	   return  oldstr.trim() + M.clears(' ',ich);
    	}
    	else
    	    return oldstr;
     }
     public static void main(String []args) throws Exception{
     	// args[0] caps how many qualifying receipts are checked, and args[1] is the key the irctrl
     	// scan starts after.
     	int loop = M.ctoi(args[0]);
     	RteRpRiderForAccount rac = new RteRpRiderForAccount();
     	Mrecord irc = CFile.opens("irctrl@receipt");
     	boolean ok = irc.great(args[1]);
     	while (ok){
     		// Only receipts with original status 'N' and current status 'P' are checked and
     		// counted against the cap.
     		if (irc.get("originalStatus").charAt(0) == 'N' && irc.get("currentStatus").charAt(0) == 'P'){
	     		Result rt = rac.execute(irc.get("rpNo"));
	     		if(rt.status() != 0){
	     			System.out.println((String) rt.value());
	     			// The first task failure ends the whole run.
	     			return;
	     		}
	     		Vector vstr = (Vector) rt.value();
	     		String [] strsum = Receipt.irpriderToPremium(vstr);
	     		if(M.cmps(strsum[0] , irc.get("premium")) != 0 ){
	     			System.out.println( irc.get("rpNo") + "  " + irc.get("policyNo") + "  " + irc.get("payPeriod") +
	           		"error " + strsum[0] + "   " + irc.get("premium")
	     					);
	     			for(int i=0;i< vstr.size();i++){
	     				System.out.println((String) vstr.elementAt(i));
	     			}
	     				Msg.msg(new Mframe(""),"error");
	     			
	     		}
	     		else 
	     		System.out.println("ok");
	     		loop --;
	     		if (loop <= 0) return;
     		}
     		ok = irc.next();
     	}
     }
}
