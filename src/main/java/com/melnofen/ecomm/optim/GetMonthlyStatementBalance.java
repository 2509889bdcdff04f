/*
 * Asks optim::CardholderStatementAccountBalance for the balance of one account on a given date,
 * and keeps the Balance, Type and Date fields of the reply. The constructor builds the whole
 * request, escaping each value with perlQuote. setResponseString must run before the getters
 * return anything but null.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class GetMonthlyStatementBalance implements Command {

	String _request;
	String _response;
	String _returnCode;
	String _returnReason = null;
	Hashtable _rHash;
    String _balance = null;
    String _type = null;
    String _effectiveDate = null;

	/**
	 * The default constructor takes the user identifier, identifier key, date and account id
	 */
    public GetMonthlyStatementBalance( String userIdentifier, String identifierKey, String date, String accountId ){

        _request = "$input = {Cardholder => '" + perlQuote( userIdentifier ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( identifierKey ) + "',\n";
        _request = _request + "Account => '" + perlQuote( accountId ) + "',\n";
        _request = _request + "Date => '" + perlQuote( date ) + "',}\n;";
        _request = _request + "$output=optim::CardholderStatementAccountBalance($input);";
        LogWriter.logDebug("GetMonthlyStatementBalance:request=" + _request);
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

    public String getBalance(){
        return _balance;
    }

    public String getType(){
        return _type;
    }

    public String getEffectiveDate(){
        return _effectiveDate;
    }

    public String getError(){
        return _returnReason;
    }

	public void setResponseString(String response) {
		_response = response;
		_rHash = new Hashtable();
		_rHash = OptimUtil.stringToHash(_response);
		// Results are set only when ReturnValue is zero or negative. A positive value fills just
		// the error reason, and a reply without ReturnValue changes nothing, leaving getBalance,
		// getType and getEffectiveDate null on a fresh object.
		if ( _rHash.containsKey("ReturnValue") ){
			_returnCode = (String)_rHash.get("ReturnValue");
            if ( Integer.parseInt( _returnCode ) > 0 ){
                _returnReason = (String)_rHash.get("ReasonText");
            }
            else {
                // The balance is stored exactly as the reply text gives it, with no conversion or
                // scaling.
                _balance = (String)_rHash.get("Balance");
                _type = (String)_rHash.get("Type");
                _effectiveDate = (String)_rHash.get("Date");
            }
		}
	}
}
