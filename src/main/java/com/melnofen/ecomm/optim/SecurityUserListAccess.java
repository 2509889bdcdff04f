package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class SecurityUserListAccess implements Command
{

  String _request = null;
  String _response = null;
  String _returnCode = null;
  String _returnReason = null;
  Hashtable _rHash = null;
  Account _account = null;
  Hashtable ruleHash = null;

  public SecurityUserListAccess()
  {
    _request = "$input = {UserClass => 99\n";
    _request += "};\n";
    _request += "$output=optim::SecurityUserListAccess($input);";

    LogWriter.logDebug("SecurityUserListAccess:request=" + _request);
  }

  public String getRequestString()
  {
    return _request;
  }

  /**
   * Get a reason for a return code
   *
   * @return
   */
  public String getError()
  {
    return _returnReason;
  }

  /**
   * Initialize the response from the Optim Server
   *
   * @param response
   */
  public void setResponseString(String response)
  {
    _response = response;

    _rHash = new Hashtable();
    _rHash = OptimUtil.stringToHash(_response);

    if (_rHash.containsKey("ReturnValue"))
    {
      _returnCode = (String) _rHash.get("ReturnValue");
      if (Integer.parseInt(_returnCode) > 0)
      {
        //Check to see if there's a specific reason for this...
        _returnReason = (String) _rHash.get("ReasonText");
      }
      else
      {
        ruleHash = new Hashtable();
        ruleHash = (Hashtable) _rHash.get("Data");
      }

    }
  }

  /**
   * Get the Optim Rules hashtable
   *
   * @return
   */
  public Hashtable getRules()
  {
    return ruleHash;
  }

  /**
   * Determine if an operation is allowed for an Optim account
   *
   * @param key
   * @param accountId
   * @return
   */
  private boolean getIsAllowed(String key, String accountId)
  {
    boolean isAllowed = false;

    if ((ruleHash != null) && (ruleHash.get(key + accountId) != null))
    {
      isAllowed = true;
    }
    return isAllowed;
  }

  /**
   * See if a deposit is allowed
   *
   * @param accountId
   * @return
   */
  public boolean getIsDepositAllowed(String accountId)
  {
    return getIsAllowed("CardholderAccountDeposit", accountId);
  }

  /**
   * See if viewing the account balance is allowed
   *
   * @param accountId
   * @return
   */
  public boolean getIsAccountBalanceAllowed(String accountId)
  {
    return getIsAllowed("CardholderAccountBalance", accountId);
  }

   /**
   * See if viewing the account transaction history is allowed
   *
   * @param accountId
   * @return
   */
  public boolean getIsTransactionHistoryAllowed(String accountId)
  {
    return getIsAllowed("CardholderAccountTransactionHistory", accountId);
  }
}
