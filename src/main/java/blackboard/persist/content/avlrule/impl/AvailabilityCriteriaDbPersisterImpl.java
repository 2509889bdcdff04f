/*
 * Writes and deletes avl_crit rows through the shared AvailabilityCriteriaDbMap.MAP. Each overload
 * without a connection passes null to the one that takes it.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class AvailabilityCriteriaDbPersisterImpl extends NewBaseDbPersister
	implements AvailabilityCriteriaDbPersister
{
	public void init(BbPersistenceManager pm, AppVersion v)
	{
		super.init(pm, v);
	}

	public void persist(AvailabilityCriteria acl)
		throws ValidationException,
		PersistenceException
	{
		persist(acl, null);
	}

	public void persist(AvailabilityCriteria acl, Connection connection)
		throws ValidationException,
		PersistenceException
	{
		// Column values come from the mappings in MAP, so a criteria's RuleType is stored as its
		// bound string in crit_type.
		super.doPersist(AvailabilityCriteriaDbMap.MAP, acl, connection);
	}
	
	public void deleteById(Id id)
		throws KeyNotFoundException, 
		PersistenceException 
	{
		deleteById(id, null);
	}

	public void deleteById(Id id, Connection connection) 
		throws KeyNotFoundException,
		PersistenceException
	{
		// The delete permission is checked before the delete query is built or run.
		SecurityUtil.checkPermission(_deletePermission);
		
	    final DeleteProcedureQuery query = new DeleteProcedureQuery(AvailabilityCriteriaDbMap.MAP);
		
	    // The parameter name "Id" matches the property name of the pk1 mapping in MAP.
	    query.addParameter("Id", id);
		
	    super.runQuery(query, connection);


	}
}
