/*
 * Builds reserved receipt records for policies of type "O". startSearch walks the helptoreserved
 * index from a starting policy and filters each policy by branch, end policy, sales person, an
 * already-used flag, status, plan, an orctrl entry and net premium. It then either writes a
 * policy_r row whose status letter tells why no receipt is printed, or fills the orpserved record
 * and its rprider text lines. The public getPayPeriod and nextPayPeriod methods reuse the same
 * record filling for one policy and one or more pay periods, and return copies of the served
 * record. Methods share the open cursors and the fields mode, lastedPayPeriod, premium and
 * trprider, so the premium must be computed for the same policy before served is filled.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanType;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import utility.address.AddressFnc;
import utility.cfile.CFile;
import utility.prename.Prename;
import utility.support.DateInfo;

/**
 * An instance opens every file once in openFile and keeps the cursors in fields, so each method
 * works on whatever record a previous call left loaded.
 */
public class ORpReservedSpecial implements RpReserved {
	
/**
 * Opened in openFile and shared by all methods; a lookup in one method moves the cursor that the
 * next method reads.
 */
Mrecord help,ordmast,name,address,remark,telephone,served,rider,rprid,orp,policyr;
MasterReceipt receipt;
ReceiptMasterPremium premium;	
String month;
Mrecord sperson,sstruct,payer,employer,policynotreqrp;
int counti=0;
/**
 * Pay period being handled. startSearch sets it from the help record, and the public methods set
 * it from their arguments. setDataToRpServed reads it for payPeriod, dueDate and nextDueDate.
 */
String lastedPayPeriod;
/**
 * Static, so a value set by the four-argument constructor stays for later instances in the same
 * JVM; "000" accepts every branch that is not skipped outright.
 */
static String reservedBranch = "000";
/**
 * "99999999" means no upper limit; any other value stops the search at the first policy number
 * that sorts above it.
 */
static String endPolicy = "99999999";
String sysdate = "";

	/**
	 * Construction runs the whole batch: files are opened, then startSearch processes every "O"
	 * policy from firstPolicy onward. The month names the served file and forms part of each
	 * policy_r key.
	 */
	public ORpReservedSpecial(String smonth,String firstPolicy) throws Exception {
		month=smonth;
		sysdate = DateInfo.sysDate();
		openFile(); 
		deleteFromBranchRpRider();
		startSearch(firstPolicy);
	}
	/**
	 * flagTest is set before openFile so the served file for the month is built before it is
	 * opened. The policy limit and branch are stored after openFile but before the search, which
	 * is the only code that reads them.
	 */
	public ORpReservedSpecial(String smonth,String firstPolicy,String pEndPolicy,String bra) throws Exception {
		month=smonth;
		sysdate = DateInfo.sysDate();
		flagTest=true;
		openFile(); 
		deleteFromBranchRpRider();
		endPolicy = pEndPolicy;
		reservedBranch = bra;
		startSearch(firstPolicy);
	}
	/**
	 * Read only inside openFile.
	 */
	boolean flagTest = false;
	public void setTest() {
		flagTest = true;
	}
	
	/**
	 * Opens the files without searching; month "999999" gives the served file
	 * orpserved999999@cbranch. premium stays null until startSearch or a nextPayPeriod overload
	 * assigns it, so getPayPeriod needs one of those to run first.
	 */
	public ORpReservedSpecial() throws Exception {
		sysdate = DateInfo.sysDate();
		month = "999999";
		openFile();
	}
	private void openFile() throws Exception {
		ordmast=CFile.opens("ordmast@mstpolicy");
		help=CFile.opens("helptoreserved@receipt");
		rider=CFile.opens("rider@mstpolicy");  
		rprid=CFile.opens("rprider@cbranch");
		// orctrl is switched with start(1) as soon as it is opened, before MasterReceipt lookups
		// use it.
		orp=CFile.opens("orctrl@receipt");  orp.start(1);
		name=CFile.opens("name@mstperson");
		address=CFile.opens("address@mstperson");
		telephone=CFile.opens("telephone@mstperson");
		remark=CFile.opens("remark@mstpolicy");
		policyr=CFile.opens("policy_r@cbranch");
		receipt=new MasterReceipt();
		if(flagTest){ CFile.build("orpserved"+month+"@cbranch"); }
		policynotreqrp=CFile.opens("policynotreqrp@receipt");
		// openbuild on the month-specific name, so each month's served records go to their own
		// file.
		served=CFile.openbuild("orpserved"+month+"@cbranch");
		sperson=CFile.opens("person@sales");
		sstruct=CFile.opens("struct@sales");
		payer=CFile.opens("payer@mstperson");
		employer=CFile.opens("employer@mstperson"); 
	}
	
