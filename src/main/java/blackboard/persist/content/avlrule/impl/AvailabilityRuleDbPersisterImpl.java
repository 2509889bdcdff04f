/*
 * Saves and deletes availability rules in the database by handing the shared AvailabilityRuleDbMap
 * to the base persister's generic routines. Each one-argument method delegates to its two-argument
 * form with a null connection, so there is one code path per operation. Deletion checks the delete
 * permission first, and only then builds a delete-procedure query keyed by the rule's id.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.AvailabilityRuleDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class AvailabilityRuleDbPersisterImpl extends NewBaseDbPersister implements AvailabilityRuleDbPersister 
{


    /**
     * Call super.
     */
    public void init(BbPersistenceManager bbPm, AppVersion appVersion)
    {
        super.init(bbPm, appVersion);
    }
    
    /**
     * @see blackboard.persist.content.avlrule.AvailabilityRuleDbPersister#persist(blackboard.data.content.avlrule.AvailabilityRule) 
     */
    public void persist(AvailabilityRule arule) throws ValidationException, PersistenceException
    {
        // Passes a null connection; how the base persister handles that is decided in doPersist,
        // not here.
        persist(arule, null);
    }
    
    /**
     * @see blackboard.persist.content.avlrule.AvailabilityRuleDbPersister#persist(blackboard.data.content.avlrule.AvailabilityRule, java.sql.Connection) 
     */
    public void persist(AvailabilityRule arule, Connection conn) throws ValidationException, PersistenceException
    {
        // The map decides which properties are written and to which columns, so this class holds
        // no column knowledge of its own.
        super.doPersist(AvailabilityRuleDbMap.MAP, arule, conn);
    }

    /**
     * @see blackboard.persist.content.avlrule.AvailabilityRuleDbPersister#deleteById(blackboard.persist.Id)
     */
    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
    {
        deleteById(id, null);
    }

    /**
     * @see blackboard.persist.content.avlrule.AvailabilityRuleDbPersister#deleteById(blackboard.persist.Id, java.sql.Connection) 
     */
    public void deleteById(Id id, Connection conn) throws KeyNotFoundException, PersistenceException
    {
        // The permission check comes before the query is built, so a caller without delete
        // permission never reaches the database.
        SecurityUtil.checkPermission(_deletePermission);
        
        DeleteProcedureQuery query = new DeleteProcedureQuery(AvailabilityRuleDbMap.MAP);
        // The parameter name "Id" must match the "Id" property registered in
        // AvailabilityRuleDbMap, which maps it to the pk1 column.
        query.addParameter("Id", id);
        
        super.runQuery(query, conn);
    }
}
