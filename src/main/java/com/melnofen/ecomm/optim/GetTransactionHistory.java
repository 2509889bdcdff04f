/*
 * Requests recent transactions of a single account from optim::CardholderTransactionHistory, and
 * returns only that account's records from the map its superclass builds. The account id is kept
 * so getTransactionRecords can pick its list after setResponseString has grouped the reply by
 * Account.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;

import com.melnofen.webcas.util.LogWriter;

import java.util.List;

public class GetTransactionHistory extends GetTransactionHistoryStatement implements Command {

	private String _userAccountId;

	/**
	 * The default constructor takes the user, sub account number and start day
	 */
    public GetTransactionHistory( User user, String userAccountId, int startDay )
    throws Exception
    {
        super( user );
        _userAccountId = userAccountId;
        // The identifier and type come from the fields super(user) has just set.
        init( _userIdentifier, _identifierType, userAccountId, startDay );
    }

    public GetTransactionHistory( String userIdentifier, String identifierType, String userAccountId, int startDay )
    throws Exception
    {
        super( userIdentifier, identifierType );
        _userAccountId = userAccountId;
        init( userIdentifier, identifierType, userAccountId, startDay );
    }

    /**
     * Returns null when no parsed record had an Account equal to the id given at construction, and
     * also before any reply is parsed.
     */
    public List getTransactionRecords(){
        return (List)transactions.get( _userAccountId );
    }

    protected void init( String userIdentifier, String identifierType, String userAccountId, int startDay )
    throws Exception
    {
        _request = "$input = {Cardholder => '" + perlQuote( userIdentifier ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( identifierType ) + "',\n";
        _request = _request + "Account => '" + perlQuote( userAccountId ) + "',\n";
        // startDay is an int, so it needs no quoting; for example, 30 becomes StartDay => '30'.
        _request = _request + "StartDay => '" + String.valueOf( startDay ) + "',}\n;";
        _request = _request + "$output=optim::CardholderTransactionHistory($input);";
        LogWriter.logDebug("GetTransactionHistory:request=" + _request);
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
