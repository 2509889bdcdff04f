// Stand-in for the ClearCommerce CCX client API (commercial payment gateway, not available): an amount and its ISO 4217 currency code.
package com.clearcommerce.ccxclientapi;

public class CcApiMoney
{
  private final String _amount;
  private final String _currency;

  public CcApiMoney(String amount, String currency)
  {
    _amount = amount;
    _currency = currency;
  }

  public String toString()
  {
    return _amount + " " + _currency;
  }
}
