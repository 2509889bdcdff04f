/*
 * Serializes an object to bytes and encrypts them under the key. It then writes a 4-byte length,
 * least significant byte first, followed by the ciphertext, and flushes, so that
 * CipheredObjectInputStream.readObject can read the frame back.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class CipheredObjectOutputStream {
    String key = null;
    OutputStream out = null;
    
    public CipheredObjectOutputStream( OutputStream oout, String str_key ) throws IOException{
        key = str_key;
        out = oout;
    }
    
    public void writeObject( Object obj ) throws Exception{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayCipher bcipher = new ByteArrayCipher( key );

        ObjectOutputStream tmp = new ObjectOutputStream( bos );
        tmp.writeObject( obj );
        // Flushing pushes the buffered block data into bos, and toByteArray would miss the
        // trailing bytes without it.
        tmp.flush();   

        byte[] buf = bos.toByteArray();
        LogWriter.logDebug( " buf size before encryption " + buf.length );
        byte[] enc_bytes = bcipher.encrypt(buf,key);
        LogWriter.logDebug( " buf size after encryption " + enc_bytes.length );
        // For example, a ciphertext of 528 bytes is written as the bytes 0x10 0x02 0x00 0x00.
        int size = enc_bytes.length;
        byte[] b = new byte[4];
        // size is written least significant byte first
        for (int i=0; i < 4; i++)
           b[i]= (byte)((size >>> i * 8) & 0xff);
           	
        LogWriter.logDebug( "size bytes :" + b[0] + ":" + b[1] + ":" + b[2] + ":" + b[3] );        
        out.write( b );

        out.write( enc_bytes );
        // The stream below may be buffered, as CipheredSocket's is, so without this flush the peer
        // could wait on a frame that never left.
        out.flush();   
        LogWriter.logDebug( " ---------------- wrote  " + enc_bytes.length );        
    }
}
