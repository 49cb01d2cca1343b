/*
 * Builds receipt data for the branch receipt screens as a Task whose execute opens shared files
 * and then picks a method by the number of arguments. On the receipt path, getRpMasterRecord
 * positions rp1 on a receipt control record and fmast on its policy master. The add methods then
 * append the master, sales and receipt byte images to vec, which is returned inside vreturn
 * together with vPolicyErr. The print paths either list a policy's receipts with its next due
 * period, or reserve further periods through RpReserved subclasses and a remote update task and
 * then fill in extra fields on the returned records. State is kept in fields shared by all
 * methods, and execute must open its files before any other method is used.
 */
package rte.bl.receipt;

import insure.PlanType;

import java.util.Vector;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.branch.sales.BraSales;
import utility.cfile.CFile;
import utility.cfile.Rtemp;
import utility.prename.Prename;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

/**
 * Each execute call reopens its files and most per-call vectors are rebuilt, but ready, frp, pcheq
 * and clientPayDate are never reset, so their values carry over between calls on the same
 * instance.
 */
public class RteGetMasterReceiptOnLine  implements Task
{
	/**
	 * Policy master file, positioned on the current policy by getRpMasterRecord or
	 * getMasterRpRecord; changeYYYYMMtoYYMM and the D-status loop reposition it.
	 */
	Mrecord	fmast ;
	/**
	 * Receipt control file (irctrl, orctrl or wrctrl) that holds the receipt being processed;
	 * later methods read its current record instead of taking it as a parameter.
	 */
	Mrecord	rp1 ;
	BraSales	sn ;
	/**
	 * Rider file; it is opened only for ordinary receipts and the print paths, and the rider loops
	 * skip it while it is null.
	 */
	Mrecord	frp ;
	Mrecord	fname ;
	/**
	 * Mode flag taken from the first character of the option: N and O choose different allowed
	 * receipt statuses and different ways of filling unpaidyyyymm.
	 */
	String clearAsk = "N" ;
  Mrecord rpaskfor ;
  Mrecord newrpaskfor ;
  Mrecord person ;
  Mrecord bcrpserved ;
  Vector vreturn ;
  Vector vec ;


      
  public Result execute(Object x)
  {  	
  	try 
  	{  	
  	 // The receipt path needs all five of these files; the person file and the monthly served file
  	 // are used only by the seven-argument print path.
  	 rpaskfor = CFile.opens( "rpaskfor@receipt");
  	 newrpaskfor = CFile.opens( "newrpaskfor@receipt");
	   fname = CFile.opens("name@mstperson");
	   person = CFile.opens("person@mstperson");
	   // The file name contains the first six characters of the system date, so each run reads the
	   // served file for the current month.
	   bcrpserved = CFile.opens("orpserved"+DateInfo.sysDate().substring(0,6)+"@cbranch") ;
  	}
  	catch(Exception ex)
  	{
  		return new Result(ex.getMessage(),-1) ;
  	}
    // Accepted lengths are 2 and 5 for the receipt path and 3 and 7 for the print paths; a
    // non-array argument throws ClassCastException here, because this cast sits outside the try
    // block.
    Object []oo = (Object[]) x ;
    if( 
          oo.length != 2 && 
          oo.length != 5 && 
          oo.length != 3 && 
          oo.length != 7 ) 
		  	return new Result(M.stou("Number Of Parameter not in range 2,3,6"),-1) ;
		       
    // A two-element call passes no received-policy or received-sales vectors and uses mode N, so
    // no sales block is appended and the duplicate checks always fail.
    if(oo.length == 2) 
    return getMasterReceipt((String)oo[0], (String)oo[1], null, null, "N") ;
    else if(oo.length == 5) 
    return getMasterReceipt((String)oo[0], (String)oo[1], (Vector)oo[2], (Vector)oo[3], (String)oo[4]) ;
    else if(oo.length == 3) 
    return getMasterReceiptForPrint((String)oo[0], (String)oo[1], (String)oo[2]) ;
    else    
    return getMasterReceiptForPrint((String)oo[0], (String)oo[1], (String)oo[2], (String)oo[3], (byte[])oo[4], (String)oo[5], (String)oo[6]) ;
  }
 
  private String changeYYYYMMtoYYMM(String policyNo, String yyyymm)
  {
    // Repositions fmast; when the policy is missing, the period is returned unchanged.
    if(fmast.equal(policyNo))
    {
    String yymmdd = DateInfo.calyymmdd(fmast.get("effectiveDate"), yyyymm+"01") ;
    // Takes the first two and the next two characters of the calyymmdd result and passes each
    // through M.inc and M.setlen with 2; forceCase compares the first two characters of this
    // string with "02".
    return M.setlen(M.inc(yymmdd.substring(0,2)),2)+M.setlen(M.inc(yymmdd.substring(2,4)),2);
    }
    else
    return yyyymm ;
  }
  
  /**
   * Receipt layout. The copy loops stop at length-1, so unpaidyyyymm is never copied from rp1 and
   * is only filled by addReceiptToVector.
   */
  String  [] rpfield = {"rpNo","policyNo","effectiveDate","payPeriod","premium","extraPrem","currentStatus","originalStatus","mode", "unpaidyyyymm"} ;
	int [] rplen = {12,8,8,6,9,8,1,1,1,6} ;

