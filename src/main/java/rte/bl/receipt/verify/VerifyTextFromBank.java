/*
 * Loads 256-character bank payment lines into a temporary keyed file and reconciles them against
 * the tlverify transactions for the same payment date and bank. Each constructor parses lines that
 * start with 'D' and inserts one temp record per line, keyed by ref1 and ref2. After construction,
 * verifyToTransaction walks tlverify and writes mismatches to tlverifyerror, deleting each matched
 * non-cheque temp record. It then writes every temp record that is left to tlverifycheque or
 * tlverifyerror. cancelReceipt and insertXrcchg mark an issued receipt as cancelled in the print
 * queue, control and change files.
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

public class VerifyTextFromBank {
	/**
	 * Parallel to fieldLength: index i of fieldName is the field of width fieldLength[i], and the
	 * insert methods address fields by these indexes.
	 */
	String [] fieldName = {"recordType","seqNo","bankCode","companyAccount","paymentDate","paymentTime","customerName"
					,"ref1","ref2","ref3","branchNo","tellerNo","kindOfTran","transactionCode","chequeNo","amount","chequeBankCode","spare"};
	/**
	 * The widths sum to 256, the only line length the file constructor accepts, and their running
	 * totals give the substring offsets in insertTempFormatSCB.
	 */
	int [] fieldLength = {1,6,3,10,8,6,50,20,20,20,4,4,1,3,7,13,3,77};
	/**
	 * Built by either constructor and read, searched and pruned by verifyToTransaction, so a
	 * constructor must run first.
	 */
	TempMasicFile temp ;

	public VerifyTextFromBank(String dataFile) throws Exception {
		RandomAccessFile buff = new RandomAccessFile(dataFile,"r");
		// The first line is read and discarded before any parsing.
		buff.readLine();
		temp = new TempMasicFile("rptbranch",fieldName,fieldLength);
		// verifyToTransaction looks records up by reference1 padded to 20 characters followed by
		// reference2, so this key order must stay ref1 then ref2.
		temp.keyField(false,false,new String[]{"ref1","ref2"});
		temp.buildTemp();
		String data = buff.readLine();
		int tot = 0;
		String total = "0.00";
		System.out.println("data = "+data);
		// Reading stops at end of file or at the first line whose length is not exactly 256.
		while (data !=null && data.length()==256) {
			if (data.charAt(0) != 'D') {
				data = buff.readLine();
				continue;
			}
			// A caret at position 0 returns 0 and does not count, so that line goes to the
			// fixed-position parser.
			if (data.indexOf("^") >0){
				System.out.println("bino....................bay format "+data.indexOf("^"));
				insertTempFormatBAY(data);
			} else {
				insertTempFormatSCB(data);
			}
			tot ++;
			total = M.addnum(total,M.endot(temp.get("amount"),2),2);
			data = buff.readLine();
			// Reading also stops at a line starting with 'T', so nothing after that line is
			// loaded.
			if (data == null)
				break;
			if (data.charAt(0) == 'T')
				break;
		}
		buff.close();
	}
	/**
	 * Takes lines already in memory: there is no header skip and no length check, and every
	 * element beginning with 'D' is parsed.
	 */
	public VerifyTextFromBank(Vector data) throws Exception {
		temp = new TempMasicFile("rptbranch",fieldName,fieldLength);
		temp.keyField(false,false,new String[]{"ref1","ref2"});
		temp.buildTemp();
		for (int i=0;i<data.size();i++) {
			String line = (String)data.elementAt(i);
			if (line.charAt(0) == 'D') {
				if (line.indexOf("^") >0){
					System.out.println("bino....................bay format "+line.indexOf("^"));
					insertTempFormatBAY(line);
				} else {
					insertTempFormatSCB(line);
				}
			}
		}
	}
	private void insertTempFormatBAY(String line) {

		// Carets become colons before splitting, so any colon already inside a field also splits
		// it and moves later values to the wrong fields.
		String ntdata = line.replace('^', ':');
		System.out.println("ntdata === "+ntdata);
		// Indexes 0 through 17 are read below, so the split must yield at least 18 pieces or an
		// ArrayIndexOutOfBoundsException is thrown.
		String [] data = ntdata.split(":");
		System.out.println("data..............."+data.length);
		temp.set(fieldName[0],data[0]);
		temp.set(fieldName[1],data[1]);
		temp.set(fieldName[2],data[2]);
		temp.set(fieldName[3],data[3]);
		// The bank date is day, month, year; it is stored year first, e.g. "25122555" becomes
		// "25551225".
		String tdata = data[4];
		String yyyy = tdata.substring(4,8);
		String mm   = tdata.substring(2,4);
		String dd   = tdata.substring(0,2);
		temp.set(fieldName[4],yyyy+mm+dd);
		temp.set(fieldName[5],data[5]);
		temp.set(fieldName[6],data[6]);
		// A trimmed ref1 longer than 8 characters is passed through M.setlen with 12; shorter
		// values are stored untrimmed.
		if (data[7].trim().length()>8) {
			temp.set(fieldName[7],M.setlen(data[7].trim(),12));
		} else
			temp.set(fieldName[7],data[7]);
		if (temp.get("ref1").compareTo("691349054316") ==0 ){
			System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));
		}
		temp.set(fieldName[8],M.setlen(data[8].trim(),12));
		temp.set(fieldName[9],data[9]);
		temp.set(fieldName[10],data[10]);
		temp.set(fieldName[11],data[11]);
		temp.set(fieldName[12],data[12]);
		temp.set(fieldName[13],data[13]);
		temp.set(fieldName[14],data[14]);
		temp.set(fieldName[15],data[15]);
		temp.set(fieldName[16],data[16]);
		temp.set(fieldName[17],data[17]);
		temp.insert();
	}
	private void insertTempFormatSCB(String data) {

		// Each range follows the running totals of fieldLength, e.g. seqNo is 1 to 7 because
		// recordType is one character wide.
		temp.set(fieldName[0],data.substring(0,1));
		temp.set(fieldName[1],data.substring(1,7));
		temp.set(fieldName[2],data.substring(7,10));
		temp.set(fieldName[3],data.substring(10,20));
		// Positions 20 to 28 hold the date as day, month, year, reordered to year, month, day as
		// in the caret format.
		String tdata = data.substring(20,28);
		String yyyy = tdata.substring(4,8);
		String mm   = tdata.substring(2,4);
		String dd   = tdata.substring(0,2);
		temp.set(fieldName[4],yyyy+mm+dd);
		temp.set(fieldName[5],data.substring(28,34));
		temp.set(fieldName[6],data.substring(34,84));
		if (data.substring(84,104).trim().length()>8) {
			temp.set(fieldName[7],M.setlen(data.substring(84,104).trim(),12));
		} else
			temp.set(fieldName[7],data.substring(84,104));
		if (temp.get("ref1").compareTo("691349054316") ==0 ){
			System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));
		}
		temp.set(fieldName[8],M.setlen(data.substring(104,124).trim(),12));
		temp.set(fieldName[9],data.substring(124,144));
		temp.set(fieldName[10],data.substring(144,148));
		temp.set(fieldName[11],data.substring(148,152));
		temp.set(fieldName[12],data.substring(152,153));
		temp.set(fieldName[13],data.substring(153,156));
		temp.set(fieldName[14],data.substring(156,163));
		temp.set(fieldName[15],data.substring(163,176));
		temp.set(fieldName[16],data.substring(176,179));
		// The spare field takes everything from 179 onward, which is 77 characters on a
		// 256-character line.
		temp.set(fieldName[17],data.substring(179));
		temp.insert();
	}

	public void verifyToTransaction(String historicalData) throws Exception {
		Mrecord tlverify = CFile.opens("tlverify@receipt");
		Mrecord tlcheque = CFile.openbuild("tlverifycheque@receipt");
		Mrecord tlerror  = CFile.openbuild("tlverifyerror@receipt");
		String ref1,ref2;
		String policyNo;
		String branch ="000";
		String payPeriod = "0000";
		String chequeAMT = "0";
		String chequeDate ;
		// Only the first temp record's bank code and date drive the scan; an empty temp file ends
		// in the exception at the bottom.
		if (temp.first()) {
			String bank = temp.get("bankCode");
			chequeDate  = temp.get("paymentDate");
			String yy = chequeDate.substring(0,4);
			// Years below "2556" get 543 added, e.g. "2013" becomes "2556"; later years are left
			// as they are.
			if (yy.compareTo("2556")<0)
				yy =  M.addnum(yy,"543");
			chequeDate  = yy+chequeDate.substring(4);
			// Key 1 of tlverify is searched by chequeDate, and the loop runs while submitDate
			// still equals that date.
			tlverify.start(1);
			System.out.println("temp file size == "+temp.fileSize()+"  "+chequeDate+"  "+historicalData+" "+bank);
			boolean isF = tlverify.equal(chequeDate);
			while (isF && chequeDate.compareTo(tlverify.get("submitDate")) ==0) {
				if (bank.compareTo(tlverify.get("bankCode")) ==0) {
					// The lookup key is reference1 left-justified in 20 characters followed by
					// reference2, which matches the ref1 and ref2 key on temp.
					if (temp.equal(String.format("%-20s", tlverify.get("reference1"))+tlverify.get("reference2"))) {
						// Only matches without a cheque number are checked and deleted; cheque
						// payments stay in temp and go to tlverifycheque in the second pass.
						if (temp.get("chequeNo").trim().length()== 0 || temp.get("chequeNo").trim().compareTo("0000000") ==0 ) {
							// No receipt number on the transaction, so the record is logged with
							// errorCode 4.
							if (tlverify.get("rpNo").compareTo("000000000000") ==0) {
								String status = "4";
								int i;
								String [] field = tlverify.layout().fieldName();
								for ( i=0;i<field.length;i++)
									tlerror.set(field[i],tlverify.get(field[i]));
								tlerror.set("statusDate",DateInfo.sysDate());
								tlerror.set("userID","X000099");
								tlerror.set("errorCode",status);
								if (!tlerror.insert()) {
									throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+tlerror.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
								}
							} else if (tlverify.get("submitNo").compareTo("000000000000") ==0) {
								String status="3";
								if (cancelReceipt(tlverify.get("rpNo"),tlverify.get("policyNo"),tlverify.get("payPeriod"))) {
									status = "4";
									tlverify.set("rpNo","000000000000");
									tlverify.update();
								}
								int i;
								tlerror.set("errorCode",status);
								String [] field = tlverify.layout().fieldName();
								for ( i=0;i<field.length;i++)
									tlerror.set(field[i],tlverify.get(field[i]));
								tlerror.set("statusDate",DateInfo.sysDate());
								tlerror.set("userID","X000099");
								if (!tlerror.insert()) {
									throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+tlerror.lastError()+M.stou("  (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
								}
							} else {
								// The receipt is issued and submitted, so only an amount
								// difference is logged, as code 2, with the bank's amount put in
								// place of tranAmount.
								if (M.cmps(M.endot(temp.get("amount"),2),tlverify.get("tranAmount")) !=0) {
									String status = "2";
									int i;
									String [] field = tlverify.layout().fieldName();
									for ( i=0;i<field.length;i++)
										tlerror.set(field[i],tlverify.get(field[i]));
									tlerror.set("tranAmount",M.setlen(M.endot(temp.get("amount"),2),10));
									tlerror.set("errorCode",status);
									tlerror.set("statusDate",DateInfo.sysDate());
									tlerror.set("userID","X000099");
									if (!tlerror.insert()) {
										throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+tlerror.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
									}
								}
							}
							// Removing the matched record keeps the second pass from reporting it
							// as a payment missing from the transactions.
							temp.delete();
						}
					} else {
						// The transaction has no bank line: code 7 if it is issued and submitted;
						// 5 if a receipt-only transaction is cancelled, else 6; and 5 if there is
						// no receipt.
						int i;
						String [] field = tlverify.layout().fieldName();
						for ( i=0;i<field.length;i++)
							tlerror.set(field[i],tlverify.get(field[i]));
						if (tlverify.get("rpNo").compareTo("000000000000") !=0 && tlverify.get("submitNo").compareTo("000000000000") !=0) {
							tlerror.set("errorCode","7");
						} else if (tlverify.get("rpNo").compareTo("000000000000") !=0) {
							String status = "6";
							if (cancelReceipt(tlverify.get("rpNo"),tlverify.get("policyNo"),tlverify.get("payPeriod"))) {
								status = "5";
								tlverify.set("rpNo","000000000000");
								tlverify.update();
							}
							tlerror.set("errorCode",status);
						} else
							tlerror.set("errorCode","5");
						tlerror.set("statusDate",DateInfo.sysDate());
						tlerror.set("userID","X000099");
						if (!tlerror.insert()) {
							throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+tlerror.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e1\u00c5\u00e9\u00c7) "));
						}
					}
				}
				isF = tlverify.next();
			}
			System.out.println("---------------in temp but not in transaction "+temp.fileSize()+"---------------");
			// Whatever is still in temp is a bank payment with no matching non-cheque transaction
			// on that date.
			for (isF = temp.first(); isF ;isF = temp.next()) {
				branch = "000";
				policyNo = "";
				payPeriod = "0000";
				chequeAMT = "0";
				ref1 = temp.get("ref1");
				ref2 = temp.get("ref2");
				System.out.println("ref1================"+ref1);
				// A 12-character ref1 splits into a 3-character branch and a policy number. The
				// two digits at 4–5 become one character, e.g. "001A65123456" gives branch "001"
				// and policy "AA123456".
				if (ref1.trim().length() ==  12) {
					branch   = ref1.substring(0,3);
					policyNo = ref1.substring(3,4)+(char)Integer.parseInt(ref1.substring(4,6))+ref1.substring(6);
				} else if (ref1.trim().length() ==  8)
					policyNo = ref1;
				// payPeriod is the first four characters of a 12-character ref2; otherwise it
				// stays "0000".
				if (ref2.trim().length() ==  12)
					payPeriod = ref2.substring(0,4);
				String date = temp.get("paymentDate");
				// The same year adjustment as above, repeated for each record because each one has
				// its own payment date.
				if (date.substring(0,4).compareTo("2556")< 0)
					chequeDate = M.addnum(date.substring(0,4),"543",0)+date.substring(4,6)+date.substring(6,8);
				else
					chequeDate = date.substring(0,4)+date.substring(4,6)+date.substring(6,8);

				Mrecord error  = null;
				// A non-blank cheque number other than "0000000" sends the record to
				// tlverifycheque; otherwise it goes to tlverifyerror with errorCode 1.
				if (temp.get("chequeNo").trim().length()!= 0 && temp.get("chequeNo").trim().compareTo("0000000") !=0) {
					error = tlcheque;
					error.set(' ');
					error.set("chequeNo",temp.get("chequeNo"));
					error.set("chequeBankCode",temp.get("chequeBankCode"));
				} else {
					error = tlerror;
					error.set(' ');
					error.set("errorCode","1");
				}
				error.set("dueDate","00000000");
				error.set("merchantID"," ");
				error.set("bankCode", temp.get("bankCode"));
				error.set("branchID",temp.get("branchNo"));
				error.set("terminalID",temp.get("tellerNo"));
				error.set("channel",temp.get("transactionCode"));
				error.set("accountNo",temp.get("companyAccount"));
				error.set("reference1",temp.get("ref1"));
				error.set("reference2",temp.get("ref2"));
				error.set("tranAmount",M.setlen(M.endot(temp.get("amount"),2),10));
				error.set("receiptNo","");
				error.set("tranCode","");
				error.set("tranID","");
				error.set("tranDateTime",temp.get("paymentDate")+temp.get("paymentTime"));
				error.set("policyNo",policyNo);
				error.set("payPeriod",payPeriod);
				error.set("branch",branch);
				error.set("premium",M.setlen(M.addnum(M.endot(temp.get("amount"),2),"0",0),9));
				error.set("rpNo","000000000000");
				error.set("submitNo","000000000000");
				error.set("payDate",chequeDate);
				error.set("submitDate","00000000");
				error.set("status", "N");
				error.set("statusDate",DateInfo.sysDate());
				error.set("userID","X000099");
				// A failed insert aborts the whole run, and the message includes the record's raw
				// bytes.
				if (!error.insert())
					throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert  "+error.name()+" \u00e4\u00b4\u00e9 iserror =")+error.lastError()+"\r\n"+new String(error.getBytes()));
			}
		} else {
			throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 File Historical Report "));
		}
	}
	//can cancel = true , can't cancel =false 
	private boolean cancelReceipt(String rp,String policyNo,String payPeriod) throws Exception {
		// The print-queue file is chosen by the first three characters of the receipt number; any
		// prefix besides 941, 942 or 943 uses the 940 file.
		String file = "rpprintqueue940@receipt";
		if (rp.substring(0,3).compareTo("941") ==0 )
			file = "rpprintqueue941@receipt";
		else 	if (rp.substring(0,3).compareTo("942") ==0 )
			file = "rpprintqueue942@receipt";
		else 	if (rp.substring(0,3).compareTo("943") ==0 )
			file = "rpprintqueue943@receipt";
		Mrecord rpprintqueue = CFile.opens(file);
		rpprintqueue.start(1);
		// The print-queue key is policy number, pay period, two spaces and then the receipt
		// number.
		if (rpprintqueue.equal(policyNo+payPeriod+"  "+rp)) {
			// A non-zero timeToPrint stops the cancellation with a false result before anything is
			// changed.
			if (M.cmps(rpprintqueue.get("timeToPrint"),"0") !=0 )
				return false;
			rpprintqueue.set("rpFlag","9");
			if (!rpprintqueue.update())
				throw new Exception(M.stou("Can not update rpprintqueue in Ctrl ")+rp+" "+policyNo+" "+payPeriod+"   isError  "+M.itoc(rpprintqueue.lastError()));
		}
		// The control lookup runs whether or not a print-queue record was found, and the method
		// returns true even when neither file holds the receipt.
		Mrecord orctrl =  CFile.opens("orctrl@receipt");
		Mrecord chgfile  = CFile.opens("xrpchg@cbranch");
		if (orctrl.equal(rp)) {
			// prepare static data for insert xrpchg file(cbranch)
			orctrl.set("sysDate",DateInfo.sysDate());
			// The change record is written before currentStatus becomes "Y", so oldStatus captures
			// the status as it was before.
			insertXrcchg(chgfile,'O',orctrl,"Y",orctrl.get("sysDate"),M.systime(),"X000012");
			orctrl.set("currentStatus","Y");
			orctrl.set("reasonCode","12");
			orctrl.set("userID","X000012");
			if (!orctrl.update()) {
				throw new Exception(M.stou("Can not update currentStatus in Ctrl ")+rp+"   isError  "+M.itoc(orctrl.lastError()));
			}
		}
		return true;
	}

	private static void insertXrcchg(Mrecord  chgfile,char type,Record rec,String status,String rpDate,String txDate,String user) {
		System.out.println("status---------"+status+"    "+rec.get("currentStatus"));
		if (status.charAt(0) == rec.get("currentStatus").charAt(0))
			return;
		chgfile.set("sysDate",rpDate);
		chgfile.set("sysTime",txDate);
		chgfile.set("rpNo",rec.get("rpNo"));
		chgfile.set("policyNo",rec.get("policyNo"));
		chgfile.set("premium",M.setlen(rec.get("premium"),9));
		chgfile.set("oldStatus",rec.get("currentStatus"));
		chgfile.set("newStatus",status);
		chgfile.set("userID",user);
		if (type == 'I') {
			chgfile.set("typeOfReceipt","I");
			chgfile.set("payPeriod",rec.get("payPeriod"));
			chgfile.set("branch",rec.get("submitBranch"));
		} else if (type == 'W') {
			chgfile.set("typeOfReceipt","W");
			chgfile.set("payPeriod",rec.get("payPeriod")+"00");
			chgfile.set("branch",rec.get("submitBranch"));
		} else if (type == 'O') {
			chgfile.set("typeOfReceipt","O");
			chgfile.set("payPeriod",rec.get("payPeriod")+"00");
			chgfile.set("branch",rec.get("submitBranch"));
		}
		chgfile.insert();
	}

	/**
	 * args[0] is the bank file path and args[1] is passed through as historicalData.
	 */
	public static void main(String[] args) throws Exception {
		new VerifyTextFromBank(args[0]).verifyToTransaction(args[1]);
	}

}
