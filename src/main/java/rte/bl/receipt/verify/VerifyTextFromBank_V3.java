/*
 * Reconciles a bank payment text file against the tlverify@receipt transaction records. A
 * constructor first loads each detail line, from a file or a Vector, into the temp file keyed on
 * ref1 and ref2. verifyToTransaction then walks the tlverify records for the first temp record's
 * payment date and bank. For each one it builds a matching key, logs mismatches to tlverifyerror
 * and deletes matched cash rows from temp. Whatever is left in temp is written out as cheque or
 * cash exceptions, a control row is added and the name of the unit-link temp file is returned, so
 * a constructor must run before that call.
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

public class VerifyTextFromBank_V3 {
	/**
	 * Field names in record order, parallel to bl; both arrays define the layout of temp and
	 * temp_unitlink.
	 */
	String bf[]={"recordType", "seqNo", "bankCode", "companyAccount", "paymentDate", "paymentTime", "customerName",
			"ref1","ref2","ref3","branchNo","tellerNo","kindOfTran","transactionCode","chequeNo","amount","chequeBankCode","spare"};
	/**
	 * Field widths parallel to bf. They sum to 256, the detail-line length the file constructor
	 * requires, and their running totals give the substring offsets insertTempFormatSCB uses (ref1
	 * starts at 84, amount at 163).
	 */
	int[] bl={1,6,3,10,8,6,50,20,20,20,4,4,1,3,7,13,3,77};
	
	/**
	 * temp holds the bank rows, and verifyToTransaction deletes each one it matches; temp_unitlink
	 * collects copies of unit-link rows tagged in spare, and its name is what verifyToTransaction
	 * returns.
	 */
	TempMasicFile temp,temp_unitlink;
	/**
	 * Compared with the first six characters of ref2 to pick out unit-link rows left unmatched in
	 * temp.
	 */
	public static final String UNIT_LINK_REFERENCE = "876580";

	/**
	 * Loads a 256-character bank text file whose first line is a header; the path must be readable
	 * or the RandomAccessFile constructor throws.
	 */
	public VerifyTextFromBank_V3(String inputfile) throws Exception{
		RandomAccessFile ts;
		ts=new RandomAccessFile(inputfile,"r");
		
		ts.readLine();//read header line
		
		temp=new TempMasicFile("rptbranch",bf,bl);
		// ref1 plus ref2 form the key that verifyToTransaction later rebuilds from tlverify data
		// for temp.equal.
		temp.keyField(true,true,new String[]{"ref1","ref2"});
		temp.buildTemp();
		
		
		temp_unitlink=new TempMasicFile("rptbranch",bf,bl);
		temp_unitlink.keyField(true,true,new String[]{"ref1","ref2"});
		temp_unitlink.buildTemp();
		
		String data;
		data=ts.readLine();
		int tot=0;
		String sAmt="0.00";;
		System.out.println("data = "+data);
		// Reading stops at end of file, at the first line that is not exactly 256 characters, or
		// at a line starting with 'T'.
		while(data!=null && data.length()==256){
			// only detail records are loaded
			if(data.charAt(0)!='D'){
				data=ts.readLine();
				continue;
			}
			// A '^' anywhere after the first character selects the delimited parser; every other
			// detail line is read as fixed-width columns.
			if(data.indexOf("^")>0){
				System.out.println("bino....................bay format "+data.indexOf("^"));
				insertTempFormatBAY(data);
			}else{
				insertTempFormatSCB(data);
			}
			
			tot++;
			sAmt=M.addnum(sAmt, M.endot(temp.get("amount"),2),2);
			
			data=ts.readLine();
			// Checked right after the read so a 'T' trailer line ends loading without being handed
			// to a parser.
			if(data==null || data.charAt(0)=='T') break;
		}
		ts.close();
	}//end constructor
	
	
	/**
	 * Same loading as the file constructor, but every element is used with no header skip or
	 * length check, so each element must be a non-empty String.
	 */
	public VerifyTextFromBank_V3(Vector vsData) throws Exception
	{
				
		temp=new TempMasicFile("rptbranch",bf,bl);
		temp.keyField(true,true,new String[]{"ref1","ref2"});
		temp.buildTemp();
		
		
		temp_unitlink=new TempMasicFile("rptbranch",bf,bl);
		temp_unitlink.keyField(true,true,new String[]{"ref1","ref2"});
		temp_unitlink.buildTemp();
		
		for(int i=0;i<vsData.size();i++)
		{
			String data = (String)vsData.elementAt(i);
			if(data.charAt(0)=='D') {
				
				if(data.indexOf("^")>0){
					System.out.println("bino....................bay format "+data.indexOf("^"));
					insertTempFormatBAY(data);
				}else{
					insertTempFormatSCB(data);
				}
			}
		}
		
	}//end constructor
	
	// fields separated by '^'
	private void insertTempFormatBAY(String data){
		String ntdata;
		ntdata=data.replace('^',':');
		
		System.out.println("ntdata === "+ntdata);
		String[] fld;

		fld=ntdata.split(":");

		System.out.println("data..............."+fld.length);
		
		int index=0;
		temp.set("recordType",fld[index++]);
		temp.set("seqNo",fld[index++]);
		
		if(fld[index].compareTo("CS")==0){
			fld[index]="CTS";
		}else if(fld[index].compareTo("THP")==0){
			fld[index]="POS";
		}
		temp.set("bankCode",fld[index++]);
		
		temp.set("companyAccount",fld[index++]);
		
		String pdate;
		pdate=fld[index++];
		
		// The date arrives as ddMMyyyy and is stored as yyyyMMdd, e.g. "15032013" becomes
		// "20130315".
		String year=pdate.substring(4,8);
		String month=pdate.substring(2,4);
		String day=pdate.substring(0,2);
		
		temp.set("paymentDate",year+month+day);
		temp.set("paymentTime",fld[index++]);
		
		temp.set("customerName",fld[index++]);
		
		// A trimmed ref1 longer than 8 characters, other than exactly 10, is passed through
		// M.setlen with 12; an 8- or 10-character value is stored untrimmed.
		if(fld[index].trim().length()>8 && fld[index].trim().length()!=10) temp.set("ref1",M.setlen(fld[index++].trim(),12));
		else temp.set("ref1",fld[index++]);
		if(temp.get("ref1").compareTo("691349054316")==0){
			System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));
		}

		// A 13- or 14-character trimmed ref2 keeps only its first 13 untrimmed characters; a blank
		// or "-" value is stored as a single space, and index is advanced by hand because that
		// branch reads no fld element.
		if(fld[index].trim().length()==14 ||fld[index].trim().length()==13) temp.set("ref2",fld[index++].substring(0,13));
		else if(fld[index].trim().length()==0 || fld[index].trim().compareTo("-")==0) {
			temp.set("ref2"," ");
			index++;
		}else temp.set("ref2",M.setlen(fld[index++].trim(),12));
		
		temp.set("ref3",fld[index++]);
		temp.set("branchNo",fld[index++]);
		temp.set("tellerNo",fld[index++]);
		temp.set("kindOfTran",fld[index++]);
		temp.set("transactionCode",fld[index++]);
		temp.set("chequeNo",fld[index++]);
		temp.set("amount",fld[index++]);
		temp.set("chequeBankCode",fld[index++]);
		temp.set("spare",fld[index++]);
		
		// The insert result is not checked here, unlike the SCB parser, which logs a failed
		// insert.
		temp.insert();
	}
	
	/**
	 * Reads another fixed layout: the date comes from columns 128-136 (ddMMyyyy), the name is two
	 * column ranges joined by a space, and time, teller, ref3 and kindOfTran get fixed defaults.
	 */
	private void insertTempFormatBBL(String data){
		System.out.println(data);
		temp.set("recordType",data.substring(0,1));
		temp.set("seqNo",data.substring(1,7));
		temp.set("bankCode",data.substring(7,10));
		
		temp.set("companyAccount",data.substring(56,66));
		
		String pdate;
		pdate=data.substring(128,136);
		
		String year=pdate.substring(4,8);
		String month=pdate.substring(2,4);
		String day=pdate.substring(0,2);
		
		temp.set("paymentDate",year+month+day);
		temp.set("paymentTime","000000");
		
		temp.set("customerName",data.substring(66,91)+" "+data.substring(91,109)); //name&last name
		temp.set("ref1",M.setlen(data.substring(10,29).trim(),12));
		temp.set("ref2",M.setlen(data.substring(109,126).trim(),12));
		temp.set("ref3"," ");
		
		temp.set("branchNo",data.substring(40,44));
		temp.set("tellerNo","0000");
		temp.set("kindOfTran"," ");
		temp.set("transactionCode",data.substring(44,47));
		temp.set("chequeNo",data.substring(49,56));
		temp.set("amount",data.substring(29,40));
		temp.set("chequeBankCode",data.substring(47,49));
		temp.set("spare",data.substring(136,213));
		
		temp.insert();
	}


	//SCB
	private void insertTempFormatSCB(String data){
		// Each substring range below follows the widths in bl, so a line shorter than 179
		// characters throws StringIndexOutOfBoundsException.
		System.out.println(data);
		temp.set("recordType",data.substring(0,1));
		temp.set("seqNo",data.substring(1,7));
		temp.set("bankCode",data.substring(7,10));
		
		if(temp.get("bankCode").compareTo("CS")==0) /// รหัส Bank เก็บเบี้ยในเครือ
		{
			temp.set("bankCode","CTS");
		}
		else if(temp.get("bankCode").compareTo("THP")==0) /// รหัส Bank เก็บเบี้ยในเครือ
		{
			temp.set("bankCode","POS");
		}else if(temp.get("bankCode").trim().length()==0 || temp.get("bankCode").trim().compareTo("AIS")==0 ||temp.get("bankCode").trim().compareTo("mPA")==0)
		{
			temp.set("bankCode","AIS");
		}else if(temp.get("bankCode").compareTo("000")==0)
		{
			temp.set("bankCode","BIG");
		}
		
		
		temp.set("companyAccount",data.substring(10,20));
		
		String pdate;
		
		pdate=data.substring(20,28);
		String year=pdate.substring(4,8);
		String month=pdate.substring(2,4);
		String day=pdate.substring(0,2);
		
		temp.set("paymentDate",year+month+day);
		temp.set("paymentTime",data.substring(28,34));
		
		temp.set("customerName",data.substring(34,84));
		
			
		// Same ref1 rule as the delimited parser, applied to columns 84-104.
		if(data.substring(84,104).trim().length()>8 && data.substring(84,104).trim().length()!=10) temp.set("ref1",M.setlen(data.substring(84,104).trim(),12));
		else temp.set("ref1",data.substring(84,104));		
		if(temp.get("ref1").compareTo("691349054316")==0){
			System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));
		}
		
		// A blank or "-" ref2 becomes a single space, so such rows key on ref1 and a blank ref2.
		String ref2=data.substring(104,124).trim();				
		if(ref2.trim().length()==0 || ref2.trim().compareTo("-")==0) temp.set("ref2"," ");
		else temp.set("ref2",M.setlen(data.substring(104,124).trim(),12));
		
		
		
		temp.set("ref3",data.substring(124,144));
		
		temp.set("branchNo",data.substring(144,148));
		temp.set("tellerNo",data.substring(148,152));
		temp.set("kindOfTran",data.substring(152,153));
		temp.set("transactionCode",data.substring(153,156));
		temp.set("chequeNo",data.substring(156,163));
		temp.set("amount",data.substring(163,176));
		temp.set("chequeBankCode",data.substring(176,179));
		temp.set("spare",data.substring(179));
		
		
		
		// A failed insert, for example a second row with the same ref1 and ref2, is only printed,
		// so that row is left out of reconciliation.
		if(!temp.insert()){
			System.out.println("Cannot insert ---:"+new String(temp.getBytes()) + " iserror=="+temp.lastError());
		}
	}
	
	//read Transaction ที่โอน แล้ว insert history ที่ exception 
	public String verifyToTransaction(String chkRunNo) throws Exception{
		// tlverify is the file being checked; the cheque and error files receive the rows this
		// method writes.
		Mrecord tlverify=CFile.opens("tlverify@receipt");
		Mrecord tlverify_chq=CFile.openbuild("tlverifycheque@receipt");
		Mrecord tlverify_error=CFile.openbuild("tlverifyerror@receipt");
		
		String bankchk="000";
		String payperiod;
		String rpno="";

		// Bank code and date come only from the first temp row in key order, so every row in the
		// loaded file is treated as the same bank and transfer date.
		if(temp.first()){
			String ibankcode=temp.get("bankCode");
			String inv_trandate=temp.get("paymentDate");
			
			String vyear=inv_trandate.substring(0,4);
			// The comparison is between strings: "2013" sorts below "2556" and is converted, while
			// "2557" is kept.
			if(vyear.compareTo("2556")<0) vyear= M.addnum(vyear,"543") ; // convert to Buddhist year
			inv_trandate=vyear + inv_trandate.substring(4);
			
			
			tlverify.start(1);
			boolean eof;
			System.out.println("temp file size == "+temp.fileSize() +"  "+inv_trandate+"  "+chkRunNo+" "+ibankcode);
			// Matching records must also keep the same submitDate, so the scan ends at the first
			// record with another date.
			eof=tlverify.equal(inv_trandate); // tranfer date 
			while(  eof &&    inv_trandate.compareTo(tlverify.get("submitDate"))==0        ){
				
				// Only status 'N' records of the file's bank are reconciled; the others are passed
				// over until next().
				if(tlverify.get("status").charAt(0)=='N' && ibankcode.compareTo(tlverify.get("bankCode"))==0)
				{
					System.out.println("bingo...................."+tlverify.get("reference1")+" "+tlverify.get("tranDateTime")+"  "+tlverify.get("reference2"));
					
					int pos=tlverify.get("reference2").indexOf(":");
					String sprifix="";
					String key="";
					
					// reference2 with a ':' after its first character carries the period after the
					// colon; a non-numeric period loses its first three characters and goes
					// through M.setlen with 12.
					if(pos > 0) {
						
						sprifix=tlverify.get("reference2").substring(pos +1 );
						
						if(!M.numeric(sprifix)){
								sprifix=M.setlen(sprifix.substring(3),12);
						}
						
						payperiod=sprifix;
						
						
						String xref1;
						xref1=tlverify.get("reference1").substring(3);
						// second and third characters hold the character code of one letter
						xref1=xref1.substring(0,1)+((char)M.ctoi(xref1.substring(1,3)))+xref1.substring(3);
						
						// The first part is cut or padded to 20 characters, the width of ref1 in
						// bl, so the key lines up with the ref1+ref2 key of temp.
						key=padBlank(xref1,20);
						key+=payperiod;
						
					}else{
						
						// A "9999" in reference2 columns 8-12 yields the key reference1 plus
						// "00000000" plus "9999"; channel "PPC" keys on merchantID alone;
						// otherwise reference1 and reference2 are joined as they are.
						if(tlverify.get("reference2").substring(8,12).compareTo("9999")==0){
							
							 key=padBlank(tlverify.get("reference1"),20);
							 sprifix="00000000";
							 key+=sprifix+"9999";
							
						}else if(tlverify.get("channel").compareTo("PPC")==0){ // pay at counter
	
							key=tlverify.get("merchantID");
							
						}else{
							key=padBlank(tlverify.get("reference1"),20);
							key+=tlverify.get("reference2");	
						}
						
					}// end of pos
					
					System.out.println("key to -----------------------------------------------"+key);
					
					if(temp.equal(key)){
						
						System.out.println("bingo...........found in.....temp "+temp.get("amount")+"  "+tlverify.get("tranAmount"));
						
						// Only cash rows are settled here; a matched cheque row stays in temp and
						// is later written to tlverifycheque.
						if(temp.get("chequeNo").trim().length()==0 || temp.get("chequeNo").trim().compareTo("0000000")==0)
						{
							
							// No receipt number, outside NEWC: logged with error code 4.
							if(tlverify.get("rpNo").compareTo("000000000000")==0 && tlverify.get("payPeriod").compareTo("NEWC")!=0)//ไม่ได้ generate receipt ไว้
							{
								
								String fp[]=tlverify.layout().fieldName();
								// All but the last two fields of the tlverify layout are copied by
								// name; statusDate and userID are then set explicitly.
								for(int i=0;i<fp.length-2;i++){
									tlverify_error.set(fp[i], tlverify.get(fp[i]));
								}
								
								tlverify_error.set("statusDate", DateInfo.sysDate());
								tlverify_error.set("userID","X000099");
								tlverify_error.set("errorCode","4");
								
								if(!tlverify_error.insert()){
									throw new Exception(M.stou("ไม่สามารถ insert tlverifyerror ได้ iserror =")+tlverify_error.lastError()+M.stou(" (อาจมีการตรวจสอบ historical report นี้แล้ว) "));
								}	
							}
							else if(tlverify.get("submitNo").compareTo("000000000000")==0 && tlverify.get("payPeriod").compareTo("NEWC")!=0)// ยังไม่ได้โอนเข้า policy

							{
								// With a receipt but no submit number, a successful cancel gives
								// code 4 and resets rpNo in tlverify before the copy, so the log
								// shows the zeroed rpNo; a failed cancel gives code 3.
								if(cancelReceipt(tlverify.get("rpNo"),tlverify.get("policyNo"),tlverify.get("payPeriod"))){ /// cancel receipt 
									tlverify_error.set("errorCode","4");//cancel สำเร็จ
									
									tlverify.set("rpNo", "000000000000"); // set เป็น Null และไม่ และ ปล่อยให้ run จากทาง pobatch								
									tlverify.update();
									
									}else tlverify_error.set("errorCode","3");//ไม่สามารถ cancel receipt ได้ ต้อง void / cancel receipt  ใน ระบบหลังบ้านเอง
								
								String fp[]=tlverify.layout().fieldName();
								for(int i=0;i<fp.length-2;i++){
										tlverify_error.set(fp[i], tlverify.get(fp[i]));
								}
								
								tlverify_error.set("statusDate", DateInfo.sysDate());
								tlverify_error.set("userID","X000099");
								
								if(!tlverify_error.insert()){
									throw new Exception(M.stou("ไม่สามารถ insert tlverifyerror ได้ iserror =")+tlverify_error.lastError()+M.stou("  (อาจมีการตรวจสอบ historical report นี้แล้ว) "));
								}	
							
							}
							else if(M.cmps(M.endot(temp.get("amount"),2), tlverify.get("tranAmount"))!=0)//จำนวนเงินไม่ตรง
							{							
								String fp[]=tlverify.layout().fieldName();
								for(int i=0;i<fp.length-2;i++){
									tlverify_error.set(fp[i], tlverify.get(fp[i]));
								}
								tlverify_error.set("tranAmount", M.setlen(M.endot(temp.get("amount"),2),10));
								
								tlverify_error.set("errorCode", "2");
								
								tlverify_error.set("statusDate", DateInfo.sysDate());
								tlverify_error.set("userID","X000099");
								
								if(!tlverify_error.insert()){
									throw new Exception(M.stou("ไม่สามารถ insert tlverifyerror ได้ iserror =")+tlverify_error.lastError()+M.stou(" (อาจมีการตรวจสอบ historical report นี้แล้ว) "));
								}	
							}
							
							
							// Removing the matched row is what leaves only unmatched rows for the
							// loop after this scan.
							temp.delete();
							
							if(tlverify.get("payPeriod").compareTo("NEWC")==0)
							{
								// NEWC rows are copied to temp_unitlink with spare set to
								// "COMPLETE".
								temp_unitlink.putBytes(temp.getBytes());
								temp_unitlink.set("spare","COMPLETE");
								temp_unitlink.insert();					
							}

							
						}
					}else{
						//not found in key transaction
						
						String fp[]=tlverify.layout().fieldName();
						for(int i=0;i<fp.length-2;i++){
						
							tlverify_error.set(fp[i], tlverify.get(fp[i]));
						}
						// No temp row for this key. Codes: 5 when rpNo is zero; 5 or 6 by cancel
						// result when only submitNo is zero; 7 when both are set.
						if(tlverify.get("rpNo").compareTo("000000000000")==0 || tlverify.get("submitNo").compareTo("000000000000")==0)
						{	
							if(tlverify.get("rpNo").compareTo("000000000000")!=0)
								{
								
								if(cancelReceipt(tlverify.get("rpNo"), tlverify.get("policyNo"), tlverify.get("payPeriod"))){ /// cancel receipt
									tlverify_error.set("errorCode","5");//cancel สำเร็จ
									
									tlverify.set("rpNo", "000000000000"); // set เป็น Null และไม่ และ ปล่อยให้ run จากทาง pobatch								
									tlverify.update();						
								}else tlverify_error.set("errorCode", "6");//ไม่สามารถ cancel receipt ได้ ต้อง void / cancel receipt  ใน ระบบหลังบ้านเอง						
		
								
								}else{		
									tlverify_error.set("errorCode", "5");
										
							}		
						}else{
							tlverify_error.set("errorCode", "7");
						}
						
						tlverify_error.set("statusDate", DateInfo.sysDate());
						tlverify_error.set("userID","X000099");
						
						if(!tlverify_error.insert()){
							throw new Exception(M.stou("ไม่สามารถ insert tlverifyerror ได้ iserror =")+tlverify_error.lastError() +M.stou(" (อาจมีการตรวจสอบข้อมูลแล้ว) "));
						}
					}
					
				} // end if	
				
				
				eof=tlverify.next();
				
			}//end loop
			
			System.out.println("---------------in temp but not in transaction "+temp.fileSize()+"---------------");//remain =not found invoice
			
			// Each row still in temp had no tlverify match and becomes an exception record.
			for(boolean eoftemp=temp.first(); eoftemp; eoftemp=temp.next()){
				
				// Unit-link rows get a copy in temp_unitlink marked "NOT FOUND TLVERIFY" and are
				// still written below like any other row.
				if(temp.get("ref2").substring(0,6).compareTo(UNIT_LINK_REFERENCE)==0)
				{
					temp_unitlink.putBytes(temp.getBytes());
					temp_unitlink.set("spare","NOT FOUND TLVERIFY");
					temp_unitlink.insert();
				}
				
				String branch= "000";
				String policyNo = "";
				String payPeriod="0000";
				String errorCode="0";
				String payDate = "00000000";
				String ref1=temp.get("ref1");
				String ref2=temp.get("ref2");

				System.out.println("ref1================"+ref1);
				System.out.println("temp data "+ new String(temp.getBytes()));
				
				// A 12-character ref1 splits into branch and policy number: "001X65123456" gives
				// branch "001" and policyNo "XA123456", since 65 parses to 'A'.
				if(ref1.trim().length()==12) 
				{
					branch = ref1.substring(0,3);
					policyNo=ref1.substring(3,4);
					policyNo+=(char)Integer.parseInt(ref1.substring(4,6)); // two digits encode one character
					policyNo+=ref1.substring(6);
				}else if(ref1.trim().length()==8){
					policyNo=ref1;
				}
				
				// payPeriod is the first four characters of a 12-character ref2 and stays "0000"
				// otherwise.
				if(ref2.trim().length()==12) payPeriod=ref2.substring(0,4);
				
				payDate=temp.get("paymentDate");
				// payDate gets the same year rule as inv_trandate; tranDateTime below keeps the
				// date as read.
				if(payDate.substring(0,4).compareTo("2556")<0) payDate=M.addnum(payDate.substring(0,4),"543",0)+payDate.substring(4,6)+payDate.substring(6,8);
				else payDate=payDate.substring(0,4)+payDate.substring(4,6)+payDate.substring(6,8);
				
				Mrecord target=null;
				// A non-blank, non-zero cheque number routes the row to tlverifycheque; all other
				// rows go to tlverifyerror with code 1.
				if(temp.get("chequeNo").trim().length()!=0 && temp.get("chequeNo").trim().compareTo("0000000")!=0) /// Cheque
				{
					target=tlverify_chq;
					
					// Clearing the buffer first keeps values from the previous row out of fields
					// this loop does not set.
					target.set(' ');
					target.set("chequeNo",temp.get("chequeNo"));
					target.set("chequeBankCode",temp.get("chequeBankCode"));
				}
				else
				{
					target=tlverify_error; 
					target.set(' ');
					target.set("errorCode","1");/// เงินสด
				}
				
				target.set("dueDate", "00000000");
				target.set("merchantID"," ");
				
				target.set("bankCode",temp.get("bankCode"));
				
				target.set("branchID",temp.get("branchNo"));
				target.set("terminalID",temp.get("tellerNo"));
				target.set("channel",temp.get("transactionCode"));
				target.set("accountNo",temp.get("companyAccount"));
				target.set("reference1",temp.get("ref1"));
				target.set("reference2",temp.get("ref2"));
				target.set("tranAmount",M.setlen(M.endot(temp.get("amount"),2),10));
				
				target.set("receiptNo", "");
				
				target.set("tranCode","");
				target.set("tranID","");

				target.set("tranDateTime", temp.get("paymentDate") + temp.get("paymentTime"));
				
				target.set("policyNo",policyNo);
				target.set("payPeriod",payPeriod);
				target.set("branch",branch);
				target.set("premium", M.setlen(M.addnum(M.endot(temp.get("amount"),2),"0",0),9));

				target.set("rpNo", "000000000000");
				target.set("submitNo", "000000000000");
				target.set("payDate", payDate);
				target.set("submitDate", "00000000");
				target.set("status", "N");
				
				target.set("statusDate", DateInfo.sysDate());
				target.set("userID","X000099");
				
				// Any failed insert aborts the run with the record name, error and raw record
				// bytes.
				if(!target.insert()){
					throw new Exception(M.stou("ไม่สามารถ insert  "+target.name()+" ได้ iserror =")+target.lastError()+"\r\n"+new String(target.getBytes()));
				}
				
			}
			
			
			// A control row for this bank and converted transfer date is written after all
			// exceptions.
			Mrecord chkhiscntl=CFile.openbuild("chkhistoricalcntl@receipt");

			chkhiscntl.set("bankCode",ibankcode);			
			chkhiscntl.set("tranDate",inv_trandate);
			chkhiscntl.set("checkDate",DateInfo.sysDate());
			chkhiscntl.insert();
			
			// The caller gets the unit-link temp file name to read its COMPLETE and NOT FOUND
			// rows.
			return temp_unitlink.name();
			
		}else{
			throw new Exception(M.stou("ไม่มีข้อมูลใน File Historical Report "));
		}
				
	}


	/**
	 * Longer keys are cut to keyLength; shorter ones get M.clears(' ', lgth) appended, lgth being
	 * the shortfall; equal lengths return key unchanged.
	 */
	private  String padBlank(String key,int keyLength){
		String result=key;
	    int lgth = keyLength - key.length();

	    if (lgth< 0) {
	      result = key.substring(0, keyLength);
	    }else if ( lgth > 0 ) {
	      result = key +M.clears(' ', lgth) ;
	    }

	    return(result);
	}
	
	private boolean cancelReceipt(String rpNo, String policyNo,String payPeriod) throws Exception{
		return false;
	
	}
	/**
	 * Writes one receipt status-change history row, returning early when status and currentStatus
	 * share the first character; actions 'W' and 'O' append "00" to payPeriod, and any action
	 * other than 'I', 'W' or 'O' leaves typeOfReceipt, payPeriod and branch as build already held
	 * them.
	 */
	private static void insertXrcchg(Mrecord build,char action,Record vertify,String status,String sysDate,String sysTime,String posID){
		//insert to history
		
		System.out.println("status---------"+status+"    "+vertify.get("currentStatus"));
		
		
		if(status.charAt(0)==vertify.get("currentStatus").charAt(0)) return;
		
		build.set("sysDate",sysDate);
		build.set("sysTime",sysTime);
		build.set("rpNo",vertify.get("rpNo"));
		build.set("policyNo",vertify.get("policyNo"));
		
		build.set("premium",M.setlen(vertify.get("premium"),9));
		build.set("oldStatus",vertify.get("currentStatus"));
		build.set("newStatus",status);
		build.set("userID",posID);

		
		if(action=='I') { // issue
			
			build.set("typeOfReceipt","I");			
			build.set("payPeriod",vertify.get("payPeriod"));
			build.set("branch",vertify.get("submitBranch"));
		

		}else if(action=='W'){ // withdrawal
						
			build.set("typeOfReceipt","W");
			build.set("payPeriod",vertify.get("payPeriod")+"00");
			build.set("branch",vertify.get("submitBranch"));
		
		}else if(action=='O'){ // void receipt
			
			build.set("typeOfReceipt","O");
			build.set("payPeriod",vertify.get("payPeriod")+"00");
			build.set("branch",vertify.get("submitBranch"));
		
		}
		
		build.insert();

	}
	/**
	 * a[0] is the bank file path and a[1] is passed as chkRunNo; missing arguments throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String a[]) throws Exception{
		new VerifyTextFromBank_V3(a[0]).verifyToTransaction(a[1]);
	}
}
