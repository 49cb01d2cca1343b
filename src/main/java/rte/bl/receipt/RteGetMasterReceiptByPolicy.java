/*
 * Gathers, for one policy, the master record and the receipt records a caller needs in order to
 * issue receipts. execute unpacks the argument array into user, branch and flag fields and then
 * calls getMasterReceipt. getMasterReceipt first calls getRpMasterRecord, which validates the
 * policy and opens the master, name, receipt-control and rider files that later steps read through
 * the fields master, nameMaster, rp and rprider. It then fills a fixed-width master record, builds
 * the period list if none was given, and asks the remote RtePrintReceiptBySubmit task to create
 * the receipts. Each receipt number returned is read back from the control file along with any
 * rider records. The returned vector holds the master and first receipt first, then one vector per
 * further receipt, and vpolicyErr last.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;
import insure.TLPlan;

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
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

public class RteGetMasterReceiptByPolicy implements Task {
	/**
	 * Receipt-control cursor (irctrl, orctrl or wrctrl), chosen by policy type in
	 * getRpMasterRecord; getMasterReceipt positions it on each returned receipt number.
	 */
	Mrecord rp;
	BraSales bsale;
	/**
	 * Rider cursor, opened only on the path where an 'O' policy is found in ordmast;
	 * getMasterReceipt reads riders only when it is non-null.
	 */
	Mrecord rprider;
	Mrecord master;
	Mrecord nameMaster;
	String branch;
	String userID ;
	String userName;
	String queueFile = "";
	/**
	 * Anything but 'N' in the first character turns on the lapse, not-required and PA-due checks
	 * in getRpMasterRecord; inPolicyNotReq also returns false at once for 'N'.
	 */
	String flagRp = "P" ;

	/**
	 * Passed to PublicRte.setRemote before the receipt-printing call in getAllRP.
	 */
	boolean remote = false;
	Vector vreturn;
	/**
	 * The accepted array lengths are 6, 7 and 9; indexes 0 to 4 are always typeOfPol, policyNo,
	 * noOfPeriod, userID and branch. With length 6, userName is at 5 and an empty period vector is
	 * used. With length 7, the period vector is at 5 and userName at 6. Length 9 adds flagRp at 7
	 * and queueFile at 8. Any other length returns a status -1 Result without any lookup.
	 */
	public Result execute(Object obj)
	{
		Object []obs = (Object[])obj;
		if(obs.length == 6) {
			this.userID = (String)obs[3] ;
			this.branch = (String)obs[4];
			this.userName = (String)obs[5];
			return getMasterReceipt((String)obs[0],(String)obs[1],(String)obs[2],new Vector());		 
		}else if(obs.length == 7) {
			this.userID = (String)obs[3] ;
			this.branch = (String)obs[4];
			this.userName = (String)obs[6] ;
			return getMasterReceipt((String)obs[0],(String)obs[1],(String)obs[2],(Vector)obs[5]);		 
		}else if (obs.length == 9) {
			this.userID = (String)obs[3];
			this.branch = (String)obs[4] ;
			this.userName = (String)obs[6] ;
			this.flagRp = ((String)obs[7]) ;
			System.out.println("flagRp......................in RteGetMasterReceiptByPolicy............"+flagRp);
			this.queueFile = ((String)obs[8]);
			return getMasterReceipt((String)obs[0],(String)obs[1],(String)obs[2],(Vector)obs[5]);		 
		}
		return new Result("Invalid parameter : String [] of typeOfPol,policyNo,noOfPeriod,userID,branch",-1);
	}
	String typeOfPol  = "";
	String askForSaleID = "";
	/**
	 * Returns status 0 with the vector described above, or status -1 with the message of any
	 * exception thrown along the way. noOfPeriod is used only when vecPeriod is empty, to generate
	 * periods, and in the YRT/PA and maturity checks.
	 */
	public Result getMasterReceipt(String typeOfPol,String policyNo,String noOfPeriod,Vector vecPeriod)
	{
	// receipts for this policy are refused
	if ("34646722".compareTo(policyNo) == 0) {
			Result res = new Result(M.stou("\u00a1\u00c3\u00b3\u00d5\u00c1\u00d5\u00a1\u00d2\u00c3\u00a2\u00cd\u00e0\u00bb\u00c5\u00d5\u00e8\u00c2\u00b9\u00e1\u00bb\u00c5\u00a7\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec \u00cb\u00c3\u00d7\u00cd\u00c1\u00d5\u00a1\u00d2\u00c3\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00bb\u00d5 2/1 \u00e3\u00cb\u00e9\u00b5\u00d4\u00b4\u00b5\u00e8\u00cd\u00ca\u00e8\u00c7\u00b9\u00ca\u00b9\u00d1\u00ba\u00ca\u00b9\u00d8\u00b9\u00e1\u00c5\u00d0\u00c7\u00d4\u00e0\u00a4\u00c3\u00d2\u00d0\u00cb\u00ec\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00cf\u00a1\u00e8\u00cd\u00b9 (\u00a4\u00d8\u00b3\u00e2\u00a1\u00ca\u00d8\u00c1 \u00b5\u00e8\u00cd 3372)"),-1);
			return res;
	}
	// The result vector is rebuilt on every call, so nothing from an earlier call leaks into this
	// result.
	vreturn = new Vector();
		this.typeOfPol = typeOfPol;
		
		// tempfile of master receipt
		//0            1          2               3           4         5              6               7              8              9
		//rpNo,       policyNo,	effectiveDate,	payPeriod,	premium,     extraPrem,    currentStatus,    originalStatus, mode,	   unpaidyyyymm
		String []rpreceiptstr = {"rpNo","policyNo","effectiveDate","payPeriod","premium","extraPrem","currentStatus","originalStatus","mode","unpaidyyyymm"};
		// Widths line up index by index with rpreceiptstr, so the two arrays must be changed
		// together.
		int    []rpreceiptlen = { 12,       8,             8,           6,         9,         8,            1,              1,          1,     6};
		//0           1        2           3           4           5            6                7            8            9            10             11             12           13          14            
		//policyNo,salesID payPeriod    mode        policyStatus1   planCode  effectiveDate     insuredAge   benefitRate  branch     firstName       lastName        askForSaleID  firstPayDate policyStatus2 
		String []strnameMaster = {"policyNo","salesID","payPeriod","mode","policyStatus1","planCode","effectiveDate","insuredAge","benefitRate","branch","firstName","lastName","askForSaleID","firstPayDate","policyStatus2"};
		// Only the first ten names are copied straight from the master. The last five (firstName,
		// lastName, askForSaleID, firstPayDate, policyStatus2) are filled by separate steps below.
		int    []lennameMaster = { 8,         10,         6,         1,       1,            4,                    8,           2,             3,       3,         30,          30,               10,            8,             1};
		Vector vec = new Vector();
		System.out.println("in RteGetMasterReceiptByPolicy..............."+typeOfPol+"  "+policyNo+"  "+vecPeriod.size());
		try {
			System.out.println("in RteGetMasterReceiptByPolicy...............1111111");
			// Submission checks run only when the caller passed no periods. A false return here is
			// not an error: the result is status 0 with an empty first vector followed by
			// vpolicyErr.
			if(!getRpMasterRecord(typeOfPol,policyNo,vecPeriod.size()==0))
			{
				vreturn.addElement(vec);
				vreturn.addElement(vpolicyErr);
				Result res = new Result(vreturn,0);
				return  res;
			}
			System.out.println(" ----- >>>> vreturn.size() = "+vreturn.size());
			Rtemp mastertrec = new Rtemp(strnameMaster,lennameMaster);
			// The record is pre-set to '0' before copying, so fields that are skipped, such as
			// mode for 'I' policies, keep that fill.
			mastertrec.set('0');
			
			System.out.println("in RteGetMasterReceiptByPolicy...............2222222");
			// The bound of length-5 stops at branch. For 'I' policies mode (index 3) is not
			// copied. For other types, payPeriod (index 2) is then overwritten by GetKBPeriod's
			// value whenever that value is non-null.
			for(int i=0;i<strnameMaster.length-5;i++)
			{
				if(!(i == 3 && typeOfPol.charAt(0) == 'I'))
				{
					mastertrec.set(strnameMaster[i],master.get(strnameMaster[i]));
					if(i==2 && typeOfPol.charAt(0) != 'I') {
					
						String kbPeriod =  new GetKBPeriod().kbPeriod(master.get("policyNo"));
						System.out.println("--------------PERIOD FROM GETKB-------:"+kbPeriod+
													" master.policyNo = "+master.get("policyNo")+
													" trec.policyNo = "+mastertrec.get("policyNo"));
						if(kbPeriod != null) {
							mastertrec.set(strnameMaster[i], kbPeriod);
						}
						System.out.println("--------------PERIOD ----------------:"+mastertrec.get("payPeriod"));
					}
				}
			}
			System.out.println("bingo ......................."+noOfPeriod);
			// YRT and PA plans may take only one period at a time. The exception is turned into a
			// status -1 Result by the catch below.
			if((PlanType.isYRT(master.get("planCode")) || PlanType.isPAPlan(master.get("planCode"))) && M.ctoi(noOfPeriod) >1 )
				throw new Exception(M.stou("\u00a7\u00c7\u00b4\u00aa\u00d3\u00c3\u00d0\u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8\u00e4\u00c1\u00e8\u00a4\u00c7\u00c3\u00e0\u00a1\u00d4\u00b9 1 \u00a7\u00c7\u00b4"));
			
			// getFirstPayDate falls back to the master's effective date when the policy has no
			// first-issue record or the lookup fails.
			mastertrec.set("firstPayDate",getFirstPayDate(master.get("policyNo"),master.get("effectiveDate")));
			mastertrec.set("policyStatus2",master.get("policyStatus2"));
			// Only 'I' policies are checked against the end of their payment term. A true result
			// from checkPaymentYear means the requested periods run past it.
			if(typeOfPol.charAt(0) == 'I' && 
					checkPaymentYear(typeOfPol,
							mastertrec.get("effectiveDate"),
							mastertrec.get("payPeriod"),
							noOfPeriod,
							mastertrec.get("planCode"),
							mastertrec.get("mode"),
							mastertrec.get("insuredAge")))
				throw new Exception(M.stou("\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b9\u00d5\u00e9\u00cd\u00d2\u00a8\u00e4\u00c1\u00e8\u00b5\u00e9\u00cd\u00a7\u00aa\u00d3\u00c3\u00d0\u00b6\u00d6\u00a7 "+noOfPeriod+"  \u00a7\u00c7\u00b4")) ;
			System.out.println("in RteGetMasterReceiptByPolicy...............3333333");
			// The name file is keyed by the master's nameID. When no name record matches, the name
			// fields are set to single blanks instead.
			if(nameMaster.equal(master.get("nameID")))
			{
				mastertrec.set("firstName",nameMaster.get("firstName"));
				mastertrec.set("lastName",nameMaster.get("lastName"));
			}
			else
			{
				mastertrec.set("firstName"," ");
				mastertrec.set("lastName"," ");
			}
			Record masterRecord = mastertrec.copy();
			System.out.println(" mastertrec.policyNo = "+masterRecord.get("policyNo"));
			System.out.println("in RteGetMasterReceiptByPolicy...............4444444 master.get(policy) "+master.get("policyNo"));
			// each vecPeriod element: payPeriod, mode, "1", premium, effectiveDate, extraPrem
			if(vecPeriod.size() == 0) {
				String mode = "0";
				if(typeOfPol.charAt(0) != 'I')
					mode = master.get("mode");
				String eff = master.get("effectiveDate");
				String extr = "000000000";
				String prem = "000000000000000";
				String bigPayPeriod  = master.get("payPeriod");
				System.out.println("in RteGetMasterReceiptByPolicy...............4444444.5  ");
				for (int i = 0;i < M.ctoi(noOfPeriod);i++ ) {
					 bigPayPeriod = nextPeriod(typeOfPol,bigPayPeriod,mode);
					 vecPeriod.addElement(new String[]{bigPayPeriod,mode,"1",prem,eff,extr});
				}
			}
			System.out.println("in RteGetMasterReceiptByPolicy...............4444444.7 policy "+policyNo);
			// The receipts are created remotely; each returned String[] carries the receipt number
			// at [0] and the status stored into currentStatus at [1]. this.typeOfPol is used here
			// because getRpMasterRecord may have switched it to "W".
			Vector vreceiptRaw  = getAllRP(this.typeOfPol,policyNo,vecPeriod);
			System.out.println("in RteGetMasterReceiptByPolicy...............5555555------------->");
			System.out.println("in RteGetMasterReceiptByPolicy...............5555555------------->"+vreceiptRaw.size());
			Vector vtmp = new Vector();
			for(int k = 0;k< vreceiptRaw.size(); k++) {
				
				String []tmps = (String []) vreceiptRaw.elementAt(k);
				System.out.println("##############################################################"+tmps[0]+"###############"+tmps[1]);
				// Every receipt number returned must exist in the control file chosen earlier,
				// otherwise the whole call fails.
				if(!rp.equal(tmps[0]))
					throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 ")+tmps[0]+"   "+this.typeOfPol);
				Rtemp trec = new Rtemp(rpreceiptstr,rpreceiptlen);
				trec.set('0');
				// All fields except the last (unpaidyyyymm) are copied from the control record.
				// For 'I' policies, extraPrem and mode are also left at the '0' fill.
				for(int i=0;i<rpreceiptstr.length-1;i++)
					if(!((i == 5 || i == 8) && typeOfPol.charAt(0) == 'I'))
						trec.set(rpreceiptstr[i],rp.get(rpreceiptstr[i]));
				
				System.out.println(" 88888888888888888888888888888888888888 >>> ");
				String []trecforce = forceCase(rp.get("policyNo"),rp.get("payPeriod"));
				System.out.println("AHEY => :"+trecforce[0]);
				// A move-benefit match supplies the sales ID and puts its case code (for example
				// "FF" or "OH") into unpaidyyyymm.
				if(trecforce[0].trim().length() != 0) {
					askForSaleID = trecforce[0];
					trec.set("unpaidyyyymm",				trecforce[2]);
				}
				
				// askForSaleID is a field, so once any receipt yields a non-blank ID, later
				// receipts in the loop skip both askFor lookups. Otherwise the request-date lookup
				// is tried before the policy-and-period one.
				if(askForSaleID.trim().length() == 0)  {
					askForSaleID = askFor(this.typeOfPol,rp.get("rpNo"),rp.get("requestDate")); 
					if(askForSaleID.trim().length() == 0)
						askForSaleID = askForNew(this.typeOfPol,rp.get("policyNo"),rp.get("payPeriod")); 
				}
				
				trec.set("currentStatus",tmps[1]);
				System.out.println(" **** trec.get(policyNo) = "+trec.get("policyNo"));
				vec.addElement(trec.copy().getBytes());
				if(rprider != null)
				 {
					// equalGreat positions the rider cursor at the first key not below rpNo. The
					// loop then copies riders while their rpNo still equals the receipt's, so each
					// receipt is followed only by its own riders.
					boolean kk = rprider.equalGreat(rp.get("rpNo"));
					
					while(kk && rp.get("rpNo").compareTo(rprider.get("rpNo")) == 0 ) {
						vec.addElement(rprider.copy().getBytes());
						kk = rprider.next();
					}
				}
				// The first receipt's records are merged into vtmp, which later gets the master
				// record in front. Each later receipt keeps its own vector in vreturn.
				if(k == 0 ){
					for ( int h = 0; h < vec.size();h++ )
						vtmp.addElement(vec.elementAt(h));
				}else {
					vreturn.addElement(vec);
				}
				vec = new Vector();
			}
			// When a request sales ID was found, it replaces salesID and the master's original
			// salesID moves into askForSaleID. Otherwise askForSaleID is ten zeros, matching its
			// width of 10.
			if(askForSaleID.trim().length() > 0) {
				masterRecord.set("askForSaleID",masterRecord.get("salesID"));
				masterRecord.set("salesID",askForSaleID);
			}else {
				masterRecord.set("askForSaleID","0000000000");
			}
			System.out.println(" mastertrec.get(policyNo) = "+masterRecord.get("policyNo"));
			vtmp.insertElementAt(masterRecord.getBytes(),0);
			System.out.println(" ffffffffffffffff vec .size() = "+vtmp.size());
			// Inserting at index 0 keeps the master-plus-first-receipt vector ahead of the
			// per-receipt vectors already added.
			vreturn.insertElementAt(vtmp,0);
			System.out.println("in RteGetMasterReceiptByPolicy...............1111111 vreturn.size() = "+vreturn.size());
			
		}catch(Exception e) {
			// A failure at any step discards the partly built vreturn, and only the message
			// reaches the caller.
			return new Result("Error :"+e.getMessage(),-1);
		}
		System.out.println("in RteGetMasterReceiptByPolicy..............."+vreturn.size());
		System.out.println(" vpolicyErr.size() = "+vpolicyErr.size());
		// vpolicyErr is always the last element on success; it is empty unless
		// checkMasterForSubmit kept CheckPayPremium's result.
		vreturn.addElement(vpolicyErr);
		System.out.println(" ---- >>>>final  vreturn.size() = "+vreturn.size());
		return new Result(vreturn,0);
	}
	/**
	 * Set by the first 'F' move in forceCase; from then on this instance yields "FH" instead of
	 * "FF".
	 */
	boolean readyForce = false;
	/**
	 * Returns {oldSalesID, newSalesID, caseCode}, or three empty strings when no move applies. The
	 * remote new-move lookup is tried first and its array is reordered from {code, old, new}. Only
	 * when its code is empty is the movebenefit file consulted.
	 */
	public String[] forceCase(String policyNo,String payPeriod)
	throws Exception
	{
		String []log  =  {"","",""};
		// move 
		String []tmp  = forceCaseInNewMoveBenefit(policyNo,payPeriod);
		
		if(!tmp[0].equals("")) {
			log[0] = tmp[1];
			log[1] = tmp[2];
			log[2] = tmp[0];
		}else {
			Mrecord movebenefit = CFile.opens("movebenefit@cbranch");
			if(movebenefit.equal(policyNo))
			{
				log[0] = movebenefit.get("oldSalesID");
				log[1] = movebenefit.get("newSalesID");
				// For a forced move, "FF" is given only when the move record's rpNo is all zeros
				// and no forced case has been seen yet; every other forced case gets "FH".
				if(movebenefit.get("moveType").charAt(0) == 'F') {
					if(movebenefit.get("rpNo").compareTo("000000000000") == 0) {
						if(!readyForce)
							log[2] = "FF";
						else
							log[2] = "FH";
					}else 
						log[2] = "FH";
					readyForce = true;
				}else if(movebenefit.get("moveType").charAt(0) == 'O') {
					if(typeOfPol.charAt(0) == 'I')
						payPeriod = changeYYYYMMtoYYMM(policyNo,payPeriod); 
					// The first two characters of the period are compared as text with "02". For
					// example, "0305" gives "OO" and "0112" gives "OH". For 'I' policies the
					// period is first converted by changeYYYYMMtoYYMM.
					if("02".compareTo(payPeriod.substring(0,2)) <= 0)
						log[2] = "OO";
					else 
						log[2]  = "OH";
				}else {
					// Move types other than 'F' and 'O' clear the IDs, so the caller sees an empty
					// result, the same as no match.
					log[0] = "";
					log[1] = "";
				}				
			} 
		}
		return log;
	}
	/**
	 * Builds the value from DateInfo.calyymmdd between the master's effective date and the first
	 * day of payPeriod, taking the first two and next two characters. The period comes back
	 * unchanged when the master cannot be positioned on the policy.
	 */
	private String changeYYYYMMtoYYMM(String policyNo, String payPeriod) {
		
		 if(master.equal(policyNo)) {
			String yymmdd = DateInfo.calyymmdd(master.get("effectiveDate"),payPeriod+"01");
			return M.setlen(M.inc(yymmdd.substring(0,2)),2)+M.setlen(M.inc(yymmdd.substring(2,4)),2);
		 }else
			 return payPeriod; 
		
	}
	/**
	 * Delegates receipt creation to the blreceipt task RtePrintReceiptBySubmit. A non-zero status
	 * becomes an exception carrying the task's String value; otherwise the value is taken as the
	 * Vector of receipt rows.
	 */
	public Vector getAllRP(String typeOfPol,String policyNo,Vector vecPeriod) throws Exception
	{
	
		
		Result res = null;
		PublicRte.setRemote(remote);
		
		System.out.println("before............................................RtePrintReceiptBySubmit");
		res = PublicRte.getResult("blreceipt",
				"rte.bl.receipt.RtePrintReceiptBySubmit",
				new Object[]{branch,typeOfPol,policyNo,userID,vecPeriod,userName,this.flagRp,this.queueFile});
		System.out.println("after............................................RtePrintReceiptBySubmit------22299887" );
		
		
	
		System.out.println("--res.status= "+res.status());
		if(res.status() != 0) 
		{
			System.out.println("--before return  "+ (String)res.value());
			throw new Exception((String)res.value());
		}
		System.out.println("--before return  "+(Vector)res.value());
		return (Vector)res.value();
		
	}
	/**
	 * Looks up the request sales ID by the exact key typeOfPol+rpNo+requestDate, returning "" when
	 * there is no match.
	 */
	private String askFor(String typeOfPol,String rpNo,String requestDate)
	throws Exception
	{
		Mrecord rpaskfor = CFile.opens("rpaskfor@receipt");
		if(rpaskfor.equal(typeOfPol+rpNo+requestDate))
			return rpaskfor.get("askSaleID");
		return "";
	}
	/**
	 * Returns the request sales ID from newrpaskfor only if the matching record's rpNo exists in
	 * the control file for the policy type. That control record must also have the same
	 * requestDate and a currentStatus found in "NXWA"; any other case returns "".
	 */
	private String askForNew(String typeOfPol,String policyNo,String payPeriod)
	throws Exception
	{
		Mrecord rpaskfor = CFile.opens("newrpaskfor@receipt");
		Mrecord rctrl = null;
		rpaskfor.start(1);
		if(rpaskfor.equal(policyNo+payPeriod)) {
			if(typeOfPol.charAt(0) == 'I')
				rctrl = CFile.opens("irctrl@receipt");
			else if(typeOfPol.charAt(0) == 'O')
				rctrl = CFile.opens("orctrl@receipt");
			else if(typeOfPol.charAt(0) == 'W')
				rctrl = CFile.opens("wrctrl@receipt");
			if(rctrl.equal(rpaskfor.get("rpNo")) &&
					rctrl.get("requestDate").compareTo(rpaskfor.get("requestDate")) == 0  &&
					"NXWA".indexOf(rctrl.get("currentStatus")) >= 0
			)
				return rpaskfor.get("askSaleID");
		}
		return "";
	}
	/**
	 * 'I' policies step by calendar month through nextYYYYMM; other types step by
	 * Insure.nextPayPeriod using the payment mode.
	 */
	String nextPeriod(String typeOfPol,String payPeriod,String mode)
	{
		String next;
		if(typeOfPol.charAt(0) == 'I')
			next = nextYYYYMM(payPeriod);
		else
			next = Insure.nextPayPeriod(payPeriod,mode);
		return next;
	}
	/**
	 * Advances payPeriod by noOfPeriod steps and returns true when the result sorts after the end
	 * of the payment term. As a side effect it sets the maturePeriod field.
	 */
	private boolean checkPaymentYear(
			String typeOfPol,
			String effectiveDate,
			String payPeriod,
			String noOfPeriod,
			String planCode,
			String mode,
			String insuredAge)
	{
		int i;
		TLPlan tlplan = PlanSpec.getPlan(planCode);
		if(typeOfPol.charAt(0) == 'I')
		{
			for(i = 0;i < M.ctoi(noOfPeriod);i++)
				payPeriod = nextYYYYMM(payPeriod);
			periodOfMature(effectiveDate,tlplan.payYear(insuredAge));
			if(payPeriod.compareTo(maturePeriod) > 0)
				return true;
		}
		else
		{
			for(i = 0;i < M.ctoi(noOfPeriod);i++)
				payPeriod = Insure.nextPayPeriod(payPeriod,mode);
			// For non-'I' policies the term end is the plan's payYear string followed by
			// getLastPay(mode). For example, payYear "20" with mode '0' gives "2012", so a period
			// of "2101" compares greater and returns true.
			maturePeriod = tlplan.payYear(insuredAge) + getLastPay(mode);
			if(payPeriod.compareTo(maturePeriod) > 0)
				return true;
		}
		return false;
	}
	/**
	 * Modes '0', '1', '2' and '4' map to "12", "01", "02" and "04"; every other mode falls back to
	 * "01".
	 */
	private String getLastPay(String mode)
	{
		switch(mode.charAt(0)) {
		case'0':
		return "12";
		case '1':
			return "01";
		case '2':
		return "02";
		case '4':
			return "04";
		}
		return "01";
	}
	/**
	 * Holds the term end last computed by checkPaymentYear or periodOfMature, as a string compared
	 * directly with pay periods.
	 */
	String maturePeriod = "00";
	/**
	 * Filled by getRpMasterRecord and checkMasterForSubmit and returned as the last element of the
	 * result.
	 */
	Vector vpolicyErr;
	/**
	 * Builds the term end from the year and month of effectiveDate, both converted by M.ctoi.
	 * payYear is added to the year and one is taken off the month; a month of 0 becomes 12 with
	 * the year lowered by one. The result is the year followed by the month set to two characters.
	 */
	private void periodOfMature(String effectiveDate,String payYear)
	{
		System.out.println("payYear ====="+payYear);
		String eff = effectiveDate;
		int i,k;
		k = M.ctoi(eff.substring(0,4));
		i = M.ctoi(eff.substring(4,6));
		k += M.ctoi(payYear);
		i--;
		if(i == 0)
		{
			i = 12;
			k--;
		}
		maturePeriod = M.itoc(k) + M.setlen(M.itoc(i),2);
		System.out.println("maturePeriod ====="+maturePeriod);
		
	}
	/**
	 * Expects six characters, year then month. The month is advanced, and when M.cmps ranks it
	 * above "12" it resets to "01" and the year is advanced instead.
	 */
	private String nextYYYYMM(String yyyymm)
	{
		String mm = yyyymm.substring(4);
		String yyyy = yyyymm.substring(0,4);
		mm = M.inc(mm);
		if(M.cmps(mm,"12") > 0)
		{
			mm = "01";
			yyyy = M.inc(yyyy);
		}
		return yyyy + mm;
	}	
	/**
	 * Must run before the rest of getMasterReceipt, because it sets master, rp, rprider and
	 * nameMaster, and resets vpolicyErr to empty. A missing or rejected policy throws. It returns
	 * false only when readySubmit is set and checkMasterForSubmit asks to stop.
	 */
	public boolean getRpMasterRecord(String typeOfPol, String policyNo,boolean readySubmit) throws Exception
	{
		
		vpolicyErr = new Vector();
		System.out.println("++++++++++++++++bingo++++++++++++++++++++++++++++++++"+policyNo+"  "+typeOfPol);
		if(typeOfPol.charAt(0) == 'I')
		{
			master = CFile.opens("indmast@mstpolicy");
			System.out.println("bingo.,..................................."+policyNo);
			if(!master.equal(policyNo))
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b9\u00d5\u00e9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cb\u00c5\u00d1\u00a1"));
			if(this.flagRp.charAt(0) != 'N' && master.get("tabianLapseFlag").charAt(0) == 'Y'){			
				throw new Exception(M.stou("\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00e2\u00cd\u00b9\u00e0\u00a4\u00ca\u00cd\u00cd\u00a1\u00a8\u00d2\u00a1\u00b7\u00d0\u00e0\u00ba\u00d5\u00c2\u00b9\u00a2\u00d2\u00b4\u00bc\u00c5 \u00c3\u00d1\u00ba\u00e0\u00ba\u00d5\u00e9\u00c2\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9"));
			}
			if(this.flagRp.charAt(0) != 'N' && inPolicyNotReq(master.get("policyNo"))){	
				throw new Exception(M.stou("\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cd\u00c2\u00d9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00bd\u00e8\u00d2\u00c2\u00a2\u00d2\u00c2\u00e1\u00a8\u00e9\u00a7\u00e4\u00c1\u00e8\u00e0\u00ba\u00d4\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 \u00a4\u00c7\u00c3\u00c5\u00ba\u00cd\u00cd\u00a1\u00a1\u00e8\u00cd\u00b9"));
			}
			if(readySubmit && checkMasterForSubmit("I",policyNo,DateInfo.sysDate()))
				return false;
			rp = CFile.opens("irctrl@receipt");
		}else if(typeOfPol.charAt(0) == 'O')
		{
			master = CFile.opens("ordmast@mstpolicy");
			if(master.equal(policyNo)) 
			{
				// Islamic plans are refused whatever flagRp holds.
				if(PlanType.isIslamPlan(master.get("planCode")))
					throw new Exception(M.stou("\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b9\u00d5\u00e9\u00e0\u00bb\u00e7\u00b9\u00e0\u00a7\u00d4\u00b9\u00ca\u00c1\u00b7\u00ba \u00b5\u00d0\u00a1\u00d2\u00bf\u00d8\u00c5  \u00b5\u00e9\u00cd\u00a7\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2\u00e2\u00b4\u00c2\u00e3\u00aa\u00e9\u00e3\u00ba\u00c3\u00d1\u00ba\u00e0\u00a7\u00d4\u00b9\u00e0\u00ba\u00d5\u00e9\u00c2\u00cf \u00e0\u00b7\u00e8\u00d2\u00b9\u00d1\u00e9\u00b9")); 				
				if(this.flagRp.charAt(0) != 'N' && master.get("tabianLapseFlag").charAt(0) == 'Y') {			
					throw new Exception(M.stou("\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00e2\u00cd\u00b9\u00e0\u00a4\u00ca\u00cd\u00cd\u00a1\u00a8\u00d2\u00a1\u00b7\u00d0\u00e0\u00ba\u00d5\u00c2\u00b9\u00a2\u00d2\u00b4\u00bc\u00c5 \u00c3\u00d1\u00ba\u00e0\u00ba\u00d5\u00e9\u00c2\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9"));
				}
				
				if(this.flagRp.charAt(0) != 'N' && inPolicyNotReq(master.get("policyNo"))){			
					throw new Exception(M.stou("\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cd\u00c2\u00d9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00bd\u00e8\u00d2\u00c2\u00a2\u00d2\u00c2\u00e1\u00a8\u00e9\u00a7\u00e4\u00c1\u00e8\u00e0\u00ba\u00d4\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 \u00a4\u00c7\u00c3\u00c5\u00ba\u00cd\u00cd\u00a1\u00a1\u00e8\u00cd\u00b9"));
				}
				System.out.println("-------------------------"+this.flagRp+"------------------"+master.get("planPA")+"-----------------------");
				// With a PA plan code other than '0' or blank, payment is refused when the next
				// due date is still more than 60 days ahead of today.
				if(this.flagRp.charAt(0) != 'N' && master.get("planPA").charAt(0) != '0' && master.get("planPA").charAt(0) != ' ')  { 
						String dueDate = Insure.nextDueDate(master.get("mode"),master.get("effectiveDate"),master.get("payPeriod"));
						if(dueDate.compareTo(DateInfo.sysDate()) > 0)
							if(DateInfo.calDay(DateInfo.sysDate(),dueDate,new byte[3],new byte[3]) > 60)
								throw new Exception(M.stou("\u00e1\u00ba\u00ba\u00bb\u00c3\u00d0\u00a1\u00d1\u00b9 PA \u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6\u00a8\u00e8\u00d2\u00c2\u00c5\u00e8\u00c7\u00a7\u00cb\u00b9\u00e9\u00d2\u00e0\u00a1\u00d4\u00b9 60 \u00c7\u00d1\u00b9"));
				}

				if(readySubmit && checkMasterForSubmit("O",policyNo,DateInfo.sysDate()))
				{
					return false;
				}
				rp = CFile.opens("orctrl@receipt");
				rprider = CFile.opens("rprider@receipt");
			}
			else 
			{
				// An 'O' policy missing from ordmast is looked up as whole-life. this.typeOfPol
				// becomes "W" so later remote calls and askFor use the W files, while
				// getMasterReceipt's own type checks still see the caller's 'O'.
				System.out.println("search for whlmast ++++++++++++++++bingo++++++++++++++++++++++++++++++++"+policyNo+"  "+typeOfPol);
				master = CFile.opens("whlmast@mstpolicy");
				if(!master.equal(policyNo))
					throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b9\u00d5\u00e9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cb\u00c5\u00d1\u00a1"));
				System.out.println("search for whlmast ++++++++++++++++bingo++++++++++++++++++++++++++++++++"+policyNo+"  "+typeOfPol);
				if(this.flagRp.charAt(0) != 'N' && master.get("tabianLapseFlag").charAt(0) == 'Y'){			
					throw new Exception(M.stou("\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00e2\u00cd\u00b9\u00e0\u00a4\u00ca\u00cd\u00cd\u00a1\u00a8\u00d2\u00a1\u00b7\u00d0\u00e0\u00ba\u00d5\u00c2\u00b9\u00a2\u00d2\u00b4\u00bc\u00c5 \u00c3\u00d1\u00ba\u00e0\u00ba\u00d5\u00e9\u00c2\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9"));
				}	
				if(this.flagRp.charAt(0) != 'N' && inPolicyNotReq(master.get("policyNo"))){			
					throw new Exception(M.stou("\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cd\u00c2\u00d9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00bd\u00e8\u00d2\u00c2\u00a2\u00d2\u00c2\u00e1\u00a8\u00e9\u00a7\u00e4\u00c1\u00e8\u00e0\u00ba\u00d4\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 \u00a4\u00c7\u00c3\u00c5\u00ba\u00cd\u00cd\u00a1\u00a1\u00e8\u00cd\u00b9"));
				}
				
				this.typeOfPol = "W";
				if(readySubmit && checkMasterForSubmit("W",policyNo,DateInfo.sysDate()))
					return false;
				rp = CFile.opens("wrctrl@receipt");
			}
		}else if(typeOfPol.charAt(0) == 'W')
		{
			master = CFile.opens("whlmast@mstpolicy");
			if(!master.equal(policyNo))
				throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b9\u00d5\u00e9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cb\u00c5\u00d1\u00a1"));
			if(this.flagRp.charAt(0) != 'N' && master.get("tabianLapseFlag").charAt(0) == 'Y'){			
				throw new Exception(M.stou("\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00e2\u00cd\u00b9\u00e0\u00a4\u00ca\u00cd\u00cd\u00a1\u00a8\u00d2\u00a1\u00b7\u00d0\u00e0\u00ba\u00d5\u00c2\u00b9\u00a2\u00d2\u00b4\u00bc\u00c5 \u00c3\u00d1\u00ba\u00e0\u00ba\u00d5\u00e9\u00c2\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9"));
			}	
			if(this.flagRp.charAt(0) != 'N' && inPolicyNotReq(master.get("policyNo"))){			
				throw new Exception(M.stou("\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00cd\u00c2\u00d9\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1\u00bd\u00e8\u00d2\u00c2\u00a2\u00d2\u00c2\u00e1\u00a8\u00e9\u00a7\u00e4\u00c1\u00e8\u00e0\u00ba\u00d4\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8 \u00a4\u00c7\u00c3\u00c5\u00ba\u00cd\u00cd\u00a1\u00a1\u00e8\u00cd\u00b9"));
			}
			if(readySubmit && checkMasterForSubmit("W",policyNo,DateInfo.sysDate()))
				return false;
			rp = CFile.opens("wrctrl@receipt");
		}
		System.out.println(" !!!! policyNo = "+policyNo);
		// The master is positioned on the policy again after the branch, and a policy with status
		// 'N' and a blank second status is rejected.
		if(!master.equal(policyNo))
			throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8"));
		if(master.get("policyStatus1").charAt(0) == 'N' && master.get("policyStatus2").charAt(0) == ' ')
			throw new Exception(M.stou("\u00ca\u00b6\u00d2\u00b9\u00d0\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec \u00e4\u00c1\u00e8\u00b6\u00d9\u00a1\u00b5\u00e9\u00cd\u00a7 ( \u00ca\u00b6\u00d2\u00b9\u00d0 ")+master.get("policyStatus1")+" )");
		nameMaster = Masic.opens("name@mstperson");
		if(nameMaster == null || nameMaster.lastError() != 0)
			throw new Exception("Can not open name@mstperson");
		return true;
	}
	
	/**
	 * Matches only when the first record at or after policyNo+"U" has exactly that policy number
	 * and a used value of "U".
	 */
	private boolean inPolicyNotReq(String policyNo) throws Exception{
		if(this.flagRp.charAt(0) == 'N')
			return false;
		Mrecord MpolicyNotReq	 	= CFile.opens("policynotreqrp@receipt")	 ;
		
		if(MpolicyNotReq.equalGreat(policyNo+"U")  && (policyNo+"U").compareTo((MpolicyNotReq.get("policyNo") + MpolicyNotReq.get("used"))) == 0)		
			return true;
		return false;
	}
	private boolean inApprovePA(String policyNo) throws Exception{
	
		Mrecord MpolicyNotReq	 	= CFile.opens("approvepa@receipt")	 ;
		
		if(MpolicyNotReq.equal(policyNo) )
		{
			System.out.println("return true  approvepa************************%%%%%%%%%%%%%%%%%*********");
			return true;
			
		}else { 
			System.out.println("return false approvepa************************%%%%%%%%%%%%%%%%%%%%%%**************");
			return false;
		}
	}
	/**
	 * Returns true when receipt preparation should stop after the premium check. Policies starting
	 * with '8' that are listed in approvepa return false before any remote call, which leaves
	 * vpolicyErr empty.
	 */
	public boolean checkMasterForSubmit(String typeOfPol,String policyNo,String dateSubmit) throws Exception
	{
		Result 	res;
		
		if(policyNo.charAt(0)=='8'){	
			boolean inApprove = inApprovePA(policyNo);
				if(inApprove){			
					return false;
				}
		}		 
		System.out.println("before rte.bl.service.renew.CheckPayPremium......................................... NARIN policyNo :"+policyNo);
		res = PublicRte.getResult("blservice",
				"rte.bl.service.renew.CheckPayPremium",
				new String[]{typeOfPol,policyNo,dateSubmit,"N","P"});
		System.out.println("after rte.bl.service.renew.CheckPayPremium..........................."+res.status());
		if(res.status() != 0) 
			throw new Exception((String)res.value());
		// Element 0 of CheckPayPremium's result is a String[] whose [2] and [3] are the input and
		// pay statuses. Element 1 is read only in the 'P'/'R' case.
		vpolicyErr = (Vector)res.value(); 
		String  []vst = (String[])vpolicyErr.elementAt(0);
		System.out.println("after rte.bl.service.renew.CheckPayPremium.....................inputStatus="+vst[2]+" PayStatus="+vst[3]);
		// Input status 'P' with pay status 'R' stops only when more than one entry is listed; with
		// one or none it falls through to the 'P' branch below.
		if(vst[2].charAt(0) == 'P' && vst[3].charAt(0) == 'R') {
			Vector vE1 = (Vector)vpolicyErr.elementAt(1);
			String smallPayPeriod = "0000";
			System.out.println("vE1.size="+vE1.size());
			for(int i=0;i < vE1.size();i++)
			{
				String []strtmp = (String[])vE1.elementAt(i);
				System.out.println(" policyNo = "+strtmp[0]);
				System.out.println("payPeriod--="+strtmp[1]);
			}
			if(vE1.size() > 1)
				return true;
		} 
		// Status 'P' clears vpolicyErr and continues. Input status A, D, H, R or S, or pay status
		// R or C, stops. Any other combination continues but keeps vpolicyErr, so the caller
		// receives it at the end of the result.
		if("P".indexOf(vst[2].charAt(0)) >= 0) {
			vpolicyErr.removeAllElements();
		}else if("ADHRS".indexOf(vst[2].charAt(0)) >= 0 ||
				"RC".indexOf(vst[3].charAt(0)) >= 0  ) 
		{
			return true;
		}
		System.out.println(" vpolicyErr :"+vpolicyErr.size());
		return false;
	}
	private String[]  splitRider(String s)
	{
		  if(s.trim().length() < 15)
		   {
		    String []vstr = {M.stou("\u00aa\u00c7")};
		    return vstr;
		   }
		   
		   int l = s.length();
		   l-=15;
		   String []vstr = new String[1 + l/18];
		   vstr[0] = M.stou("\u00aa\u00c7");  
		   
		   for(int i=1;i < vstr.length;i++)
		   {
		    int start = 15 + (i - 1)*18;
		    vstr[i] = s.substring(start,start+3);
		   }
		   return vstr;
	}	
	private String getRequestPerson(String policyNo,String rpNo,String requestDate) 
	{
		try {
			if(requestDate.substring(6).compareTo("20") >= 0) {
				String nextMonth = DateInfo.nextMonth(requestDate.substring(0,6)).substring(0,6);
				Mrecord askmast = CFile.opens("ask"+nextMonth+"@cbranch");
				System.out.println("yyyymm == "+nextMonth+"  "+policyNo);
				askmast.start(2);
				if(askmast.equal(policyNo+rpNo))
					return getDepNoAndName(askmast.get("askSaleID"));
					
			}
			
			Mrecord askmast = CFile.opens("ask"+requestDate.substring(0,6)+"@cbranch");
			System.out.println("yyyymm == "+askmast.name());
			askmast.start(2);
			if(!askmast.equal(policyNo+rpNo))
				return "00000 ";
			return getDepNoAndName(askmast.get("askSaleID"));
		}catch(Exception e) {
			System.out.println("Error In RteGetMasterReceipt : search requestPerson : "+e.getMessage());
			return "00000 ";
		}
	
	
	}
	private String getDepNoAndName(String saleID)
	{
		try {
			bsale.getBySalesID(saleID);
			return bsale.getSnRec("depositNo")+" "+bsale.getSnRec("firstName");
		}catch(Exception e) {
			return "xxxxx ";
		}
	}
	/**
	 * Any failure to open or read firstissue is absorbed and the effective date is returned
	 * instead.
	 */
	private String getFirstPayDate(String policyNo,String effectiveDate)
	{
		
		try {
			Mrecord firstissue = CFile.opens("firstissue@mstpolicy");
			if(!firstissue.equal(policyNo)) 
				return effectiveDate;
			return firstissue.get("firstPayDate");
		} catch(Exception e) {
			return effectiveDate;
		}
	}
	/**
	 * Asks the blbranch task BlRteFindNewMoveBenefit with "F". A non-zero status gives three empty
	 * strings, which makes forceCase fall back to the movebenefit file.
	 */
	private String []forceCaseInNewMoveBenefit(String policyNo,String payPeriod) throws Exception {
		System.out.println(" ================ forceCaseInNewMoveBenefit : "+policyNo+" "+payPeriod);
		Result res = null;
		res = PublicRte.getResult("blbranch","rte.bl.branch.submit.BlRteFindNewMoveBenefit",
									new Object[]{"F",policyNo,payPeriod});
		
		System.out.println(" BLRteFindNewMoveBenefit ------------------ >> "+res.status());
		if(res.status() != 0){
			System.out.println(" e: "+res.value()); 
			return new String[]{"","",""};
		}
		return (String[])res.value();
	}
}
