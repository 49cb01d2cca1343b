/*
 * Collects a branch's void-file records whose status starts with 1 into a freshly built temp file,
 * and returns its name with the column names and widths. execute opens every file into shared
 * fields and builds the columns from the void layout plus four added ones, then calls
 * getVoidMposData. Each record goes to a moveToTemp overload, which copies the layout fields. That
 * overload also fills the name, premium and submit columns from the receipt or temp receipt
 * control file, using getSubmitData for the submit date.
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
    rte สำหรับการดึง record ที่ว่างที่ไม่ได้ใช้
    [param]
    -String[] branch
    [return]
    ต้องเป็น [String[], int[]] และ result
    -String[] คือ ชื่อของ field ทุก field ในไฟล์  รวมกับ ชื่อ และ ค่าเบี้ย
    -int[] คือ กำหนดความยาวของแต่ละ field
    -ค่า result คือ ชื่อไฟล์ temp ที่จะให้อ่าน
*/
public class RteDataVoidMpos implements Task{

    /**
     * Opened in execute and shared with the helpers; only getSubmitData reads dsubmit.
     */
    Mrecord master,nameMaster,receipt,tempreceipt,mpos,personSale,nameSale,dsubmit;

    String branch = "",branchName = "",ncpremium;
    String[] tempFieldName;
    int[] len;

    TempMasicFile temp;

    public Result execute(Object param){
        if(!(param instanceof String[]))
            return new Result("Invalid Parameter : String array {branch}",-1);

        String[] paramData = (String[])param;
        // Only the branch is read; fileNamePart checks it before it becomes part of the void file
        // name.
        branch = paramData[0];
        
        try {
            Mrecord r = CFile.opens("brafile@commontable");
            if(r.equal(branch))
                branchName = r.get("branchName");
            
            master = CFile.opens("ordmast@mstpolicy");
            nameMaster = CFile.opens("name@mstperson");
            receipt = CFile.opens("orctrl@receipt");
            tempreceipt = CFile.opens("trpctrl@receipt");
            dsubmit = CFile.opens("dsubmit@cbranch");
            mpos = CFile.opens("krungsri_void"+fileNamePart(branch)+"@fnapaybank");
            personSale = CFile.opens("person@sales");
            nameSale = CFile.opens("name@sales");
            
            Layout lay = mpos.layout();
            String[] tmp = lay.fieldName();
            // Four slots beyond the layout fields: submitDate (8), submitNo (12), insuredName (80)
            // and premium (9); a 6-field layout thus yields 10 columns, and amount gets width 14.
            tempFieldName = new String[tmp.length+4];
            len = new int[tmp.length+4];

            for(int i=0; i< tmp.length; i++){
                tempFieldName[i] = tmp[i];
                if(tempFieldName[i].compareTo("amount") == 0)
                    len[i] = 14;
                else
                    len[i] = lay.length(tempFieldName[i]);
            }
            tempFieldName[tempFieldName.length-4] = "submitDate";
            tempFieldName[tempFieldName.length-3] = "submitNo";
            tempFieldName[tempFieldName.length-2] = "insuredName";
            tempFieldName[tempFieldName.length-1] = "premium";

            len[tempFieldName.length-4] = 8;
            len[tempFieldName.length-3] = 12;
            len[tempFieldName.length-2] = 80;
            len[tempFieldName.length-1] = 9;

            System.out.println("bingo................................");
            MyVector rs = new MyVector();
            
            String result = getVoidMposData();
            // An empty temp name returns an empty vector with code 0; otherwise the vector holds
            // names, widths and temp name in that order.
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
    private static String fileNamePart(String part) throws Exception {
        if(part.indexOf('@') >= 0 || part.indexOf('/') >= 0 || part.indexOf('\\') >= 0 || part.indexOf("..") >= 0)
            throw new Exception("Invalid file name : "+part);
        return part;
    }
    public String getVoidMposData() throws Exception {
        
        temp = new TempMasicFile("rptbranch",tempFieldName,len);
        temp.keyField(true,true,new String[] {"rpNo"});
        temp.buildTemp();
        
        // Reads under key 2 from great("1") and stops at the first record whose status does not
        // start with 1.
        mpos.start(2);
        boolean status = mpos.great("1");
        while(status && mpos.get("status").charAt(0) == '1'){
            // Rp numbers beginning with 0000 are looked up in the temp receipt control file, all
            // others in the receipt control file.
            if(mpos.get("rpNo").substring(0,4).compareTo("0000") == 0)
                moveToTemp(mpos.get("rpNo"));
            else
                moveToTemp();
            status = mpos.next();
        }
        return temp.name();
    }

    private void moveToTemp(){
        // Skips the four added columns, which are set only when the lookup below succeeds.
        int column = tempFieldName.length-4;

        for(int i=0; i < column; i++)
            temp.set(tempFieldName[i], mpos.get(tempFieldName[i]));

        if(receipt.equal(mpos.get("rpNo"))) {
            temp.set("insuredName", getFullName(receipt.get("policyNo")));
            temp.set("premium", receipt.get("premium"));
            temp.set("submitNo",receipt.get("submitNo"));
            // Only the first element, the submit date, is used.
            String[] result = getSubmitData(receipt.get("submitNo"));
            temp.set("submitDate",result[0]);
        }
            temp.insert();
    }
    /**
     * Walks dsubmit while submitNo matches and keeps the sysDate of the last match, or eight zeros
     * if none. Example: three rows for one submitNo return the sysDate of the third one read.
     */
    private String[] getSubmitData(String submitNo){
        String sysDate = "00000000";
        
        boolean status = dsubmit.great(submitNo);
        while(status && submitNo.compareTo(dsubmit.get("submitNo")) == 0){
            sysDate = dsubmit.get("sysDate");
            
            status = dsubmit.next();
        }
        return new String[] {sysDate};
    }
    private void moveToTemp(String rpNo){

        int column = tempFieldName.length-4;

        for(int i=0; i < column; i++)
            temp.set(tempFieldName[i], mpos.get(tempFieldName[i]));

        // Reads name, premium and submitNo from the temp receipt control record; if none matches,
        // the added columns are not set before the insert.
        if(tempreceipt.equal(mpos.get("rpNo"))) {
            temp.set("insuredName", getFullName(tempreceipt.get("policyNo")));
            temp.set("premium", tempreceipt.get("premium"));
            temp.set("submitNo",tempreceipt.get("submitNo"));
            
            String[] result = getSubmitData(tempreceipt.get("submitNo"));
            temp.set("submitDate",result[0]);
        }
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
     * The policy and its nameID must both be found, or the result is empty.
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
