/*
 * Derives a Person map from PersonPersisterDbMap.MAP, so referencing that map first runs its
 * static block. Both batch uid fields are dropped, BatchUid is re-added against the batch_uid
 * column rather than the p_batch_uid parameter, ModifiedDate is added with NONE for both uses, and
 * RecStatus is removed.
 */
package blackboard.admin.persist.user.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class PersonLoaderDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter =
  {
      "BatchUid", "ReplacementBatchUid"
  };

  static Class personClass;

  static
  {
    MAP = new DbBbObjectMap(personClass == null ?
                            personClass =
                            classForName("blackboard.admin.data.user.Person") :
                            personClass, "user");

    AdminObjectDbMap.appendMapping(PersonPersisterDbMap.MAP, MAP);

    // Drops the inherited BatchUid and ReplacementBatchUid, so the p_batch_uid and new_batch_uid
    // bindings are gone before BatchUid is re-added on batch_uid.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    MAP.addMapping(new DbStringMapping("BatchUid", "batch_uid",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified",
                                         DbMapping.Use.NONE, DbMapping.Use.NONE,
                                         false));

    MAP.removeMapping("RecStatus");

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
