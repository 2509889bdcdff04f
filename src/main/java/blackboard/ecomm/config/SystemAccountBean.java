/*
 * Serializable bean describing one system account: a name and id, three permission flags (deposit
 * funds, view balance, query history) and deposit limits. No setter checks or parses its argument,
 * so any string, including null, is stored as given. Name and id start null, and the flags start
 * true.
 */
package blackboard.ecomm.config;

import java.io.Serializable;

public class SystemAccountBean implements Serializable
{
	/**
	 * Each limit is split into separate dollar and cent strings, so the defaults read as a minimum
	 * of "1" and "00", meaning 1.00, and a maximum of "9999" and "00", meaning 9999.00. The
	 * deposit increment starts empty, and none of these values is parsed or compared here.
	 */
	public SystemAccountBean()
	{
		_depositFunds = true;
		_viewBalance = true;
		_queryHistory = true;
		_minDollarValue ="1";
		_minCentValue = "00";
		_maxDollarValue = "9999";
		_maxCentValue ="00";
		_depositIncrement = "";
	}
		
	public void setMinDollarValue(String minDollarValue)
	{
		_minDollarValue = minDollarValue;
		return;
	}
	
	public String getMinDollarValue()
	{
		return _minDollarValue;
	}
	
	public void setMinCentValue(String minCentValue)
	{
		_minCentValue = minCentValue;
		return;
	}
	
	public String getMinCentValue()
	{
		return _minCentValue;
	}
	
	public void setMaxDollarValue(String maxDollarValue)
	{
		_maxDollarValue = maxDollarValue;
		return;
	}
	
	public String getMaxDollarValue()
	{
		return _maxDollarValue;
	}
	
	public void setMaxCentValue(String maxCentValue)
	{
		_maxCentValue = maxCentValue;
		return;
	}
	
	public String getMaxCentValue()
	{
		return _maxCentValue;
	}
	
	public void setDepositIncrement(String depositIncrement)
	{
		_depositIncrement = depositIncrement;
		return;
	}
	
	public String getDepositIncrement()
	{
		return _depositIncrement;
	}	
	
	public void setAccountName(String accountName)
	{
		_accountName = accountName;
		return;
	}

	public String getAccountName()
	{
		return _accountName;
	}

	public void setDepositFunds(boolean depositFunds)
	{
		_depositFunds = depositFunds;
		return;
	}

	public boolean getDepositFunds()
	{
		return _depositFunds;
	}

	public void setViewBalance(boolean viewBalance)
	{
		_viewBalance = viewBalance;
		return;
	}

	public boolean getViewBalance()
	{
		return _viewBalance;
	}
	
	public void setQueryHistory(boolean queryHistory)
	{
		_queryHistory = queryHistory;
		return;
	}
	
	public boolean getQueryHistory()
	{
		return _queryHistory;
	}
	
	public void setAccountId(String accountid)
	{
		_accountid = accountid;
		return;
	}
	
	public String getAccountId()
	{
		return _accountid;		
	}
	
	/**
	 * Has no initializer, so it stays null until setAccountName is called, and _accountid likewise
	 * until setAccountId.
	 */
	private String _accountName;	
	private boolean _viewBalance;
	private boolean _depositFunds;
	private boolean _queryHistory;
	private String _minDollarValue;
	private String _minCentValue;
	private String _maxDollarValue;
	private String _maxCentValue;
	private String _depositIncrement;
	private String _accountid;
}
