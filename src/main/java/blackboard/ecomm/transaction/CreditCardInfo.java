/*
 * Carries the data of one card payment in plain private fields, each with a getter and setter:
 * card number, expiry month and year, verification code, holder name and address, e-mail,
 * comments, invoice id, pre-authorisation id, charge amount and fee. Every value is a string
 * except the invoice id, an Integer that stays null until set. isValid reports whether the fields
 * a charge needs are present. Because it implements Serializable and no field is transient, every
 * field is part of the serialized form.
 */
package blackboard.ecomm.transaction;

import java.io.Serializable;

/**
 * The credit card, its holder's billing address and the amounts of one card payment (amounts as
 * decimal text, e.g. "12.50").
 */
public class CreditCardInfo implements Serializable
{
  private String _creditCardNumber;
  /**
   * Month and year are separate strings; nothing here checks their format or whether the date has
   * passed.
   */
  private String _expirationMonth;
  private String _expirationYear;
  private String _ccCVM;
  private String _fullName;
  private String _street1;
  private String _street2;
  private String _city;
  private String _state;
  private String _zipCode;
  private String _emailAddress;
  private String _comments;
  /**
   * An Integer rather than an int, so an invoice id that was never set reads back as null.
   */
  private Integer _invoiceId;
  private String _preAuthId;
  /**
   * The amount is held as text such as "12.50", so no parsing or rounding happens in this class.
   */
  private String _chargeAmount;
  private String _fee;

  public String getCreditCardNumber()
  {
    return _creditCardNumber;
  }

  public void setCreditCardNumber(String creditCardNumber)
  {
    _creditCardNumber = creditCardNumber;
  }

  public String getExpirationMonth()
  {
    return _expirationMonth;
  }

  public void setExpirationMonth(String expirationMonth)
  {
    _expirationMonth = expirationMonth;
  }

  public String getExpirationYear()
  {
    return _expirationYear;
  }

  public void setExpirationYear(String expirationYear)
  {
    _expirationYear = expirationYear;
  }

  public String getCcCVM()
  {
    return _ccCVM;
  }

  public void setCcCVM(String ccCVM)
  {
    _ccCVM = ccCVM;
  }

  public String getFullName()
  {
    return _fullName;
  }

  public void setFullName(String fullName)
  {
    _fullName = fullName;
  }

  public String getStreet1()
  {
    return _street1;
  }

  public void setStreet1(String street1)
  {
    _street1 = street1;
  }

  public String getStreet2()
  {
    return _street2;
  }

  public void setStreet2(String street2)
  {
    _street2 = street2;
  }

  public String getCity()
  {
    return _city;
  }

  public void setCity(String city)
  {
    _city = city;
  }

  public String getState()
  {
    return _state;
  }

  public void setState(String state)
  {
    _state = state;
  }

  public String getZipCode()
  {
    return _zipCode;
  }

  public void setZipCode(String zipCode)
  {
    _zipCode = zipCode;
  }

  public String getEmailAddress()
  {
    return _emailAddress;
  }

  public void setEmailAddress(String emailAddress)
  {
    _emailAddress = emailAddress;
  }

  public String getComments()
  {
    return _comments;
  }

  public void setComments(String comments)
  {
    _comments = comments;
  }

  public Integer getInvoiceId()
  {
    return _invoiceId;
  }

  public void setInvoiceId(Integer invoiceId)
  {
    _invoiceId = invoiceId;
  }

  public String getPreAuthId()
  {
    return _preAuthId;
  }

  public void setPreAuthId(String preAuthId)
  {
    _preAuthId = preAuthId;
  }

  public String getChargeAmount()
  {
    return _chargeAmount;
  }

  public void setChargeAmount(String chargeAmount)
  {
    _chargeAmount = chargeAmount;
  }

  public String getFee()
  {
    return _fee;
  }

  public void setFee(String fee)
  {
    _fee = fee;
  }

  /**
   * Valid when the card number, expiration month and year, holder name and charge amount are all set.
   */
  public boolean isValid()
  {
    // Checks presence only: any non-null string passes, with no test of length or format. Street,
    // city, state, zip code, verification code, e-mail, comments, invoice id, pre-authorisation id
    // and fee are not required. Example: card number, month, year and holder name set but charge
    // amount null gives false.
    return _creditCardNumber != null && _expirationMonth != null && _expirationYear != null
        && _fullName != null && _chargeAmount != null;
  }
}
