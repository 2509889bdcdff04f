/*
 * Keeps static in-memory caches of user groups, primary roles, admin roles and each user's group
 * memberships, and serves lookups from them. update() fills them: loadCache() first, then
 * loadUserGroupInfo(), and a throw from loadCache() skips the membership load. The static
 * initializer runs one update when the class loads. Because every cache is a static field, all
 * instances share them, and each reload swaps in a new table rather than editing the old one.
 * Membership writes go through updateUserGroups(), which edits the database in one transaction and
 * then rebuilds the membership cache.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.user.AdminRole;
import com.melnofen.webcas.user.PrimaryRole;
import com.melnofen.webcas.user.UserGroup;
import com.melnofen.webcas.user.UserGroupMembership;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.OQLQuery;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.QueryResults;

public        class         UserGroupManagerServerImpl extends GeneralServerImpl implements UserGroupManagerServer {
  // cached in memory and rebuilt at each update

  private static OrderedHashtable userGroupInfo = new OrderedHashtable();/* key (integer(value representing user id))-> value (string, separated by ",") */

  private static String loadString = "SELECT c from com.melnofen.webcas.user.UserGroup c";
  private static String className = "com.melnofen.webcas.user.UserGroup";

  /**
   * Filled by loadCache() from the three queries: groups, primary roles and admin roles. Any of
   * them may be null if _getDataTable returns null, and callers of the getters below assume
   * otherwise.
   */
  private static OrderedHashtable groupTable = new OrderedHashtable();
  private static OrderedHashtable proleTable = new OrderedHashtable();
  private static OrderedHashtable aroleTable = new OrderedHashtable();

  public void update() {
    try {
      loadCache();
      loadUserGroupInfo();
    }catch(Exception e) { LogWriter.logError("Error loading the user group table :"+e); }
  }

  static {
    try {
      // getInstance() makes a throwaway instance only to reach update(), whose effect lands in the
      // static caches. update() catches and logs its own errors.
      getInstance().update();
    }
    catch(Exception e) {}
  }

  public UserGroupManagerServerImpl() throws RemoteException {}

  /**
   * Each call builds a new object. Instances differ only in identity, since all cached state is
   * static.
   */
  public static UserGroupManagerServerImpl getInstance() throws RemoteException { return new UserGroupManagerServerImpl(); }

  /**
   * Given the user's Bb ID, return the list of groups to which he belongs
   */
  public String getUserGroupInfo( Integer user_id ) throws RemoteException {
    // user_id must not be null, because intValue() is called on it. -1 short-circuits to null
    // before any lookup.
    if( user_id.intValue()==-1 || userGroupInfo==null ) return null;

    String         groups = (String)userGroupInfo.get(user_id);
    return groups;
  }

  public void loadUserGroupInfo() throws PersistenceException {
    Date        start = new Date();
    String      oqlstr = "SELECT c from com.melnofen.webcas.user.UserGroupMembership c" ;
    // Built locally and assigned to userGroupInfo only at the end, so readers keep the old map
    // until the new one is complete.
    OrderedHashtable table = new OrderedHashtable();
    OrderedHashtable oht  = _getDataTable(oqlstr, null);
    // With no result table, the cache becomes empty rather than staying stale.
    if( oht ==null ) { userGroupInfo = table; return; }

    for( int i=0;i<oht.size(); i++ ) {
      StringBuffer         sb = new StringBuffer();
      UserGroupMembership  t  = (UserGroupMembership) oht.getValueAt(i);
      // Group ids are appended in the order rows come back. Rows (5,2), (5,7), (9,3) give 5 ->
      // "2", then 5 -> "2,7", and 9 -> "3". Repeated rows for the same pair add the id twice.
      if( !table.containsKey(t.getBTSUserId()) ) {
        table.put(t.getBTSUserId(),t.getGroupId().toString());
      }
      else {
       sb.append(table.get(t.getBTSUserId()));
       sb.append(",").append(t.getGroupId());
       table.put(t.getBTSUserId(),sb.toString());
      }
    }
    userGroupInfo = table;
    LogWriter.logPerf("Time to load the user's group info",start);
  }

  /**
   * Return the shared static tables themselves, so a caller holding one keeps the old table after
   * a reload replaces the field.
   */
  public OrderedHashtable getUserGroupTable() throws RemoteException {
    return groupTable;
  }

  public OrderedHashtable getUserRoleTable() throws RemoteException {
    return proleTable;
  }

  public OrderedHashtable getAdminRoleTable() throws RemoteException {
    return aroleTable;
  }

  public Integer getLayoutManagerBTSUserType() {
    // A linear scan returning the id of the first admin role whose name equals "Layout Manager"
    // exactly, case-sensitive. Returns null when none matches.
    for(int i=0; i<aroleTable.size(); i++) {
      AdminRole        ar = (AdminRole)aroleTable.getValueAt(i);
      if( ar!=null && "Layout Manager".equals(ar.getName()) ) {
        return ar.getId();
      }
    }
    return null;
  }

  public UserGroup getGroupById( Integer id ) {
    return (UserGroup)groupTable.getValue(id);
  }


  public PrimaryRole getPrimaryRoleById( Integer id ) {
    return (PrimaryRole)proleTable.getValue(id);
  }

  public PrimaryRole getPrimaryRoleByName( String n ) throws RemoteException {
    if( proleTable == null) return null;

    // A case-insensitive linear scan that returns the first match. n must be non-null whenever a
    // non-null role is cached, since equalsIgnoreCase is called on it.
    for(int i=0;i<proleTable.size();i++) {
      PrimaryRole  pr = (PrimaryRole) proleTable.getValueAt(i);
      if( pr!=null && n.equalsIgnoreCase(pr.getName()) )
        return pr;
    }
    return null;
  }

  public Enumeration  getPrimaryRoles() {
    // Yields the role table's keys, not the PrimaryRole objects; resolve each key with
    // getPrimaryRoleById.
    return proleTable.keys();
  }

  protected void loadCache() throws PersistenceException {
    Date        start = new Date();

    String         groupQuery;
    String         primaryRoleQuery;
    String         adminRoleQuery;

    groupQuery = "SELECT c from com.melnofen.webcas.user.UserGroup c";
    primaryRoleQuery = "SELECT c from com.melnofen.webcas.user.PrimaryRole c";
    adminRoleQuery = "SELECT c from com.melnofen.webcas.user.AdminRole c";

    // Each table is replaced as a whole, in this order. A throw partway leaves the earlier tables
    // new and the later ones old.
    groupTable = _getDataTable(groupQuery,null);
    proleTable = _getDataTable(primaryRoleQuery,null);
    aroleTable = _getDataTable(adminRoleQuery,null);

    LogWriter.logPerf("** Time loading "+loadString+" :",start);
  }

  public void addNewObject(UserGroup o) throws Exception {
    // Existence is judged against the cached groupTable, not the database. addNewObject and
    // updateObject hand off to each other on opposite outcomes of the same test, so one call ends
    // in one insert or one update while the cache is unchanged.
    if( isValidObject(o.getId())) {
      updateObject(o); return;
    }
    _addNewEntry(o);
  }

  public void updateObject(UserGroup o) throws Exception {
    if( !isValidObject(o.getId()) ) {
      addNewObject(o); return;
    }
    _updateEntry(o);
  }

  /**
   * Persistence errors are logged and passed on to the caller as a RemoteException.
   */
  public void updateUserGroups(Integer uid, String groups) throws RemoteException {
    try {
      updateUserGroupInfo(uid, groups);
    }catch(PersistenceException e ) {
      LogWriter.logError("Error UserGroupManagerServerImpl.updateUserGroups "+e);
      throw new RemoteException("Error updating the user groups: "+e);
    }
  }

  private void updateUserGroupInfo( Integer uid, String groups) throws PersistenceException{

        Date        start = new Date();

        // All reads, deletes and creates below share one transaction, so the membership set
        // changes together or not at all.
        Database     db = JDOUtil.getDefaultDB();
        QueryResults   results = null;
        db.begin();
        try {

        // The new group list becomes a set of id strings, which also collapses duplicates such as
        // "3,3". If the split yields nothing, the set is empty and every existing membership of
        // the user is removed.
        Enumeration   grps_enum = Converter.split(groups,",");
        HashSet      hs = new HashSet();
        while( grps_enum!=null && grps_enum.hasMoreElements() )
          hs.add((String)grps_enum.nextElement());

        //remove the entries in the user group membership that is no longer needed
        OQLQuery   oql = db.getOQLQuery("SELECT c from com.melnofen.webcas.user.UserGroupMembership c where userId=$1");
        oql.bind(uid);
        results = oql.execute();

        Date            tmpdate = new Date();
        while (results.hasMore()) {
          StringBuffer         sb = new StringBuffer();
          UserGroupMembership  t  = (UserGroupMembership) results.next();
          // Existing rows still wanted are kept and struck from the set; rows not wanted are
          // deleted. With stored {2,7} and groups "7,9": 2 is removed, 7 is kept, and 9 is left in
          // the set.
          if( hs.contains(t.getGroupId().toString()) ) {
            hs.remove(t.getGroupId().toString());
          }
          else {
            db.remove(t);
          }
        }
        
        // Only ids not already stored remain, each becoming a new membership row. A non-numeric id
        // makes Integer.valueOf throw NumberFormatException, and the finally block then rolls
        // back.
        for(Iterator it = hs.iterator(); it.hasNext() ; ) {
          String tmp = (String)it.next();
          UserGroupMembership    new_ugm = new UserGroupMembership(uid,Integer.valueOf(tmp));

          LogWriter.logDebug(this.getClass(),"groupmembership "+uid+":"+tmp);
          db.create(new_ugm);
        }

        results.close();
        // Nulling results tells the finally block it is already closed.
        results = null;

        db.commit();
        } finally {
          if( results != null ) results.close();
          // Still active only when commit was not reached, so an exception rolls back the partial
          // deletes and creates.
          if( db.isActive() ) db.rollback();
          db.close();
        }
   
        // Runs only after a successful commit and outside the transaction. It rebuilds the whole
        // membership cache so getUserGroupInfo sees the change.
        loadUserGroupInfo();  // reload from db so that change can take place

    LogWriter.logPerf("Time to update a user's group info and reload the groupTable", start);
    }

  public boolean isValidObject(Integer id){
    // Checks only the cached table. A group stored since the last loadCache() is not counted.
    return groupTable.containsKey(id);
  }

  public BasicEntity getObjectById(Integer id){
    if (!groupTable.containsKey(id)) return null;
    BasicEntity         o = (BasicEntity)groupTable.get(id);

    return o;
  }

  /**
   * Get a list of vendors managed by this btsuser (referenced by user id)
   */
  public OrderedHashtable getVendorListByUserId(Integer btsid) throws RemoteException {
    // Only vendors not marked deleted whose adminUser matches btsid. A query failure is logged and
    // gives null, not an exception.
    String	osqlstr = "SELECT c from com.melnofen.webcas.ecomm.Vendor c where c.adminUser=$1 and c.isDeleted=0";

    Vector	params = new Vector();
    params.add(btsid);

    OrderedHashtable oht = null;
    try {
      oht = _getDataTable(osqlstr,params);
    }catch(Exception e) { LogWriter.logError("Error getting the vendor list with user id "+btsid+":"+e); }

    return oht;
  }

  /**
   * Get a list of ffcenters whose contact is this user (referenced by user name) in the given domain
   */
  public OrderedHashtable getFfcenterListByUserName(String user_name, Integer domain_id) throws RemoteException {
    // Matches the contact's user name within one domain and skips rows marked deleted. Failures
    // are logged and return null.
    String	osqlstr = "SELECT c from com.melnofen.webcas.ecomm.FulfillmentCenter c where c.contactUid=$1 and c.isDeleted=0 and c.domain=$2";

    Vector	params = new Vector();
    params.add(user_name);
    params.add(domain_id);

    OrderedHashtable oht = null;
    try {
      oht = _getDataTable(osqlstr,params);
    }catch(Exception e) { LogWriter.logError("Error getting the vendor list with user name "+user_name+":"+e); }

    return oht;
  }
}
