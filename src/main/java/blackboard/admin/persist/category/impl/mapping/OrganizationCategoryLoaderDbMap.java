/*
 * Builds the OrganizationCategory loader map from OrganizationCategoryPersisterDbMap.MAP in the
 * same steps as the course category loader: copy, drop BatchUid and ReplacementBatchUid, re-add
 * BatchUid on batch_uid, add ModifiedDate, remove RecStatus.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryLoaderDbMap {
   public static DbBbObjectMap MAP = null;

   private static String[] filter = { "BatchUid", "ReplacementBatchUid"};
   static Class organizationCategoryClass;

   static {
      Class mappedClass = organizationCategoryClass != null ? organizationCategoryClass : (organizationCategoryClass = classForName("blackboard.admin.data.category.OrganizationCategory"));
      MAP = new DbBbObjectMap(mappedClass, "cc");
      // Reading OrganizationCategoryPersisterDbMap.MAP makes that class initialize before its
      // mappings are copied.
      AdminObjectDbMap.appendMapping(OrganizationCategoryPersisterDbMap.MAP, MAP);

      // Filter out fields that are in Persister but not in Loader
      for (int cnt = 0; cnt < filter.length; cnt++) {
         MAP.removeMapping(filter[cnt]);
      }

      // The re-added BatchUid uses batch_uid; without it the loader map would have no BatchUid
      // after the filter.
      MAP.addMapping(new DbStringMapping("BatchUid", "batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", Use.NONE, Use.NONE, false));
      // RecStatus is dropped last so that nothing copied earlier can bring it back.
      MAP.removeMapping("RecStatus");
   }

   static Class classForName(String className) {
      Class clazz = null;
      try {
         clazz = Class.forName(className);
      }
      catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
      return clazz;
   }
}
