/*
 * Requests the transactions of one statement period from optim::CardholderStatementTransactions,
 * reusing the reply parsing and per-account grouping of GetTransactionHistoryStatement. Either
 * constructor lets the superclass settle the cardholder identifier and identifier type. init then
 * writes the request text with the period's start and end dates.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

public class GetMonthlyStatement extends GetTransactionHistoryStatement implements Command {

	String _sDate;
    String _eDate;

	/**
	 * The default constructor takes the user identifier, identifier type, start of month and end of month
	 */
    public GetMonthlyStatement( String userIdentifier, String identifierType, String startDate, String endDate )
    throws Exception
    {
        super( userIdentifier, identifierType );
        _sDate = startDate;
        _eDate = endDate;
        init( userIdentifier, identifierType, startDate, endDate );
    }


    public GetMonthlyStatement( User user, String startDate, String endDate )
    throws Exception
    {
        super( user );
        _sDate = startDate;
        _eDate = endDate;
        // _userIdentifier and _identifierType are filled by super(user) through ReferenceIdUtil,
        // so they can only be read after that call.
        init( _userIdentifier, _identifierType, startDate, endDate );
    }

    /**
     * Returns the whole map from account to its list of TransactionRecord, covering every account
     * in the statement. GetTransactionHistory, by contrast, returns one account's list.
     */
    public Map getTransactionRecords(){
        return transactions;
    }

    protected void init( String userIdentifier, String identifierType, String startDate, String endDate )
    throws Exception
    {
        _request = "$input = {Cardholder => '" + perlQuote( userIdentifier ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( identifierType )  + "',\n";
        _request = _request + "StartDate => '" + perlQuote( startDate ) + "',\n";
        _request = _request + "EndDate => '" + perlQuote( endDate ) + "',}\n;";
        _request = _request + "$output=optim::CardholderStatementTransactions($input);";
        LogWriter.logDebug("GetMonthlyStatement:request=" + _request);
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
