/*
 * AccountInfo that also carries a day range for a balance query; its service() sends every request
 * to the balances lookup, whatever the identifier type.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.envision.server.DataManager;

public class FundBalance extends AccountInfo implements EnvisionData, IAccount {


  /**
   * -1 marks a range end that was never set.
   */
  private int startDays = -1;
  private int endDays = -1;

  public FundBalance() {
  }



  public int getStartDays() {
    return startDays;
  }

  public void setStartDays(int days) {
    startDays = days;
  }

  public int getEndDays() {
    return endDays;
  }

  public void setEndDays(int days) {
    endDays = days;
  }

  /**
   * Replaces the type-based dispatch of AccountInfo with a single lookup.
   */
  public void service() throws Exception {
    DataManager data_mgr = DataManager.getInstance();

    data_mgr.getCustomerFundsBalances(this);
  }

}
