/*
 * Implements the property repository on a Castor JDO database. Each public method hands its work
 * to a private underscore-prefixed worker and turns any checked failure into a RuntimeException.
 * Five-key lookups build an OQL query clause by clause, treating a null key as "must be undefined"
 * rather than as a wildcard. Name-only access uses the inherited helpers _getDataTable,
 * _addNewEntry, _updateEntry and _removeEntry. The value a name maps to is stored in the entry's
 * XPProperties under that same name.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.CustomProperties;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.XPProperties;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

public class RepositoryManagerServerImpl extends GeneralServerImpl
        implements RepositoryManagerServer {

    @SuppressWarnings("unused")
    public RepositoryManagerServerImpl() throws RemoteException{
        super();
    }

    @SuppressWarnings("unused")
    public static RepositoryManagerServerImpl getInstance()
            throws RemoteException {
        // Despite its name, this method caches nothing, so each call builds and exports a new
        // instance.
        return new RepositoryManagerServerImpl();
    }

    //////////////////////////////////////
    //  Below is to implement the generic access to get/set any custom props.
    ///////////////////////////////////////
    public CustomProperties getCustomProperty(String name, Integer user_id,
                                              Integer bean_id, Integer group_id, Integer prole_id){
        CustomProperties cp = null;
        try{
            // A missing entry comes back as null, while any failure is logged and rethrown
            // unchecked with the original as its cause. This keeps "not found" and "failed"
            // distinguishable for the caller.
            cp = _getCustomProperty(name, user_id, bean_id, group_id, prole_id);
        }catch(Exception e){
            LogWriter.logError("Error reading custom property " + name + ": " + e);
            throw new RuntimeException(e);
        }
        return cp;
    }

    public void setCustomProperty(String name, Integer user_id,
                                  Integer bean_id, Integer group_id, Integer prole_id, XPProperties props){
        try{
            _setCustomProperty(name, user_id, bean_id, group_id, prole_id, props);
        }catch(Exception e){
            // Unlike the getter, this path rethrows without logging, so the failure is recorded
            // only where the caller handles it.
            throw new RuntimeException(e);
        }
    }

    //////////////////////////////////////
    //  Above is to implement the generic access to get/set any custom props.
    ///////////////////////////////////////

    private CustomProperties _getCustomProperty(String name, Integer user_id,
                                                Integer bean_id, Integer group_id, Integer prole_id) throws PersistenceException{
        // The start time is kept only to report the elapsed time through LogWriter.logPerf.
        java.util.Date start = new java.util.Date();
        CustomProperties t = null;
        Database db = JDOUtil.getDefaultDB();
        db.begin();
        try{
        // need to construct a proper query
        // but first check to see which ones are NOT null
        StringBuffer sb = new StringBuffer();
        // idx numbers the placeholders in the same order the binds run below. For example, name
        // null, user_id 5, bean_id 7 and both other ids null gives "is_undefined(name) and
        // userId=$1 and beanId=$2 and is_undefined(groupId) and is_undefined(proleId)" with 5 then
        // 7 bound.
        int idx = 1;

        sb.append("select c from com.melnofen.webcas.util.CustomProperties c where");
        // A null key adds is_undefined, so it matches only rows where that field is unset, never
        // rows with any value.
        if(name == null){
            sb.append(" is_undefined(name) ");
        }else{
            sb.append(" name=$" + idx);
            idx ++;
        }

        // Each later clause starts with "and", which works because the name clause, of either
        // kind, always comes first.
        if(user_id == null){
            sb.append(" and is_undefined(userId)");
        }else{
            sb.append(" and userId=$" + idx);
            idx ++;
        }
        if(bean_id == null){
            sb.append(" and is_undefined(beanId) ");
        }else{
            sb.append(" and beanId=$" + idx);
            idx ++;
        }
        if(group_id == null){
            sb.append(" and is_undefined(groupId)");
        }else{
            sb.append(" and groupId=$" + idx);
            idx ++;
        }
        if(prole_id == null){
            sb.append(" and is_undefined(proleId)");
        }else{
            sb.append(" and proleId=$" + idx);
            idx ++;
        }
        Query oql = db.getOQLQuery(sb.toString());

        // The binds must follow the same key order as the clauses above, because each bind fills
        // the next $n in sequence.
        if(name != null){
            oql.bind(name);
        }
        if(user_id != null){
            oql.bind(user_id);
        }
        if(bean_id != null){
            oql.bind(bean_id);
        }
        if(group_id != null){
            oql.bind(group_id);
        }
        if(prole_id != null){
            oql.bind(prole_id);
        }

        QueryResults results = oql.execute();
        // If several rows match, only the first one the query returns is used and the rest are
        // ignored.
        if (results != null && results.hasMore()) {
            t = (CustomProperties) results.next();
        }
        LogWriter.logPerf("** Time getting a CustomProperties:", start);
        results.close();
        db.commit();
        }finally{
            // The rollback runs only when commit was not reached and the transaction is still
            // active. The close runs in every case, so a failed query leaves no open transaction.
            if(db.isActive()){
                db.rollback();
            }
            db.close();
        }
        return t;
    }

    private void _setCustomProperty(String name, Integer user_id,
                                    Integer bean_id, Integer group_id, Integer prole_id, XPProperties props) throws PersistenceException{
        LogWriter.logDebug("** setting a custom peoperty ");

        Date start = new Date();
        // This method opens its own transaction. The _getCustomProperty call below opens and
        // closes a separate one, so cp arrives loaded outside this transaction, and db.update is
        // what applies its changes here.
        Database db = JDOUtil.getDefaultDB(); //JDO Get the db connection
        db.begin(); //Begin the transaction
        try{

        CustomProperties cp = _getCustomProperty(name, user_id, bean_id, group_id, prole_id);
        if(cp != null){
            LogWriter.logDebug(" Updating an old CustomProperties: " + cp.getId());
            cp.setPropertiesFromTable(props.getProperties());
            db.update(cp);
        }else{
            // to create a new one, first save the props
            if(props.getId().intValue() == -1){
                _addNewEntry(props);
            }
            LogWriter.logDebug(" Creating a new CustomProperties: " + props.getProperties().size());
            cp = new CustomProperties(name, user_id, bean_id, group_id, prole_id, props);
            db.create(cp);
        }
        LogWriter.logPerf("** Time creating a CustomProperties:", start);

        db.commit();
        }finally{
            if(db.isActive()){
                db.rollback();
            }
            db.close();
        }

    }

    ///////////////////////////////////////
    //   Below is to implement get/set by name
    ///////////////////////////////////////

    public Object getPropertyByName(String name) {
        try{
            // The entry is found by name and then asked for the value stored under that same name,
            // matching how _setPropertyByName writes it.
            CustomProperties cp = _getPropertyByName(name);
            if(cp == null){
                return null;
            }
            return cp.getProperty(name);
        }catch(Exception e){
            LogWriter.logError("Error reading property " + name + ": " + e);
            throw new RuntimeException(e);
        }
    }
    private CustomProperties _getPropertyByName(String name) throws PersistenceException{
        String oqlstr = "select c from com.melnofen.webcas.util.CustomProperties c where name=$1";
        Vector params = new Vector();
        params.add(name);
        OrderedHashtable oht = _getDataTable(oqlstr, params);
        // A null or empty result gives null. With two or more matches the error is logged and the
        // first entry at index 0 is still returned, so callers cannot tell duplicates occurred.
        if(oht == null){
            return null;
        }else if(oht.size() > 1){
            LogWriter.logError("Error in repository manager: more than one entry found for " + name);
            return (CustomProperties)oht.getValueAt(0);
        }else if(oht.size() == 1){
            return (CustomProperties)oht.getValueAt(0);
        }
        return null;
    }

    public void setPropertyByName(String name, Object props) {
        try{
            _setPropertyByName(name, props);
        }catch(PersistenceException e){
            // Only PersistenceException is wrapped here, and any runtime exception from the
            // helpers passes through unchanged.
            throw new RuntimeException(e);
        }
    }
    private void _setPropertyByName(String name, Object props) throws PersistenceException{
        CustomProperties cp = _getPropertyByName(name);
        if(cp != null){
            // An existing entry gets the value put into its own XPProperties. If it has none, a
            // new one is created and stored before _updateEntry saves the entry that now points to
            // it.
            XPProperties xpp = cp.getProperties();
            if(xpp !=null){
                xpp.setProperty(name, props);
            }else{
                xpp = new XPProperties();
                xpp.setProperty(name, props);
                _addNewEntry(xpp); // this has to be saved seperately
            }
            cp.setProperties(xpp);
            _updateEntry(cp);
        }else{
            // For a new name, the XPProperties is stored first so the CustomProperties created
            // after it refers to a saved object. Only the name is set on the new entry.
            XPProperties xpp = new XPProperties();
            xpp.setProperty(name, props);
            _addNewEntry(xpp); // this has to be saved seperately
            LogWriter.logDebug("do the create XPProperties outside " + xpp.getId());
            cp = new CustomProperties();
            cp.setName(name);
            cp.setProperties(xpp);
            _addNewEntry(cp);
        }
    }

    public void removePropertyByName(String name){
        try{
            _removePropertyByName(name);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    private void _removePropertyByName(String name) throws PersistenceException{
        CustomProperties cp = _getPropertyByName(name);
        // Only the first entry with this name is passed to _removeEntry, so any duplicate entries
        // with the same name stay in place.
        _removeEntry(cp);
    }

    ///////////////////////////////////////
    //   Above is to implement get/set by name
    ///////////////////////////////////////
}
