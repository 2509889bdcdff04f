/*
 * Implements TestServer as an exported RMI object that fills an OrderedHashtable with generated
 * entries. The no-argument constructor uses the default RMI sockets. The String constructor
 * exports the object over ciphered client and server socket factories built from that key.
 */
package com.melnofen.webcas.server;

import com.melnofen.cas.security.io.CipheredClientSocketFactory;
import com.melnofen.cas.security.io.CipheredServerSocketFactory;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TestServerImpl extends UnicastRemoteObject implements TestServer,
        Serializable {

    @SuppressWarnings("unused")
    public TestServerImpl() throws RemoteException {
        super();
    }

    public TestServerImpl(String str_key) throws RemoteException {
        super(0, // RMI picks a port automatically
                new CipheredClientSocketFactory( str_key ), // create client connection
                new CipheredServerSocketFactory( str_key ) // create server connection
        );
    }

    /**
     * The table holds size entries, from key 0 up to size minus 1. For example, size 3 gives 0→"
     * Value 0", 1→" Value 1" and 2→" Value 2", each with a leading space. A size of zero or less
     * gives an empty table.
     */
    public OrderedHashtable getDataTable(Integer size) throws RemoteException {
        LogWriter.logDebug("In ServerImpl " + size);
        OrderedHashtable data = new OrderedHashtable();
        for(int i=0; i < size.intValue(); i++){
            data.put(new Integer(i), " Value " + i);
        }
        return data;
    }

}
