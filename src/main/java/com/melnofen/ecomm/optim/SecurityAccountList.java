/*
 * Asks the server for its account list with a fixed input and turns a successful reply into
 * TSSystemAccount objects keyed by account id. setResponseString expects the reply's Data entry to
 * be a Hashtable that maps each account id to an account name.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.TSSystemAccount;
import com.melnofen.webcas.util.LogWriter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class SecurityAccountList
  implements Command {

    String _cardId = null;
    String _request = null;
    String _response = null;
    String _returnCode = null;
    String _returnReason = null;

    Hashtable _rHash = null;
    Account _account;
    HashMap sysAccounts = null;


    public SecurityAccountList() {

      _request = "$input = {Foo => 'Bar'\n";
      _request += "}\n;";
      _request += "$output=optim::SecurityAccountList($input);";

      LogWriter.logDebug( "SecurityAccountList:request=" + _request );
    }



    public String getRequestString(){
      return _request;
    }


    /*
    * Get reason
    * */
    public String getError(){

      return _returnReason;
    }


    public void setResponseString( String response ) {
      TSSystemAccount osa = null;


      _response = response;

      _rHash = new Hashtable();
      // The map is replaced on every response, so an error reply or one without ReturnValue leaves
      // it empty. Before any response, getSystemAccounts returns null.
      sysAccounts = new HashMap();
      _rHash = OptimUtil.stringToHash( _response );

      if( _rHash.containsKey( "ReturnValue" ) ) {
        _returnCode = (String)_rHash.get("ReturnValue");
        if( Integer.parseInt( _returnCode ) > 0 ) {
          //Check to see if there's a specific reason for this...
          _returnReason = (String)_rHash.get("ReasonText");
        }else {
          // Load up one system account for each key
          _account = new Account(_cardId);
          Hashtable hash = new Hashtable();
          // A missing Data entry makes hash null, and keys() then throws NullPointerException; a
          // Data value that is not a Hashtable throws ClassCastException. Each id is put once,
          // since the ids come from the keys of a single table.
          hash = (Hashtable) _rHash.get("Data");
          Enumeration e = hash.keys();
          while(e.hasMoreElements()) {
            String accountId = (String)e.nextElement();
            String accountName = (String) hash.get(accountId);
            osa = new TSSystemAccount();
            osa.setAccountId(accountId);
            osa.setAccountName(accountName);
            sysAccounts.put(accountId,osa);
          }


        }


      }
    }

    public HashMap getSystemAccounts()
    {
      return sysAccounts;
    }

}
