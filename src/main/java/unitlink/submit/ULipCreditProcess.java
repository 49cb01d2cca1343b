package unitlink.submit;

/** the credit-card payments received for a unit-link new case (newcase_payment@unitlink, payBy 7), as payment lines */
public class ULipCreditProcess extends ULipChequeProcess
{
	public ULipCreditProcess(String policyNo, String amount)
	{
		super(policyNo, 7, amount);
	}
}
