/*
 * Checked exception whose only constructor sets a fixed card-office-not-set-up message.
 */
package com.melnofen.webcas;

public class CardSystemNotSetupException extends Exception {
	private final static String msg = 
		"Sorry, Card Office has not been set up yet.";
	public CardSystemNotSetupException(){
		super(msg);
	}
}
