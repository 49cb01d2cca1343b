package utility.com.tli;

import layout.unitlink.master.Customer;
import manit.Masic;
import manit.Mrecord;

/** customers */
public class CRM
{
	/** the customer of a name (name@mstperson) and its person (person@mstperson) */
	public static Customer getCustomer(String nameID, String contactAddressID)
	{
		Mrecord name = Masic.opens("name@mstperson"), person = Masic.opens("person@mstperson");
		if (name.equal(nameID))
			person.equal(name.get("personID"));
		return new Customer(person.copy());
	}
}
