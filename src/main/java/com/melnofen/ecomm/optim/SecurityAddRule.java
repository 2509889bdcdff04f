/*
 * Builds an optim::SecurityAddRule request that adds the given operation for one account id under
 * user class 99, and records only the error reason from the reply.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class SecurityAddRule
  implements Command {

    String _acctId = null;
    String _op = null;
    String _request = null;
    String _response = null;
    String _returnCode = null;
    String _returnReason = null;

    Hashtable _rHash = null;
    Account _account;


    public SecurityAddRule( String accountId, String operation ) {

      _acctId = accountId;
      _op = operation;
      _request = "$input = {UserClass => 99,\n";
      _request += "Operation => '" + _op + "',\n";
      _request += "pk1 => '" + _acctId + "',}\n;";
      _request += "$output=optim::SecurityAddRule($input);";

      LogWriter.logDebug( "SecurityAddRule:request=" + _request );
    }



    public String getRequestString(){
      return _request;
    }


    public String getError(){

      return _returnReason;
    }

    public void setResponseString( String response ) {
      _response = response;

      _rHash = new Hashtable();
      _rHash = OptimUtil.stringToHash( _response );

      if( _rHash.containsKey( "ReturnValue" ) ) {
        _returnCode = (String)_rHash.get("ReturnValue");
        // A ReturnValue above zero stores ReasonText. Zero, a negative value or a missing
        // ReturnValue leaves getError returning what it already held, which is null for a fresh
        // command, and a non-numeric value throws NumberFormatException.
        if( Integer.parseInt( _returnCode ) > 0 ) {
          //Check to see if there's a specific reason for this...
          _returnReason = (String)_rHash.get("ReasonText");
        }
      }
    }

    public Account getAccount()
    {
      return _account;
    }

}
