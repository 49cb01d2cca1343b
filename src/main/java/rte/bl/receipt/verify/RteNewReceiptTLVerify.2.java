package rte.bl.receipt.verify;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.IRpReserved;
import rte.bl.receipt.ORpReserved;
import rte.bl.receipt.RpReserved;
import rte.bl.receipt.RteGetRiderOfferPremium;
import rte.bl.receipt.WRpReserved;

import utility.cfile.CFile;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

public class RteNewReceiptTLVerify implements Task {
    String userID = "X000099";
    String branch = "xxx";
    Mrecord master, nameMaster, addressMaster, personMaster;
    String flagRD = "N";
    String payDate = "00000000";
    String fromPayBank = "N";
// args
// String typeOfPol, String policy, String payPeriod, String premium
// String typeOfPol, String policy, String payPeriod, String premium, String branch

    @SuppressWarnings("unchecked")
	public Result execute(Object args) {
        if (!(args instanceof Object[]))
            return new Result(
                "Invalid Parameter : String array { typeOfPol, policy, payperiod,premium}",
                -1);
        Object[] os = (Object[]) args;
        if (os.length == 4) {
            return getMasterReceiptForPrint((String) os[0], (String) os[1],
                (String) os[2], (String) os[3]);
        } else if (os.length == 5) {
            branch = (String) os[4];
            // a 4-character branch ending in 'F' marks a payment from the bank
            if (branch.trim().length() == 4 && branch.charAt(3) == 'F') {
                fromPayBank = "Y";
                branch = branch.substring(0, 3);
            }
            return getMasterReceiptForPrint((String) os[0], (String) os[1],
                (String) os[2], (String) os[3]);
        }
        else {
            return new Result(
                "Invalid Parameter : String array { typeOfPol policy payperiod,premium}",
                -1);
        }
    }
    public Result getMasterReceiptForPrint(String typeOfPol, String policy,
        String payPeriod, String premium) {
        try {
            Vector rpNos = new Vector();
            RpReserved reserved = null;
            if (typeOfPol.charAt(0) == 'O') {
                reserved = new ORpReserved();
                master = CFile.opens("ordmast@mstpolicy");

            } else
                if (typeOfPol.charAt(0) == 'W') {
                    reserved = new WRpReserved();
                    master = CFile.opens("whlmast@mstpolicy");
                
                } else
                    if (typeOfPol.charAt(0) == 'I') {
                        reserved = new IRpReserved();
                        master = CFile.opens("indmast@mstpolicy");
                }
            if (!master.equal(policy))
                throw new Exception(M.stou("Can not find ") + policy + "  in "
                    + master.name());
            addressMaster = CFile.opens("address@mstperson");
            nameMaster = CFile.opens("name@mstperson");
            personMaster = CFile.opens("person@mstperson");
            Mrecord riderRecord = CFile.opens("rprider@receipt");
            System.out
                .println("before nextPayPeriod from rpserved................................");
			Vector payPeriods=reserved.nextPayPeriod(policy, payPeriod, "1",
                true);
            System.out
                .println("after  nextPayPeriod from rpserved................................");
            Record policyRecord = (Record) payPeriods.elementAt(0);
            // check premium
            if (M.cmps(premium, policyRecord.get("premium")) > 0)
                flagRD = "R";
            String[] split = null;
            String rt, ttt;
            // addrider
            Result result;
            if (flagRD.charAt(0) == 'R') {
                rt = "";
                System.out.println("cccccccccc-------"
                    + new String(policyRecord.getBytes()));
                Mrecord branchRider = CFile.opens("rprider@cbranch");
                System.out.println("kkkkkkkkkk---------"
                    + policyRecord.get("policyNo")
                    + policyRecord.get("payPeriod") + "1");
                for (boolean found = branchRider
                    .equalGreat(policyRecord.get("policyNo")
                        + policyRecord.get("payPeriod").trim() + "1"); found
                    && (policyRecord.get("policyNo") + policyRecord
                        .get("payPeriod")).compareTo(branchRider.get("rpNo")) == 0; found = branchRider
                    .next()) {
                    rt += branchRider.get("riderText");
                    branchRider.delete();
                }
                System.out.println("before split--------" + rt);
                split = RteNewReceiptTLVerify.this.splitRiderPremium(rt);
                result = (new RteGetRiderOfferPremium()).execute(new Object[] {
                    policyRecord.get("policyNo"), payDate});
                if (result.status() != 0)
                    throw new Exception((String) result.value());
                Vector rider = (Vector) result.value();
                ttt = "";
                for (int i = 0; i < rider.size(); i++) {
                    String[] s = (String[]) rider.elementAt(i);
                    policyRecord.set("premium", M.addnum(policyRecord
                        .get("premium"), s[1]));
                    int j;
                    boolean flag = false;
                    for (j = 1; j < split.length; j++) {
                        System.out.println("rr ---" + j + "------------"
                            + split[j]);
                        if (s[0].compareTo(split[j].substring(0, 3)) == 0) {
                            split[j] = split[j].substring(0, 3)
                                + M.setlen(M.addnum(split[j].substring(3, 12),
                                    s[1]), 9) + split[j].substring(12);
                            flag = true;
                            break;
                        }
                    }
                    if (!flag)
                        ttt += s[0] + M.setlen(s[1], 9) + "000000";
                }
                rt = "";
                for (int i = 0; i < split.length; i++)
                    rt += split[i];
                rt += ttt;
                System.out.println("bingo.......riderText..............." + rt);
                branchRider.set("rpNo", policyRecord.get("policyNo")
                    + policyRecord.get("payPeriod"));
                if (rt.trim().length() > 123) {
                    branchRider.set("seqNo", "1");
                    branchRider.set("riderText", rt.substring(0, 123));
                    branchRider.insert();
                    branchRider.set("seqNo", "2");
                    branchRider.set("riderText", rt.substring(123));
                    branchRider.insert();
                } else {
                    branchRider.set("seqNo", "1");
                    branchRider.set("riderText", rt);
                    branchRider.insert();
                }
            }

            if (M.cmps(premium, policyRecord.get("premium")) != 0)
                return new Result("Not Match [Premium from GateWay : "
                    + premium + "] [Premium from Northwind : "
                    + policyRecord.get("premium") + "]", 1);

            if (branch.compareTo("xxx") == 0)
                if (typeOfPol.charAt(0) != 'I')
                    branch = branchToPrintReceipt(master.get("contactAddressID"),
                        master.get("mode"));
                else
                    branch = branchToPrintReceipt(master
                            .get("contactAddressID"), "0");

            payPeriods.removeAllElements();
            payPeriods.addElement(policyRecord.getBytes());
            System.out
                .println("before RteUpdatePrintRpByRequest...........................................");
            result = null;
            if (flagRD.charAt(0) == 'R') {
                result = PublicRte.getResult("blbranch",
                    "rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
                    new Object[] {
                        typeOfPol,
                        payPeriods,
                        branch,
                        userID,
                        "O"});
            } else
                result = PublicRte.getResult("blbranch",
                    "rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
                    new Object[] {
                        typeOfPol,
                        payPeriods,
                        branch,
                        userID});
            System.out.println("result from RteUpdatePrintRpByRequest........"
                + result.status());
            if (result.status() != 0)
                throw new Exception((String) result.value());
            Vector vv = (Vector) result.value();
            if (vv.size() > 0) {
                policyRecord.putBytes((byte[]) vv.elementAt(0));
                if(policyRecord.get("typeOfPolicy").charAt(0)=='O'){
                	Vector riders=new Vector();
                	for (boolean found = riderRecord.equalGreat(policyRecord
                            .get("rpNo")); found
                            && policyRecord.get("rpNo").compareTo(
                                riderRecord.get("rpNo")) == 0; found = riderRecord.next()) {
                            riders.addElement(riderRecord.get("riderText"));
                    }
                	String ren=Receipt.canReduceTax(riders);
                	policyRecord.set("extraPrem",M.subnum(policyRecord.get("premium"),ren));
					policyRecord.set("agent","");
                    if (master.equal(policyRecord.get("policyNo"))){
                    		policyRecord.set("agent","M"+master.get("insuredAge")+"I");
                    	if(nameMaster.equal(master.get("nameID"))&&personMaster.equal(nameMaster.get("personID")))
                    			policyRecord.set("agent",personMaster.get("sex")+master.get("insuredAge")+master.get("policyStatus1"));
                    }
                }
                rpNos.addElement(policyRecord.get("rpNo"));
            }

            // send to print queue
            String[] ff = policyRecord.copy().layout().fieldName();
            String xx = "";
            Mrecord rec = CFile.openbuild("rpprintqueue" + branch
                + "@receipt");
            rec.set('0');
            rec.set("sysDate", DateInfo.sysDate());
            if (xx.trim().length() == 0)
                rec.set("userName", userID);
            else
                rec.set("userName", xx);
            for (int i = 0; i < ff.length - 1; i++) {
                rec.set(ff[i], policyRecord.get(ff[i]));
            }
            Vector riders=new Vector();
 	      	for (boolean found = riderRecord.equalGreat(rec
 	            .get("rpNo")); found
 	            && rec.get("rpNo").compareTo(
 	                riderRecord.get("rpNo")) == 0; found = riderRecord.next()) {
 	          riders.addElement(riderRecord.get("riderText"));
 	      }
 	      if(rec.get("typeOfPolicy").charAt(0)=='O'){
        	String ren=Receipt.canReduceTax(riders);
        	rec.set("extraPrem",M.subnum(rec.get("premium"),ren));
        	rec.set("agent","");
     	    if (master.equal(rec.get("policyNo"))){
     	    		rec.set("agent","M"+master.get("insuredAge")+master.get("policyStatus1"));
     	    	if(nameMaster.equal(master.get("nameID"))&&personMaster.equal(nameMaster.get("personID")))
     	    			rec.set("agent",personMaster.get("sex")+master.get("insuredAge")+master.get("policyStatus1"));
     	    }
     	}
            if (fromPayBank.charAt(0) != 'Y') {
                Mrecord rec1 = CFile.opens("tlverify@receipt");
                if (!rec1.equalLess(rec.get("policyNo")
                    + rec.get("payPeriod") + "999999")
                    || (rec.get("policyNo") + rec.get("payPeriod")).compareTo(rec1
                        .get("policyNo")
                        + rec1.get("payPeriod")) != 0)
                    throw new Exception("Can not found " + rec.get("policyNo")
                        + rec.get("payPeriod") + " in " + "tlverify@receipt");
                rec1.set("rpNo", rec.get("rpNo"));
                rec1.set("dueDate", rec.get("dueDate"));
                if (!rec1.update())
                    throw new Exception("Can not update tlverify"
                        + " iserror = " + rec1.lastError());
                rec.set("userName", "B000" + rec1.get("bankCode"));
            }
            if (!rec.insert())
                throw new Exception("Can not insert " + rec.name()
                    + " iserror = " + rec.lastError());
            return new Result(rpNos, 0);

        } catch (Exception e) {
            return new Result(e.getMessage(), -1);
        }
    }
      
