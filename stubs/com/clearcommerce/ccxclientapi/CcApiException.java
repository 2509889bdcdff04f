// Stand-in for the ClearCommerce CCX client API (commercial payment gateway, not available): exception type.
package com.clearcommerce.ccxclientapi;

public class CcApiException extends Exception
{
  public CcApiException(String message)
  {
    super(message);
  }
}
