/*
 * Builds, once at class load, the static map for loading organization memberships under alias
 * "cu". Course-membership mappings come first. RowStatus and FavoriteLinks are then removed, and
 * favorite links are re-added as a list of three link mappings. Batch uids map to the p_-prefixed
 * columns, the admin mappings are appended, and RecStatus is removed last.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.mapping.DbBbListMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.util.ArrayList;
import java.util.List;

public class OrganizationMembershipLoaderDbMap {

  public static DbBbObjectMap MAP = null;
  /**
   * FavoriteLinks is removed here so that only the list mapping added below remains under that
   * name.
   */
  private static String[] filter = { "RowStatus","FavoriteLinks"};

  static {
    MAP = new DbBbObjectMap(blackboard.admin.data.course.OrganizationMembership.class,"cu");
    AdminObjectDbMap.appendMapping(CourseMembershipDbMap.MAP,MAP);

    for(int cnt=0; cnt < filter.length; cnt++)
      MAP.removeMapping(filter[cnt]);

    // Each entry maps one favorite link, numbered 1 to 3, to its own name, url and description
    // columns.
    List list = new ArrayList();
    list.add(new AdminDbBbLinkMapping("Link #1","link_name_1","link_url_1","link_desc_1",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    list.add(new AdminDbBbLinkMapping("Link #2","link_name_2","link_url_2","link_desc_2",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    list.add(new AdminDbBbLinkMapping("Link #3","link_name_3","link_url_3","link_desc_3",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBbListMapping("FavoriteLinks",list,DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("GroupBatchUid","p_course_batch_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("PersonBatchUid","p_user_batch_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP,MAP);
    // Runs after the admin append so that any RecStatus mapping brought in by that append is
    // dropped too.
    MAP.removeMapping("RecStatus");
  }

  static Class classForName(String s)
  {  try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
