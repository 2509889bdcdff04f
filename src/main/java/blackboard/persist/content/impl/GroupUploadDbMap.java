/*
 * Holds the static mapping between GroupUpload properties and the columns of the group_uploads
 * table. The group upload loader and persister use this mapping to build queries and to unmarshal
 * rows.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.GroupUpload;
import blackboard.data.content.UploadedFile;
import blackboard.data.course.CourseMembership;
import blackboard.data.course.Group;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class GroupUploadDbMap
{
  public static final DbBbObjectMap MAP;
  private static Class groupUploadClass;
  
  /**
   * Static initializers run in textual order, so this block must stay above the one that builds
   * MAP; otherwise MAP would be constructed with a null class.
   */
  static
  {
     if(groupUploadClass == null)
     {
         groupUploadClass = classForName("blackboard.data.content.GroupUpload");
     }
  }
  
  
  static
  {
    MAP = new DbBbObjectMap(groupUploadClass, "group_uploads");
    // Only pk1 has OUTPUT as its first use, and dtmodified has NONE for both uses. The group,
    // membership, upload date and file columns have INPUT for both.
    MAP.addMapping(new DbIdMapping("Id", GroupUpload.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbIdMapping("GroupId", Group.DATA_TYPE, "groups_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseMembershipId", CourseMembership.DATA_TYPE, "course_users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("UploadDate", "upload_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("FileId", UploadedFile.DATA_TYPE, "files_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
  
  static Class classForName(String className)
  {
      Class returnValue = null;
      try
      {
          returnValue = Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          // Converting to an Error lets the static initializer call this method without handling a
          // checked exception. A missing class therefore makes initialization of GroupUploadDbMap
          // fail.
          throw new NoClassDefFoundError(e.getMessage());
      }
      return returnValue;
    
  }

}
