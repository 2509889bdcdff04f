/*
 * Holds typed payment details for one order: user name, sale description, comments, pre-auth ID,
 * auth code, invoice ID and two total amounts. It extends OrderedHashtable, so keyed entries can
 * also be stored. These fields are separate from those entries, and putting a key never changes a
 * field. Every setter stores its argument unchanged, with no checks.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

public class OrderInfo extends OrderedHashtable implements Serializable
{
    private String _username;           // user name
    private String _saleDescription;    // Item purchased
    private String _comments;           // Specific comments on purchase
    private String _preAuthId;          // Pre-authorization ID
    private String _authCode;           // Auth Code
    private String _totalAmtInCents;    // Total transaction amount in cents
    /**
     * The total as a string, unlike _totalAmtInCents. Nothing here converts between the two or
     * keeps them in step, so callers must set both.
     */
    private String _totalAmt;
    /**
     * Only this field is an Integer; the amounts and the IDs above are strings.
     */
    private Integer _invoiceId;         // Invoice ID
    
	/**
	 * @return Returns the comments.
	 */
	public String getComments() {
		return _comments;
	}
	/**
	 * @param comments The comments to set.
	 */
	public void setComments(String comments) {
		this._comments = comments;
	}
	
	public String getPreAuthId()
    {
    	return(this._preAuthId);
    }

    public void setPreAuthId(String id)
    {
    	this._preAuthId = id;
    }
    
	/**
	 * @return Returns the authCode.
	 */
	public String getAuthCode() {
		return _authCode;
	}
	/**
	 * @param authCode The authCode to set.
	 */
	public void setAuthCode(String authCode) {
		this._authCode = authCode;
	}
    
    public String getSaleDescription() 
    {
    	return _saleDescription;
    }
    public void setSaleDescription(String saleDescription) 
    {
    	this._saleDescription = saleDescription;
    }
    
    public String getTotalAmtInCents()
    {
        return _totalAmtInCents;
    }
    
    public void setTotalAmtInCents(String totalAmtInCents)
    {
        this._totalAmtInCents = totalAmtInCents;
    }
    
    public String getUsername()
    {
        return(_username);
    }
    
    public void setUsername(String username)
    {
        this._username = username;
    }
    
    public Integer getInvoiceId()
    {
        return _invoiceId;
    }
    
    public void setInvoiceId(Integer invoiceId)
    {
        this._invoiceId = invoiceId;
    }
    
    public String getTotalAmt()
    {
        return _totalAmt;
    }
    
    public void setTotalAmt(String totalAmt)
    {
        this._totalAmt = totalAmt;
    }
}
