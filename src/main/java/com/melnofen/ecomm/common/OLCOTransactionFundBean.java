/*
 * Groups one fund's name, its start and end balances as Strings, and a BbList of its transactions
 * behind plain getters and setters. It does not implement Serializable.
 */
package com.melnofen.ecomm.common;

import blackboard.base.BbList;

public class OLCOTransactionFundBean {
    
    public OLCOTransactionFundBean() {
    }
    
    private String _fundName;
    private String _startBalance;
    private String _endBalance;
    private BbList _transaction;
    
    public void setFundName(String fundName)
    {
        _fundName = fundName;
    }
    
    public String getFundName()
    {
        return _fundName;
    }
    
    public void setStartBalance(String startBalance)
    {
        _startBalance = startBalance;
    }
    
    public String getStartBalance()
    {
        return _startBalance;
    }
    
    public void setEndBalance(String endBalance)
    {
        _endBalance = endBalance;
    }
    
    public String getEndBalance()
    {
        return _endBalance;
    }
    
    public void setTransactionInfo(BbList transaction)
    {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through getTransactionInfo.
        _transaction = transaction;
    }

    public BbList getTransactionInfo()
    {
        return _transaction;
    }
    
}
