/*
 * Mutable holder for one cardholder's card, campus ID, name parts and status flag.
 * getCardholderName builds "Last, First" from the separate name fields and ignores the value
 * stored by setCardholderName.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.common.ICardholderInfo;

public class EnvisionCardholderInfo implements ICardholderInfo {

  String cardholderCard = null;
  String cardholderCampusID = null;
  String cardholderIssueNumber = null;
  String cardholder = null;
  String cardholderId = null;
  String cardholderIssueDate = null;
  String cardholderName = null;
  String cardholderISOIssueNumber = null;
  String cardholderMessage = null;
  /**
   * A cardholder counts as valid until setCardholderStatusValid(false) is called.
   */
  boolean isCardholderStatusValid = true;

  String cardholderLast = null;
  String cardholderFirst = null;


  public EnvisionCardholderInfo() {
  }

  public void setCardholderCard(String ccard) {
    cardholderCard = ccard;
  }

  public String getCardholderCard() {
    return cardholderCard;
  }

  public void setCardholderCampusID(String ccampId) {
    cardholderCampusID = ccampId;
  }

  public String getCardholderCampusID() {
    return cardholderCampusID;
  }

  /**
   * Stored apart from cardholderCard; the two setters do not affect each other.
   */
  public void setCardholder(String ccard) {
    cardholder = ccard;
  }

  public String getCardholder() {
    return cardholder;
  }

  public String getCardholderId() {
    return cardholderId;
  }

  public void setCardholderId(String cardholderId) {
    this.cardholderId = cardholderId;
  }

  public void setCardholderName(String ccardName) {
    cardholderName = ccardName;
  }

  /**
   * Unset parts print as the text null, so with neither part set the result is "null, null".
   */
  public String getCardholderName() {
    return cardholderLast + ", " + cardholderFirst;
  }

  public String getCardholderFirstName() {
     return this.cardholderFirst;
  }
  public void setCardholderFirstName(String s) {
    cardholderFirst = s;
  }

  public String getCardholderLastName() {
     return this.cardholderLast;
  }
  public void setCardholderLastName(String s) {
    cardholderLast = s;
  }

  public void setCardholderIssueDate(String id) {
    cardholderIssueDate = id;
  }

  public String getCardholderIssueDate() {
    return cardholderIssueDate;
  }

  public void setCardholderStatusValid(boolean isValid) {
    this.isCardholderStatusValid = isValid;
  }

  public boolean isCardholderStatusValid () {
    return this.isCardholderStatusValid;
  }
}
