/*
 * Holds connection settings for a remote commerce service as a serializable bean: a config name,
 * certificate and key file paths, a host name, a port and a mode, each with a plain getter and
 * setter. Every value, the port included, is a String with a built-in default. Setters store their
 * argument without checks, so a null argument is kept as given.
 */
package com.melnofen.ecomm.common;

/**
 *  This class holds the ClearCommerce connection settings for the Olco system.
 *
 */

public class ClearCommerceConfigurationBean implements java.io.Serializable
{

	private String config = "demo";
	private String certFile = "/usr/local/ssl/certs/testcertcert.der";
	private String keyFile = "/usr/local/ssl/certs/testcertkey.der";
	private String hostName = "commerce.vendor.example";
	private String port = "1139";
	private String mode = "GOOD";
	
	public ClearCommerceConfigurationBean()
	{
	}

	public void setConfig(String cfg)
	{
		config = cfg; 	
	}
	
	public String getConfig()
	{
		return config; 	
	}

	public void setCertFile(String cf)
	{
		certFile = cf;
	}
	
	public String getCertFile()
	{
		return certFile; 
	}

	public void setKeyFile(String kf)
	{
		keyFile = kf; 
	}
	
	public String getKeyFile()
	{
		return keyFile; 	
	}

	public void setHostName(String hn)
	{
		hostName = hn; 
	}
	
	public String getHostName()
	{
		return hostName; 
	}

	public void setPort(String cp)
	{
		port = cp; 
	}
	
	public String getPort()
	{
		return port; 
	}

	public void setMode(String m)
	{
		mode = m; 
	}
		
	public String getMode()
	{
		return mode; 
	}
}
