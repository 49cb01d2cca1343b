/*
 * Lists, deletes or adds rows in a temporary receipt file whose file name is passed in and which
 * is keyed by branch and receipt number. The number of arguments chooses the action: three deletes
 * branch plus receipt, six adds a row, and any other count lists the branch's rows. Listing turns
 * each owner sales ID into a deposit number, and adding turns branch plus department into a sales
 * ID. Both helpers use the sale field opened in execute.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;

public class RteTrptmpByOperate implements Task{
  String branch,trp,rdate,ruser,rdep;
  Mrecord sale;
  public Result execute(Object argument){
    if(!(argument instanceof Object[]))
     return new Result("Invalid Parameter : String array { branch,startRp,endRp,msg}"
        , -1);
    Object[] val = (Object[]) argument;
    // The default is list. Length 3 switches to delete and length 6 to add.
    String ac = "L";
    branch =  (String)val[0];
    String tmp = (String)val[1];
    if(val.length == 3){
      trp = (String)val[2];
      ac = "D";
    }else if(val.length == 6 ){
      ac = "A";
      trp = (String)val[2];
      rdate = (String)val[3];
      ruser = (String)val[4];
      rdep = (String)val[5];
    }
    try{
      // val[1] is opened directly as the file specification.
      Mrecord trptmp = CFile.opens(tmp);
      CFile.opens("helpdeskedit@insuredocument");
      sale = CFile.opens("person@sales");
      Vector vt = new Vector();
      if(ac.charAt(0) == 'L'){
        // great(branch) lands on the first key above the bare branch, which is that branch's first
        // receipt (branch "01" reaches "01…" keys). The loop stops when the branch field changes.
        boolean tcome = trptmp.great(branch);
        while(tcome && branch.compareTo(trptmp.get("branch")) == 0){
          String[] arr = new String[4];
          arr[0] = trptmp.get("rpNo");
          arr[1] = trptmp.get("returnDate");
          // Gives "00000" when the sales person is not found.
          arr[2] = getDepositNo(trptmp.get("ownerSaleID"));
          arr[3] = trptmp.get("userID");
          vt.addElement(arr);
          tcome = trptmp.next();
        }
      }else if(ac.charAt(0) == 'D'){
        System.out.println("branch + trp "+branch+" "+trp);
        // The key is branch plus receipt number. If it is missing, an exception carries a fixed
        // message, returned as code 2.
        if(!trptmp.equal(branch+trp))
          throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00be\u00ba\u00e0\u00c5\u00a2\u00e3\u00ba\u00e0\u00ca\u00c3\u00e7\u00a8\u00b7\u00d5\u00e8\u00c3\u00d0\u00ba\u00d8"));
        trptmp.delete();
      }else if(ac.charAt(0) == 'A'){
        trptmp.set("branch",branch);
        trptmp.set("rpNo",trp);
        trptmp.set("returnDate",rdate);
        // Gives "0000000000" when no sales person matches branch and department.
        trptmp.set("ownerSaleID",getSaleID(branch, rdep));
        trptmp.set("userID",ruser);
        trptmp.insert();
      }
      // For delete and add, the returned Vector is empty.
      return new Result(vt, 0);
    }catch(Exception e){
      return new Result(e.getMessage(), 2);
    }
  }

 private String getSaleID(String branch, String dep) throws Exception{
   // Each helper selects its own index on the shared sale record: index 2 for branch+department
   // here and index 0 for the sales ID below.
   sale.start(2);
   if(sale.equal(branch+dep))
     return sale.get("salesID");
   else
     return "0000000000";
 }
 private String getDepositNo(String id) throws Exception{
   sale.start(0);
   if(sale.equal(id))
     return sale.get("depositNo");
   else
     return "00000";
 }
}
