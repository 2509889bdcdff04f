/*
 * Maps staff information objects to and from rows of the "staffinformation" table, and hands out
 * one shared map through the static MAP field, built once in the static initializer. Each
 * addMapping call ties an object property name to a column, and later code looks mappings up by
 * those property names. When a row is read, getObjectClass reads the folder indicator from that
 * row to decide whether it becomes a StaffInfoFolder or a plain StaffInfo. loadClass resolves each
 * class by name and turns a missing class into a NoClassDefFoundError.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.StaffInfo;
import blackboard.data.course.Course;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbFileMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * StaffInfo DbMap object.
 *
 * @see DbBbObjectMap
 */
public class StaffInfoDbMap
    extends DbBbObjectMap
{
  /** The <code>StaffInfoDbMap</code> singleton. */
  public static DbBbObjectMap MAP = null;

  /**
   * Class that getObjectClass returns for rows whose folder indicator is false.
   */
  private static Class _staffInfoClass;
  /**
   * Class that getObjectClass returns for rows whose folder indicator is true.
   */
  private static Class _folderClass;

  /**
   * Filled on first use by the conditional expressions below, so each class name is resolved only
   * once and the same Class object is reused afterwards.
   */
  static Class staffInfoClassCache;
  static Class staffInfoFolderClassCache;

  static
  {
    // If the cache is still null, the class is loaded by name and stored in the cache. The MAP
    // constructor argument below then reads the cached value instead of loading the class again.
    _staffInfoClass = staffInfoClassCache           == null ? (staffInfoClassCache           = loadClass("blackboard.data.content.StaffInfo"))       : staffInfoClassCache;
    _folderClass    = staffInfoFolderClassCache     == null ? (staffInfoFolderClassCache     = loadClass("blackboard.data.content.StaffInfoFolder")) : staffInfoFolderClassCache;

    // Init map for staff info -- must come after class declarations above.
    MAP = new StaffInfoDbMap(staffInfoClassCache == null ? (staffInfoClassCache = loadClass("blackboard.data.content.StaffInfo")) : staffInfoClassCache, "staffinformation");

    // Id is the only mapping here whose last argument is true.
    MAP.addMapping(new DbIdMapping     ("Id",           StaffInfo.DATA_TYPE, "pk1",           DbMapping.Use.OUTPUT, DbMapping.Use.NONE,   true));
    // The last-modified column is registered with Use.NONE in both use positions.
    MAP.addMapping(new DbCalendarMapping("ModifiedDate",                     "dtmodified",   DbMapping.Use.NONE,   DbMapping.Use.NONE,   false));
    MAP.addMapping(new DbIdMapping     ("CourseId",     Course.DATA_TYPE,    "crsmain_pk1",  DbMapping.Use.INPUT,  DbMapping.Use.INPUT,  false));
    // The parent reference uses the StaffInfo data type, so a parent id points at another row of
    // this same table.
    MAP.addMapping(new DbIdMapping     ("ParentId",     StaffInfo.DATA_TYPE, "parent_pk1",   DbMapping.Use.INPUT,  DbMapping.Use.INPUT,  false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable",                       "available_ind",DbMapping.Use.INPUT,  DbMapping.Use.INPUT,  false));
    // getObjectClass finds this mapping by the name "IsFolder", so renaming it here breaks the
    // choice of class for each loaded row.
    MAP.addMapping(new DbBooleanMapping("IsFolder",                          "folder_ind",   DbMapping.Use.INPUT,  DbMapping.Use.INPUT,  false));
    MAP.addMapping(new DbIntegerMapping("Position",                          "position",     DbMapping.Use.INPUT,  DbMapping.Use.INPUT,  false));

    MAP.addMapping(new DbStringMapping("TitleColor",    "font_color",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title",         "title",        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Phone",         "phone",        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("SirTitle",      "sirtitle",     DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("GivenName",     "first_name",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("FamilyName",    "last_name",    DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Email",         "email",        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("OfficeHours",   "office_hours", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("OfficeAddress", "office_address", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Unlike the other mappings, the image file mapping takes an extra argument, passed here as
    // null.
    MAP.addMapping(new DbBbFileMapping("ImageFile",     "image",        null,                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbStringMapping("HomePageUrl",   "homepage_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // One Biography property is spread over two columns: the text goes in "biography" and its
    // format goes in "text_format_type".
    MAP.addMapping(new DbFormattedTextClobMapping("Biography", "biography", "text_format_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Creates a <code>StaffInfoDbMap</code> instance.
   *
   * @param objectClass the class of the staff information object.
   * @param strTableName the name of the staffinformation table.
   */
  public StaffInfoDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  /**
   * Handle different classes.
   *
   * @see blackboard.persist.impl.mapping.DbMap
   */
  public Class getObjectClass(ResultSet rst, String strTableAlias)
  throws SQLException, PersistenceException
  {
    DbMapping map = this.getMapping("IsFolder");
    // The mapping reads folder_ind from the current row under the given table alias, and the
    // result is cast to Boolean.
    Boolean bIsFolder = (Boolean)map.unmarshall(null, rst, strTableAlias);

    // For example, a row with folder_ind true yields StaffInfoFolder, and false yields StaffInfo.
    return (bIsFolder.booleanValue() == true ? _folderClass : _staffInfoClass);
  }

  static Class loadClass (String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException err)
    {
      // NoClassDefFoundError is unchecked, so the static initializers that call this need no
      // try/catch. A missing class makes initialization of the calling class fail.
      throw new NoClassDefFoundError(err.getMessage());
    }
  }

}
