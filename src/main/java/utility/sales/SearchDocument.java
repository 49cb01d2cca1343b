package utility.sales;

import manit.M;
import manit.Mrecord;

/** the documents an agent was asked for */
public class SearchDocument
{
	/** the most times the agent was asked for one document (doc@sales) */
	public int getMaxAskTime(String salesID, Mrecord doc)
	{
		int max = 0;
		for (boolean ok = doc.equal(salesID); ok && doc.get("salesID").equals(salesID); ok = doc.next())
			max = Math.max(max, M.ctoi(doc.get("askTime")));
		return max;
	}
}
