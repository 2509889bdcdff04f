/*
 * Builds, once at class load, a Person column map: user mappings are copied in, the four filter
 * names are removed, BatchUid is rebound to p_batch_uid, and admin-object mappings are appended
 * last. Because filtering runs before that final append, whatever AdminObjectDbMap contributes is
 * kept.
 */
package blackboard.admin.persist.user.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.persist.user.impl.UserDbMap;

public class PersonInsertDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter =
  {
      "CreatedDate", "ModifiedDate", "RowStatus", "BatchUid"};

  static Class personClass;

  static
  {
    MAP = new DbBbObjectMap(personClass == null ?
                            personClass =
                            classForName("blackboard.admin.data.user.Person") :
                            personClass, "user");

    // Add in mappings from superclasses
    AdminObjectDbMap.appendMapping(UserDbMap.MAP, MAP);

    // Removes each filter name from the copied user mappings; the BatchUid mapping is added after
    // this loop, or the loop would delete it too.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT, false));

    // Add in mappings from superclasses
    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);

  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
