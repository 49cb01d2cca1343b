/*
 * Exports chosen records of a branch's payment file into a freshly built temp file, and returns
 * that file's name along with the column names and widths needed to read it. execute opens every
 * file into the shared fields and derives the columns from the payment layout plus two added ones.
 * It then dispatches on the request type to a get method. That method walks the payment file from
 * a starting key while the key still matches, and passes each record to a moveToTemp overload that
 * copies the fields and fills or blanks the name and premium columns.
 */
package rte.bl.receipt;

import manit.Layout;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.prename.Prename;
import utility.support.MyVector;

/*
    rte สำหรับการดึง record ตาม key ที่ต้องการ ปัจจุบันใช้ 3 เพาะกิจ rp และ policy

    [param]
    -String[] typeOfRequest +rpNo หรือ +policyNo หรือ +startPayDate+endPayDate


    [return]
    ต้องเป็น [String[], int[]] และ result
    -String[] คือ ชื่อของ field ทุก field ในไฟล์  รวมกับ ชื่อ และ ค่าเบี้ย
    -int[] คือ กำหนดความยาวของแต่ละ field
    -ค่า result คือ ชื่อไฟล์ temp ที่จะให้อ่าน
*/
public class RteDataByMPosByKey implements Task{

    /**
     * Opened in execute and read by every helper below, so the get methods work only after execute
     * has run; each lookup also repositions receipt, master and nameMaster.
     */
    Mrecord master,nameMaster,receipt,tempreceipt,mpos,personSale,nameSale;

    String branch = "",branchName = "",ncpremium;
    /**
     * Column names for the temp file: each payment layout field, then insuredName and premium as
     * the last two entries; len runs parallel and holds each column's width.
     */
    String[] tempFieldName;
    int[] len;

    TempMasicFile temp;


    /**
     * paramData needs at least four entries: request type, then rp number, policy number or start
     * pay date, then end pay date (read only for date requests), then branch at index 3. Example:
     * a 5-field layout gives 7 columns, where a field named amount gets width 14 and the added
     * columns get 80 and 9. An exception returns its message with code -1.
     */
    public Result execute(Object param){
        if(!(param instanceof String[]))
            return new Result("Invalid Parameter : String array {typeOfRequest rpNo}",-1);

        String[] paramData = (String[])param;

        String typeOfRequest = paramData[0];
        String result = "";
        branch = paramData[3];

        try {
            Mrecord r = CFile.opens("brafile@commontable");
            if(r.equal(branch))
                branchName = r.get("branchName");
            master = CFile.opens("ordmast@mstpolicy");
            nameMaster = CFile.opens("name@mstperson");
            receipt = CFile.opens("orctrl@receipt");
            tempreceipt = CFile.opens("trpctrl@receipt");
            // The branch code becomes part of the file name, so it is checked by fileNamePart
            // first.
            mpos = CFile.opens("krungsri_pay"+fileNamePart(branch)+"@fnapaybank");
            personSale = CFile.opens("person@sales");
            nameSale = CFile.opens("name@sales");

            Layout lay = mpos.layout();
            String[] tmp = lay.fieldName();

            tempFieldName = new String[tmp.length+2];
            len = new int[tmp.length+2];

            for(int i=0; i< tmp.length; i++){
                tempFieldName[i] = tmp[i];

                if(tempFieldName[i].compareTo("amount") == 0)
                    len[i] = 14;
                else
                    len[i] = lay.length(tempFieldName[i]);
            }
            tempFieldName[tempFieldName.length-2] = "insuredName";
            tempFieldName[tempFieldName.length-1] = "premium";

            len[tempFieldName.length-2] = 80;
            len[tempFieldName.length-1] = 9;

            System.out.println("bingo................................");

            MyVector rs = new MyVector();

            // R selects by rp number, P by policy number, and any other value by pay date range.
            if(typeOfRequest.compareTo("R") == 0)
                result = getByRpNo(paramData[1]);
            else if(typeOfRequest.compareTo("P") == 0)
                result = getByPolicyNo(paramData[1]);
            else {
                System.out.println("bingo..........................before getAllData......");
                result = getByPayDate(paramData[1],paramData[2]);
            }

            // An empty temp name returns an empty vector; otherwise the vector holds names, widths
            // and temp name in that order.
            if(result.trim().length() == 0)
                return new Result(rs,0);
            rs.addElement(tempFieldName);
            rs.addElement(len);
            rs.addElement(result);
            return new Result(rs,0);
        } catch (Exception e) {
            return new Result(e.getMessage(),-1);
        }
    }
    /**
     * Throws if the part contains '@', '/', a backslash or '..', which execute turns into a -1
     * result; otherwise returns it unchanged.
     */
    private static String fileNamePart(String part) throws Exception {
        if(part.indexOf('@') >= 0 || part.indexOf('/') >= 0 || part.indexOf('\\') >= 0 || part.indexOf("..") >= 0)
            throw new Exception("Invalid file name : "+part);
        return part;
    }
    public String getByRpNo(String rpNo) throws Exception {

        temp = new TempMasicFile("rptbranch",tempFieldName,len);
        temp.keyField(true,true,new String[] {"rpNo"});
        temp.buildTemp();

        // Reads under key 3 from the record found by great(rpNo) until the rpNo field differs, so
        // every row for that rp number lands in temp.
        mpos.start(3);
        boolean status = mpos.great(rpNo);
        while(status && rpNo.compareTo(mpos.get("rpNo")) == 0){
            // Rp numbers beginning with 0000 or 8 get a blank name and zero premium without a
            // receipt lookup.
            if(mpos.get("rpNo").substring(0,4).compareTo("0000") == 0 || mpos.get("rpNo").substring(0,1).charAt(0) == '8')
                moveToTemp(mpos.get("rpNo"));
            else
                moveToTemp();

            status = mpos.next();
        }
        return temp.name();
    }
    public String getByPolicyNo(String policy) throws Exception {
        temp = new TempMasicFile("rptbranch",tempFieldName,len);
        temp.keyField(true,true,new String[] {"rpNo"});
        temp.buildTemp();

        mpos.start(1);
        boolean status = mpos.great(policy);
        // Same walk under key 1, stopping when policyNo no longer matches.
        while(status && policy.compareTo(mpos.get("policyNo")) == 0){
            if(mpos.get("rpNo").substring(0,4).compareTo("0000") == 0 || mpos.get("rpNo").substring(0,1).charAt(0) == '8')
                moveToTemp(mpos.get("rpNo"));
            else
                moveToTemp();
            status = mpos.next();
        }
        return temp.name();
    }
    public String getByPayDate(String startDate,String endDate) throws Exception {
        temp = new TempMasicFile("rptbranch",tempFieldName,len);
        temp.keyField(true,true,new String[] {"rpNo"});
        temp.buildTemp();

        mpos.start(2);
        boolean status = mpos.great(startDate);

        // Dates compare as strings, so both bounds must share payDate's fixed-width format; the
        // range is inclusive and the walk ends at the first payDate outside it.
        while(status && (startDate.compareTo(mpos.get("payDate")) <= 0 &&
                         endDate.compareTo(mpos.get("payDate")  ) >= 0 )){
            if(mpos.get("rpNo").substring(0,4).compareTo("0000") == 0 || mpos.get("rpNo").substring(0,1).charAt(0) == '8')
                moveToTemp(mpos.get("rpNo"));
            else
                moveToTemp();

            status = mpos.next();
        }
        return temp.name();
    }

