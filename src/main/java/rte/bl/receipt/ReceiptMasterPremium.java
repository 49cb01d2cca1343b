/*
 * Computes the premium figures of one policy for one pay period. The constructor loads the policy
 * record and rejects a missing policy or one whose first status letter is P. premiumMaster then
 * runs setToTemp, which gathers into a temp file the riders in force at the period's due date,
 * each with its extra-premium record, plus the policy's own record. It also picks up the guardian
 * and the dependents, and passes all of these to CalMasterPremium. calPremium stores the results
 * in the cs vector at fixed positions, and the public accessors read them back, so premiumMaster
 * must run before any accessor.
 */
package rte.bl.receipt;

import insure.Insure;
import insure.PlanSpec;
import insure.PlanType;

import java.util.Vector;

import layout.master.Rordmast;

import manit.M;
import manit.Masic;
import manit.Mrecord;
import manit.Record;

import utility.cfile.TempFile;
import utility.rteutility.PublicRte;
import utility.underwrite.CalMasterPremium;
import utility.underwrite.tempfile.TmpRider;

public class ReceiptMasterPremium  {
	Mrecord ordfile, riderfile, guarfile,dpfile,extrafile,spfile,whlfile,nmfile,psfile,isfile ,fmfile;
	String expandSP, expandVIP,expandRP,hpmChange,currentMode,insuredYear,payYear,lifePremium,lifeExtraPremium,premiumAtPeriod;
	TempFile tmpR;
	TmpRider trider ;
	Record guar;
	Vector dpd;
	String yrpd;
	CalMasterPremium calpm;

	Vector rdv = new Vector();
	/**
	 * Defaults returned by expandSP, expandVIP and expandRP until calPremium replaces the array
	 * with CalMasterPremium's values.
	 */
	String[] expandRider={"","",""};
	String[] life={"0","0"}; //net,extra

	/**
	 * Returns the bytes of the first extra-premium record of this policy and type whose year range
	 * covers the period year, or null. The type is padded to three characters to match the key. A
	 * record covers year y when startYear <= y < startYear+noOfYear, where y is the first two
	 * characters of yrpd: startYear 3 and noOfYear 5 cover years 3 to 7.
	 */
	byte[] getExtraRecord(String ridertype){
		if(ridertype.length()==2) ridertype=ridertype+" ";
		extrafile = Masic.opens("extrapremium@mstpolicy"); 
		boolean found = extrafile.equalGreat(ordfile.get("policyNo")+ridertype);	
		// The scan stops at the first record with another policy or extra type, so it relies on
		// records being keyed by policy then type.
		while(found && extrafile.get("policyNo").compareTo(ordfile.get("policyNo"))==0 && ridertype.trim().compareTo(extrafile.get("extraType").trim())==0) {	
			String noofYear= extrafile.get("noOfYear");
			if(M.ctoi(yrpd.substring(0,2))>=M.ctoi(extrafile.get("startYear")) && 
				M.ctoi(yrpd.substring(0,2))<M.ctoi(noofYear)+M.ctoi(extrafile.get("startYear"))) {
				byte[] extra = extrafile.copy().getBytes();
				extrafile.close();
				return extra;
			}
				
			found =extrafile.next();			
		}	
		extrafile.close();
		return null;
	}


	/**
	 * Same search as getExtraRecord, but it starts after the given policy key, compares the type
	 * without trimming, and includes the end year: startYear 3 and noOfYear 5 cover years 3 to 8.
	 */
	byte[] getExtraRecordService(String polno,String ridertype){
		extrafile = Masic.opens("extrapremium@mstpolicy"); 
		boolean found = extrafile.great(polno);	
		while(found && polno.compareTo(extrafile.get("policyNo"))==0 
			&& extrafile.get("extraType").compareTo(ridertype)==0) {			
			String noofYear = M.addnum(extrafile.get("startYear"),extrafile.get("noOfYear"));
			if(M.ctoi(yrpd.substring(0,2))>=M.ctoi(extrafile.get("startYear")) && 
				M.ctoi(yrpd.substring(0,2))<=M.ctoi(noofYear)) {
				byte[] extra = extrafile.copy().getBytes();
				extrafile.close();
				return extra;
			}
				
			found =extrafile.next();			
		}	
		extrafile.close();
		return null;
	}
	/**
	 * Rebuilds dpd with copies of this policy's dependent records whose status starts with N or S.
	 */
	void getDependent(){
		dpd = new Vector();
		dpfile = Masic.opens("dependent@mstpolicy");
		boolean found = dpfile.great(ordfile.get("policyNo"));
		while(found && dpfile.get("policyNo").compareTo(ordfile.get("policyNo"))==0){
			if(dpfile.get("status").charAt(0)=='N'||dpfile.get("status").charAt(0)=='S') dpd.add(dpfile.copy());
			found = dpfile.next();
		}
	}
	/**
	 * Returns the first record in crd with the given rider type, or null when there is none.
	 */
	Record checkChangeRider(String ridertype) { 
		 for(int i=0;i<crd.size();i++){
			Record r = (Record)crd.elementAt(i);
			System.out.println(new String(r.getBytes()));
			if(r.get("riderType").compareTo(ridertype)==0) return r;
		 }
		return null;
	}