	/**
	 * Payment mode of the current policy; startSearch and nextPayPeriod overwrite it before
	 * setDataToRpServed uses it for due dates and the printed mode.
	 */
	String mode="0";
	/**
	 * Rider text lines built by setDataToRpServed. The first character of each line is its
	 * sequence number and the rest is the rider text. Callers must clear it between policies
	 * because setDataToRpServed only appends.
	 */
	Vector trprider = new Vector();
	/**
	 * Each help record whose policyType starts with 'O' is checked in key order. The search ends
	 * when the index runs out, when a non-'O' type is reached, or when a policy number passes
	 * endPolicy.
	 */
	void startSearch(String firstPolicy) throws Exception {
		// Positions at the first key not below "O" plus firstPolicy.
		boolean hasRec=help.equalGreat("O"+firstPolicy);
		ordmast.equal(help.get("policyNo"));
		// premium is created from the first index entry before the loop; later policies reuse this
		// object through premiumMaster.
		premium = new ReceiptMasterPremium(ordmast.get("policyNo"),ordmast.get("payPeriod"));
		premium.premiumMaster(ordmast.get("policyNo"),ordmast.get("payPeriod"));
		while (hasRec&&help.get("policyType").charAt(0)=='O'){    
			// Every index entry must have an ordmast record; a missing one aborts the whole run.
			if (!ordmast.equal(help.get("policyNo"))){
				throw new Exception("can not find this policy in ordmast");
			}
			// Policies of these listed branches are skipped without writing anything; only the
			// index advances.
			if((ordmast.get("branch").compareTo("000") == 0) || (ordmast.get("branch").compareTo("799") == 0)
				|| (ordmast.get("branch").compareTo("798") == 0)  || (ordmast.get("branch").compareTo("811") == 0)
				|| (ordmast.get("branch").compareTo("801") == 0)  || (ordmast.get("branch").compareTo("802") == 0)) {
			}
			else if( (reservedBranch.compareTo("000") == 0) || (reservedBranch.compareTo(ordmast.get("branch")) == 0) ) {
			   // Works because policies arrive in ascending order: the first number above
			   // endPolicy returns from the method and ends the run.
			   if ((endPolicy.compareTo("99999999")==0) || (endPolicy.compareTo(ordmast.get("policyNo")) >= 0)) {
				 if (!isTabianOfBranch(ordmast.get("salesID"))) { //not cal if it is a tabian of this branch.
					// Needs a policynotreqrp entry for this policy whose used field is "U". For
					// policy 12345678 the search key is "12345678U", and the found policyNo+used
					// must equal it exactly. Such a policy gets only a policy_r row with status
					// "G".
					if( policynotreqrp.equalGreat(ordmast.get("policyNo")+"U") &&
					  ((ordmast.get("policyNo")+"U").compareTo(policynotreqrp.get("policyNo")+policynotreqrp.get("used")) == 0) ) {
						//not print receipt due to it has used
						lastedPayPeriod=help.get("payPeriod");
						// policy_r key is ownerBranch+month+"O"+policyNo+payPeriod; an existing
						// row is left as is, so a rerun does not add a second one.
						if( policyr.equal(ordmast.get("branch") + month + "O" + ordmast.get("policyNo")+ lastedPayPeriod) ) {
						}
						else {
							policyr.set("ownerBranch",ordmast.get("branch"));
							policyr.set("month",month);
							policyr.set("policyNo",ordmast.get("policyNo"));
							policyr.set("policyType","O");
							policyr.set("payPeriod",lastedPayPeriod);
							policyr.set("effectiveDate",ordmast.get("effectiveDate"));
							policyr.set("status","G");
							policyr.insert();
						}
					}
					else {
						lastedPayPeriod=help.get("payPeriod");
						// Only policies passing checkStatus go on; the rest are skipped silently.
						if (checkStatus(ordmast.get("policyStatus1"),ordmast.get("policyStatus2"),ordmast.get("remark"))){   //check remark JO
							System.out.println("------------------------"+ordmast.get("policyNo")+"------------------------------");
							mode=ordmast.get("mode");
							
							// When the rider check passes and the premium's kb insured year is
							// later than the year in ordmast's payPeriod, payPeriod jumps to that
							// year plus the last-pay code for the mode. Example: payPeriod "0512",
							// kbInsuredYear "08", mode "1" gives "0801", and dueDate is recomputed
							// from the period after it.
							if(checkKB(ordmast.get("policyNo"))) {
								premium.premiumMaster(ordmast.get("policyNo"),lastedPayPeriod);
								if (premium.kbInsuredYear().compareTo(ordmast.get("payPeriod").substring(0,2)) > 0){
									ordmast.set("payPeriod",premium.kbInsuredYear()+getLastPay(mode));
									String nextPayPeriod=Insure.nextPayPeriod(ordmast.get("payPeriod"),ordmast.get("mode"));
									ordmast.set("dueDate",Insure.dueDate(ordmast.get("mode"),ordmast.get("effectiveDate"),nextPayPeriod));
								}
							}
							
							System.out.println("bingo......before lapse............."+ordmast.get("payPeriod"));
							
							System.out.println("bingo......before receipt............"+ordmast.get("payPeriod"));
							
							// A receipt is built only when MasterReceipt reports a reserved entry
							// in orctrl for this policy and pay period.
							if(checkReceipt(ordmast.get("policyNo"),lastedPayPeriod,mode,ordmast.get("effectiveDate"))) {
								premium.premiumMaster(ordmast.get("policyNo"),lastedPayPeriod);
								// A zero net premium writes nothing for the policy.
								if (M.cmps(premium.netPremium(),"0")!=0)	{	
									// For PA and YRT plans this replaces ordmast's effectiveDate
									// with the premium's, so the policy_r and served rows below
									// carry that date.
									paPlanReinsured();	
									// Remark 'R' gives status "R", and invalid 'Y' gives status
									// "I". Both are written only once per key, and no served
									// record is created.
									if(ordmast.get("remark").charAt(0) == 'R' ) {        
										if( policyr.equal(ordmast.get("branch") + month + "O" + ordmast.get("policyNo")+ lastedPayPeriod) ) {
										}
										else {
											policyr.set("ownerBranch",ordmast.get("branch"));
											policyr.set("month",month);
											policyr.set("policyNo",ordmast.get("policyNo"));
											policyr.set("policyType","O");
											policyr.set("payPeriod",lastedPayPeriod);
											policyr.set("effectiveDate",ordmast.get("effectiveDate"));
											policyr.set("status","R");
											policyr.insert();											
										}
									}
									else if(ordmast.get("invalid").charAt(0) == 'Y' ) {
										if( policyr.equal(ordmast.get("branch") + month + "O" + ordmast.get("policyNo")+ lastedPayPeriod) ) {
										}
										else {
											policyr.set("ownerBranch",ordmast.get("branch"));
											policyr.set("month",month);
											policyr.set("policyNo",ordmast.get("policyNo"));
											policyr.set("policyType","O");
											policyr.set("payPeriod",lastedPayPeriod);
											policyr.set("effectiveDate",ordmast.get("effectiveDate"));
											policyr.set("status","I");
											policyr.insert();											
										}
									}
								 //end invalid
								 else {
									// Cleared before setDataToRpServed appends this policy's rider
									// lines.
									trprider.removeAllElements();
									setDataToRpServed();
									// A blank name gives status "N"; otherwise a blank first
									// address line gives "A". Here policy_r is inserted without
									// first checking for an existing key.
									if ((served.get("name").trim().length() == 0) || (served.get("address1").trim().length() == 0)) {
										policyr.set("ownerBranch",ordmast.get("branch"));
										policyr.set("month",month);
										policyr.set("policyNo",ordmast.get("policyNo"));
										policyr.set("policyType","O");
										policyr.set("payPeriod",lastedPayPeriod);
										policyr.set("effectiveDate",ordmast.get("effectiveDate"));
										if (served.get("name").trim().length() == 0) {
											policyr.set("status","N");
										}
										else {
											policyr.set("status","A");
										}
										policyr.insert();
									}
									else {
										String lineNo = "";
										// Rider lines are stored only while served premium is
										// positive. rpNo is policyNo+payPeriod, seqNo is the
										// line's leading character, and printdate is month
										// followed by "31".
										for (int i = 0 ; (i < trprider.size()) && (M.cmps(served.get("premium"), "0" ) > 0) ;i++) {
											String tripd=(String) trprider.elementAt(i);
											rprid.set("rpNo",served.get("policyNo")+served.get("payPeriod"));
											rprid.set("seqNo",tripd.substring(0,1));
											rprid.set("riderText",tripd.substring(1));
											rprid.set("printdate",(month + "31"));                                                                                                                                       
											// A failed rider insert aborts the run with the policy
											// number and the file's error code.
											if (!rprid.insert()) {
												throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 rprider ")+(ordmast.get("policyNo") + " iserror ="+ M.itoc(rprid.lastError())));
											}
										}
										// A served insert that fails is only logged, and the loop
										// continues with the next policy.
										if (!served.insert()){
											System.out.println("dup....................");
										}
									}	
								   }
								} //end netPremium == 0
							} //end invalid/reinsured
						 } //end check checkStatus
					} 
				} //Tab not process
			   } // end pEndPolicy
			   else {
				   // policies are read in order, so nothing after the end policy is processed
				   return;
			   }
			} // endReservedBranch
			// Moves to the next index entry; the loop test then checks that it is still type 'O'.
			hasRec=help.next();
		}
	}
	
