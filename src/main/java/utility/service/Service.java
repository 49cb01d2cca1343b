package utility.service;

import manit.Masic;
import manit.Mrecord;

/** the services, servicetype@commontable */
public class Service
{
	/** the name of a service type; a type not in the table is given back as it is */
	public static String serviceTypeName(String serviceType)
	{
		Mrecord t = Masic.opens("servicetype@commontable");
		return t.equal(serviceType) ? t.get("name") : serviceType;
	}
}
