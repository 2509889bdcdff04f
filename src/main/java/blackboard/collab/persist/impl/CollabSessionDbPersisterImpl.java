/*
 * Saves and deletes collaboration sessions through the base persister, driven by the shared
 * CollabSessionDbMap.MAP mapping. Each overload without a Connection forwards null to the overload
 * that takes one, which does the work.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabSession;
import blackboard.collab.persist.CollabSessionDbPersister;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

/**
 * Database persister implementation for the {@link CollabSession} class.
 *  
 */
public class CollabSessionDbPersisterImpl extends NewBaseDbPersister implements
    CollabSessionDbPersister
{

  public CollabSessionDbPersisterImpl()
  {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbPersister#persist(blackboard.collab.data.CollabSession)
   */
  public void persist(CollabSession target) throws ValidationException,
      PersistenceException
  {
    persist(target, (Connection) null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbPersister#persist(blackboard.collab.data.CollabSession,
   *      java.sql.Connection)
   */
  public void persist(CollabSession target, Connection con)
    throws ValidationException, PersistenceException
  {
	// The same map the loader reads drives the write, so a column added to the map is picked up on
	// both sides.
	super.doPersist(CollabSessionDbMap.MAP, target, con);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    deleteById(id, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbPersister#deleteById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    // The delete is keyed only by the logical "Id" mapping, which the map ties to pk1.
    DeleteProcedureQuery query = new DeleteProcedureQuery(CollabSessionDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
    
}
