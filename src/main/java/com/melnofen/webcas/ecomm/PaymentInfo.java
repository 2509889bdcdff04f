/*
 * Holds a payment's type, card number, expiration month and year, CVV2 and campus id as plain
 * strings. These sit in fields of their own, beside whatever entries the inherited
 * OrderedHashtable holds.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Class for holding payment info.
 **/

public class PaymentInfo extends OrderedHashtable implements Serializable {

  /**
   * Each setter stores its value exactly as given, with no checking or formatting, so expiration
   * month and year remain strings and callers must validate them.
   */
  private String _paymentType;
  private String _cardNumber;
  private String _expirationMonth;
  private String _expirationYear;
  private String _cvv2;
  private String _campusId;

  public String getCardNumber() {
    return _cardNumber;
  }

  public void setCardNumber(String cardNumber) {
    this._cardNumber = cardNumber;
  }

  public String getCvv2() {
    return _cvv2;
  }

  public void setCvv2(String cvv2) {
    this._cvv2 = cvv2;
  }

  public String getExpirationMonth() {
    return _expirationMonth;
  }

  public void setExpirationMonth(String expirationMonth) {
    this._expirationMonth = expirationMonth;
  }

  public String getExpirationYear() {
    return _expirationYear;
  }

  public void setExpirationYear(String expirationYear) {
    this._expirationYear = expirationYear;
  }

  public String getPaymentType() {
    return _paymentType;
  }

  public void setPaymentType(String paymentType) {
    this._paymentType = paymentType;
  }

  public String getCampusId() {
    return _campusId;
  }

  public void setCampusId(String campusId) {
    this._campusId = campusId;
  }
}