	/**
	 * Master layout. addMasterToVector copies the first ten names from fmast and fills the last
	 * four (names and ask/first-pay fields) separately.
	 */
	String[] mfield =  { "policyNo",  //8 
												"salesID",  //10
												"payPeriod",    //6
												"mode",    //1
												"policyStatus1",  //1 
												"planCode",    //4
												"effectiveDate",  //8 
												"insuredAge",   //2
												"benefitRate", //3 
												"branch",  //3
												"firstName", //30
												"lastName",  //30     
												"askForSaleID" , //10
												"firstPayDate" }; //8
	  int [] mlen = {8,10,6,1,1,4,8,2,3,3,30,30,10,8} ;
      /**
       * Sales ID of the person who requested the receipt. It is set by getRpMasterRecord and may
       * be replaced by forceCase; when it is non-empty it takes the place of the policy's salesID.
       */
      String  askForSaleID = "" ;
      String typeOfPol ;
      String clientPayDate = "" ;
      String pcheq = "" ;
	/**
	 * Result value is a two-element vector: vec (master bytes, then the sales-submit entry or "Y",
	 * then receipt and rider bytes, then any extra D-status groups) followed by vPolicyErr; errors
	 * come back with status -1.
	 */
	public Result getMasterReceipt(
			String type,
			String rpNo,
			Vector vecPolReceived,
			Vector vecSalesReceived,
			String option)
	{
		
		 // option must have at least one character, or substring throws and the error is returned;
		 // flags other than N or O skip the receipt-status checks.
		 clearAsk = option.substring(0,1) ;
		 // A nine-character option carries an eight-character pay date after the flag, which
		 // checkMasterForSubmit uses in place of the system date; a three-character option carries
		 // a two-character code, and "PQ" keeps processing going even after getRpMasterRecord
		 // returns false.
		 if(option.trim().length() == 9)
		 	clientPayDate = option.substring(1) ;
		 else if(option.trim().length() == 3)
		 	pcheq = option.substring(1) ;

		 // vec must exist before getRpMasterRecord runs, because that method's already-received
		 // branch appends to it.
		 vreturn = new Vector() ;
		 vec = new Vector() ;
		 typeOfPol = type ;
		 System.out.println("in RteGetMasterReceiptOnLine......................."+type+"  "+rpNo) ;	  
		 try 
		 {
		 // A false return means that branch already appended policyNo, "Y" and the receipt, or
		 // that the submit check stopped the request; the partial vec is returned with status 0.
		 if(!getRpMasterRecord(type,rpNo, vecPolReceived, vecSalesReceived) 
		 											&& pcheq.trim().compareTo("PQ") != 0 )
		 {	
			 vreturn.addElement(vec) ;
		 	vreturn.addElement(vPolicyErr) ;
		 	return new Result(vreturn,0) ;
	   }
     // A master with policyStatus1 N and a blank policyStatus2 is rejected.
     if(fmast.get("policyStatus1").charAt(0) == 'N' &&
       		fmast.get("policyStatus2").charAt(0) == ' ' )
       		throw new Exception(M.stou("สถานะกรมธรรม์ ไม่ถูกต้อง ("+fmast.get("policyStatus1")+")") );
       	System.out.println(" -------------- PT 1 " ) ;	
       System.out.println(" -------------- PT 2 "+typeOfPol ) ;	
	   // Must run before addReceiptToVector, because forceCase inside it sets tunpaid and may
	   // replace askForSaleID, and both are read afterwards.
	   addMasterToVector(type); 
		  System.out.println(" -------------- PT 3 "+askForSaleID ) ;	
		 // The requesting sales ID, when present, decides which sales block is added. "Y" marks a
		 // sales person the caller already holds; with no caller vector, nothing is appended.
		 if(askForSaleID.trim().length() > 0)
		 {
		  System.out.println(" -------------- PT 3.1 ") ;	 		
			 if(haveInVector(vecSalesReceived,askForSaleID))
			 	vec.addElement("Y") ;
			 else if(vecSalesReceived != null)
			 	addSalesToVector(askForSaleID,fmast.get("branch")) ;
		 }
		 else
		 {
			if(haveInVector(vecSalesReceived,fmast.get("salesID")))
			 	vec.addElement("Y") ;
			 else if(vecSalesReceived != null)
			 	addSalesToVector(fmast.get("salesID"),fmast.get("branch")) ;
		 }
		  System.out.println(" -------------- PT 4 " ) ;	
	 	addReceiptToVector(type) ;
		 
		}
		catch(Exception ex)
		{
				return new Result("Error :"+ex.getMessage(),-1) ;
		}
		   System.out.println("in RteGetMasterReceipt......................."+vec.size()) ;	  
			 vreturn.addElement(vec) ;
		 	 vreturn.addElement(vPolicyErr) ;
		return new Result(vreturn,0) ;
	}
	boolean	ready = false ;
String  tunpaid = "" ;
Vector vStatusD ;
	/**
	 * Returns {oldSalesID, newSalesID, code} from movebenefit for the policy, or three empty
	 * strings when the policy has no entry.
	 */
	public String [] forceCase(String policynumber, String periodd) throws Exception
	{
	   	  
	  Mrecord tfs1 = CFile.opens("movebenefit@cbranch") ;
      String  [] forced = {"","",""} ;
      
		if(tfs1.equal(policynumber))
		{
            forced[0] = tfs1.get("oldSalesID") ;
            forced[1] = tfs1.get("newSalesID") ;
			// For move type F, an all-zero rpNo gives FF only on the first such call on this
			// instance; ready then becomes true and later calls give FH.
			if( tfs1.get("moveType").charAt(0) == 'F')
			{
               if( tfs1.get("rpNo").compareTo("000000000000") == 0)
               {
               	 if(!ready)
               	 	forced[2] = "FF" ;
               	 else
               	    forced[2] = "FH" ;
               }
                    
               else
                forced[2] = "FH" ;
                
               ready = true ;
			}
			else if( tfs1.get("moveType").charAt(0) == 'O')
			{
				if(typeOfPol.charAt(0) == 'I')
 			   	   periodd = changeYYYYMMtoYYMM(policynumber, periodd) ;
					
				if("02".compareTo(periodd.substring(0,2)) <= 0)
			      forced[2] = "OO" ;
			    else
			      forced[2] = "OH" ;  
                    
			}
			else 
			{
             // Any other move type clears both sales IDs, so addMasterToVector's length test
             // ignores the code in forced[2].
             forced[0] = "" ;
             forced[1] = "" ; 
			}
		}
     
    return forced ;   
	}
   
	private boolean inPolicyNotReq(String pno) throws Exception
	{
	  // Matches only when the first key at or after pno+"U" has policyNo+used exactly equal to
	  // pno+"U".
	  Mrecord p = CFile.opens("policynotreqrp@receipt");
	  if(p.equalGreat(pno+"U") && (pno+"U").compareTo(p.get("policyNo")+p.get("used")) == 0)
	    return true ;
	  return false ;
	}
	
	private String askFor(String type, String rpno, String rqdate)
	{
		// The key is the type letter, receipt number and request date joined together; an empty
		// string means no requester was recorded.
		if(rpaskfor.equal(type+rpno+rqdate))
			return rpaskfor.get("askSaleID");
		else
			return "" ;
	}
  
  private String askForNew(String type, String policyNo, String payperiod) throws Exception
  {
  	Mrecord rp = null ;
  	// Selects the first key before the lookup by policyNo plus payPeriod.
  	newrpaskfor.start(1) ;
  	if(newrpaskfor.equal(policyNo+payperiod))
  	{
  		// Only I, O and W open a control file.
  		if(type.charAt(0) == 'I')
  		  rp = CFile.opens("irctrl@receipt") ;
  		else if(type.charAt(0) == 'O')
  		  rp = CFile.opens("orctrl@receipt") ;
  		else if(type.charAt(0) == 'W')
  		  rp = CFile.opens("wrctrl@receipt") ;
  		// The stored requester is used only while the receipt still exists, has the same request
  		// date, and has a current status among U, N, W, A and X.
  		if( rp.equal(newrpaskfor.get("rpNo")) && 
  			rp.get("requestDate").compareTo(newrpaskfor.get("requestDate")) == 0 &&
  			"UNWAX".indexOf(rp.get("currentStatus")) >= 0 )
  			return newrpaskfor.get("askSaleID") ;
  		else
  		  return "" ;
  			
  	}
  	return "" ;
  }
  
