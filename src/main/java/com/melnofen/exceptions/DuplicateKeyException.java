package com.melnofen.exceptions;

    /**
     * An exception thrown when an entity being saved or updated to the
     * persistent/cache store has a key that already exists for another entity
     * in the data store.
     *
     */
public class DuplicateKeyException extends Exception {
	/**
	 * Creates a new instance of <code>DuplicateKeyException</code> with the given detail message.
	 */
	public DuplicateKeyException(String msg) {
        super(msg);
	}
}
