/*
 * Serializable bean of system setup values: upload directory, product key, SMTP host, mware
 * server, port and key, and a credit card flag. Strings start empty and the flag starts TRUE, and
 * setters store what they are given.
 */
package com.melnofen.ecomm.common;

/**
 *  This class represents system setup information for the Olco system.
 *
 */

public class OLCOSystemSetupBean implements java.io.Serializable
{

	private String uploadDir = "";
	private String docDir = "";
	private Boolean allowCreditCards = Boolean.TRUE;
	private String productKey = "";
	private String smtpHost = "";
	// mware server
	private String mwareServer = "";
	// mware port
	private String mwarePort = "";
	// mware key
	private String mwareKey = "";

	public OLCOSystemSetupBean()
	{
	}

	public void setUploadDir(String ud)
	{
		uploadDir = ud; 
		// Derives docDir from the upload dir with backslash separators, so C:\data gives
		// C:\data\webapps\webcas; a null argument yields the text null\webapps\webcas.
		docDir = uploadDir + "\\webapps\\webcas";
	}

	public String getUploadDir() 
	{
		return uploadDir;
	}	

	public void setAllowCreditCards(Boolean cc)
	{
		allowCreditCards = cc; 
	}

	public Boolean getAllowCreditCards() 
	{
		return allowCreditCards;
	}	

	public void setProductKey(String pk)
	{
		productKey = pk;
	}

	public String getProductKey() 
	{
		return productKey;
	}	

	public void setSmtpHost(String smtp)
	{
		smtpHost = smtp; 
	}
	
	public String getSmtpHost() 
	{
		return smtpHost; 
	}
	
	public void setMwareServer(String ms)
	{
		mwareServer = ms; 
	}
	
	public String getMwareServer() 
	{
		return mwareServer; 
	}
	
	public void setMwarePort(String ms)
	{
		mwarePort = ms; 
	}
	
	public String getMwarePort() 
	{
		return mwarePort; 
	}

	public void setMwareKey(String ms)
	{
		mwareKey = ms; 
	}
	
	public String getMwareKey() 
	{
		return mwareKey; 
	}
}
