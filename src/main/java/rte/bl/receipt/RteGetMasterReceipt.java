/*
 * Looks up receipt and policy master data for branch receipt handling and returns it as packed
 * fixed-width byte records inside Vectors wrapped in a Result. execute opens the name, person,
 * ask-for and served-receipt files, then picks a path by parameter count. The receipt-number path
 * (getMasterReceipt) positions rp and master, checks their statuses, resolves the requesting sales
 * ID and builds a vector of master, sales and receipt rows. The two print paths list reserved or
 * served receipts instead. The steps share state through fields: rp and master must be positioned
 * before addMasterToVector and addReceiptToVector run, and forceCase leaves tunpaid for
 * addReceiptToVector to read.
 */
package rte.bl.receipt;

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
 * Per-call state lives in fields, so each helper reads values left by earlier helpers of the same
 * call. Fields such as readyForce, clientPayDate and pcheq keep their value across calls on the
 * same instance unless they are overwritten.
 */
public class RteGetMasterReceipt implements Task{
	/**
	 * Current receipt-control record; getRpMasterRecord or getMasterRpRecord positions it, and the
	 * vector builders read whatever record it points at.
	 */
	Mrecord rp;
	BraSales bsale;
	/**
	 * Rider file, opened only on the ordinary-receipt and print paths; when it is null,
	 * addReceiptToVector emits no rider rows.
	 */
	Mrecord rprider;
	Mrecord master;
	Mrecord nameMaster;
	/**
	 * First character of askCode: 'N' demands receipt status N, A or X; 'O' demands O, M, D or U
	 * and switches the unpaid-month logic to the ucdetail lookup.
	 */
	String clearAsk="N";
	Mrecord rpaskfor;
	Mrecord newrpaskfor;
	Mrecord personMaster;
	Mrecord crpserved;
	
	/// 2 parameters = typeOfPol, rpNo
	/// 5 parameters = typeOfPol, rpNo, policyList, salesList, askCode
	/// 3 parameters = typeOfPol, policyNo, nextFlag
	/// 7 parameters = typeOfPol, rpNo, mode, reqdate, txtGetRp, backupID, backupON
	public Result execute(Object task){
		// The files are reopened on every call; if any open throws, the call ends here with status
		// -1 and the exception message.
		try{
			rpaskfor=CFile.opens("rpaskfor@receipt");
			newrpaskfor=CFile.opens("newrpaskfor@receipt");
			nameMaster=CFile.opens("name@mstperson");
			personMaster=CFile.opens("person@mstperson");
			
			// The file name carries the first six characters of the system date, the same month
			// prefix used for the ucdetail and ask files.
			crpserved=CFile.opens("orpserved"+(DateInfo.sysDate().substring(0,6))+"@cbranch");
		}catch(Exception e){
			return new Result(e.getMessage(),-1);
		}
		
		
		
		// Two and five parameters go to getMasterReceipt (the two-parameter form passes null lists
		// and askCode "N"), three to the policy print overload and seven to the request print
		// overload.
		Object[] param=(Object[])task;
		if(param.length==2||param.length==5||param.length==3||param.length==7){
			if(param.length==2) return getMasterReceipt((String)param[0],(String)param[1],null,null,"N");
			else if(param.length==5) return getMasterReceipt((String)param[0],(String)param[1],(Vector)param[2],(Vector)param[3],(String)param[4]);
			else if(param.length==3) return getMasterReceiptForPrint((String)param[0],(String)param[1],(String)param[2]);
			else {
				return getMasterReceiptForPrint((String)param[0],(String)param[1],(String)param[2],(String)param[3],(byte[])param[4],(String)param[5],(String)param[6]);
			}
		}else {
			// Any other parameter count returns status -1.
			return new Result(M.stou("Number Of Parameter not in range 2,3,6"),-1);
		}
	}
	
	/**
	 * Takes the first two and the next two digits of DateInfo.calyymmdd between the effective date
	 * and day 01 of yyyymm, adds one to each and pads them to two digits. For example, a result
	 * starting "0305" gives "0406". If the policy is not in master, the input comes back
	 * unchanged.
	 */
	private String changeYYYYMMtoYYMM(String policyNo,String yyyymm) {
		if(master.equal(policyNo)) {
			String calDate=DateInfo.calyymmdd(master.get("effectiveDate"),yyyymm+"01");
			return M.setlen(M.inc(calDate.substring(0,2)), 2)+M.setlen(M.inc(calDate.substring(2,4)), 2);
		}
		return yyyymm;
	}
	
	/**
	 * Receipt row layout, ten fields parallel to rplen, 60 characters in total; addReceiptToVector
	 * copies all but unpaidyyyymm from rp.
	 */
	String rpfield[]={"rpNo","policyNo","effectiveDate","payPeriod","premium","extraPrem","currentStatus","originalStatus","mode","unpaidyyyymm"};
	int rplen[]={12,8,8,6,9,8,1,1,1,6};
	
	/**
	 * Master row layout, fifteen fields parallel to mlen, 125 characters in total; the first ten
	 * are copied in a loop and the last five are filled one by one.
	 */
	String mfield[]={"policyNo","salesID","payPeriod","mode","policyStatus1","planCode","effectiveDate","insuredAge","benefitRate","branch","firstName","lastName","askForSaleID","firstPayDate","policyStatus2"};
	
	int mlen[]={8,10,6,1,1,4,8,2,3,3,30,30,10,8,1};
	
