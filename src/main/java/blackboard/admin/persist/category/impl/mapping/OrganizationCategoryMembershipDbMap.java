/*
 * Builds, once at class initialization, a single shared field mapping for organization category
 * memberships, binding each bean property to a column or parameter name with its use. The static
 * block creates the map for the membership class, adds the membership's own properties, then
 * appends the common mappings from AdminObjectDbMap, so callers read one complete map through MAP.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryMembershipDbMap
{
  public static DbBbObjectMap MAP = null;

  /**
   * Caches the Class object that the static block looks up by name; it is null until then, so the
   * first check always loads it.
   */
  static Class organizationCategoryMembershipClass;

  static
  {
    MAP = new DbBbObjectMap(organizationCategoryMembershipClass == null ? (organizationCategoryMembershipClass = classForName("blackboard.admin.data.category.OrganizationCategoryMembership")) : organizationCategoryMembershipClass, "ccc");

    // Id is the only mapping here marked OUTPUT, with NONE in its second use slot and true as the
    // last flag; every other property is INPUT in both slots.
    MAP.addMapping(new DbIdMapping("Id", OrganizationCategoryMembership.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("CategoryBatchUid", "p_commcat_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CategoryId", OrganizationCategory.DATA_TYPE, "p_commcat_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_crsmain_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("GroupId", Organization.DATA_TYPE, "p_crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Runs last, after every membership property is already in MAP.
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
      // Converts the checked exception into an Error, because a static initializer cannot throw a
      // checked exception, so a missing class makes class initialization fail.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
