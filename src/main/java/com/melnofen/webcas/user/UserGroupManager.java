/*
 * Gives callers access to user groups and to the primary and admin role tables, all through one
 * server handle held in static fields. The static initializer chooses that handle, either a remote
 * one found by RMI or a local implementation, and loads both role tables once. Later lookups by
 * role name or id read those cached tables, while group calls go to the server each time. Most
 * methods log failures and return null rather than throwing.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.UserGroupManagerServer;
import com.melnofen.webcas.server.UserGroupManagerServerImpl;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;

/*
 	Utility class to manage User(Group) Table
*/

public class UserGroupManager {

	/**
	 * Shared by every instance. If the static initializer fails it stays null, and calls through
	 * it then fail and are logged like any other server error.
	 */
	private static UserGroupManagerServer ugmgr = null;
	private static OrderedHashtable aroleTable = null; 
	private static OrderedHashtable proleTable = null;

	/**
	 * Returns a new object on each call. All state is static, so any two instances behave the
	 * same.
	 */
	public static UserGroupManager getInstance() {
		return new UserGroupManager();
	}

	/* get information about a user's group membership */
	public String getUserGroupInfo(Integer user_id) {
		try {
			return ugmgr.getUserGroupInfo(user_id);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.getUserGroupInfo "+e);
			return null;
		}
	}

	/* get user's group list */
	public Enumeration getUserGroups(Integer user_id) {
		// Stays null if the server call fails, so a failure and an absent group list both produce
		// a null result.
		String groups = null;
		try {
			groups = ugmgr.getUserGroupInfo(user_id);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.getUserGroups"+e);
		}
		if (groups == null) 
			return null;
		else
			return Converter.split(groups, ",");
	}

	/* update a user's group membership */
	public void updateUserGroups(Integer uid, String groups) throws RemoteException {
		// Failures are logged and passed on to the caller.
		try {
			ugmgr.updateUserGroups(uid, groups);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.updateUserGroups"+e);
			throw e;
		}
	}

	/* get the user group table */
	public OrderedHashtable getUserGroupTable() {
		try {
			return ugmgr.getUserGroupTable();
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.getUserGroupTable"+e);
			return null;
		}
	}

	/* get the user role table */
	public OrderedHashtable getUserRoleTable() {
		// Returns the same cached table as getPrimaryRoleTable.
		return proleTable;
	}

	/* get the admin role table */
	public OrderedHashtable getAdminRoleTable() {
		return aroleTable;
	}

	/* get group properties */
	public UserGroup getGroupById(Integer id) {
		try {
			return ugmgr.getGroupById(id);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.getGropProperties"+e);
			return null;
		}
	}
	
	public OrderedHashtable getPrimaryRoleTable() {
		return proleTable;
	}

	/**
	 * Scans the cached table in order and returns the first role whose name matches ignoring case,
	 * so with duplicate names the earlier entry wins. A null name or an unloaded table gives null.
	 */
	public PrimaryRole getPrimaryRoleByName(String n) {
		if (n == null || proleTable == null) return null;
		for (int i=0;i<proleTable.size();i++) {
			PrimaryRole tmp_prole = (PrimaryRole)proleTable.getValueAt(i);
			if ((tmp_prole!=null)&&(n.equalsIgnoreCase(tmp_prole.getName()))) return tmp_prole;
		}
		return null;
	} 

	public PrimaryRole getPrimaryRoleById(Integer id) {
		// Looks the id up directly as a table key instead of scanning.
		return (proleTable == null) ? null : ((PrimaryRole)proleTable.getValue(id));
	}

	/**
	 * Uses the same case-insensitive scan, first match winning, as getPrimaryRoleByName, but over
	 * the admin role table.
	 */
	public AdminRole getAdminRoleByName(String n) {
		if (n == null || aroleTable == null) return null;
		for (int i=0;i<aroleTable.size();i++) {
			AdminRole tmp_arole = (AdminRole)aroleTable.getValueAt(i);
			if ((tmp_arole!=null)&&(n.equalsIgnoreCase(tmp_arole.getName()))) return tmp_arole;
		}
		return null;
	} 

	public AdminRole getAdminRoleById(Integer id) {
		return (aroleTable == null) ? null : ((AdminRole)aroleTable.getValue(id));
	}

	public OrderedHashtable getVendorListByUserId(Integer btsid) {
		try {
			return ugmgr.getVendorListByUserId(btsid);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.getVendorListByUserId"+e);
			return null;
		}
	}

	public OrderedHashtable getFfcenterListByUserName(String user_name, Integer domain_id) {
		try {
			return ugmgr.getFfcenterListByUserName(user_name, domain_id);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserGroupManager.getFfcenterListByUserName"+e);
			return null;
		}
	}


	static {
		String status = null;
		try {
			// Remote mode is used only when rmi.status is present and equals "on" ignoring case,
			// such as "ON". A missing or different value selects the in-process implementation.
			if (((status=PropertiesManager.getInstance().getProperty("rmi.status"))!=null)&&(status.equalsIgnoreCase("on")))
				ugmgr = (UserGroupManagerServer)Naming.lookup("rmi://"+PropertiesManager.getInstance().getProperty("rmi.server")+"/UserGroupManager");
			else
				ugmgr = new UserGroupManagerServerImpl();
			// Both role tables are fetched once here and are not refreshed anywhere in this class,
			// so later server-side changes are not visible through it.
			proleTable = ugmgr.getUserRoleTable();
			aroleTable = ugmgr.getAdminRoleTable();
		}
		catch (Exception e) {
			// The exception is logged and not rethrown, so class loading still completes. Any
			// field not yet assigned stays null.
			LogWriter.logError("Error : can not start the user group manager : "+e);
		}
	}

}
