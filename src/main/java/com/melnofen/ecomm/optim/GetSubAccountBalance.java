/*
 * Queries optim::CardholderAccountQueryBalance for the balance of one sub account of a cardholder
 * and exposes it through getBalance. The constructor escapes the card id, identifier key and
 * account id into a Perl-style request. setResponseString copies Balance from the parsed reply
 * when ReturnValue is zero or negative.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class GetSubAccountBalance implements Command {

    String _cardId;
    String _subAccountId;
    String _balance;
	String _request;
	String _response;
	String _returnCode;
	String _returnReason;
	Hashtable _rHash;
    
	/**
	 * The default constructor takes the card id and the sub account number
	 */
    public GetSubAccountBalance( String cardHolderId, String subAcctId, String identifierKey ){
        _cardId = cardHolderId;
        _subAccountId = subAcctId;

        _request = "$input = {Cardholder => '" + perlQuote( _cardId ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( identifierKey )  + "',\n";
        _request = _request + "Account => '" + perlQuote( _subAccountId ) + "',}\n;";
        _request = _request + "$output=optim::CardholderAccountQueryBalance($input);";
        LogWriter.logDebug("GetSubAccountBalance:request=" + _request);
    }

    public String getRequestString(){
        return _request;
    }

    public void setResponseString(String response){
        _response = response;
        _rHash = new Hashtable();
        _rHash = OptimUtil.stringToHash(_response);
        // With no ReturnValue nothing is set. A positive ReturnValue stores ReasonText, which has
        // no getter here, and leaves getBalance null on a fresh object.
        if ( _rHash.containsKey("ReturnValue") ){
            _returnCode = (String)_rHash.get("ReturnValue");
            if ( Integer.parseInt( _returnCode ) > 0 ){
                _returnReason = (String)_rHash.get("ReasonText");
            }
            else {
                // Kept as the raw reply text, not divided by 100 as transaction amounts are in
                // GetTransactionHistoryStatement.
                _balance = (String)_rHash.get("Balance");
            }
        }
    }

    public String getBalance(){
        return _balance;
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
}
