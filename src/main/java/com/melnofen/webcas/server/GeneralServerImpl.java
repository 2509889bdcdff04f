/*
 * Base class for the RMI servers, whose protected helpers run Castor JDO work against databases
 * from JDOUtil. Each helper opens a database, begins a transaction, runs its query, load, create,
 * remove or update, then commits and closes. So every call is its own unit of work, and returned
 * objects are outside any open transaction. Query helpers first count the $ markers in the OQL
 * string; when that count does not fit the values supplied, they log an error and return without
 * querying. Subclasses are exported through the UnicastRemoteObject constructor.
 */
package com.melnofen.webcas.server;

import blackboard.platform.BbServiceManager;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

public class GeneralServerImpl extends UnicastRemoteObject implements Serializable {


    public GeneralServerImpl() throws RemoteException {}
    
    /**
     * Runs against the default database.
     */
    protected OrderedHashtable _getDataTable( String osqlstr, Vector params ) throws PersistenceException {
        
        return _getDataTable( null, osqlstr, params );
    }

    protected OrderedHashtable _getDataTable( String dbname, String osqlstr, Vector params ) throws PersistenceException {

        // np is the number of $ markers. Example: "SELECT x FROM T x WHERE x.a = $1 AND x.b = $2"
        // splits around its two $ signs into three tokens, giving np = 2. This must equal
        // params.size(), or be 0 when params is null.
        StringTokenizer st = new StringTokenizer( osqlstr, "$" );
        int np = st.countTokens()-1;
        
        if ( ( params==null && np != 0 ) || ( params!=null && np != params.size() ) ) {

            LogWriter.logError( "Error getting data table: params doesn't match $" );
            return null;
        }
        
        OrderedHashtable table = new OrderedHashtable();

        Database db = null;

        // A null dbname selects the default database, otherwise the named one.
        if (dbname == null)
            db = JDOUtil.getDefaultDB();
        else
            db = JDOUtil.getDBByName( dbname );

        // begin, query creation and binding run outside the try, so their PersistenceException
        // reaches the caller directly.
        db.begin();

        Query oql = db.getOQLQuery( osqlstr );

        for (int i=0; i<np; i++) {

            // Values are bound in vector order.
            oql.bind( params.elementAt( i ) );
        }

        try {
            QueryResults results = oql.execute();

            // Rows are keyed by entity id; null rows and rows with a null id are left out.
            while ( results != null && results.hasMore() ) {

                BasicEntity t = (BasicEntity)results.next();
                if (t!=null && t.getId() != null)
                    table.put( t.getId(), t );
            }

            if (results != null)
                results.close();

            db.commit(); 
            db.close();
            
        } catch (Exception e) {
            // A failure while executing or reading is logged and rolled back, and the method still
            // returns the table with the rows gathered before the failure.
            BbServiceManager.getLogService().logError("Error executing query", e);
            if (db.isActive())
                db.rollback();
            if (!db.isClosed())
                db.close();
        }

        return table;
    }

    

    /**
     * Needs exactly one $ marker, bound to id; returns the first matching row, or null when there
     * is none. The finally block rolls back only if commit did not run, then closes the database,
     * and exceptions still propagate.
     */
    protected BasicEntity _getDataById( String osqlstr, Integer id ) throws PersistenceException {

        StringTokenizer st = new StringTokenizer( osqlstr, "$" );
        
        int np = st.countTokens()-1;
        
        if ( np != 1 ) {
            
            LogWriter.logError( "Error getting data table: id is required" );
            return null;
        }
        
        Date start = new Date();	
        Database db = JDOUtil.getDefaultDB();
        
        db.begin();

        BasicEntity t = null;
        try {
        Query oql = db.getOQLQuery( osqlstr );
        oql.bind( id );
        QueryResults results = oql.execute();
        
        if ( results != null && results.hasMore() ) {
            
            t = (BasicEntity)results.next();
        }

        LogWriter.logPerf( "** Load data by id ", start );
        
        if (results != null)
            results.close();
        
        db.commit(); 
        } finally {
            if (db.isActive())
                db.rollback();
            db.close();
        }
        
        return t;
    }

    /**
     * Needs exactly two markers, bound as name and then domain; returns the first matching row or
     * null.
     */
    protected BasicEntity _getDataByName( String osqlstr, String name, Integer domain ) throws PersistenceException {

        StringTokenizer st = new StringTokenizer( osqlstr, "$" );
        
        int np = st.countTokens()-1;

        if ( np != 2 ) {
            
            LogWriter.logError( "Error getting data : name and domain is required" );
            return null;
        }

        Date start = new Date();	
        
        Database db = JDOUtil.getDefaultDB();
        db.begin();
        
        Query oql = db.getOQLQuery( osqlstr );
        
        oql.bind( name );
        oql.bind( domain );

        QueryResults results = oql.execute();
        BasicEntity t = null;
        
        if ( results.hasMore() ) {
            
            t = (BasicEntity)results.next();
        }
        
        LogWriter.logPerf( "** Loading an entry ", start );
        
        results.close();
        db.commit(); 
        db.close();

        return t;
    }

    /**
     * Like the three-argument form but with one marker for the name, and with a finally block that
     * rolls back an uncommitted transaction and closes the database.
     */
    protected BasicEntity _getDataByName( String osqlstr, String name ) throws PersistenceException {

        StringTokenizer st = new StringTokenizer( osqlstr, "$" );
        
        int np = st.countTokens()-1;

        if ( np != 1 ) {
            
            LogWriter.logError( "Error getting data : name  is required" );
            return null;
        }

        Date start = new Date();	
        
        Database db = JDOUtil.getDefaultDB();
        db.begin();
        
        BasicEntity t = null;
        try {
        Query oql = db.getOQLQuery( osqlstr );
        
        oql.bind( name );

        QueryResults results = oql.execute();
        
        if ( results.hasMore() ) {
            
            t = (BasicEntity)results.next();
        }
        
        results.close();
        db.commit(); 
        } finally {
            if (db.isActive())
                db.rollback();
            db.close();
        }

        return t;
    }

