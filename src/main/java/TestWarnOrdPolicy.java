/*
 * Runs the RteWarnPolicyOnly receipt task locally with the three arguments and prints its status.
 * When the status is zero, it prints the first byte array of the returned vector as text.
 */
import java.util.Vector;

import manit.rte.Result;

import utility.rteutility.LocalTask;

public class TestWarnOrdPolicy
//============================
{
	public static void main(String args[]) throws Exception
	//====================================
	{
        new LocalTask();
        Result rs = LocalTask.exec("rte.bl.receipt.RteWarnPolicyOnly",new Object[] {args[0],args[1],args[2]});
        System.out.println("result of rte.bl.receipt.RteWarnPolicyOnly.............."+rs.status());
        // A nonzero status means the value holds an error message, which is rethrown; on zero the
        // value is a Vector whose first element is read as bytes.
        if ( rs.status() != 0 ) throw new Exception((String)rs.value());
        Vector v1 = (Vector)rs.value();
        byte[] bin1 = (byte[])v1.elementAt(0);
        System.out.println("binog1.................");
        System.out.println("buffer....."+new String(bin1));
    }
}
