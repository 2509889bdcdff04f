/*
 * Wraps one javax.crypto Cipher whose transformation string is built from the type, mode and
 * padding fields, and derives its keys from strings. Each encrypt or decrypt call derives the key
 * again and re-initializes that shared cipher before doFinal, so all calls on one instance share
 * cipher state. The prepareEnCipher and prepareDeCipher methods only initialize the cipher, for
 * callers that then take it through getCipher. The setters for type, mode and padding reach the
 * cipher only after init() runs again, but setType changes the key algorithm at once.
 */
package com.melnofen.cas.security.crypto;

import com.melnofen.webcas.util.LogWriter;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ByteArrayCipher {
	// The Rijndael cipher comes from the Bouncy Castle provider.
	static {
		// Registers the Bouncy Castle provider for the whole JVM, and the null check keeps it from
		// being added a second time when other classes run the same block.
		if (java.security.Security.getProvider("BC") == null)
			java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
	}


	protected String enc_type = "Rijndael";
	protected String enc_mode = "ECB";
	protected String enc_pad = "PKCS5Padding";
	protected Cipher cipher = null;
	protected IvParameterSpec spec = null;

	/**
	 * Key used when a constructor is given none; _createKey also falls back to it when passed
	 * null.
	 */
	protected String system_key = "PLACEHOLDER_PASS_KEY";
	/**
	 * When true, the key bytes are the MD5 digest of the key string, always 16 bytes, which gives
	 * a 128-bit Rijndael key; when false the raw bytes must already have a length the algorithm
	 * accepts.
	 */
	protected boolean isDigestKey = true;

	public ByteArrayCipher() throws Exception{
		init();
	}
	
	public ByteArrayCipher(String sskey) throws Exception{
		system_key = sskey;
		init();
	}
	
	public ByteArrayCipher(String algorithm, String sskey) throws Exception{
		enc_type = algorithm;
		system_key = sskey;
		init();
	}
	
	public ByteArrayCipher(String algorithm, String sskey, String padding) throws Exception{
		enc_type = algorithm;
		system_key = sskey;
		enc_pad = padding;
		init();
	}

	/**
	 * Builds the cipher from the fields, for example "Rijndael/ECB/PKCS5Padding", so it must run
	 * again after setType, setMode or setPadding for them to change the transformation.
	 */
	public void init() throws Exception{
		Date start = new Date();
		// The various accepted types are
		// "Blowfish" or "CAST5" or "DES" or "TripleDES" or "Rijndael" or
		// "SKIPJACK" or "Square"
		// Create the cipher
		cipher = Cipher.getInstance(enc_type + "/" + enc_mode + "/" + enc_pad);
		int strength = 0;
		byte[] iv = null;

		if (enc_type == "Blowfish") {
			strength = 448;
		} else if (enc_type == "CAST5") {
			strength = 128;
		} else if (enc_type == "DES") {
			strength = 56;
		} else if (enc_type == "TripleDES" || enc_type == "DESede") {
			strength = 192;
		} else if (enc_type == "Rijndael") {
			strength = 256;
		} else if (enc_type == "SKIPJACK") {
			strength = 80;
		} else if (enc_type == "Square") {
			strength = 128;
		} else {
			strength = 128;
		}

		// CODE TO SETUP IV (initial Control Vector)
		// Generate an initialization vector (IV)
		// to encrypt the first block in the stream
		if (!enc_mode.equals("ECB")) {
			SecureRandom sr = new SecureRandom();
			iv = new byte[cipher.getBlockSize()];
			sr.nextBytes(iv);
			if (spec == null)
				spec = new IvParameterSpec(iv);
		}
		// END CODE TO SETUP IV
	}

	public byte[] encrypt(byte[] msg) throws Exception {
		if (system_key == null)
			throw new Exception("Error: the system key is not set ");

		return encrypt(msg, system_key);
	}

	public byte[] decrypt(byte[] msg) throws Exception {
		if (system_key == null)
			throw new Exception("Error: the system key is not set ");

		return decrypt(msg, system_key);
	}
	
	/**
	 * Initializes the cipher for encryption with the system key without processing data, so that
	 * getCipher hands back a ready cipher.
	 */
	public void prepareEnCipher() throws Exception{
		prepareEnCipher( system_key ); 
	}
	
	public void prepareDeCipher() throws Exception{
		prepareDeCipher( system_key ); 
	}

	public void prepareEnCipher( String str_key ) throws Exception{	
		SecretKey akey = _createKey(str_key);

		if (enc_mode.equals("ECB")) {
			cipher.init(Cipher.ENCRYPT_MODE, akey);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, akey, spec);

		}
	}

	public void prepareDeCipher( String str_key ) throws Exception{	
		SecretKey akey = _createKey(str_key);

		if (enc_mode.equals("ECB")) {
			cipher.init(Cipher.DECRYPT_MODE, akey);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, akey, spec);
		}
	}

	/**
	 * Null or empty input returns null instead of ciphertext. With PKCS5 padding the output grows
	 * to the next whole block, for example 20 bytes become 32 and 16 bytes also become 32.
	 */
	public byte[] encrypt(byte[] msg, String str_key) throws Exception {
		if (msg == null || msg.length == 0)
			return null;

		Date start = new Date();
		SecretKey akey = _createKey(str_key);

		if (enc_mode.equals("ECB")) {
			cipher.init(Cipher.ENCRYPT_MODE, akey);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, akey, spec);

		}
		byte[] encr = cipher.doFinal(msg);
		LogWriter.logPerf("encrypt", start);
		return encr;
	}

	/**
	 * Also returns null on empty input; the input must be whole blocks made under the same key,
	 * mode and padding, or doFinal throws.
	 */
	public byte[] decrypt(byte[] msg, String str_key) throws Exception {
		if (msg == null || msg.length == 0)
			return null;
		Date start = new Date();
		SecretKey akey = _createKey(str_key);

		if (enc_mode.equals("ECB")) {
			cipher.init(Cipher.DECRYPT_MODE, akey);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, akey, spec);
		}
		return cipher.doFinal(msg);
	}

	/**
	 * getBytes uses the platform default charset, so a non-ASCII key can give different key bytes
	 * on JVMs with different defaults.
	 */
	private SecretKey _createKey(String str_key) throws Exception {
		if (str_key == null) { // use default otherwise
			str_key = system_key;
		}
		MessageDigest _md = MessageDigest.getInstance("MD5");
		byte[] bytekey;
		if (isDigestKey) {
			bytekey = _md.digest(str_key.getBytes());
		} else
			bytekey = str_key.getBytes();
		// The key is labelled with enc_type, so it must match the algorithm that the cipher was
		// built with.
		return new SecretKeySpec(bytekey, enc_type);
	}

	/**
	 * Returns the shared cipher, whose mode is whatever the last init call set.
	 */
	public Cipher getCipher() {
		return cipher;
	}

	public void setIsDigestKey(boolean dk) {
		isDigestKey = dk;
	}

	public void setNoDigestKey() {
		isDigestKey = false;
	}

	public void setDigestKey() {
		isDigestKey = true;
	}

	public void setPadding(String pad) {
		enc_pad = pad;
	}

	public void setMode(String mode) {
		enc_mode = mode;
	}

	public void setType(String type) {
		enc_type = type;
	}

	/**
	 * Replaces the IV at once; it is used on the next encrypt, decrypt or prepare call in a mode
	 * other than ECB, and both ends need the same IV.
	 */
	public void setIV(byte[] iv) {
		spec = new IvParameterSpec(iv);
		LogWriter.logDebug("Setting IV to " + new String(iv));
	}
}
