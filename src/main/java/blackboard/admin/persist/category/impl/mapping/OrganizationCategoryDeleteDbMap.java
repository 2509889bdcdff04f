/*
 * Builds the OrganizationCategory delete map with BatchUid on p_batch_uid as its only mapping; the
 * second constructor argument is cc, where the course category maps pass gc.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryDeleteDbMap {
   public static DbBbObjectMap MAP = null;

   static Class organizationCategoryClass;

   static {
      Class mappedClass = organizationCategoryClass != null ? organizationCategoryClass : (organizationCategoryClass = classForName("blackboard.admin.data.category.OrganizationCategory"));
      MAP = new DbBbObjectMap(mappedClass, "cc");
      MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", Use.INPUT, Use.INPUT, false));
   }

   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError so the failure escapes the static block
    * as an Error.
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
