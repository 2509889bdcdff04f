package com.melnofen.ecomm.optim;

import blackboard.base.BbEnum;
import blackboard.data.user.User;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.ecomm.transaction.DepositInfo;
import blackboard.persist.PersistenceException;

import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.LogWriter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The <code>AccountDeposit</code> encapsulates the information necessary for a Deposit transaction.
 * 
 *
 */
public class AccountDeposit implements Command
{
	String _cardId;
	String _accountId;
	String _request;
	String _response;
	String _returnCode;
	String _returnReason;
	Hashtable _orderInfo;
	Hashtable _rHash;
	String _school;
	String _action;

	/**
	 * Constructor, accepts a {@link blackboard.ecomm.transaction.DepositInfo} object that specifies where
	 * to grant the money and what "Action" (such as begin, rollback, etc)
	 * you want performed.
	 * 
	 * @param depInfo
	 * @param action
	 * @throws MissingIdentifierException Thrown when an identifier cannot be found.
	 */
	public AccountDeposit(DepositInfo depInfo, Action action) throws MissingIdentifierException
	{
		// The action's command name is appended after "optim::", so it selects which Perl function
		// the request calls.
		_action = action.getAction();

		User recipient = depInfo.getRecipient();
		CreditCardInfo ccinfo = depInfo.getCreditCardInfo();
		String shipName = recipient.getGivenName() + " " + recipient.getFamilyName();
		// Pads the full name on the right to 30 characters for the Recipient field. The name is
		// built with one space between given and family name, and a null part prints as "null".
		String recipientName = Format.padStringOnRight(shipName, " ", 30);
		Format.padStringOnRight(recipient.getCardNumber(), " ", 31);

		// Construct request
		HashMap map = new HashMap();
		map.put("Cardholder", ReferenceIdUtil.getIdentifier(recipient));
		try
		{
		  // A PersistenceException here is rethrown as MissingIdentifierException, so callers only
		  // handle that checked type.
		  map.put("Identifier", ReferenceIdUtil.getIdentifierKey());
		}
        catch (PersistenceException p) {
            throw new MissingIdentifierException(p);
        }
		map.put("CardholderEmail", recipient.getEmailAddress());
		map.put("CardholderFirstName", recipient.getGivenName());
		map.put("AuthenticationType", "");
		map.put("Recipient", recipientName);
		map.put("Cardnumber", ccinfo.getCreditCardNumber());
		map.put("CardholderZipCode", recipient.getZipCode());
		map.put("CardholderStreetAddress1", recipient.getStreet1());
		map.put("Amount2", depInfo.getDollars());
		map.put("CardholderStreetAddress2", recipient.getStreet2());
		map.put("Amount3", depInfo.getCents());
		map.put("School", depInfo.getSchool());
		map.put("Carddate1", ccinfo.getExpirationMonth());
		map.put("Carddate2", ccinfo.getExpirationYear());
		map.put("CardholderCountry", recipient.getCountry());
		map.put("Account", depInfo.getAccountId());
		map.put("CardholderLastName", recipient.getFamilyName());
		map.put("AccountName", depInfo.getAccountName());
		map.put("CardholderCampusID", ReferenceIdUtil.getIdentifier(recipient));
		map.put("num", recipient.getCardNumber());
		map.put("CardholderCity", recipient.getCity());
		map.put("CreditCardholderName", ccinfo.getFullName());
		map.put("Amount", depInfo.getAmount());
		map.put("CardholderState", recipient.getState());
		map.put("CardholderName", shipName);

		// Finally, construct request hash string
		StringBuffer req = new StringBuffer("$input = {");
		// HashMap order is unspecified, so key order in the request can change between runs. A
		// Perl hash literal does not depend on order.
		Iterator itr = map.keySet().iterator();
		while(itr.hasNext())
		{
			String key = (String)itr.next();
			req.append(key);  
			// Every value goes through perlQuote. A null value becomes the text 'null', because
			// String.valueOf prints null that way.
			req.append(" => '"); req.append(perlQuote(map.get(key))); req.append("'");
			// The separator is written only between entries. The trailing "," before "}" comes
			// from the closing text below, which Perl accepts. Two keys give "$input = {A =>
			// 'x',\nB => 'y',}\n ;$output=optim::BeginWork($input);".
			if(itr.hasNext())req.append(",\n");
		}
		req.append(new StringBuffer(",}\n ;$output=optim::").append(_action).append("($input);"));
		_request = req.toString();
		// The request holds card data, so only the action is logged
		LogWriter.logDebug(new StringBuffer(_action).append(" Request built").toString());
	}

	/**
	 * Escapes a value for use inside a single-quoted Perl string.
	 */
	static String perlQuote(Object value)
	{
		// Backslashes must be escaped before quotes. In the other order, the backslash added in
		// front of a quote would itself be doubled. Example: it's becomes it\'s, and a\b becomes
		// a\\b.
		String text = String.valueOf(value);
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/* (non-Javadoc)
	 * @see com.melnofen.ecomm.optim.Command#getRequestString()
	 */
	public String getRequestString(){ return _request; }

	public boolean allGood()
	{
		// Needs a ReturnValue already stored by setResponseString, since a null code throws
		// NumberFormatException. Only a positive code means failure; zero and negative codes count
		// as success.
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
	 	// Without ReturnValue, the code and reason keep their earlier values. A non-numeric
	 	// ReturnValue throws NumberFormatException. ReasonText is read only for positive codes.
	 	if(_rHash.containsKey("ReturnValue"))
	 	{
	    	_returnCode = (String)_rHash.get("ReturnValue");
	    	if(Integer.parseInt(_returnCode) > 0)
	    	{
	      		_returnReason = (String)_rHash.get("ReasonText");
	    	}
	 	}
	}

	/**
	 * <p>Action class that serves as an encapsulation for the possible transaction types
	 * associated with an entry from the front end.</p>
	 */
	public static final class Action extends BbEnum
	{
		/**
		 * &lt;code&gt;BEGIN&lt;/code&gt;.  Indication of the start of a transaction.
		 */
		public static final Action BEGIN = new Action("BEGIN", "BeginWork");
		public static final Action ACCOUNT_DEPOSIT = new Action("ACCOUNT_DEPOSIT", "CardholderAccountDeposit");
		/**
		 * &lt;code&gt;COMMIT&lt;/code&gt;.  Indication to commit a transaction.
		 */
		public static final Action COMMIT = new Action("COMMIT", "CommitWork");
		/**
		 * &lt;code&gt;ROLLBACK&lt;/code&gt;.  Indication to rollback a transaction.
		 */
		public static final Action ROLLBACK = new Action("ROLLBACK", "RollbackWork");

		/**
		 * Default.  Currently set to &lt;code&gt;BEGIN&lt;/code&gt;.
		 */
		public static final Action DEFAULT = (Action)defineDefault(BEGIN);

		/**
		 * Perl function name placed after "optim::" in the request.
		 */
		private String _command;

		/**
		 * Private constructor with a specific field name.
		 * 
		 * @param enumFieldName The name for the constructed object.
		 */
		private Action(String enumFieldName, String command)
		{
			super(enumFieldName);
			_command = command;
		}

		public String getAction(){ return _command; }

		/**
		 * Returns an array of the defined Actions.
		 *
		 * @return Action[] The array of the Actions.
		 */
		public static Action[] getValues()
		{
			return (Action[])getValues(Action.class);
		}

		/**
		 * An unknown name throws IllegalArgumentException.
		 */
		public static Action fromExternalString(String externalString) throws IllegalArgumentException
		{
			return (Action)fromExternalString(externalString, Action.class);
		}
	}
}
