/*
 * Asks the card system for a cardholder account's web deposit limits by building a
 * CardholderAccountDepositLimitLookup request for the CardholderAccountDeposit operation. After
 * setResponseString parses the reply, getMaxDeposit and getMinDeposit return the limits as
 * strings, or getError returns the reason text when the return value is positive.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class CardholderAccountDepositLimitLookup implements Command
{
String _cardId;
  String _request;
  String _response;
  String _returnCode;
  String _returnReason = null;
  String _school = null;
  String _ident = null;
  String _maxDeposit = null;
  String _minDeposit = null;
  Hashtable _rHash;

  public CardholderAccountDepositLimitLookup(String cardHolderId, String acctId) {
    _cardId = cardHolderId;
    // perlQuote escapes quotes and backslashes so ids cannot break out of the Perl literals.
    _request = "$input = {Cardholder => '"+AccountDeposit.perlQuote(_cardId)+"',\n";
    _request+= "Identifier => 'Reference',\n";
    _request+= "Account => '"+AccountDeposit.perlQuote(acctId)+"',\n";
    _request+= "Operation => 'CardholderAccountDeposit',"+"}\n;";
    _request+="$output=optim::CardholderAccountDepositLimitLookup($input);";
    LogWriter.logDebug("CardholderAccountDepositLimitLookup:request=" + _request);
  }

  /* (non-Javadoc)
   * @see com.melnofen.ecomm.optim.Command#getRequestString()
   */
  public String getRequestString(){ return _request; }

  public String getError() {
    return _returnReason;
  }

  public String getMaxDeposit() { return _maxDeposit; }
  public String getMinDeposit() { return _minDeposit; }

  public void setResponseString(String response) {
    _response = response;
    _rHash = new Hashtable();
    _rHash = OptimUtil.stringToHash(_response);
    // Without a ReturnValue key the code, reason and both limits all stay null.
    if(_rHash.containsKey("ReturnValue")) {
      // a positive return value is an error, otherwise the limits are read
      _returnCode = (String)_rHash.get("ReturnValue");
      // Non-numeric ReturnValue makes parseInt throw NumberFormatException.
      if(Integer.parseInt(_returnCode) > 0) {
        _returnReason = (String)_rHash.get("ReasonText");
      } else {
        _maxDeposit = (String)_rHash.get("AccountPlanWebDepositMaximum");
        _minDeposit = (String)_rHash.get("AccountPlanWebDepositMinimum");
      }
    }
  }


}
