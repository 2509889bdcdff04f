/*
 * Writes and deletes ChannelItem rows through ChannelItemDbMap, deleting either one item by its
 * own id or by the owning channel's id; each one-argument method passes a null connection to its
 * two-argument form.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.ChannelItem;
import blackboard.portal.persist.ChannelItemDbPersister;

import java.sql.Connection;

public class ChannelItemDbPersisterImpl extends NewBaseDbPersister implements ChannelItemDbPersister
{

  // //////////////////////////////////////////////////////////////////////////
  // Constructors
  // //////////////////////////////////////////////////////////////////////////

  public ChannelItemDbPersisterImpl()
  {
    super();
  }

  // //////////////////////////////////////////////////////////////////////////
  // Public Methods
  // //////////////////////////////////////////////////////////////////////////

  public void persist(ChannelItem target) throws ValidationException,
      PersistenceException
  {
    persist(target, null);
  }

  public void persist(ChannelItem target, Connection con)
      throws ValidationException, PersistenceException
  {
    // The base class drives the write from the field mappings in ChannelItemDbMap.MAP.
    super.doPersist(ChannelItemDbMap.MAP, target, con);
  }

  public void deleteById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ChannelItemDbMap.MAP);
    // Deletes by the item's own key, passed under the mapped field name Id.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  public void deleteByChannelId(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    deleteByChannelId(id, null);
  }

  public void deleteByChannelId(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ChannelItemDbMap.MAP);
    // Same delete query as deleteById, but the parameter is named ChannelId, so it selects items
    // by the owning channel (channel_pk1) instead of by pk1.
    query.addParameter("ChannelId", id);
    super.runQuery(query, con);
  }
}
