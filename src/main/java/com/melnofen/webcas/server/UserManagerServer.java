/*
 * A remote interface for admin-user, domain, registry and system-type operations, each scoped by a
 * domain id. Every method may throw RemoteException, and the add and update methods for users
 * declare Exception.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.Registry;
import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface      UserManagerServer extends Remote {
  public OrderedHashtable getAdminBTSUserTable(Integer domain) throws RemoteException;
  public void addNewBTSUser( BTSUser u )throws Exception;
  public void updateBTSUser( BTSUser u )throws Exception;
  public BTSUser getAdminBTSUser( Integer id, Integer domain ) throws RemoteException;
  public void removeBTSUser( Integer id, Integer domain ) throws RemoteException;

  public OrderedHashtable getCertainAdminTable(Integer domain, Integer adminRole ) throws RemoteException;

  /**
   * In the implementation, getDomain matches by bbuid only, and addDomain returns an existing
   * match instead of creating a second one.
   */
  public Domain addDomain(String hostname, String bbuid) throws RemoteException;
  public Domain getDomain(String hostname, String bbuid) throws RemoteException;

  public Registry getRegistryEntry(String key, Integer domain) throws RemoteException;
  public Registry addRegistryEntry(String key, String value, String description, Integer domain) throws RemoteException;

  public void setSystemType(Integer domain, String systype) throws RemoteException;
  public Domain getSystemType(Integer domain) throws RemoteException;
}
