/*
 * A ServerSocket whose accept returns CipheredSocket instances holding the key. The three
 * constructors follow ServerSocket's options for port, backlog and bind address.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CipheredServerSocket extends ServerSocket
{
     private String key = null;

     public 
   CipheredServerSocket(int port, String str_key)
   	throws IOException
   {
      super(port);
      key = str_key;
	  LogWriter.logDebug ("Instanciate a CipheredServerSocket " + port);
   }
     public 
   CipheredServerSocket(int port, int backlog, String str_key)
   	throws IOException
   {
      super(port, backlog);
      key = str_key;
   }
      public 
   CipheredServerSocket(int port, int backlog, InetAddress bindAddress, String str_key)
   	 throws IOException
   {
       super(port, backlog, bindAddress);
       key = str_key;
   }
 
      public Socket 
    accept() 
    	throws IOException 
    { 
   	    // An unconnected CipheredSocket is handed to implAccept, which connects it to the incoming
   	    // client, so the returned socket is the subclass and keeps the key.
   	    final Socket socket 
   	      = new CipheredSocket(key);
        implAccept(socket);
        return socket;
    }
}