	private void initialPayPeriod() {
		String[] s = receipt.findLastPayPeriod(orp,ordmast.get("policyNo"));
		ordmast.set("payPeriod",s[0]);			
		String nextPayPeriod=Insure.nextPayPeriod(ordmast.get("payPeriod"),ordmast.get("mode"));
		ordmast.set("dueDate",Insure.dueDate(ordmast.get("mode"),ordmast.get("effectiveDate"),nextPayPeriod));
	}
	/**
	 * True only when the first rider at or after policyNo plus the two-character code belongs to
	 * the same policy, its riderType starts with that code, and its riderStatus starts with 'B'.
	 */
	private boolean checkKB(String policyNo) {
		if (  (rider.equalGreat(policyNo+M.stou("\u00a4\u00ba"))) &&
			  (policyNo.compareTo(rider.get("policyNo"))==0) &&
				(M.stou("\u00a4\u00ba").compareTo(rider.get("riderType").substring(0,2))==0) &&
				(rider.get("riderStatus").charAt(0)=='B') ){
			return true;
		}
		return false;
	}

	/**
	 * Fills served for the policy loaded in ordmast, using the premium already computed by
	 * premiumMaster. It deletes stored rprider rows for the new rpNo and appends rider lines to
	 * trprider. It does not insert anything.
	 */
	private void setDataToRpServed() throws Exception {
		// The whole record is set to '0' first, so premium starts at zero for the additions below;
		// when planPA is not blank or '0', premium comes only from riders.
		served.set('0');
		served.set("branch",ordmast.get("branch"));
		served.set("rpFlag","0");
		served.set("agent",getDepNo(ordmast.get("salesID")));
		served.set("typeOfPolicy","O");
		served.set("policyNo",ordmast.get("policyNo"));
		served.set("paPlan",ordmast.get("planPA"));
		if ((served.get("paPlan").charAt(0) == ' ' ) || (served.get("paPlan").charAt(0) == '0' ) ) {
			served.set("premium",M.addnum(premium.lifePremium(),premium.extraLifePremium()));
			served.set("extraPrem",premium.extraLifePremium());
		}
		served.set("expandSpVipRp",premium.expandSP()+" "+premium.expandVIP()+" "+premium.expandRP());
		served.set("effectiveDate",ordmast.get("effectiveDate"));
		served.set("payPeriod",lastedPayPeriod);
		served.set("dueDate",Insure.dueDate(mode,ordmast.get("effectiveDate"),lastedPayPeriod));
		served.set("nextDueDate",Insure.nextDueDate(mode,ordmast.get("effectiveDate"),lastedPayPeriod));
		served.set("hpmChange",premium.hpmAdjust());
		served.set("unitCode",getUnitCode(ordmast.get("salesID"),ordmast.get("branch")));
		served.set("planCode",ordmast.get("planCode"));
		served.set("payment",premium.insuredYear()+"/"+premium.payYear()+" "+M.stou(" \u00bb\u00d5"));
		served.set("mode",getModeToPrint(mode));					
		served.set("medical",ordmast.get("medical"));
		served.set("class",ordmast.get("class"));
		
		if (PlanType.isCreditShortPayPlan(ordmast.get("planCode")))
			served.set("flagNoCredit","1");
		served.set("hiv_lapse_flag",getHivFlag());
		served.set("sum",ordmast.get("sum"));
		served.set("name",getName(ordmast.get("nameID")).trim());
		// Any failure while reading the address leaves address1, address2 and phone as single
		// blanks instead of stopping the policy.
		try {
			String[] address=getAddress(ordmast.get("contactAddressID"));
			served.set("address1",address[0]);
			served.set("address2",address[1]);
			// Phone is cut to its first 20 characters.
			if (address[2].trim().length() < 20) {	
				served.set("phone",address[2].trim());
			}
			else { 
				served.set("phone",address[2].trim().substring(0,20));
			}
		} catch (Exception e) {
			served.set("address1"," ");
			served.set("address2"," ");
			served.set("phone"," ");
		}
		served.set("payer",getPayer(ordmast.get("policyNo")));
		
		Vector riders=premium.rider();
		// A rider line starts with life premium in 9 characters and extra premium in 6, which is
		// 15 characters. b is the sequence number placed in front of each finished line.
		String a=M.setlen(premium.lifePremium(),9)+M.setlen(premium.extraLifePremium(),6);
		String b="1";
		String add_other= "";
		// Running totals of rider premium and rider extra premium, added into served after the
		// loop.
		String addlnp = "000000000";
		String addlex = "000000000";
		// Old rider lines for this rpNo (policyNo+payPeriod) are removed so a rebuild does not
		// leave stale lines beside new ones.
		deleteFromBranchRpRider( served.get("policyNo")+served.get("payPeriod") );
		for (int i=0;i<riders.size();i++){
			String [] r=(String[])riders.elementAt(i);
			// For PA plans no rider text is built: each rider's premium is added to served
			// premium, and a "DD" rider also adds its sum.
			if (PlanType.isPAPlan(ordmast.get("planCode"))) {
				if (r[0].compareTo("DD")==0) {
					served.set("sum",M.addnum(r[3],served.get("sum")));
				}
				served.set("premium",M.addnum(r[1],served.get("premium")));
			}
			else {
				// pad the rider code to 3 characters
				if (r[0].trim().length() == 2) { r[0] =r[0] + " "; } 
				if (r[0].trim().length() == 1) { r[0] =r[0] + "  "; } 
				// Riders whose trimmed code matches this two-character code are left out entirely,
				// from the text and from the totals.
				if (   !( M.match(2,r[0].trim(),0,M.stou("\u00aa\u00c7"),0) )    ) {
					// A rider whose code starts with one of the listed prefixes and whose premium
					// is positive is added to the health message. Codes starting with 'S' or 'D'
					// are translated by Insure.riderMapping, and others use the trimmed code.
					if ( (   M.match(1,r[0],0,M.stou("\u00ca"),0) || M.match(2,r[0],0,M.stou("\u00c3\u00be"),0) ||
							  M.match(1,r[0],0,M.stou("\u00c0"),0) || M.match(1,r[0],0,M.stou("S"),0) ||
							  M.match(1,r[0],0,M.stou("\u00be"),0) || M.match(2,r[0],0,M.stou("\u00c7\u00be"),0)    ) &&
							 M.cmps(r[1],"0") > 0                                                      ) {
						if ((r[0].charAt(0) == 'S') || (r[0].charAt(0) == 'D')) { 
							if (add_other.trim().length() == 0) 
								add_other = Insure.riderMapping(r[0]);
							else
								add_other = add_other +"," + Insure.riderMapping(r[0]);
						}
						else {
							if (add_other.trim().length() == 0) 
								add_other = r[0].trim();
							else 
								add_other = add_other +"," +r[0].trim();
						}
					}
					a = a + r[0] + M.setlen(r[1],9) + M.setlen(r[2],6);
					addlnp = M.addnum(addlnp,r[1]);
					addlex = M.addnum(addlex,r[2]);
					// a full rider line (no room for one more rider) is stored with its sequence number in front
					if (a.length() + 18 > 123 ) {
						// Flushes when another 18-character entry would pass 123. The first line
						// holds 15+6*18=123 characters; later lines start empty and flush after
						// six entries at 108.
						trprider.addElement(b + a);
						// Only the first character of each line becomes seqNo.
						b = M.inc(b);
						a = "";
					}
				}
			}
		}
		// Whatever is left after the last full line becomes the final line; on a non-PA plan with
		// no riders this is the 15-character premium prefix alone.
		if (a.trim().length() > 0) {
			trprider.addElement(b + a);
		}
		// Rider premium and rider extra both go into premium, and rider extra also goes into
		// extraPrem.
		served.set("premium",M.addnum(addlnp,served.get("premium")));
		served.set("premium",M.addnum(addlex,served.get("premium")));
		served.set("extraPrem",M.addnum(addlex,served.get("extraPrem")));
		// health message too long: keep the first codes and move the rest to a free field
		if (add_other.trim().length() > 15) {
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"+add_other+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			// Over 15 characters, the first four codes are joined with '+', or three if four still
			// pass 15. The rest go to add_other2 with a leading '+'. Example: "AB,CD,EF,GH,IJ,KL"
			// gives "AB+CD+EF+GH" and "+IJ+KL".
			String[] add_other1 = add_other.split(",");
			add_other = add_other1[0]+ "+" + add_other1[1]+ "+" + add_other1[2]+ "+" + add_other1[3] ;
			int i=4;
			if (add_other.trim().length() > 15) { 
				add_other = add_other1[0]+ "+" + add_other1[1]+ "+" + add_other1[2];
				i=3;
			} 
			String add_other2= "";
			while (i<add_other1.length) {
				add_other2 = add_other2 + "+"+ add_other1[i];
				i++;
			} //end while
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"+add_other);
			// The overflow goes to hpmChange if that is blank, otherwise to expandSpVipRp if that
			// is blank; when both hold text it is not stored.
			if ( (served.get("hpmChange").trim().length()) == 0 ) {
				served.set("hpmChange",add_other2);
			} else {
				if ( (served.get("expandSpVipRp").trim().length()) == 0 ) {
					served.set("expandSpVipRp",add_other2);
				}
			} //end expandSpVipRp	
		} else {
			// Short lists only swap commas for '+', so "AB,CD" becomes "AB+CD".
			if (add_other.trim().length() > 0) { 
				String[] add_other1 = add_other.split(",");
				add_other = add_other1[0];
				int i=1;
				while (i<add_other1.length) {
					add_other = add_other + "+"+ add_other1[i];
					i++;
				}
			}
		}
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"+add_other);
		served.set("healthMsg",add_other);
	}
	
