/*
 * Checked exception whose only constructor sets a fixed missing-Administrator-permission message.
 */
package com.melnofen.webcas;

public class AdminPermissionException  extends Exception{
	private final static String msg = 
		"Sorry, you do not have Administrator's permission";
	public AdminPermissionException(){
		super(msg);
	}
}
