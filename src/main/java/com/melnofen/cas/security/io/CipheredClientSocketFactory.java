/*
 * An RMI client socket factory that opens a CipheredSocket to the given host and port, carrying
 * the key given at construction.
 */
package com.melnofen.cas.security.io;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

public final class CipheredClientSocketFactory
    implements RMIClientSocketFactory, Serializable {
        
   private String key = null;
  
   public CipheredClientSocketFactory ( String str_key ){
   		key = str_key;
   }

    public Socket createSocket( String host, int port ) throws IOException {
        return new CipheredSocket( host, port, key );      
    }
    
    
}