    /**
     * Creates the entry in its own transaction and returns the same object it was given.
     */
    protected BasicEntity _addNewEntry( BasicEntity entry ) throws PersistenceException {
        
        LogWriter.logDebug( "** add a new Entry ** " + entry.getClass().getName() );
        
        Database db = null;

        db = JDOUtil.getDefaultDB();

        db.begin();
        try {
        db.create( entry );
        db.commit();
        } finally {
            if (db.isActive())
                db.rollback();
            db.close();
        }
        
        return entry;
    }
    
    /**
     * A null table does nothing; otherwise every value is created, in table order, in one
     * transaction committed once after the loop.
     */
    protected void _addNewEntries( OrderedHashtable oht ) throws PersistenceException {
                
        LogWriter.logDebug( "** add new Entries ** " );
        
        if ( oht == null )
            return;
                
        Database db = JDOUtil.getDefaultDB();
        
        db.begin();
        
        for (int i=0; i<oht.size(); i++) {

            BasicEntity be = (BasicEntity)oht.getValueAt( i );
            db.create( be );
        }

        db.commit();
        db.close();
    }
    
    /**
     * The entry is reloaded by class and id inside the transaction, and that loaded instance is
     * removed. The argument only supplies class and id, and a null load result removes nothing.
     */
    protected void _removeEntry( BasicEntity be ) throws PersistenceException {

        LogWriter.logDebug( "** remove an entry ** " + be.getClass().getName() );
        
        Database db = JDOUtil.getDefaultDB();

        db.begin();
        
        try {
        BasicEntity tmp_be = (BasicEntity)db.load( be.getClass(), be.getId() );
        
        if ( tmp_be != null )
            db.remove( tmp_be );
        
        db.commit();
        } finally {
            if (db.isActive())
                db.rollback();
            db.close();
        }
    }

    /**
     * Same as the entity form, but takes the class and id directly.
     */
    protected void _removeEntry( Class c, Integer be_id ) throws PersistenceException {

        LogWriter.logDebug( "** remove an entry ** " + be_id );
        
        Database db = JDOUtil.getDefaultDB();

        db.begin();
        
        try {
        BasicEntity tmp_be = (BasicEntity)db.load( c, be_id );
        
        if (tmp_be != null)
            db.remove( tmp_be );
        
        db.commit();
        } finally {
            if (db.isActive())
                db.rollback();
            db.close();
        }
    }
    
    /**
     * All removals share one transaction and one commit; each value is first reloaded by its class
     * and id.
     */
    protected void _removeEntries( OrderedHashtable oht ) throws PersistenceException {

        LogWriter.logDebug( "** remove entries  ** ");

        Database db = JDOUtil.getDefaultDB();

        db.begin();
        
        for (int i=0; i<oht.size(); i++) {

            BasicEntity be = (BasicEntity)oht.getValueAt( i );
                
            BasicEntity tmp_be = (BasicEntity)db.load( be.getClass(), be.getId() );
            
            if ( tmp_be != null )
                db.remove( tmp_be );
        }

        db.commit();
        db.close();
    }

    /**
     * Accepts zero or one marker. With none, every row the query returns is removed. With one, the
     * query runs once per value in params; for params [3, 7], the rows matching 3 are removed,
     * then those matching 7. A null params with one marker removes nothing and just commits.
     */
    protected void _removeEntries( String osqlstr, Vector params ) throws PersistenceException {

        LogWriter.logDebug( "** remove entries ** " );

        StringTokenizer st = new StringTokenizer( osqlstr, "$" );
        int np = st.countTokens() - 1;
        
        if (np > 1) {
            
           LogWriter.logError( "Error getting data table: too many bind parameters" );
            return;
        }

        Database db = null;
        Query oql = null;
        QueryResults results = null;

        db = JDOUtil.getDefaultDB();
        db.begin();

        oql = db.getOQLQuery( osqlstr );

        if (np==0) {
            
            results = oql.execute();
            
            while ( results.hasMore() ) {
                
                BasicEntity t = (BasicEntity)results.next();
                db.remove( t );
                LogWriter.logDebug( "** remove "  + t.getClass().getName() + ":" + t.getId() );
 	    }
	}
        else {
            
            for( int i=0; (params != null) && (i < params.size()); i++) {
                
                oql.bind( params.elementAt( i ) );
                
                // Closes the previous value's results before the query runs again.
                if (results != null)
                    results.close();
                
                results = oql.execute();
                
                while ( results.hasMore() ) {
                    
                    BasicEntity t = (BasicEntity)results.next();
                    db.remove( t );
                    LogWriter.logDebug( "** load "  + t.getClass().getName() + ":" + t.getId() );
                }
            }
        }

        if (results != null) {
            
            results.close();
        }
        
        db.commit();
        db.close();
    }
    
    /**
     * A null entry does nothing; otherwise the caller's object goes to db.update in its own
     * transaction, which is rolled back if commit did not run.
     */
    protected void _updateEntry( BasicEntity be ) throws PersistenceException {
        
        if ( be == null )
            return;
        
        LogWriter.logDebug( " ** update an entry " + be.getId() );
        
        Database db = JDOUtil.getDefaultDB();

        db.begin();

        try {
        LogWriter.logDebug(" id " + be.getId() );
        
        db.update( be );


        db.commit();
        } finally {
            if (db.isActive())
                db.rollback();
            db.close();
        }
    }
}
