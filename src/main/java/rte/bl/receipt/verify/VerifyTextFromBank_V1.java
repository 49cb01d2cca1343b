/*
 * Loads a bank payment text file, or a list of its lines, into a keyed temporary table. It then
 * reconciles that table against the receipt transactions recorded for the same submit date and
 * bank. Each detail line is either fixed-width or has its fields separated by '^', and both
 * parsers write the same 18 fields into temp, keyed by ref1 and ref2. verifyToTransaction must run
 * after a constructor has filled temp: it walks tlverify, writes each mismatch with an error code
 * to tlverifyerror, cancels receipts through cancelReceipt where needed, and deletes each matched
 * temp row. Rows still in temp afterwards go to tlverifycheque if they carry a cheque number,
 * otherwise to tlverifyerror.
 */
package rte.bl.receipt.verify;

import java.io.RandomAccessFile;
import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;

import rte.bl.receipt.TempMasicFile;

import utility.cfile.CFile;
import utility.support.DateInfo;

public class VerifyTextFromBank_V1 {
  /**
   * fieldNames and fieldLengths are parallel arrays: the i-th width belongs to the i-th name. The
   * widths add up to 256, the only line length the file constructor accepts, and the offsets in
   * insertTempFormatSCB follow from them, e.g. ref1 starts at 1+6+3+10+8+6+50 = 84.
   */
  String[] fieldNames = {"recordType","seqNo","bankCode","companyAccount","paymentDate",
                           "paymentTime","customerName","ref1",     "ref2","ref3",
                           "branchNo","tellerNo","kindOfTran",    "transactionCode","chequeNo",
                           "amount","chequeBankCode",   "spare"  };
  int[] fieldLengths = { 1,6,3,10,8,6, 50,20,20,20,4,4,1,3,  7,13,3,77 };

  /**
   * Shared by both constructors, both parsers and verifyToTransaction; every parsed line becomes
   * one row here, and verifyToTransaction deletes rows as it matches them.
   */
  TempMasicFile temp;

  public VerifyTextFromBank_V1(String fileName) throws Exception {
    RandomAccessFile ra = new RandomAccessFile(fileName,"r");
    // The first line is read and then overwritten before use, so the file's first line is never
    // parsed.
    String data = ra.readLine();
    temp = new TempMasicFile("rptbranch",fieldNames,fieldLengths);
    temp.keyField(false,false, new String[] {"ref1","ref2"});
    temp.buildTemp();
    data = ra.readLine();
    int count=0;
    String amt="0.00";
    System.out.println("data = "+data);
    // Reading stops at the first line that is not exactly 256 characters long, even when no
    // trailer has been reached yet.
    while (data != null && data.length() == 256) {
      if (data.charAt(0) != 'D') {
        data = ra.readLine();
        continue;
      }

      // indexOf must be above 0, so only a '^' after the first character selects the delimited
      // format.
      if(data.indexOf("^")>0){
          System.out.println("bino....................bay format "+data.indexOf("^"));
          insertTempFormatBAY(data);
      }else{
          insertTempFormatSCB(data);
      }

      count++;
      amt = M.addnum(amt,M.endot(temp.get("amount"),2),2);
      data = ra.readLine();
      // A line starting with 'T' ends the file; without this check it would go round the loop
      // again and be skipped as a non-'D' line.
      if(data == null || data.charAt(0) == 'T') break;
    }
    ra.close();
  }

  /**
   * Unlike the file constructor, there is no skipped first line and no length check: every element
   * must be a String, and only elements starting with 'D' are parsed.
   */
  public VerifyTextFromBank_V1(Vector vTran) throws Exception {
    temp = new TempMasicFile("rptbranch",fieldNames,fieldLengths);
    temp.keyField(false,false, new String[] {"ref1","ref2"});
    temp.buildTemp();
    int i=0;
    String data;
    while (i < vTran.size()) {
      data = (String) vTran.elementAt(i++);
      if (data.charAt(0) == 'D') {
          if(data.indexOf("^")>0){
              System.out.println("bino....................bay format "+data.indexOf("^"));
              insertTempFormatBAY(data);
          }else{
              insertTempFormatSCB(data); 
          }
      }
    }
  }

