package utility.branch.sales;

import manit.Masic;
import manit.Mrecord;

/** an agent: person@sales with the agent's name@sales */
public class BraSales
{
	Mrecord person = Masic.opens("person@sales"), name = Masic.opens("name@sales");

	public void getBySalesID(String salesID)
	{
		if (person.equal(salesID))
			name.equal(person.get("nameID"));
	}

	/** a field of the agent, or of the agent's name */
	public String getSnRec(String field)
	{
		return person.layout().length(field) > 0 ? person.get(field) : name.get(field);
	}
}
