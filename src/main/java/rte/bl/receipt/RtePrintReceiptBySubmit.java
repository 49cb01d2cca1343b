/*
 * Handles a receipt-printing request for one policy at a branch. It loads the policy's outstanding
 * receipts and aborts if any of them is in a blocking state. It then matches each requested pay
 * period against those receipts: matches are reused, and the rest are reserved by a
 * policy-type-specific reserver, passed to a remote update task and written to a print queue file.
 * Results build up in retvec as {rpNo, status, payPeriod} arrays ordered by payPeriod and are
 * returned with status 0, while any exception becomes status 1 with its message. The private
 * helpers depend on fields that execute sets first.
 */
package rte.bl.receipt;

import java.util.Vector;

import manit.M;
import manit.Mrecord;
import manit.Record;
import manit.rte.Result;
import manit.rte.Task;

import utility.cfile.CFile;
import utility.cfile.Rtemp;
import utility.cfile.TempFile;
import utility.receipt.Receipt;
import utility.rteutility.PublicRte;
import utility.support.DateInfo;

/**
 * All working state lives in instance fields that execute initialises, so the private helpers only
 * make sense once execute has opened the files and filled totrp.
 */
public class RtePrintReceiptBySubmit implements manit.rte.Task
{
String branch,typeOfPolicy,policyNo,userID;
String userName="";
/**
 * totrp starts as the result of searchRpServed, is pruned by execute and searchInVector, and
 * newrec holds byte images of reserved receipts until the remote update replaces it with its own
 * returned vector.
 */
Vector totrp, //master rp served
       newrec;  //new rp record
RpReserved rps;  //rp reserve by type of policy

/**
 * Each element is a String[]{rpNo, status letter, payPeriod}, kept in ascending payPeriod order by
 * moveOldToTemp and moveNewRecToTemp.
 */
Vector retvec;
Mrecord rpqueue,rprider;
TempFile retreceipt;
String sysdate; 
String[] tpol;
/**
 * In 'P' mode, receipts from other branches or already requested are pruned and effective dates
 * must match, while 'R' or 'Q' ignore the effective date in searchInVector.
 */
String flagRp="P";  //P=print
/**
 * When blank, the branch's default queue file "rpprintqueue@bra"+branch+"app" is opened instead.
 */
String queueFile="";
Mrecord master,nameRec,personRec;
//receipt status
//O= old (requestDate empty)
//N= new
//Q= old with requestDate
//----------------------------------
public Result execute(Object obj)
{
    System.out.println("================ RTEPRINTRECEIPT ==============");
    String msg="parameter must be {branch,typeOfPolicy,String policyNo ,String userID, Vector of String []{payPeriod,mode,seqNo,riderText,effectiveDate,sum";
    // A non-array argument returns status -1 with the usage text instead of throwing.
    if ((obj instanceof Object[])==false)  return new Result(msg,-1);
    else
    {
         Object[] o=(Object[])obj;
         branch     =(String)o[0];
         typeOfPolicy=(String)o[1];
         policyNo    =(String)o[2];
         userID      =(String)o[3];
         System.out.println("printrp--- 1 branch -->"+branch+"------------"+policyNo);
         // Entries for the same payPeriod are expected next to each other, since the grouping loop
         // below only merges consecutive entries.
         Vector tpolinp=(Vector)o[4];//String[]{payPeriod,mode,seqNo,riderText,effectiveDate,sum[,rpstatus]}
         // Six elements add a user name, seven also add the print flag and eight also add a queue
         // file name, while any other length keeps the defaults.
         if (o.length==6) userName=(String)o[5];
         else
         if (o.length==7)
         {
            userName =(String)o[5];
            flagRp=(String)o[6];

         }
         else
         if (o.length==8)
         {
               userName  =(String)o[5];
               flagRp=(String)o[6];
               queueFile=(String)o[7];
         }
         System.out.println("printrp--- 2  branch -->"+branch+"------------"+policyNo);
         sysdate=DateInfo.sysDate();
         newrec=new Vector();
         retvec=new Vector();

         try
         {
             System.out.println("printrp--- 3  branch -->"+branch+"------------"+policyNo+"  "+CFile.opens("rpprintqueue@bra"+branch+"app"));
             if (queueFile.trim().length()==0)
                rpqueue=CFile.opens("rpprintqueue@bra"+branch+"app");
             else
                rpqueue=CFile.opens(queueFile);
             rprider=CFile.opens("rprider@receipt");
             nameRec=CFile.opens("name@mstperson");
             personRec=CFile.opens("person@mstperson");
             // The temp file uses the nine-field rpfield/rplen layout with payPeriod as its single
             // key.
             retreceipt=new TempFile(rpfield,rplen);
             retreceipt.setNoOfKey(1);
             retreceipt.setKey(0,new String[]{"payPeriod"});
             System.out.println("branch -->"+branch+"------------"+policyNo);

             totrp=searchRpServed(policyNo);
             System.out.println("totrp......................"+totrp.size());
             for (int i=0;i<totrp.size();i++)
             {
                 Record curtemp=(Record)totrp.elementAt(i);

                 // Any outstanding receipt with status K or U, reason RR or a finance-branch
                 // prefix aborts the whole request. For K, the pay period is reformatted: for type
                 // I "202403" becomes "03/2024", and for other types it becomes the first two
                 // characters, a slash, then the rest.
                 if (curtemp.get("currentStatus").charAt(0)=='K')
                 {
                     String s=M.stou("มีการฝากเช็ค/บัตรเครดิต ล่วงหน้า ใบรับเงินเลขที่")+curtemp.get("rpNo")+M.stou("งวดชำระ  ");
                     if (typeOfPolicy.charAt(0)=='I')
                         s+=curtemp.get("payPeriod").substring(4)+"/"+curtemp.get("payPeriod").substring(0,4);
                     else
                         s+=curtemp.get("payPeriod").substring(0,2)+"/"+curtemp.get("payPeriod").substring(2);
                     throw new Exception(s);
                 }
                 else if (curtemp.get("currentStatus").charAt(0)=='U')
                 {
                     throw new Exception(M.stou("มีใบเสร็จขาดค้างไม่สามารถชำระเบี้ยได้ (")+curtemp.get("rpNo")+")");
                 }
               else if (curtemp.get("reasonCode").compareTo("RR")==0)
              {
                  throw new Exception(M.stou("มีใบเสร็จ rider offer  เลขที่")+curtemp.get("rpNo")+M.stou("ที่ยังค้างในระบบ ไม่สามารถดำเนินการได้ โปรดแจ้ง ศูนย์IT 3443"));
              }
                 else if (isFinanceRp(
                 curtemp.get("rpNo").substring(0,3)))
                     throw new Exception(M.stou("มีใบเสร็จของส่วนการเงินที่พิมพ์ไว้เลขที่ ")+curtemp.get("rpNo")+
                         M.stou(" กรุณาตรวจสอบก่อน"));
                 System.out.println("-------flagRp:"+flagRp+"----branch:"+branch+" rpNo:"+curtemp.get("rpNo")+" requestDate:"+curtemp.get("requestDate"));
                 //ถ้าสาขาพิมพ์ แล้วใบเสร็จออกที่สาขาอื่น หรือ ใบเสร็จพิมพ์แล้วต้องลบทิ้ง
                 if (flagRp.charAt(0)=='P' && branch.compareTo(curtemp.get("rpNo").substring(0,3))!=0)
                 {
                     // Decrementing i after a removal makes the loop re-examine the element that
                     // shifted into slot i, so removing index 2 of 5 means the new index 2 is
                     // checked next.
                     totrp.removeElementAt(i);
                     i--;
                 }
                 //ถ้าสาขาพิมพ์ แล้วเจอใบเสร็จที่พิมพ์แล้ว ต้องลบทิ้ง
                 else
                   if (flagRp.charAt(0)=='P' && curtemp.get("requestDate").compareTo("00000000")!=0) { totrp.removeElementAt(i);i--; }
             }
             //-------------------------------------
             setRPS();

             //ตรวจสอบสถานะกรมธรรม์
             if ( master.equal(policyNo) &&
                  master.get("policyStatus1").charAt(0)=='N' &&
                  master.get("policyStatus2").charAt(0)==' ')
                      throw new Exception(M.stou("สถานะกรมธรรม์ ไม่ถูกต้อง (")+master.get("policyStatus1")+")");

             // tempRec ends up holding the last reserved record and later serves only as a
             // decoding buffer for moveNewRecToTemp.
             Vector vrprider=null;
             Record tempRec=null;
             String riderText="";
             // This starts as the print flag and switches to "A" once any group is reserved with
             // status A or X, which changes the remote update call below.
             String updateFlag=flagRp;
             int jj=0;
             // The outer loop walks tpolinp in groups, and the inner loop consumes consecutive
             // entries with the same payPeriod. For example, (202401,r1),(202401,r2),(202402,r3)
             // yields a first group of riders r1,r2 and leaves jj at 2. riderText is never reset,
             // so it accumulates across all groups.
             while (jj<tpolinp.size())
             {
                 tpol=(String[])tpolinp.elementAt(jj);

                 String cur_payPeriod=tpol[0],
                        mode=tpol[1],
                        effectiveDate=tpol[4],
                        sum=tpol[5];
                 String rpstatus=" ";
                 // The group's rpstatus comes from its first entry, and it stays blank for
                 // six-element entries.
                 if (tpol.length==7) rpstatus=tpol[6];
                 String premium="0",extrapremium="0";
                 vrprider=new Vector();
                 while (cur_payPeriod.compareTo(tpol[0])==0)
                 {
                     System.out.println("tpol [3] ======="+tpol[3]);
                     vrprider.addElement(tpol[3]);
                     riderText+=tpol[3];
                     System.out.println("riderText -------------> "+riderText);
                     jj++;
                     if (jj<tpolinp.size())
                     {
                         tpol=(String[])tpolinp.elementAt(jj);
                         // A seven-element entry whose status differs from the group's starts a
                         // new group even if its payPeriod is the same.
                         if (tpol.length==7 && tpol[6].compareTo(rpstatus)!=0) break;
                     }
                     else break;
                 }
                 System.out.println("end while tpol [3] ======="+tpol[3]);
                 // Premium and extra premium for the group are derived only from its rider texts,
                 // with element 0 as premium and element 1 as extra.
                 String[] rp_premium=Receipt.rpriderToPremium(vrprider);
                 premium=rp_premium[0];
                 extrapremium=rp_premium[1];

                 System.out.println("2------totrp..............."+totrp.size());
                 System.out.println("send searchInVectro-----payPeriod:"+cur_payPeriod+" premium:"+premium+" mode:"+mode+" effectiveDate:"+effectiveDate+" vrprider.size="+vrprider.size());
                 // A null result means no outstanding receipt from this branch covers the period,
                 // so a new one must be reserved.
                 Record foundRec=searchInVector(cur_payPeriod,premium,mode,effectiveDate,vrprider);
                 System.out.println(cur_payPeriod+"   tempRec-------" + foundRec+" "+policyNo+" "+mode+" "+premium+" "+extrapremium+" "+sum+"  "+vrprider.size());
                 if (foundRec==null) //ใบเสร็จ insert ใหม่
                 {
                          // The reserve call is chosen in order: zero premium uses mode "1" with
                          // the true flag, status A or X uses the status-aware overload, and
                          // anything else uses the standard one. A blank rpstatus is never found
                          // in "AX", so it takes the standard path.
                          Vector v=new Vector();
                          if (M.cmps(premium,"0")==0) //กรณี premium=0
                                v=rps.nextPayPeriod(policyNo,cur_payPeriod,"1",true);
                          else
                          if ("AX".indexOf(rpstatus)>=0)
                          {
                              updateFlag="A";
                              v=rps.nextPayPeriod(policyNo,cur_payPeriod,mode,effectiveDate,premium,extrapremium,sum,vrprider,rpstatus);
                          }
                          else
                              v=rps.nextPayPeriod(policyNo,cur_payPeriod,mode,effectiveDate,premium,extrapremium,sum,vrprider);

                          System.out.println("tvecrp ----------->" + v.size());
                          for (int i=0;i<v.size();i++)
                          {
                              tempRec=(Record)v.elementAt(i);
                              System.out.println("rpserved ----------->" + tempRec.get("rpNo")+"   "+tempRec.get("premium"));
                              // Zero-premium reserved records are dropped, and a non-blank status
                              // is stamped into reasonToCancel as "H" plus the status, so status A
                              // gives "HA".
                              if (M.cmps(tempRec.get("premium"),"0")!=0)
                              {
                                  if (rpstatus.charAt(0)!=' ')
                                      tempRec.set("reasonToCancel","H"+rpstatus);
                                  newrec.addElement(tempRec.copy().getBytes());
                                  System.out.println("newrec.size() = " + newrec.size());
                              }
                          }
                 }
                 else
                          moveOldToTemp(foundRec); //ใบเสร็จเก่า ***
             } //while

             //*******************************************************************

             if (newrec.size()>0)
             {
                 System.out.println("before RteUpdatePrintRpByRequest..........................................."+updateFlag);
                 Result reupdate=null;
                 // Flags A, X, O or G append the accumulated riderText as the last element of
                 // newrec and pass the flag as a fifth argument, while the default "P" takes the
                 // four-argument call.
                 if ("AXOG".indexOf(updateFlag)>=0)
                 {
                     newrec.addElement(riderText);
                     reupdate=PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest", new Object[]{typeOfPolicy,newrec,branch,userID,updateFlag} );
                 }
                 else
                     reupdate=PublicRte.getResult("blbranch","rte.bl.branch.receipt.RteUpdatePrintRpByRequest", new Object[]{typeOfPolicy,newrec,branch,userID} );

                 System.out.println("result from RteUpdatePrintRpByRequest........"+reupdate.status());
                 // On success newrec is replaced by the returned vector, which is what gets queued
                 // and reported below.
                 if (reupdate.status()!=0)
                      throw new Exception((String)reupdate.value());
                 else
                 {
                     newrec=(Vector)reupdate.value();
                     System.out.println("new rec ----------->" + newrec.size());
                     if (newrec.size()>0)
                     {
                         // tempRec is non-null here because newrec gains elements only inside the
                         // loop that assigns it.
                         moveNewRecToTemp(tempRec); //ใบเสร็จใหม่
                         System.out.println("-----after moveNewRecToTemp ------");
                     }
                 }
             }

         }
         catch (Exception e)
         {
             // Any failure discards retvec and reports status 1 with the exception message, but
             // queue records inserted before the failure have already been written.
             return new Result(e.getMessage(),1);
         }


        return new Result(retvec,0);
    }
}

/**
 * These are matched against the first three characters of a receipt number.
 */
String[] finance={"002","003","004","005","006","008","009","000",
"931","932","933","934","935","936","937","938","939","940","941","942"};

//--------------------------------------
private boolean isFinanceRp(String branch)
{
    for (int i=0;i<finance.length;i++)
        if (finance[i].compareTo(branch)==0) return true;
    return false;
}

//**********************************************
// insert receipt into retvec ordered by payPeriod
//**********************************************
String[] rpfield={"rpNo","policyNo",
"effectiveDate","payPeriod","premium","extraPrem",
"currentStatus","originalStatus","mode"};
/**
 * These widths pair positionally with the nine names in rpfield.
 */
int[]  rplen={12,8,8,6,9,8,1,1,1};

/**
 * The receipt is inserted before the first entry whose payPeriod is equal or greater, so it lands
 * ahead of equal periods. With periods 202401 and 202403, 202402 goes at index 1. The status is O
 * when requestDate is "00000000" and Q otherwise.
 */
private void moveOldToTemp(Record tempRec)
{
 int i;

 for (i=0;i<retvec.size();i++)
 {
    String[] s=(String[])retvec.elementAt(i);
    if (s[2].compareTo(tempRec.get("payPeriod"))>=0)
    {
       if (tempRec.get("requestDate").compareTo("00000000")==0)
           retvec.insertElementAt(new String[] {tempRec.get("rpNo"),"O",tempRec.get("payPeriod")},i); //receipt Old
       else
           retvec.insertElementAt(new String[] {tempRec.get("rpNo"),"Q",tempRec.get("payPeriod")},i); //receipt Modify
       break;
    }
 }
 // i reaches the size only when no break happened, meaning every existing period is smaller, so
 // the entry is appended at the end.
 if (i==retvec.size())
 {
       if (tempRec.get("requestDate").compareTo("00000000")==0)
           retvec.insertElementAt(new String[] {tempRec.get("rpNo"),"O",tempRec.get("payPeriod")},i);
       else
           retvec.insertElementAt(new String[] {tempRec.get("rpNo"),"Q",tempRec.get("payPeriod")},i);

 }

}

//**********************************
private void moveNewRecToTemp(Record tempRec)
{
  String[] s1;
  int i;

   // Field names come from tempRec's layout, and the loop below copies all but the last of them
   // into the queue record by name.
   String[] field=tempRec.layout().fieldName();
   System.out.println("new rec in move---->"+newrec.size());

   // Each returned byte image is decoded into tempRec, placed into retvec as N using the same
   // ordering rule as moveOldToTemp, and then written as one queue record.
   for (i=0;i<newrec.size();i++)
   {
       System.out.println("put bytes newRec");
       tempRec.putBytes((byte[])newrec.elementAt(i));
       System.out.println("rpserved in move  NEW --->" + tempRec.get("rpNo")+"   "+tempRec.get("premium"));
       int j=0;
       System.out.println("-----retvec.size:"+retvec.size());
       for (j=0;j<retvec.size();j++)
       {
           System.out.println("----- in loop----");
           s1=(String[])retvec.elementAt(j);
           if (s1[2].compareTo(tempRec.get("payPeriod"))>=0)
           {
               retvec.insertElementAt(new String[] {tempRec.get("rpNo"),"N",tempRec.get("payPeriod")},j);
               break;
           }
       }
       if (j==retvec.size())
       {
           retvec.addElement(new String[] {tempRec.get("rpNo"),"N",tempRec.get("payPeriod")});
       }

       //insert into print queue
       rpqueue.set('0');
       rpqueue.set("sysDate",sysdate);
       System.out.println("-----sysDate:"+sysdate);
       // A blank userName falls back to the userID given in the request.
       if (userName.trim().length()==0)
           rpqueue.set("userName",userID);
       else
           rpqueue.set("userName",userName);

       System.out.println("-----rpqueue userName:"+rpqueue.get("userName"));
       for (int ii=0;ii<field.length-1;ii++)
            rpqueue.set(field[ii],tempRec.get(field[ii]));

       //find rider
       Vector rec=new Vector();
       // The rider file is positioned at the first key equal or greater than the rpNo, and rider
       // texts are collected while the rpNo still matches, stopping at the first mismatch or at
       // the end.
       boolean eq=rprider.equalGreat(rpqueue.get("rpNo"));
       while (eq)
       {
            if (rpqueue.get("rpNo").compareTo(rprider.get("rpNo"))==0)
            {
                 rec.addElement(rprider.get("riderText"));
                  eq=rprider.next();
            }
            else eq=false;
       }
       // For type O, extraPrem is rebuilt from premium and the value Receipt.canReduceTax returns
       // for the riders. agent packs sex, insured age and policyStatus1: it starts blank, becomes
       // "M"+age+status when the master is found, and uses the person's sex when the name and
       // person records are found, so "F", "35", "A" gives "F35A".
       if (rpqueue.get("typeOfPolicy").charAt(0)=='O')
       {
           String exrate=Receipt.canReduceTax(rec);
           rpqueue.set("extraPrem",M.subnum(rpqueue.get("premium"),exrate));//Sub premium by rider
           rpqueue.set("agent","");                   //Sex Age Status
           if (master.equal(rpqueue.get("policyNo")))
           {
               rpqueue.set("agent","M"+master.get("insuredAge")+master.get("policyStatus1"));
               if (nameRec.equal(master.get("nameID")) && personRec.equal(nameRec.get("personID")))
                    rpqueue.set("agent",personRec.get("sex") +master.get("insuredAge")+master.get("policyStatus1"));
           }
       }

       rpqueue.insert();
   }

}

//*****************************************************************
private void setRPS() throws Exception
{
          // The first character of typeOfPolicy picks the reserver and the master file, and any
          // character other than I, O or W leaves both unassigned.
          switch (typeOfPolicy.charAt(0))
          {
               case 'I':
                         rps=new IRpReserved();
                         master=CFile.opens("indmast@mstpolicy");
                         break;
               case 'O':
                         rps=new ORpReservedSpecial();
                         master=CFile.opens("ordmast@mstpolicy");
                         break;
               case 'W': rps=new WRpReservedSpecial();
                         master=CFile.opens("whlmast@mstpolicy");
                        break;
          }
}

//*********************************************************
private Record searchInVector(String payPeriod,String premium,String mode,String effectiveDate,Vector vrprider)
{
    // A candidate must come from this branch and have this payPeriod. With zero premium, the first
    // candidate is removed from totrp and returned. Otherwise the premium must match, along with
    // the effective date in 'P' mode, and the match stays in totrp.
    int i;
    Record tmp=null;

     for (i=0;i<totrp.size();i++)
     {
          tmp=(Record)totrp.elementAt(i);
          if (branch.compareTo(tmp.get("submitBranch"))==0 && tmp.get("payPeriod").compareTo(payPeriod)==0) //same branch & same payPeriod
          {
              if (M.cmps(premium,"0")==0) //premium=0
              {
                  totrp.removeElementAt(i);
                  return tmp;
              }
              System.out.println("mode ====================>" + mode+"--------------------" + premium);
              System.out.println("compare effDate:"+effectiveDate+":"+tmp.get("effectiveDate"));
              if (M.cmps(premium,tmp.get("premium"))==0 && ("RQ".indexOf(flagRp)>=0 || (flagRp.charAt(0)=='P' && effectiveDate.compareTo(tmp.get("effectiveDate"))==0)))
              {
                  if (payPeriod.trim().length()==6) return tmp; //insert rp
                  System.out.println("before return rpNO:"+tmp.get("rpNo"));
                  return tmp;
              } //premium same
          }
     }
     return null;
}

private boolean compareRiderText(String old,String cur)
{
    return false;
}

//************************************
private Vector searchRpServed(String policyNo)throws Exception
{
       // Branch codes from "931" to "949" by string order get an empty list, which skips the
       // remote search and every blocking check in execute.
       if (branch.compareTo("931")>=0 && branch.compareTo("949")<=0) return new Vector();
       // The remote search asks for receipts in statuses N, K, A and U for this policy.
       Result r = PublicRte.getResult("searchreceipt","rte.search.receipt.SearchByPolicy",new String[]{typeOfPolicy,policyNo,"NKAU","true"});
       if (r.status()!=0)   throw new Exception((String)r.value());
       else
       {
           Vector tvec=new Vector();
           Vector rvec=(Vector)r.value();
           if (rvec.size()>0)
           {
               // Element 0 holds the field names, element 1 the field lengths, and every later
               // element is one record's bytes.
               Rtemp recrp=new Rtemp((String[])rvec.elementAt(0),(int[])rvec.elementAt(1));

               for (int i=2;i<rvec.size();i++)
               {
                  recrp.putBytes((byte[])rvec.elementAt(i));
                  // Status A receipts are left out unless their reason is RR, which aborts. The
                  // single Rtemp is refilled for every record, so kept entries are added through
                  // copy().
                  if (recrp.get("currentStatus").charAt(0)=='A')
                  {
                        if (recrp.get("reasonCode").compareTo("RR")==0)
                        {
                            throw new Exception(M.stou("มีใบเสร็จ rider offer  เลขที่")+recrp.get("rpNo")+M.stou("ที่ยังค้างในระบบ ไม่สามารถดำเนินการได้ โปรดแจ้ง ศูนย์IT 3443"));
                        }
                  }
                  else
                    tvec.addElement(recrp.copy());
               }
           }
           return tvec;
       }
    }
}
