/*
 * Builds a request that moves a cardholder to a new campus id and card, calling the Perl function
 * named by action with old and new values from cardProps plus the school. setResponseString stores
 * the reply's return code and, when it is positive, the reason text; allGood and getError report
 * that outcome afterwards.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;
import java.util.Properties;

public class CardholderCardChangeID implements Command
{
	String _cardId;
	String _accountId;
	String _request;
	String _response;
	String _returnCode;
	String _returnReason;
	Hashtable _rHash;
	String _school;
	String _action;


	public CardholderCardChangeID(String cardHolderId, String school, Properties cardProps, String action)
	{
		_cardId = cardHolderId;
		_school = school;
		_action = action;

		// Properties.get returns Object and perlQuote applies String.valueOf, so a missing
		// property is sent as the text "null".
		_request = "$input = {CardholderCampusIDNew => '" + AccountDeposit.perlQuote(cardProps.get("CardholderCampusIDNew")) + "',\n";
		_request+= "School => '" + AccountDeposit.perlQuote(_school) + "',\n";
		_request+= "CardholderFirstName => '"+AccountDeposit.perlQuote(cardProps.get("CardholderFirstName"))+"',\n";
		_request+= "CardholderCard => '"+AccountDeposit.perlQuote(cardProps.get("CardholderCard"))+"',\n";
		_request+= "CardholderLastName => '"+AccountDeposit.perlQuote(cardProps.get("CardholderLastName"))+"',\n";
		_request+= "CardholderCardNew => '"+AccountDeposit.perlQuote(cardProps.get("CardholderCardNew"))+"',\n";
		_request+= "CardholderCampusID => '"+AccountDeposit.perlQuote(cardProps.get("CardholderCampusID"))+"',"+"}\n";
		// The caller's action string is placed unescaped as the function name after "optim::".
		_request+= ";$output=optim::" + _action + "($input);";
		LogWriter.logDebug(_action + " Request:" + _request);
	}

	/* (non-Javadoc)
	 * @see com.melnofen.ecomm.optim.Command#getRequestString()
	 */
	public String getRequestString(){ return _request; }

	/**
	 * Needs a parsed ReturnValue: if setResponseString was not called or the reply lacked it, the
	 * null code makes new Integer throw NumberFormatException; zero or negative returns true.
	 */
	public boolean allGood()
	{
		if((new Integer(_returnCode)).intValue() > 0)
			return false;
		return true;
	}

	public String getError()
	{
		return _returnReason;
	}

	/* (non-Javadoc)
	 * @see com.melnofen.ecomm.optim.Command#setResponseString(java.lang.String)
	 */
	public void setResponseString(String response)
	{
	  	_response = response;
	 	_rHash = new Hashtable();
	 	_rHash = OptimUtil.stringToHash(_response);
	 	if(_rHash.containsKey("ReturnValue"))
	 	{
	    	_returnCode = (String)_rHash.get("ReturnValue");
	    	if(Integer.parseInt(_returnCode) > 0)
	    	{
	      		_returnReason = (String)_rHash.get("ReasonText");
	    	}
	 	}
	}
}
