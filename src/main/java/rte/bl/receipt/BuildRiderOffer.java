/*
 * Walks the market_rideroffer file of the type in args[0], from the record args[1] locates onward,
 * building a WarnOrdPolicy from each record's policy number.
 */
package rte.bl.receipt;

import manit.Mrecord;

import utility.cfile.CFile;

class BuildRiderOffer {

  public BuildRiderOffer() {
  }
  public static void main(String[] args) throws Exception {
    Mrecord rider = CFile.opens("market_rideroffer"+args[0]+"@receipt");
    WarnOrdPolicy ord;
    int n = 0;
    for(boolean found = rider.equalGreat(args[1]); found ; found = rider.next()) {
      n++;
      // pause briefly every 1000 records
      if(n%1000 == 0) {
        Thread.sleep(100);
      }
      ord = new WarnOrdPolicy(args[0],rider.get("policyNo") , rider.get("policyNo"));
    }
  }

}
