/*
 * Scans warnopol from key "1" and keeps policies that have a rider whose type starts with the
 * marker and whose age-plus-pay-period value compares above 65. It prints only those flagged '1'
 * that also have a warnpolmast2554 row, together with that row's running value.
 */
import manit.M;
import manit.Masic;
import manit.Mrecord;

public class CheckWarnSP172
//========================
{
	public static void main(String args[])
	//====================================
	{
		Mrecord warn = Masic.opens("warn_warnopol"+args[0]+"@receipt");
		Mrecord ord  = Masic.opens("ordmast@mstpolicy");
		Mrecord rider = Masic.opens("rider@mstpolicy");
		Mrecord warnp = Masic.opens("warn_warnpolmast2554@newwarn");
		boolean flag = warn.great("1");
		while ( flag )
		{
			// The check below confirms that the rider found at or after policy plus marker has the
			// marker type and the same policy number.
			if ( rider.equalGreat(warn.get("policyNo")+M.stou("À")) )
			{
				if ( rider.get("riderType").substring(0,1).compareTo(M.stou("À")) == 0 &&
				warn.get("policyNo").compareTo(rider.get("policyNo")) == 0 )
				{
					// Defaults to "00" when ordmast has no record for the policy.
					String age = "00";
					if ( ord.equal(warn.get("policyNo")) )
						age = ord.get("insuredAge");
					if ( M.cmps(M.dec(M.addnum(age,warn.get("payPeriod").substring(0,2))),"65") > 0 )
					{
						// The warnpolmast key is policy number plus pay period; with no match
						// nothing is printed, even when the record is flagged '1'.
						if ( warn.get("flagSendTo").charAt(0) == '1' &&
								warnp.equal(warn.get("policyNo")+warn.get("payPeriod")) ) 
						{
							System.out.println(warn.get("policyNo")+"  "+warn.get("payPeriod")+"  "+
									warn.get("premium")+"--->"+ warnp.get("running") +"  "+"---printing");
						}
					}
				}
			}
			flag = warn.next();
		}
	}
}