	private void addSalesToVector(String sid, String branch) throws Exception
	{
	   GetSaleSubmit gs = new GetSaleSubmit() ;
	   // getSaleSubmit is called a second time below only to print its result as text.
	   vec.add(gs.getSaleSubmit(sid, branch)) ;
      
      
      System.out.println(
      "bingo..................................................."+
      sid+"    "+branch+
      "------------------------") ;
      System.out.println("bingo..............."+
      new String(
      gs.getSaleSubmit(sid, branch)));
	}
	
	private void addMasterToVector(String type) throws Exception
	{
      // Rtemp lays out fields by mfield/mlen; set('0') is applied before any field is copied in.
      Rtemp tfm = new Rtemp(mfield,mlen) ; 
      tunpaid = "" ;
      tfm.set('0') ;
      for(int i = 0 ; i < mfield.length-4 ; i++)  
      {      
         if(!(i == 3 && type.charAt(0) == 'I'))
         {
            tfm.set(mfield[i],fmast.get(mfield[i]));
            if(i == 2 && type.charAt(0) != 'I')
            {
              String kbperiod = new GetKBPeriod().kbPeriod(fmast.get("policyNo")) ;
              System.out.println("--------------PERIOD FROM GETKB-------:"+kbperiod) ;
              if(kbperiod != null)				
              tfm.set(mfield[i],kbperiod);
              System.out.println("--------------PERIOD ----------------:"+tfm.get("payPeriod")) ;
            }
         }
       }
        // Uses the firstissue date when one exists, otherwise the effective date.
        tfm.set("firstPayDate",getFirstPayDate(fmast.get("policyNo"), fmast.get("effectiveDate"))); 
       if(fname.equal(fmast.get("nameID")))
       {
          tfm.set("firstName",fname.get("firstName"));
          tfm.set("lastName",fname.get("lastName"));
       }
       else
       {
       	tfm.set("firstName"," ") ;
      	tfm.set("lastName"," ");
       }
       	 
			// Reads rp1, so getRpMasterRecord must already have positioned it. A moved policy
			// supplies the old sales ID as requester and its code as tunpaid.
			String  [] forced = forceCase(rp1.get("policyNo"), rp1.get("payPeriod"))  ;
   System.out.println("tfs.------------------------------------------------------------.[0]....."+forced[0]) ;
   System.out.println("tfs..[1]..------------------------------------------------------------..."+forced[1]) ;
   System.out.println("tfs..[2]..------------------------------------------------------------..."+forced[2]) ;
   if( forced[0].trim().length() != 0)
   	 {
   	   askForSaleID = forced[0] ;
   	   tunpaid = forced[2] ;
   	}
       // The record then carries the requester in salesID and the policy's own sales ID in
       // askForSaleID; without a requester, askForSaleID is ten zeros.
       if(askForSaleID.trim().length() > 0)
       {
         tfm.set("askForSaleID", tfm.get("salesID"));
         tfm.set("salesID",askForSaleID);
       }
       else
         tfm.set("askForSaleID", "0000000000");
         
		 vec.addElement(tfm.getBytes()) ;
	}
 
	private void addReceiptToVector(String type) throws Exception
	{
		 // Reset here and filled only by getMonthOfAsk, which runs only in mode O when tunpaid is
		 // empty.
		 vStatusD = new Vector() ;
       Rtemp rp = new Rtemp(rpfield,rplen);
		 rp.set('0') ;
		 // Copies indices 0 to 8. For I, extraPrem (5) and mode (8) are skipped.
		 for(int i = 0 ; i < rpfield.length-1 ; i++)  
		 	if( !((i == 5 || i == 8) && type.charAt(0) == 'I'))
        		rp.set(rpfield[i],rp1.get(rpfield[i]));
        System.out.println("clearAsk----------------------"+clearAsk+" "+type+" "+rp1.get("rpNo")+" "+rp1.get("reasonCode") ) ;
	   // Mode O takes the month from the forced code, or else from getMonthOfAsk. Otherwise reason
	   // codes HH, YY, RR and CG become the code followed by "0000", and a non-empty tunpaid
	   // overrides either value.
	   if(clearAsk.charAt(0) == 'O')
	   {
	   	if(tunpaid.trim().length() > 0)
	 	   rp.set("unpaidyyyymm", tunpaid);
	 	else
      	  rp.set("unpaidyyyymm", getMonthOfAsk(type, rp1.get("rpNo"), rp1.get("requestDate"))); 
	   }
      else
      {
      if(rp1.get("reasonCode").compareTo("HH") == 0)
      		rp.set("unpaidyyyymm", "HH0000") ;
      else 
	  {
	   if(rp1.get("reasonCode").compareTo("YY") == 0)
      		rp.set("unpaidyyyymm", "YY0000") ;
       else if(rp1.get("reasonCode").compareTo("RR") == 0)
      		rp.set("unpaidyyyymm", "RR0000") ;
       else if(rp1.get("reasonCode").compareTo("CG") == 0)
      		rp.set("unpaidyyyymm", "CG0000") ;
		
		if(tunpaid.trim().length() > 0)
	 	    rp.set("unpaidyyyymm", tunpaid);
		
       }
      }
      	
       vec.addElement(rp.getBytes()) ;
       // equalGreat positions at the first rider key not below rpNo; the loop copies records while
       // rpNo matches and stops at the first one that differs.
       if( frp != null ) 
			 for(boolean found = frp.equalGreat(rp1.get("rpNo"));found;found = frp.next())
	        if(rp1.get("rpNo").compareTo(frp.get("rpNo")) == 0)
	        {
	        	System.out.println("rpno rider ------------------------>"+ rp1.get("rpNo")) ;
                 vec.addElement(frp.copy().getBytes());
	        }else
	           break ;
    // Each additional D-status receipt is appended as its own group: master (addMasterToVector
    // runs again and forceCase may return FH now), sales submit, receipt and riders, closed by
    // "Y". A "Y" also opens the whole block.
    if(vStatusD.size() > 0) 
    { 
     vec.add("Y") ;	   
     for(int k = 0 ; k < vStatusD.size(); k++)   
     {
     	 // rp1.equal moves rp1 to the listed receipt, so after this loop rp1 no longer holds the
     	 // original receipt.
     	 if(rp1.equal((String)vStatusD.elementAt(k)) )
         {
         	
         	 // In these extra receipts unpaidyyyymm keeps the value set by set('0').
         	 Rtemp rp2 = new Rtemp(rpfield,rplen) ;
       	 	 rp2.set('0') ;
       	 	 if(fmast.equal(rp1.get("policyNo")) )
         	 {
           	   addMasterToVector(type) ;
           	System.out.println("@@@@@@@@@master....."+new String(fmast.getBytes()));
           	   addSalesToVector(fmast.get("salesID") , fmast.get("branch")) ; 
         	 }
			  for(int i = 0 ; i < rpfield.length-1 ; i++)  
		 	        if( !((i == 5 || i == 8) && type.charAt(0) == 'I')) 
        			rp2.set(rpfield[i],rp1.get(rpfield[i]));
                vec.addElement(rp2.getBytes()) ;
   		    if( frp != null ) 
			 for(boolean found = frp.equalGreat(rp1.get("rpNo"));found;found = frp.next())
	           if(rp1.get("rpNo").compareTo(frp.get("rpNo")) == 0)
                  vec.addElement(frp.copy().getBytes());
               else
                 break ;
             vec.add("Y") ;
         }  	 
     }
    } 
	}

