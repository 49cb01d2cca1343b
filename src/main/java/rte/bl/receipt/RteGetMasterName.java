/*
 * Turns a list of {typeOfPolicy, policyNo} pairs into display names. Each policy's nameID is read
 * from indmast for type 'I', or from ordmast and then whlmast for type 'O', and then looked up in
 * name@mstperson. execute opens all four files into fields before getMasterName runs, because both
 * helpers read those shared records.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.prename.Prename;

public class RteGetMasterName implements Task{

	Mrecord ind, ord, whl,nameMaster;
	
	public Result execute (Object params){

		if (!(params instanceof Object[]))		
			return new Result (M.stou("Parameter must be Vector  (typeOfPolicy , policyNo)"),-1);		
		
		
		Object [] param = (Object[])params;

			
		if (!(param[0] instanceof Vector))		
			return new Result (M.stou("Parameter must be Vector  (typeOfPolicy , policyNo)"),-1);		
			
		try{

			ind = CFile.opens("indmast@mstpolicy");
			ord = CFile.opens("ordmast@mstpolicy");
			whl = CFile.opens("whlmast@mstpolicy");
			nameMaster = CFile.opens("name@mstperson");
		}
		catch(Exception e){
				return new Result (e.getMessage(),1);
		}

		return getMasterName((Vector)param[0]);
	}
	
	/**
	 * Returns "xxxxxx" when the type is neither 'I' nor 'O' or when no master holds the policy;
	 * that key is then looked up like any other.
	 */
	String getNameID(String policyType,String policyNo){

		String nameID = "xxxxxx";
		
		if (policyType.charAt(0)=='I'){

				if (ind.equal(policyNo)) 
						nameID = ind.get("nameID");
				
		}
		else if (policyType.charAt(0)=='O'){
			
				if (ord.equal(policyNo))
					nameID = ord.get("nameID");
				else if (whl.equal(policyNo))
					nameID = whl.get("nameID");
		}

			return nameID;
		
	}

	//	each element of vPolicy is String[] {typeOfPolicy, policyNo}
	public Result getMasterName(Vector vPolicy){

		
		
		try {
			Vector vecReturn = new Vector();

			for (int i=0; i< vPolicy.size();i++){
				String [] policyNo = (String[])vPolicy.elementAt(i);
				
				// A miss adds " ", so the result keeps one entry per input pair, in input order.
				if (nameMaster.equal(getNameID(policyNo[0],policyNo[1])))					
						vecReturn.addElement(Prename.getAbb(nameMaster.get("preName").trim()) +
																 nameMaster.get("firstName").trim() + " " + 
																 nameMaster.get("lastName").trim());						
			else
				vecReturn.addElement(" ");

			}
			return new Result(vecReturn,0);
		}
		catch(Exception e){
			return new Result (e.getMessage(),1);
		}

	}


	
}
