/*
 * Builds the data that a takaful receipt print needs for one ordmast policy.
 * getMasterReceiptForPrint first calls getMasterRpRecord, which opens the master, extra premium,
 * control and name files into fields and rejects ineligible statuses; the other helpers read those
 * fields, so that call must come first. It then gathers the policy's open receipts from the
 * control file and builds a header record. For calculate flag 'N' it also asks TakafulRpReserved
 * for the next period and the rider data. The returned Vector holds the header bytes first, then
 * with 'N' the next-period record and the rider array, then one byte record per receipt.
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

public class RteGetMasterTakafulReceipt implements Task
{
	Mrecord rp;
	BraSales bsale;
	Mrecord rprider;

	Mrecord master,nameMaster;
	String clearAsk = "N";
	Vector vreturn;
	Vector vec;


	public Result execute (Object oparams)
	{
		// parameters => policyType, policyNo, calculate flag
		Object [] params = (Object [])oparams;
				
		// Exactly three parameters are accepted: policyType, policyNo and the calculate flag.
		if (params.length != 3) 
			return new Result (M.stou("Number Of Parameter not in range 2,3,6"), -1);

		if (params.length == 3)
			return getMasterReceiptForPrint((String)params[0],(String)params[1],(String)params[2]);
			else return new Result("",-1);

	}
	
	String[] rpfield = {"rpNo","policyNo","effectiveDate","payPeriod","premium","extraPrem","currentStatus","originalStatus","mode","unpaidyyyymm"};
	int[] rplen = {12,8,8,6,9,8,1,1,1,6};
	
	String[] mfield = {"policyNo","salesID","payPeriod","mode","policyStatus1","planCode","effectiveDate","insuredAge","benefitRate","branch","firstName","lastName"};
	int[] mlen = {8,10,6,1,1,4,8,2,3,3,30,30};
	
	Mrecord extrapm;
	
	
	private void addSalesToVector(String salesID) throws Exception
		{
			GetSaleSubmit sale = new GetSaleSubmit();
			vec.add(sale.getSaleSubmit(salesID));
		}

	private void addMasterToVector(String policyType )
	{
		Rtemp temp = new Rtemp(mfield,mlen);
		temp.set('0');
		// The loop stops two short of the end so that firstName and lastName come from the name
		// file. For 'I' policies, index 3 (mode) is skipped and keeps the '0' fill.
		for ( int i=0; i < mfield.length - 2 ;i++)
		{
			if ( (i == 3) && (policyType.charAt(0) == 'I') ) continue;

			
			temp.set(mfield[i],master.get(mfield[i]));
		}
		if (nameMaster.equal(master.get("nameID")))
		{
			temp.set("firstName",nameMaster.get("firstName"));
			temp.set("lastName",nameMaster.get("lastName"));
		}
		else
		{
			temp.set("firstName", " ");
			temp.set("lastName", " ");
		}

		vec.addElement(temp.getBytes());
	}

	private boolean haveInVector(Vector v,String value)
	{
		if (v == null || v.size() == 0) return false;

		for (int i=0;i < v.size();i++)
		{
			if (value.compareTo((String)v.elementAt(i)) == 0)
				return true;
		}
		return false;
	}


		public String getMasterRpRecord(String policyType,String policyNo) throws Exception
		{

			System.out.println("policy ========================================="+policyType+" "+policyNo);

			master = CFile.opens ("ordmast@mstpolicy");
			extrapm = CFile.opens("extrapremium@mstpolicy");

			if (master.equal(policyNo))
				rp = CFile.opens("takaful_ntakafulctrl@newwarn");
			// policyStatus1 must be one of A, B, I, L, F, J or O; any other value throws.
			if ("ABILFJO".indexOf(master.get("policyStatus1")) < 0)
				throw new Exception(M.stou("\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00ca\u00b6\u00d2\u00b9\u00d0\u00e4\u00c1\u00e8\u00b6\u00d9\u00a1\u00b5\u00e9\u00cd\u00a7 "));
	
			// Status J is further limited: a DateInfo.calDay result above 90, counted from the
			// master dueDate to the system date, throws.
			if ("J".equals(master.get("policyStatus1")) &&
								 (utility.support.DateInfo.calDay(master.get("dueDate"),utility.support.DateInfo.sysDate(),new byte[3],new byte[3]) >90 )	)
				throw new Exception(M.stou("\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a1\u00c3\u00c1\u00b8\u00c3\u00c3\u00c1\u00ec\u00ca\u00b6\u00d2\u00b9\u00d0\u00e4\u00c1\u00e8\u00b6\u00d9\u00a1\u00b5\u00e9\u00cd\u00a7 (J \u00a2\u00d2\u00b4\u00a1\u00d2\u00c3\u00aa\u00d3\u00c3\u00d0\u00e0\u00ba\u00d5\u00e9\u00c2 \u00e0\u00a1\u00d4\u00b9 90 \u00c7\u00d1\u00b9)"));

			nameMaster = Masic.opens("name@mstperson");
			if ((nameMaster == null) || ( nameMaster.lastError()!= 0  )) 
				throw new Exception ("Can not open name@mstperson");

			return policyType;

		}


	

		public Result getMasterReceiptForPrint(String policyType,String policyNo,String calCulate){
						String [] rpfield = {"rpNo","payPeriod","premium","currentStatus","originalStatus","mode","reqPerson","requestDate"};
						int [] rplen = {12,6,9,1,1,1,40,8};

						String [] rtfield = { "policyNo","mode","effectiveDate","sum","name","nextPeriod","premium","lpremium","branch","invalid"};
						int [] rtlen = {8,1,8,9,80,6,9,9,3,1};

			try {


					policyType = getMasterRpRecord(policyType,policyNo);
					bsale = new BraSales();

				if (rp.start(1) == false)
					throw new Exception ("Can not Startkey 1 "+ rp.name() + " Error == " +M.itoc(rp.lastError()));

				RpReserved rpreserve = null;
						
				// Only type 'O' gets a TakafulRpReserved, and any other type with flag 'N' throws,
				// so rpreserve is never null where the 'N' branch uses it.
				if (policyType.charAt(0) =='O')
					rpreserve = new TakafulRpReserved();
				else if (calCulate.charAt(0) == 'N')
					throw new Exception("Invalid Parameter : policyType " + policyType);
					
				Vector v = new Vector();
				
				Rtemp rpr = new Rtemp(rpfield,rplen);			
				rpr.set('0');

				// tempPeriod ends as the highest payPeriod among the master and the kept receipts
				// whose originalStatus is not A or X. For example, master "000105" with receipts
				// "000106" (N) and "000107" (A) gives "000106", which is passed to nextPayPeriod.
				String tempPeriod = master.get("payPeriod");
				
					//check available receipts
					for (boolean great = rp.equalGreat(policyNo) ;
												great && policyNo.compareTo(rp.get("policyNo")) == 0;
												great = rp.next())
					{
						//rp criteria below
				rpr.set('0');
				// Receipts whose currentStatus is N, W, A, X, D, U or O are kept. rpr is refilled
				// with '0' for each row and copied before it is added, so each row is separate
				// bytes.
				if ("NWAXDUO".indexOf(rp.get("currentStatus")) >=0 )
					{
									rpr.set("rpNo",rp.get("rpNo"));
									rpr.set("payPeriod",rp.get("payPeriod"));
									if ((tempPeriod.compareTo(rp.get("payPeriod")) <0) && ("AX".indexOf(rp.get("originalStatus")) < 0) )
										tempPeriod = rp.get("payPeriod");
										
									rpr.set("premium",M.setlen(rp.get("premium"),9));										
									// The receipt premium, set to nine characters, goes through
									// M.addnum together with the policy's extra premium from
									// getExtraPrem.
									rpr.set ("premium",M.addnum(rpr.get("premium"), getExtraPrem(rp.get("policyNo"))));									
									rpr.set("currentStatus",rp.get("currentStatus"));
									rpr.set("originalStatus",rp.get("originalStatus"));
									rpr.set("mode",rp.get("mode"));
									rpr.set("requestDate",rp.get("requestDate"));
									rpr.set("reqPerson"," ");
													v.addElement(rpr.copy().getBytes());
					}
				}

					System.out.println("rp served----- 1 ------------------" +v.size());

				//get  payPeriod and annualpremium
				Rtemp rpReturn = new Rtemp(rtfield,rtlen);			
				rpReturn.set("policyNo",master.get("policyNo"));
				rpReturn.set("mode",master.get("mode"));
				rpReturn.set("effectiveDate",master.get("effectiveDate"));
				rpReturn.set("sum",M.setlen(master.get("sum"),9));
				rpReturn.set("lpremium",master.get("lifePremium"));
				rpReturn.set("branch",master.get("branch"));
				rpReturn.set("invalid",master.get("invalid"));

				// The header name is the abbreviated prename plus the trimmed first and last
				// names, or " " when nameID is not in the name file.
				if (nameMaster.equal(master.get("nameID")))
						rpReturn.set("name",
																 Prename.getAbb(nameMaster.get("preName").trim()) + 
																 nameMaster.get("firstName").trim() + " " + 
																 nameMaster.get("lastName").trim());
				else
					rpReturn.set("name"," ");

				if (calCulate.charAt(0) == 'N')
				{
					 System.out.println("before nextPayPeriod from rpserved................................");
					 Vector vector = rpreserve.nextPayPeriod(master.get("policyNo"),tempPeriod,"1");
					 System.out.println("after  nextPayPeriod from rpserved................................");
					String strRider = rpreserve.getRider();
					String[] astrRider=splitRider(strRider);
					
				
					// Only the first element of the returned vector is used; it supplies the
					// header's nextPeriod and premium.
					Record recNextRecal = (Record) vector.elementAt(0);
					
					
					
					rpReturn.set("nextPeriod", recNextRecal.get("payPeriod"));
					rpReturn.set("premium",    recNextRecal.get("premium"));

					// These go in at positions 0 and 1 now and move to 1 and 2 once the header is
					// inserted at 0 below.
					v.insertElementAt(recNextRecal.copy().getBytes(),0);
					v.insertElementAt(astrRider,1);
					System.out.println("strRider<><><><><><><><><>*********************"+strRider);
					// The first 15 characters of the rider string are read as a 9-character and a
					// 6-character value and combined through M.addnum for lpremium; with an empty
					// rider string, lpremium copies the next premium.
					if (strRider.length()>0)
						rpReturn.set("lpremium",M.addnum(strRider.substring(0,9),strRider.substring(9,15)));
					else rpReturn.set("lpremium",rpReturn.get("premium"));
				}
					
					
					System.out.println("rp served------ 2 -----------------" +v.size());

					v.insertElementAt(rpReturn.copy().getBytes(),0);
					
					System.out.println("rp served------- 3 ----------------" +v.size());

				return new Result(v,0);

			}catch (Exception e)
			{
				return new Result(e.getMessage(),1);
			}
		}
	

		private String getExtraPrem(String policyNo){
			String extra;
			
			// The lookup key is the policy number with a fixed suffix appended; without a match,
			// the extra premium is "00000000".
			if (extrapm.equal(policyNo+M.stou("\u00aa\u00c7 ")))
					extra = extrapm.get("extraPremium");
			else
				extra = "00000000";
				
			return extra;

			
		}
		
		private String[] splitRider(String rider){
			
			// Text shorter than 15 characters after trimming yields only the fixed label.
			// Otherwise each later entry is the first three characters of an 18-character block
			// that follows the first 15 characters. For length 51, riderLen is 36, giving 36/18+1
			// = 3 entries, with the two blocks read from positions 15 to 18 and 33 to 36.
			if (rider.trim().length()<15) return new String[]{M.stou("\u00aa\u00c7")};
			int riderLen=rider.length()-15;
			String rid[]= new String[riderLen/18+1];
			rid[0]=M.stou("\u00aa\u00c7");						
			for(int i=1;i<rid.length;i++){
				int begin=15+(i-1)*18;
				rid[i]= rider.substring(begin,begin+3);
			}
			
			
			return rid;
			
		}

	private String getDepNoAndName(String salesID)
	{
		try
		{
			bsale.getBySalesID(salesID); 
			return (bsale.getSnRec("depositNo") + " " +  bsale.getSnRec("firstName"));
		}
		catch (Exception e)
		{
			// Any lookup failure yields "xxxxx " instead of throwing.
			return "xxxxx ";
		}
	}

}
