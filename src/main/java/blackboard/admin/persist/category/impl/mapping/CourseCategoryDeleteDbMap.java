/*
 * Builds a CourseCategory map, once when the class initializes, with BatchUid on the p_batch_uid
 * column as its only mapping; unlike the insert map it appends nothing from AdminObjectDbMap.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseCategoryDeleteDbMap {
   public static DbBbObjectMap MAP = null;

   static Class courseCategoryClass;

   static {
      Class mappedClass = courseCategoryClass != null ? courseCategoryClass : (courseCategoryClass = classForName("blackboard.admin.data.category.CourseCategory"));
      MAP = new DbBbObjectMap(mappedClass, "gc");
      MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", Use.INPUT, Use.INPUT, false));
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an Error, so it leaves the static block
    * unwrapped and this class fails to initialize.
    */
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
