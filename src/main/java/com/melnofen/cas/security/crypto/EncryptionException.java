package com.melnofen.cas.security.crypto;

import blackboard.base.NestedException;

/**
 * An exception class to handle encryption and decryption problems.
 */
public class EncryptionException extends NestedException {
	public EncryptionException(String msg) {
		super(msg);
	}
	
	public EncryptionException(String msg, java.lang.Exception nestedException) {
		super(msg, nestedException);
	}

}
