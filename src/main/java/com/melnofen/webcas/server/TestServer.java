/*
 * Declares a single remote call that returns an OrderedHashtable built from a requested size.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TestServer extends Remote {
    public OrderedHashtable getDataTable(Integer size) throws RemoteException;
}
