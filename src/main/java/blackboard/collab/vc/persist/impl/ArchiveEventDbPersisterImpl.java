/*
 * Saves ArchiveEvent objects by handing them to the base persister's doPersist together with
 * ArchiveEventDbMap.MAP, the same map the event loader reads with. The one-argument persist passes
 * a null connection to the two-argument one.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.collab.vc.persist.ArchiveEventDbPersister;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

/**
 * ArchiveEvent Db Persister
 */
public class ArchiveEventDbPersisterImpl
    extends NewBaseDbPersister
    implements ArchiveEventDbPersister
{
  public void persist(ArchiveEvent ao)
      throws ValidationException, PersistenceException
  {
    persist(ao, null);
  }

  public void persist(ArchiveEvent ao, Connection c)
      throws ValidationException, PersistenceException
  {
      super.doPersist(ArchiveEventDbMap.MAP, ao, c);
  }

}
