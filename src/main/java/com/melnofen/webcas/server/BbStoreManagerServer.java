/*
 * Remote interface through which RMI clients fetch the BbStore currently held by the server.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.ecomm.BbStore;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface BbStoreManagerServer extends Remote {
    
    public BbStore getBbStore() throws RemoteException;
}