    private void moveToTemp(){
        int column = tempFieldName.length-2;

        for(int i=0; i < column; i++)
            temp.set(tempFieldName[i], mpos.get(tempFieldName[i]));

        // If no receipt matches the rpNo, insuredName and premium are not set here before the
        // insert.
        if(receipt.equal(mpos.get("rpNo"))) {
            temp.set("insuredName", getFullName(receipt.get("policyNo")));
            temp.set("premium", receipt.get("premium"));
        }
            temp.insert();
    }
    private void moveToTemp(String rpNo){

            int column = tempFieldName.length-2;

            for(int i=0; i < column; i++)
                temp.set(tempFieldName[i], mpos.get(tempFieldName[i]));

            temp.set("insuredName", "");
            // Nine zeros fill the width-9 premium column.
            temp.set("premium", "000000000");
            temp.insert();
    }
    private void getErrorRecord(){
        String[] status = {"2","3","4","5","6"};
        for(int i=0; i < status.length; i++)
            getDataByStaus(status[i]);
    }
    private void getUsedRecord(){
        String[] status = {"8","9"};
        for(int i=0; i < status.length; i++)
            getDataByStaus(status[i]);
    }
    private void getDataByStaus(String status){

        boolean stat = mpos.great(status);
        while(stat && status.charAt(0) == mpos.get("status").charAt(0)){
            if(receipt.equal(mpos.get("rpNo")))
                moveToTemp();
            else if(tempreceipt.equal(mpos.get("rpNo")))
                moveToTemp(mpos.get("rpNo"));

            stat = mpos.next();
        }
    }
    private String getName(String nameId){

        String result = "";
        if(master.equal(nameId) && nameMaster.equal(master.get("nameID")))
            result = Prename.getAbb(nameMaster.get("preName"))+nameMaster.get("firstName");

        return result;
    }
    /**
     * Returns prename abbreviation, first name, a space and last name; if the policy or its nameID
     * lookup misses, returns an empty string.
     */
    private String getFullName(String policyNo){

        String result = "";
        if(master.equal(policyNo) && nameMaster.equal(master.get("nameID")))
            result = Prename.getAbb(nameMaster.get("preName"))+nameMaster.get("firstName")+" "+nameMaster.get("lastName");

        return result;
    }
    private String getSales(String policyNo){
        String result = "";

        if(master.equal(policyNo) && personSale.equal(master.get("salesID")) && nameSale.equal(personSale.get("nameID")))
            result = Prename.getAbb(nameSale.get("preName"))+nameSale.get("firstName");

        return result;
    }


}
