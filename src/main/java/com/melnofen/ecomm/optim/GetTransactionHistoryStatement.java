/*
 * Holds the reply parsing shared by the transaction-history commands. Subclasses build _request,
 * and setResponseString turns the parsed reply into TransactionRecord objects grouped by account
 * in the transactions map. The User constructor resolves the identifier and identifier type
 * through ReferenceIdUtil, while the string constructor takes them as given. Besides the records,
 * a successful reply yields the current start and end of the window and the CanDoMore flag.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.TransactionRecord;
import blackboard.ecomm.communication.ReferenceIdUtil;

import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class GetTransactionHistoryStatement implements Command {

	String _request;
	String _response;
	String _returnCode;
	String _returnReason;
	String _history;
	Hashtable _rHash;
	/**
	 * Maps each account name from the reply to the list of its records in reply order. It is never
	 * cleared, so parsing a second reply adds to the first.
	 */
	Map    transactions = new HashMap();
	String cEnd;
	String cStart;
	String canDoMore;

    protected String _userIdentifier;
    protected String _identifierType;

	/**
	 * The default constructor takes the user and looks up its identifier and identifier type
	 */
    public GetTransactionHistoryStatement( User user )
    throws Exception
    {
        _userIdentifier = ReferenceIdUtil.getIdentifier( user );
        _identifierType = ReferenceIdUtil.getIdentifierKey();
    }

    public GetTransactionHistoryStatement( String userIdentifier, String identifierType )
    throws Exception
    {
        _userIdentifier = userIdentifier;
        _identifierType = identifierType;
    }

    public String getRequestString() {
        return _request;
    }

    public String getCurrentStart(){
        return cStart;
    }

    public String getCurrentEnd(){
        return cEnd;
    }

    public String getCanDoMore(){
        return canDoMore;
    }

    public void setResponseString(String response) {
		int tCount = 0;
		_response = response;
		_rHash = new Hashtable();
		_rHash = OptimUtil.stringToHash(_response);
		if ( _rHash.containsKey("ReturnValue") ){
			_returnCode = (String)_rHash.get("ReturnValue");
            if ( Integer.parseInt( _returnCode ) > 0 ){
                _returnReason = (String)_rHash.get("ReasonText");
                LogWriter.logDebug("Error" + _returnReason );
            }
            else {
                // Need to know the start an stop times
                if ( _rHash.containsKey("CurrentEnd") )
                    cEnd = (String)_rHash.get("CurrentEnd");
                else
                    cEnd = "?                   ";

                if ( _rHash.containsKey("CurrentStart") )
                    cStart = (String)_rHash.get("CurrentStart");
                else
                    cStart = "?                 "; 
                if ( _rHash.containsKey("CanDoMore") )
                    canDoMore = (String)_rHash.get("CanDoMore");      

                // We need the count value from the parent
                if ( !_rHash.containsKey("Count") ){
                    LogWriter.logDebug( "Can't find Count" );
                    return;
                }

                String strCount = (String)_rHash.get("Count");
                tCount = Integer.parseInt( strCount );

                if ( tCount > 0 ){

                  Hashtable dataHash = new Hashtable();
                  // A positive Count with no Data table ends parsing with no records added.
                  if ( !_rHash.containsKey("Data") ){
                      return;
                  }
                  dataHash = (Hashtable)_rHash.get("Data");

                  // Records are looked up under the string keys "0" to Count-1 inside Data.
                  for ( int i=0; i< tCount; i++ ){
                      Hashtable transactionHashData = readTransaction( String.valueOf( i ), dataHash );

                      //create the Transaction Record
                      TransactionRecord transactionRecord = new TransactionRecord();

                      //set the account
                      String taccount = (String)transactionHashData.get( "Account" );
                      transactionRecord.setTransFund( taccount );

                      //set the time
                      String ttime = (String)transactionHashData.get("Date");
                      transactionRecord.setTransDate( ttime );

                      //set the amount
                      String aBalance = (String)transactionHashData.get("Amount");
                      // Amounts arrive in hundredths and are divided by 100, so "1250" becomes
                      // "12.5" and "-300" becomes "-3.0".
                      String fBalance = Double.toString( Double.parseDouble( aBalance )/100.0);
                      transactionRecord.setTransAmount( fBalance );

                      //set the transactionType
                      transactionRecord.setTransType( (String)transactionHashData.get("TransactionType") );

                      //set the location
                      String tlocation = (String)transactionHashData.get("LocationName");
                      transactionRecord.setTransLocation( tlocation );

                      //add the record to the Fund's list of transactions
                      List accountTransactions = (List)transactions.get( taccount );
                      if ( accountTransactions == null ){
                          accountTransactions = new ArrayList();
                          transactions.put( taccount, accountTransactions );
                      }
                      accountTransactions.add( transactionRecord );
                  }
              }
              else {
                  // there is not transaction history available
                  _history = "No Transaction History exists for your specified selection Criteria";
              }
            }
		}
	}

    /**
     * Returns the Hashtable stored under idx, or null with a debug log when the key is missing or
     * holds another type.
     */
    private Hashtable readTransaction( String idx, Hashtable data ){
        Object obj = null;
        Hashtable tmpHash = null;
        obj = data.get( idx );
        if ( obj instanceof Hashtable ) {
            tmpHash = (Hashtable)obj;
        }
        else {
            LogWriter.logDebug( "Uh Oh" );
        }

        return tmpHash;
    }
}
