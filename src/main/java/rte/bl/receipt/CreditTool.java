/*
 * Decides whether a plan may be paid by credit card in a given payment year, using a fixed list of
 * short-pay plan codes.
 */
package rte.bl.receipt;

import insure.PlanType;

public class CreditTool {

  /**
   * Some codes appear twice, but the lookup stops at the first match, so the duplicates change no
   * answer.
   */
  static String[] CREDIT_SHORT_PAY_PLAN = {
        "EN02","EN03","EN04","EN05","EN06","EN07","GA03","GA04","GA06","GAG5",
        "GNN","GNS","GNT","GNU","GNY","GNZ","GDT","GE01",
        "GE02","GE03","GE04","GE08","GE07","GI01","GI02","GI04",
        "GI05","GI06","UEA","UWA","UZA","GI09","GI10","GI08",
        "GI11","GI12","GI13","GI15","GI17","MG","MH","EN13",
        "EN14","EN15","EN16","EN17","EN21","EN22","EN23","EN24",
        "EN19","EN20","EN25","EN26","EN18","ZV","ZX","BI02",
        "GAG5","GA03","GA06","GA05","GA08","GA10","GA11","GA12",
        "GE01","GE03","GE04","GE08","GE07","GE06",
        "GI01","GI06","GI09","GI11","GI12","GI13","GI08","GI07",
        "GNN","GNY","GNZ","GW01","GW02","GZS",
        "GT03","ML24","OD03","OD04",
        "GA04","MG","MH","EN13",
        "GI15","GI17","GA12","GA11",
        "GA10","GA08","BI02","GW02","GE09",
        "EN28","EN29","EN30","GE10",
        "GI20","GI21","GI24","GI25",
        "GI26","GI28","GI29","GE15",
        "EN34","EN35","GE13" };

  public CreditTool() {
  }

  /**
   * This is a linear exact-match search, and a null plan throws NullPointerException.
   */
  public static boolean isCreditShortPayPlan( String plan ) {
    boolean ret = false;
    for( int i = 0; i < CREDIT_SHORT_PAY_PLAN.length; i++ ) {
      if( plan.compareTo( CREDIT_SHORT_PAY_PLAN[i] ) == 0 ) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * Only the first two characters of payYear count, compared as text. "01" allows first-year
   * credit plans and non-short-pay plans, a later year allows only non-short-pay plans, and
   * anything below "01" gives false. For example, ("EN02", "0301") gives false because EN02 is
   * short-pay.
   */
  public static boolean useCreditCard(String plan,String payYear){
    boolean send = false;
    if(payYear.substring(0,2).compareTo("01")==0){
      if(PlanType.isCreditFirstYearPlan(plan)){
        send = true;
      } else if(!isCreditShortPayPlan(plan))
        send = true;
    }else if(payYear.substring(0,2).compareTo("01")>0){
      if(!isCreditShortPayPlan(plan))
        send = true;
    }
    return send;
  }
}
