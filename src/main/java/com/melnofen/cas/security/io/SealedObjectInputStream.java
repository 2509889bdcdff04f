/*
 * Reads javax.crypto.SealedObject instances and unseals each one with a cipher that the
 * constructor sets to decrypt under the key. When built from a plain InputStream it resolves only
 * SealedObject and byte arrays, so any other class fails before unsealing. A ready
 * ObjectInputStream that is passed in keeps its own class resolution. It is the counterpart of
 * SealedObjectOutputStream.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

/*
 * Reads SealedObjects from a stream and unseals them with a cipher built from the key.
 */


public class SealedObjectInputStream {
    String key = null;
    ObjectInputStream in = null;
    Cipher cipher = null;
    
    public SealedObjectInputStream( InputStream ain, String str_key ) 
    		throws Exception {
    	in = openSealedStream( ain );
    	key = str_key;
		ByteArrayCipher bacipher = new ByteArrayCipher( key );
		// Initializes the cipher in decrypt mode with the key, and getCipher then returns that
		// same instance for getObject.
		bacipher.prepareDeCipher();
		cipher = bacipher.getCipher(); 
    }
    public SealedObjectInputStream( ObjectInputStream ain, String str_key ) 
		throws Exception {
		in = ain;
		key = str_key;
		ByteArrayCipher bacipher = new ByteArrayCipher( key );
		bacipher.prepareDeCipher();
		cipher = bacipher.getCipher(); 
    }
    
    private static ObjectInputStream openSealedStream( InputStream ain ) throws IOException {
    	return new ObjectInputStream( ain ) {
    		protected Class<?> resolveClass( ObjectStreamClass desc )
    				throws IOException, ClassNotFoundException {
    			String name = desc.getName();
    			// Byte arrays must pass because SealedObject keeps its encrypted content in byte
    			// array fields.
    			if ( !SealedObject.class.getName().equals( name ) && !"[B".equals( name ) )
    				throw new InvalidClassException( name, "Unexpected class in sealed object stream" );
    			return super.resolveClass( desc );
    		}
    	};
    }
    
    public Object readObject() throws Exception {
    	Date start = new Date();
    	// A byte array at the top level passes the class check but fails this cast with
    	// ClassCastException.
    	SealedObject so = (SealedObject) in.readObject();
    	// getObject decrypts with the shared cipher and then deserializes the result; a wrong key
    	// usually shows up as a padding or stream error.
    	Object obj = so.getObject( cipher );
		LogWriter.logPerf( "Reading SealedObject: " + obj.getClass().getName(), start );
		return obj;
	}
}
