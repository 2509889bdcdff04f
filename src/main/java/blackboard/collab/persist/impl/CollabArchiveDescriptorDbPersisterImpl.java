/*
 * Writes and deletes collab archive descriptor rows using the shared CollabArchiveDescriptorDbMap.
 * Each one-argument method passes a null Connection to its two-argument form, which hands the work
 * to the base persister. Deletes name their key by map property, not by column.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.persist.CollabArchiveDescriptorDbPersister;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

public class CollabArchiveDescriptorDbPersisterImpl extends NewBaseDbPersister implements CollabArchiveDescriptorDbPersister
{

public void persist(CollabArchiveDescriptor archive) throws ValidationException, PersistenceException
{
  persist(archive, null);
}

public void persist(CollabArchiveDescriptor archive, Connection con) throws ValidationException, PersistenceException
{
  // The map supplies the table and the property-to-column bindings for the write.
  super.doPersist(CollabArchiveDescriptorDbMap.MAP, archive, con);
}

public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
{
  deleteById(id, null);
}

public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
{
  DeleteProcedureQuery query = new DeleteProcedureQuery(CollabArchiveDescriptorDbMap.MAP);
  // "Id" is a property name resolved through MAP, so it must match the mapping registered there.
  query.addParameter("Id", id);
  super.runQuery(query, con);
}

public void deleteBySessionId(Id id) throws KeyNotFoundException, PersistenceException
{
  deleteBySessionId(id, null);
}

public void deleteBySessionId(Id id, Connection con) throws KeyNotFoundException, PersistenceException
{
  DeleteProcedureQuery query = new DeleteProcedureQuery(CollabArchiveDescriptorDbMap.MAP);
  // Selects rows by their owning session rather than by their own key, so one call can remove
  // several descriptors.
  query.addParameter("CollabSessionId", id);
  super.runQuery(query, con);
}

}
