package layout.unitlink.master;

import manit.Record;

/** a customer: the person (person@mstperson) behind a name and an address */
public class Customer
{
	Record person;

	public Customer(Record person)
	{
		this.person = person;
	}

	public Record getPerson()
	{
		return person;
	}
}
