/*
 * A Socket that holds a key string and gives out one buffered input stream and one buffered output
 * stream. Each stream is made on first request and then reused, and close flushes the output
 * before the socket shuts.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CipheredSocket 
						extends Socket {
   private InputStream in = null;
   private OutputStream out = null;
   private String key = null;

   /**
    * Makes an unconnected socket; CipheredServerSocket.accept makes one this way and connects it
    * through implAccept.
    */
   public CipheredSocket ( String str_key ) throws IOException{
   		key = str_key;
	    LogWriter.logDebug( "Instanciate a CipheredSocket" );
   }
   public CipheredSocket ( String host, int port, String str_key ) throws IOException {
   		super( host, port );
		
 		key = str_key;
 	    LogWriter.logDebug( "Instanciate a CipheredSocket with host "+ host+ " and port "+port );
   }

  public InputStream 
 getInputStream() throws IOException
 {
   // The wrapper is cached because a new BufferedInputStream on each call could hold read-ahead
   // bytes that the next wrapper would never see.
   if(this.in == null)
   {
     LogWriter.logDebug( "***************** get input stream" );
     this.in = new BufferedInputStream(super.getInputStream());
   }
    return this.in;
 }

  public OutputStream 
 getOutputStream() throws IOException
 {
   // Written bytes stay in this buffer until flush or close, so writers must flush to send a
   // message.
   if(this.out == null)
   {
     LogWriter.logDebug( "***************** get output stream" );
     this.out = new BufferedOutputStream(super.getOutputStream());
   }
    return this.out;
 }

  public synchronized void 
 close() throws IOException
 {
 	LogWriter.logDebug ( " Closing the client socket " );
	// Closing the buffered output first sends any bytes still buffered, and the finally block
	// makes sure the socket closes even if that throws.
	OutputStream aout = this.out;
	try {
	if(aout != null)
	   aout.close();
	} finally {
   super.close();
	}
 }


}