 /**
  * Returns a six-character month taken from the request date, the following month, or a debtBook
  * slice, or "000000" when nothing matches or anything throws.
  */
 private String getMonthOfAsk(String type, String rpno, String rqdate)
 {
  	String fmonth = rqdate.substring(0,6) ;
  	System.out.println("fmonth ==================="+fmonth+"-----------------------------"+rqdate+type+rpno) ;
  	Mrecord ask = null ; 
  	try
  	{
  		// When M.ctoi of the day part is 20 or more, the next month's ucdetail file is checked
  		// first. For a request day of 25, next month is tried before this month; for a day of 05,
  		// only this month is searched.
  		if(M.ctoi(rqdate.substring(6)) >= 20)
      {
        String nextm = DateInfo.nextMonth(rqdate.substring(0,6)).substring(0,6) ;
  		ask = CFile.opens("ucdetail"+nextm+"@cbranch");
        ask.start(1) ;
  		if(ask.equal(type+rpno))
  		{
  		  // Status O returns the month. Status M returns debtBook characters 4 to 9 only when its
  		  // trimmed length exceeds 10; otherwise, and for other statuses, the search falls through
  		  // to the request month.
  		  if(ask.get("currentStatus").charAt(0) == 'O')
  		    return nextm ;
  		   else if(ask.get("currentStatus").charAt(0) == 'M')
  		  {
  		  		  if(ask.get("debtBook").trim().length()>10)
  		  		  	return ask.get("debtBook").substring(4,10);
  		  }
  		  else if(ask.get("currentStatus").charAt(0) == 'D')
  		  {
  		  	// For status D, key 0 scans records with the same salesID+receiptFlag. Each D record
  		  	// whose rpNo differs from the one last added is queued in vStatusD for
  		  	// addReceiptToVector.
  		  	String saleall = ask.get("salesID")+ask.get("receiptFlag") ;
  		  	ask.start(0) ;
  		  	for(boolean equal = ask.equalGreat(saleall); equal;equal = ask.next() )
  		  	if(saleall.compareTo(ask.get("salesID")+ask.get("receiptFlag")) == 0)
  		  	{ 
  		  	  if(ask.get("currentStatus").charAt(0) == 'D' && rpno.compareTo(ask.get("rpNo")) != 0 ) 
  		  	  {
  		  	  vStatusD.addElement(ask.get("rpNo")) ;
                rpno = ask.get("rpNo") ;
  		  	  }	
  		  	}
  		  	else 
  		  	  break ;
  		  	System.out.println("month +++++++++++++++++++"+nextm+"----------------"+vStatusD.size()) ;
  		  	return nextm ;
  		  }
  		}
  		ask.close() ;
      }
        // The request month's block returns fmonth for any record it finds, apart from the O and M
        // returns above.
        ask = CFile.opens("ucdetail"+fmonth+"@cbranch");
        ask.start(1) ;
  		if(ask.equal(type+rpno))
  		{
  		  if(ask.get("currentStatus").charAt(0) == 'O')
  		    return fmonth ;
  		   else if(ask.get("currentStatus").charAt(0) == 'M')
  		  {
  		  		  if(ask.get("debtBook").trim().length() > 10)
  		  		  	return ask.get("debtBook").substring(4,10);
  		  }
  		  else if(ask.get("currentStatus").charAt(0) == 'D')
  		  {
  		  	String saleall = ask.get("salesID")+ask.get("receiptFlag") ;
  		  	ask.start(0) ;
  		  	for(boolean equal = ask.equalGreat(saleall); equal;equal = ask.next() )
  		  	if(saleall.compareTo(ask.get("salesID")+ask.get("receiptFlag")) == 0)
  		  	{  
  		  	   if(ask.get("currentStatus").charAt(0) == 'D' && rpno.compareTo(ask.get("rpNo")) != 0)
  		  	  {
  		  	  vStatusD.addElement(ask.get("rpNo")) ;
  		  	  rpno = ask.get("rpNo") ;
  		  	}
  		  	}
  		   else 
  		  	  break ;
  		  	
  		  }
  		  System.out.println("fmonth +++++++++++++++++++"+fmonth+"----------------"+vStatusD.size()) ;
  		  return fmonth ;
  		}
  		ask.close() ;
  	}catch(Exception ex){}
  	return "000000" ; 
 } 
	/**
	 * Queries the remote receipt search for the policy. The value holds field names at 0, lengths
	 * at 1 and records from 2 onward, and the method throws on the first finance-prefix receipt
	 * whose number differs from rpno.
	 */
	private void searchRpServed(String pno, String rpno) throws Exception
	{
       System.out.println("  PT ::: "+typeOfPol);
	  Result rr = PublicRte.getResult("searchreceipt","rte.search.receipt.SearchByPolicy" ,
			  new String[]{typeOfPol,pno, "NKA", "true"}) ;
			  
	  if(rr.status() != 0)
	  	throw new Exception((String)rr.value()) ;
	  Rtemp r1 ;	 
	  Vector vtmp = new Vector();
					  
	  Vector vv = (Vector)rr.value() ;

	  if(vv.size() > 0)
	  {
        r1 = new Rtemp((String[])vv.elementAt(0),(int[])vv.elementAt(1)) ;
	    for(int i = 2 ; i < vv.size(); i++)
	    {
	  		r1.putBytes((byte[])vv.elementAt(i)) ;
        	if(isFinanceRp(r1.get("rpNo").substring(0,3)) &&
            rpno.compareTo(r1.get("rpNo")) != 0	)
	  	  		throw new Exception(M.stou("มีใบเสร็จของส่วนการเงินที่พิมพ์ไว้เลขที่ ")+r1.get("rpNo")+M.stou(" กรุณาตรวจสอบก่อน")) ;

	    }
	  }
	}
	  String[] finance = {"002","003","004","005","006","008","009","000","931","932","933","934","935","936","937","938","939"} ;
	/**
	 * Linear match of a three-character rpNo prefix against the finance list.
	 */
	private boolean isFinanceRp(String find)
	{
	  	for(int k = 0 ; k < finance.length; k++)
	  			if(finance[k].compareTo(find) == 0)
	  			 	return true;
	  	return false ;
	}

