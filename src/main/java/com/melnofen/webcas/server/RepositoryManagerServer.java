/*
 * Declares the remote contract for a property repository. One get/set pair works on entries keyed
 * by a name plus user, bean, group and prole ids. A second group reads, writes and removes a
 * single value keyed by name alone.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.CustomProperties;
import com.melnofen.webcas.util.XPProperties;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RepositoryManagerServer extends Remote{
    public CustomProperties getCustomProperty(String name, Integer user_id, Integer bean_id, Integer group_id, Integer prole_id) throws RemoteException;
    public void setCustomProperty(String name, Integer user_id, Integer bean_id, Integer group_id, Integer prole_id, XPProperties props) throws RemoteException;
    public Object getPropertyByName(String name) throws RemoteException;
    public void setPropertyByName(String name, Object props) throws RemoteException;
    public void removePropertyByName(String name) throws RemoteException;
}
