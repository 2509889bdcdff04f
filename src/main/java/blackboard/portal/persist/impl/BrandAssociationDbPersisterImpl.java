package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.BrandAssociation;
import blackboard.portal.persist.BrandAssociationDbPersister;

import java.sql.Connection;

/**
 * The persist-layer implementation for a BrandAssociation object.
 */
public class BrandAssociationDbPersisterImpl extends NewBaseDbPersister
  implements BrandAssociationDbPersister
{
  //
  //  Persists a BrandAssociation object and refreshes the loader cache.
  //  @throws ValidationException if the object is in an invalid state
  //
  public void persist(BrandAssociation target) throws ValidationException,PersistenceException
  {
    persist(target, null);
  }

  public void persist(BrandAssociation target, Connection con) throws ValidationException,PersistenceException
  {
    super.doPersist(BrandAssociationDbMap.MAP, target, con);
    // The cache is refreshed only after the write returns. If doPersist throws, cached
    // BrandAssociations are left as they were.
    notifyCache();
  }

  //
  //  Deletes the BrandAssociation with the given Id and refreshes the loader cache.
  //
  public void deleteById(Id id) throws KeyNotFoundException,PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException,PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(BrandAssociationDbMap.MAP);
    query.addParameter("Id",id);
    super.runQuery(query, con);
    // The refresh runs only after the delete succeeds. Otherwise cached lookups could still return
    // the deleted row.
    notifyCache();
  }

  private void notifyCache() throws PersistenceException
  {
    // This name must match the loader name used in BrandAssociationDbLoaderImpl's cache keys and
    // cache filter.
    _pm.refreshLoader("BrandAssociationDbLoader");
  }
}
