package com.melnofen.exceptions;

/**
 * An exception thrown when an entity doesn't exist in
 * the persistent/cache store
 *
 */
public class NotFoundException extends Exception {
	/**
	 * Creates a new instance of <code>NotFoundException</code> with the given detail message.
	 */
	public NotFoundException(String msg) {
        super(msg);
	}
}