	/**
	 * Sales ID of the person who asked for the receipt; when it is non-empty, it replaces salesID
	 * in the master row.
	 */
	String askForSaleID="";
	String typeOfPol;
	/**
	 * Eight characters after the flag when askCode is nine long; checkMasterForSubmit then uses it
	 * in place of the system date.
	 */
	String clientPayDate="";
	/**
	 * Two characters after the flag when askCode is three long; "PQ" lets processing continue past
	 * a false result from getRpMasterRecord.
	 */
	String pcheq="";
	public Result getMasterReceipt(String typeOfPol,String rpNo,Vector policyList,Vector salesList,String askCode){
		// askCode must have at least one character. For example, "NPQ" sets clearAsk "N" and pcheq
		// "PQ", and a flag plus eight characters sets clientPayDate.
		clearAsk=askCode.substring(0, 1);
		if(askCode.trim().length()==9) {
			clientPayDate=askCode.substring(1);
		}else if(askCode.trim().length()==3) { ////// for pq
			pcheq=askCode.substring(1);
		}
		// Both vectors are fresh for each call; vreturn always ends as two elements, vec followed
		// by vPolicyErr.
		this.vreturn= new Vector();		
		this.vec= new Vector();		
		
		this.typeOfPol=typeOfPol;
		
		System.out.println("In getMasterReceipt  ......................."+typeOfPol+"  "+rpNo+" "+(policyList==null?0:policyList.size())+" "+(salesList==null?0:salesList.size())+" "+askCode);
		
		try{		
			// A false result means either that the policy was already in policyList (vec then
			// holds policyNo, "Y" and receipt rows) or that checkMasterForSubmit flagged the
			// policy. Either way the partial data returns with status 0, unless pcheq is "PQ".
			if(!getRpMasterRecord(typeOfPol,rpNo,policyList,salesList)) {
				if(pcheq.trim().compareTo("PQ")!=0) {
					vreturn.addElement(vec);
					vreturn.addElement(vPolicyErr);
					return new Result(vreturn,0);
				}
			}

			// Each check throws, and the catch below turns the exception into status -1 with an
			// "Error :" prefix.
			if(master.get("policyStatus1").charAt(0)=='N'&&master.get("policyStatus2").charAt(0)==' ') throw new Exception(M.stou("สถานะกรมธรรม์ ไม่ถูกต้อง ("+master.get("policyStatus1")+")"));
			if(master.get("tabianLapseFlag").charAt(0)=='Y') throw new Exception(M.stou("ยังไม่ได้โอนเคสออกจากทะเบียนขาดผล รับเบี้ยไม่ได้"));
			if (inPolicyNotReq(master.get("policyNo")))	throw new Exception(M.stou("กรมธรรม์อยูในแฟ้มฝ่ายขายแจ้งไม่เบิกใบเสร็จ ควรลบออกก่อน"));
			// Blocks the receipt when an APL record for a later period is marked for tax
			// deduction.
			haveAPLTaxDeduct(master.get("policyNo"),master.get("payPeriod"));

			System.out.println(" -------------- PT 1 ");
			// Fails when another finance-series receipt is on file for the policy.
			searchRpServed(master.get("policyNo"),rpNo);
			
			System.out.println(" -------------- PT 2 "+typeOfPol);
			
			// addMasterToVector also runs forceCase, which may set askForSaleID and tunpaid before
			// the sales and receipt rows are added.
			addMasterToVector(typeOfPol);
			
			System.out.println(" -------------- PT 3 "+askForSaleID);
			
			// The requester's ID takes precedence over the policy's own sales ID. If the chosen ID
			// is already in salesList, only a "Y" marker is added; otherwise the full sales record
			// is appended; with a null salesList nothing is added for sales.
			if(askForSaleID.trim().length()>0) {
				System.out.println(" -------------- PT 3.1 ");
				if(haveInVector(salesList,askForSaleID)) vec.addElement("Y");
				else if(salesList!=null) addSalesToVector(askForSaleID,master.get("branch"));
			}else {
				if(haveInVector(salesList,master.get("salesID"))) vec.addElement("Y");
				else if(salesList!=null) addSalesToVector(master.get("salesID"),master.get("branch"));
			}
			System.out.println(" -------------- PT 4 ");
			
			
			// Must follow addMasterToVector, because the unpaid month depends on the tunpaid value
			// set there.
			addReceiptToVector(typeOfPol);
			
			
		}catch(Exception e){
			return new Result("Error :"+e.getMessage(),-1);
		}
		System.out.println("in RteGetMasterReceipt......................."+vec.size());
		vreturn.addElement(vec);
		vreturn.addElement(vPolicyErr);

		return new Result(vreturn,0);		

	}
	/**
	 * Once set it stays true on this instance, so a later 'F' move with an all-zero rpNo yields
	 * "FH" instead of "FF".
	 */
	boolean readyForce=false;
	/**
	 * Third element of the forceCase result; it is cleared at the start of addMasterToVector and,
	 * when non-empty, overrides unpaidyyyymm.
	 */
	String tunpaid = "";
	/**
	 * Other receipt numbers in the same duplicate group, filled by getMonthOfAsk and recreated in
	 * each addReceiptToVector call.
	 */
	Vector vStatusD;
		
