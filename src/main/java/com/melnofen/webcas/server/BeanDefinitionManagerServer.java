/*
 * Remote interface for reading pagelet definitions: the whole list, or a single pagelet found by
 * name or by name and type.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.bean.Pagelet;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface BeanDefinitionManagerServer extends Remote {
    
    public Vector getPageletList() throws RemoteException;

    public Pagelet getPageletByName( String name ) throws RemoteException;
    
    public Pagelet getPageletByNameAndType( String name, String type ) throws RemoteException;
}