	void setToTemp() throws Exception {
		try{
			riderfile = Masic.opens("rider@mstpolicy");
			guarfile = Masic.opens("guardian@mstpolicy");
			isfile = Masic.opens("firstissue@mstpolicy");
			tmpR = TmpRider.tempfile();
			boolean found = riderfile.great(ordfile.get("policyNo"));
			while(found && riderfile.get("policyNo").compareTo(ordfile.get("policyNo"))==0) {
				Record trr = riderfile.copy();
				// When crd is set, the changed-rider record replaces the stored one.
				if(crd!=null) {
					 trr =checkChangeRider(riderfile.get("riderType"));
					 System.out.println("have change "+trr.get("riderType")+" "+trr.get("riderSum")+" "+trr.get("riderStatusDate"));
				}
				// The due date of the requested period comes from the policy mode and effective
				// date, and is the reference point for the in-force test below.
				String duedd =Insure.dueDate(ordfile.get("mode"), ordfile.get("effectiveDate"), yrpd);
				String stsdate = trr.get("riderStatusDate");
				// A rider with status N dates from its own effective date, not its status date.
				if(trr.get("riderStatus").charAt(0)=='N') stsdate = trr.get("effectiveDate");
				
				// take the rider only if it was in force at the due date of the period
				boolean ck = true;
				// If the status took effect on or before the due date, an X, W, T or A status
				// means the rider had already ended. If it took effect later, an N status means
				// the rider had not yet started.
				if(M.cmps(duedd,stsdate)>=0) {
					if("XWTA".indexOf(trr.get("riderStatus").charAt(0))>=0) ck=false;
				}	else { 
					 if("N".indexOf(trr.get("riderStatus").charAt(0))>=0)  ck = false;
					}
				if(ck) {
					// A rider kept despite a later X, W, T or A status was still in force at the
					// due date, so it is priced as status N.
					if("XWTA".indexOf(trr.get("riderStatus").charAt(0))>=0) trr.set("riderStatus","N");

					// The start date is the first pay date from the first-issue record when one
					// exists, otherwise the policy effective date.
					String startDate = ordfile.get("effectiveDate");
					if(isfile.equal(ordfile.get("policyNo"))){
						startDate = isfile.get("firstPayDate");
					}
					TmpRider trider=new TmpRider();
					trider.setRider(trr.getBytes(),
					getExtraRecord(trr.get("riderType")),startDate);
					tmpR.insertRecord(trider.copy());
				}
				found = riderfile.next(); 
			}
			
			TmpRider trider = new TmpRider();
			System.out.println("mst - "+mst.get("sum")+" ordfile : "+ordfile.get("sum"));

			// After the riders, the policy record itself is added through setLife, with the
			// extra-premium record for this escaped type code.
			trider.setLife(ordfile.copy().getBytes(),getExtraRecord(M.stou("\u0e0a\u0e27 ")));
			tmpR.insertRecord(trider.copy());
	
			// Cleared first so that a policy without a guardian record passes null to
			// CalMasterPremium.
			guar = null;
			if(guarfile.equal(ordfile.get("policyNo"))) guar = guarfile.copy();
			// Dependent -----------
			getDependent();
			

		}catch(Exception e){
			System.out.println("Error = "+e.getMessage());
			throw e;
		}
	}