	/**
	 * Deletes every rprider row whose rpNo equals the argument, walking forward from the first key
	 * at or after it.
	 */
	private void deleteFromBranchRpRider(String rpNo) {
		boolean hasRec = rprid.equalGreat(rpNo);
		while (hasRec && (rpNo.compareTo(rprid.get("rpNo")) == 0) )  {
			rprid.delete();
			hasRec = rprid.next();
		}
	}
	
	private void deleteFromBranchRpRider() {
		System.out.println("delete branch rprider..............................."+ sysdate);
		System.out.println("delete branch rprider..............................."+ 0);
	}
	/**
	 * Builds the prefix abbreviation, first name, a space and last name; an unknown nameID gives
	 * "".
	 */
	private String getName(String nameID){
		if (name.equal(nameID)){
			return Prename.getAbb(name.get("preName"))+ name.get("firstName") + " " + name.get("lastName");
		}
		return "";
	}
	  
	/**
	 * Returns two address lines and a phone number, each " " when nothing is found.
	 */
	private String[] getAddress(String addressID) {
		String[] add=new String[3];
		add[0]=" ";add[1]=" ";add[2]=" ";
		if (address.equal(addressID)){
			String[] lines= AddressFnc.format2LineAddress(false,address.get("address"),address.get("tumbon"),address.get("zipCode"));
			add[0]=lines[0];
			add[1]=lines[1];
			boolean hasMobile=false;
			// Mobile rows for the address are read from sequence "1" while addressID+phoneType
			// stays addressID+"M", so the last matching row wins.
			boolean hasTelM=telephone.equal(addressID+"M"+"1");
			while (hasTelM&&(addressID+"M").compareTo(telephone.get("addressID")+telephone.get("phoneType"))==0){
     			add[2]=telephone.get("phoneNo");
     			hasMobile=true;
     			hasTelM=telephone.next();
     		}
			// fall back to the home number only when there is no mobile number
			if (!hasMobile) {
	     		// Home rows are read the same way, so again the last home number found is used.
	     		boolean hasTelM2=telephone.equal(addressID+"H"+"1");
	     		while (hasTelM2&&(addressID+"H").compareTo(telephone.get("addressID")+telephone.get("phoneType"))==0){
	     			add[2]=telephone.get("phoneNo");
	     			hasTelM2=telephone.next();
	     		}
			}
		}
		return add;
	}
	/**
	 * Payer name is used when "13".indexOf(relation) is not negative; otherwise employer name,
	 * otherwise " ".
	 */
	private String getPayer(String policyNo){
		if (	(payer.equal(policyNo) ) && ( ("13").indexOf(payer.get("relation"))>=0)	){
			return(payer.get("payerName"));	
		}	
		else if (	employer.equal(policyNo)	)
			return(employer.get("employerName"));
		return " ";
	}
	
