/*
 * Builds a Perl-style hash literal that asks optim::CardholderLookup for one cardholder, then
 * parses the text reply into an OptimCardholderInfo. The three constructors differ only in which
 * keys the request carries: the two-argument form fixes Identifier to 'Reference', and the
 * four-argument form adds CardholderCampusID. A caller takes the text from getRequestString and
 * hands the reply to setResponseString. Only after that call do getInfo and getError carry
 * results.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class GetCardholderInfo implements Command {

	String _cardId;
	String _campusId;
	String _request;
	String _response;
	String _returnCode;
	String _returnReason = null;
    String _school = null;
    String _ident = null;
	Hashtable _rHash;
	OptimCardholderInfo oci = null;

	/**
	 * The default constructor takes the card id and the school
	 */
    public GetCardholderInfo( String cardHolderId, String school ) {
        _cardId = cardHolderId;
        _school = school;

        // Each value sits inside single quotes, so perlQuote must escape it first. A null argument
        // is returned unchanged, and string concatenation then writes the letters null between the
        // quotes.
        _request = "$input = {Cardholder => '" + perlQuote( _cardId ) + "',\n";
        _request = _request + "Identifier => 'Reference',\n";
        _request = _request + "School => '" + perlQuote( _school ) + "',}\n;";
        _request = _request + "$output=optim::CardholderLookup($input);";
        LogWriter.logDebug("GetCardholderInfo:request=" + _request);
    }

    public GetCardholderInfo( String cardHolderId, String school, String identifier ){
        _cardId = cardHolderId;
        _school = school;
        _ident  = identifier;

        _request = "$input = {Cardholder => '" + perlQuote( _cardId ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( _ident ) + "',\n";
        _request = _request + "School => '" + perlQuote( _school ) + "',}\n;";
        _request = _request + "$output=optim::CardholderLookup($input);";
        LogWriter.logDebug("GetCardholderInfo:request=" + _request);
    }

    public GetCardholderInfo( String cardHolderId, String school, String identifier, String campusId ){
        _cardId    = cardHolderId;
        _campusId  = campusId;
        _school    = school;
        _ident     = identifier;

        _request = "$input = {Cardholder => '" + perlQuote( _cardId ) + "',\n";
        _request = _request + "CardholderCampusID => '" + perlQuote( _campusId ) + "',\n";
        _request = _request + "Identifier => '" + perlQuote( _ident ) + "',\n";
        _request = _request + "School => '" + perlQuote( _school ) + "',}\n;";
        _request = _request + "$output=optim::CardholderLookup($input);";
        LogWriter.logDebug("GetCardholderInfo:request=" + _request);
    }

	public String getRequestString() {
		return _request;
	}

    /**
     * Prefixes every backslash and single quote with a backslash so a value cannot close the
     * quoted string early: O'Neil becomes O\'Neil and a\b becomes a\\b. All other characters are
     * copied unchanged.
     */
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

    /**
     * Returns null until setResponseString has run. After that it is non-null, but it stays empty
     * when the reply had no ReturnValue or reported an error.
     */
    public OptimCardholderInfo getInfo(){
        return oci;
    }
    
    public String getError(){
        return _returnReason;
    }
    
	public void setResponseString(String response) {
        oci = new OptimCardholderInfo();
		_response = response;
		_rHash = new Hashtable();
		_rHash = OptimUtil.stringToHash(_response);
		// A reply without ReturnValue leaves every result untouched. A ReturnValue above zero
		// marks failure and keeps only ReasonText, while zero or a negative value counts as
		// success. A ReturnValue that is not an integer makes parseInt throw
		// NumberFormatException.
		if ( _rHash.containsKey("ReturnValue") ){
			_returnCode = (String)_rHash.get("ReturnValue");
            if ( Integer.parseInt( _returnCode ) > 0 ){
                _returnReason = (String)_rHash.get("ReasonText");
            }
            else {
                String cardholder = (String)_rHash.get("Cardholder");
                String cardholderCampusID = (String)_rHash.get("CardholderCampusID");
                String cardholderCard = (String)_rHash.get("CardholderCard");
                String cardholderName = (String)_rHash.get("CardholderName");
                String issueDate = (String)_rHash.get("CardholderIssueDate");

                oci.setCardholder( cardholder );
                oci.setCardholderCampusID( cardholderCampusID );
                oci.setCardholderCard( cardholderCard );
                oci.setCardholderName( cardholderName );
                oci.setCardholderIssueDate( issueDate );
            }
		}
	}
}