    private void insertTempFormatBAY(String data) {
          // The data is split on ':' after the replacement, so a ':' already inside a field also
          // splits it; at least 18 parts are needed, or vData[17] throws.
          data=data.replace('^', ':');
          System.out.println("ntdata === "+data);
          String[] vData=data.split(":");
          System.out.println("data..............."+vData.length);
          temp.set("recordType",vData[0]);
          temp.set("seqNo",vData[1]);
          temp.set("bankCode",vData[2]);
          temp.set("companyAccount",vData[3]);
          // DDMMYYYY -> YYYYMMDD
          String year,month,date;
          // Positions 0-1 are the day, 2-3 the month and 4-7 the year, e.g. "25122019" is stored
          // as "20191225".
          String rpDate=vData[4];
          year=rpDate.substring(4, 8);
          month=rpDate.substring(2, 4);
          date=rpDate.substring(0, 2);
          temp.set("paymentDate", (year+month+date));
          
          temp.set("paymentTime",vData[5]);
          temp.set("customerName",vData[6]);

          // A ref1 longer than 8 characters after trimming is passed through M.setlen with 12; a
          // shorter one is stored untrimmed. The second pass of verifyToTransaction tests for
          // these same lengths, 12 and 8.
          if(vData[7].trim().length() > 8){
            temp.set("ref1",M.setlen(vData[7].trim(),12));
          }else{
              temp.set("ref1",vData[7]);
          }

          if(temp.get("ref1").compareTo("691349054316") == 0){
              System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));
          }

          // ref2 is always trimmed and passed through M.setlen with 12, whatever its length.
          temp.set("ref2",M.setlen(vData[8].trim(),12));
          temp.set("ref3",vData[9]);
          temp.set("branchNo",vData[10]);
          temp.set("tellerNo",vData[11]);
          temp.set("kindOfTran",vData[12]);
          temp.set("transactionCode",vData[13]);
          temp.set("chequeNo",vData[14]);
          temp.set("amount",vData[15]);
          temp.set("chequeBankCode",vData[16]);
          temp.set("spare",vData[17]);
          temp.insert();
          
          
    }

    /**
     * Reads the same 18 fields as insertTempFormatBAY, by fixed offsets taken from fieldLengths,
     * and applies the same date reordering and ref1/ref2 handling.
     */
    private void insertTempFormatSCB(String data)
    {
          temp.set("recordType",data.substring(0,1));
          temp.set("seqNo",data.substring(1,7));
          temp.set("bankCode",data.substring(7,10));
          temp.set("companyAccount",data.substring(10,20));

          // DDMMYYYY -> YYYYMMDD
          String year,month,date;
          String rpDate=data.substring(20,28);          
          year=rpDate.substring(4, 8);
          month=rpDate.substring(2, 4);
          date=rpDate.substring(0, 2);
          temp.set("paymentDate", (year+month+date));

          temp.set("paymentTime",data.substring(28,34));
          temp.set("customerName",data.substring(34,84));

          if(data.substring(84,104).trim().length() > 8){
            temp.set("ref1",M.setlen(data.substring(84,104).trim(),12));
          }else{
              temp.set("ref1",data.substring(84,104));
          }

          if(temp.get("ref1").compareTo("691349054316") == 0){
              System.out.println("..........."+temp.get("paymentDate")+"----"+temp.get("paymentTime"));
          }

          temp.set("ref2",M.setlen(data.substring(104,124).trim(),12));
          temp.set("ref3",data.substring(124,144));
          temp.set("branchNo",data.substring(144,148));
          temp.set("tellerNo",data.substring(148,152));
          temp.set("kindOfTran",data.substring(152,153));
          temp.set("transactionCode",data.substring(153,156));
          temp.set("chequeNo",data.substring(156,163));
          temp.set("amount",data.substring(163,176));
          temp.set("chequeBankCode",data.substring(176,179));
          // spare takes the rest of the line, 77 characters on a 256-character line.
          temp.set("spare",data.substring(179));
          temp.insert();
    }

  /**
   * ctrl is only printed.
   */
  public void verifyToTransaction(String ctrl) throws Exception {
    Mrecord tran = CFile.opens("tlverify@receipt");
    Mrecord chn  = CFile.openbuild("tlverifycheque@receipt");
    Mrecord rec  = CFile.openbuild("tlverifyerror@receipt");
    String branch="000",policy="",period="0",payDate="";
    String fyear;
    // An empty temp skips all work and throws the final exception.
    if (temp.first()) {
      // The bank code and payment date come from the first temp row only, so tlverify rows for
      // other dates or banks are never examined.
      String bankCode = temp.get("bankCode");
      String refDate = temp.get("paymentDate");
      fyear = refDate.substring(0,4);
      // The year is compared as a 4-digit string: "2019" is below "2556", so 543 is added, giving
      // "2562"; "2562" is kept unchanged.
      if(fyear.compareTo("2556")< 0) fyear = M.addnum(fyear,"543");
      refDate = fyear + refDate.substring(4);
      // Index 1 is selected so that equal(refDate) positions on the first row with that
      // submitDate; the loop then runs while submitDate still matches.
      tran.start(1);
      boolean yes;
      System.out.println("temp file size == "+temp.fileSize()+"  "+refDate+"  "+ctrl+" "+bankCode);
      yes = tran.equal(refDate);
      while (yes && refDate.compareTo(tran.get("submitDate")) == 0) {

        if(bankCode.compareTo(tran.get("bankCode")) != 0){
            yes = tran.next();
            continue;
        }
        // The key is reference1 left-justified to 20 characters, which is ref1's field width,
        // followed by reference2, in the same order as the temp key fields.
        if (temp.equal(String.format("%-20s", tran.get("reference1"))+tran.get("reference2"))) {
            // Only rows without a cheque number are checked here. A matched row that has a cheque
            // number stays in temp, so the second pass writes it to tlverifycheque.
            if (temp.get("chequeNo").trim().length() == 0 || temp.get("chequeNo").trim().compareTo("0000000") == 0 ) {

                // rpNo all zeros gives error code 4, with the transaction row copied as it is.
                if (tran.get("rpNo").compareTo("000000000000") == 0) {
                    String[] Name = tran.layout().fieldName();
                    for(int i=0;i<Name.length;i++){
                        rec.set(Name[i],tran.get(Name[i]));
                    }
                    rec.set("statusDate",DateInfo.sysDate());
                    rec.set("userID","X000099");
                    rec.set("errorCode","4");
                    if (!rec.insert())
                        throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+
                                            rec.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
                } else if (tran.get("submitNo").compareTo("000000000000") == 0) {
                    // A cancelled receipt gives code 4, and rpNo is cleared and saved before the
                    // fields are copied, so the error row also shows a zero rpNo. If cancelReceipt
                    // returns false, the code is 3.
                    if(cancelReceipt(tran.get("rpNo"),tran.get("policyNo"),tran.get("payPeriod"))){
                            rec.set("errorCode","4");
                            tran.set("rpNo","000000000000");
                            tran.update();
                    }else{
                            rec.set("errorCode","3");
                    }
                    String[] Name = tran.layout().fieldName();
                    for(int i=0;i<Name.length;i++){
                        rec.set(Name[i],tran.get(Name[i]));
                    }
                    rec.set("statusDate",DateInfo.sysDate());
                    rec.set("userID","X000099");
                    if (!rec.insert())
                        throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+
                                            rec.lastError()+M.stou("  (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));
                }else if (M.cmps(M.endot(temp.get("amount"),2), tran.get("tranAmount")) != 0) {
                    // An amount that differs from tranAmount gives code 2, and the error row's
                    // tranAmount is replaced with the bank's amount.
                    String[] Name = tran.layout().fieldName();
                    for(int i=0;i<Name.length;i++){
                        rec.set(Name[i],tran.get(Name[i]));
                    }
                    rec.set("tranAmount", M.setlen(M.endot(temp.get("amount"),2),10));
                    rec.set("errorCode","2");
                    rec.set("statusDate",DateInfo.sysDate());
                    rec.set("userID","X000099");
                    if (!rec.insert())
                        throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+
                                            rec.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba historical report \u00b9\u00d5\u00e9\u00e1\u00c5\u00e9\u00c7) "));

                }
                // The matched row is deleted in every non-cheque case, including when no branch
                // applied (both numbers set and the amounts agree), so the second pass never
                // reports it.
                temp.delete();
            }
        }else{

                // A transaction missing from the bank file gets code 7 if it has both rpNo and
                // submitNo. With only rpNo, it gets 5 if cancelReceipt succeeds and 6 otherwise.
                // Without rpNo, it gets 5.
                String[] Name = tran.layout().fieldName();
                for(int i=0;i<Name.length;i++){
                    rec.set(Name[i],tran.get(Name[i]));
                }
                if (tran.get("rpNo").compareTo("000000000000") != 0 &&
                    tran.get("submitNo").compareTo("000000000000") != 0) {
                                rec.set("errorCode","7");
                } else if (tran.get("rpNo").compareTo("000000000000") != 0) {
                    if (cancelReceipt(tran.get("rpNo"),tran.get("policyNo"),tran.get("payPeriod"))){
                        rec.set("errorCode","5");
                        tran.set("rpNo","000000000000");
                        tran.update();
                    }else{
                        rec.set("errorCode","6");
                    }

                } else {
                    rec.set("errorCode","5");
                }
                rec.set("statusDate",DateInfo.sysDate());
                rec.set("userID","X000099");
                if (!rec.insert())
                    throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert tlverifyerror \u00e4\u00b4\u00e9 iserror =")+
                                        rec.lastError()+M.stou(" (\u00cd\u00d2\u00a8\u00c1\u00d5\u00a1\u00d2\u00c3\u00b5\u00c3\u00c7\u00a8\u00ca\u00cd\u00ba\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e1\u00c5\u00e9\u00c7) "));
        }
        yes = tran.next();
      }

      System.out.println("---------------in temp but not in transaction "+temp.fileSize()+"---------------");
      // Only rows that were not deleted above remain: bank lines with no matching transaction, or
      // with a cheque number.
      yes = temp.first();
      while (yes) {
            branch = "000";
            policy = "";
            period = "0000";
            payDate = "00000000";
            String ref1 = temp.get("ref1");
            String ref2 = temp.get("ref2");
            System.out.println("ref1================"+ref1);
            if (ref1.trim().length() == 12) {
                // 3-digit branch, then the policy number whose plan letter is stored as a 2-digit character code
                branch = ref1.substring(0,3);
                // Characters 4-5 are read as a decimal character code, e.g. ref1 "123465001234"
                // gives branch "123", plan 'A' and policy "4A001234". A non-numeric pair throws
                // NumberFormatException.
                int ascii = Integer.parseInt(ref1.substring(4,6));
                char plan = (char)ascii;
                policy = ref1.substring(3,4)+plan+ref1.substring(6);

            } else if (ref1.trim().length() == 8) {
                policy = ref1;
            }


            if (ref2.trim().length() == 12) {
                // The pay period is the first 4 characters of a 12-character ref2; any other
                // length leaves "0000".
                period = ref2.substring(0,4);
            }
            String saleDate = temp.get("paymentDate");
            if(saleDate.substring(0,4).compareTo("2556") < 0){
                // The same year adjustment as refDate, applied to the payment date stored in temp.
                payDate = M.addnum(saleDate.substring(0,4),"543",0)+saleDate.substring(4,6)+saleDate.substring(6,8);
            }else{
                payDate = saleDate.substring(0,4)+saleDate.substring(4,6)+saleDate.substring(6,8);
            }

            // tran no longer refers to tlverify here; it is reused for whichever output file
            // receives this row.
            tran = null;
            if (temp.get("chequeNo").trim().length() != 0 && temp.get("chequeNo").trim().compareTo("0000000") != 0) {
                tran = chn;
                // Each row starts from set(' ') before its fields are filled; only the non-cheque
                // branch sets errorCode, to 1.
                tran.set(' ');
                tran.set("chequeNo", temp.get("chequeNo"));
                tran.set("chequeBankCode", temp.get("chequeBankCode"));
            } else {
                tran = rec;
                tran.set(' ');
                tran.set("errorCode","1");
            }
            tran.set("dueDate", "00000000");
            tran.set("merchantID", " ");
            tran.set("bankCode",temp.get("bankCode"));
            tran.set("branchID", temp.get("branchNo"));
            tran.set("terminalID", temp.get("tellerNo"));
            tran.set("channel", temp.get("transactionCode"));
            tran.set("accountNo",temp.get("companyAccount"));
            tran.set("reference1", temp.get("ref1"));
            tran.set("reference2", temp.get("ref2"));
            tran.set("tranAmount", M.setlen(M.endot(temp.get("amount"),2),10));
            tran.set("receiptNo", "");
            tran.set("tranCode", "");
            tran.set("tranID", "");
            tran.set("tranDateTime", temp.get("paymentDate")+temp.get("paymentTime"));
            tran.set("policyNo", policy);
            tran.set("payPeriod", period);
            tran.set("branch", branch);
            tran.set("premium", M.setlen(M.addnum(M.endot(temp.get("amount"),2),"0",0),9));
            tran.set("rpNo", "000000000000");
            tran.set("submitNo", "000000000000");
            tran.set("payDate", payDate);
            tran.set("submitDate", "00000000");
            tran.set("status", "N");
            tran.set("statusDate", DateInfo.sysDate());
            tran.set("userID", "X000099");

            // The exception text includes the table name, the error and the raw row bytes.
            if (!tran.insert())
                throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00ca\u00d2\u00c1\u00d2\u00c3\u00b6 insert  "+tran.name()+" \u00e4\u00b4\u00e9 iserror =")+tran.lastError()+"\r\n"+new String(tran.getBytes()));

            yes = temp.next();
      }

    } //first
    else
        throw new Exception(M.stou("\u00e4\u00c1\u00e8\u00c1\u00d5\u00a2\u00e9\u00cd\u00c1\u00d9\u00c5\u00e3\u00b9 File Historical Report "));
  }

