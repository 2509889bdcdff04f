/*
 * Request and reply payload for a customer's funds. The client sets an identifier type and a
 * customer or card number; on the server, service() picks a DataManager lookup by that type and
 * passes this object to it. Funds sit in a fixed array of numFunds slots, each pre-filled with a
 * default FundInfo, and getVectorFunds returns only the slots whose fund id is not -1.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.envision.server.DataManager;

import java.util.Vector;

public class AccountInfo extends BasicData implements EnvisionData, IAccount {

  private String cardNumber = null;
  private String custNumber = null;
  private String identifierType = null;
  private FundInfo [] funds;

  private FundInfo linked = new FundInfo();

  /**
   * Sizes the array and bounds every loop here; an array given to setFunds must hold at least this
   * many entries, since printData and getVectorFunds index up to it.
   */
  public final static Integer numFunds = new Integer(15);
  public final static String IDENTIFIER_CAMPUS_ID     = "CampusID";
  public final static String IDENTIFIER_CARD_NUMBER   = "Card";
  public final static String IDENTIFIER_SYSTEM_ACCOUNT = "SystemAccount";

  public AccountInfo() {
    funds = new FundInfo[numFunds.intValue()];
    for (int i=0; i<numFunds.intValue(); i++) {
      funds[i] = new FundInfo();
    }
  }

  public void setIdentifierType ( String type ) {
    identifierType = type;
  }

  public String getIdentifierType ( ) {
    return identifierType;
  }

  public String getCardNumber() { return cardNumber; }

  public void setCardNumber(String cn) { cardNumber = cn; }

  public String getCustNumber() { return custNumber; }

  public void setCustNumber(String cn) { custNumber = cn; }

  public FundInfo[] getFunds() {
    return funds;
  }

  /**
   * Valid indexes are 0 to 14; any other throws ArrayIndexOutOfBoundsException.
   */
  public FundInfo getFunds(int index) {
    return funds[index];
  }

  public void setFunds(FundInfo[] newFunds) {
     funds = newFunds;
  }

  public void setFunds(int index, FundInfo newFunds) {
     funds[index] = newFunds;
  }

  public void setLinked(FundInfo newLinked) {
     linked = newLinked;
  }

  public FundInfo getLinked() {
     return linked;
  }

  public static int getMaxNumOfFunds() {
    return numFunds.intValue();
  }

  public void printData() {
    for (int i=0; i<numFunds.intValue(); i++) {
      funds[i].printFund();
    }

  }

  /**
   * An unrecognised type does nothing and leaves the funds untouched; a null type throws
   * NullPointerException.
   */
  public void service() throws Exception {
    DataManager data_mgr = DataManager.getInstance();
    if (identifierType.equals(IDENTIFIER_CAMPUS_ID)) {
        data_mgr.getCustomerFundsInfoByCustNumber(this);
    } else if (identifierType.equals(IDENTIFIER_CARD_NUMBER)) {
        data_mgr.getCustomerFundsInfoByCardNumber(this);
    } else if (identifierType.equals(IDENTIFIER_SYSTEM_ACCOUNT)) {
        data_mgr.getFundsInfo(this);
    }
  }

  //Return only funds whose fund id is set
  public Vector getVectorFunds() {
    Vector fs = new Vector();

    for (int i=0; i<this.numFunds.intValue(); i++) {
      // Skips null slots and slots still carrying fund id -1.
      boolean validFundId = null != funds[i]
                             && funds[i].getFundId().intValue() != -1;
      if (validFundId) {
        fs.add(funds[i]);
      }
    }
    return fs;
  }

  /**
   * Null when the request was keyed by card number only.
   */
  public String getAccountUID() {
    return custNumber;
  }


  /**
   * Leaves the funds unchanged; entries arrive only through setFunds.
   */
  public void addFund(IFund f)
  {
  }
}
