package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.communication.ReferenceIdUtil;

import java.util.Hashtable;

/**
 * Provides a base class for cardholder-based commands.  These
 * commands are based on a cardholder identifier and an operation.
 * 
 * Commands are constructed based on a given entity.  For example,
 * if there exists a cardholder with identifier "abc123", a 
 * cardholder-based command with identifier "123" would be
 * constructed as follows:
 * 
 * $input = {Cardholder => 'abc123',
 * Identifier => '123',}
 * ;$output=[command]($input);
 * [command] being any command that takes an identifier string
 * 
 * Response is the response from a successful call, or
 * an error message.
 * 
 *
 */
public abstract class CardholderCommand implements Command
{
	/**
	 * The identifier to use for executing the request.
	 */
	protected String _userIdentifier;
	
	/**
	 * The type of identifier to use.
	 */
	protected String _identifierType;
	
	/**
	 * The text of the request to be executed by cas.
	 */
	protected String _request;
	
	/**
	 * The text of the response from a call to cas.
	 */
	protected String _response;
	
	/**
	 * The code returned by the call to cas.
	 */
	protected String _returnCode;
	
	/**
	 * The integer value of the return code.  This is calculated
	 * on set.
	 */
	protected int _returnValue;
	
	/**
	 * The reason text (optional) returned from a call to cas.  
	 */
	protected String _returnReason;
	
	/**
	 * Constructor accepts the user to operate on.  The user identifier and type are extracted
	 * from the user.
	 * 
	 * @param user
	 * @throws Exception Thrown when an identifier cannot be found.
	 */
	public CardholderCommand(User user) throws Exception
	{
		// _returnValue starts at -1, so getIsSuccessful is false until a response with code 0 is
		// parsed.
		_userIdentifier = null;
		_identifierType = null;
		_request = null;
		_response = null;
		_returnCode = null;
		_returnValue = -1;
		_returnReason = null;
		
		// extract values from user
		_userIdentifier = ReferenceIdUtil.getIdentifier(user);
		// Both values must be set before initRequestString runs, because the request text is built
		// from them here.
		_identifierType = ReferenceIdUtil.getIdentifierKey();
		
		// initialize request string
		initRequestString();
	}
	
	/**
	 * Returns the name of the perl class to be executed.
	 * 
	 * @return The name of the perl class to be executed.
	 */
	public abstract String getPerlClass();
	
	/**
	 * Convenience method returns whether or not this was
	 * a successful call based on the return code.  If the
	 * return code indicates an error, this will return
	 * <code>false</code>, otherwise <code>true</code> will
	 * be returned.
	 * 
	 * @return <code>true</code> if the return code indicates success,
	 * <code>false</code> otherwise.
	 */
	public boolean getIsSuccessful()
	{
		// Only exactly 0 counts as success. The reason text is read only for positive codes, so a
		// negative code is unsuccessful but has no reason.
		return getReturnValue() == 0 ? true : false;
	}
	
	/**
	 * Returns the user identifier for this command.
	 * 
	 * @return The user identifier for this command.
	 */
	public String getUserIdentifier()
	{
		return _userIdentifier;
	}
	
	/**
	 * Returns the identifier type for this command.
	 * 
	 * @return The identifier type for this command.
	 */
	public String getIdentifierType()
	{
		return _identifierType;
	}
	
	/**
	 * Sets and translates the given return code to an integer.
	 * 
	 * @param returnCode The return code to set.
	 */
	protected void setReturnCode(String returnCode)
	{
		_returnCode = returnCode;
		// A null or non-numeric code throws NumberFormatException, and _returnCode is already
		// replaced when that happens.
		_returnValue = Integer.parseInt(_returnCode);
	}
	
	/**
	 * Returns the return code.
	 * 
	 * @return The return code.
	 */
	public String getReturnCode()
	{
		return _returnCode;
	}
	
	/**
	 * Returns the return value as an integer for this call.
	 * 
	 * @return The return value as an integer for this call.
	 */
	protected int getReturnValue()
	{
		return _returnValue;
	}
	
	/**
	 * Sets the reason text provided by the cas web service.
	 * 
	 * @param returnReason
	 */
	protected void setReturnReason(String returnReason)
	{
		_returnReason = returnReason;
	}
	
	/**
	 * Returns the return reason for the command.
	 * 
	 * @return The return reason for the command.
	 */
	public String getReturnReason()
	{
		return _returnReason;
	}
	
	/**
	 * Initializes the request string based on the available data.
	 */
	protected void initRequestString()
	{
		// With identifier "abc123" and type "123", this yields "$input = {Cardholder =>
		// 'abc123',\nIdentifier => '123',}\n;$output=" followed by the Perl class and "($input);".
		StringBuffer requestBuf = new StringBuffer("$input = {Cardholder => '");
		requestBuf.append(AccountDeposit.perlQuote(getUserIdentifier()));
		requestBuf.append("',\n");
		requestBuf.append("Identifier => '");
		requestBuf.append(AccountDeposit.perlQuote(getIdentifierType()));
		requestBuf.append("',}\n;");
		requestBuf.append("$output=");
		// getPerlClass runs from the base constructor, before subclass fields are initialized. It
		// must not depend on instance fields; the subclasses return static final constants.
		requestBuf.append(getPerlClass());
		requestBuf.append("($input);");
		_request = requestBuf.toString();
	}

	/**
	 * Returns the request string to be executed.
	 * 
	 * @return The request string to be executed.
	 */
	public String getRequestString()
	{
		return _request;
	}
	
	/* (non-Javadoc)
	 * @see com.melnofen.ecomm.optim.Command#setResponseString(java.lang.String)
	 */
	public void setResponseString(String response)
	{
	  	_response = response;
	 	parseResponseData();
	}
	
	protected void parseResponseData()
	{
		Hashtable responseHash =  OptimUtil.stringToHash(_response);
		// Without ReturnValue the code, value and reason keep their earlier values, which are
		// null, -1 and null right after construction.
		if(responseHash.containsKey("ReturnValue"))
	 	{
			setReturnCode((String)responseHash.get("ReturnValue"));
	    	if(getReturnValue() > 0)
	    	{
	      		setReturnReason((String)responseHash.get("ReasonText"));
	    	}
	 	}
	}
}
