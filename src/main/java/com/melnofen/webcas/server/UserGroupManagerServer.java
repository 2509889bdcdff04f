/*
 * Declares the remote contract for user-group data. It covers tables of groups and roles, per-user
 * group info returned as a String, group and primary-role lookups, and vendor and
 * fulfillment-center lists tied to a user. updateUserGroups takes its changes as one String rather
 * than a collection, so both sides must agree on its format.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.user.PrimaryRole;
import com.melnofen.webcas.user.UserGroup;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UserGroupManagerServer extends Remote{
    public OrderedHashtable getUserGroupTable() throws RemoteException;
    public OrderedHashtable getUserRoleTable() throws RemoteException;
    public OrderedHashtable getAdminRoleTable() throws RemoteException;
    public String getUserGroupInfo(Integer userId) throws RemoteException;
    public UserGroup getGroupById(Integer groupId) throws RemoteException;
    public void updateUserGroups(Integer userId, String changedGroups)
            throws RemoteException;
    public PrimaryRole getPrimaryRoleByName(String roleName) throws RemoteException;
    public OrderedHashtable getVendorListByUserId(Integer userId) throws RemoteException;
    /**
     * The fulfillment-center lookup takes both a user name and a user id, unlike the vendor lookup
     * above, which takes only the id.
     */
    public OrderedHashtable getFfcenterListByUserName(String userName, Integer userId)
            throws RemoteException;
}