/**
 * Returns false only when the receipt is queued with a nonzero timeToPrint. Otherwise it flags the
 * queue entry if one exists, marks the control record in orctrl and returns true, even when
 * neither record is found.
 */
private boolean cancelReceipt(String rpNo,String policy, String period) throws Exception{

     String fileName = "rpprintqueue940@receipt";
    // The queue file is chosen by the first three digits of rpNo: 941, 942 or 943 pick their own
    // file, and any other prefix uses the 940 file.
    if(rpNo.substring(0,3).compareTo("941") == 0)
        fileName = "rpprintqueue941@receipt";
    else if(rpNo.substring(0,3).compareTo("942") == 0)
        fileName = "rpprintqueue942@receipt";
    else if(rpNo.substring(0,3).compareTo("943") == 0)
        fileName = "rpprintqueue943@receipt";

    Mrecord pq = CFile.opens(fileName);
    pq.start(1);
    // The queue key is the policy, the period, two spaces and then rpNo.
    if(pq.equal(policy+period+"  "+rpNo)){
        if(M.cmps(pq.get("timeToPrint"),"0") != 0){
           return false;
        }else{
            pq.set("rpFlag","9");
            if(!pq.update()) throw new Exception(M.stou("Can not update rpprintqueue in Ctrl ")+rpNo+" "+policy+" "+period +"   isError  "+M.itoc(pq.lastError()));
        }
    }

    Mrecord rc = CFile.opens("orctrl@receipt");
    Mrecord rcc = CFile.opens("xrpchg@cbranch");
    if(rc.equal(rpNo)){
        rc.set("sysDate",DateInfo.sysDate());
        // The change is logged before currentStatus is set, so oldStatus records the previous
        // status.
        insertXrcchg(rcc,'O',rc,"Y",rc.get("sysDate"),M.systime(),"X000012");
        rc.set("currentStatus","Y");
        rc.set("reasonCode","12");
        rc.set("userID","X000012");
        if(!rc.update()) throw new Exception(M.stou("Can not update currentStatus in Ctrl ")+rpNo+"   isError  "+M.itoc(rc.lastError()));
    }

    return true;
}

