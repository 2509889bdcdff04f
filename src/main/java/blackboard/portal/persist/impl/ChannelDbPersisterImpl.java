/*
 * Writes and deletes Channel rows through ChannelDbMap, with each one-argument method passing a
 * null connection to its two-argument form.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.Channel;
import blackboard.portal.persist.ChannelDbPersister;

import java.sql.Connection;

public class ChannelDbPersisterImpl extends NewBaseDbPersister implements ChannelDbPersister
{

  // //////////////////////////////////////////////////////////////////////////
  // Constructors
  // //////////////////////////////////////////////////////////////////////////

  public ChannelDbPersisterImpl()
  {
    super();
  }

  // //////////////////////////////////////////////////////////////////////////
  // Public Methods
  // //////////////////////////////////////////////////////////////////////////

  public void persist(Channel target) throws ValidationException,
      PersistenceException
  {
    persist(target, null);
  }

  public void persist(Channel target, Connection con)
      throws ValidationException, PersistenceException
  {
    // The base class drives the whole write from the field mappings in ChannelDbMap.MAP; no other
    // step runs after it here.
    super.doPersist(ChannelDbMap.MAP, target, con);
  }

  public void deleteById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ChannelDbMap.MAP);
    // The key is passed under the mapped field name Id, which ChannelDbMap ties to pk1.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

}
