package rte.bl.receipt.verify;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteCancelFromErrorTLVerify implements Task {

    String userID;
    public RteCancelFromErrorTLVerify () {
    }
    
    public Result execute(Object argument) {
    	    String[] checkPara;
            if ( !(argument instanceof String[]) ) {         
                return new Result("Invalid Parameter : String array { flagToLoad  }", -1);
            }          
            checkPara = (String[])argument;
            userID = checkPara[2]; 
            if (checkPara[3].charAt(0) == 'C') {
                try {
                    
                    cancelDataCheque(checkPara[0],checkPara[1], checkPara[2]);
                    
                } catch (Exception exc) {
                    return new Result(exc.getMessage(), 1);
                }
            }
            else if (checkPara[3].charAt(0) == 'E') {
                try {
                    String[] errorResult = cancelDataError(checkPara[0],checkPara[1], checkPara[2]);
                    return new Result(errorResult, 0);
                } catch (Exception exc) {
                    return new Result(exc.getMessage(), 1);
                }
            }
            else if (checkPara[3].charAt(0) == 'R') {
                try {
                	String[] errorResult = cancelDataOnline(checkPara[0],checkPara[1], checkPara[2]);
                    return new Result(errorResult, 0);
                } catch (Exception exc) {
                    return new Result(exc.getMessage(), 1);
                }
            }
            return new Result("", 0);
    }


    private void cancelDataCheque(String policyNo, String payPeriod, String userID) throws Exception{

        Mrecord mrecord = CFile.opens("tlverifycheque@receipt");
        boolean notFound = mrecord.great(policyNo+payPeriod);
        while (notFound &&
               (policyNo+payPeriod).compareTo(mrecord.get("policyNo") + mrecord.get("payPeriod")) == 0) {
             if (mrecord.get("status").charAt(0) == 'N') {
                 mrecord.set("status","C");
                 mrecord.set("statusDate", DateInfo.sysDate());
                 mrecord.set("userID", userID);
                 if (!mrecord.update())
                     throw new Exception(M.stou("Can not update tlverifycheque  error =")+ mrecord.lastError());
             }
             notFound = mrecord.next();
        }
    }


    private String[] cancelDataOnline(String policyNo, String payPeriod, String userID) throws Exception{
        CFile.opens("ordmast@mstpolicy");
        Mrecord error = CFile.opens("tlverifyerror@receipt");
        Mrecord detail = CFile.opens("tlverify@receipt");
        boolean notFound = error.great(policyNo+payPeriod);
        String[] result = new String[2];
        result[0] = "000000000000";
        result[1] = "00000000";
        String oldRpNo, oldPayDate;
        while (notFound &&
               (policyNo+payPeriod).compareTo(error.get("policyNo") + error.get("payPeriod")) == 0) {
             if (error.get("status").charAt(0) == 'N') {
                 detail.start(2);
                 notFound = detail.equal(padBlank(error.get("reference1"), 30)+ error.get("tranDateTime"));
                 if (! notFound) {
                     throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5 ")+ error.get("reference1")+M.stou(" \u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00e0\u00ba\u00d5\u00e9\u00c2 online"));
                 } else {

                     //-- update data at tlverify
                     oldRpNo = detail.get("rpNo");
                     oldPayDate = detail.get("payDate");
                     result[0] = oldRpNo;
                     result[1] = oldPayDate;
                     
                     detail.set("rpNo", "000000000000");
                     detail.set("submitNo", "000000000000");
                     
                     detail.set("tranAmount", error.get("tranAmount"));
                     byte[] b = detail.getBytes();
                     if (!detail.delete()) {
                     	throw new Exception(M.stou("Can not delete old data  tlverify  error =")+detail.lastError());
                     }
                     detail.putBytes(b);
                     if (!detail.insert())
                     	throw new Exception(M.stou("Can not insert new data tlverify  error =")+detail.lastError());
                     
                     if (!cancelReceipt(detail.get("rpNo"), detail.get("policyNo"), detail.get("payPeriod"))) {
                         result[1] = "00000000";
                     }
                     cancelSubmit(detail.get("submitNo"), detail.get("submitDate"));
                 }
             }
             notFound = error.next();
        }
             
        return result;
    } 

    private String[] cancelDataError(String policyNo, String payPeriod, String userID) throws Exception{
        CFile.opens("ordmast@mstpolicy");
        Mrecord error = CFile.opens("tlverifyerror@receipt");
        Mrecord detail = CFile.opens("tlverify@receipt");
        boolean notFound = error.great(policyNo+payPeriod);
        String[] result = new String[2];
        result[0] = "000000000000";
        result[1] = "00000000";
        while (notFound &&
               (policyNo+payPeriod).compareTo(error.get("policyNo") + error.get("payPeriod")) == 0) {
            if (error.get("status").charAt(0) == 'N') {
                if (error.get("errorCode").charAt(0) == '1') {
                     error.set("status","C");
                     error.set("statusDate", DateInfo.sysDate());
                     error.set("userID", userID);
                     if (!error.update())
                         throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());
                     return result;
                } else if (error.get("errorCode").charAt(0) == '4') {
                    error.set("status","C");
                    error.set("statusDate", DateInfo.sysDate());
                    error.set("userID", userID);
                    if (!error.update())
                        throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());

                    
                    notFound = detail.equalGreat(policyNo+payPeriod+error.get("tranDateTime"));
                    if (notFound) {
                        detail.set("status", "C");
                        if (!detail.update())
                            throw new Exception(M.stou("Can not update tlverify  error =")+ detail.lastError()); 
                    }

                     return result;
                } else if (error.get("errorCode").charAt(0) == '3') {
                    error.set("status","C");
                    error.set("statusDate", DateInfo.sysDate());
                    error.set("userID", userID);
                    if (!error.update())
                        throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());
                    detail.start(2);
                    notFound = detail.equal(padBlank(error.get("reference1"), 30)+ error.get("tranDateTime"));
                    if (notFound) {
                        result[0] = detail.get("rpNo");
                        result[1] = detail.get("payDate");
                        
                        detail.set("status", "C");
                        if (!detail.update())
                            throw new Exception(M.stou("Can not update tlverify  error =")+ detail.lastError());

                        //-- receipt
                        if (!cancelReceipt(detail.get("rpNo"), detail.get("policyNo"), detail.get("payPeriod"))) {
                            result[1] = "00000000";
                        }
                    }
                     return result;
                } else if (error.get("errorCode").charAt(0) == '5') {
                    error.set("status","C");
                    error.set("statusDate", DateInfo.sysDate());
                    error.set("userID", userID);
                    if (!error.update())
                        throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());

                    detail.start(2);
                    notFound = detail.equal(padBlank(error.get("reference1"), 30)+ error.get("tranDateTime"));
                    if (notFound) {
                        detail.set("status", "C");
                        if (!detail.update())
                            throw new Exception(M.stou("Can not update tlverify  error =")+ detail.lastError());

                    }
                     return result;
                } else if (error.get("errorCode").charAt(0) == '2') {
                     error.set("status","C");
                     error.set("statusDate", DateInfo.sysDate());
                     error.set("userID", userID);
                     if (!error.update())
                         throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());
                     detail.start(2);
                     notFound = detail.equal(padBlank(error.get("reference1"), 30)+ error.get("tranDateTime"));
                     if (notFound) {
                         result[0] = detail.get("rpNo");
                         result[1] = detail.get("payDate");
                         detail.set("status", "C");
                         if (!detail.update())
                             throw new Exception(M.stou("Can not update tlverify  error =")+ detail.lastError());

                         //-- receipt
                         if ( (result[0].compareTo("000000000000") != 0) &&
                             (! cancelReceipt(detail.get("rpNo"), detail.get("policyNo"), detail.get("payPeriod"))) ) {
                             result[1] = "00000000";
                         }
                         if (detail.get("submitNo").compareTo("000000000000") != 0) {
                         	cancelSubmit(detail.get("submitNo"), detail.get("submitDate"));
                         }
                     }
                     return result;
                } else if (error.get("errorCode").charAt(0) == '6') {
                	 error.set("status","C");
                     error.set("statusDate", DateInfo.sysDate());
                     error.set("userID", userID);
                     if (!error.update())
                         throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());
                 	detail.start(2);
                    notFound = detail.equal(padBlank(error.get("reference1"), 30)+ error.get("tranDateTime"));
                    if (notFound) {
                        //-- receipt
                        result[0] = detail.get("rpNo");
                        result[1] = detail.get("payDate");
                        detail.set("status", "C");
                        if (!detail.update())
                            throw new Exception(M.stou("Can not update tlverify  error =")+ detail.lastError());

                        if (!cancelReceipt(detail.get("rpNo"), detail.get("policyNo"), detail.get("payPeriod"))) {
                            result[1] = "00000000";
                        }
                    }
                	return result;
                } else if (error.get("errorCode").charAt(0) == '7') {
                	detail.start(2);
                    notFound = detail.equal(padBlank(error.get("reference1"), 30)+ error.get("tranDateTime"));
                    if (notFound) {
                        //-- receipt
                        result[0] = detail.get("rpNo");
                        result[1] = detail.get("payDate");
                        detail.set("status", "C");
                        if (!detail.update())
                            throw new Exception(M.stou("Can not update tlverify  error =")+ detail.lastError());

                        if (!cancelReceipt(detail.get("rpNo"), detail.get("policyNo"), detail.get("payPeriod"))) {
                            result[1] = "00000000";
                        }
					    cancelSubmit(detail.get("submitNo"), detail.get("submitDate"));
                        error.set("status","C");
                        error.set("statusDate", DateInfo.sysDate());
                        error.set("userID", userID);
                        if (!error.update())
                            throw new Exception(M.stou("Can not update tlverifyerror  error =")+ error.lastError());
                    } else {
                        throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5 ")+ error.get("reference1")+"  "+
                                   error.get("tranDateTime") + M.stou("\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1 \u00e0\u00ba\u00d5\u00e9\u00c2 online"));
                    }       
                    return result;
                }
                
            }
            notFound = error.next();
        }
        return result;
    }
    private String padBlank(String value, int len) {
          int space = len - value.trim().length();
          return value + M.clears(' ', space);
    }


	private void cancelSubmit(String submitNo, String submitDate) throws Exception { 
		
		RteReverseTransactionH2H h2hReversal=new RteReverseTransactionH2H();
        h2hReversal.cancelSubmit(submitNo,submitDate);
	}

    
    public boolean cancelReceipt(String rpNo, String policyNo, String payPeriod) throws Exception {
        Mrecord rpprintqueue, orctrl, xrpchg;
        boolean anyError = false;
        String branch = rpNo.substring(0,3);
        
        rpprintqueue = CFile.opens("rpprintqueue"+branch+"@receipt");
        
        rpprintqueue.start(1);
        boolean found = rpprintqueue.equal(policyNo+payPeriod+"  "+rpNo);
        if (found) {
            if (M.cmps(rpprintqueue.get("timeToPrint"),"0")>0 ) {
                anyError = true;
                rpprintqueue.set("userName", rpprintqueue.get("userName").trim() + "X000012");
                rpprintqueue.set("rpFlag", "2");
            } else {
                anyError = false; 
                rpprintqueue.set("rpFlag", "9");
                rpprintqueue.set("userName", rpprintqueue.get("userName").trim() + "X000012");
            }

            if (! rpprintqueue.update())
                throw new Exception(M.stou("Can not update rpprintqueue in Ctrl ")+rpNo+" "+policyNo+" "+payPeriod+"   isError  "+ M.itoc(rpprintqueue.lastError()));
        }
        
        orctrl = CFile.opens("orctrl@receipt");
        xrpchg = CFile.opens("xrpchg@cbranch");
        found = orctrl.equal(rpNo);
        if (found) {
        	
        	recoverRiderOffer(rpNo);
        	
            orctrl.set("sysDate", DateInfo.sysDate()); 
            if (!anyError) {
                insertXrcchg(xrpchg, 'O', orctrl, "Y", orctrl.get("sysDate"), M.systime(), "X000012");
                orctrl.set("userID", "X000012");
                orctrl.set("currentStatus", "Y");
            } else {
                insertXrcchg(xrpchg, 'O', orctrl, "C", orctrl.get("sysDate"), M.systime(), "X000012");
                orctrl.set("currentStatus", "C");
                orctrl.set("userID", userID);
            }
                
            orctrl.set("reasonCode", "12");
            if (!orctrl.update())
                throw new Exception(M.stou("Can not update currentStatus in Ctrl ")+rpNo+"   isError  "+ M.itoc(orctrl.lastError()));
        }
        
        System.out.println("ready PRINT ==== ======"+anyError);
        return anyError;
    }
    
    private static void insertXrcchg(Mrecord xrpchg, char tranType, Record Control,
                                    String status, String date, String time, String userId) {

        System.out.println("status---------"+status+"    "+Control.get("currentStatus"));
        if ( status.charAt(0) == Control.get("currentStatus").charAt(0) ) return; /* No HIS  */

        xrpchg.set("sysDate", date);
        xrpchg.set("sysTime", time);
        xrpchg.set("rpNo", Control.get("rpNo"));
        xrpchg.set("policyNo", Control.get("policyNo"));
        xrpchg.set("premium", M.setlen(Control.get("premium"),9));
        xrpchg.set("oldStatus", Control.get("currentStatus"));
        xrpchg.set("newStatus", status);
        xrpchg.set("userID", userId);
        if (tranType == 'I') {      
            xrpchg.set("typeOfReceipt", "I");   
            xrpchg.set("payPeriod", Control.get("payPeriod"));
            xrpchg.set("branch", Control.get("submitBranch"));
        } else if (tranType == 'W') {
            xrpchg.set("typeOfReceipt", "W");   
            xrpchg.set("payPeriod", Control.get("payPeriod")+"00");
            xrpchg.set("branch", Control.get("submitBranch"));
        } else if (tranType == 'O') {
            xrpchg.set("typeOfReceipt", "O");   
            xrpchg.set("payPeriod", Control.get("payPeriod")+"00");
            xrpchg.set("branch", Control.get("submitBranch"));
        }
        xrpchg.insert();
    }

    public void recoverRiderOffer(String rpNo) throws Exception {
    	Mrecord Offer = CFile.opens("dsubmit_rideroffer@receipt");
    	boolean found;
    	Offer.start(1);
    	found = Offer.equal(rpNo);
    	if (found) Offer.delete();
    }
    

}
