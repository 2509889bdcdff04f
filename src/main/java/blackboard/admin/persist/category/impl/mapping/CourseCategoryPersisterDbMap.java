/*
 * Builds the CourseCategory persister map: the insert map's fields plus ReplacementBatchUid on
 * new_batch_uid, followed by the shared AdminObjectDbMap mappings. The loader map copies this one
 * and then removes BatchUid and ReplacementBatchUid, so a field added here also reaches the loader
 * unless it is filtered there.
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

public class CourseCategoryPersisterDbMap {
   public static DbBbObjectMap MAP = null;

   static Class courseCategoryClass;

   static {
      // The cache field is null when the static block runs, so Class.forName is always called once
      // and its result stored.
      Class mappedClass = courseCategoryClass != null ? courseCategoryClass : (courseCategoryClass = classForName("blackboard.admin.data.category.CourseCategory"));
      MAP = new DbBbObjectMap(mappedClass, "gc");
      MAP.addMapping(new DbIdMapping("Id", CourseCategory.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
      MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", Use.INPUT, Use.INPUT, false));
      // ReplacementBatchUid is the one field this map has and the insert map lacks.
      MAP.addMapping(new DbStringMapping("ReplacementBatchUid", "new_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("Title", "title", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("FrontPageInd", "frontpage_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("ParentBatchUid", "parent_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("ParentId", CourseCategory.DATA_TYPE, "gatewaycat_pk1", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", Use.INPUT, Use.INPUT, false));
      // The shared mappings are appended here, so the loader's copy of this map carries them too.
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
