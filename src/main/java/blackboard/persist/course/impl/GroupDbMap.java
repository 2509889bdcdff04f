/*
 * Maps Group properties to columns of the groups table in a single DbBbObjectMap, built once in a
 * static initializer. GroupDbLoaderImpl and GroupDbPersisterImpl both run their queries against
 * this map. Each mapping pairs a property with one or more columns and two DbMapping.Use settings.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class GroupDbMap
{
  public static DbBbObjectMap MAP = null;

  /**
   * The field starts as null and the static block runs once per class load, so the null check
   * always goes to classForName.
   */
  private static Class groupClass;
  static
  {
    MAP =
      new DbBbObjectMap(
        groupClass != null ? groupClass : (groupClass = classForName(
          "blackboard.data.course.Group")), "groups");
    // Id is the only mapping whose final argument is true, and the only one with OUTPUT and NONE
    // as its uses.
    MAP.addMapping(new DbIdMapping(
      "Id",
      Group.DATA_TYPE,
      "pk1",
      DbMapping.Use.OUTPUT,
      DbMapping.Use.NONE,
      true));
    // ModifiedDate has NONE for both uses, unlike the remaining properties, which are INPUT for
    // both.
    MAP.addMapping(new DbCalendarMapping(
      "ModifiedDate",
      "dtmodified",
      DbMapping.Use.NONE,
      DbMapping.Use.NONE,
      false));
    MAP.addMapping(new DbIdMapping(
      "CourseId",
      Course.DATA_TYPE,
      "crsmain_pk1",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    MAP.addMapping(new DbBooleanMapping(
      "IsAvailable",
      "available_ind",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    MAP.addMapping(new DbBooleanMapping(
      "IsChatRoomAvailable",
      "chat_room_ind",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    MAP.addMapping(new DbBooleanMapping(
      "IsDiscussionBoardAvailable",
      "db_ind",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    MAP.addMapping(new DbBooleanMapping(
      "IsEmailAvailable",
      "groupemail_ind",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    MAP.addMapping(new DbBooleanMapping(
      "IsTransferAreaAvailable",
      "xferarea_ind",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    MAP.addMapping(new DbStringMapping(
      "Title",
      "group_name",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
    // Description spans two columns: the text in group_desc and its format in text_format_type.
    MAP.addMapping(new DbFormattedTextMapping(
      "Description",
      "group_desc",
      "text_format_type",
      DbMapping.Use.INPUT,
      DbMapping.Use.INPUT,
      false));
  }

  /**
   * A static initializer cannot throw a checked exception, so ClassNotFoundException is rethrown
   * as NoClassDefFoundError, an Error that ends initialization of this class.
   */
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
