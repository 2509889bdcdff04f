/*
 * Shared string constants: names of credit-card transaction steps, keys for the campus store's
 * email, greeting and tax settings, and two country keys.
 */
package com.melnofen.webcas.util;

public interface BbMarketConstants
{
	public static final String CC_PREAUTH    = "PreAuth";
	public static final String CC_AUTH       = "Auth";
	public static final String CC_POSTAUTH   = "PostAuth";
	public static final String CC_VOID       = "Void";
	
	public static final String	STORE_EMAIL				= "CampusStoreEmail";
	public static final String STORE_GREETING		= "CampusStoreGreeting";
	public static final String STORE_TAX				= "CampusStoreTax";
		
	public static final String US = "country.us";
	public static final String CANADA = "country.canada";

}
