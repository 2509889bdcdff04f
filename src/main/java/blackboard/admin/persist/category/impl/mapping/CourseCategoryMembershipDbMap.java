/*
 * Builds the CourseCategoryMembership map that links a category to a course site. Each side is
 * bound both by batch uid and by Id, alongside availability and the data source, and the shared
 * AdminObjectDbMap mappings are appended at the end. The map is built once in the static block and
 * exposed through MAP.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseCategoryMembershipDbMap {
   public static DbBbObjectMap MAP = null;

   static Class courseCategoryMembershipClass;

   static {
      // courseCategoryMembershipClass is null at this point, so the class is always looked up once
      // and stored.
      Class mappedClass = courseCategoryMembershipClass != null ? courseCategoryMembershipClass : (courseCategoryMembershipClass = classForName("blackboard.admin.data.category.CourseCategoryMembership"));
      MAP = new DbBbObjectMap(mappedClass, "gcc");
      MAP.addMapping(new DbIdMapping("Id", CourseCategoryMembership.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
      // The category and group columns carry a p_ prefix here, unlike available_ind and
      // data_src_pk1.
      MAP.addMapping(new DbStringMapping("CategoryBatchUid", "p_gatewaycat_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("CategoryId", CourseCategory.DATA_TYPE, "p_gatewaycat_pk1", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_crsmain_batch_uid", Use.INPUT, Use.INPUT, false));
      // The group side types its Id with CourseSite.DATA_TYPE, while CategoryId uses
      // CourseCategory.DATA_TYPE.
      MAP.addMapping(new DbIdMapping("GroupId", CourseSite.DATA_TYPE, "p_crsmain_pk1", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", Use.INPUT, Use.INPUT, false));
      AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);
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
