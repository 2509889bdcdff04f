/*
 * Saves PortalExtraInfo objects through PortalExtraInfoDbMap.MAP, and the one-argument form
 * forwards with a null Connection. Unlike the branding and sponsorship persisters, it requests no
 * loader refresh after writing.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.persist.PortalExtraInfoDbPersister;

import java.sql.Connection;

public class PortalExtraInfoDbPersisterImpl extends NewBaseDbPersister
  implements PortalExtraInfoDbPersister
{
  public void persist(PortalExtraInfo target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(PortalExtraInfo target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(PortalExtraInfoDbMap.MAP, target, con);
  }
}