    String branchToPrintReceipt(String contactAddressID, String mode) {
        String branch = "940";
        if (addressMaster.equal(contactAddressID)) {
            if (mode.charAt(0) == '0')
                branch = "942";

            if (!this.itisBangkokZone(addressMaster.get("zipCode")))
                if (branch.compareTo("942") == 0)
                    branch = "943";
                else
                    branch = "941";
        }
        return branch;
    }

    private boolean itisBangkokZone(String zipCode) {
        if (zipCode.trim().length() == 0) {
            return false;
        }
        if (!M.numeric(zipCode.substring(0, 2))) {
            return false;
        }
        if (M.ctoi(zipCode.substring(0, 2)) <= 12)
            return true;
        else
            return false;
    }

    private String[] splitRider(String riderText) {
        String text;
        if (riderText.trim().length() < 15)
            return new String[] { M.stou("\u00aa\u00c7") };

        text = riderText;
        int i, j = text.length();
        j -= 15;
        String[] s = new String[1 + j / 18];
        s[0] = M.stou("\u00aa\u00c7");
        for (i = 1; i < s.length; i++) {
            j = 15 + (i - 1) * 18;
            s[i] = text.substring(j, j + 3);
        }
        return s;
    }

    private String[] splitRiderPremium(String text) {
        int i, j = text.length();
        j -= 15;
        String[] s = new String[1 + j / 18];
        s[0] = text.substring(0, 15);
        for (i = 1; i < s.length; i++) {
            j = 15 + (i - 1) * 18;
            s[i] = text.substring(j, j + 18);
        }
        return s;
    }
}
