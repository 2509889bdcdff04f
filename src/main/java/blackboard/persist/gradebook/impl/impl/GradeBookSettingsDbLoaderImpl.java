/*
 * Loads a course's gradebook settings through the column map in GradeBookSettingsDbMap. Both
 * overloads end in one SimpleSelectQuery filtered on the CourseId mapping, which the inherited
 * loadObject runs.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.GradeBookSettingsDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class GradeBookSettingsDbLoaderImpl extends NewBaseDbLoader implements GradeBookSettingsDbLoader
{
  /**
   * Main method to load a GradeBookSettings.
   */
  public GradeBookSettings loadByCourseId(Id courseId)
  throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection to the two-argument overload. The base loader decides what
    // connection to use.
    return loadByCourseId(courseId, null);
  }//loadByCourseId

  /**
   * Main method to load a GradeBookSettings.
   */
  public GradeBookSettings loadByCourseId(Id courseId, Connection con)
  throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(GradeBookSettingsDbMap.MAP);
    // "CourseId" must match the property name given to the course id mapping in
    // GradeBookSettingsDbMap.
    query.addWhere("CourseId", courseId);
    return (GradeBookSettings)super.loadObject(query, con);
  }//loadByCourseId
  
}
