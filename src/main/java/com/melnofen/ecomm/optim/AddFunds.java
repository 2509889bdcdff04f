/*
 * Builds a CardholderLookup request for one cardholder and account, with a fixed 'Reference'
 * identifier type, then reads the reply's return code and, on failure, its reason text.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class AddFunds implements Command
{
  String _cardId;
  String _accountId;
  String _request;
  String _response;
  String _returnCode;
  String _returnReason;
  Hashtable _rHash;

  public AddFunds(String cardHolderId, String account, String school) {
    _cardId = cardHolderId;
    // Values go through perlQuote so a quote or backslash in the id cannot end the single-quoted
    // Perl string early.
    _request = "$input = {Cardholder => '"+AccountDeposit.perlQuote(_cardId)+"',\n";
    _request += "Identifier => 'Reference',\n";
    _request += "Account => '"+AccountDeposit.perlQuote(account)+"',"+"}\n;";
    _request += "$output=optim::CardholderLookup($input);";
    LogWriter.logDebug("AddFunds:request=" + _request);
  }

  /* (non-Javadoc)
   * @see com.melnofen.ecomm.optim.Command#getRequestString()
   */
  public String getRequestString(){ return _request; }

  /* (non-Javadoc)
   * @see com.melnofen.ecomm.optim.Command#setResponseString(java.lang.String)
   */
  public void setResponseString(String response) {
    _response = response;
    _rHash = new Hashtable();
    _rHash = OptimUtil.stringToHash(_response);
    if(_rHash.containsKey("ReturnValue")) {
      _returnCode = (String)_rHash.get("ReturnValue");
      // A ReturnValue that is not an integer throws NumberFormatException here; zero or negative
      // counts as success and leaves the reason unset.
      if(Integer.parseInt(_returnCode) > 0) {
        _returnReason = (String)_rHash.get("ReasonText");
      }
    }
  }


}
