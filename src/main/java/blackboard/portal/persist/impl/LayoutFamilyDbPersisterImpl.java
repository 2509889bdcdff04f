/*
 * Saves LayoutFamily objects by handing them with LayoutFamilyDbMap.MAP to the inherited
 * doPersist, so the columns written follow that map.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.persist.LayoutFamilyDbPersister;

import java.sql.Connection;

public class LayoutFamilyDbPersisterImpl extends NewBaseDbPersister implements LayoutFamilyDbPersister
{

  public void persist(LayoutFamily target)
    throws ValidationException, PersistenceException
  {
    // Delegates with a null Connection, so both overloads share the two-argument path.
    persist(target, null);
  }

  public void persist(LayoutFamily target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(LayoutFamilyDbMap.MAP, target, con);
  }

}
