/*
 * Builds a temporary keyed file of receipt-verification error records for printing. execute checks
 * that the parameter is a String array and, when its first flag starts with 'N', calls
 * loadDataPrint. loadDataPrint scans every record of tlverifyerror@receipt and copies those whose
 * status starts with 'N' into the temporary file, translating bank and error codes through
 * getShortName and getError. It then returns the file's name with its field names and lengths from
 * getLayout. Any other flag yields an empty result with code 0, and an exception during loading
 * yields its message with code -1.
 */
package rte.bl.receipt.verify;

import manit.Layout;
import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import rte.bl.receipt.TempMasicFile;

import utility.cfile.CFile;
import utility.support.BankInfo;
import utility.support.MyVector;

public class RteLoadDataErrorToPrintReceipt implements Task {
	/**
	 * parameter[]<br>
	 * 0. flag to load ('N' loads the error records)
	 */
	public Result execute(Object parameter) {
		// Anything other than a String array, including null, is rejected with code -1 before p[0]
		// is read.
		if (!(parameter instanceof String[]))
			return new Result("Invalid Parameter : String array { flagToLoad  }", -1);

		String[] p = (String[]) parameter;

		if (p[0].charAt(0) == 'N') {
			return loadDataPrint(p[0]);
		} else {
			// Flags not starting with 'N' load nothing and report success with an empty message.
			return new Result("", 0);
		}
	}

	/**
	 * Field names of the temporary file, paired position by position with the widths in lengths,
	 * so both arrays must keep the same order and size.
	 */
	String[] fieldNames = { "bank", "policyNo", "payPeriod", "premium", "error", "reference1", "reference2", "amount",
			"merchantNo", "tranDate", "tranTime", "tellerNo", "branchNo", "rpNo" };

	/**
	 * Widths for each field in fieldNames; for example reference1 and reference2 are 12 wide,
	 * matching the M.setlen padding to 12 applied when they are copied.
	 */
	int[] lengths = { 20, 8, 6, 9, 100, 12, 12, 12, 15, 8, 6, 10, 10, 12 };

