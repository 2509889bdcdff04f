/*
 * Builds the CourseCategory loader map by copying the persister map and reshaping it. The two
 * batch uid fields are dropped, BatchUid comes back on the batch_uid column, ModifiedDate is added
 * and RecStatus is removed.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseCategoryLoaderDbMap {
   public static DbBbObjectMap MAP = null;

   private static String[] filter = { "BatchUid", "ReplacementBatchUid"};
   static Class courseCategoryClass;

   static {
      Class mappedClass = courseCategoryClass != null ? courseCategoryClass : (courseCategoryClass = classForName("blackboard.admin.data.category.CourseCategory"));
      MAP = new DbBbObjectMap(mappedClass, "gc");
      // Reading CourseCategoryPersisterDbMap.MAP initializes that class first, so its map is
      // complete before it is copied here.
      AdminObjectDbMap.appendMapping(CourseCategoryPersisterDbMap.MAP, MAP);

      // Filter out fields that are in Persister but not in Loader
      for (int cnt = 0; cnt < filter.length; cnt++) {
         MAP.removeMapping(filter[cnt]);
      }

      // BatchUid is re-added after the filter removed it, so the loader uses batch_uid rather than
      // the persister's p_batch_uid.
      MAP.addMapping(new DbStringMapping("BatchUid", "batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", Use.NONE, Use.NONE, false));
      // RecStatus is not added in this file; removing it last drops it if the copied mappings
      // carried it.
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
