/*
 * Builds the shared map for persisting organization categories, created for the
 * OrganizationCategory class with the "cc" name argument. The static block adds the category's own
 * properties: its batch UID, a replacement UID, its title, two flags, and its parent given both as
 * a batch UID and as an Id. It then appends the common AdminObjectDbMap mappings, and callers use
 * the finished MAP.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryPersisterDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class organizationCategoryClass;

  static
  {
    MAP = new DbBbObjectMap(organizationCategoryClass == null ? (organizationCategoryClass = classForName("blackboard.admin.data.category.OrganizationCategory")) : organizationCategoryClass, "cc");

    // As in the membership maps, Id alone is OUTPUT, with NONE in the second slot and a true final
    // flag; the rest are INPUT in both slots.
    MAP.addMapping(new DbIdMapping("Id", OrganizationCategory.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ReplacementBatchUid", "new_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("FrontPageInd", "frontpage_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ParentBatchUid", "parent_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // ParentId uses the OrganizationCategory data type, so the parent is itself a category;
    // ParentBatchUid above names the same parent by its UID.
    MAP.addMapping(new DbIdMapping("ParentId", OrganizationCategory.DATA_TYPE, "commcat_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      // Thrown as an Error rather than a checked exception, so it can escape the static
      // initializer and fail class loading.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
