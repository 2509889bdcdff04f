package com.melnofen.ecomm.common;

/**
 * A system (security) account of the card system: its id and name.
 */
public class TSSystemAccount
{
  private String _accountId;
  private String _accountName;

  public void setAccountId(String accountId)
  {
    _accountId = accountId;
  }

  public String getAccountId()
  {
    return _accountId;
  }

  public void setAccountName(String accountName)
  {
    _accountName = accountName;
  }

  public String getAccountName()
  {
    return _accountName;
  }
}
