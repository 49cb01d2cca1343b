package utility.service;

/** a failure of a service, told to the caller apart from other errors */
public class ServiceException extends Exception
{
	public ServiceException(String message)
	{
		super(message);
	}
}
