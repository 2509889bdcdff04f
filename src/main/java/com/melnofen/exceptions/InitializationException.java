package com.melnofen.exceptions;

/**
 * An exception thrown when a component has failed to 
 * initialize correctly
 */
public class InitializationException extends Exception{
    /**
     * Creates a new instance of <code>InitializationException</code> with the given detail message.
     */
	public InitializationException(String msg){
		super(msg);
	}
}