	/**
	 * A null or empty vector counts as not found; elements must be Strings, or the cast throws.
	 */
	private boolean haveInVector(Vector vec1, String sid)
	{
		 if(vec1 == null || vec1.size() == 0)
				return false ;
		 for(int i = 0 ; i < vec1.size(); i++)
		 {
			if(sid.compareTo((String)vec1.elementAt(i)) == 0)
				return true;
		 }
		return false;
	}
	Vector vPolicyErr ;
	/**
	 * Returns true when fmast and fname are ready for the add methods, and false when a received
	 * policy was already appended or checkMasterForSubmit returned true. Errors throw with a
	 * message.
	 */
	public boolean getRpMasterRecord(String type, String rpNo, Vector vecPolReceived, Vector vecSalesReceived ) throws Exception  
	{
		 vPolicyErr = new Vector() ;
		 if(type.charAt(0) == 'I')	
		 {
			 rp1 = CFile.opens("irctrl@receipt");
			 if(!rp1.equal(rpNo))
			 {
			    throw new Exception(M.stou("ไม่พบใบเสร็จที่ระบุ")) ;
			 }
			 // The per-receipt requester is tried first; askForNew is used only when that lookup
			 // is empty.
			 askForSaleID = askFor("I", rpNo, rp1.get("requestDate"));
			 if(askForSaleID.trim().length() == 0)
			   askForSaleID = askForNew("I", rp1.get("policyNo"), rp1.get("payPeriod"));
		     // Mode N allows receipt statuses N, A and X; mode O allows O, M, D and U.
		     if(clearAsk.charAt(0) == 'N')
		    	 {
			      if("NAX".indexOf(rp1.get("currentStatus")) < 0)
				      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
				 } 
   			else if(clearAsk.charAt(0) == 'O')
			 {
              if("OMDU".indexOf(rp1.get("currentStatus")) < 0)
			      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
			 }
	

			// A policy the caller already received gets only policyNo, "Y" and the receipt bytes,
			// without a master or sales block.
			if(haveInVector(vecPolReceived,rp1.get("policyNo")))
		    {
				  vec.addElement(rp1.get("policyNo"));
		  		  vec.addElement("Y") ;
		  		  addReceiptToVector(type) ;
		  		  return false ;
		    } 

		    // checkMasterForSubmit is skipped in mode O and for reason codes HH, YY, RR and CG.
		    if(!(clearAsk.charAt(0) == 'O' || rp1.get("reasonCode").compareTo("HH") == 0 
      			  || rp1.get("reasonCode").compareTo("YY") == 0 || rp1.get("reasonCode").compareTo("RR") == 0 || rp1.get("reasonCode").compareTo("CG") == 0 ))
	    	{
  		  if(checkMasterForSubmit("I", rp1.get("policyNo"), DateInfo.sysDate()))
	    		   return false ;
	   	   }
			 fmast = CFile.opens("indmast@mstpolicy");

          }
          else if(type.charAt(0) == 'O')
          {
          	// An O receipt missing from orctrl is looked up in wrctrl and then handled like W,
          	// with the whole-life master; only a receipt found in orctrl opens the rider file.
          	rp1 = CFile.opens("orctrl@receipt");
			 if(!rp1.equal(rpNo))
			 {
    		    rp1 = CFile.opens("wrctrl@receipt");
				  if(!rp1.equal(rpNo))
				     throw new Exception(M.stou("ไม่พบใบเสร็จที่ระบุ")) ;
				 else
				 {
  				    askForSaleID = askFor("W", rpNo, rp1.get("requestDate"));
					 if(askForSaleID.trim().length() == 0)
			             askForSaleID = askForNew("W", rp1.get("policyNo"), rp1.get("payPeriod"));
				    if(clearAsk.charAt(0) == 'N')
				    {
	 				  if("NAX".indexOf(rp1.get("currentStatus")) < 0)
					      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
				 	} 
				    else if(clearAsk.charAt(0) == 'O') 
					  if("OMDU".indexOf(rp1.get("currentStatus")) < 0)
					      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
                    
					if(haveInVector(vecPolReceived,rp1.get("policyNo")))
		    		{		    			
				       vec.addElement(rp1.get("policyNo"));
		  		  	   vec.addElement("Y") ;
		  		  	   addReceiptToVector(type) ;
						return false ;
		    		} 

			        if(!(clearAsk.charAt(0) == 'O' || rp1.get("reasonCode").compareTo("HH") == 0 
				  || rp1.get("reasonCode").compareTo("YY") == 0 || rp1.get("reasonCode").compareTo("RR") == 0 || rp1.get("reasonCode").compareTo("CG") == 0 ))
					  {
					 if(checkMasterForSubmit("W", rp1.get("policyNo"), DateInfo.sysDate()))
    			 		return false ; 
	   	   			  }
					fmast = CFile.opens("whlmast@mstpolicy");
				}
			 }
			 else
			 {
				 	askForSaleID = askFor("O", rpNo, rp1.get("requestDate"));
					 if(askForSaleID.trim().length() == 0)
			             askForSaleID = askForNew("O", rp1.get("policyNo"), rp1.get("payPeriod"));
			    	 if(clearAsk.charAt(0) == 'N')
			    	 {
				      if("NAX".indexOf(rp1.get("currentStatus")) < 0)
					      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
				 	} 
				    else if(clearAsk.charAt(0) == 'O')
					  if("OMDU".indexOf(rp1.get("currentStatus")) < 0)
					      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
					
					frp = CFile.opens("rprider@receipt");
					if(haveInVector(vecPolReceived,rp1.get("policyNo")))
					{		    			
					       vec.addElement(rp1.get("policyNo"));
			  		  	   vec.addElement("Y") ;
			  		  	   addReceiptToVector(type) ;
							return false ;
			    	}

			        if(!(clearAsk.charAt(0) == 'O' || rp1.get("reasonCode").compareTo("HH") == 0 
				  		|| rp1.get("reasonCode").compareTo("YY") == 0 || rp1.get("reasonCode").compareTo("RR") == 0 || rp1.get("reasonCode").compareTo("CG") == 0 ))
						{
		   	 		   if(checkMasterForSubmit("O", rp1.get("policyNo"), DateInfo.sysDate()))
	    		  			return false ;
	   	   		}
			      	 fmast = CFile.opens("ordmast@mstpolicy");
			  }
		 }
          else if(type.charAt(0) == 'W')
          {
				  rp1 = CFile.opens("wrctrl@receipt");
			     if(!rp1.equal(rpNo))
			          throw new Exception(M.stou("ไม่พบใบเสร็จที่ระบุ")) ;
				   askForSaleID = askFor("W", rpNo, rp1.get("requestDate"));
                   if(askForSaleID.trim().length() == 0)
		             askForSaleID = askForNew("W", rp1.get("policyNo"), rp1.get("payPeriod"));
				  if(clearAsk.charAt(0) == 'N')
				   {
	 				  if("NAX".indexOf(rp1.get("currentStatus")) < 0)
					      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
				   }
				  else if(clearAsk.charAt(0) == 'O')
					  if("OMDU".indexOf(rp1.get("currentStatus")) < 0)
					      throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp1.get("currentStatus")+")");
					
					if(haveInVector(vecPolReceived,rp1.get("policyNo")))
					{		    			
					       vec.addElement(rp1.get("policyNo"));
			  		  	   vec.addElement("Y") ;
			  		  	   addReceiptToVector(type);
							return false ;
			    	}

			        if(!(clearAsk.charAt(0) == 'O' || rp1.get("reasonCode").compareTo("HH") == 0 
				  	|| rp1.get("reasonCode").compareTo("YY") == 0 || rp1.get("reasonCode").compareTo("RR") == 0 || rp1.get("reasonCode").compareTo("CG") == 0 ))
					{
   		  		  if(checkMasterForSubmit("W", rp1.get("policyNo"), DateInfo.sysDate()))
    		  			return false ;
	   	   		}
				  fmast = CFile.opens("whlmast@mstpolicy");
		}
 
