/*
 * Builds the CourseCategory map for inserting a category. It binds the Id, title, flags, parent
 * and data source fields to columns, then appends the shared mappings from AdminObjectDbMap.MAP.
 * All of this happens once in the static block, and callers read the finished map through MAP.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseCategoryInsertDbMap {
   public static DbBbObjectMap MAP = null;

   static Class courseCategoryClass;

   static {
      // courseCategoryClass is still null when this block runs, so the lookup always happens here
      // and its result is kept in the field.
      Class mappedClass = courseCategoryClass != null ? courseCategoryClass : (courseCategoryClass = classForName("blackboard.admin.data.category.CourseCategory"));
      MAP = new DbBbObjectMap(mappedClass, "gc");
      // Id is the only mapping here with OUTPUT and NONE uses and a true last argument; every
      // other field passes INPUT twice and false.
      MAP.addMapping(new DbIdMapping("Id", CourseCategory.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
      MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("Title", "title", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("FrontPageInd", "frontpage_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", Use.INPUT, Use.INPUT, false));
      // The parent appears twice: as a batch uid on parent_batch_uid and as a CourseCategory Id on
      // gatewaycat_pk1.
      MAP.addMapping(new DbStringMapping("ParentBatchUid", "parent_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("ParentId", CourseCategory.DATA_TYPE, "gatewaycat_pk1", Use.INPUT, Use.INPUT, false));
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
