/*
 * Builds the OrganizationCategory insert map, mirroring the course category insert map field for
 * field but with OrganizationCategory types, cc passed to the constructor and commcat_pk1 for the
 * parent Id. The shared AdminObjectDbMap mappings are appended after the category fields, once, in
 * the static block.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryInsertDbMap {
   public static DbBbObjectMap MAP = null;

   static Class organizationCategoryClass;

   static {
      // organizationCategoryClass starts null, so this always resolves the class by name and keeps
      // it in the field.
      Class mappedClass = organizationCategoryClass != null ? organizationCategoryClass : (organizationCategoryClass = classForName("blackboard.admin.data.category.OrganizationCategory"));
      MAP = new DbBbObjectMap(mappedClass, "cc");
      // Id alone uses OUTPUT and NONE with a true last argument; the rest pass INPUT twice and
      // false.
      MAP.addMapping(new DbIdMapping("Id", OrganizationCategory.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
      MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("Title", "title", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("FrontPageInd", "frontpage_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", Use.INPUT, Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("ParentBatchUid", "parent_batch_uid", Use.INPUT, Use.INPUT, false));
      // ParentId is typed with OrganizationCategory.DATA_TYPE, so the parent is an organization
      // category, kept in commcat_pk1.
      MAP.addMapping(new DbIdMapping("ParentId", OrganizationCategory.DATA_TYPE, "commcat_pk1", Use.INPUT, Use.INPUT, false));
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
