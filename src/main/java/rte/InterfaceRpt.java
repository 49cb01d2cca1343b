package rte;

/** a report, which the report server loads by name and runs with its parameters */
public interface InterfaceRpt
{
	void makeReport(String[] args) throws Exception;
}