		/**
		 * Command-line entry: args[0] is the policy number and args[1] the pay period, with remote
		 * access turned off.
		 */
		public static void main(String[] args){
			try{
			
				PublicRte.setRemote(false);
				new ReceiptMasterPremium(args[0],args[1]).premiumMaster(args[0],args[1]);
			}
			catch(Exception e){
				System.out.println("Err - "+e.getMessage());
			}

		}
	/**
	 * Opens the name, person, policy, spouse and family files that later steps read, and keeps the
	 * policy copy in the mst field only when its first status letter is not P.
	 */
	public ReceiptMasterPremium(String polno,String yrpd) throws Exception {
			System.out.println("Call MasterPremium");

			nmfile = Masic.opens("name@mstperson");
			psfile = Masic.opens("person@mstperson");
			ordfile = Masic.opens("ordmast@mstpolicy");
			spfile=Masic.opens("spouse@mstpolicy");
			fmfile=Masic.opens("dmfamily@cunderwrite");
			mst=null;		
				if(ordfile.equal(polno))
				{	if(ordfile.get("policyStatus1").charAt(0)!='P')
					mst=ordfile.copy();
				}	

			if(mst==null) throw new Exception("Policy Not Found!!");
			this.yrpd = yrpd;
	}
	Rordmast rrd =new Rordmast();
	/**
	 * Left null, setToTemp uses the stored rider records without substitution.
	 */
	Vector crd=null;
	Record mst=null;
	Vector cs;
	/**
	 * Runs the whole calculation for the policy and period. It must be called before calPremium's
	 * results or the accessors are used.
	 */
	public void premiumMaster(String polno,String yrpd)
	 throws Exception {
	 
	 // This local copy hides the mst field and is re-read without the status P check.
	 Record	mst = null;
	
	
	if(ordfile.equal(polno)) mst = ordfile.copy();
	if(mst==null) throw new Exception("Policy Not Found!!");
	
	this.yrpd = yrpd;
	
	try {
		setToTemp();
		System.out.println("===== tmpR = "+tmpR.fileSize());
		mst.set("payPeriod",yrpd);
		// For DMPA plans the sales channel starts at 1. It becomes 3 when a spouse record exists
		// and 2 when a family record exists, and the family check runs last, so it wins when both
		// exist.
		if(PlanType.isDMPAPlan(ordfile.get("planCode"))){
			mst.set("salesChannel","1");
			  if(spfile.equal(ordfile.get("policyNo"))) mst.set("salesChannel","3");
			
			  if (fmfile.equal(ordfile.get("policyNo"))) mst.set("salesChannel", "2");
		}
			
		boolean isfrozen=false;
		// A first status letter of B or F marks the policy as frozen for CalMasterPremium.
		if(mst.get("policyStatus1").charAt(0)=='B' || mst.get("policyStatus1").charAt(0)=='F') isfrozen=true;
				
		calpm = new CalMasterPremium(mst,guar,tmpR.allData(),dpd,isfrozen);
		premiumAtPeriod = calpm.getPeriodPremium();
		System.out.println("premiumAtPeriod of "+mst.get("policyNo")+" "+yrpd+" = "+premiumAtPeriod);
		
		calPremium();
		System.out.println("premium net -- "+ netPremium());
		 Vector vrd = calpm.getVRider();
		
		for(int i=0; i < vrd.size(); i++){
		 	String[] s=(String[])vrd.elementAt(i);
				System.out.println("rider =- "+s[0]+" "+s[1]+" "+s[2]);
		}
		
		 
	}catch(Exception e){
	  throw e;
	}
	}
	/**
	 * Fills cs in a fixed order that the accessors read by index: 0 rider rows, 1 expand array, 2
	 * hpm adjustment, 3 mode, 4 insured year, 5 pay year, 6 date, 7 matured flag, 8 parent year, 9
	 * net premium, 10 KB period, 11 KB due date, 12 mature date.
	 */
	Vector getValue(){
			cs =new Vector();
			cs.add(calpm.getVRider());
			System.out.println("expandRider = "+calpm.getExpandRider().length);
			cs.add(calpm.getExpandRider());
			cs.add(calpm.hpmAdjust());
			cs.add(calpm.getCurrentMode());
			cs.add(calpm.insuredYear());
			cs.add(calpm.payYear());
			
		// Plans other than PA, DMPA and YRT store a date derived from the effective date plus the
		// first two characters of payPeriod, decremented. The others store the effective date
		// unchanged.
		if(!PlanType.isPAPlan(ordfile.get("planCode")) && !PlanType.isDMPAPlan(ordfile.get("planCode")) && !PlanType.isYRT(ordfile.get("planCode"))){
			cs.add(M.dec(M.addnum(ordfile.get("effectiveDate"), ordfile.get("payPeriod").substring(0,2))));
		}else
			cs.add(ordfile.get("effectiveDate"));
			cs.add(new Boolean(calpm.isMaturedPeriod()));
			cs.add(calpm.parentYear());
			cs.add(netPremium());
			// getKBPeriod and getKBdueDate read cs element 8, so they must be added after
			// parentYear.
			cs.add(getKBPeriod());	
			cs.add(getKBdueDate());

			cs.add(matureDate());
			
			return cs;
	}