	/**
	 * "H" means hivFlag only, "X" lapseFlag only, "M" both and " " neither.
	 */
	private String getHivFlag() {
		String h=" ";
		if (ordmast.get("hivFlag").equals("Y"))
			h="H";
		if (ordmast.get("lapseFlag").equals("Y"))
			if (h.charAt(0)=='H')
				h="M";
			else
				h="X";
		return h;
	}
	/**
	 * True when the sales person's highStrid has exactly 10 characters and ends in 'C'; such
	 * policies are skipped by startSearch.
	 */
	private boolean isTabianOfBranch (String sales) {
		if (sperson.equal(sales)){
			int l = sperson.get("highStrid").length();
			if ( (l == 10) && (sperson.get("highStrid").charAt(l-1) == 'C') ) {
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * "00000" when the sales person is not found.
	 */
	private String getDepNo(String sales) {
		if (sperson.equal(sales))
			return sperson.get("depositNo");
		else
			return "00000";
	}
	/**
	 * Formats an 8-character code as branch[3-4-1] plus deposit number. Example: branch "001",
	 * code "12345678", deposit "00042" gives "001[123-4567-8]00042". A highStrid starting with 'A'
	 * takes characters 1 to 8 of the parent strid; other sales persons use personID.
	 */
	private String getUnitCode(String sales,String branch) {
		String code="00000000";
		String dep="00000";
		if (sperson.equal(sales)){
			if (sperson.get("highStrid").charAt(0)=='A') {
				if (sstruct.equal(sperson.get("highStrid"))) 
					code=sstruct.get("parentStrid").substring(1,9);
			}
			else 
				code=sperson.get("personID");
			dep=sperson.get("depositNo");
		}	
	return(branch+"["+code.substring(0,3)+"-"+code.substring(3,7)+"-"+code.substring(7)+"]"+dep);
	}
	/**
	 * Maps mode to the period code appended to a year by the kb jump: '0' gives "12", '1' gives
	 * "01", '2' gives "02", '4' gives "04"; any other mode gives "01".
	 */
	private String getLastPay(String mode){
		switch (mode.charAt(0)){
			case '0':return "12";
			case '1':return "01";
			case '2':return "02";
			case '4':return "04";
		}
		return "01";
	}
	
	/**
	 * Maps mode to the value printed in served.mode: '0' gives "1", '1' gives "12", '2' gives "6",
	 * '4' gives "3"; any other mode gives "1".
	 */
	private String getModeToPrint(String mode){
		switch (mode.charAt(0)){
			case '0':return "1";
			case '1':return "12";
			case '2':return "6";
			case '4':return "3";
		}
		return "1";
	}
	/**
	 * Only PA and YRT plans get ordmast's effectiveDate replaced by the premium's; the result
	 * tells whether that happened.
	 */
	private boolean paPlanReinsured(){
		if (!(PlanType.isPAPlan(ordmast.get("planCode")) || (PlanType.isYRT(ordmast.get("planCode"))))) {
			return false;
		}
		ordmast.set("effectiveDate",premium.effectiveDate());
		return true;
	}

	/**
	 * Delegates to MasterReceipt.haveReservedRp on orctrl for the policy and pay period.
	 */
	private boolean checkReceipt(String policyNo,String payPeriod,String mode,String effectiveDate) {
		return(receipt.haveReservedRp(orp,policyNo,payPeriod));
	}
	private boolean checkLapse(String effectiveDate,String mode,String payPeriod,String planCode) {
		if (effectiveDate.compareTo(sysdate)>=0){
			return true;
		}
		int dif=DateInfo.calDay(effectiveDate, sysdate, new byte[3], new byte[3]);
		System.out.println("in check Lapse ..............diff--->"+dif);
		
		if ("BF".indexOf(mode)<0&&!PlanType.isPAPlan(planCode)&&!PlanType.isYRT(planCode)){
			if (dif > 120){
				return false;
			}
		}else{
			if (dif > 31){
				return false;
			}
		}
		return true;
	}
	
	private boolean checkDueDate(String effectiveDate, String mode , String nextPayPeriod){
		if(!mode.equals(ordmast.get("mode"))) {
			nextPayPeriod = nextPayPeriod.substring(0,2)+"01";               
		}
		nextPayPeriod=Insure.nextPayPeriod(nextPayPeriod,mode);
		this.lastedPayPeriod = nextPayPeriod;
		String dueDate=Insure.dueDate(mode,effectiveDate,nextPayPeriod);
		ordmast.set("dueDate",dueDate);
		
		if (M.cmps(month,dueDate.substring(0,6))>=0){return true;}
	return false;
	}
	
	/**
	 * s1 must occur in "ABIFLJO", s2 must not occur in "XD" and remark must not occur in "JO".
	 * Because indexOf tests substrings, an empty s2 or remark matches and rejects the policy.
	 */
	private boolean checkStatus(String s1,String s2,String remark) {
		if (("ABIFLJO").indexOf(s1)<0) return false;
		if (("XD").indexOf(s2)>=0) return false;
		if (("JO").indexOf(remark)>=0) return false;
		if (!policyPlan(ordmast.get("planCode"))) return false;
		return true;
	}
	
	/**
	 * Plans "48", "49", "NC", "ND", any code starting with 'Z' and Islamic plans are excluded.
	 */
	private boolean policyPlan(String s){
		if (s.equals("48")||s.equals("49")||s.charAt(0)=='Z'||
			 s.equals("NC")||s.equals("ND")||  PlanType.isIslamPlan(s)   ) return false;
		return true;
	}
	
	/**
	 * Rider text joined from the last getPayPeriod or nextPayPeriod call, returned by getRider.
	 */
	String trider = "";
	/**
	 * Recomputes one policy and pay period, writes its rider lines dated sysdate, and returns a
	 * copy of served without inserting served. trprider is not cleared here, so the caller must
	 * clear it between calls, as the extraReceipt loop does.
	 */
	public Record getPayPeriod(String policyNo,String  payPeriod) throws Exception{
		trider = ""; //for clear
		this.lastedPayPeriod = payPeriod;
		System.out.println("in get payPeriod .......--------------------------------------------------------"+lastedPayPeriod);
		premium.premiumMaster(policyNo,payPeriod);
		System.out.println("premium----------------"+premium.lifePremium());
		ordmast.equal(policyNo);
		paPlanReinsured();
		System.out.println("premium----------------"+premium.lifePremium());
		setDataToRpServed();
		System.out.println("premium----------------"+premium.lifePremium());
		String add_other= "";
		for (int i = 0 ; (i < trprider.size()) && (M.cmps(served.get("premium"), "0" ) > 0) ;i++) {
			String tripd=(String) trprider.elementAt(i);
			rprid.set("rpNo",served.get("policyNo")+served.get("payPeriod"));
			rprid.set("seqNo",tripd.substring(0,1));
			rprid.set("riderText",tripd.substring(1));
			rprid.set("printdate",(sysdate));
			// The new row is copied first because equal may load the stored row into rprid; the
			// copy is what gets inserted after any old row with the same rpNo+seqNo is deleted.
			Record rcpy=rprid.copy();
			// replace an existing rider line with the same key
			if(rprid.equal(rcpy.get("rpNo")+rcpy.get("seqNo"))){
				rprid.delete();
			}
			if (!rprid.insert(rcpy)){
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 rprider ")+(ordmast.get("policyNo") + " iserror ="+ M.itoc(rprid.lastError())));
			}
			trider = trider+rprid.get("riderText");
		}		
		return served.copy();
	}	
	public String getRider() { return trider;  }
	
	/**
	 * Variant for caller-supplied premium, extra and effective date. It resets the record with ' '
	 * and builds no rider lines or health message.
	 */
	private void setDataToRpServed(String premium,String extra,String effDate) throws Exception {
		 served.set(' ');
		 served.set("branch",ordmast.get("branch"));
		 served.set("rpFlag","0");
		 served.set("agent",getDepNo(ordmast.get("salesID")));
		 served.set("typeOfPolicy","O");
		 served.set("policyNo",ordmast.get("policyNo"));
		 served.set("premium",premium);
		 served.set("extraPrem",extra);
		 served.set("expandSpVipRp"," ");
		 served.set("effectiveDate",effDate);
		 served.set("payPeriod",lastedPayPeriod);
		 served.set("dueDate",Insure.dueDate(mode,ordmast.get("effectiveDate"),lastedPayPeriod));
		 served.set("nextDueDate",Insure.nextDueDate(mode,ordmast.get("effectiveDate"),lastedPayPeriod));
		 served.set("hpmChange"," ");
		 served.set("unitCode",getUnitCode(ordmast.get("salesID"),ordmast.get("branch")));
		 served.set("planCode",ordmast.get("planCode"));
		 served.set("payment",this.premium.insuredYear()+"/"+this.premium.payYear()+" "+M.stou(" \u00bb\u00d5"));
		 served.set("mode",getModeToPrint(mode));
		 
		 if (PlanType.isCreditShortPayPlan(ordmast.get("planCode")))
			 served.set("flagNoCredit","1");
		 served.set("hiv_lapse_flag",getHivFlag());
		 served.set("sum",ordmast.get("sum"));
		 served.set("name",getName(ordmast.get("nameID")));
		 String[] tmp=getAddress(ordmast.get("contactAddressID"));
		 served.set("address1",tmp[0]);
		 served.set("address2",tmp[1]);
		 if (tmp[2].trim().length() < 20) {	
			 served.set("phone",tmp[2].trim());
		 }
		 else { 
			 served.set("phone",tmp[2].trim().substring(0,20));
		 }
	      served.set("paPlan",ordmast.get("planPA"));
		  served.set("payer",getPayer(ordmast.get("policyNo")));
	}
	
	/**
	 * Same as the nine-argument form with "N" as the last argument.
	 */
	public Vector nextPayPeriod(String policy,String payPeriod,String inputMode,String nextDueDate,String premium,String extra,String amount,Vector riders) throws Exception{
		return nextPayPeriod(policy,payPeriod,inputMode,nextDueDate,premium,extra,amount,riders,"N");
	}
	
	/**
	 * The premium is rebuilt for the given period, while sum, mode and effective date in ordmast
	 * are overridden by the arguments before served is filled. Each caller rider string becomes
	 * one rprider line, replacing a stored line with the same key, and a one-element vector
	 * holding a served copy is returned.
	 */
	public Vector nextPayPeriod(String policyNo,String lastedPayPeriod,String mode,String nextDueDate,String premium,String extra,String amount,Vector riders,String RASONfEEPfLG) throws Exception{
		trider = ""; //for clear
		this.lastedPayPeriod = lastedPayPeriod;
		
		this.premium = new ReceiptMasterPremium(policyNo,lastedPayPeriod);
		System.out.println("??????????????????????????????????????????????????????????????????????????????????????????????????????????");
		
		System.out.println("premium CLass======="+this.premium+"+++++++++++++++++++"+lastedPayPeriod);
		this.premium.premiumMaster(policyNo,lastedPayPeriod);
		ordmast.equal(policyNo);
		ordmast.set("sum",amount);
		ordmast.set("mode",mode);
		ordmast.set("effectiveDate",nextDueDate);
		this.mode=mode;
		
		paPlanReinsured();
		System.out.println("premium--------------------------"+premium);
		setDataToRpServed(premium,extra,nextDueDate);
		System.out.println("EXTRA premium--------------------------"+extra);
		
		for (int i=0; i < riders.size(); i++) {
			String tripd = (String) riders.elementAt(i);
			rprid.set("rpNo",served.get("policyNo")+served.get("payPeriod"));
			// Sequence numbers follow the vector order, starting at 1.
			rprid.set("seqNo",M.itoc(i+1));
			System.out.println("---------********------riderText-length = "+tripd.trim().length());
			rprid.set("riderText",tripd);
			rprid.set("printdate",(sysdate));
			Record rcpy=rprid.copy();
			// replace an existing rider line with the same key
			if(rprid.equal(rcpy.get("rpNo")+rcpy.get("seqNo"))){
				rprid.delete();
			}
			if (!rprid.insert(rcpy)){
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 Insert \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00c5\u00a7\u00e1\u00bf\u00e9\u00c1 rprider ")+(ordmast.get("policyNo") + " iserror ="+ M.itoc(rprid.lastError())));
			}
		  trider = trider+rprid.get("riderText");
		}
		
		Vector v = new Vector();
		v.addElement(served.copy());
		return v;
	}
	public Vector nextPayPeriod(String policy,String payPeriod,String extraReceipt) throws Exception{
		return nextPayPeriod(policy,payPeriod,extraReceipt,false);
	}
	/**
	 * Returns one served copy per receipt, extraReceipt of them, or an empty vector when the count
	 * is 0. Mode comes from ordmast, or "1" when the policy is missing. A later kb insured year
	 * moves payPeriod as in startSearch and turns beginAdd off.
	 */
	public Vector nextPayPeriod(String policy,String payPeriod,String extraReceipt,boolean beginAdd) throws Exception{
		Vector tvrp = new Vector();
		
		if ( (M.ctoi(extraReceipt)) == 0 ) { return tvrp; }
		
		mode = "1";
		if (ordmast.equal(policy)) {
			mode = ordmast.get("mode");
		}
		System.out.println("noOfReceipt..................................................."+extraReceipt+" "+payPeriod);
		premium=new ReceiptMasterPremium(policy,payPeriod);
		premium.premiumMaster(policy,payPeriod);
		
		String kbY = premium.kbInsuredYear();
		System.out.println("kbY---------"+kbY);
		if (premium.kbInsuredYear().compareTo(payPeriod.substring(0,2)) > 0){
			payPeriod = premium.kbInsuredYear()+getLastPay(mode);
			beginAdd = false;
		}
					
		System.out.println("after first CalcuratePremium..............................................."+beginAdd);
		System.out.println("tvrp size ..................................................."+tvrp.size());
		
		for (int i=0;i<M.ctoi(extraReceipt);i++) {
			// The period is advanced before each receipt, except the first one when beginAdd is
			// true. With extraReceipt "3" and beginAdd true, the given period is used first and is
			// then advanced twice.
			if (!beginAdd || i > 0){payPeriod=Insure.nextPayPeriod(payPeriod,mode);}
			System.out.println("in loop for ..................................................."+extraReceipt+" "+payPeriod);
			tvrp.addElement(getPayPeriod(policy,payPeriod));
			// Cleared after each call so getPayPeriod's next setDataToRpServed does not see the
			// previous period's rider lines.
			this.trprider.removeAllElements();
		} //end of for 1...extraReceipt
		
		return tvrp;
	
	}	

	/**
	 * Runs the batch from the policy in the first argument with the no-argument constructor, so
	 * month is "999999" and the current static branch and end-policy limits apply.
	 */
	public static void main(String[] arg) throws Exception{
		ORpReservedSpecial reserved = new ORpReservedSpecial();
		reserved.startSearch(arg[0]);
	}
}
