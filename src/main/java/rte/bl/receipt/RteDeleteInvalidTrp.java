/*
 * For each rp number from startRp to endRp inclusive, deletes the branch's matching records in the
 * temp table, the temp receipt control file and an optional ask file, then logs one helpdeskedit
 * entry. Returns code 0 on success, or the exception message with code 2.
 */
package rte.bl.receipt;

import manit.M;
import manit.Mrecord;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class RteDeleteInvalidTrp implements Task{
   
    String branch;

    /**
     * receive must hold five strings: branch, start rp, end rp, ask number and message; an ask
     * number of 000000 opens no ask file.
     */
    public Result execute(Object param){
        if(!(param instanceof Object[]))
            return new Result("Invalid Parameter : String array { branch,startRp,endRp,msg}",-1);

        Object[] receive = (Object[])param;

        branch = (String)receive[0];
        String startRp = (String)receive[1];
        String endRp = (String)receive[2];
        String askNo = (String)receive[3];
        String msg = (String)receive[4];

        try{
            Mrecord trptmp = CFile.opens("trpctrl@receipt");
            Mrecord masic = CFile.opens("trptmp@cbranch");

            Mrecord ask = null;

            if(askNo.compareTo("000000") != 0)
                ask = CFile.opens("ask"+fileNamePart(askNo)+"@cbranch");

            Mrecord helpdeskedit = CFile.opens("helpdeskedit@insuredocument");

            if(ask != null)
                ask.start(2);

            while(startRp.compareTo(endRp) <= 0){

                if(masic.equal(branch+startRp))
                    masic.delete();
                // A trpctrl record is deleted only when its branch field equals this branch.
                if(trptmp.equal(startRp) && branch.compareTo(trptmp.get("branch")) == 0)
                    trptmp.delete();
                if(ask != null && ask.equal(branch+startRp))
                    ask.delete();

                // The loop ends once M.inc has moved startRp past endRp in string order.
                startRp = M.inc(startRp);
            }
            helpdeskedit.set("branch",branch);
            helpdeskedit.set("sysDate",DateInfo.sysDate());
            helpdeskedit.set("msg",msg);
            helpdeskedit.insert();
        }
        catch(Exception e){
            return new Result(e.getMessage(),2);
        }
        return new Result("",0);
    }

    private static String fileNamePart(String part) throws Exception {
        if(part.indexOf('@') >= 0 || part.indexOf('/') >= 0 || part.indexOf('\\') >= 0 || part.indexOf("..") >= 0)
            throw new Exception("Invalid file name : "+part);
        return part;
    }

}
