/*
 * Base for database persisters that feed integration tables through stored procedures named after
 * each table. A run starts with _createSession, which looks up the data source by its batch uid
 * and calls the start procedure with a session id. Saves then pass that id to the process
 * procedure, either singly or in batches, and closeSession calls the end procedure. Subclasses
 * supply the table name and the object map. init must run first, because it sets the license
 * manager and checks the integration API license.
 */
package blackboard.admin.snapshot.persist.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.util.ExceptionUtil;
import blackboard.util.UuidFactory;

/**
 * This class contains various database persisters/loader to support the Persister interface.
 */
public abstract class SnapshotDbPersister extends NewBaseDbPersister implements
        SnapshotPersister
{
    /**
     * Set in init and null until then, so checkApiLicensing must not run before init.
     */
    protected LicenseManager _lMgr;

    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        super.init(pm, appVersion);
        _lMgr = BbServiceManager.getLicenseManager();
        // The license is checked during setup, so an unlicensed install fails at init rather than
        // at its first session or save.
        checkApiLicensing();
    }
    
    protected void checkApiLicensing()
    {
        _lMgr.runtimeAssertIsLicensed("integration.apis");   
    }        
    
    
    /**
     * Makes a new session for the batch and dataSourceBatchUid for the data source table.
     * 
     * @param dataSourceBatchUid
     * @param tableName
     * @return
     * @throws PersistenceException
     */

    protected String _createSession(String dataSourceBatchUid, String tableName) throws PersistenceException
    {
        // A fresh UUID names the session. The caller must keep it and pass it to every save and to
        // closeSession.
        String sessionId = UuidFactory.createUuid();
        _createSession( dataSourceBatchUid, tableName, sessionId);
        return sessionId;
    }

    
    protected void _createSession(String dataSourceBatchUid, String tableName, String sessionId) throws PersistenceException
    {
        DataSourceLoader dLoader = (DataSourceLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("DataSourceLoader");
        // The start procedure needs the data source's Id, so the batch uid is resolved to a
        // DataSource first.
        DataSource dSource = dLoader.loadByBatchUid(dataSourceBatchUid);
        
        SessionProcedureQuery sQuery = new SessionProcedureQuery(tableName, dSource.getId(), sessionId);
        super.runQuery(sQuery, null);
    }
    


    /**
     * Closes/ends the specified session.
     * 
     * @param strSessionId
     * @param tableName
     * @throws PersistenceException
     * @throws KeyNotFoundException 
     */
    
    protected void closeSession( String strSessionId, String tableName) throws PersistenceException, KeyNotFoundException
    {
        SessionProcedureQuery sQuery = new SessionProcedureQuery(tableName, strSessionId);
        super.runQuery(sQuery, null);
    }
    

    /**
     * @param map
     * @param obj
     * @param strSessionId
     * @throws PersistenceException
     */
    protected void save(DbBbObjectMap map, IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException
    {        
        // Validation runs before any query, so an invalid object raises ValidationException
        // without touching the database.
        obj.validate();
        
        // run this within normal db boundaries.
        
        SnapshotProcedureQuery sQuery = new SnapshotProcedureQuery(map, (BbObject)obj, strSessionId);
        super.runQuery(sQuery, null);
    }
    
    protected Results save(DbBbObjectMap map, BbList objList, String strSessionId) throws PersistenceException
    {
        // No object is given here because executeBatchQuery sets each list member in turn.
        // Per-object failures are collected in the returned Results instead of being thrown.
        SnapshotProcedureQuery sQuery = new SnapshotProcedureQuery(map, null, strSessionId);
        // This query bypasses runQuery, so it must be bound to this persister's database and
        // container by hand before it executes.
        sQuery.init(_bbDatabase, _pm.getContainer());
        try
        {
            return sQuery.executeBatchQuery(objList);
        }
        catch(ConnectionNotAvailableException cna)
        {
            // Wraps a missing connection so that callers only have to handle PersistenceException.
            throw new PersistenceException(cna);
        }
    }
    
    protected Results remove(DbBbObjectMap map, BbList objList) throws PersistenceException
    {
        // Removals take no session id; only the map and the list are used.
        SnapshotRemoveProcedureQuery sQuery = new SnapshotRemoveProcedureQuery(map, null);
        sQuery.init(_bbDatabase, _pm.getContainer());
        try
        {
            return sQuery.executeBatchQuery(objList);
        }
        catch(ConnectionNotAvailableException cna)
        {
            throw new PersistenceException(cna);
        }
    }

    protected void _checkForConstraintViolation(PersistenceException exc, String[] constraints) throws PersistenceException,
                                                                                        ConstraintViolationException
    {
        // Always throws: a ConstraintViolationException when the SQL error matches one of the
        // given constraint names, otherwise the original exception unchanged.
        if (ExceptionUtil.isSqlConstraintViolation(exc, constraints))
            throw new ConstraintViolationException(exc);
        else
            throw exc;
    }



}