	/**
	 * The remote lookup wins when its flag is non-empty; its order (flag, old, new) is rearranged
	 * to old, new, flag. Otherwise movebenefit decides: an 'F' move gives "FF" or "FH", an 'O'
	 * move gives "OO" or "OH", and any other move type clears both sales IDs. A policy with no
	 * move returns three empty strings.
	 */
	public String[] forceCase(String policyNo,String payPeriod) throws Exception { /// return  sales1,sales2,flag
		String[] data={"","",""};
		String[] data2=forceCaseInNewMoveBenefit(policyNo,payPeriod);
		
		if(!data2[0].equals("")) {
			data[0]=data2[1];
			data[1]=data2[2];
			data[2]=data2[0];
			readyForce=true;
		}else {
			Mrecord movebenefit=CFile.opens("movebenefit@cbranch");
			if(movebenefit.equal(policyNo)) {
				data[0]=movebenefit.get("oldSalesID");
				data[1]=movebenefit.get("newSalesID");
				if(movebenefit.get("moveType").charAt(0)=='F') {
					// An all-zero rpNo marks a forced move with no receipt linked yet.
					if(movebenefit.get("rpNo").compareTo("000000000000")==0) {
						if(readyForce==false) data[2]="FF";
						else data[2]="FH";
					}else data[2]="FH";
					readyForce=true;
				}else if(movebenefit.get("moveType").charAt(0)=='O') {
					if(typeOfPol.charAt(0)=='I') payPeriod=changeYYYYMMtoYYMM(policyNo,payPeriod);
					if("02".compareTo(payPeriod.substring(0,2))<=0) data[2]="OO";
					else data[2]="OH";
				}else {
					data[0]="";
					data[1]="";
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Positions at the first key at or after policyNo+"U", then confirms an exact policyNo+used
	 * match, because the record found may belong to a later policy. For policy "12345678" the
	 * probe is "12345678U".
	 */
	private boolean inPolicyNotReq(String policyNo) throws Exception{
		Mrecord notreqrp=CFile.opens("policynotreqrp@receipt");
		if(notreqrp.equalGreat(policyNo+"U")) {
			if((policyNo+"U").compareTo(notreqrp.get("policyNo")+notreqrp.get("used"))==0) { /// ถ้า ไม่มี ตรงหลังสุด ไม่ใช่ คือเป็น record ของ policy ถัดไป
				return true;
			}
		}
		return false;
	}
	private void haveAPLTaxDeduct(String policyNo,String payPeriod) throws Exception{
		Mrecord aplrctrl=CFile.opens("aplrctrl@mstscan");
		aplrctrl.start(1);
		
		// Walks key 1 from the first key greater than policyNo until the policy number changes;
		// only periods strictly after payPeriod with deductTax 'Y' throw.
		for(boolean have=aplrctrl.great(policyNo) ; have&&(aplrctrl.get("policyNo").compareTo(policyNo)==0) ;have=aplrctrl.next()) {
			if(aplrctrl.get("payPeriod").compareTo(payPeriod)>0) {
				if(aplrctrl.get("deductTax").charAt(0)=='Y') throw new Exception(M.stou("มีการพิมพ์หนังสือรับรองฯ APL แล้ว ไม่สามารถกำหนดออกใบเสร็จได้")); 
			}
		}
	}
	
	private String askFor(String typeOfPol,String rpNo,String reqDate) {
		// Exact match on type, receipt number and request date; a missing record yields an empty
		// string.
		if(rpaskfor.equal(typeOfPol+rpNo+reqDate)) return rpaskfor.get("askSaleID");
		else return ""; 
	}
	/**
	 * A newer ask-for record counts only if its receipt exists in the control file for the type,
	 * has the same request date, and has current status U, N, W, A or X; otherwise the result is
	 * empty.
	 */
	private String askForNew(String typeOfPol,String policyNo,String payPeriod) throws Exception{
		Mrecord newrp=null;
		
		newrpaskfor.start(1);
		if(newrpaskfor.equal(policyNo+payPeriod)) {
			
			if(typeOfPol.charAt(0)=='I') newrp=CFile.opens("irctrl@receipt");
			else if(typeOfPol.charAt(0)=='O') newrp=CFile.opens("orctrl@receipt");
			else if(typeOfPol.charAt(0)=='W') newrp=CFile.opens("wrctrl@receipt");
			
			if(newrp.equal(newrpaskfor.get("rpNo"))) { ///// ตรวจสอบ rp  อีกครั้ง
				if(newrp.get("requestDate").compareTo(newrpaskfor.get("requestDate"))==0) { //// ต้อง เป็นใบเก่า
					if("UNWAX".indexOf(newrp.get("currentStatus"))>=0) return newrpaskfor.get("askSaleID");
				}
			}
		}
		return "";
	}
	private void addSalesToVector(String salesID,String branch) throws Exception{
		GetSaleSubmit getsale=new GetSaleSubmit();
		
		// getSaleSubmit is called again on the next lines only for logging; only this first result
		// goes into vec.
		vec.add(getsale.getSaleSubmit(salesID,branch));
		System.out.println("bingo..................................................."+salesID+"    "+branch+"------------------------");
		System.out.println("bingo..............."+new String(getsale.getSaleSubmit(salesID,branch)));
		
	}
	
	
	private void addMasterToVector(String typeOfPol) throws Exception{

		Rtemp temp=new Rtemp(mfield,mlen);
		
		String[] data3;
		
		tunpaid="";
		temp.set('0');
		for(int i=0 ;i< mfield.length-5 ;i++ ) {
			if(i==3&&typeOfPol.charAt(0)=='I'){}
			else {
				temp.set(mfield[i],master.get(mfield[i]));
				if(i==2&&typeOfPol.charAt(0)!='I') { /// ให้ getKeepBillPeriod
					String kbPeriod ;

					kbPeriod =new GetKBPeriod().kbPeriod(master.get("policyNo"));
					System.out.println("--------------PERIOD FROM GETKB-------:"+kbPeriod);
					if(kbPeriod!=null) {
						temp.set(mfield[i],kbPeriod);
					}
					System.out.println("--------------PERIOD ----------------:"+temp.get("payPeriod"));
				}
			}
		}
			
		/////// เพิ่ม first name first pay date
		temp.set("policyStatus2",master.get("policyStatus2"));
		// Comes from firstissue, falling back to the effective date when the policy is missing or
		// the lookup fails.
		temp.set("firstPayDate", getFirstPayDate(master.get("policyNo"), master.get("effectiveDate")));
		
		// The name is looked up by the master's nameID and left blank when it is not found.
		if(nameMaster.equal(master.get("nameID"))) {
			temp.set("firstName", nameMaster.get("firstName"));
			temp.set("lastName", nameMaster.get("lastName"));
		}else {
			temp.set("firstName", " ");
			temp.set("lastName", " ");
		}
		
		// Uses rp's policy and period, so rp must already point at the receipt being built.
		data3=forceCase(rp.get("policyNo"),rp.get("payPeriod")); // ให้ รับค่า 3 ค่า มา
		System.out.println("tfs.------------------------------------------------------------.[0]....."+data3[0]);
		System.out.println("tfs..[1]..------------------------------------------------------------..."+data3[1]);
		System.out.println("tfs..[2]..------------------------------------------------------------..."+data3[2]);

		if(data3[0].trim().length()!=0) {
			askForSaleID=data3[0];
			
			tunpaid=data3[2];
		}
		// With a requester, the policy's own sales ID moves into askForSaleID and the requester
		// takes salesID; otherwise ten zeros fill the ten-wide field.
		if(askForSaleID.trim().length()>0) {
			
			temp.set("askForSaleID",temp.get("salesID"));
			temp.set("salesID",askForSaleID);
		}else temp.set("askForSaleID","0000000000");
		
		vec.addElement(temp.getBytes());
	}
	
	private void addReceiptToVector(String typeOfPol) throws Exception{
		
		vStatusD= new Vector();
		
		Rtemp rptemp =new Rtemp(rpfield,rplen);
		
		rptemp.set('0');
		// Copies every field but the last; extraPrem (index 5) and mode (index 8) are copied only
		// for non-I policies.
		for(int i=0;i<rpfield.length-1;i++) {
			if(i==5||i==8) {
				if(typeOfPol.charAt(0)!='I') rptemp.set(rpfield[i],rp.get(rpfield[i]));
			}else rptemp.set(rpfield[i],rp.get(rpfield[i]));
		}
		
		System.out.println("clearAsk----------------------"+clearAsk+" "+rp.get("reasonCode"));
		// In 'O' mode, tunpaid wins, else the month comes from ucdetail. Otherwise reason codes
		// map to code+"0000", for example "RR" gives "RR0000", and a forced-move flag then
		// overrides every code except HH.
		if(clearAsk.charAt(0)=='O') {
			if(tunpaid.trim().length()>0) rptemp.set("unpaidyyyymm",tunpaid);
			else rptemp.set("unpaidyyyymm", getMonthOfAsk(typeOfPol,rp.get("rpNo"),rp.get("requestDate")));
		}else if(rp.get("reasonCode").compareTo("HH")==0)  rptemp.set("unpaidyyyymm", "HH0000");
		else {
			System.out.println("reasonCode = "+rp.get("reasonCode"));
			if(rp.get("reasonCode").compareTo("YY")==0)  rptemp.set("unpaidyyyymm", "YY0000");
			else if(rp.get("reasonCode").compareTo("RR")==0)  rptemp.set("unpaidyyyymm", "RR0000");
			else if(rp.get("reasonCode").compareTo("CG")==0)  rptemp.set("unpaidyyyymm", "CG0000");
			if(tunpaid.trim().length()>0) rptemp.set("unpaidyyyymm",tunpaid);
			System.out.println("unpaidyyyymm:"+rptemp.get("unpaidyyyymm"));
		}
		vec.addElement(rptemp.getBytes());
		
		
		// Adds every rider row whose rpNo equals the receipt's, each as its own copied record.
		if(rprider!=null){
			for(boolean have=rprider.equalGreat(rp.get("rpNo")) ;have && (rp.get("rpNo").compareTo(rprider.get("rpNo"))==0) ; have=rprider.next()){
				System.out.println("rpno rider ------------------------>"+rp.get("rpNo"));
				vec.addElement(rprider.copy().getBytes());
			}
		}
		
		// Filled only through getMonthOfAsk on the 'O' path. A "Y" marker opens the block, then
		// each other duplicate receipt adds master, sales, receipt and rider rows followed by
		// another "Y".
		if(vStatusD.size()>0){
			
			vec.add("Y");

			for(int i=0;i<vStatusD.size();i++)	{		
				// Repositions the shared rp, so after the loop rp points at the last duplicate
				// matched.
				if(rp.equal((String)vStatusD.elementAt(i))){
				
					Rtemp rp1 =new Rtemp(rpfield,rplen);
					
					rp1.set('0');
					if(master.equal(rp.get("policyNo"))){			
							addMasterToVector(typeOfPol);
							System.out.println("@@@@@@@@@master....."+new String(master.getBytes()));
							addSalesToVector(master.get("salesID"),master.get("branch"));
						}
						
						for(int j=0;j<rpfield.length-1;j++) {
							if(j==5||j==8) {
								if(typeOfPol.charAt(0)!='I') rp1.set(rpfield[j],rp.get(rpfield[j]));
							}else rp1.set(rpfield[j],rp.get(rpfield[j]));
						}
						// This row's unpaidyyyymm keeps the '0' fill, since the copy loop stops
						// before it.
						vec.addElement(rp1.getBytes());
						
						if(rprider!=null){
							for(boolean have=rprider.equalGreat(rp.get("rpNo")) ;have && (rp.get("rpNo").compareTo(rprider.get("rpNo"))==0) ; have=rprider.next()){
										vec.addElement(rprider.copy().getBytes());
							}
						}
						vec.add("Y");
				}
			}
		}
	}
	
	
	/**
	 * The month is derived from ucdetail; any exception or no match yields "000000".
	 */
	private String getMonthOfAsk(String typeOfPol,String rpNo,String reqDate) {
		Mrecord ucmonth;
		
		String fmonth=reqDate.substring(0,6);
		System.out.println("fmonth ==================="+fmonth+"-----------------------------"+reqDate+typeOfPol+rpNo );
		
		try {
			// A request day of 20 or later checks next month's file first. Status 'O' returns that
			// month. Status 'M' returns characters 4 to 10 of debtBook when its trimmed length
			// exceeds 10. Status 'D' collects the group and returns the month. An 'M' with a short
			// debtBook falls through to the request month.
			if(M.ctoi(reqDate.substring(6))>=20) {
				String nmonth=DateInfo.nextMonth(reqDate.substring(0,6)).substring(0,6);
				
				ucmonth=CFile.opens("ucdetail"+nmonth+"@cbranch");
				ucmonth.start(1);
				
				if(ucmonth.equal(typeOfPol+rpNo)) {
					
					if(ucmonth.get("currentStatus").charAt(0)=='O') return nmonth;
					else if(ucmonth.get("currentStatus").charAt(0)=='M') {
						if(ucmonth.get("debtBook").trim().length()>10) return ucmonth.get("debtBook").substring(4,10);
					}else if(ucmonth.get("currentStatus").charAt(0)=='D') { // ถ้าเป็น duplicate
						// The duplicate group shares salesID and receiptFlag on key 0.
						String key=ucmonth.get("salesID")+ucmonth.get("receiptFlag");
						ucmonth.start(0);
						for(boolean have=ucmonth.equalGreat(key);have && (ucmonth.get("salesID")+ucmonth.get("receiptFlag")).compareTo(key)==0;have=ucmonth.next()) {
							if(ucmonth.get("currentStatus").charAt(0)=='D') {
								// Each row is compared with the last kept rpNo, starting from this
								// receipt, so consecutive repeats are added only once.
								if(rpNo.compareTo(ucmonth.get("rpNo"))!=0) { // ถ้ามันไม่ใช่ ตัวเดิม
									vStatusD.addElement(ucmonth.get("rpNo"));
									rpNo=ucmonth.get("rpNo");
								}
							}
						}
						System.out.println("month +++++++++++++++++++"+nmonth+"----------------"+vStatusD.size());
						return nmonth;
					}
				}
				ucmonth.close();
			}
			ucmonth=CFile.opens("ucdetail"+fmonth+"@cbranch");
			ucmonth.start(1);
			
			// For the request month, any matched status other than 'O' or a long-debtBook 'M'
			// returns this month.
			if(ucmonth.equal(typeOfPol+rpNo)) {
				
				if(ucmonth.get("currentStatus").charAt(0)=='O') return fmonth;
				else if(ucmonth.get("currentStatus").charAt(0)=='M') {
					if(ucmonth.get("debtBook").trim().length()>10) return ucmonth.get("debtBook").substring(4,10);
				}else if(ucmonth.get("currentStatus").charAt(0)=='D') { // ถ้าเป็น duplicate
					String key=ucmonth.get("salesID")+ucmonth.get("receiptFlag");
					ucmonth.start(0);
					for(boolean have=ucmonth.equalGreat(key);have && (ucmonth.get("salesID")+ucmonth.get("receiptFlag")).compareTo(key)==0;have=ucmonth.next()) {
						if(ucmonth.get("currentStatus").charAt(0)=='D') {
							if(rpNo.compareTo(ucmonth.get("rpNo"))!=0) {  // ถ้ามันไม่ใช่ ตัวเดิม
								vStatusD.addElement(ucmonth.get("rpNo"));
								rpNo=ucmonth.get("rpNo");
							}
						}
					}
				}
				System.out.println("fmonth +++++++++++++++++++"+fmonth+"----------------"+vStatusD.size());
				return fmonth;
			}
			ucmonth.close();
		}catch(Exception e) {}
		
		return "000000";
	}
	 
	private void searchRpServed(String policyNo,String rpNo) throws Exception{
		System.out.println("  PT ::: "+typeOfPol); 
		
		// Asks the remote search for the policy's receipts in statuses N, K, A and U. The reply
		// holds field names, then field lengths, then one byte row per receipt.
		Result result=PublicRte.getResult("searchreceipt","rte.search.receipt.SearchByPolicy",new String[]{typeOfPol,policyNo,"NKAU","true"});
		
		if(result.status()!=0) throw new Exception((String)result.value());
		Vector v=(Vector)result.value();
		
		if(v.size()>0){
			Rtemp temp=new Rtemp((String[])v.elementAt(0),(int[])v.elementAt(1));
			for(int i=2;i<v.size();i++){
				temp.putBytes((byte[])v.elementAt(i));
				// Throws for any finance-series receipt other than the one being processed.
				if(isFinanceRp(temp.get("rpNo").substring(0,3))) {
					if(rpNo.compareTo(temp.get("rpNo"))!=0) {
						throw new Exception(M.stou("มีใบเสร็จของส่วนการเงินที่พิมพ์ไว้เลขที่ ")+temp.get("rpNo")+M.stou(" กรุณาตรวจสอบก่อน"));
					}
				}
			}
		}
	}
	
	/**
	 * Receipt-number prefixes, compared with the first three characters of rpNo.
	 */
	String finance[]={"002","003","004","005","006","008","009","000","931","932","933","934","935","936","937","938","939"};
	
	/**
	 * Created empty by getRpMasterRecord, replaced by the CheckPayPremium reply, and emptied when
	 * that reply's status starts with 'P'.
	 */
	Vector vPolicyErr;
	
	private boolean isFinanceRp(String str) {
		for(int i=0 ;i< finance.length ;i++ ){
			if(finance[i].compareTo(str)==0) return true;
		}
		return false;
	}
	
	/**
	 * Requires String elements and an exact match; a null or empty vector gives false.
	 */
	private boolean haveInVector(Vector vv,String input){
		if(vv==null||vv.size()==0) return false;
		for(int i=0 ;i < vv.size();i++ ){
			if(input.compareTo((String)vv.elementAt(i))==0) return true;
		}
		return false;
	}
	Vector vreturn;
	Vector vec;
	
	/**
	 * Returns false after a policyList hit or when the submit check flags the policy. Throws when
	 * the receipt or its master record is missing. Otherwise returns true, with rp, master and the
	 * name file positioned or opened.
	 */
	public boolean getRpMasterRecord(String typeOfPol,String rpNo,Vector policyList,Vector salesList)  throws Exception{
		
		System.out.println("getRpMasterRecord: " +typeOfPol+" "+rpNo+" "+(policyList==null?0:policyList.size())+" "+(salesList==null?0:salesList.size()));
		
		vPolicyErr=new Vector();
		if(typeOfPol.charAt(0)=='I'){
			
			///// ตรวจสอบ ใบเสร็จ
			rp=CFile.opens("irctrl@receipt");
			if(rp.equal(rpNo)){ 
				
				// The original ask-for file is tried first, and the newer one only when that
				// yields nothing.
				askForSaleID=askFor("I",rpNo,rp.get("requestDate"));
				if(askForSaleID.trim().length()==0) {
					askForSaleID=askForNew("I",rp.get("policyNo"),rp.get("payPeriod"));
				}
				// Other clearAsk flags skip the status check.
				if(clearAsk.charAt(0)=='N') {
					if("NAX".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
				}else if(clearAsk.charAt(0)=='O') {
					if("OMDU".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
				}
				
				// A policy already handled in this batch gets only its receipt rows, and the
				// caller returns without master or sales rows.
				if(haveInVector(policyList,rp.get("policyNo"))) {
					vec.addElement(rp.get("policyNo"));
					vec.addElement("Y");
					addReceiptToVector(typeOfPol);
					return  false;
				}
				
				// The submission check runs only outside 'O' mode and only for reason codes other
				// than HH, YY, RR and CG, the codes that later get fixed unpaid values.
				if(clearAsk.charAt(0)!='O') {
					if(rp.get("reasonCode").compareTo("HH")!=0) {
						if(rp.get("reasonCode").compareTo("YY")!=0) {
							if(rp.get("reasonCode").compareTo("RR")!=0) {
								if(rp.get("reasonCode").compareTo("CG")!=0) {
									
									if(checkMasterForSubmit("I",rp.get("policyNo"),DateInfo.sysDate())) return false;
								}
							}
						}
					
					}
				}
			}else throw new Exception(M.stou("ไม่พบใบเสร็จที่ระบุ")); // ไม่มีข้อมูล RP ที่ระบุ
				
			master=CFile.opens("indmast@mstpolicy");
			
		}else if(typeOfPol.charAt(0)=='O') {
			
			rp=CFile.opens("orctrl@receipt");
			if(!rp.equal(rpNo)){
				
				// An "O" request falls back to the W files when the receipt number is not in the
				// ordinary control file.
				rp=CFile.opens("wrctrl@receipt");
				if(!rp.equal(rpNo)){
					throw new Exception(M.stou("ไม่พบใบเสร็จที่ระบุ")); // ไม่มีข้อมูล RP ที่ระบุ
				}else {
					askForSaleID=askFor("W",rpNo,rp.get("requestDate"));
					if(askForSaleID.trim().length()==0) {
						askForSaleID=askForNew("W",rp.get("policyNo"),rp.get("payPeriod"));
					}
					if(clearAsk.charAt(0)=='N') {
						if("NAX".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
					}else if(clearAsk.charAt(0)=='O') {
						if("OMDU".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
					}
					
					if(haveInVector(policyList,rp.get("policyNo"))) {
						vec.addElement(rp.get("policyNo"));
						vec.addElement("Y");
						addReceiptToVector(typeOfPol);
						return  false;
					}
					
					if(clearAsk.charAt(0)!='O') {
						if(rp.get("reasonCode").compareTo("HH")!=0) {
							if(rp.get("reasonCode").compareTo("YY")!=0) {
								if(rp.get("reasonCode").compareTo("RR")!=0) {
									if(rp.get("reasonCode").compareTo("CG")!=0) {
										if(checkMasterForSubmit("W",rp.get("policyNo"),DateInfo.sysDate())) return false;
									}
								}
							}
						}
					}
				}
				master=CFile.opens("whlmast@mstpolicy");
			}else {		// for ordinary
				
				askForSaleID=askFor("O",rpNo,rp.get("requestDate"));
				if(askForSaleID.trim().length()==0) {
					askForSaleID=askForNew("O",rp.get("policyNo"),rp.get("payPeriod"));
				}
				if(clearAsk.charAt(0)=='N') {
					if("NAX".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
				}else if(clearAsk.charAt(0)=='O') {
					if("OMDU".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
				}
				
				// Rider rows exist only for ordinary receipts, so only this branch opens the rider
				// file.
				rprider=CFile.opens("rprider@receipt");
				if(haveInVector(policyList,rp.get("policyNo"))) {
					vec.addElement(rp.get("policyNo"));
					vec.addElement("Y");
					addReceiptToVector(typeOfPol);
					return  false;
				}
			
				if(clearAsk.charAt(0)!='O') {
					if(rp.get("reasonCode").compareTo("HH")!=0) {
						if(rp.get("reasonCode").compareTo("YY")!=0) {
							if(rp.get("reasonCode").compareTo("RR")!=0) {
								if(rp.get("reasonCode").compareTo("CG")!=0) {
									if(checkMasterForSubmit("O",rp.get("policyNo"),DateInfo.sysDate())) return false;
								}
							}
						}
					}
				}
				master=CFile.opens("ordmast@mstpolicy");
			
				
			}
		}else if(typeOfPol.charAt(0)=='W') {
			
			rp=CFile.opens("wrctrl@receipt");
			if(!rp.equal(rpNo)){
				throw new Exception(M.stou("ไม่พบใบเสร็จที่ระบุ")); // ไม่มีข้อมูล RP ที่ระบุ
			}else {
				askForSaleID=askFor("W",rpNo,rp.get("requestDate"));
				if(askForSaleID.trim().length()==0) {
					askForSaleID=askForNew("W",rp.get("policyNo"),rp.get("payPeriod"));
				}
				if(clearAsk.charAt(0)=='N') {
					if("NAX".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
				}else if(clearAsk.charAt(0)=='O') {
					if("OMDU".indexOf(rp.get("currentStatus"))<0) throw new Exception(M.stou("สถานะใบเสร็จไม่ถูกต้อง  (")+rp.get("currentStatus")+")");
				}
				/////check
				if(haveInVector(policyList,rp.get("policyNo"))) {
					vec.addElement(rp.get("policyNo"));
					vec.addElement("Y");
					addReceiptToVector(typeOfPol);
					return  false;
				}
			
				if(clearAsk.charAt(0)!='O') {
					if(rp.get("reasonCode").compareTo("HH")!=0) {
						if(rp.get("reasonCode").compareTo("YY")!=0) {
							if(rp.get("reasonCode").compareTo("RR")!=0) {
								if(rp.get("reasonCode").compareTo("CG")!=0) {
									if(checkMasterForSubmit("W",rp.get("policyNo"),DateInfo.sysDate())) return false;
								}
							}
						}
					}
				}
				master=CFile.opens("whlmast@mstpolicy");
				
			}
		}
				
		
		/////// ตรวจสอบ master record  ที่ตรงกับเลขสัญญา ในใบเสร็จ
		if(!master.equal(rp.get("policyNo"))){
			throw new Exception(M.stou("ไม่มีข้อมูลกรมธรรม์ที่ระบุ"));
		}
		
		// A null handle and a non-zero lastError are both treated as failure.
		nameMaster=Masic.opens("name@mstperson");
		
		if(nameMaster!=null) {
			if(nameMaster.lastError()==0) return true;
			else throw new Exception("Can not open name@mstperson");
		}else {
			throw new Exception("Can not open name@mstperson");
		}
	}
	
	/**
	 * Also overwrites the shared typeOfPol, which searchRpServed reads afterwards.
	 */
	public boolean checkMasterForSubmit(String typeOfPol,String policyNo,String payDate) throws Exception {
		if(clientPayDate.trim().length()==8) {
			payDate=clientPayDate;
		}
		this.typeOfPol=typeOfPol;
		System.out.println("type................................"+typeOfPol+"  "+policyNo+"  "+payDate);
		
		// An original status of X or A skips the remote check and returns false.
		if("XA".indexOf(rp.get("originalStatus"))>=0) {
			return false;
		}
		System.out.println("before rte.bl.service.renew.CheckPayPremium.........................................");
		
		// The reply's element 0 is a String[] whose entries 2 and 3 carry status letters, and
		// element 1 lists periods.
		Result reEr=PublicRte.getResult("blservice","rte.bl.service.renew.CheckPayPremium",new String[]{typeOfPol,policyNo,payDate,"N","S"});
		
		System.out.println("after rte.bl.service.renew.CheckPayPremium..........................."+reEr.status());
		
		if(reEr.status()!=0) throw new Exception((String)reEr.value());
		
		System.out.println("after rte.bl.service.renew.CheckPayPremium........................111111111");
		vPolicyErr=(Vector)reEr.value();
		
		System.out.println("after rte.bl.service.renew.CheckPayPremium........................222222222");
		
				
		// With "PQ", the reply is kept in vPolicyErr but never judged.
		if(pcheq.compareTo("PQ")==0) return false;
		String SSSstr[]=(String[])vPolicyErr.elementAt(0);
		System.out.println("-------------input Status from CheckPayPremium ="+SSSstr[2]);
		// Status 'P' with 'R' and more than one period returns true. With a single period, it
		// falls to the next test, which empties vPolicyErr and returns false.
		if(SSSstr[2].charAt(0)=='P'&&SSSstr[3].charAt(0)=='R') {  //// input data is ok and have rp more than one
			Vector v=(Vector)vPolicyErr.elementAt(1);
			String lastPeriod="0000";
			System.out.println("vE1.size="+v.size());
			for(int i=0 ;i< v.size() ;i++ ){
				String[] str=(String[])v.elementAt(i);
				System.out.println("payPeriod--="+str[1]);
			}
			if(v.size()>1) return true;
		}
		
		System.out.println(" SSSstr [2] = "+SSSstr[2]);
		System.out.println(" SSSstr [3] = "+SSSstr[3]);
		if("P".indexOf(SSSstr[2].charAt(0))>=0) {
			vPolicyErr.removeAllElements();
		}else if("ADHRS".indexOf(SSSstr[2].charAt(0))>=0||"RC".indexOf(SSSstr[3].charAt(0))>=0) {
			return true;
		}
		
		System.out.println("bingo......................................................");
		return false;
	}
	
	public String getMasterRpRecord(String typeOfPol,String policyNo) throws Exception{
		if(typeOfPol.charAt(0)=='I'){ 
		
			master=CFile.opens("indmast@mstpolicy");
			if(!master.equal(policyNo)){
				throw new Exception(M.stou("ไม่มีข้อมูลกรมธรรม์ที่ระบุ"));
			}
			rp=CFile.opens("irctrl@receipt");
		}else{
			System.out.println("policy ========================================="+typeOfPol+" "+policyNo);
			master=CFile.opens("ordmast@mstpolicy");
			if(!master.equal(policyNo)){
				master=CFile.opens("whlmast@mstpolicy");
				if(!master.equal(policyNo)){
					throw new Exception(M.stou("ไม่มีข้อมูลกรมธรรม์ที่ระบุ"));
				}else {
					rp=CFile.opens("wrctrl@receipt");
					typeOfPol="W";
				}
			}else {
				rp=CFile.opens("orctrl@receipt");
				rprider=CFile.opens("rprider@receipt");
			}
		}
		// This one fixed policy number is rejected outright with a fixed message.
		if(policyNo.compareTo("34646722")==0){
				throw new Exception(M.stou("กรณีมีการขอเปลี่ยนแปลงกรมธรรม์ หรือมีการชำระเบี้ยปี 2/1 ให้ติดต่อส่วนสนับสนุนและวิเคราะห์ข้อมูลฯก่อน (คุณสมชาย ต่อ 0000)"));
		}
		if (inPolicyNotReq(master.get("policyNo")))	throw new Exception(M.stou("กรมธรรม์อยูในแฟ้มฝ่ายขายแจ้งไม่เบิกใบเสร็จ ควรลบออกก่อน"));

		// policyStatus1 must be one of A, B, I, N, L, F, J, R or O, and policyStatus2 must not be
		// X or D.
		if("ABINLFJRO".indexOf(master.get("policyStatus1"))<0) throw new Exception(M.stou("ตรวจสอบกรมธรรม์สถานะไม่ถูกต้อง ( ")+master.get("policyStatus1")+" )");
		if("XD".indexOf(master.get("policyStatus2"))>=0) throw new Exception(M.stou("ตรวจสอบกรมธรรม์สถานะที่2 ไม่ถูกต้อง (") +master.get("policyStatus2")+")");
		
		if("J".indexOf(master.get("policyStatus1"))>=0) {
			// A J-status policy is rejected when DateInfo.calDay from dueDate to today exceeds 90,
			// so 91 fails and 90 passes.
			if(DateInfo.calDay(master.get("dueDate"),DateInfo.sysDate(),new byte[3],new byte[3])>90) {
				throw new Exception(M.stou("ตรวจสอบกรมธรรม์สถานะไม่ถูกต้อง (J ขาดการชำระเบี้ย เกิน 90 วัน)"));
			}
		}
		
		nameMaster=Masic.opens("name@mstperson");
		
		if(nameMaster!=null) {
			if(nameMaster.lastError()==0) return typeOfPol;
			else throw new Exception("Can not open name@mstperson");
		}else {
			throw new Exception("Can not open name@mstperson");
		}
		
	}
	
	
	/**
	 * Errors return status 1 rather than -1. This path relies on crpserved having been opened by
	 * execute.
	 */
	public Result getMasterReceiptForPrint(String typeOfPol,String rpNo,String mode,String reqdate,byte[] txtGetRp,String backupID,String backupON) {
		
		try {
			System.out.println("ddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddd");
			Vector tp=new Vector();
			RpReserved rpr = null;
			
			Vector vRtemp=null;
			if(typeOfPol.charAt(0)=='O') {
				rpr=new ORpReservedSpecial();
				master=CFile.opens("ordmast@mstpolicy");
			}else if(typeOfPol.charAt(0)=='W') {
				rpr=new WRpReservedSpecial();
				master=CFile.opens("whlmast@mstpolicy");
				// W uses the W generator and master but is reported as "O" to the update service.
				typeOfPol="O";
			}else {
				rpr=new IRpReserved();
				master=CFile.opens("indmast@mstpolicy");
			}
			// A non-trivial txtGetRp travels as the first element of tp and selects the
			// three-argument nextPayPeriod.
			if(txtGetRp.length>1){
				tp.addElement(txtGetRp);
				vRtemp=rpr.nextPayPeriod(rpNo,mode,reqdate);
			}else {
				vRtemp=rpr.nextPayPeriod(rpNo,mode,reqdate,true);
			}
			
			Object obj=null;
			for(int i=0 ;i< vRtemp.size() ;i++ ){
				Record r=(Record)vRtemp.elementAt(i);
				// Only rows whose premium compares unequal to "0" are sent for printing.
				if(M.cmps(r.get("premium"),"0")!=0)	tp.addElement(r.copy().getBytes());
			}
			
			System.out.println("before RteUpdatePrintRpByRequest...........................................");
			Result result=PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest",new Object[]{typeOfPol,tp,backupID,backupON});
			System.out.println("result from RteUpdatePrintRpByRequest........"+result.status());
			if(result.status()!=0) throw new Exception((String)result.value());
			
			// vRtemp is reused as the output list once its rows have been sent.
			vRtemp.removeAllElements();
			Vector vServed=(Vector)result.value();
				
			Record cmpRp=crpserved.copy();
			rprider=CFile.opens("rprider@receipt");
			for(int j=0 ;j<vServed.size() ;j++){
				cmpRp.putBytes((byte[])vServed.elementAt(j));
				
				// For O rows, the rider texts feed Receipt.canReduceTax, and extraPrem is set from
				// M.subnum of premium and that amount.
				if(cmpRp.get("typeOfPolicy").charAt(0)=='O') {
					Vector riderFlag=new Vector();
					for(boolean have=rprider.equalGreat(cmpRp.get("rpNo")) ;have && (cmpRp.get("rpNo").compareTo(rprider.get("rpNo"))==0) ; have=rprider.next()){
						riderFlag.addElement(rprider.get("riderText"));
					}
					
					String can=Receipt.canReduceTax(riderFlag);
					cmpRp.set("extraPrem", M.subnum(cmpRp.get("premium"),can));
										
					cmpRp.set("agent", "");
					if(master.equal(cmpRp.get("policyNo"))) {
						// agent becomes "M" plus insured age and status, with the person's sex in
						// place of "M" when both name and person records are found.
						cmpRp.set("agent", "M"+master.get("insuredAge")+master.get("policyStatus1"));
						if(nameMaster.equal(master.get("nameID"))&&personMaster.equal(nameMaster.get("personID"))) {
							cmpRp.set("agent", personMaster.get("sex")+master.get("insuredAge")+master.get("policyStatus1"));
						}
					}
				}
				
				vRtemp.addElement(cmpRp.copy().getBytes());
				
			}
			return new Result(vRtemp,0);
			
		}catch(Exception e) {
			return new Result(e.getMessage(),1);
		}
		
	}
	
	/// return policy master record, next period record, rider flags and served rp records
	public Result getMasterReceiptForPrint(String typeOfPol,String policyNo,String nextFlag) {
		// These local layouts shadow the fields: 8 served-receipt fields totalling 78 characters,
		// and a 10-field header totalling 134.
		String[] rpfield={"rpNo","payPeriod","premium","currentStatus","originalStatus","mode","reqPerson","requestDate"};
		int[] rplen={12,6,9,1,1,1,40,8};
		
		String[] agfield={"policyNo","mode","effectiveDate","sum","name","nextPeriod","premium",		"lpremium"	 ,"branch","invalid"};
		int[] aglen=     { 8         ,1     , 8              , 9    , 80    ,6          ,9       	,9,3        ,1};
	
		try {
			// May return "W" even when "O" was passed, and that choice selects the reserved-period
			// generator.
			String typeRp=getMasterRpRecord(typeOfPol,policyNo);
			
			bsale=new BraSales();
		
			Vector vRp=new Vector();
			Rtemp temp=null;
			
			if(!rp.start(1)) throw new Exception("Can not Startkey 1 "+rp.name()+" Error == "+M.itoc(rp.lastError()));
			
			RpReserved rpr = null;
		
			if(typeRp.charAt(0)=='O') {
				rpr=new ORpReservedSpecial();
			}else if(typeRp.charAt(0)=='W') {
				rpr=new WRpReservedSpecial();
			}else if(typeRp.charAt(0)=='I') {
				rpr=new IRpReserved();
			}

			Rtemp serveRp=new Rtemp(rpfield,rplen);
			serveRp.set('0');
			
			// Starts at the master's period and moves up to the highest served period among
			// receipts whose original status is not A or X.
			String startPeriod =master.get("payPeriod");// ปกติ start period จะเท่ากับ master แต่ เผื่อถ้า rp served เป็นเลข มากกว่า master
			for(boolean have=rp.equalGreat(policyNo) ;have && (policyNo.compareTo(rp.get("policyNo"))==0) ;have=rp.next()) {
				serveRp.set('0');
												
				// A K-status receipt aborts the whole call. The period shows as characters 4
				// onward / first four for I, and as first two / rest otherwise, so "0406" shows
				// "04/06".
				if(rp.get("currentStatus").charAt(0)=='K') throw new Exception(M.stou("มีการฝากเช็ค/บัตรเครดิต ล่วงหน้า ใบรับเงินเลขที่")+rp.get("rpNo")+M.stou("  งวดชำระ  ")+(typeRp.charAt(0)=='I'?(rp.get("payPeriod").substring(4)+"/"+rp.get("payPeriod").substring(0,4)):(rp.get("payPeriod").substring(0,2)+"/"+rp.get("payPeriod").substring(2))));
				else if("NAXUOD".indexOf(rp.get("currentStatus"))>=0) {
					serveRp.set("rpNo",rp.get("rpNo"));
					serveRp.set("payPeriod",rp.get("payPeriod"));

					if(startPeriod.compareTo(rp.get("payPeriod"))<0) { 
						if("AX".indexOf(rp.get("originalStatus"))<0)	startPeriod=rp.get("payPeriod");
					}
					
					serveRp.set("premium", M.setlen(rp.get("premium"),9));
					serveRp.set("currentStatus",rp.get("currentStatus"));
					serveRp.set("originalStatus",rp.get("originalStatus"));
					if(typeRp.charAt(0)!='I') serveRp.set("mode",rp.get("mode"));
					serveRp.set("requestDate", rp.get("requestDate"));
					// The requester is looked up only when the request date is not all zeros.
					if(serveRp.get("requestDate").compareTo("00000000")!=0) {
						serveRp.set("reqPerson",getRequestPerson(master.get("branch"),rp.get("rpNo"),rp.get("requestDate"),typeRp));
					}else serveRp.set("reqPerson", " ");
					
					// An A-status receipt with reason RR or CG is reported as "R".
					if(rp.get("currentStatus").charAt(0)=='A') {
						if(rp.get("reasonCode").compareTo("RR")==0||rp.get("reasonCode").compareTo("CG")==0) serveRp.set("currentStatus","R");
					}
					vRp.addElement(serveRp.copy().getBytes());
				}
			}
			System.out.println("rp served----- 1 ------------------"+vRp.size());
			
			temp=new Rtemp(agfield,aglen);
						
			temp.set("policyNo",master.get("policyNo"));
			if(typeRp.charAt(0)!='I') temp.set("mode",master.get("mode"));
			temp.set("effectiveDate",master.get("effectiveDate"));
			temp.set("sum",M.setlen(master.get("sum"),9));
			temp.set("lpremium", master.get("lifePremium"));
			temp.set("branch", master.get("branch"));
			temp.set("invalid", master.get("invalid"));
			
			if(nameMaster.equal(master.get("nameID"))) {
				temp.set("name",Prename.getAbb(nameMaster.get("preName").trim())+nameMaster.get("firstName").trim()+" "+nameMaster.get("lastName").trim());
			}else temp.set("name"," ");
			
			
			// With 'N', the next-period row goes to index 0 and the rider array to index 1, and
			// the header is then inserted ahead of both. The final order is header, next-period
			// row, rider flags, served rows.
			if(nextFlag.charAt(0)=='N'){
				//กำหนด plan, premium
				
				System.out.println("before nextPayPeriod from rpserved................................");

				Vector vRtemp=rpr.nextPayPeriod(master.get("policyNo"),startPeriod,"1");
				
				if(typeRp.charAt(0)=='I'&&vRtemp.size()==0) return new Result(M.stou("กรมธรรม์นี้อาจชำระเบี้ยครบแล้ว หรือ มีใบรับเงินเบี้ยประกันภัยสำรองครบแล้ว"),1);
				
				System.out.println("after  nextPayPeriod from rpserved................................");
				
				String strRider=rpr.getRider();
				
				String riderFlag[]=splitRider(strRider);
				
				Record rr=(Record)vRtemp.elementAt(0);
				temp.set("nextPeriod",rr.get("payPeriod"));
				temp.set("premium",rr.get("premium"));
				vRp.insertElementAt(rr.copy().getBytes(),0);
				vRp.insertElementAt(riderFlag, 1);
				
				System.out.println("strRider<><><><><><><><><>*********************"+strRider);
				
				if(strRider.length()>0) {
					// The life premium is the sum of the first nine and the next six characters of
					// the rider string when one exists.
					temp.set("lpremium", M.addnum(strRider.substring(0,9),strRider.substring(9,15)));
				}else temp.set("lpremium", temp.get("premium"));
			}
			System.out.println("rp served------ 2 -----------------"+vRp.size());
			
			vRp.insertElementAt(temp.copy().getBytes(), 0);
			
			System.out.println("rp served------- 3 ----------------"+vRp.size());
			
			return new Result(vRp,0);
			
		}catch(Exception e) {
			return new Result(e.getMessage(),1);
		}
		
	}
	
	private String[] splitRider(String str) { ///// premium 15 chars, then 18 chars per rider (first 3 = rider code)
		if(str.trim().length()<15) {
			String[] riderFlag= {M.stou("ชว")};
			return riderFlag; 
		}
		
		// For a 51-character string, cc is 36, giving three entries: the fixed label, then the
		// codes at 15–18 and 33–36. A trimmed length under 15 returns the label alone.
		int cc=str.length()-15;
		String[] xx=new String[1+cc/18];
		xx[0]=M.stou("ชว");
		for(int i=1 ;i<xx.length ;i++ ){
			xx[i]=str.substring(15+((i-1)*18),15+((i-1)*18)+3);
		}
		return xx;
	}
	
	private String getRequestPerson(String branch,String rpNo,String reqDate,String typeOfPol) {
		
		try {
			
			Mrecord ask;
			
			String rcFlag;
			
			if(typeOfPol.charAt(0)=='I') rcFlag="IX";
			else rcFlag="OWZ";
				
			// Requests on day 20 or later check next month's ask file first, using key 2 on branch
			// plus rpNo. The first flag match returns deposit number and first name, the request
			// month is tried next, and "00000 " results when nothing matches or on error.
			if(reqDate.substring(6).compareTo("20")>=0) { /// เป็นงานสิ้นเดือน
				String xmonth=DateInfo.nextMonth(reqDate.substring(0,6)).substring(0,6);
				
				ask=CFile.opens("ask"+xmonth+"@cbranch");
				System.out.println("yyyymm == "+xmonth+"  "+branch);
				ask.start(2);
				for(boolean have=ask.equal(branch+rpNo) ;have && (branch+rpNo).compareTo(ask.get("branch")+ask.get("rpNo"))==0  ;have=ask.next() ) {
					
					if(rcFlag.indexOf(ask.get("receiptFlag"))>=0) {
						return getDepNoAndName(ask.get("askSaleID"));	
					}
				}
			}
			
			ask=CFile.opens("ask"+reqDate.substring(0,6)+"@cbranch");
			System.out.println("yyyymm == "+ask.name());
			ask.start(2);
			for(boolean have=ask.equal(branch+rpNo) ;have && (branch+rpNo).compareTo(ask.get("branch")+ask.get("rpNo"))==0  ;have=ask.next() ) {
				
				if(rcFlag.indexOf(ask.get("receiptFlag"))>=0) {
					return getDepNoAndName(ask.get("askSaleID"));	
				}
			}
			
			return "00000 ";
		
		}catch(Exception e) {
			System.out.println("Error In RteGetMasterReceipt : search requestPerson : "+e.getMessage());
			return "00000 ";
		}
	}
	
	private String getDepNoAndName(String saleID) {
		try {
			// bsale is set only on the policy print path, so this lookup works there; any failure
			// gives "xxxxx ".
			bsale.getBySalesID(saleID);
			return bsale.getSnRec("depositNo")+" "+bsale.getSnRec("firstName");
		}catch(Exception e) {
			return "xxxxx ";
		}
	}
	
	private String getFirstPayDate(String policyNo,String issueDate) {
		try {
			Mrecord first=CFile.opens("firstissue@mstpolicy");
			if(!first.equal(policyNo)) return issueDate;
			else return first.get("firstPayDate");
			
		}catch(Exception e) {
			return issueDate;
		}	
	}
	
	/// return flag, old sales, new sales from the new move benefit lookup
	private String[] forceCaseInNewMoveBenefit(String policyNo,String payPeriod) throws Exception {
		
		// Asks the remote service with mode "F"; any non-zero status yields three empty strings.
		Object[] obj=new Object[]{"F",policyNo,payPeriod};
	    Result result=PublicRte.getResult("blreceipt","rte.bl.branch.submit.BlRteFindNewMoveBenefit",obj);   
	    System.out.println(" ------------------ >> "+result.status());
	    if(result.status()==0) {
	    	return (String[])result.value();
	    }else return new String[]{"","",""};
		
	}
	
}
