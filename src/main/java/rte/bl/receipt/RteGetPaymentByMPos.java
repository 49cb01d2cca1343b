/*
 * Reconciles card payments recorded in a per-branch pay file against receipts, policies and a
 * per-branch void file, marking each payment with a status code and sending SMS notices on
 * mismatches. execute opens every record file into fields, builds the column list, then either
 * returns the payment rows of one receipt (getByRpNo or getByTempRpNo) or runs getAllData over all
 * open payments. Each other method reads the fields that execute opens, so none may run before
 * execute. A status change is written by saving the record bytes, deleting, and re-inserting them,
 * so the stored key follows the new status.
 */
package rte.bl.receipt;

import insure.Insure;

import java.util.Vector;

import manit.Layout;
import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.prename.Prename;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;
import utility.support.MyVector;

/**
 * Holds open record files and column metadata as instance state shared between execute and its
 * helpers, so one instance serves one request at a time.
 */
public class RteGetPaymentByMPos implements Task
{
	/**
	 * mpos and voidmpos are the branch-specific pay and void files; the others are lookup files
	 * for receipts, policies and names.
	 */
	Mrecord master, nameMaster, receipt, tempreceipt,mpos, voidmpos,personSale; 
	Mrecord nameSale;
	/**
	 * branchName stays empty when the branch is not found in brafile, and it is appended to every
	 * SMS text.
	 */
	String branch = "", branchName = ""; 
	/**
	 * Stays "0" unless a fourth parameter is passed; it then selects the temporary-receipt path
	 * for a SOME request.
	 */
	String ncpremium = "0";
	String[] tempFieldName;
	int[] len;
	TempMasicFile temp;
/**
 * Expects a String array of at least three elements: typeOfRequest, rpNo and branch, read before
 * the try block. Any failure inside the try becomes a Result with status -1 carrying the exception
 * message.
 */
public Result execute(Object param){
	System.out.println( " == RteGetPaymentByMPOS == ");
	if(!(param instanceof String[]))
		return new Result("Invalid Parameter : String array {typeOfRequest rpNo}",-1);
	String typeOfRequest;
    String rpNo;
	typeOfRequest = ((String[])param)[0];
	rpNo = ((String[])param)[1];
	branch = ((String[])param)[2];
	if(((String[])param).length == 4)
		ncpremium = ((String[])param)[3];

    System.out.println(" Kittipat.RteGetPaymentByMPOS : "+typeOfRequest );
    

try {    
	Mrecord brafile = CFile.opens("brafile@commontable");
	if(brafile.equal(branch))
		branchName = brafile.get("branchName") + " "  +brafile.get("phoneNo") ;

	master = CFile.opens("ordmast@mstpolicy");
	nameMaster = CFile.opens("name@mstperson");
	receipt = CFile.opens("orctrl@receipt");
	tempreceipt = CFile.opens("trpctrl@receipt");
	// The branch code is part of the pay and void file names, so each branch has its own pair.
	mpos = CFile.opens("krungsri_pay"+branch+"@fnapaybank");
	voidmpos = CFile.opens("krungsri_void"+branch+"@fnapaybank");
	personSale = CFile.opens("person@sales");
	nameSale = CFile.opens("name@sales");


	// get field and len
	Layout layout = mpos.layout();
	String[] fieldName1 = layout.fieldName();
	// Two slots are added past the pay file's own fields; for example, a layout of 20 fields gives
	// arrays of 22, with insuredName at index 20 and premium at index 21.
	tempFieldName = new String[fieldName1.length+2];
	len = new int[fieldName1.length+2];

	for(int i=0;i<fieldName1.length;i++)
	{
		tempFieldName[i] = fieldName1[i];
		// amount gets a fixed width of 14 instead of its layout length.
		if(tempFieldName[i].compareTo("amount") == 0) len[i] = 14;
		else len[i] = layout.length(tempFieldName[i]);
	}
	tempFieldName[tempFieldName.length-2] = "insuredName";
	tempFieldName[tempFieldName.length-1] = "premium";

	len[tempFieldName.length-2] = 80;
	len[tempFieldName.length-1] = 9;

	System.out.println("Kittipat.bingo................................" + fieldName1.length);

	// Only the exact string SOME selects the single-receipt path; any other value runs the full
	// scan.
	if(typeOfRequest.compareTo("SOME") == 0)
	{
		Vector vec = new MyVector();
		// The temporary-receipt lookup is used when ncpremium passes the M.cmps test against "0";
		// otherwise the confirmed receipt file is searched.
		if(M.cmps(ncpremium,"0") > 0) 
			vec = getByTempRpNo(rpNo,ncpremium);
		else vec = getByRpNo(rpNo);
		
		return new Result(vec,0);
	}else
	{
		System.out.println("bingo..........................before getAllData......");
		String fname = getAllData();
		Vector vec = new MyVector();
		// An empty temp file name yields an empty vector; otherwise the caller gets the column
		// names, the widths and the temp file name, in that order.
		if(fname.trim().length() == 0) return new Result(vec,0);
		vec.addElement(tempFieldName);
		vec.addElement(len);
		vec.addElement(fname);
		System.out.println("Kittipat....tempFieldName : "+tempFieldName);
		System.out.println("Kittipat....len : "+len);
		System.out.println("fname ......fname : "+fname);
		System.out.println("vec.size() = "+vec.size());
		return new Result(vec,0);
	}
}catch(Exception e){
	return new Result(e.getMessage(),-1);
}
} 
/**
 * Returns one String array per payment of the receipt, in the column order cardType, "1", cardNo,
 * authorizedNo, cardOwner, "1", payDate, amount, status. Throws with a fixed message if the
 * receipt does not exist.
 */
public MyVector getByRpNo(String rpNo)  throws Exception{
		receipt.start(0);
		if(!receipt.equal(rpNo)) throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00e0\u00c5\u00a2\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8"+rpNo+" \u00e3\u00b9\u00e1\u00bf\u00e9\u00c1 \u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00b6\u00d2\u00c7\u00c3"))   ;

		MyVector vec = new MyVector();

		// read in mpos
		mpos.start(3); // key :rpNo+authorizedNo+cardNo+payDate+payTime
		
		// Index 3 is ordered by rpNo first, so the walk stops at the first record of another
		// receipt.
		for(boolean found = mpos.great(rpNo);found && mpos.get("rpNo").compareTo(rpNo) == 0;found = mpos.next())
		{
			// Payments already in status 8, 9 or 7 are left out of the result.
			if("897".indexOf(mpos.get("status")) >= 0) continue;

			// A payment found in the void file is rewritten with status 7 but still returned,
			// showing status 7.
			if(checkVoid(mpos.get("rpNo"),mpos.get("authorizedNo"),mpos.get("payDate")))
			{
				mpos.set("status","7");
				mpos.set("statusDate",sDate);
				byte[] val = mpos.getBytes();
				mpos.delete();
				mpos.putBytes(val);
				mpos.insert();
			}

			vec.addElement(new String[]{mpos.get("cardType"),"1",mpos.get("cardNo"),mpos.get("authorizedNo"),mpos.get("cardOwner"),"1",mpos.get("payDate"),mpos.get("amount"),mpos.get("status")});
		}
		return vec;
	}

/**
 * Works like getByRpNo against the temporary receipt file, but also compares the open payments
 * with the given premium and can flag the whole receipt.
 */
public MyVector getByTempRpNo(String rpNo,String premium)  throws Exception{
		tempreceipt.start(0);
		if(!tempreceipt.equal(rpNo)) throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00e0\u00c5\u00a2\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8"+rpNo+" \u00e3\u00b9\u00e1\u00bf\u00e9\u00c1 \u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00aa\u00d1\u00e8\u00c7\u00a4\u00c3\u00d2\u00c7"))   ;
		
		MyVector vec = new MyVector();
		mpos.start(3); // key : rpNo+authorizedNo+cardNo+payDate+payTime
		// phoneNo and sms come from the first payment whose phone field is non-blank.
		String totalAmt = "0",phoneNo ="",sms = "0";
		for(boolean found = mpos.great(rpNo);found && mpos.get("rpNo").compareTo(rpNo) == 0;found = mpos.next())
		{
			if("897".indexOf(mpos.get("status")) >= 0) continue;
			if(checkVoid(mpos.get("rpNo"),mpos.get("authorizedNo"),mpos.get("payDate")))
			{
				mpos.set("status","7");
				mpos.set("statusDate",sDate);
				byte[] val = mpos.getBytes();
				mpos.delete();
				mpos.putBytes(val);
				mpos.insert();
			}
			// totalAmt is built only from payments whose status begins with '1', so voided ones
			// just set to 7 are not counted.
			if(mpos.get("status").charAt(0) =='1')
				totalAmt = M.addnum(mpos.get("amount"), totalAmt);
			vec.addElement(new String[]{mpos.get("cardType"),"1",mpos.get("cardNo"),mpos.get("authorizedNo"),mpos.get("cardOwner"),"1",mpos.get("payDate"),mpos.get("amount"),mpos.get("status")});
			if(phoneNo.trim().length() == 0)
			{
				phoneNo = mpos.get("phoneNo");
				sms = mpos.get("sms");
			}
		}
		// A mismatch is acted on only when totalAmt differs from the premium and is not "0" by
		// M.cmps; a receipt with no open payments is returned unchanged.
		if(M.cmps(totalAmt,premium) !=0  && M.cmps(totalAmt,"0") !=0 )
		{
			// The notice is sent only if the remembered sms flag is '0', so a receipt already
			// notified is not messaged again.
			if(sms.charAt(0) =='0')
				sendSMS( 
					M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : "+rpNo+" (\u00e0\u00a4\u00ca\u00e3\u00cb\u00c1\u00e8)  \u00c1\u00d5\u00a2\u00e9\u00cd\u00bc\u00d4\u00b4\u00be\u00c5\u00d2\u00b4\u00a4\u00d7\u00cd \u00e0\u00ba\u00d5\u00e9\u00c2\u00e4\u00c1\u00e8\u00b6\u00d9\u00a1\u00b5\u00e9\u00cd\u00a7 \u00e2\u00bb\u00c3\u00b4\u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2 ")+branchName
					,phoneNo
					,rpNo); 
			 
			// The vector is rebuilt so the returned rows show the status 4 written below rather
			// than the statuses read earlier.
			vec = new MyVector();
			for(boolean found = mpos.great(rpNo);found && mpos.get("rpNo").compareTo(rpNo) == 0;found = mpos.next())
			{
				if("897".indexOf(mpos.get("status")) >= 0) continue;
				mpos.set("status","4") ;
				mpos.set("sms","1") ;
				byte[] val = mpos.getBytes();
				mpos.delete();
				mpos.putBytes(val);
				mpos.insert();
				vec.addElement(new String[]{mpos.get("cardType"),"1",mpos.get("cardNo"),mpos.get("authorizedNo"),mpos.get("cardOwner"),"1",mpos.get("payDate"),mpos.get("amount"),mpos.get("status")});
			}
		}
		return vec;
	}
	// read from mpos all data
public String getAllData()	throws Exception{
		// Builds the temp file from the shared column arrays, walks all status-1 payments on the
		// index in effect, sorts each into a status, and finally appends records in error
		// statuses. Returns the temp file name.
		System.out.println("fieldName ==="+tempFieldName.length +"  "+len.length);
		for(int i=0;i<tempFieldName.length;i++) System.out.println( tempFieldName[i] );

		temp = new TempMasicFile("rptbranch",tempFieldName,len ) ;
		temp.keyField(true,true,new String[]{"rpNo"});
		temp.buildTemp( );
		System.out.println("build temp..............................success" );

		// The scan relies on the index in effect being ordered by status then rpNo; that is why it
		// starts at "1" and why the jumps below use "1"+rpNo+"zzzzzz".
		for(boolean found = mpos.great("1");found;)
		{
			// The first record whose status is not '1' ends the scan, since all status-1 records
			// come first from this position.
			if(mpos.get("status").charAt(0) != '1') 
				break;
			System.out.println("bingo........") ;
			if(checkVoid(mpos.get("rpNo"),mpos.get("authorizedNo"),mpos.get("payDate")))
			{
				mpos.set("status","7");
				mpos.set("statusDate",sDate);
				byte[] val = mpos.getBytes();
				mpos.delete();
				mpos.putBytes(val);
				mpos.insert();
				// Jumps past the remaining status-1 records of the same rpNo, so one void handles
				// the whole receipt.
				found = mpos.great("1"+mpos.get("rpNo")+"zzzzzz");
			}
			else if(receipt.equal(mpos.get("rpNo"))) 
			{
				// Checks run in a fixed order: policy number, then pay period, then amount; the
				// first mismatch decides the status.
				if(receipt.get("policyNo").compareTo(mpos.get("policyNo")) != 0)
				{
					sendSMS( 
					M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 ")+receipt.get("rpNo")+ "/" + M.stou("\u00a1\u00b8.")+ 
							receipt.get("policyNo")+ "/"+M.stou("\u00be\u00d4\u00c1\u00be\u00ec\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8\u00a1\u00b8.\u00bc\u00d4\u00b4 \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")
							+branchName
					,mpos.get("phoneNo")
					,mpos.get("rpNo")); 
					// Status 2 marks a policy-number mismatch; sms is set to 1 so the record shows
					// as notified.
					mpos.set("status","2");
					mpos.set("sms","1") ;
					mpos.set("statusDate",sDate );
					byte[] val = mpos.getBytes();
					mpos.delete();
					mpos.putBytes(val);
					mpos.insert();
					// Seeks by the receipt's rpNo, which equals the payment's rpNo here, to skip
					// the rest of the group.
					found = mpos.great("1"+receipt.get("rpNo")+"zzzzzz");
				}
				else if(receipt.get("payPeriod").compareTo(mpos.get("payPeriod")) != 0 &&
				receipt.get("policyNo").charAt(0)!= '8')
				{
					sendSMS( 
					M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 ")+receipt.get("rpNo")+ "/" +
							receipt.get("payPeriod").substring(0,2) +
							"/"+receipt.get("payPeriod").substring(2)+"/"
							+M.stou("\u00be\u00d4\u00c1\u00be\u00ec\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0\u00bc\u00d4\u00b4 \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")
							+branchName
					,mpos.get("phoneNo")
					,mpos.get("rpNo"));
					 
					mpos.set("status","3");
					mpos.set("sms","1") ;
					mpos.set("statusDate",sDate );
					byte[] val = mpos.getBytes();
					mpos.delete();
					mpos.putBytes(val);
					mpos.insert();
					found = mpos.great("1"+receipt.get("rpNo")+"zzzzzz");
				}else if(M.cmps(mpos.get("amount"),receipt.get("premium")) != 0)
				{
					// sum the amounts of the whole rpNo group
					String rpNo = mpos.get("rpNo") , totalAmt = "0", phoneNo = "";
					// Consumes the whole status-1 group of this rpNo, summing amounts of payments
					// not in the void file; phoneNo ends as the last payment's phone.
					for(;found && mpos.get("status").charAt(0) == '1' 
						&& rpNo.compareTo(mpos.get("rpNo")) == 0;
						found = mpos.next()) 
					{
						if(!checkVoid(mpos.get("rpNo"),mpos.get("authorizedNo"),mpos.get("payDate")))
							totalAmt = M.addnum(mpos.get("amount"), totalAmt);
						phoneNo = mpos.get("phoneNo");
					}
					// Stays "1" only when the group total matches the premium by M.cmps; either
					// direction of mismatch gives 4 with a different message.
					String processStatus = "1";
					if(M.cmps(totalAmt,receipt.get("premium")) < 0) 
					{
						processStatus = "4";
						sendSMS( 
						M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00a1\u00b8.")+receipt.get("policyNo") +
							getName(receipt.get("policyNo"))+
							"/"+getSales(receipt.get("policyNo"))+"/"+
							M.stou("\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00cf\u00e4\u00c1\u00e8\u00a4\u00c3\u00ba \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")
							+branchName
						,phoneNo
						,rpNo); 
					}else if(M.cmps(totalAmt,receipt.get("premium")) > 0) 
					{
						processStatus = "4";
						sendSMS( 
						M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00a1\u00b8.")+receipt.get("policyNo") +
							getName(receipt.get("policyNo"))+
							"/"+getSales(receipt.get("policyNo"))+"/"+
							M.stou("\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00cf\u00e0\u00a1\u00d4\u00b9 \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")
							+branchName
						,phoneNo
						,rpNo); 
					}

					// set status ---
					mpos.start(3); // key : rpNo+authorizedNo+cardNo+payDate+payTime
					// Switches to index 3 to visit each record of this rpNo regardless of status,
					// writing status 4 or copying to the temp file.
					for(boolean found2 = mpos.great(rpNo);found2&&rpNo.compareTo(mpos.get("rpNo")) == 0;found2 = mpos.next())
					{
						if(processStatus.charAt(0) == '4')
						{
							mpos.set("status",processStatus);
							mpos.set("sms","1");
							mpos.set("statusDate",sDate);
							byte[] val = mpos.getBytes();
							mpos.delete();
							mpos.putBytes(val);
							mpos.insert();
						}
						else moveToTemp();
					}
					// Restores index 0 so the status-ordered seek that follows finds its place
					// again.
					mpos.start(0);
					found = mpos.great("1"+receipt.get("rpNo")+"zzzzzz");
				}else 
				{
					// mpos amount equals receipt premium
					if(master.equal(mpos.get("policyNo")))
					{
						// For a policy not starting with '8', a payment period at or before the
						// policy's current pay period gets status 5.
						if(mpos.get("policyNo").charAt(0)!= '8' && mpos.get("payPeriod").compareTo(master.get("payPeriod"))
						<= 0)
						{
							sendSMS( 
							M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00a1\u00b8.")+receipt.get("policyNo") + getName(receipt.get("policyNo"))+
							"/"+getSales(receipt.get("policyNo"))+"/"+
							M.stou("\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00cf\u00ab\u00e9\u00d3 \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")
							+branchName
							,mpos.get("phoneNo")
							,receipt.get("policyNo")); 
							
							mpos.set("status","5");
							mpos.set("sms","1") ;
							mpos.set("statusDate",sDate );
							byte[] val = mpos.getBytes();
							mpos.delete();
							mpos.putBytes(val);
							mpos.insert();
							found = mpos.great("1"+receipt.get("rpNo")+"zzzzzz");
						}else
						{
							// check apl loan .... 
							String rtn = useDocument(mpos.get("rpNo"),mpos.get("policyNo"),
								mpos.get("payPeriod"),
								mpos.get("payDate"));
							// A non-empty text from useDocument marks status 6 and is inserted
							// into the SMS; an empty one lets the payment pass into the temp file.
							if(rtn.trim().length() > 0)
							{
								sendSMS( 
								M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00a1\u00b8.")+receipt.get("policyNo") + getName(receipt.get("policyNo"))+
								"/"+getSales(receipt.get("policyNo"))+rtn
								+M.stou(" \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")+branchName
								,mpos.get("phoneNo")
								,receipt.get("policyNo")); 
				
									mpos.set("status","6"); 
									mpos.set("sms","1") ;
									mpos.set("statusDate",sDate );
									byte[] val = mpos.getBytes();
									mpos.delete();
									mpos.putBytes(val);
									mpos.insert();
									found = mpos.great("1"+receipt.get("rpNo")+"zzzzzz");
							
							} 
							else
							{
								// Advances by next instead of skipping the group, so each further
								// payment of the same receipt is checked on its own.
								moveToTemp();
								found = mpos.next();
							}
						} 
					}else 
					{
						// A receipt whose policy is absent from the master file skips the period
						// check and goes straight to useDocument.
						String rtn = useDocument(mpos.get("rpNo"),mpos.get("policyNo"),
							mpos.get("payPeriod"),
							mpos.get("payDate"));
						if(rtn.trim().length() > 0)
						{
							sendSMS( 
								M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00a1\u00b8.")+receipt.get("policyNo") + getName(receipt.get("policyNo"))+
								"/"+getSales(receipt.get("policyNo"))+rtn
								+M.stou(" \u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2")
								+branchName
								,mpos.get("phoneNo")
								,receipt.get("policyNo")); 
							
							mpos.set("status","6"); 
							mpos.set("sms","1") ;
							mpos.set("statusDate",sDate );
							byte[] val = mpos.getBytes();
							mpos.delete();
							mpos.putBytes(val);
							mpos.insert();
							found = mpos.great("1"+receipt.get("rpNo")+"zzzzzz");
						}
						else
						{
							moveToTemp();
							found = mpos.next();
						}
					}
				}
			}
			else if(tempreceipt.equal(mpos.get("rpNo"))) 
			{ // found in the temporary receipt file
				System.out.println("found ---"+mpos.get("rpNo") + " in trpctrl ");
				// Payments whose receipt exists only in the temporary file are copied without
				// insured name or premium.
				moveToTemp(mpos.get("rpNo"));
				found = mpos.next();
			}
			else 
			{
				// Reached when the rpNo is in neither receipt file; the payment gets status x.
				sendSMS( 
				M.stou("\u00a4\u00c7\u00d4\u00a1\u00e0\u00bb\u00c2\u00ec : \u00e4\u00c1\u00e8\u00be\u00ba\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00e0\u00c5\u00a2\u00b7\u00d5\u00e8"+mpos.get("rpNo") + " \u00e3\u00b9\u00c3\u00d0\u00ba\u00ba \u00e2\u00bb\u00c3\u00b4\u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00d2\u00a2\u00d2 ")
							+branchName
				,mpos.get("phoneNo")
				,mpos.get("rpNo")); 
				
				mpos.set("status","x") ;
				mpos.set("sms","1") ;
				mpos.set("statusDate",sDate );
				byte[] val = mpos.getBytes();
				mpos.delete();
				mpos.putBytes(val);
				mpos.insert();
				found = mpos.great("1"+mpos.get("rpNo")+"zzzzzz");
			} 
		}
		// Records already in statuses 2 to 6 and x are added after the scan, including those set
		// earlier in this run.
		getErrorRecord();
		return temp.name();
	}
	/**
	 * Asks the remote CheckPayPremium service about the policy at payDate and returns a text to
	 * add to the SMS, or "" when nothing blocks the payment. Throws with the service message when
	 * its status is non-zero.
	 */
	private String useDocument(String rpNo,  String policyNo,
		String payPeriod, String payDate) throws Exception
	{
		Result rtn = PublicRte.getResult("blservice","rte.bl.service.renew.CheckPayPremium",new String[]{"O",policyNo,payDate,"N","S"});
		if(rtn.status() != 0) throw new Exception((String)rtn.value());
		Vector val = (Vector)rtn.value();
		System.out.println("after rte.bl.service.renew.CheckPayPremium........................" 
			+ val.size()   );
		String lap = "";
		
		// dueDateApl stays "00000000" unless the current receipt is found again by its own rpNo.
		String dueDateApl = "00000000";
		// The date comes from Insure.dueDate of the receipt's mode, effective date and pay period,
		// passed to M.nextdate with 90.
		if(receipt.equal(receipt.get("rpNo")))
			dueDateApl = M.nextdate(Insure.dueDate(receipt.get("mode"),
					receipt.get("effectiveDate"),
					receipt.get("payPeriod")),90);
		
		// lap is set only when element 1 of the service reply is non-empty and payDate comes after
		// dueDateApl.
		if(((Vector)val.elementAt(1)).size() > 0
			&& payDate.compareTo(dueDateApl) > 0
		) lap = "\u00e1\u00c5\u00d0\u00b4\u00cd\u00a1\u00e0\u00ba\u00d5\u00e9\u00c2 ";
		// Element 4 holds loan rows; the first row that matches ends the search with its own text.
		Vector loanVec = (Vector)val.elementAt(4); 
		for(int i=0;i<loanVec.size();i++) 
		{
			String[] loanData = (String[])loanVec.elementAt(i);
			// Rows of type 1 or 2 with a flag starting with 'Y' return the first fixed text.
			if("12".indexOf(loanData[0]) >= 0)
			{
				if(loanData[1].charAt(0) == 'Y')
					return M.stou(" \u00b5\u00e9\u00cd\u00a7\u00b5\u00e8\u00cd\u00ca\u00d1\u00ad\u00ad\u00d2\u00e2\u00b4\u00c2\u00b5\u00c3\u00c7\u00a8\u00ca\u00d8\u00a2\u00c0\u00d2\u00be ");
			}
			// Type 3 rows return their fields 1 and 2 with the lap text when field 2 is above "0"
			// by M.cmps.
			if(loanData[0].charAt(0) == '3')
				if(M.cmps(loanData[2],"0") > 0)
					return M.stou(" \u00b5\u00e9\u00cd\u00a7\u00a1\u00d2\u00c3 ")+loanData[1]+" "+loanData[2]
						+M.stou(" \u00a9\u00ba\u00d1\u00ba"+lap);
		}
		// With no loan row matched, a set lap flag still produces a text.
		if(lap.trim().length() > 0)
			return M.stou(" \u00b5\u00e9\u00cd\u00a7\u00b5\u00e8\u00cd\u00ca\u00d1\u00ad\u00ad\u00d2\u00be\u00c3\u00e9\u00cd\u00c1\u00b4\u00cd\u00a1\u00e0\u00ba\u00d5\u00e9\u00cf");
		
		return "";
	}
	/**
	 * Copies each pay-file field into the temp row, then adds name and premium from the receipt,
	 * so the receipt must already be positioned on this payment's rpNo.
	 */
	private void moveToTemp()	{
		for(int i=0;i< tempFieldName.length-2;i++) 
			temp.set(tempFieldName[i],mpos.get(tempFieldName[i])); 
		temp.set("insuredName", getFullName(receipt.get("policyNo")));
		temp.set("premium", receipt.get("premium"));
		temp.insert();
	}
	/**
	 * Copies the pay-file fields with a blank insured name and a nine-zero premium that fills the
	 * premium width of 9.
	 */
	private void moveToTemp(String rpNo)	{
		for(int i=0;i< tempFieldName.length-2;i++) 
			temp.set(tempFieldName[i],mpos.get(tempFieldName[i])); 
		temp.set("insuredName", "");
		temp.set("premium", "000000000");
		temp.insert();
	}
  /**
   * Set once when the instance is created and used as both the SMS date and every statusDate
   * written.
   */
  String sDate = DateInfo.sysDate();
  /**
   * Queues the message only for a phone of exactly 10 characters after trimming; other numbers are
   * skipped silently.
   */
  private void sendSMS(String msg,String phone,String policyNo)throws Exception{
	if(phone.trim().length() == 10){ 
		// Slots 0, 4 and 5 are filled below with phone, message and the reference passed as
		// policyNo.
		String[] masicInsert = new String[]{"","000","SV08",sDate,"",""};	 
		masicInsert[0] = phone;
		masicInsert[5] = policyNo;
		masicInsert[4] = msg; // description;
		// A non-zero status from the remote insert throws, which stops the scan.
		Result rtn = PublicRte.getResult("searchcunderwrite","rte.search.sms.InsertShortMsg",new Object[]{new Integer(4),masicInsert});
			
		if(rtn.status() != 0) throw new Exception((String)rtn.value());
	}
}
  /**
   * Adds every payment in statuses 2, 3, 4, 5, 6 and x to the temp file, one status at a time.
   */
  private void getErrorRecord()
  {
    String[] stu = new String[]{"2","3","4","5","6","x"};
    for(int i=0;i<stu.length;i++) getDataByStaus(stu[i]);
  }
  /**
   * Adds payments in statuses 7, 8 and 9 to the temp file the same way.
   */
  private void getUsedRecord()
  {
    String[] stu = new String[]{"7","8","9"};
    for(int i=0;i<stu.length;i++) getDataByStaus(stu[i]);
  }
  /**
   * Seeks to the first record of the given status and copies records while their status begins
   * with the same character.
   */
  private void getDataByStaus(String stu)
  {
    for(boolean found = mpos.great(stu);found;)
    {
      if(stu.charAt(0) != mpos.get("status").charAt(0)) break;
      // With a receipt, the full copy adds name and premium; with only a temporary receipt, or
      // status x, the blank copy is used; other records are passed over.
      if(receipt.equal(mpos.get("rpNo")))  moveToTemp();
      else if(tempreceipt.equal(mpos.get("rpNo")) || mpos.get("status").charAt(0) =='x' ) 
      {
        moveToTemp(mpos.get("rpNo"));
      }
      found = mpos.next();
    }
  }
  /**
   * Returns the abbreviated title plus first name of the policy's insured, or "" if the policy or
   * name record is missing.
   */
  private String getName(String policyNo){
	String name = "";
	if(master.equal(policyNo) && nameMaster.equal(master.get("nameID")))
		name = Prename.getAbb(nameMaster.get("preName"))+nameMaster.get("firstName");
	return name;
  }

