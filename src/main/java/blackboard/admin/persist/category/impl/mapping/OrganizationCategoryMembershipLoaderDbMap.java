/*
 * Builds the membership map used for loading: the same properties as the full membership map plus
 * a ModifiedDate calendar mapping, then the shared AdminObjectDbMap mappings, with RecStatus taken
 * out. The static block fixes the order: own mappings first, then the shared append, then the
 * removal. MAP is filled once when the class initializes and is only read by callers afterwards.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryMembershipLoaderDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class organizationCategoryMembershipClass;

  static
  {
    MAP = new DbBbObjectMap(organizationCategoryMembershipClass == null ? (organizationCategoryMembershipClass = classForName("blackboard.admin.data.category.OrganizationCategoryMembership")) : organizationCategoryMembershipClass, "ccc");

    MAP.addMapping(new DbIdMapping("Id", OrganizationCategoryMembership.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("CategoryBatchUid", "p_commcat_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CategoryId", OrganizationCategory.DATA_TYPE, "p_commcat_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_crsmain_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("GroupId", Organization.DATA_TYPE, "p_crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // ModifiedDate is NONE in both use slots, so it stays in the map without being marked as input
    // or output, unlike every other property here.
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);

    // Comes after appendMapping so that it also covers any RecStatus mapping that the append
    // brings in from AdminObjectDbMap.MAP.
    MAP.removeMapping("RecStatus");
  }

  /**
   * Resolves the class by name during static initialization and turns ClassNotFoundException into
   * NoClassDefFoundError, since the static block cannot throw a checked exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
