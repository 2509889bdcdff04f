/*
 * Writes and deletes group membership records. persist passes the object with GroupMembershipDbMap
 * to the inherited doPersist. deleteById builds a DeleteProcedureQuery from the same map with the
 * ID as its "Id" parameter and runs it through the inherited runQuery. Each overload without a
 * Connection calls the matching overload with a null connection.
 */
package blackboard.persist.course.impl;

import blackboard.data.ValidationException;
import blackboard.data.course.GroupMembership;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupMembershipDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

public class GroupMembershipDbPersisterImpl extends NewBaseDbPersister implements GroupMembershipDbPersister
{
	public GroupMembershipDbPersisterImpl()
	{
	}
	
	public void persist(GroupMembership target)
		throws ValidationException, PersistenceException
	{
		persist(target, null);
	}

	public void persist(GroupMembership target, Connection con)
		throws ValidationException, PersistenceException
	{
		super.doPersist(GroupMembershipDbMap.MAP, target, con);
	}
	
	public void deleteById(Id id)
		throws KeyNotFoundException, PersistenceException
	{
		deleteById(id, null);
	}
	
	public void deleteById(Id id, Connection con)
		throws KeyNotFoundException, PersistenceException
	{
		DeleteProcedureQuery query = new DeleteProcedureQuery(GroupMembershipDbMap.MAP);
		// The parameter name must match the map's "Id" property, which is bound to pk1.
		query.addParameter("Id", id);
		super.runQuery(query, con);
	}
}
