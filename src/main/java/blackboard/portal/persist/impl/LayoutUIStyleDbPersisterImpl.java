/*
 * Saves LayoutUIStyle objects through the inherited doPersist, using LayoutUIStyleDbMap.MAP to
 * decide which properties go to which columns.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.persist.LayoutUIStyleDbPersister;

import java.sql.Connection;

public class LayoutUIStyleDbPersisterImpl extends NewBaseDbPersister implements LayoutUIStyleDbPersister
{

  public void persist(LayoutUIStyle target)
    throws ValidationException, PersistenceException
  {
    // Delegates with a null Connection so that both overloads take the same path.
    persist(target, null);
  }

  public void persist(LayoutUIStyle target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(LayoutUIStyleDbMap.MAP, target, con);
  }

}
