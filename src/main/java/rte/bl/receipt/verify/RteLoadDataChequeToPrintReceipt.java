/*
 * Copies unprinted cheque verification records into a temporary file, for the receipt print step
 * to read back. The execute method checks the argument and dispatches to loadDataPrint, which
 * fills a temp file built from the parallel field and len arrays. Each copied row gets bank short
 * names from BankInfo through getShortName. The temp file's name and its layout, taken apart by
 * getLayout, go back to the caller.
 */
package rte.bl.receipt.verify;

import manit.Layout;
import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.TempMasicFile;

import utility.cfile.CFile;
import utility.support.BankInfo;
import utility.support.MyVector;

public class RteLoadDataChequeToPrintReceipt implements Task {

    public RteLoadDataChequeToPrintReceipt () { 
        super();
    }
    
    /**
     * Returns -1 unless the argument is a String array; only its first element is read.
     */
    public Result execute(Object argument) {
    	    String[] checkPara;
            if ( !(argument instanceof String[]) ) {         
                return new Result("Invalid Parameter : String array { flagToLoad  }", -1);
            }          
            checkPara = (String[])argument;
            // Only a flag starting with 'N' loads data; any other flag returns an empty message
            // with code 0 and builds nothing.
            if (checkPara[0].charAt(0) == 'N') {
                return loadDataPrint(checkPara[0]);
            }

            return new Result("", 0);
    }

    /**
     * field and len are parallel: each name takes the width at the same index, so both must keep
     * fourteen entries in the same order.
     */
    String[] field = {"bank","policyNo","payPeriod","premium", 
                      "chequeNo", "chequeBank", "reference1", "reference2", "amount",
                      "merchantNo", "tranDate", "tranTime", "tellerNo", "branchNo"};
    int[]    len   = {20, 8, 6, 9, 10, 20, 12, 12, 12, 15, 8, 6, 4, 4 };  

    private Result loadDataPrint(String flagToLoad) {
        try {

             TempMasicFile tur = new TempMasicFile("bra938app", field, len);
             // Declares two keys, bank/date/policy and reference1/date/time, before buildTemp
             // creates the file.
             tur.keyField(false, false, new String[] {"bank", "tranDate", "policyNo"});
			 tur.keyField(false, false, new String[] {"reference1", "tranDate", "tranTime"});		

             tur.buildTemp();

             Mrecord mrcFrom = CFile.opens("tlverifycheque@receipt");
             // first and next return false when no record is left, which ends the scan.
             boolean notFound = mrcFrom.first();
             while (notFound) {
                if (mrcFrom.get("status").charAt(0) == 'N') {
                    // The bank column holds the code plus its short name in brackets, such as
                    // "code( )" when no short name is known.
                    tur.set("bank", mrcFrom.get("bankCode")+"("+ getShortName(mrcFrom.get("bankCode"))+")");
                    tur.set("policyNo", mrcFrom.get("policyNo"));
                    tur.set("payPeriod", mrcFrom.get("payPeriod"));
                    tur.set("premium", mrcFrom.get("premium"));
                    tur.set("chequeNo", mrcFrom.get("chequeNo"));
                    tur.set("chequeBank", mrcFrom.get("chequeBankCode")+"("+
                         getShortName(M.setlen(mrcFrom.get("chequeBankCode"),3))+")");
                    tur.set("reference1", M.setlen(mrcFrom.get("reference1"),12));
                    tur.set("reference2", M.setlen(mrcFrom.get("reference2"),12));
                    tur.set("amount", mrcFrom.get("tranAmount"));
                    
                    tur.set("merchantNo", mrcFrom.get("merchantID"));
                    tur.set("tranDate", mrcFrom.get("payDate"));
                    // Takes characters 8 to 13 of tranDateTime, six characters, which matches the
                    // width of tranTime.
                    tur.set("tranTime", mrcFrom.get("tranDateTime").substring(8,14));
                    tur.set("tellerNo", mrcFrom.get("terminalID"));
                    tur.set("branchNo", mrcFrom.get("branchID"));
                    
                    tur.insert();
                }
                notFound = mrcFrom.next();
            }
            MyVector vtr = new MyVector();
            MyVector vface = getLayout(tur.layout());
          
            // The result's element 0 becomes {temp file name, field names, field lengths}.
            vface.insertElementAt( tur.name(), 0);
            vtr.insertElementAt(vface, 0);

	        return new Result(vtr, 0);
        } catch(Exception ex) {
                ex.printStackTrace();
                return new Result(ex.getMessage(), -1);
        }
    }


    /**
     * Takes index 3 of the bank detail array, or a single space when the detail or that entry is
     * null.
     */
    private String getShortName(String bankCode) {
        String[] bank = BankInfo.getBankDetail(bankCode);
        if (bank != null && bank[3] != null)
            return bank[3];
        else
            return " ";
    }

      
    
    /**
     * Reads the length of each field by name, so the lengths line up with the order of fieldName.
     */
    private MyVector getLayout(Layout layout) {
    	String[] fieldName;
    	int[] length;
     
    	fieldName = layout.fieldName();
    	length = new int[fieldName.length];
     
    	for(int k=0; k<fieldName.length; k++)
    		length[k] = layout.length(fieldName[k]);

        MyVector vect = new MyVector();
    	vect.addElement(fieldName);
    	vect.addElement(length);
     
    	return vect;
    }
}
