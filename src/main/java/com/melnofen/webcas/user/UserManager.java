/*
 * Wraps one shared user server handle with methods for admin users, domains, registry entries and
 * the system type. The static initializer chooses once between a remote RMI object and the local
 * implementation, and every method forwards to it. Failures are logged and turned into null or a
 * silent return instead of being thrown. getAdminBTSUser and getVersion substitute defaults, and
 * the vendor, fulfillment and store tables filter admins by role number.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.Registry;
import com.melnofen.webcas.server.UserManagerServer;
import com.melnofen.webcas.server.UserManagerServerImpl;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Naming;
import java.util.Enumeration;

public class UserManager {

	/**
	 * Null if the static initializer failed. Each method then catches the resulting
	 * NullPointerException, logs it and falls back as it would for any other failure.
	 */
	private static UserManagerServer usermgr = null;

	/**
	 * Builds a new object on each call, although all state is static. Many methods are static and
	 * need no instance at all.
	 */
	public static UserManager getInstance() {
		return new UserManager();
	}

	/* get a btsuser by the base user id and domain id */
	public static BTSUser getAdminBTSUser(Integer uid, Integer domain) {
		BTSUser usr = null;
		try {
			usr = usermgr.getAdminBTSUser(uid, domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getAdminBTSUser"+e);
		}
		// Never returns null. A missing user or a failed call yields a new BTSUser, which is
		// inactive with admin role 0, so all its role checks answer false.
		if (usr == null) 
			return new BTSUser();
		else
			return usr;
	}

	/* remove a btsuser */
	public static void removeBTSUser(Integer uid, Integer domain) {
		try {
			usermgr.removeBTSUser(uid, domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.removeBTSUser "+e);
		}
	}

	/* list all users in the bts user table */
	public static Enumeration listBTSUsers(Integer domain) {
		OrderedHashtable users = null;
		try {
			users = usermgr.getAdminBTSUserTable(domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.listBTSUser "+e);
		}
		// Only the table's keys are returned, so callers get ids rather than BTSUser objects. Null
		// means the call failed or the server returned no table.
		if (users != null)
			return users.keys();
		else
			return null;
	}

	/* retrieve the bts user table */
	public static OrderedHashtable getAdminBTSUserTable(Integer domain) {
		OrderedHashtable users = null;
		try {
			users = usermgr.getAdminBTSUserTable(domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getBTSUserTable() "+e);
		}
		return users;
	}

	/* get user information by bts user id */
	public static BTSUser getAdminBTSUserById(Integer id, Integer domain) {
		// Loads the whole table for the domain and looks the id up in it, so each call costs one
		// full table fetch.
		OrderedHashtable users=getAdminBTSUserTable(domain);
		if (users==null)
			return null;
		return (BTSUser)users.getValue(id);
	}

	/* new bts user */
	public static void addNewBTSUser(BTSUser u) {
		try {
			usermgr.addNewBTSUser(u);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.addNewBTSUser "+e);
		}
	}

	/* update existing bts user */
	public static void updateBTSUser(BTSUser u) {
		try {
			usermgr.updateBTSUser (u);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.updateBTSUser "+e);
		}
	}

	public static OrderedHashtable getVendorUserTable(Integer domain) {
		OrderedHashtable users = null;
		try {
			// 9 is the vendor administrator role number, the same value BTSUser.isVendorAdmin
			// tests.
			users = usermgr.getCertainAdminTable(domain, new Integer(9));
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getVendorUserTable() "+e);
		}
		return users;
	}

	public static OrderedHashtable getFfUserTable(Integer domain) {
		OrderedHashtable users = null;
		try {
			// 7 selects fulfillment administrators, matching BTSUser.isFulfillmentAdmin.
			users = usermgr.getCertainAdminTable(domain, new Integer(7));
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getVendorUserTable() "+e);
		}
		return users;
	}

	public static OrderedHashtable getStoreAdminTable(Integer domain) {
		OrderedHashtable users = null;
		try {
			// 6 selects online store administrators, matching BTSUser.isOnlineStoreAdmin.
			users = usermgr.getCertainAdminTable(domain, new Integer(6));
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getStoreAdminTable() "+e);
		}
		return users;
	}

	public Domain addDomain(String hostname, String bbuid) {
		Domain d = null;
		try {
			d = usermgr.addDomain(hostname, bbuid);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.addDomain"+e);
		}
		return d;
	}


	public Domain getDomain(String hostname, String bbuid) {
		Domain d = null;
		try {
			d = usermgr.getDomain(hostname, bbuid);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getDomain"+e);
		}
		return d;
	}

	public Registry addRegistryEntry(String key, String value, Integer domain) {
		Registry r = null;
		try {
			// Delegates to the four-argument form with an empty description. That form does its
			// own logging and returns null on failure.
			r = addRegistryEntry(key, value, "", domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.addRegistryEntry"+e);
		}
		return r;
	}

	public Registry addRegistryEntry(String key, String value, String description, Integer domain) {
		Registry r = null;
		try {
			r = usermgr.addRegistryEntry(key, value, description, domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.addRegistryEntry"+e);
		}
		return r;
	}
	
	public String getVersion() {
		Registry r = null;
		try {
			// Reads the "version" key from the registry of domain 1. If the entry is missing or
			// the lookup fails, the fixed string "1.x" is returned instead.
			r = getRegistryEntry(new String("version"), new Integer(1));
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getVersion"+e);
		}
		if (r == null)
			return "1.x";
		else
			return r.getRegistryValue();
	}

	public Registry getRegistryEntry(String key, Integer domain) {
		Registry r = null;
		try {
			r = usermgr.getRegistryEntry(key, domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getRegistryEntry"+e);
		}
		return r;
	}

	public static void setSystemType(Integer domain, String systype) {
		try {
			usermgr.setSystemType(domain, systype);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.setSystemType:  "+e);
		}
	}
	
	public Domain getSystemType (Integer domain){
		Domain d = null;
		try {
			d = usermgr.getSystemType(domain);
		}
		catch (Exception e) {
			LogWriter.logError("Error UserManager.getSystemType:  "+e);
		}
		return d;

	}	

	static {

		String status = null;
		try {
			// Chooses the server the same way as UserGroupManager: a remote lookup of
			// "/UserManager" on rmi.server only when rmi.status is "on" ignoring case, and
			// otherwise the local object from UserManagerServerImpl.getInstance().
			if (((status=PropertiesManager.getInstance().getProperty("rmi.status"))!=null)&&(status.equalsIgnoreCase("on")))
				usermgr = (UserManagerServer)Naming.lookup("rmi://"+PropertiesManager.getInstance().getProperty("rmi.server")+"/UserManager");
			else
				usermgr = UserManagerServerImpl.getInstance();
		}
		catch (Exception e) {
			// Only logged, so class loading continues with usermgr left null.
			LogWriter.logError("Error : can not load the user table : "+e);
		}
	}

}