		// Every path that reaches this point has opened fmast; it is positioned here on the
		// receipt's policy.
		if(!fmast.equal(rp1.get("policyNo")))
			throw new Exception(M.stou("ไม่มีข้อมูลกรมธรรม์ที่ระบุ")) ;

		 fname = Masic.opens("name@mstperson");
			if( fname == null || fname.lastError() != 0)
			  throw new Exception("Can not open name@mstperson") ;
		return true ;
	}
	
    public boolean checkMasterForSubmit(String type, String policyNo, String payDate) throws Exception
	{
		 // An eight-character client pay date from the option replaces the payDate argument;
		 // typeOfPol is also overwritten with this type.
		 if(clientPayDate.trim().length() == 8)
		   payDate = clientPayDate ;	
		 this.typeOfPol = type ;
		 System.out.println("type................................"+type+"  "+policyNo+"  "+payDate) ;
	     // Both branches of the originalStatus test return false.
	     if("XA".indexOf(rp1.get("originalStatus")) >= 0)
	     	return false ;
	    else
	    	return false ; 
   }

	  
	/**
	 * Positions fmast and rp1 for the policy and returns the type actually used: a policy found
	 * only in whlmast becomes W.
	 */
	public  String getMasterRpRecord(String type, String policyNo) throws Exception 
	{
		 if(type.charAt(0) == 'I')
		 {
		    fmast = CFile.opens("indmast@mstpolicy");
         if(!fmast.equal(policyNo))
             throw new Exception(M.stou("ไม่มีข้อมูลกรมธรรม์ที่ระบุ")) ;
	     	rp1 = CFile.opens("irctrl@receipt");
	   }
		else 
		{
        System.out.println("policy ========================================="+type+" "+policyNo) ;
		 fmast = CFile.opens("ordmast@mstpolicy");
		if(!fmast.equal(policyNo))
		{
			fmast = CFile.opens("whlmast@mstpolicy");
		    if(!fmast.equal(policyNo))
       		  throw new Exception(M.stou("ไม่มีข้อมูลกรมธรรม์ที่ระบุ")) ;
		    rp1 = CFile.opens("wrctrl@receipt");
            type = "W" ;
		}     
		else
		{
		    rp1 = CFile.opens("orctrl@receipt");
	     frp = CFile.opens("rprider@receipt");
		   }
  		}
         // One fixed policy number is refused with its own message.
         if(policyNo.compareTo("34646722") == 0)
          throw new Exception(M.stou("กรณีมีการขอเปลี่ยนแปลงกรมธรรม์ หรือมีการชำระเบี้ยปี 2/1 ให้ติดต่อส่วนสนับสนุนและวิเคราะห์ข้อมูลฯก่อน (คุณสมใจ ต่อ 0000)")) ;
		 // policyStatus1 must be one of A, B, I, L, F, J, R and O, and policyStatus2 must not be X
		 // or D.
		 if("ABILFJRO".indexOf(fmast.get("policyStatus1")) < 0 )
			throw new Exception(M.stou("ตรวจสอบกรมธรรม์สถานะไม่ถูกต้อง ( ")+
                             fmast.get("policyStatus1")+" )") ;
       if("XD".indexOf(fmast.get("policyStatus2")) >= 0)
       		throw new Exception(M.stou("ตรวจสอบกรมธรรม์สถานะที่2 ไม่ถูกต้อง (")+fmast.get("policyStatus2")+")") ;
		 if("J".indexOf(fmast.get("policyStatus1")) >= 0)
        {
          // A J policy is refused when DateInfo.calDay counts more than 90 days from its dueDate
          // to today.
          if( DateInfo.calDay(fmast.get("dueDate"), DateInfo.sysDate(),new byte[3],new byte[3]) > 90 )             	
       		   throw new Exception(M.stou("ตรวจสอบกรมธรรม์สถานะไม่ถูกต้อง (J ขาดการชำระเบี้ย เกิน 90 วัน)")) ;
       	 
        }
       

         if(PlanType.isIslamPlan(fmast.get("planCode")))
         	throw new Exception(M.stou("กรมธรรม์นี้เป็นเงินสมทบ ตะกาฟุล  กำหนดออกที่สาขาไม่ได้ ติดต่อส่วนเอกสารประกันชีวิต")) ;
         
		 fname = Masic.opens("name@mstperson");
			if( fname == null || fname.lastError() != 0)
			  throw new Exception("Can not open name@mstperson") ;
		return type ;	
	}

