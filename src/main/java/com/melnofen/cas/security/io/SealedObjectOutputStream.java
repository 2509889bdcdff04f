/*
 * Seals each Serializable with a cipher that the constructor sets to encrypt under the key, then
 * writes the SealedObject and flushes. SealedObjectInputStream reads these objects back with the
 * same key.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

/*
 * Seals objects with a cipher built from the key and writes them to a stream.
 */
public class SealedObjectOutputStream {
	String key = null;
	ObjectOutputStream out = null;
	Cipher cipher = null;

	public SealedObjectOutputStream(OutputStream oout, String str_key)
			throws Exception {
		key = str_key;
		// The ObjectOutputStream constructor writes the stream header that the reader's
		// constructor waits for.
		out = new ObjectOutputStream(oout);
		ByteArrayCipher bacipher = new ByteArrayCipher(key);
		bacipher.prepareEnCipher();
		cipher = bacipher.getCipher();
	}

	public SealedObjectOutputStream(ObjectOutputStream oout, String str_key)
			throws Exception {
		key = str_key;
		out = oout;
		ByteArrayCipher bacipher = new ByteArrayCipher(key);
		bacipher.prepareEnCipher();
		cipher = bacipher.getCipher();
	}

	public void writeObject(Serializable obj) throws Exception {
		Date start = new Date();
		// SealedObject serializes the object and encrypts it with the cipher here, and doFinal
		// leaves the cipher ready for the next call.
		SealedObject so = new SealedObject(obj, cipher);
		out.writeObject(so);
		// Flushing sends the sealed bytes on, so a reader blocked in readObject can go ahead.
		out.flush();
		LogWriter.logPerf("Write SealedObject" + obj.getClass().getName(), start);
	}
}
