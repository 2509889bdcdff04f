/*
 * Reads file registry entries from the files_registries table through FileRegistryEntryDbMap: one
 * entry by Id, one entry by key for a file, or all of a file's entries wrapped in a Registry. Each
 * overload without a connection passes null for it to the connection-taking form, which hands it
 * on to the base loader. Nothing is cached.
 */
package blackboard.persist.registry.impl;

import blackboard.base.BbList;
import blackboard.data.registry.FileRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.FileRegistryEntryDbLoader;

import java.sql.Connection;

public class FileRegistryEntryDbLoaderImpl extends NewBaseDbLoader implements FileRegistryEntryDbLoader
{
  public final FileRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public final FileRegistryEntry loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(FileRegistryEntryDbMap.MAP);
    query.addWhere("Id", id);
    return (FileRegistryEntry)super.loadObject(query, con);
  }

  public final FileRegistryEntry loadByKeyAndFileId(String strKey, Id fileId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByKeyAndFileId(strKey, fileId, null);
  }

  public final FileRegistryEntry loadByKeyAndFileId(String strKey, Id fileId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(FileRegistryEntryDbMap.MAP);
    query.addWhere("Key", strKey);
    // Key and FileId share one query, so a key is matched only among that file's entries.
    query.addWhere("FileId", fileId);
    return (FileRegistryEntry)super.loadObject(query, con);
  }

  public final Registry loadRegistryByFileId(Id fileId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadRegistryByFileId(fileId, null);
  }

  public final Registry loadRegistryByFileId(Id fileId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(FileRegistryEntryDbMap.MAP);
    query.addWhere("FileId", fileId);
    // All entries of the file come from one query and are wrapped in a Registry for lookup by key.
    return new Registry((BbList)super.loadList(query, con));
  }
}
