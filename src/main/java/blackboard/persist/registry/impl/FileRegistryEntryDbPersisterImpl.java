/*
 * Saves and deletes file registry entries through FileRegistryEntryDbMap. Each overload without a
 * connection passes null for it to the connection-taking form. Deleting by Id uses a
 * DeleteProcedureQuery with an Id parameter, while deleting by key filters on Key and FileId with
 * a plain delete. Nothing here refreshes any cache.
 */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.FileRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.registry.FileRegistryEntryDbPersister;

import java.sql.Connection;

public class FileRegistryEntryDbPersisterImpl extends NewBaseDbPersister implements FileRegistryEntryDbPersister
{
  public void persist(FileRegistryEntry target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(FileRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(FileRegistryEntryDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The Id is passed as a procedure parameter rather than as a where condition like the
    // key-based delete below.
    DeleteProcedureQuery query = new DeleteProcedureQuery(FileRegistryEntryDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  public void deleteByKeyAndFileId(String strKey, Id fileId)
    throws KeyNotFoundException, PersistenceException
  {
    deleteByKeyAndFileId(strKey, fileId, null);
  }

  public void deleteByKeyAndFileId(String strKey, Id fileId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(FileRegistryEntryDbMap.MAP);
    query.addWhere("Key", strKey);
    // Filtering on FileId as well keeps the delete to the given file's entry, not every file using
    // the same key.
    query.addWhere("FileId", fileId);
    super.runQuery(query, con);
  }
}
