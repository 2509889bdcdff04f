/*
 * Implements UserManagerServer by building query strings with positional parameters and running
 * them through the inherited _getDataTable, then reading the first row where one object is wanted.
 * Writes go through the inherited _addNewEntry, _updateEntry and _removeEntry. No state is cached
 * here; every call queries again. Lookup methods differ in failure handling: some throw
 * RemoteException, some log and return null.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.Registry;
import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.RemoteException;
import java.util.Vector;

public        class         UserManagerServerImpl extends GeneralServerImpl implements UserManagerServer {

	public void update() {
		try {
			// Runs the full user query and drops the result. Any failure is ignored.
			getAllAdminBTSUserTable();
		}catch(Exception e) {}
	}

	public UserManagerServerImpl() throws RemoteException {}

	public static UserManagerServerImpl getInstance() throws RemoteException { return new UserManagerServerImpl(); }

	public BTSUser getAdminBTSUser( Integer id, Integer domain ) throws RemoteException {
		return _getAdminBTSUser(id, domain);
	}

	private BTSUser _getAdminBTSUser( Integer id, Integer domain ) throws RemoteException {
		// Matches on baseUser, unlike _getAdminBTSUserById, which matches on id. When several rows
		// match, only the first is returned.
		String	sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where baseUser = $1 and domain = $2";

		Vector	params = new Vector();
		params.add(id);
		params.add(domain);

		OrderedHashtable oht = null;
		try {
			// A query failure is logged and rethrown as RemoteException. An empty result gives
			// null instead.
			oht = _getDataTable(null, sqlstr,params);
		}catch(Exception e) { LogWriter.logError("Error getting the user table "+e); 
			throw new RemoteException("Error getting the user table: "+e); 
		}

		if( oht == null || oht.size()<1 ) { 
			return null;
		}
		BTSUser		tmp_user = (BTSUser) oht.getValueAt(0);
		return tmp_user;
	}

	private BTSUser _getAdminBTSUserById( Integer id, Integer domain ) throws RemoteException {
		String	sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where id = $1 and domain = $2";

		Vector	params = new Vector();
		params.add(id);
		params.add(domain);

		OrderedHashtable oht = null;
		try {
			oht = _getDataTable(null, sqlstr,params);
		}catch(Exception e) { LogWriter.logError("Error getting the user table "+e); 
			throw new RemoteException("Error getting the user table: "+e); 
		}

		if( oht == null || oht.size()<1 ) { 
			return null;
		}
		BTSUser		tmp_user = (BTSUser) oht.getValueAt(0);
		return tmp_user;
	}

	public OrderedHashtable getCertainAdminTable(Integer domain, Integer adminRole ) throws RemoteException {
		// Admin users in one domain with a given admin role. Returns the raw table, which may be
		// null or empty.
		String	sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where domain = $1 and adminRole=$2";

		Vector	params = new Vector();
		params.add(domain);
		params.add(adminRole);
		OrderedHashtable oht = null;
		try {
			oht = _getDataTable(null, sqlstr,params);
		}catch(Exception e) { LogWriter.logError("Error getting the user table "+e); 
			throw new RemoteException("Error getting the certain admin table: "+e); 
		}

		return oht;
	}

	public OrderedHashtable getAdminBTSUserTable(Integer domain) throws RemoteException {
		String	sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where domain = $1";

		Vector	params = new Vector();
		params.add(domain);

		OrderedHashtable oht = null;
		try {
			oht = _getDataTable(null, sqlstr,params);
		}catch(Exception e) { LogWriter.logError("Error getting the user table "+e); 
			throw new RemoteException("Error getting the user table: "+e); 
		}

		return oht;
	}

	public OrderedHashtable getAllAdminBTSUserTable() throws RemoteException {
		String	sqlstr = "select c from com.melnofen.webcas.user.BTSUser c";

		OrderedHashtable oht = null;
		try {
			oht = _getDataTable(null, sqlstr,null);
		}catch(Exception e) { LogWriter.logError("Error getting the user table "+e); 
			throw new RemoteException("Error getting the user table: "+e); 
		}

		return oht;
	}



	public void updateBTSUser( BTSUser o ) throws Exception {
		// Only users with an admin role of 1 or more are saved. An adminRole of 0 or null is
		// logged and the call returns without error, so the caller gets no signal that nothing was
		// written.
		if( o==null || o.getAdminRole()==null || o.getAdminRole().intValue()<1 ) {
			LogWriter.logError("BTSUser is not an admin, cann't save it");
			return;
		}

		_updateEntry(o);
	}

	public void addNewBTSUser( BTSUser o ) throws Exception {
		if( o==null || o.getAdminRole()==null || o.getAdminRole().intValue()<1 ) {
			LogWriter.logError("BTSUser is not an admin, cann't save it");
			return;
		}

		_addNewEntry(o);
	}

	public void removeBTSUser(Integer id, Integer domain) throws RemoteException {
		try {
			// Looked up by the row id, not by baseUser. A missing user is a silent no-op, and
			// lookup or removal errors are logged, not thrown.
			BTSUser        user = _getAdminBTSUserById( id, domain);
			if( user ==null ) return;
			
			_removeEntry(user);
		}catch(Exception e ) {
			LogWriter.logError("Error removing a user "+e);
		}
	}

	public Domain addDomain(String hostname, String bbuid) throws RemoteException {
		// A RemoteException from getDomain, such as for a non-unique bbuid, propagates. A null
		// result means no match, and a new domain is created.
		Domain d = getDomain(hostname, bbuid);
		if (d != null) {
			LogWriter.logInfo("Domain " + d.getId() + " already exists.");
			return d;
		}

		d = new Domain();
		d.setViWebName(hostname);
		d.setViBbUID(bbuid);

		// Default to "OPTIM"
		d.setSysType(new String("OPTIM"));

		try {
			// The stored object is whatever _addNewEntry returns. A failure logs and returns null.
			d = (Domain) _addNewEntry(d);
		}catch( Exception e) {
			LogWriter.logError("Error creating new domain object " + e);
			return null;
		}

		return d;
	}

	/**
	 * Only bbuid is matched and hostname is unused. Zero matches log an error and return null;
	 * several matches or a failed query throw RemoteException.
	 */
	public Domain getDomain(String hostname, String bbuid) throws RemoteException {
		
		String	osqlstr = "select c from com.melnofen.webcas.Domain c where c.viBbUID = $1";

		Vector	params = new Vector();
		params.add(bbuid);

		try {
			OrderedHashtable result = _getDataTable(osqlstr, params);
			if( result == null || result.size()==0 ) {
				LogWriter.logError("Error getting domain:No such domain exists " + bbuid);
				return null;
			}
			// Two or more matches throw inside the try, so the catch below turns them into
			// RemoteException.
			if( result.size()!=1 )
				throw new Exception("Domain is not unique " + bbuid+":"+result.size());

			return (Domain)result.getValueAt(0);
		}catch(Exception e) { LogWriter.logError("Error getting domain:"+e);
			throw new RemoteException("Error getting domain: "+e);
		}
	}

	public Registry getRegistryEntry(String key, Integer domain) throws RemoteException {
		
		// Key and domain must both match. Zero matches return null; two or more throw
		// RemoteException.
		String	osqlstr = "select c from com.melnofen.webcas.Registry c where c.registryKey = $1 and c.domain = $2";

		Vector	params = new Vector();
		params.add(key);
		params.add(domain);

		try {
			OrderedHashtable result = _getDataTable(osqlstr, params);
			if( result == null || result.size()==0 ) {
				LogWriter.logError("Error getting registry:No such Registry Entry exists " + key);
				return null;
			}
			if( result.size()!=1 )
				throw new Exception("Registry Entry is not unique " + key+":"+result.size());

			return (Registry)result.getValueAt(0);
		}catch(Exception e) { LogWriter.logError("Error getting registry:"+e);
			throw new RemoteException("Error getting registry: "+e);
		}
	}

	public Registry addRegistryEntry( String key, String value, String description, Integer domain ) throws RemoteException {
		// Add-if-absent: an existing entry for the key and domain is returned unchanged, and its
		// value and description are not updated.
		Registry r = getRegistryEntry(key, domain);
		if (r != null) {
			LogWriter.logInfo("Registry Entry " + r.getRegistryKey() + " already exists.");
			return r;
		}

		r = new Registry();
		r.setRegistryKey(key);
		r.setRegistryValue(value);
		r.setDescription(description);
		r.setDomain(domain);

		try {
			r = (Registry) _addNewEntry(r);
		}catch( Exception e) {
			LogWriter.logError("Error creating new registry object " + e);
			return null;
		}

		return r;
	}

	public void setSystemType( Integer domain, String systype ) throws RemoteException {
		
		String	osqlstr = "select c from com.melnofen.webcas.Domain c where c.id = $1";

		Vector	params = new Vector();
		params.add(domain);

		// Every failure is logged and swallowed, including a missing domain, a non-unique match
		// and a failed update, so the caller cannot tell whether the type changed.
		try {
			OrderedHashtable result = _getDataTable(osqlstr, params);
			if( result == null || result.size()==0 )
				throw new Exception("No such domain exists " + domain);
			if( result.size()!=1 )
				throw new Exception("Domain is not unique " + domain+":"+result.size());

			Domain d = (Domain)result.getValueAt(0);
			d.setSysType(systype);
			try{
				_updateEntry(d);
			}catch(Exception e) { 
				LogWriter.logError("Error updating domain object "+e); 
			}
		}catch(Exception e) { LogWriter.logError("Error getting domain:"+e); }
	}

	/**
	 * Returns the whole Domain, from which the caller reads the system type. Missing, duplicate or
	 * failed lookups are logged and yield null.
	 */
	public Domain getSystemType( Integer domain ) throws RemoteException {
		
		String	osqlstr = "select c from com.melnofen.webcas.Domain c where c.id = $1";

		Vector	params = new Vector();
		params.add(domain);

		try {
			OrderedHashtable result = _getDataTable(osqlstr, params);
			if( result == null || result.size()==0 )
				throw new Exception("No such domain exists " + domain);
			if( result.size()!=1 )
				throw new Exception("Domain is not unique " + domain+":"+result.size());

			Domain d = (Domain)result.getValueAt(0);
			
			return (Domain)result.getValueAt(0);
		}catch(Exception e) { LogWriter.logError("Error getting domain:"+e); }

		return null;
	}

}
