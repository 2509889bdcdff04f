package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.XPUtil;

/**
 * A digital key for a given user PK and product ID.
 */
 

public class BbProductKey extends BasicEntity
{

    private Integer userPk=null;
    private String keyString="";
    /**
     * Starts at -1, not null, so generate will run with this default unless it is set.
     */
    private Integer prodId=new Integer(-1);
    private Boolean isTaken=Boolean.FALSE;

    /**
     * Gets a user PK
     * @return userPk
     */
 		
    public Integer getUserPk()
    {
	return this.userPk;
    }
		
    /**
     * Sets a user PK
     * @param userPk
     */
 		
    public void setUserPk(Integer userPk)
    {
	this.userPk=userPk;
		
    }
		
    /**
     * Sets a key string
     * @param s the key string
     */
    public void setKeyString(String s)
    {
	keyString=s;
    }
    
    /**
     * Gets a key string
     * @return string key
     */
    public String getKeyString()
    {
	return keyString;
    }
    
    /**
     * Sets a product ID
     * @param pid product ID
     */
    public void setProdId(Integer pid)
    {
	prodId=pid;
    }
    
    /**
     * Gets a product ID
     * @return productID
     */
    public Integer getProdId()
    {
	return prodId;
    }
    
    /**
     * Chects the product is taken or not
     * @param it if the product is taken it should be <code>true</code>
     */
    public void setIsTaken(Boolean it)
    {
	isTaken=it;
    }
    
    /**
     * Gets data if it's suppose to be taken
     * @return Boolean
     */
    public Boolean getIsTaken()
    {
	return isTaken;
    }
    
    /**
     * Generates a product key
     */
    public void generate()
    {
	// Without both ids, the failure is logged and keyString keeps its previous value.
	if(userPk == null || prodId == null)
	{						
	    LogWriter.logError("No user name or product id provided for the key generation");
	    return;
	}
    	
	// The secret comes from the product.key.key property.
	String secret_key=PropertiesManager.getInstance().getProperty("product.key.key");
	// The seed joins the two ids with an underscore, e.g. user 42 and product 7 give "42_7".
	keyString=XPUtil.generateDatedDigitalKey(userPk+"_"+prodId,secret_key);
	LogWriter.logDebug("Generate a key for "+userPk+":"+prodId);
    }
		
}
