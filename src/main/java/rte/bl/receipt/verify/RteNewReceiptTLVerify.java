/*
 * Issues a receipt for one policy pay period whose premium came in from a payment gateway or bank,
 * then queues it for printing. execute unpacks the parameters and sets branch and pay-bank state
 * in fields. getMasterReceiptForPrint then reads the next pay period from the reserved-receipt
 * logic and, when the incoming premium is larger, rebuilds the branch rider lines from GIO or
 * offer rider premiums. It creates the receipt through the remote RteUpdatePrintRpByRequest task
 * and writes a print-queue record whose userName is tagged with the bank source found in the
 * verify or pay-bank files. The fields carry state between these steps, so execute must run before
 * getMasterReceiptForPrint reads branch, fromPayBank and flagRD.
 */
package rte.bl.receipt.verify;

import insure.PlanType;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.IRpReserved;
import rte.bl.receipt.ORpReservedSpecial;
import rte.bl.receipt.RpReserved;
import rte.bl.receipt.RteGetGIOCancerPremium;
import rte.bl.receipt.RteGetRiderOfferPremium;
import rte.bl.receipt.RteNewReceipt;
import rte.bl.receipt.WRpReservedSpecial;

import utility.cfile.CFile;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

/**
 * Runs as a Task, and the instance fields hold the state of one request.
 */
