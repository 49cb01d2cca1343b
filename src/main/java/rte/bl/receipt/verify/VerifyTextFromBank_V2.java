/*
 * Reads a bank payment file, or a list of record lines, into a temporary file keyed by the two
 * payment references, then checks it against the tlverify transactions for the file's payment date
 * and bank. Detail records starting with 'D' are parsed either as '^'-separated fields or as
 * fixed-width 256-character lines, and their day-month-year date is reordered to year-month-day.
 * verifyToTransaction must run after a constructor has filled temp. Its first pass walks the
 * transactions, writes error rows for mismatches and for transactions absent from the file, and
 * deletes matched non-cheque rows from temp. Its second pass writes each row still in temp to
 * tlverifycheque or, with error code 1, to tlverifyerror.
 */
package rte.bl.receipt.verify;

import java.io.RandomAccessFile;
import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import rte.bl.receipt.TempMasicFile;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class VerifyTextFromBank_V2 {
	 /**
	  * Column names of the temporary detail record, in the same order as the fixed-width fields of
	  * a detail line and as the '^'-separated pieces read by insertTempFormatBAY.
	  */
	 String[] fieldNames = {"recordType","seqNo","bankCode","companyAccount",
			        		"paymentDate","paymentTime","customerName","ref1",
			        		"ref2","ref3","branchNo","tellerNo",
			        		"kindOfTran","transactionCode","chequeNo","amount",
			        		"chequeBankCode","spare"};
     /**
      * Widths paired by position with fieldNames. They sum to 256, which is the line length the
      * file constructor requires, and their running sums give the substring offsets used in
      * insertTempFormatSCB (ref1 is 84 to 104, amount is 163 to 176).
      */
     int[]	fieldLengths = {1,6,3,10,8,6,50,20,20,20,4,4,1,3,7,13,3,77};
	/**
	 * Temporary store shared by both constructors and verifyToTransaction. Its key is ref1
	 * followed by ref2, so lookups must pass ref1 padded to its 20-character width.
	 */
	TempMasicFile temp;
	 public VerifyTextFromBank_V2(String filename) throws Exception
	 {
		 RandomAccessFile input =null;
	     input  = new RandomAccessFile(filename,"r");
	     // The first line is a header and is discarded unread.
	     input.readLine();
		 temp = new  TempMasicFile("rptbranch",fieldNames,fieldLengths);
		 // Rows are keyed on ref1 plus ref2; lookups in verifyToTransaction build the same
		 // composite value.
		 temp.keyField(false,false,new String[]{"ref1","ref2"});
		 temp.buildTemp();
		 String data = input.readLine(); 
		 int ntrecord = 0;
		 String totalamt = "0.00";
		 System.out.println("data = "+data);
		 // Reading stops at end of file or at the first line that is not exactly 256 characters,
		 // so '^'-separated lines must also be padded to 256.
		 while (data != null && 
				data.length()==256)
		 {
           // Lines not starting with 'D' are skipped without being stored.
           if (data.charAt(0) != 'D')
           		data = input.readLine();         
           else
           {
       	     // A '^' anywhere after the first character selects the delimited layout; otherwise
       	     // the line is cut at fixed offsets.
       	     if (data.indexOf("^") > 0)
       	     {
       	     	System.out.println("bino....................bay format "+data.indexOf("^"));
       	     	insertTempFormatBAY(data); 
       	     }
       	     else
       	     {
       	     	insertTempFormatSCB(data);       	     
       	     }	
       	    ntrecord++;
            // Keeps a running record count and a running total of detail amounts, with the amount
            // passed through M.endot at two decimals before it is added.
            totalamt = M.addnum(totalamt,M.endot(temp.get("amount"),2),2);
            data = input.readLine();
            if (data == null) break;
            // trailer record ends the detail section
            if (data.charAt(0) == 'T')
            {          
	          	break;    
            }               
           }
         }	
		 input.close();
	 }
	 
	/**
	 * Builds the same temporary store from lines already in memory. There is no length check and
	 * no trailer handling here, and each element must be a non-empty String, since charAt(0) on an
	 * empty one throws.
	 */
	public VerifyTextFromBank_V2(Vector data) throws Exception{
		
		 temp = new  TempMasicFile("rptbranch",fieldNames,fieldLengths);
		 temp.keyField(false,false,new String[]{"ref1","ref2"});
		 temp.buildTemp();
		 for(int i=0;i<data.size();i++){
		    String rec=(String)data.elementAt(i);
		    if (rec.charAt(0)=='D'){
			     if (rec.indexOf("^") > 0)
		       	     {
		       	     	System.out.println("bino....................bay format "+rec.indexOf("^"));
		       	     	insertTempFormatBAY(rec); 
		       	     }
		       	     else
		       	     {
		       	     	insertTempFormatSCB(rec);       	     
		       	     }	
			}
	   }				
	}

 /**
  * Each '^' becomes ':' before splitting, so a ':' already inside a field also splits it and
  * shifts every later index. At least 18 pieces are read, from bay[0] to bay[17].
  */
 private void insertTempFormatBAY(String data )
 {
	 String ntdata = data.replace('^',':');
	 System.out.println("ntdata === "+ntdata);
	 String[] bay = ntdata.split(":");
	 System.out.println("data..............."+bay.length);
	 temp.set("recordType",bay[0]);
	 temp.set("seqNo",bay[1]);
	 temp.set("bankCode",bay[2]); 
	 temp.set("companyAccount",bay[3]);
	 String bpay = bay[4];
	 // The date arrives as DDMMYYYY and is stored as YYYYMMDD, so "25122013" becomes "20131225".
	 String byy  = bpay.substring(4,8);
	 String bmm  = bpay.substring(2,4);
	 String bdd  = bpay.substring(0,2);
	 bpay = byy+bmm+bdd;
	 temp.set("paymentDate",bpay);
	 temp.set("paymentTime",bay[5]);
	 temp.set("customerName",bay[6]);
	 // A trimmed ref1 longer than 8 characters goes through M.setlen with 12, while an
	 // 8-character-or-shorter value is stored untrimmed. The second pass depends on this split
	 // between 12- and 8-character references.
	 if (bay[7].trim().length() > 8)
	 	temp.set("ref1",M.setlen(bay[7].trim(),12));
	 else
	 	temp.set("ref1",bay[7]);
	 if (temp.get("ref1").compareTo("691349054316") == 0)
	 {	
	 	System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));	  
	 }
	 // ref2 always goes through M.setlen with 12, whatever its length.
	 temp.set("ref2",M.setlen(bay[8].trim(),12));	 
	 temp.set("ref3",bay[9]);
	 temp.set("branchNo",bay[10]);
	 temp.set("tellerNo",bay[11]);
	 temp.set("kindOfTran",bay[12]);
	 temp.set("transactionCode",bay[13]);
	 temp.set("chequeNo",bay[14]);
	 temp.set("amount",bay[15]);
	 temp.set("chequeBankCode",bay[16]);
	 temp.set("spare",bay[17]);
	 temp.insert();
 	 
 }
 
 /**
  * Cuts a 256-character detail line at offsets that are the running sums of fieldLengths. spare
  * takes everything from 179 to the end.
  */
 private void insertTempFormatSCB(String data)
 { 
	 temp.set("recordType",data.substring(0,1));
	 temp.set("seqNo",data.substring(1,7));
	 temp.set("bankCode",data.substring(7,10)); 

	 temp.set("companyAccount",data.substring(10,20));
	 String bpay = data.substring(20,28);
	 String byy  = bpay.substring(4,8);
	 String bmm  = bpay.substring(2,4);
	 String bdd  = bpay.substring(0,2);
	 bpay = byy+bmm+bdd;
	 temp.set("paymentDate",bpay);
	 temp.set("paymentTime",data.substring(28,34));

	 temp.set("customerName",data.substring(34,84));

	 if (data.substring(84,104).trim().length() > 8)
	 	temp.set("ref1",M.setlen(data.substring(84,104).trim(),12));
	 else
	 	temp.set("ref1",data.substring(84,104));
	 if (temp.get("ref1").compareTo("691349054316") == 0)
	 {	
	 	System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));	  
	 }

	 temp.set("ref2",M.setlen(data.substring(104,124).trim(),12));	 
	 temp.set("ref3",data.substring(124,144));

	 temp.set("branchNo",data.substring(144,148));
	 temp.set("tellerNo",data.substring(148,152));
	 temp.set("kindOfTran",data.substring(152,153));
	 temp.set("transactionCode",data.substring(153,156));
	 temp.set("chequeNo",data.substring(156,163));
	 temp.set("amount",data.substring(163,176));

	 temp.set("chequeBankCode",data.substring(176,179));
	 temp.set("spare",data.substring(179));
	 temp.insert();
 }
   
 /**
  * Needs temp filled by a constructor. It throws if temp is empty. userID is only printed, and
  * every written row is stamped with the fixed ID X000099.
  */
 public void verifyToTransaction(String userID) throws Exception 
 {
 	Mrecord traBAY = CFile.opens("tlverify@receipt");
 	Mrecord traBKVF = CFile.openbuild("tlverifycheque@receipt");
 	Mrecord traBKVE = CFile.openbuild("tlverifyerror@receipt");
	String lastbank = "000";
	String pbranch = "";
	if (temp.first())
	{
		// Bank code and payment date are read only from the first temp row, so the whole file is
		// treated as one bank and one date.
		String bankcode = temp.get("bankCode");
		String paydate = temp.get("paymentDate");
		String paydatey = paydate.substring(0,4);
		// convert the year to the Buddhist era when needed
		if (paydatey.compareTo("2556") < 0)
			paydatey = M.addnum(paydatey,"543"); 
		paydate = paydatey+paydate.substring(4);
		traBAY.start(1);
		System.out.println("temp file size == "+temp.fileSize()+"  "+paydate+"  "+userID+" "+bankcode); 
		boolean found = traBAY.equal(paydate);
		// Walks transactions on key 1 from the first one at paydate, stopping once submitDate
		// changes.
		while (found && paydate.compareTo(traBAY.get("submitDate")) == 0)
		{	
			if (traBAY.get("status").charAt(0) == 'N' &&
			    bankcode.compareTo(traBAY.get("bankCode")) == 0 )
			{
				System.out.println("bingo...................."+traBAY.get("reference1")+" "+traBAY.get("tranDateTime")+"  "+traBAY.get("reference2") );				
				// Finds the bank row by rebuilding the temp key, which is reference1 padded or cut
				// to 20 characters followed by reference2.
				if (temp.equal(padBlank(traBAY.get("reference1"),20)+traBAY.get("reference2")))
				{
					System.out.println("bingo..........."+"found in"+".....temp "+temp.get("amount")+"  "+traBAY.get("tranAmount"));

						// Cheque payments are left untouched in temp so that the second pass
						// writes them to tlverifycheque.
						if (temp.get("chequeNo").trim().length() != 0 &&
							temp.get("chequeNo").trim().compareTo("0000000") != 0)
			 			{
			 				
			 			}
			 			else
					 	{
					 		if (traBAY.get("rpNo").compareTo("000000000000") == 0)
					 		{
					 			// The last two fields of the transaction layout are not copied;
					 			// statusDate and userID are set separately.
					 			String fnames[] = traBAY.layout().fieldName();
					 			for (int i=0;i<fnames.length-2;i++)
					 				traBKVE.set(fnames[i],traBAY.get(fnames[i]));
					 			traBKVE.set("statusDate",DateInfo.sysDate());
					 			traBKVE.set("userID","X000099");
					 			traBKVE.set("errorCode","4");
					 			if (!traBKVE.insert())
					 				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+traBKVE.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
						 			
				 			}
				 			else if (traBAY.get("submitNo").compareTo("000000000000") == 0)
				 			{
				 				// cancelReceipt always returns false here, so this branch always
				 				// records error code 3.
				 				if (cancelReceipt(traBAY.get("rpNo"),traBAY.get("policyNo"),traBAY.get("payPeriod")))	
					 			{	
					 				traBKVE.set("errorCode","4");	 			
						 			traBAY.set("rpNo","000000000000");
						 			traBAY.update();  	
						 		}
						 		else
						 			traBKVE.set("errorCode","3");	 								 			
					 			String fnames[] = traBAY.layout().fieldName();
					 			for (int i=0;i<fnames.length-2;i++)
					 				traBKVE.set(fnames[i],traBAY.get(fnames[i]));
					 			traBKVE.set("statusDate",DateInfo.sysDate());
					 			traBKVE.set("userID","X000099");	 			
					 			if (!traBKVE.insert())
					 				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+traBKVE.lastError()+M.stou("  (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
				 			}	
					 		else if (M.cmps(M.endot(temp.get("amount"),2),traBAY.get("tranAmount")) != 0)
				 			{
				 				String fnames[] = traBAY.layout().fieldName();
					 			for (int i=0;i<fnames.length-2;i++)
					 				traBKVE.set(fnames[i],traBAY.get(fnames[i]));
					 			traBKVE.set("tranAmount",M.setlen(M.endot(temp.get("amount"),2),10));
					 			traBKVE.set("errorCode","2");	 			
					 			traBKVE.set("statusDate",DateInfo.sysDate());
					 			traBKVE.set("userID","X000099");	 			
					 			if (!traBKVE.insert())
					 				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+traBKVE.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
				 			}
					 	
							// Every matched non-cheque row is removed here, with or without an
							// error row, so the second pass sees only cheques and rows with no
							// transaction.
							temp.delete();
					 	}
			 	}
					else
					{
				 		// The transaction has no row in the bank file. Code 7 is used when both
				 		// rpNo and submitNo are set, code 6 when only rpNo is set (cancelReceipt
				 		// returns false), and code 5 otherwise.
				 		String fnames[] = traBAY.layout().fieldName();
				 		for (int i=0;i<fnames.length-2;i++)
				 			traBKVE.set(fnames[i],traBAY.get(fnames[i]));

				 		if (traBAY.get("rpNo").compareTo("000000000000") != 0 && traBAY.get("submitNo").compareTo("000000000000") != 0)	  
				 			traBKVE.set("errorCode","7");
				 		else if (traBAY.get("rpNo").compareTo("000000000000") != 0)	  
				 		{
				 			if (cancelReceipt(traBAY.get("rpNo"),traBAY.get("policyNo"),traBAY.get("payPeriod")))	
				 			{
				 				traBKVE.set("errorCode","5");	
					 			traBAY.set("rpNo","000000000000");
					 			traBAY.update();  	
				 			}
					 		else
					 			traBKVE.set("errorCode","6");	 								 			
				 		}
				 		else	
				 			traBKVE.set("errorCode","5");	 			
				 		traBKVE.set("statusDate",DateInfo.sysDate());
				 		traBKVE.set("userID","X000099");	 			
				 		if (!traBKVE.insert())
				 			throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+traBKVE.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e1\u00c5\u00e9\u00c7) "));
		 			}
					
			}
			found = traBAY.next();
		}
		System.out.println("---------------in temp but not in transaction "+temp.fileSize()+"---------------");
		// Second pass over rows left in temp after the matching deletes.
		boolean gotit = temp.first();
		while (gotit)
		{
		 	String branch = "000";
		 	String policyNo = "";
		 	String payPeriod = "0000";
		 	String tranAmount = "0";
		 	String receiptNo = "00000000";
	        String ref1=temp.get("ref1");
	        String ref2=temp.get("ref2");
	        System.out.println("ref1================"+ref1);
	        // a 12-digit ref1 carries the branch, then the policy number with its second character as a char code
	        if (ref1.trim().length() == 12)
	        {
	        	branch = ref1.substring(0,3);	  
	        	policyNo = ref1.substring(3,4)+(char) Integer.parseInt(ref1.substring(4,6))+ref1.substring(6);	
	        }
	        else if (ref1.trim().length() == 8)
	        	policyNo = ref1;
	
	 		// The pay period is the first four characters of a 12-character ref2, and "0000"
	 		// otherwise.
	 		if (ref2.trim().length() == 12)
	        	payPeriod = ref2.substring(0,4);	
	 		String payDate =  temp.get("paymentDate");
	 		String Cancel = "000000000000";
	 		String dueDate = "00000000";
	 		String accountNo = " ";
	 		String receiptNoo = "";
	 		String tranIDnew ="";
	 		// traBAY is reused below as a handle to either the cheque file or the error file,
	 		// chosen per row.
	 		traBAY = null;
	 		String date =payDate.substring(0, 4);
			// Converts the year to the Buddhist era for payDate, while tranDateTime keeps the
			// file's own year.
			if (date.compareTo("2556") < 0)
				date = M.addnum(date,"543",0);
			String month = payDate.substring(4, 6);
			String day = payDate.substring(6, 8);
			date= date +month+day;
			if (temp.get("chequeNo").trim().length() != 0 &&
					temp.get("chequeNo").trim().compareTo("0000000") != 0)
			{
		 		traBAY = traBKVF;
		 		// set(' ') is called before any field is filled, so this row starts from a blanked
		 		// record and not from the previous insert.
		 		traBAY.set(' ');
		 		traBAY.set("chequeNo",temp.get("chequeNo"));
		 		traBAY.set("chequeBankCode",temp.get("chequeBankCode"));
		 	}
		 	else
		 	{			 		
		 		traBAY = traBKVE;
		 		traBAY.set(' ');
		 		traBAY.set("errorCode","1");
		 	}
		 	traBAY.set("dueDate", dueDate);
		 	traBAY.set("merchantID",accountNo);
		 	traBAY.set("bankCode",temp.get("bankCode"));
		 	traBAY.set("branchID",temp.get("branchNo"));
		 	traBAY.set("terminalID",temp.get("tellerNo"));
		 	traBAY.set("channel",temp.get("transactionCode"));
		 	traBAY.set("accountNo",temp.get("companyAccount"));
		 	traBAY.set("reference1",temp.get("ref1"));
		 	traBAY.set("reference2",temp.get("ref2"));
		 	traBAY.set("tranAmount",M.setlen(M.endot(temp.get("amount"),2),10));
		 	traBAY.set("receiptNo",receiptNoo);
		 	traBAY.set("tranCode","");
		 	traBAY.set("tranID",tranIDnew);
			traBAY.set("tranDateTime",temp.get("paymentDate")+temp.get("paymentTime"));
		 	traBAY.set("policyNo",policyNo);
		 	traBAY.set("payPeriod",payPeriod);
		 	traBAY.set("branch",branch);
		 	traBAY.set("premium",M.setlen(M.addnum(M.endot(temp.get("amount"),2),"0",0),9));
		 	traBAY.set("rpNo",Cancel);
		 	traBAY.set("submitNo",Cancel);
		 	traBAY.set("payDate",date);
		 	traBAY.set("submitDate","00000000");
		 	traBAY.set("status","N");
		 	traBAY.set("statusDate",DateInfo.sysDate());
		 	traBAY.set("userID","X000099");	 			
		 	// On failure the raw record bytes are added to the exception text.
		 	if (!traBAY.insert())
		 	{			 
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert  "+traBAY.name()+" \u00e4\u00b4\u00e9 iserror =")+traBAY.lastError()+"\r\n"+new String(traBAY.getBytes()));
		 	}
		 	gotit = temp.next();
		 }
	}
	else
		throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 File Historical Report "));
	
}
	
   /**
    * Pads str on the right with spaces, or cuts it, to exactly ilen characters. "ABC" with 5 gives
    * "ABC  ", and a 25-character string with 20 keeps its first 20.
    */
   private String padBlank(String str,int ilen)
   {
      String buff = "";
      if (ilen-str.length() < 0)
         buff = str.substring(0,ilen);     
      else if (ilen-str.length() > 0)
         buff = str+M.clears(' ',ilen-str.length());
      else
         buff = str;
            
      return buff;
   }	
   
   // receipt cancellation is disabled; always reports that nothing was cancelled
   private boolean cancelReceipt(String rpNo, String policyNo, String payPeriod) throws Exception {
		return false;
	}
	   
   /**
    * Writes a status-change row only when the first character of the new status differs from
    * currentStatus. Types W and O append "00" to payPeriod. A type other than I, W or O leaves
    * typeOfReceipt, payPeriod and branch unset.
    */
   private static void insertXrcchg(Mrecord traBKR,char typeOfReceipt,Record rcMstRec,
     										    String newCurrentStatus,String sysDate,
     											String sysTime,String userID)
    { 
      System.out.println("status---------"+newCurrentStatus+"    "+rcMstRec.get("currentStatus"));
      if (newCurrentStatus.charAt(0) != rcMstRec.get("currentStatus").charAt(0))
      {    
	      traBKR.set("sysDate",sysDate);
	      traBKR.set("sysTime",sysTime);
	      traBKR.set("rpNo",rcMstRec.get("rpNo"));
	      traBKR.set("policyNo",rcMstRec.get("policyNo"));
	      traBKR.set("premium",M.setlen(rcMstRec.get("premium"),9));
	      traBKR.set("oldStatus",rcMstRec.get("currentStatus"));
	      traBKR.set("newStatus",newCurrentStatus);
	      traBKR.set("userID",userID);
          if (typeOfReceipt == 'I'){
	          traBKR.set("typeOfReceipt","I");
	          traBKR.set("payPeriod",rcMstRec.get("payPeriod"));
	          traBKR.set("branch",rcMstRec.get("submitBranch"));
	      }		    
          else if (typeOfReceipt == 'W')
          {
	          traBKR.set("typeOfReceipt","W");
	          traBKR.set("payPeriod",rcMstRec.get("payPeriod")+"00");
	          traBKR.set("branch",rcMstRec.get("submitBranch"));
          }
          else if (typeOfReceipt == 'O')
          {
		      traBKR.set("typeOfReceipt","O");
	          traBKR.set("payPeriod",rcMstRec.get("payPeriod")+"00");
	          traBKR.set("branch",rcMstRec.get("submitBranch"));
          }
	      traBKR.insert();
      }
    }	
	
	
   /**
    * Takes the bank file path as the first argument and the user ID as the second.
    */
   public static void main(String avg[]) throws Exception
   {
   	 VerifyTextFromBank_V2 verify = new VerifyTextFromBank_V2(avg[0]);
   	 verify.verifyToTransaction(avg[1]);
   }
	
}