 /**
  * Caches the rider rows and expand array from getValue, and takes the net and extra premium of
  * the row whose type equals the escaped code used with setLife, without its trailing space.
  */
 public void calPremium(){
			getValue();
			if(cs.isEmpty()) return;
			expandRider = (String[])cs.elementAt(1);
			rdv = (Vector)cs.elementAt(0);
			for(int i = 0; i < rdv.size(); i++){
				String[] r = (String[])rdv.elementAt(i);
				if(M.cmps(r[0],M.stou("\u0e0a\u0e27"))==0){
					life[0] = r[1];
					life[1] = r[2];
				}
				System.out.println("net - "+r[0]+" "+r[1]+" "+r[2]);
			}

	}
 /**
  * Adds the second and third entries of each rider row to a nine-digit zero string, giving the
  * total of net and extra premiums.
  */
 public String netPremium(){
	Object p=null;
	String  s= "000000000";
	for(int i = 0; i < rdv.size(); i++){
			String[] r = (String[])rdv.elementAt(i);
			s = M.addnum(M.addnum(s,r[1]),r[2]);
	}
	return s;
}

 public String lifePremium(){
	return life[0];
}
public String extraLifePremium(){
	return life[1];
}
/**
 * Needs calPremium to have run, since cs is null until getValue sets it.
 */
public Vector rider(){
	if(cs.isEmpty())
		return rdv;
	else
		return rdv;
}
public String expandSP(){
	System.out.println("expandSP - "+expandRider[0]);
	return expandRider[0];
}
public String expandVIP(){

	return expandRider[1];
}
public String expandRP(){
	return expandRider[2];
}

/**
 * Each accessor below reads its fixed position in cs as filled by getValue.
 */
public String hpmAdjust(){
	return (String)cs.elementAt(2);
	}
public String currentMode(){
	return (String)cs.elementAt(3);
}
public String insuredYear(){
	return (String)cs.elementAt(4);
}
public String payYear(){
	return (String)cs.elementAt(5);
}
public String effectiveDate(){
	System.out.println("rp effectiveDte - "+(String)cs.elementAt(6));
	return (String)cs.elementAt(6);
}
public boolean maturePeriod(){
	return ((Boolean)cs.elementAt(7)).booleanValue();
}
public String kbInsuredYear(){
	System.out.println(cs.size()+" ...................in kb insured.............................................."+(String)cs.elementAt(8));
	return (String)cs.elementAt(8);
}
/**
 * Builds the period string as M.inc of the value in cs element 8, followed by "01".
 */
public String getKBPeriod(){
	return M.inc(kbInsuredYear())+"01";
}
/**
 * The endowment year comes from the plan spec at the insured age. The birth date needs both the
 * name lookup by nameID and the person lookup by personID; if either fails, eight zeros are
 * returned.
 */
public String matureDate(){


	String matureyear = PlanSpec.getPlan(ordfile.get("planCode")).endowmentYear(ordfile.get("insuredAge"));	
	if(nmfile.equal(ordfile.get("nameID")) && psfile.equal(nmfile.get("personID")))
			return Insure.matureDate(ordfile.get("effectiveDate"),matureyear,ordfile.get("planCode"),psfile.get("birthDate"));
	else return  	M.clears('0',8); 

        }
/**
 * Adds cs element 8 to the four-digit year of the effective date and keeps the rest of that date.
 * For example, 25400315 with element 8 equal to 05 gives 25450315.
 */
public String getKBdueDate(){

	String dueDate=	M.addnum(ordfile.get("effectiveDate").substring(0,4),kbInsuredYear());
		dueDate +=ordfile.get("effectiveDate").substring(4);
		return dueDate; 
	}


}