public class RteNewReceiptTLVerify
		implements Task
{
	String userID = "X000099";
	String branch = "xxx";
	Mrecord master,nameMaster,addressMaster,personMaster;

	/**
	 * "N" means plain, "R" means the incoming premium exceeds the due premium so riders are
	 * loaded, and "G" means GIO rider premiums closed the gap.
	 */
	String flagRD	= "N";	
	String payDate  = "00000000";
	String periodicDate = "00000000";
	/**
	 * Set to "Y" when the branch parameter ends in 'F', which switches the userName lookup from
	 * tlverify to the pay-bank files.
	 */
	String fromPayBank = "N";
	
	public Result execute(Object p)
	{
		if(!(p instanceof Object []))
		{
			return new Result("Invalid Parameter : String array { typeOfPol, policy, payperiod,premium}",-1);
		}
		Object [] inData = (Object [])p;
		// Four elements are type of policy, policy, pay period and premium, and the branch keeps
		// its default "xxx".
		if(inData.length == 4)
		{
			return getMasterReceiptForPrint((String)inData[0],(String)inData[1],
											(String)inData[2],(String)inData[3]);
		}
		else if(inData.length >= 5)
		{
			branch = (String)inData[4];
			// A four-character branch such as "123F" becomes branch "123" with fromPayBank "Y".
			if((branch.trim().length() == 4)&& (branch.charAt(3) == 'F'))
			{
				fromPayBank = "Y";
				branch      = branch.substring(0,3);
			}
			// The sixth element is only stored and printed here.
			if(inData.length > 5)
				periodicDate   = (String)inData[5];
			System.out.println("PERIODICdATE :" + periodicDate);
			System.out.println("GENFROMPAYBANK---"+(String)inData[0]+"  "+
				                                   (String)inData[1]+"  "+
				                                   (String)inData[2]+"  "+
				                                   (String)inData[3] +"   "+branch); 
			return getMasterReceiptForPrint((String)inData[0],(String)inData[1],
											(String)inData[2],(String)inData[3]);
		}
		else
		{
			return new Result("Invalid Parameter : String array { typeOfPol policy payperiod,premium}",-1);
		}
	}

	/**
	 * Returns a Vector holding the new rpNo with status 0, status 1 with a message when the
	 * premiums still differ, or status -1 with the exception message.
	 */
	public Result getMasterReceiptForPrint(String typeOfPol,String policy,
											String payPeriod,String premium)
	{
		try
		{
			Vector records = new Vector();
			RpReserved reserved = null;
			if(typeOfPol.charAt(0) == 'O')
			{
				reserved = new ORpReservedSpecial();
				master   = CFile.opens("ordmast@mstpolicy");
				// An ordinary policy that is missing from ordmast is handed over whole to
				// RteNewReceiptTLVerifyUL as type "U".
				if(!master.equal(policy))
				{
					return (new RteNewReceiptTLVerifyUL()).execute(new String []{"U",
																				policy, payPeriod, premium});
				}
			}
			else if(typeOfPol.charAt(0) == 'W')
			{
				reserved = new WRpReservedSpecial();
				master   = CFile.opens("whlmast@mstpolicy");
			}
			else if(typeOfPol.charAt(0) == 'I')
			{
				reserved = new IRpReserved();
				master   = CFile.opens("indmast@mstpolicy");
			}
			if(!master.equal(policy))
			{
				throw new Exception(M.stou("Can not find ") + policy + "  in " + master.name());
			}
			addressMaster = CFile.opens("address@mstperson");
			nameMaster = CFile.opens("name@mstperson");
			personMaster = CFile.opens("person@mstperson");

			Mrecord MrecordRider = CFile.opens("rprider@receipt");

			System.out.println("before nextPayPeriod from rpserved................................");
			// The first element of the returned Vector is the pay record that becomes the receipt.
			Vector vr = reserved.nextPayPeriod(policy,payPeriod,"1",true);
			System.out.println("after  nextPayPeriod from rpserved................................");
			Record recPay = (Record) vr.elementAt(0);
			//--------------------------------

			if(M.cmps(premium,recPay.get("premium")) > 0)
			{
				flagRD = "R";  // require load rider
			}

			//--------------------------------

			if(flagRD.charAt(0) == 'R')
			{
				String strRider = "";
				Vector deleted = new Vector();
				System.out.println("cccccccccc-------" +new String(recPay.getBytes()) );
				Mrecord MrecordFile = CFile.opens("rprider@cbranch");
				System.out.println("kkkkkkkkkk---------"+recPay.get("policyNo")+recPay.get("payPeriod")+"1");
				// Reads every branch rider line keyed by policyNo+payPeriod from sequence "1"
				// onward and stops when rpNo changes. Each line is copied into deleted before it
				// is removed, so RteNewReceipt.restore can put the lines back.
				for(boolean iserror2 = MrecordFile.equalGreat(recPay.get("policyNo")+
															  recPay.get("payPeriod").trim()+"1");
					iserror2 && (recPay.get("policyNo")+recPay.get("payPeriod")).compareTo(MrecordFile.get("rpNo")) == 0;
					iserror2 = MrecordFile.next())
				{
					strRider = strRider + MrecordFile.get("riderText");
					deleted.addElement(MrecordFile.copy());
					MrecordFile.delete();
				}
				// no branch rider lines: the premium and extra premium make the head
				if(strRider.length() == 0)
					strRider = M.setlen(recPay.get("premium"),9) + M.setlen(recPay.get("extraPrem"),6);
				System.out.println("before split--------" + strRider);
				// rr[0] is the 15-character premium header, and each later element is one
				// 18-character rider entry that starts with its 3-character code.
				String rr[] = splitRiderPremium(strRider);
				Vector vrd = new Vector();
				Result result = (new RteGetGIOCancerPremium()).execute(new Object[]{recPay.get("policyNo"),payDate});
				if(result.status() != 0)
				{
					RteNewReceipt.restore(MrecordFile,deleted);
					throw new Exception((String)result.value());
				}
				Vector vrdgio = (Vector)result.value();
				Vector vrdReturn = new Vector();
				String[] sss; 
				for(int i=0;i<vrdgio.size();i++)
				{
					sss = (String[])vrdgio.elementAt(i);
					// A GIO row is kept only when the due premium plus its premium (sss[2]) equals
					// the incoming premium. The kept row becomes {sss[1]+sss[0], premium}, the
					// same code/premium shape the offer rows use.
					if(M.cmps(premium,M.addnum(recPay.get("premium"),sss[2])) == 0)
					{
						vrdReturn.add(new String[]{sss[1]+sss[0],sss[2]});
					}		
				}  
				System.out.println("vrdgio.size() = "+vrdReturn.size());
				if(vrdReturn.size() > 0)
				{
					vrd  = vrdReturn;
					flagRD = "G";   //gio rider
				}
				else
				{
					// With no GIO match, the offer premiums are loaded, and flagRD stays "R".
					result =  (new RteGetRiderOfferPremium()).execute(new Object[]{recPay.get("policyNo"),payDate});
					if(result.status() != 0)
					{
						RteNewReceipt.restore(MrecordFile,deleted);
						throw new Exception((String)result.value());
					}
					vrd = (Vector)result.value();			//OFFER
				}

				//------------------------------------
				//Must to rewrite new rider
				//------------------------------------
				String makeRiderText = "";
				System.out.println(" ==>>> vrd.size() = " + vrd.size() );
				for(int i=0;i<vrd.size();i++)
				{
					//ss[0] rider code, ss[1] premium
					String ss[] = (String[])vrd.elementAt(i); 
					// The due premium grows by each rider premium, so after the loop it can be
					// compared with the gateway premium again.
					recPay.set("premium",M.addnum(recPay.get("premium"),ss[1]));
					boolean yss = false;
					for(int k=1;k < rr.length;k++)
					{
						System.out.println("rr ---"+k+"------------"+rr[k]);
						if(ss[0].compareTo(rr[k].substring(0,3)) == 0)
						{
							// The rider is already in the text, so its 9-digit premium at chars 3
							// to 12 is increased in place. For example "ABC000000500000000" plus
							// 250 gives "ABC000000750000000" with the padding from M.setlen.
							rr[k] = rr[k].substring(0,3)+M.setlen(M.addnum(rr[k].substring(3,12),ss[1]),9)+rr[k].substring(12);
							yss  = true;
							break;
						}
					}
					// A new rider entry is 3-character code, 9-character premium and six zeros,
					// which keeps the 18-character entry width.
					if(!yss)                                            
					{
						//rider not yet in the rider text
						makeRiderText = makeRiderText + ss[0] + M.setlen(ss[1],9) + "000000";
					}
				}
				String xrider = "";
				for(int i=0;i<rr.length;i++)
				{
					xrider = xrider + rr[i];
				}
				xrider  = xrider +  makeRiderText;
				System.out.println("bingo.......riderText..............."+xrider);
				// The insert below reuses the record buffer last read from the file, with rpNo
				// reset to the receipt key.
				MrecordFile.set("rpNo",recPay.get("policyNo")+recPay.get("payPeriod"));
				
				// the premium does not match: the receipt is not issued, its lines stay as they were
				if(M.cmps(premium,recPay.get("premium")) != 0)
					RteNewReceipt.restore(MrecordFile,deleted);
				else if(xrider.trim().length() > 123)     //riderText holds at most 123 chars
				{
					MrecordFile.set("seqNo","1");
					MrecordFile.set("riderText",xrider.substring(0,123));
					MrecordFile.insert();
					//-------
					MrecordFile.set("seqNo",       "2");
					MrecordFile.set("riderText",xrider.substring(123));
					MrecordFile.insert();
				}
				else
				{
					MrecordFile.set("seqNo","1");
					MrecordFile.set("riderText",xrider);
					MrecordFile.insert();
				}
			}

			// Status 1 rather than -1 marks a premium mismatch instead of a failure.
			if(M.cmps(premium,recPay.get("premium")) != 0)
			{
				return new Result("Not Match [Premium from GateWay : " + premium + "] [Premium from Acme : " + recPay.get("premium") + "]",1);
			}

			// Islamic plans always print at branch 944, even when a branch was passed in.
			if(PlanType.isIslamPlan(master.get("planCode")))
			{
				branch = "944";
			}
			// When no branch was given, the branch is chosen from the contact address. Type 'I' is
			// treated as mode "0".
			if(branch.compareTo("xxx") == 0)
			{
				if(typeOfPol.charAt(0) != 'I')
					branch = branchToPrintReceipt(master.get("contactAddressID"),master.get("mode"));
				else
					branch = branchToPrintReceipt(master.get("contactAddressID"),"0");
			}
			records.removeAllElements();
			records.addElement(recPay.getBytes());

			System.out.println("before RteUpdatePrintRpByRequest..........................................."+flagRD);
			Result result = null;

			// The extra flag tells RteUpdatePrintRpByRequest how the riders were filled: "G" for
			// GIO, "O" for offer, and none when no riders were loaded.
			if(flagRD.charAt(0) == 'G')   //gio rider
			{
				result = PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
											 new Object [] {typeOfPol,records,branch,userID,"G"});
			}
			else if(flagRD.charAt(0) == 'R')
			{
				result = PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
											 new Object [] {typeOfPol,records,branch,userID,"O"});
			}
			else 
				result = PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",
						 					 new Object [] {typeOfPol,records,branch,userID});
			System.out.println("result from RteUpdatePrintRpByRequest........"+result.status());

			if(result.status() != 0)
				throw new Exception((String)result.value());
			records = (Vector)result.value();
			// The receipt written by the remote task replaces the local record, so rpNo and the
			// other updated fields are used from here on.
			if(records.size() > 0)
			{
				recPay.putBytes((byte [])records.elementAt(0));
				Vector riderV;
				String  extPrem;
				if((recPay.get("typeOfPolicy").charAt(0) == 'O'))
				{	riderV = new Vector();
					for(boolean iserror2 = MrecordRider.equalGreat(recPay.get("rpNo"));
						iserror2 && recPay.get("rpNo").compareTo(MrecordRider.get("rpNo")) == 0;
						iserror2 = MrecordRider.next())
					{
						riderV.addElement(MrecordRider.get("riderText"));
					}
					// extraPrem becomes premium minus the amount Receipt.canReduceTax returns for
					// the receipt's rider lines.
					extPrem = Receipt.canReduceTax(riderV);
					recPay.set("extraPrem",M.subnum(recPay.get("premium"),extPrem));
					recPay.set("agent","");
					if(master.equal(recPay.get("policyNo")))
					{
						//sex + insured age + policy status
						recPay.set("agent","M" + master.get("insuredAge") + "I");
						if(nameMaster.equal(master.get("nameID"))&&personMaster.equal(nameMaster.get("personID")))
							recPay.set("agent",personMaster.get("sex") +
										master.get("insuredAge") + master.get("policyStatus1"));
					}
				}
				records.removeAllElements();
				// The caller receives the rpNo instead of the record bytes.
				records.addElement(recPay.get("rpNo"));
			}
			String [] inRec = recPay.copy().layout().fieldName();
			String postName = "";
			Mrecord sorFile = CFile.openbuild("rpprintqueue" + branch + "@receipt");
			sorFile.set('0');
			sorFile.set("sysDate",DateInfo.sysDate());
			// postName is empty here, so userName starts as userID, and the bank lookups below may
			// overwrite it.
			if(postName.trim().length() == 0)
			{
				sorFile.set("userName",userID);
			}
			else
				sorFile.set("userName",postName);
			//--------
			for(int i=0;i<inRec.length - 1;i++)
			{
				sorFile.set(inRec[i],recPay.get(inRec[i]));
			}
			//rider text for the receipt
			String extPrem;
			Vector riderV = new Vector();
			// Reads the rider lines again by the queue record's rpNo, this time without depending
			// on whether the remote task returned records.
			for(boolean iserror2 = MrecordRider.equalGreat(sorFile.get("rpNo"));
				iserror2 && sorFile.get("rpNo").compareTo(MrecordRider.get("rpNo")) == 0;
				iserror2 = MrecordRider.next())
			{
				riderV.addElement(MrecordRider.get("riderText"));
			}
			if((sorFile.get("typeOfPolicy").charAt(0) == 'O'))
			{
				extPrem = Receipt.canReduceTax(riderV);
				sorFile.set("extraPrem",M.subnum(sorFile.get("premium"),extPrem));
				sorFile.set("agent","");
				if(master.equal(sorFile.get("policyNo")))
				{
					//sex + insured age + policy status
					sorFile.set("agent","M" + master.get("insuredAge") + master.get("policyStatus1"));
					if(nameMaster.equal(master.get("nameID"))&&
					   personMaster.equal(nameMaster.get("personID")))
						sorFile.set("agent",personMaster.get("sex") +
												master.get("insuredAge") + master.get("policyStatus1"));
				}
			}
			if(fromPayBank.charAt(0) != 'Y')
			{             
				Mrecord fMrecordVerify = CFile.opens("tlverify@receipt");
				// equalLess on key+"999999" finds the last tlverify row at or below the key. The
				// policyNo+payPeriod check then confirms that the row belongs to this period.
				if(fMrecordVerify.equalLess(sorFile.get("policyNo") +
										   sorFile.get("payPeriod")+"999999") &&
				   (sorFile.get("policyNo")+sorFile.get("payPeriod")).compareTo(fMrecordVerify.get("policyNo") +
										   									   fMrecordVerify.get("payPeriod")) == 0)
				{
					fMrecordVerify.set("rpNo",sorFile.get("rpNo"));  
					fMrecordVerify.set("dueDate",sorFile.get("dueDate"));
					if(!fMrecordVerify.update())
					{
						throw new Exception("Can not update tlverify iserror = " + fMrecordVerify.lastError());
					}
					// The print queue records the paying bank as "B000" followed by its bankCode.
					sorFile.set("userName","B000"+fMrecordVerify.get("bankCode"));
				}
				else
				{
					throw new Exception("Can not found " + sorFile.get("policyNo") + sorFile.get("payPeriod") +
										" in tlverify@receipt");
				}
			}
			else
			{
				Mrecord gMrecordFile;
				String resysDate,yyyymmdd,sysDate;
				sysDate    = DateInfo.sysDate();
				// On or before the fourth of January, resysDate's year part passes through M.dec;
				// on later days the current year is used. That year picks the yearly pay-bank
				// files.
				yyyymmdd   = DateInfo.sysDate().substring(0,4) + "0104";
				System.out.println(" ---- >>> yyyymmdd : " + yyyymmdd);
				System.out.println(" ---- >>> sysDate  : " + sysDate);
				if(M.cmps(sysDate, yyyymmdd) <= 0)
				{
					resysDate = M.dec(sysDate.substring(0,4)) + sysDate.substring(4);
				}
				else
				{
					resysDate = sysDate.substring(0,4);
				}
				System.out.println(" ResysDate = " + resysDate + " payDate = "+payDate + " periodicDate = "+ periodicDate);
				gMrecordFile = CFile.opens("datlpaybank" + resysDate.substring(0,4)  + "@receipt");
				// Key 4 is selected so equalLess can search by policyNo and payPeriod. Rows with
				// status "C" are not accepted.
				gMrecordFile.start(4);
				if(gMrecordFile.equalLess(sorFile.get("policyNo") + sorFile.get("payPeriod")+"999999") &&
				   (sorFile.get("policyNo") + sorFile.get("payPeriod")).compareTo(gMrecordFile.get("policyNo") +
												  gMrecordFile.get("payPeriod")) == 0 && 
				   !gMrecordFile.get("status").equals("C"))
				{
					sorFile.set("userName",     "B000" + gMrecordFile.get("bankCode"));
					sorFile.set("userName",sorFile.get("userName") + "|" + gMrecordFile.get("payDate"));
				}
				else
				{
					// Sources are tried in order: datlpaybank gives "B000", crtlpaybank gives
					// "BC00", and offlinepaybank gives "BO00", each followed by bankCode and
					// "|payDate".
					gMrecordFile = CFile.opens("crtlpaybank" + resysDate.substring(0,4)  + "@receipt");
					gMrecordFile.start(4);
					if(gMrecordFile.equalLess(sorFile.get("policyNo") + sorFile.get("payPeriod")+"999999") &&
					   (sorFile.get("policyNo") + sorFile.get("payPeriod")).compareTo(gMrecordFile.get("policyNo") +
													  gMrecordFile.get("payPeriod")) == 0 && 
					   !gMrecordFile.get("status").equals("C"))
					{
						sorFile.set("userName",     "BC00" + gMrecordFile.get("bankCode"));
						sorFile.set("userName",sorFile.get("userName") + "|" + gMrecordFile.get("payDate"));
					}
					else
					{
						gMrecordFile = CFile.opens("offlinepaybank" + resysDate.substring(0,4)  + "@receipt");
						gMrecordFile.start(2);
						// Scans all offline rows of the policy, and the last row whose trimmed
						// payPeriod matches sets userName. This scan does not test status.
						for(boolean iserror = gMrecordFile.equalGreat(sorFile.get("policyNo"));
							iserror && gMrecordFile.get("policyNo").equals (sorFile.get("policyNo"));
							iserror = gMrecordFile.next())
						{
							if(gMrecordFile.get("payPeriod").trim().equals(sorFile.get("payPeriod")))
							{
								System.out.println("DEVTRACE... RteNewReceipTLVerify..." + gMrecordFile.get("bankCode") + " " + gMrecordFile.get("payDate") + " " + gMrecordFile.get("policyNo") + " " + gMrecordFile.get("payPeriod"));
								sorFile.set("userName","BO00"+gMrecordFile.get("bankCode"));
								sorFile.set("userName",sorFile.get("userName") + "|" + gMrecordFile.get("payDate"));
							}
						}
					}
				}
				Mrecord fnMrecord = CFile.opens("fnsubmit" + resysDate.substring(0,4)  + "@receipt");
				fnMrecord.start(1);
				// A non-"C" fnsubmit row overrides any earlier tag with "BM00", bankCode,
				// payChannel and payDate.
				for(boolean iserror = fnMrecord.equalGreat(sorFile.get("policyNo"));
						iserror && fnMrecord.get("policyNo").equals (sorFile.get("policyNo"));
						iserror = fnMrecord.next())
				{
					if(fnMrecord.get("payPeriod").trim().equals(sorFile.get("payPeriod")) && !fnMrecord.get("status").equals("C") )
					{
						System.out.println("DEVTRACE... RteNewReceipTLVerify..." + 
											fnMrecord.get("bankCode")       + " " + 
											fnMrecord.get("payDate")      + " " + 
											fnMrecord.get("policyNo")       + " " +
											fnMrecord.get("payPeriod"));
						sorFile.set("userName","BM00"+ fnMrecord.get("bankCode")+ "|"+fnMrecord.get("payChannel"));
						sorFile.set("userName",sorFile.get("userName") + "|" + fnMrecord.get("payDate"));
					}
				}
			}	
			// Only this insert puts the receipt into the branch's rpprintqueue file, and a failure
			// here is reported as status -1.
			if(!sorFile.insert())
				throw new Exception("Can not insert " + sorFile.name() + " iserror = " + sorFile.lastError());
			return new Result(records,0);
		}
		catch(Exception e)
		{
			// Any exception becomes status -1. Rider lines deleted earlier are restored only on
			// the GIO and offer failure paths, not here.
			return new Result(e.getMessage(),-1);
		}
	}

	/**
	 * Starts at 940, and a mode of '0' gives 942. Outside the zone tested by itisBangkokZone, 942
	 * becomes 943 and 940 becomes 941. An address ID that is not found keeps 940.
	 */
	String branchToPrintReceipt(String ddAddressID,String mode)
	{
		String getBranchToPrintReceipt = "940";
		if(addressMaster.equal(ddAddressID))
		{
			if(mode.charAt(0) == '0')
				getBranchToPrintReceipt = "942";
			if(!itisBangkokZone(addressMaster.get("zipCode")))
			{
				if(getBranchToPrintReceipt.compareTo("942") == 0)
					getBranchToPrintReceipt  = "943";
				else
					getBranchToPrintReceipt  = "941";
			}
		}
		return getBranchToPrintReceipt;
	}

	private boolean itisBangkokZone(String zipCode)
	{
		// A blank zip code, or one whose first two characters are not numeric, is outside the
		// zone. Otherwise a two-digit prefix of 12 or less is inside.
		if(zipCode.trim().length() == 0)
			return false;
		if(!M.numeric(zipCode.substring(0,2)))
			return false;
		if(M.ctoi(zipCode.substring(0,2)) <= 12)
			return true;
		return false;
	}

	/**
	 * Text shorter than 15 characters gives only the fixed first element. Longer text gives that
	 * element followed by the 3-character code of each 18-character entry.
	 */
	private String [] splitRider(String riderText)
	{
		if(riderText.trim().length() < 15)
		{
			return new String [] {M.stou("\u0e0a\u0e27")};
		}
		// 15-char header, then 18-char rider entries
		int len =  riderText.length();
		len     = len - 15;
		String [] ss = new String[(1 + len/18)];
		ss[0] = M.stou("\u0e0a\u0e27");
		for(int i=1;i<ss.length;i++)
		{
			ss[i] = riderText.substring((15 + (i-1)*18),(15 + (i-1)*18) + 3);
		}
		return ss;
	}

	/**
	 * Expects at least the 15-character header. Integer division drops a trailing partial entry,
	 * so a 51-character text gives 1 + 36/18 = 3 elements: the header, chars 15 to 33 and chars 33
	 * to 51.
	 */
	private String [] splitRiderPremium(String riderText)
	{
		// 15-char header, then 18-char rider entries
		int len =  riderText.length();
		len     = len - 15;
		String [] ss = new String[(1 + len/18)];
		ss[0] = riderText.substring(0,15);
		for(int i=1;i<ss.length;i++)
		{
			ss[i] = riderText.substring((15 + (i-1)*18),(15 + (i-1)*18) + 18);
		}
		return ss;
	}

	/**
	 * Takes policy number, pay period and premium as arguments. It runs the task remotely for an
	 * ordinary ('O') policy and prints each returned rpNo.
	 */
	public static void main(String [] args)
	throws Exception
	{
		String policyNo   = args[0];
		String payPeriod  = args[1];
		String premium    = args[2];
		Result result = PublicRte.getResult("blreceipt",
												"rte.bl.receipt.verify.RteNewReceiptTLVerify",
												new String [] {"O",policyNo,payPeriod,premium});
		if(result.status() != 0)
			throw new Exception((String)result.value());
		Vector rpNoV = (Vector) result.value();
		for(int i=0;i<rpNoV.size();i++)
		{
			System.out.println("rpno == " + ((String)(rpNoV.elementAt(i))));
		}
	}		
}
