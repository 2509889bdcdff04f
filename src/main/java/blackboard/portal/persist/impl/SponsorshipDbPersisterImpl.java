/*
 * Saves Sponsorship objects through SponsorshipDbMap.MAP, then asks the persistence manager to
 * refresh the loader named "SponsorshipDbLoader". That is the same name SponsorshipDbLoaderImpl
 * uses in its cache keys. The one-argument form forwards with a null Connection.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.Sponsorship;
import blackboard.portal.persist.SponsorshipDbPersister;

import java.sql.Connection;

public class SponsorshipDbPersisterImpl extends NewBaseDbPersister
  implements SponsorshipDbPersister
{
  public void persist(Sponsorship target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(Sponsorship target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(SponsorshipDbMap.MAP, target, con);
    // Skipped when doPersist throws, so a failed save requests no refresh.
    notifyCache();
  }

  private void notifyCache()
    throws PersistenceException
  {
    this._pm.refreshLoader("SponsorshipDbLoader");
  }
}
