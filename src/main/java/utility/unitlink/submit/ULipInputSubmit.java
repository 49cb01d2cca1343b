package utility.unitlink.submit;

import java.util.ArrayList;

import layout.unitlink.service.SMUlipPayment;
import layout.unitlink.submit.UlipRpCommission;
import manit.M;
import manit.Mrecord;
import manit.Record;
import utility.cfile.CFile;

/**
 * A unit-link submit: its header (ulsubmit@unitlink), its payment lines (ulsubmitpayment) and
 * the commission lines of the covers it pays (ulrpcommission). The submit number is the branch,
 * the Buddhist year's last two digits and a running number of 7.
 */
public class ULipInputSubmit
{
	static final String[] FIELDS = { "submitBy", "salesBranch", "salesID", "submitType", "payBy", "discount", "policyNo", "submitDate",
			"payDate", "submitTime", "userID", "userName", "branch", "reference1", "reference2", "reference3" };
	Record header;

	public ULipInputSubmit(String... values)
	{
		header = CFile.openbuild("ulsubmit@unitlink").copy();
		header.set(' ');
		for (int i = 0; i < FIELDS.length; i++)
			header.set(FIELDS[i], values[i]);
	}

	public Object getSubmitHeader()
	{
		return header;
	}

	/** saves the submit with the status given; String[]{submitNo}. One at a time, so that no two submits take the same number. */
	public static synchronized String[] saveSMUlipPayment(String status, Object head, ArrayList<SMUlipPayment> payments,
			ArrayList<ArrayList<UlipRpCommission>> commissions) throws Exception
	{
		Record h = (Record) head;
		Mrecord submit = CFile.openbuild("ulsubmit@unitlink"), pay = CFile.openbuild("ulsubmitpayment@unitlink"),
				comm = CFile.openbuild("ulrpcommission@unitlink"), in = CFile.openbuild("newcase_payment@unitlink");
		String prefix = h.get("branch") + h.get("submitDate").substring(2, 4), submitNo = prefix + "0000001", total = "0";
		if (submit.equalLess(prefix + "9999999") && submit.get("submitNo").startsWith(prefix))
			submitNo = prefix + M.inc(submit.get("submitNo").substring(5));
		for (int i = 0; i < payments.size(); i++)
		{
			SMUlipPayment p = payments.get(i);
			p.set("submitNo", submitNo);
			p.set("seqNo", M.setlen(Integer.toString(i + 1), 2));
			total = M.addnum(total, p.get("useAmount"));
			if (!pay.insert(p))
				throw new Exception("Can not insert ulsubmitpayment " + pay.lastError());
			// a cheque or card payment received is used up
			if (in.equal(p.get("policyNo") + p.get("paymentType") + p.get("reference")) && in.get("reference").equals(p.get("reference")))
			{
				in.set("status", "U");
				in.set("submitNo", submitNo);
				in.update();
			}
		}
		for (ArrayList<UlipRpCommission> period : commissions)
			for (UlipRpCommission c : period)
			{
				c.set("submitNo", submitNo);
				if (!comm.insert(c))
					throw new Exception("Can not insert ulrpcommission " + comm.lastError());
			}
		h.set("submitNo", submitNo);
		h.set("status", status);
		h.set("amount", total);
		if (!submit.insert(h))
			throw new Exception("Can not insert ulsubmit " + submit.lastError());
		return new String[] { submitNo };
	}
}
