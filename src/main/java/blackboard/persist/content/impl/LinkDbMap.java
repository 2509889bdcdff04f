package blackboard.persist.content.impl;

import blackboard.data.announcement.Announcement;
import blackboard.data.content.Content;
import blackboard.data.content.Link;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DB mapping definition for mapping data class Link to the "link" table. This class
 * makes the mapping of which column and database table back to an attribute of the
 * Link data class.
 */
public class LinkDbMap
{
  public static DbBbObjectMap MAP  = null;
  public static DbBbEnumMapping LINK_SOURCE_TABLE_MAPPING = null;
  static Class linkClass;

  static
  {
    // Resolves the Link class once and keeps it in the static field; every mapping added below
    // binds one Link attribute to one column of the "link" table.
    MAP = new DbBbObjectMap(linkClass == null ? linkClass = loadClass("blackboard.data.content.Link") : linkClass, "link");
    // pk1 is mapped as output only, with no input use, so the object's Id is read back from the
    // row and never written from the object.
    MAP.addMapping(new DbIdMapping("Id", Link.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("Title", "title",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("AnnouncementId", Announcement.DATA_TYPE, "announcements_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseTocId", CourseToc.DATA_TYPE, "course_toc_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseContentId", Content.DATA_TYPE, "course_contents_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // The type of the referred-to object is stored as a table name string in link_source_table;
    // each bind below ties one ReferredToType to exactly one such name.
    LINK_SOURCE_TABLE_MAPPING = new DbBbEnumMapping("LinkSourceTable", "link_source_table", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.CONTENT, "COURSE_CONTENTS");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.COURSE_ASSESSMENT, "COURSE_ASSESSMENT");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.COLLAB_SESSION, "COLLAB_SESSION");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.COURSE_TOC, "COURSE_TOC");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.GROUP, "GROUPS");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.FORUM, "FORUM_MAIN");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.STAFF_INFO, "STAFFINFORMATION");
    LINK_SOURCE_TABLE_MAPPING.bind(Link.ReferredToType.TOOL, "NAVIGATION_ITEM");
    // Gives DEFAULT as the fallback for values that no bind above covers.
    LINK_SOURCE_TABLE_MAPPING.setDefault(Link.ReferredToType.DEFAULT);

    // The enum mapping must be fully bound before ReferredToIdMapping receives it, because that
    // mapping unmarshalls the type on every row to build the Id.
    MAP.addMapping(LINK_SOURCE_TABLE_MAPPING);
    MAP.addMapping(new ReferredToIdMapping(LINK_SOURCE_TABLE_MAPPING));
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so the lookup can run inside the static
   * initializer.
   */
  static Class loadClass(String s)
  {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage()); }
  }

  /**
   * special DB mapping class needed to accommodate the implementation and functionality of
   * the Link._referredToId attribute.  This id is actually defined by two columns in
   * the database: link_source_table which indicates the table where the _referredToId is actually
   * defined and then the "link_source_pk1" field indicates the unique key into that table
   * for the _referredId value
   * As a result we needed this class to account for this asymmetry on the load side.
   */
  private static class ReferredToIdMapping extends DbIdMapping
  {
    //cached reference to LINK_SOURCE_TABLE_MAPPING that allows for this pseudo column to be accessed.
    private DbBbEnumMapping _refdToTypeMapping        = null;

    /**
     * Constructor specifies the mapping name and db column of the link source key.
     *
     * @param refdToTypeMapping reference to the blackboard enum mapping that allows us to qualify and create
     *  the DataType Id of the character based id of the primary key of the linkSource.
     */
    public ReferredToIdMapping(DbBbEnumMapping refdToTypeMapping)
    {
      // The data type is NULL here because the real one is only known per row, from
      // link_source_table.
      super("LinkSourceId", DataType.NULL_DATA_TYPE, "link_source_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
      _refdToTypeMapping = refdToTypeMapping;
    }

    /**
     * Unmarshalls a column of values into an Object.
     *
     * @param container The container for the data factory that can create blackboard.persist.Id objects.
     * @param rst The resultSet of values returned from the query.
     * @param strTableAlias The table alias for the table.  Will be null unless mapping to multiple tables
     * @return Object
     * @throws SQLException
     * @throws PersistenceException
     * @see blackboard.persist.impl.mapping.DbMapping#unmarshall(blackboard.persist.Container, ResultSet, String)
     */
    public Object unmarshall(Container container, ResultSet rst, String strTableAlias) throws SQLException, PersistenceException
    {
      // Reads the raw key first, then the type, and rebuilds the Id under the type's data type.
      // For example, a row whose link_source_table is COURSE_TOC yields an Id of
      // ReferredToType.COURSE_TOC's data type with the same key.
      Id id = (Id)super.unmarshall(container, rst, strTableAlias);
      Link.ReferredToType refdToType = (Link.ReferredToType)_refdToTypeMapping.unmarshall(container, rst, strTableAlias);
      return container.generateId(refdToType.toDataType(), id.toExternalString());
    }

    /**
     * Unmarshalls a column of values into an Object and returns it.
     *
     * @param container The container for the data factory that can create blackboard.persist.Id objects.
     * @param stmt The CallableStatement
     * @param nStartPos Where to start mapping columns into fields
     * @return Object
     * @throws SQLException
     * @throws PersistenceException
     * @see blackboard.persist.impl.mapping.DbMapping#unmarshall(Container, CallableStatement, int)
     */
    public Object unmarshall(Container container, CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
    {
      // Same rebuild as the ResultSet form, for rows read from a CallableStatement.
      Id id = (Id)super.unmarshall(container, stmt, nStartPos);
      Link.ReferredToType refdToType = (Link.ReferredToType)_refdToTypeMapping.unmarshall(container, stmt, nStartPos);
      return container.generateId(refdToType.toDataType(), id.toExternalString());
    }
  }
}
