/*
 * Saves TrackingEvent objects through the shared TrackingEventDbMap.MAP after checking the
 * TrackingEvent persist permission.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.platform.tracking.persist.TrackingEventDbPersister;

import java.sql.Connection;

public class TrackingEventDbPersisterImpl
  extends NewBaseDbPersister
  implements TrackingEventDbPersister
{
  /**
   * Built once per persister and checked on every save.
   */
  private PersistPermission _persistPermission = new PersistPermission("TrackingEvent", "persist");

  public TrackingEventDbPersisterImpl()
  {
  }

  @Override
  public void persist(TrackingEvent trackingEvent)
    throws ValidationException, PersistenceException
  {
    // Delegates to the two-argument overload with a null connection.
    persist(trackingEvent, null);
  }

  @Override
  public void persist(TrackingEvent trackingEvent, Connection con)
    throws ValidationException, PersistenceException
  {
    // The permission check comes before doPersist, so it applies to every save through either
    // overload.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(TrackingEventDbMap.MAP, trackingEvent, con);
  }



}