	/**
	 * ฟังก์ชั่น ดึงข้อมูลของยอดที่ error ทั้งหมดไป list
	 */
	private Result loadDataPrint(String flagToLoad) {
		try {
			TempMasicFile tempMasic = new TempMasicFile("bra938app", fieldNames, lengths);
			// Two keys are declared before buildTemp: one on bank, tranDate and policyNo, and one
			// on reference1, tranDate and tranTime.
			tempMasic.keyField(true, true, new String[] { "bank", "tranDate", "policyNo" });
			tempMasic.keyField(false, false, new String[] { "reference1", "tranDate", "tranTime" });
			tempMasic.buildTemp();

			Mrecord bankError = CFile.opens("tlverifyerror@receipt");

			boolean have = bankError.first();
			while (have) {
				System.out.println(new String(bankError.getBytes()));
				// Only records whose status starts with 'N' are copied; others are skipped but the
				// scan continues to the last record.
				if (bankError.get("status").charAt(0) == 'N') {
					// The bank field joins the code and its short name, so code THP is stored as
					// THP(POS).
					tempMasic.set("bank", bankError.get("bankCode") + "(" + getShortName(bankError.get("bankCode")) + ")");
					tempMasic.set("policyNo", bankError.get("policyNo"));
					tempMasic.set("payPeriod", bankError.get("payPeriod"));
					tempMasic.set("premium", bankError.get("premium"));
					tempMasic.set("error", getError(bankError.get("errorCode")));
					tempMasic.set("reference1", M.setlen(bankError.get("reference1"), 12));
					tempMasic.set("reference2", M.setlen(bankError.get("reference2"), 12));
					tempMasic.set("amount", bankError.get("tranAmount"));
					tempMasic.set("merchantNo", bankError.get("merchantID"));
					tempMasic.set("tranDate", bankError.get("payDate"));
					// Keeps the six characters at index 8 through 13 of tranDateTime, matching the
					// tranTime width of 6.
					tempMasic.set("tranTime", bankError.get("tranDateTime").substring(8, 14));
					tempMasic.set("tellerNo", bankError.get("terminalID"));
					tempMasic.set("branchNo", bankError.get("branchID"));
					tempMasic.set("rpNo", bankError.get("rpNo"));
					tempMasic.insert();
				}
				have = bankError.next();
			}

			// The result holds one element: a vector of the temporary file name followed by the
			// field-name array and the length array.
			MyVector vc = new MyVector();
			MyVector files = getLayout(tempMasic.layout());
			files.insertElementAt(tempMasic.name(), 0);
			vc.insertElementAt(files, 0);
			return new Result(vc, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new Result(ex.getMessage(), -1);
		}
	}

	/**
	 * ดึงรหัสของ error มาเป็นข้อความ
	 * 
	 * @param errorCode
	 *            รหัส error
	 */
	private String getError(String errorCode) {
		// Only the first character of errorCode selects the message; codes 1 to 7 map to fixed
		// texts prefixed with that digit, and any other code is returned unchanged.
		if (errorCode.charAt(0) == '4') {
			return M.stou("4 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00cd\u00cd\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8");
		} else if (errorCode.charAt(0) == '3') {
			return M.stou("3 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00cd\u00cd\u00a1\u00b9\u00d3\u00ca\u00e8\u00a7\u00e0\u00ba\u00d5\u00e9\u00c2\u00cf");
		} else if (errorCode.charAt(0) == '2') {
			return M.stou("2 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00e0\u00ba\u00d5\u00e9\u00c2\u00e3\u00b9 historical payment report \u00e4\u00c1\u00e8\u00b5\u00c3\u00a7\u00a1\u00d1\u00ba\u00e0\u00ba\u00d5\u00e9\u00c2 online");
		} else if (errorCode.charAt(0) == '5') {
			return M.stou("5 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00e4\u00c1\u00e8\u00c1\u00d5\u00e3\u00b9 historical payment report (\u00c2\u00d1\u00a7\u00e4\u00c1\u00e8\u00e4\u00b4\u00e9\u00b9\u00d3\u00ca\u00e8\u00a7\u00e0\u00ba\u00d5\u00e9\u00c2\u00cf)");
		} else if (errorCode.charAt(0) == '6') {
			return M.stou("6 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00e4\u00c1\u00e8\u00c1\u00d5\u00e3\u00b9 historical payment report (\u00cd\u00cd\u00a1\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00e1\u00c5\u00e9\u00c7)");
		} else if (errorCode.charAt(0) == '7') {
			return M.stou("7 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00e4\u00c1\u00e8\u00c1\u00d5\u00e3\u00b9 historical payment report (\u00b9\u00d3\u00ca\u00e8\u00a7\u00e0\u00ba\u00d5\u00e9\u00c2\u00e1\u00c5\u00e9\u00c7)");
		} else if (errorCode.charAt(0) == '1') {
			return M.stou("1 - \u00c3\u00d2\u00c2\u00a1\u00d2\u00c3\u00b9\u00d5\u00e9\u00e4\u00c1\u00e8\u00c1\u00d5 \u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9\u00e1\u00bf\u00e9\u00c1 \u00e0\u00ba\u00d5\u00e9\u00c2 online");
		} else
			return errorCode;

	}

	/**
	 * ฟังก์ชั่น เปลี่ยนรหัสของแบ้งค์ เป็นรหัสย่อ
	 * 
	 * @param bankCode
	 *            รหัสแบ้งค์
	 */
	private String getShortName(String bankCode) {
		// Known non-bank codes map to fixed short names (CS to CTS, THP to POS, BIG to BIGC); any
		// other code takes element 3 of the BankInfo detail array.
		if (bankCode.compareTo("CTS") == 0 || bankCode.compareTo("CS") == 0) {
			return "CTS";
		} else if (bankCode.compareTo("THP") == 0 || bankCode.compareTo("POS") == 0) {
			return "POS";
		} else if (bankCode.compareTo("AIS") == 0) {
			return "AIS";
		} else if (bankCode.compareTo("BIG") == 0) {
			return "BIGC";
		} else {
			return BankInfo.getBankDetail(bankCode)[3];
		}
	}

	/**
	 * Layout file to vector
	 */
	private MyVector getLayout(Layout layout) {

		// Lengths are read per field from the layout, so they describe the built temporary file
		// rather than the lengths field of this class.
		String[] fields = layout.fieldName();
		int[] lengths = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			lengths[i] = layout.length(fields[i]);
		}

		MyVector files = new MyVector();
		files.addElement(fields);
		files.addElement(lengths);

		return files;
	}

	/**
	 * Runs the loader once with flag N.
	 */
	public static void main(String args[]) throws Exception {
		new RteLoadDataErrorToPrintReceipt().execute(new String[] { "N" });
	}
}
