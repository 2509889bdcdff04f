/*
 * A serializable RMI server socket factory that opens a CipheredServerSocket on the requested port
 * with the stored key. It pairs with CipheredClientSocketFactory, which makes client sockets
 * holding a key.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

public final class CipheredServerSocketFactory
    implements RMIServerSocketFactory, Serializable
{
     private String key = null;

     public CipheredServerSocketFactory(String str_key)
     {
   	   LogWriter.logDebug ("Instanciate a CipheredServerSocketFactory");
       key = str_key;
     }

     public ServerSocket 
   createServerSocket(int port)
   	 throws IOException
   {
      LogWriter.logError( "Creating a ciphered server socket" );
      return new CipheredServerSocket(port, key);
   }
}
