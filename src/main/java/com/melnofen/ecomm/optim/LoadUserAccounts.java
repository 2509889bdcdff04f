/*
 * Asks optim::CardholderAccountList for a cardholder's sub accounts, passing the operation given
 * at construction. It turns the reply into an Account holding one SubAccount per entry. The
 * request is built in the constructor, and setResponseString must run before getAccount or
 * getError carry anything.
 */
package com.melnofen.ecomm.optim;

import java.util.Enumeration;
import java.util.Hashtable;

public class LoadUserAccounts implements Command {

	String _cardId  = null;
    String _op      = null;
	String _request = null;
	String _response = null;
	String _returnCode = null;
	String _returnReason = null;
	Hashtable _rHash = null;
    Account _account;

    public LoadUserAccounts( String id, String operation, String identifierKey ){
        _cardId = id;
        _op = operation;

        _request = "$input = {Cardholder => '" + perlQuote( _cardId ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( identifierKey )  + "',\n";
        _request = _request + "Operation => '" + perlQuote( _op ) + "',}\n;";
        _request = _request + "$output=optim::CardholderAccountList($input);";
    }

	public String getRequestString() {
		return _request;
	}

    private static String perlQuote( String s ){
        if ( s == null )
            return s;
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < s.length(); i++ ){
            char c = s.charAt( i );
            if ( c == '\\' || c == '\'' )
                sb.append( '\\' );
            sb.append( c );
        }
        return sb.toString();
    }

    public String getError(){
        return _returnReason;
    }

    public void setResponseString( String response ) {
		_response = response;
		_rHash = new Hashtable();
		_rHash = OptimUtil.stringToHash(_response);
		if ( _rHash.containsKey("ReturnValue") ){
			_returnCode = (String)_rHash.get("ReturnValue");
            // A positive ReturnValue keeps only ReasonText. Zero or negative builds a new Account
            // for the card id, replacing any earlier one. A reply without ReturnValue leaves
            // getAccount null on a fresh object.
            if ( Integer.parseInt( _returnCode ) > 0 ){
                _returnReason = (String)_rHash.get("ReasonText");
            }
            else {
                _account = new Account( _cardId );

                Hashtable hash = new Hashtable();
                hash = (Hashtable)_rHash.get("Data");
                // Data maps each sub account id to its name. Hashtable enumeration order is
                // unspecified, so sub accounts are added in no fixed order.
                Enumeration e = hash.keys();
                while( e.hasMoreElements() ){
                    String subAccountId = (String)e.nextElement();
                    String subAccountName = (String)hash.get(subAccountId);
                    SubAccount subaccount = new SubAccount();
                    subaccount.setId( subAccountId );
                    subaccount.setName( subAccountName );

                    _account.addSubAccount( subaccount );
                }
            }
		}
    }

    public Account getAccount(){
        return _account;
    }
}
