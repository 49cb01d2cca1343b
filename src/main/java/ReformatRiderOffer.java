/*
 * Copies every oldrideroffer record into the new rideroffer layout for the same suffix, inserting
 * one new record for each old one.
 */
import manit.Masic;
import manit.Mrecord;

class ReformatRiderOffer
//======================
{
	public static void main(String e[])
	//=================================
	{
		Mrecord old = Masic.opens("market_oldrideroffer"+e[0]+"@receipt");
		Mrecord rider = Masic.opens("market_rideroffer"+e[0]+"@receipt");
		String[] fieldName = rider.layout().fieldName();
		boolean flag = old.first();
		while ( flag )
		{
			// Each of the first eight field names of the new layout is read from the old record by
			// name, so the old record must have those fields.
			for ( int i=0;i<8;i++)
				rider.set(fieldName[i],old.get(fieldName[i]));
			// The single old additionSum value fills both additionSumAc and additionSumKg.
			rider.set("additionSumAc",old.get("additionSum"));
			rider.set("additionSumKg",old.get("additionSum"));
			rider.set("additionPremium",old.get("additionPremium"));
			rider.set("campaignExpire",old.get("campaignExpire"));
			rider.set("flag",old.get("flag"));
			rider.set("response",old.get("response"));
		    rider.insert();
			flag = old.next();
		}
	}
}
