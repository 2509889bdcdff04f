/*
 * Writes and deletes PortalBranding rows through PortalBrandingDbMap.MAP. After each write or
 * delete that returns normally, it asks the persistence manager to refresh the loader registered
 * as "PortalBrandingDbLoader". The one-argument overloads forward with a null Connection.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.PortalBranding;
import blackboard.portal.persist.PortalBrandingDbPersister;

import java.sql.Connection;

public class PortalBrandingDbPersisterImpl extends NewBaseDbPersister
  implements PortalBrandingDbPersister
{
  public void persist(PortalBranding target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(PortalBranding target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(PortalBrandingDbMap.MAP, target, con);
    // Runs only if doPersist returned normally, so a ValidationException or PersistenceException
    // skips the refresh.
    notifyCache();
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(PortalBrandingDbMap.MAP);
    // Uses the same "Id" property name that PortalBrandingDbMap registers for pk1.
    query.addParameter("Id", id);
    super.runQuery(query, con);
    notifyCache();
  }

  private void notifyCache()
    throws PersistenceException
  {
    // The loader is named by a plain string, so nothing checks this name at compile time.
    this._pm.refreshLoader("PortalBrandingDbLoader");
  }
}
