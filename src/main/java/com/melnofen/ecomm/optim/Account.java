/*
 * Keeps a card identifier and a single Vector of funds that both add methods append to and both
 * Vector getters return directly, so callers share the account's list.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;

import java.util.Vector;

public class Account implements IAccount{

	private String cardId = null;
	/**
	 * May hold duplicates, since adds never check for an existing entry.
	 */
	Vector _subAccounts = new Vector();
	
	public Account(String id){
		cardId = id;
	}
	
	public void addSubAccount(IFund sub)
	{
		_subAccounts.add(sub);
	}
	
	public Vector getSubAccounts(){
		return _subAccounts;
	}
	
	public String getAccountUID(){
		return cardId;
	}
	
	public Vector getVectorFunds()
	{
		return _subAccounts;
	}
	
	public void addFund(IFund f)
	{
		_subAccounts.add(f);
	}	
}