/**
 * Writes one xrpchg row describing a status change of ctrl; receipt selects the typeOfReceipt and
 * how payPeriod is built, and the only call here passes 'O'.
 */
private static void insertXrcchg(Mrecord rcc,char receipt,Record ctrl,String status,String yymmdd, String hhmmss,String userId){
     System.out.println("status---------"+status+"    "+ctrl.get("currentStatus"));
      // Nothing is written when the first character of the new status equals the current one.
      if (status.charAt(0)==ctrl.get("currentStatus").charAt(0)) return;
      rcc.set("sysDate",yymmdd);
      rcc.set("sysTime",hhmmss);
      rcc.set("rpNo",ctrl.get("rpNo"));
      rcc.set("policyNo",ctrl.get("policyNo"));
      rcc.set("premium",M.setlen(ctrl.get("premium"),9));
      rcc.set("oldStatus",ctrl.get("currentStatus"));
      rcc.set("newStatus",status);
      rcc.set("userID", userId);
      if (receipt=='I') {
          rcc.set("typeOfReceipt","I");
          rcc.set("payPeriod",ctrl.get("payPeriod"));
          rcc.set("branch",ctrl.get("submitBranch"));
      } else if (receipt=='W') {
          rcc.set("typeOfReceipt","W");
          // For 'W' and 'O', "00" is appended to payPeriod; for 'I' it is copied as is. Any other
          // receipt value leaves these three fields as they were.
          rcc.set("payPeriod",ctrl.get("payPeriod")+"00");
          rcc.set("branch",ctrl.get("submitBranch"));
      } else if (receipt=='O') {
          rcc.set("typeOfReceipt","O");
          rcc.set("payPeriod",ctrl.get("payPeriod")+"00");
          rcc.set("branch",ctrl.get("submitBranch"));
      }
      rcc.insert();
 }

  /**
   * args[0] is the bank file path and args[1] is passed as ctrl; both must be present.
   */
  public static void main(String[] args) throws Exception {
    VerifyTextFromBank_V1 me = new VerifyTextFromBank_V1(args[0]);
    me.verifyToTransaction(args[1]);

  }
}
