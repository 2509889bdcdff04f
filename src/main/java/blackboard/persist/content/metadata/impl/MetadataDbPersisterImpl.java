/*
 * Database persister for Metadata records. persist writes a Metadata object through the shared
 * MetadataDbMap.MAP mapping, and deleteById runs a delete procedure query keyed on the Id. Each
 * one-argument method forwards to its Connection overload with a null Connection, so the work
 * lives in one place. init must run before either is used, since it creates the permission
 * objects.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.metadata.MetadataDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Implementation of MetadataDbPersister.
 */
public class MetadataDbPersisterImpl extends NewBaseDbPersister implements MetadataDbPersister
{

  /**
   * Sets up the create, modify and delete permissions and initializes the persister.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    // The three permissions are assigned here before super.init is called; deleteById reads
    // _deletePermission, so init has to have run before any delete.
    _createPermission = new PersistPermission("Metadata", "create");
    _modifyPermission = new PersistPermission("Metadata", "modify");
    _deletePermission = new PersistPermission("Metadata", "delete");

    super.init(pm, appVersion);
  }

  /**
   * Persists the specified object.
   */
  public void persist(Metadata target) throws ValidationException, PersistenceException
  {
    // Passes a null Connection to the two-argument form, which does the actual work.
    persist(target, null);
  }

  /**
   * Persists the specified target using the specified Connection.
   */
  public void persist(Metadata target, Connection con) throws ValidationException,
                                                       PersistenceException
  {
    super.doPersist(MetadataDbMap.MAP, target, con);
  }

  /**
   * Deletes the specified object.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Deletes the specified object using the specified Connection.
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The permission check comes before the query is built, so the delete only reaches runQuery
    // after the check returns.
    SecurityUtil.checkPermission(_deletePermission);

    DeleteProcedureQuery query = new DeleteProcedureQuery(MetadataDbMap.MAP);

    query.addParameter("Id", id);

    super.runQuery(query, con);
  }
}
