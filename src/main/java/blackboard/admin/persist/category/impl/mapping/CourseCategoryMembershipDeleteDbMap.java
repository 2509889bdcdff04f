/*
 * Builds the CourseCategoryMembership delete map, holding only the two batch uids that name a
 * membership and none of the shared AdminObjectDbMap mappings.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseCategoryMembershipDeleteDbMap {
   public static DbBbObjectMap MAP = null;

   static Class courseCategoryMembershipClass;

   static {
      Class mappedClass = courseCategoryMembershipClass != null ? courseCategoryMembershipClass : (courseCategoryMembershipClass = classForName("blackboard.admin.data.category.CourseCategoryMembership"));
      MAP = new DbBbObjectMap(mappedClass, "gcc");
      MAP.addMapping(new DbStringMapping("CategoryBatchUid", "p_gatewaycat_batch_uid", Use.INPUT, Use.INPUT, false));
      // GroupBatchUid binds to p_course_batch_uid here, while the other membership maps bind it to
      // p_crsmain_batch_uid.
      MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_course_batch_uid", Use.INPUT, Use.INPUT, false));
   }

   /**
    * Rethrows a missing class as NoClassDefFoundError, which leaves the static block as is and
    * fails class initialization.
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
