/*
 * One fund entry held in an AccountInfo slot: owner id, name, available amount, start and end
 * balances, credit limit and an active flag. Values are kept boxed but read and written as int.
 * Customer id, available and credit limit start at -1, both balances at 0 and the flag at true, so
 * an untouched slot is recognisable by those values.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

public class FundInfo extends BasicData implements IFund {


  private Integer customerId = new Integer(-1);
  private String fundName = null;
  private Integer available = new Integer(-1);
  private Integer startBalance = new Integer(0);
  private Integer endBalance = new Integer(0);
  private Integer creditLimit = new Integer(-1);
  private Boolean isActive = Boolean.TRUE;


  public FundInfo() {
  }

  public void printFund() {
    LogWriter.logDebug("Customer id :" + customerId);
    LogWriter.logDebug("Fund Name   :" + fundName);
    LogWriter.logDebug("Balance     :" + available);
    LogWriter.logDebug("Credit Limit:" + creditLimit);
    LogWriter.logDebug("Is Active   :" + isActive);
  }

  /**
   * Only the exact string "T" means active; null, "t" or "Y" all give false.
   */
  public void setIsActive(String is) {
    if (is!=null && is.equals("T"))
      isActive = Boolean.TRUE;
    else
      isActive = Boolean.FALSE;
  }

  public boolean isIsActive() {
    return isActive.booleanValue();
  }


  public void setCreditLimit(int newCreditLimit) {
     creditLimit = new Integer(newCreditLimit);
  }

  public int getCreditLimit() {
    return creditLimit.intValue();
  }

  public void setAvailable(int newAvailable) {
     available = new Integer(newAvailable);
  }

  public int getAvailable() {
    return available.intValue();
  }

  public void setStartBalance(int startBal) {
    startBalance = new Integer(startBal);
  }

  public int getStartBalance() {
    return startBalance.intValue();
  }

  public void setEndBalance(int endBal) {
    endBalance = new Integer(endBal);
  }

  public int getEndBalance() {
    return endBalance.intValue();
  }

  public void setCustomerId(int cid) {
    customerId = new Integer(cid);
  }

  public int getCustomerId() {
    return customerId.intValue();
  }

  public void setFundName(String newName) {
    fundName = newName;
  }

  public String getFundName() {
    return fundName;
  }

  /**
   * Returns the inherited id, which AccountInfo.getVectorFunds tests against -1 to decide whether
   * the slot is in use.
   */
  public Integer getFundId() {
    return id;
  }

  /* Convert fund balance from Envision unit to dollar */
  public Float getFundBalance() {
    // The division is done in floating point, so an available amount of 1234 gives 123.4 and the
    // default -1 gives -0.1 before reformatting.
    float balance = (float) (available.intValue() *1.0) / 10;
    return Converter.reformatDollar(new Float(balance));
  }
}
