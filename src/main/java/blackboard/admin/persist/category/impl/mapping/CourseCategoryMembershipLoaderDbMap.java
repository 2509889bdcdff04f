/*
 * Builds the CourseCategoryMembership loader map from the same membership fields as
 * CourseCategoryMembershipDbMap, plus ModifiedDate, followed by the shared AdminObjectDbMap
 * mappings minus RecStatus. The fields are listed again here rather than copied from the
 * membership map, so the two lists change independently.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseCategoryMembershipLoaderDbMap {
   public static DbBbObjectMap MAP = null;

   static Class courseCategoryMembershipClass;

   static {
      Class mappedClass = courseCategoryMembershipClass != null ? courseCategoryMembershipClass : (courseCategoryMembershipClass = classForName("blackboard.admin.data.category.CourseCategoryMembership"));
      MAP = new DbBbObjectMap(mappedClass, "gcc");
      // Up to DataSourceId these mappings match CourseCategoryMembershipDbMap one for one.
      MAP.addMapping(new DbIdMapping("Id", CourseCategoryMembership.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
      MAP.addMapping(new DbStringMapping("CategoryBatchUid", "p_gatewaycat_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("CategoryId", CourseCategory.DATA_TYPE, "p_gatewaycat_pk1", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_crsmain_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("GroupId", CourseSite.DATA_TYPE, "p_crsmain_pk1", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", Use.INPUT, Use.INPUT, false));
      // ModifiedDate maps dtmodified with NONE for both uses, as in the category loaders.
      MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", Use.NONE, Use.NONE, false));
      AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);
      // RecStatus is removed after the append; removing it earlier would leave any RecStatus
      // mapping that the append brings in.
      MAP.removeMapping("RecStatus");
   }

   /**
    * A missing class becomes NoClassDefFoundError, so the static block fails and MAP is never
    * built.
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