  /**
   * Same lookup as getName with the last name appended after a space.
   */
  private String getFullName(String policyNo){
	String name = "";
	if(master.equal(policyNo) && nameMaster.equal(master.get("nameID")))
		name = Prename.getAbb(nameMaster.get("preName"))+
			nameMaster.get("firstName") +" "+ nameMaster.get("lastName");
	return name;
  }
	/**
	 * Returns true if the void file holds a record for this rpNo and authorizedNo, or any record
	 * with the same authorizedNo and the same payDate.
	 */
	private boolean checkVoid(String rpNo, String authorizedNo,String payDate)
		throws Exception{
		voidmpos.start(3); // key: rpNo+authorizedNo+cardNo+payDate+payTime
		// The first test keys on rpNo and authorizedNo together on index 3.
		if(voidmpos.equal(rpNo+authorizedNo)) return true;
		// The second pass ignores rpNo, so a void filed under another receipt number still matches
		// by authorization and date.
		voidmpos.start(4); // key starts with authorizedNo
		for(boolean found = voidmpos.equalGreat(authorizedNo);found;
				found = voidmpos.next()){
			if(authorizedNo.compareTo(voidmpos.get("authorizedNo")) != 0) break;
			if(payDate.compareTo(voidmpos.get("payDate")) == 0 ) return true;
		}
		return false;
		
	}
  /**
   * Follows policy to salesID, then to the sales person and their name record; returns "" when any
   * lookup fails.
   */
  private String getSales(String policyNo) {
	System.out.println("get sale *******************"+policyNo);
	String name = "";
	// The result joins the person ID, a space, the abbreviated title and the first name.
	if(master.equal(policyNo) && personSale.equal(master.get("salesID")) && nameSale.equal(personSale.get("nameID"))) 
		name = personSale.get("personID")+" "+ Prename.getAbb(nameSale.get("preName"))+nameSale.get("firstName");
	return name;
  }
	
}