///////////////////////// for print ///////////////////////////
	public  Result getMasterReceiptForPrint(String type, 
																					String policyNo, 
																					String nxtReq, 
                                                                                    String mode,
                                                                                    byte [] rpserved,
                                                                                    String userCode,
                                                                                    String branch)
	{
		try
		{
			System.out.println("ddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddd");
			Record wr ;
			Vector vsc ,vp;
     		Vector vp1 = new Vector();
			vsc = new Vector() ;
            RpReserved rpr = null ;
			if(type.charAt(0) == 'O')
			{
              rpr = new ORpReservedSpecial() ;
			  fmast = CFile.opens("ordmast@mstpolicy");  
            }
            else if(type.charAt(0) == 'W')
			{
              // W uses whole-life reservation and master files but is sent to the remote update as
              // O.
              rpr = new WRpReservedSpecial() ;
			  fmast = CFile.opens("whlmast@mstpolicy");  
              type = "O";
            }
            else 
            {
              rpr = new IRpReserved() ;
			  fmast = CFile.opens("indmast@mstpolicy");
             }
            // An rpserved array longer than one byte is sent first, ahead of the reserved periods,
            // and uses the three-argument nextPayPeriod; otherwise the four-argument form with
            // true is used.
            if(rpserved.length > 1)
            { 
              vp1.addElement(rpserved) ;
              vp = rpr.nextPayPeriod(policyNo, nxtReq, mode);
                
              
            }
            else
  		  	  vp = rpr.nextPayPeriod(policyNo, nxtReq,mode ,true);

            Record wrtemp = null ;
            System.out.println("before RteUpdatePrintRpByRequest...........................................");
  		  	for( int k = 0; k  < vp.size(); k++)
            {
             wrtemp = (Record)vp.elementAt(k) ;  
             // Periods are kept only when M.cmps of premium against "0" is non-zero.
             if(M.cmps(wrtemp.get("premium"),"0") != 0)
  		  	  vp1.addElement(wrtemp.copy().getBytes());
            }
            // The remote task receives type, the byte records, userCode and branch, and on success
            // returns a vector of byte arrays in the bcrpserved layout.
            Result rr = PublicRte.getResult(
            "blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest" , new Object[] {type,vp1,userCode ,branch }) ;
            System.out.println("result from RteUpdatePrintRpByRequest........"+rr.status());
            if(rr.status() != 0)
            throw new Exception((String)rr.value()) ;
            vp.removeAllElements() ;
            Vector vp2 = (Vector)rr.value() ;
            wr = bcrpserved.copy() ;
            frp = CFile.opens("rprider@receipt") ;
            for( int k = 0 ; k < vp2.size(); k++)
            {
             wr.putBytes((byte[])vp2.elementAt(k));
             // For O records, the riderText values of matching riders go to Receipt.canReduceTax,
             // and extraPrem becomes M.subnum of premium and that result.
             if( wr.get("typeOfPolicy").charAt(0) == 'O')
             {
			   Vector pv = new Vector();
               for(boolean found = frp.equalGreat(wr.get("rpNo"));found;found = frp.next())
                  if(wr.get("rpNo").compareTo(frp.get("rpNo")) == 0)
  		  	         pv.addElement(frp.get("riderText"));
                  else
                  break ;
               String spdrider = Receipt.canReduceTax(pv);
               wr.set("extraPrem",M.subnum(wr.get("premium"),spdrider.substring(0,spdrider.length())) );
               wr.set("agent", "") ;
               if(fmast.equal(wr.get("policyNo")))
               {
               	  // agent starts as "M" plus insuredAge plus policyStatus1; when the name and
               	  // person records are both found, the sex field takes the place of "M".
               	  wr.set("agent", "M"+fmast.get("insuredAge")+fmast.get("policyStatus1")) ;
               	  if(fname.equal(fmast.get("nameID")) && person.equal(fname.get("personID")))
               	  	 wr.set("agent",person.get("sex")+fmast.get("insuredAge")+fmast.get("policyStatus1")) ;
               } 	 
 
             }
  		  	 vp.addElement(wr.copy().getBytes());
            } 
			return new Result(vp, 0) ;
		}
		catch(Exception ex)
		{
			return new Result(ex.getMessage(), 1) ;
		}
	}

