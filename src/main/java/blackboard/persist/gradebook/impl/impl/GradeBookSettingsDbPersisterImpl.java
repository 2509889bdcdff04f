/*
 * Saves a GradeBookSettings object by passing it and the shared column map from
 * GradeBookSettingsDbMap to the inherited doPersist. The one-argument overload passes a null
 * connection to the two-argument one.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.GradeBookSettingsDbPersister;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

public class GradeBookSettingsDbPersisterImpl extends NewBaseDbPersister implements GradeBookSettingsDbPersister
{
  /**
   * Main method to persist a GradeBookSettings.
   */
  public void persist(GradeBookSettings obj)
  throws ValidationException, PersistenceException
  {
    persist(obj, null);
  }//persist
  
  /**
   * Main method to persist a GradeBookSettings.
   */
  public void persist(GradeBookSettings obj, Connection con)
  throws ValidationException, PersistenceException
  {
    // Uses the same MAP as the loader, so the columns written are the same as the columns read.
    super.doPersist(GradeBookSettingsDbMap.MAP, obj, con);
  }//persist
  
}
