/*
 * Builds, once at class load, a Person column map holding a single field, BatchUid, bound to
 * p_batch_uid, so a person is matched by batch uid alone.
 */
package blackboard.admin.persist.user.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class PersonDeleteDbMap
{
  public static DbBbObjectMap MAP = null;

  /**
   * Still null when the static block runs, so the ternary always loads the class through
   * classForName.
   */
  static Class personClass;

  static
  {
    MAP = new DbBbObjectMap(personClass == null ?
                            personClass =
                            classForName("blackboard.admin.data.user.Person") :
                            personClass, "user");
    MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked lookup failure into an Error, so a missing Person class fails class
      // initialization.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