public  Result getMasterReceiptForPrint(String type, 
										String policyNo, 
											String nxtReq)
{
			// These local layouts shadow the fields of the same names and apply only to this
			// listing.
			String  [] rpfield = {"rpNo","payPeriod","premium","currentStatus","originalStatus","mode","reqPerson","requestDate"} ;
	int [] rplen = {12,6,9,1,1,1,40,8} ;
	String  [] mfield = {	"policyNo",	//8
												"mode",			  //1
												"effectiveDate",//8
												"sum",					//9
												"name",		 			//80
												"nextPeriod",		//6
												"premium",			//9
												"lpremium",			//9
												"branch",        //3
												"invalid"} ;     //1
	
	 int [] mlen = {8,1,8,9,80,6,9,9,3,1} ;

		try
		{
			 // May change the type to W, which then selects WRpReservedSpecial below.
			 type = getMasterRpRecord(type, policyNo);
			 sn = new BraSales();
			// Key 1 must be active for the equalGreat scan by policyNo; a failure throws with the
			// file name and error code.
			if(!rp1.start(1))
               throw new Exception("Can not Startkey 1 "+rp1.name()+" Error == "+M.itoc(rp1.lastError())) ;

               RpReserved rpr = null ;
			if(type.charAt(0) == 'O')
                  rpr = new ORpReservedSpecial() ;   
            else if(type.charAt(0) == 'W')
               rpr = new WRpReservedSpecial() ; 
            else if(type.charAt(0) == 'I')
               rpr = new IRpReserved() ; 
			  Vector vp = new Vector();
			  Rtemp rp2 = new Rtemp(rpfield, rplen) ;
				  rp2.set('0') ;
			  // maxYear starts at the master's payPeriod and moves up, by text comparison, to the
			  // latest receipt period whose originalStatus is not A or X; nextPayPeriod then
			  // starts from it.
			  String maxYear = fmast.get("payPeriod");
			  Record wrec ; 
		boolean found ;	
		  	for( found = rp1.equalGreat(policyNo) ; found ;found = rp1.next() )
		  	if(policyNo.compareTo(rp1.get("policyNo")) == 0)
		  	{
			     rp2.set('0') ;
				 // A receipt with status K stops the listing. The message shows the period as its
				 // last two characters, a slash and the first four for I, and as its first two, a
				 // slash and the rest for other types.
				 if(rp1.get("currentStatus").charAt(0) == 'K')
				 {
				 
				 	String err = M.stou("มีการฝากเช็ค/บัตรเครดิต ล่วงหน้า ใบรับเงินเลขที่")+rp1.get("rpNo")+M.stou("  งวดชำระ  ");
				 	if(type.charAt(0) == 'I')
				 	   err = err + rp1.get("payPeriod").substring(4)+"/"+rp1.get("payPeriod").substring(0,4);
				 	else
				 	   err = err + rp1.get("payPeriod").substring(0,2)+"/"+rp1.get("payPeriod").substring(2);
				 	throw new Exception(err) ;   
				 }  	   
			  // Receipts with status N, A, X, U, O or D are listed; others are left out silently.
			  if("NAXUOD".indexOf(rp1.get("currentStatus")) >= 0) 
			  { 
			  	rp2.set("rpNo",rp1.get("rpNo"));
			   	rp2.set("payPeriod",rp1.get("payPeriod"));

				 if(maxYear.compareTo(rp1.get("payPeriod")) < 0 && "AX".indexOf(rp1.get("originalStatus")) < 0)
 					maxYear = rp1.get("payPeriod");
				
			    rp2.set("premium", M.setlen(rp1.get("premium"),9));
			    rp2.set("currentStatus",rp1.get("currentStatus"));
			    rp2.set("originalStatus",rp1.get("originalStatus"));
                               if(type.charAt(0) != 'I') 
			     rp2.set("mode",rp1.get("mode"));
			    rp2.set("requestDate",rp1.get("requestDate"));
                if(rp2.get("requestDate").compareTo("00000000") != 0)
			       rp2.set("reqPerson",getRequestPerson(fmast.get("branch"), rp1.get("rpNo"), rp1.get("requestDate"), type));
			    else
			       rp2.set("reqPerson"," ");
			    // Status A with reason RR or CG is shown as R.
			    if(rp1.get("currentStatus").charAt(0) == 'A')
 				  if(rp1.get("reasonCode").compareTo("RR") == 0 || rp1.get("reasonCode").compareTo("CG") == 0 )
			    	rp2.set("currentStatus", "R"); 
			  	vp.addElement(rp2.copy().getBytes());
			  } 
		}
		else
		  break ;
 		   System.out.println("rp served----- 1 ------------------"+ vp.size()) ;
 		  Rtemp mp = new Rtemp(mfield, mlen) ;
		  mp.set("policyNo",fmast.get("policyNo"));
                  if(type.charAt(0) != 'I')
		  mp.set("mode", fmast.get("mode")) ;
		  mp.set("effectiveDate", fmast.get("effectiveDate"));
		  mp.set("sum", M.setlen(fmast.get("sum"),9));
		   mp.set("lpremium", fmast.get("lifePremium"));
          mp.set("branch", fmast.get("branch")) ;       
          mp.set("invalid", fmast.get("invalid")) ;       
		  if(fname.equal(fmast.get("nameID")))
		  	 mp.set("name", Prename.getAbb(fname.get("preName").trim())+fname.get("firstName").trim()+" "+fname.get("lastName").trim());
		  else
			 mp.set("name", " ");
            
			// With N, the next period is added. The result is then master bytes, next-period
			// bytes, a String array of rider codes, then the receipt rows; without N it is master
			// bytes followed by the rows.
			if(nxtReq.charAt(0) == 'N')
			{
 			 	System.out.println("before nextPayPeriod from rpserved................................");
				 
				 Vector wwn = rpr.nextPayPeriod(fmast.get("policyNo"),maxYear,"1") ;	
				 		if(type.charAt(0) == 'I' && wwn.size() == 0)
				 			return new Result(M.stou("กรมธรรม์นี้อาจชำระเบี้ยครบแล้ว หรือ มีใบรับเงินเบี้ยประกันภัยสำรองครบแล้ว"),1) ;	
 			 	System.out.println("after  nextPayPeriod from rpserved................................");
				  String myrider = rpr.getRider();
				  String [] str = splitRider(myrider) ; 
				  wrec = (Record)wwn.elementAt(0) ;
				  mp.set("nextPeriod", wrec.get("payPeriod"));
				  mp.set("premium", wrec.get("premium"));
  			      vp.insertElementAt(wrec.copy().getBytes(),0) ; 

				   vp.insertElementAt(str,1);
				  System.out.println("strRider<><><><><><><><><>*********************"+myrider);
				  // A non-empty rider string gives lpremium as M.addnum of characters 0 to 8 and 9
				  // to 14.
				  if(myrider.length() > 0)
    				mp.set("lpremium",M.addnum(myrider.substring(0,9),myrider.substring(9,15) ));
    			  else
    				mp.set("lpremium",mp.get("premium") );
  
  			     	
			}
 			  System.out.println("rp served------ 2 -----------------"+ vp.size()) ;
  			  vp.insertElementAt(mp.copy().getBytes(),0) ; 
  			  System.out.println("rp served------- 3 ----------------"+ vp.size()) ;
              return new Result(vp,0) ;
		}
		catch(Exception ex)
		{
			return new Result(ex.getMessage(), 1) ;
		}
}
	
	
	// rider codes start after the 15-character main part, one every 18 characters
	private String[] splitRider(String myrider)
	{
	 // A string shorter than 15 characters after trimming gives only the fixed first entry.
	 if(myrider.trim().length() < 15)
	   return  new String[] {M.stou("ชว")} ;
 	 
	 String str = myrider.substring(15);
	 // One slot for each full 18-character block plus the fixed entry; with 15+36 characters there
	 // are 3 slots, taking characters 15 to 17 and 33 to 35, and a leftover partial block is
	 // dropped.
	 String [] strRider = new String[1+str.length()/18];
	 
	 strRider[0] = M.stou("ชว") ;
	 for(int pos = 1; pos  < strRider.length; pos++)
	  strRider[pos] = myrider.substring(15+((pos-1)*18), 15+((pos-1)*18)+3);
	  
	  return strRider ;
	}

	/**
	 * Finds the requester for a receipt in the monthly ask files by key 2 (branch+rpNo) and
	 * returns deposit number and first name, or "00000 " when none is found or a file cannot be
	 * opened.
	 */
	private String getRequestPerson(String branch, String rpno, String date, String type)
	{
		try
		{	
			String receiptFlag ;
  		    if(type.charAt(0) == 'I')
				receiptFlag = "IX" ;
			else
				receiptFlag = "OWZ" ;
     		// A request on day 20 or later, compared as text, is searched in the next month's file
     		// first, the same rule as in getMonthOfAsk.
     		if(date.substring(6).compareTo("20") >= 0)
  		  {  
		     String month = DateInfo.nextMonth(date.substring(0,6)).substring(0,6) ;
			  Mrecord as = CFile.opens("ask"+month+"@cbranch") ;
                System.out.println("yyyymm == "+month+"  "+branch);        
			  	as.start(2);
		     for(boolean found = as.equal(branch+rpno); found;found = as.next() )
         if( (branch+rpno).compareTo(as.get("branch")+as.get("rpNo")) == 0)
		  	 {
             if(receiptFlag.indexOf(as.get("receiptFlag")) >= 0 )
             return getDepNoAndName(as.get("askSaleID"));
           } 
         else
           break ;
			  	
		  }   
			  Mrecord as1 = CFile.opens("ask"+date.substring(0,6)+"@cbranch") ;
             System.out.println("yyyymm == "+as1.name());            
			as1.start(2);
		    for(boolean found = as1.equal(branch+rpno); found;found = as1.next() )
         if( (branch+rpno).compareTo(as1.get("branch")+as1.get("rpNo")) == 0) 
		  {
            if(receiptFlag.indexOf(as1.get("receiptFlag")) >= 0 )
            return getDepNoAndName(as1.get("askSaleID"));
         }
         else
           break ;
		  }
		catch(Exception ex)
		{
           System.out.println("Error In RteGetMasterReceipt : search requestPerson : "+ex.getMessage()) ;
		}
		return "00000 " ;
     }
    
 	   private String getDepNoAndName(String salesID)
    {
    	try 
 	  	{
    	    // Uses the BraSales instance created by the three-argument print method; if it is null
    	    // or the lookup fails, the catch returns "xxxxx ".
    	    sn.getBySalesID(salesID) ;
    	    return sn.getSnRec("depositNo")+" "+sn.getSnRec("firstName") ;
    	}
    	catch(Exception ex)
    	{
          return "xxxxx " ;
    	}
	}  
    
   /**
    * Any failure or a missing firstissue record falls back to the effective date eff.
    */
   private String getFirstPayDate(String pno, String eff)
   {
   	 try
   	 {
   	   Mrecord pp = CFile.opens("firstissue@mstpolicy") ;
   	   if(pp.equal(pno))
   	    return pp.get("firstPayDate") ;
   	   else
   	    return eff ;	
   	 }
   	 catch(Exception ex)
   	 {
   	 }
   	 return eff ;
   } 
}
