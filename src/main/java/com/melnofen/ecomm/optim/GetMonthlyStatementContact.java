/*
 * Fetches the list of statement contacts from optim::CardholderStatementContact, which takes no
 * caller input, and collects each contact record from the reply. setResponseString reads a
 * top-level Count. It then pulls the nested tables stored under the keys "0" to Count-1 inside the
 * reply's Data table and appends them to the list returned by getContactList.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GetMonthlyStatementContact implements Command {

	String _request;
	String _response;
	String _returnCode;
	String _returnReason;
	String _history;
	Hashtable _rHash;
	Vector cList = new Vector();

	/**
	 * We don't need any info for this one
	 */
    public GetMonthlyStatementContact(){
        // The request carries just this fixed placeholder pair; no caller value goes into it.
        _request = "$input = {foo => 'bar',\n"; 
        _request = _request + "}\n;";
        _request = _request + "$output=optim::CardholderStatementContact($input);";
        LogWriter.logDebug("GetMonthlyStatementContact:request=" + _request);
    }

	public String getRequestString() {
		return _request;
	}

	public Vector getContactList() {
		return cList;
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
                // we want to do something different here.  Get
                // the inner hashtable which has our data

                Enumeration e = _rHash.keys();
                String key;
                while( e.hasMoreElements() ){
                    key = (String)e.nextElement();
                }
                Hashtable dataHash = new Hashtable();
                dataHash = (Hashtable)_rHash.get("Data");
                // A reply without Data is treated as an empty table, so every lookup below yields
                // null.
                if ( dataHash == null ) dataHash = new Hashtable();

                  e = dataHash.keys();
                while( e.hasMoreElements() ){
                    key = (String)e.nextElement();
                }

                // We need the count value from the parent
                if ( !_rHash.containsKey("Count") ){
                    LogWriter.logDebug( "Can't find Count" );
                    return;
                }

                String strCount = (String)_rHash.get("Count");
                tCount = Integer.parseInt( strCount );

                // Entries are appended in index order, and a missing or non-table entry is
                // appended as null. cList is never cleared, so a second call adds to the contacts
                // of the first. A Count of zero or less sets the no-history message instead.
                if ( tCount > 0 ){

                  Hashtable tmpHash = null;
                  for ( int i=0; i< tCount; i++ ){
                      tmpHash = readContacts( String.valueOf( i ), dataHash );
                      cList.add( tmpHash );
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
     * Returns the nested Hashtable stored under idx, or null with a debug log when the key is
     * absent or holds another type.
     */
    private Hashtable readContacts( String idx, Hashtable data ){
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
