/*
 * Reads one frame per call: a 4-byte length, least significant byte first, and then that many
 * bytes of ciphertext. The frame is decrypted with a new ByteArrayCipher built from the key and
 * then deserialized. It mirrors CipheredObjectOutputStream.writeObject, and each call takes
 * exactly one frame from the stream.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Date;

/**
 * Reads a length-prefixed, enciphered serialized object from the stream.
 */

public class CipheredObjectInputStream {
    String key = null;
    InputStream in = null;
    
    public CipheredObjectInputStream( InputStream ain, String str_key )  throws IOException{
        in = ain; 
        key = str_key;
    }
    
    public Object readObject() throws Exception{
    	Date start = new Date();
        byte[] b = new byte[4]; 
        // readFully blocks until all four length bytes arrive, or throws EOFException if the
        // stream ends first.
        new DataInputStream( in ).readFully( b );
        LogWriter.logDebug( "read :" + b[0] + ":" + b[1] + ":" + b[2] + ":" + b[3] );        
        // The loop reads from b[3] down to b[0]; for example the bytes 0x10 0x02 0x00 0x00 give
        // 0x0210, which is 528.
        int size = 0;
        // size is written least significant byte first
        for (int i=0 ; i < 4; i++)
           size = (size << 8) | (b[3-i] & 0xff);

        // A top length byte of 0x80 or more makes the int negative, and that case is rejected
        // before any read.
        if ( size < 0 )
           throw new IOException( "Invalid object size: " + size );
        // Read in steps, so a length the stream does not carry allocates no more than arrives.
        byte buf[] = in.readNBytes( size );
        // readNBytes returns fewer bytes when the stream ends, so a short frame raises
        // EOFException instead of being decrypted partly.
        if ( buf.length < size )
           throw new EOFException();
        ByteArrayCipher bcipher = new ByteArrayCipher( key );
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The key is passed again here, so decryption uses it even if the constructor fallback
        // differed.
        byte[] enc_bytes = bcipher.decrypt( buf, key );
        LogWriter.logDebug( "Buf length after decryption " + enc_bytes.length );
        ByteArrayInputStream bis = new ByteArrayInputStream( enc_bytes );
        Object obj =  new ObjectInputStream( bis ).readObject();
        LogWriter.logPerf( "Reading Object", start );
        return obj;
    }
    
}
