/*
 * An RMISocketFactory for both ends of a connection. It gives out CipheredSocket clients and
 * CipheredServerSocket listeners, and all of them carry the one key passed to the constructor.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public final class CipheredRMISocketFactory
    extends RMISocketFactory 
    {
      
   private String key = null;
  
     public 
   CipheredRMISocketFactory(String str_key)
    {
   	  LogWriter.logDebug ("Instanciate a CipheredRMISocketFactory");
      key = str_key;
   }

     public Socket
   createSocket(String host, int port) throws IOException{
      return new CipheredSocket(host, port, key);
   }

     /**
      * Connections accepted on the returned socket are CipheredSocket instances too, so both ends
      * hold the same key.
      */
     public ServerSocket 
   createServerSocket(int port) throws IOException{
      LogWriter.logError( "Creating a ciphered server socket" ); 
      return new CipheredServerSocket(port, key);
   }
}
