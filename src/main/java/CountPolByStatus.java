/*
 * Counts every ordmast policy by the first character of policyStatus1. Each count is split between
 * a fixed list of branches and all other branches, then one status:listed:other line is printed
 * per bucket.
 */
import manit.Masic;
import manit.Mrecord;

public class CountPolByStatus 
//============================
{
	public static void main(String args[])
	//===================================
	{
		Mrecord ord = Masic.opens("ordmast@mstpolicy");
		boolean flag = ord.first();
		// The three arrays are parallel: index i of each count holds the tally for status[i], and
		// index 5 takes every status other than I, J, F, A and R.
		String status[] = { "I","J","F","A","R","Other"};
		int countInMetro[] = { 0,0,0,0,0,0}; 
		int countOutMetro[] = { 0,0,0,0,0,0}; 
		int seq=0;
		while ( flag )
		{
			seq++;
			if ( ord.get("policyStatus1").charAt(0) == 'I' )
			{
				if ( inMetroBranch(ord.get("branch")) )
					countInMetro[0]++;
				else countOutMetro[0]++;
			}	
			else	if ( ord.get("policyStatus1").charAt(0) == 'J' )
			{
				if ( inMetroBranch(ord.get("branch")) )
					countInMetro[1]++;
				else countOutMetro[1]++;
			}	
			else	if ( ord.get("policyStatus1").charAt(0) == 'F' )
			{
				if ( inMetroBranch(ord.get("branch")) )
					countInMetro[2]++;
				else countOutMetro[2]++;
			}	
			else 	if ( ord.get("policyStatus1").charAt(0) == 'A' )
			{
				if ( inMetroBranch(ord.get("branch")) )
					countInMetro[3]++;
				else countOutMetro[3]++;
			}	 			
			else 	if ( ord.get("policyStatus1").charAt(0) == 'R' )
			{
				if ( inMetroBranch(ord.get("branch")) )
					countInMetro[4]++;
				else countOutMetro[4]++;
			}	 			
			else
			{
				if ( inMetroBranch(ord.get("branch")) )
					countInMetro[5]++;
				else countOutMetro[5]++;
			}	 			
			flag = ord.next();
		} 
		// For example, a line "A:12:30" means 12 policies with status A in listed branches and 30
		// elsewhere.
		for ( int i=0;i<status.length;i++)
			System.out.println(status[i]+":"+countInMetro[i]+":"+countOutMetro[i]);
	}
	/**
	 * Returns true only when b equals one of the thirteen listed codes as a whole string, so "7"
	 * or "007 " does not match.
	 */
	static boolean inMetroBranch(String b)
	//==========================
	{
		String bType[] = { "007","012","017","281","571","591","994","998",
				"282","987","573","804","805"};
		for ( int i=0;i<bType.length;i++)
			if ( b.compareTo(bType[i]) == 0 )
				return true;
		return false;
	}
}
