/*
 * Carries a customer lookup or freeze between the client and the data manager as one serializable
 * object, with the client filling in an identifier type and number and the reply coming back as
 * the same type. Calling service() hands the object itself to DataManager, which is expected to
 * fill in or change its fields in place. The status flag picks the operation, so the identifier
 * fields must be set before the object is serviced.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

public class CardCustomer extends BasicData implements EnvisionData  {

	  /**
	   * Fixed so both ends of the sealed stream agree on the class version.
	   */
	  static final long serialVersionUID = 892420644258946182L;	

  private String custNumber = null;
  private String cardNumber = null;
  private String firstName = null;
  private String lastName = null;
  private String fullName = null;
  private Boolean isCardRetired = Boolean.FALSE;
  private Boolean isCustomerFrozen = Boolean.FALSE;
  private String identifierType = null;
  /**
   * Starts true, so a newly built object asks for a lookup; only setStatus(false) turns it into a
   * freeze request.
   */
  private Boolean status = Boolean.TRUE;

  public CardCustomer() { }

  /**
   * Numbers shorter than 22 characters are left-padded with zeros, so "12345" becomes seventeen
   * zeros followed by "12345". Longer or null values are kept unchanged.
   */
  public CardCustomer(String cn) {
    if (cn!=null && cn.length()<22) {
      String tmp = "";
      for (int i=0; i<22-cn.length(); i++) {
        tmp += "0";
      }
      cn = tmp + cn;
    }
    cardNumber = cn;
  }


  public void setCustNumber(String cn) { custNumber = cn; }

  public String getCustNumber() { return custNumber; }

  public void setCardNumber(String cn) { cardNumber = cn; }

  public String getCardNumber() { return cardNumber; }

  public void setFirstName(String fn) { firstName = fn; }

  public String getFirstName() { return firstName; }

  public void setLastName(String ln) { lastName = ln; }

  public String getLastName() { return lastName; }

  public void setFullName(String fn) { fullName = fn; }

  public String getFullName() { return fullName; }

  /**
   * Stores one of the two shared Boolean constants, so status can never become null through this
   * setter.
   */
  public void setStatus(boolean s) { status = s ? Boolean.TRUE : Boolean.FALSE; }

  /**
   * Unboxing cannot fail here, because status starts as TRUE and is written only by setStatus.
   */
  public boolean getStatus() { return status; }

  public Boolean getIsCardRetired() { return isCardRetired; }

  public void setIsCardRetired(Boolean icr) { isCardRetired = icr; }

  public Boolean getIsCustomerFrozen() { return isCustomerFrozen; }

  public void setIsCustomerFrozen(Boolean isCustomerFrozen) { this.isCustomerFrozen = isCustomerFrozen; }

  public void setIdentifierType ( String type ) {
    identifierType = type;
  }

  public String getIdentifierType ( ) {
    return identifierType;
  }

  /**
   * Status true means a lookup by the identifier type; false means a freeze. An unknown type with
   * status true does nothing, and a null type throws.
   */
  public void service() throws Exception {
    // The manager is fetched before the branch because both the lookup path and the freeze path
    // use it.
    DataManager data_mgr = DataManager.getInstance();

    if (status) {
      LogWriter.logDebug("card number: " + cardNumber + " cust number: " + custNumber);
      // The match is case-sensitive, so "campusid" or "card" falls through and nothing is looked
      // up.
      if (identifierType.equals("CampusID")) {
        data_mgr.getCustomerByCustNumber(this);
      } else if (identifierType.equals("Card")) {
        data_mgr.getCustomerByCardNumber(this);
      }
    } else {
      data_mgr.freezeCustomer(this, identifierType);
    }
  }

  public void printData() {
    // The id field comes from BasicData; the card number and the retired and frozen flags are not
    // logged.
    LogWriter.logDebug("Customer id        :" + id);
    LogWriter.logDebug("Customer Number    :" + custNumber);
    LogWriter.logDebug("Customer first name:" + firstName);
    LogWriter.logDebug("Customer last name :" + lastName);
    LogWriter.logDebug("Customer full name :" + fullName);
  }
}
