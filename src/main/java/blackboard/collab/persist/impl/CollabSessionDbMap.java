/*
 * Builds, once when the class loads, the shared mapping between CollabSession properties and the
 * collab_session table that the loader and persister both use. Queries refer to columns by the
 * logical names registered here, such as "CourseId" or "GroupId", and LoadByQuery reads the column
 * names back out of this map. A function mapping named "DateCheck" calls the database function
 * is_date_in_range on the start date, end date and current time, and is registered into the same
 * map so queries can filter on it.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabSession;
import blackboard.collab.data.CollabTool;
import blackboard.collab.vc.data.VcServer;
import blackboard.data.BbAttribute;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFunctionMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * The database mappings for the {@link CollabSession} class.
 * 
 *  
 */
public class CollabSessionDbMap
{
  /**
   * Input/output mapping for {@link CollabSession}.
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Mapping for a function call.
   */
  public static DbFunctionMapping DATE_CHECK_FN_MAP = null;

  /**
   * MAP and DATE_CHECK_FN_MAP stay null until this block has run.
   */
  static
  {
    // CollabSession
    MAP = new DbBbObjectMap(CollabSession.class, "collab_session");
    // Id is the only mapping created with a true final argument and with different uses from the
    // other columns.
    MAP.addMapping(new DbIdMapping("Id",
        CollabSession.DATA_TYPE,
        "pk1",
        DbMapping.Use.OUTPUT,
        DbMapping.Use.NONE,
        true));
    MAP.addMapping(new DbStringMapping("Title",
        "title",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbCalendarMapping("StartDate",
        "scheduled_start_date",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbCalendarMapping("EndDate",
        "scheduled_end_date",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable",
        "is_available",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbIdMapping("ToolTypeId",
        CollabTool.DATA_TYPE,
        "collab_tool_pk1",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbIdMapping("CourseId",
        Course.DATA_TYPE,
        "crsmain_pk1",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    // The loader tests this column with IS NULL to tell course-level sessions from group sessions.
    MAP.addMapping(new DbIdMapping("GroupId",
        Group.DATA_TYPE,
        "groups_pk1",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbIdMapping("VcServerId",
        VcServer.DATA_TYPE,
        "vc_server_pk1",
        DbMapping.Use.INPUT,
        DbMapping.Use.INPUT,
        false));
    
    // Function Map:
    DATE_CHECK_FN_MAP = new DbFunctionMapping("DateCheck",
        "is_date_in_range",
        DbMapping.Use.NONE,
        DbMapping.Use.NONE);
    // The boolean result type is why the loader compares DateCheck against Boolean.TRUE.
    DATE_CHECK_FN_MAP.setResultType(BbAttribute.Type.BOOLEAN);
    
    // Function parameters 
    DATE_CHECK_FN_MAP.addLiteralParameter("scheduled_start_date");
    DATE_CHECK_FN_MAP.addLiteralParameter("scheduled_end_date");
    // The three literal parameters are passed in this order: start date, end date, then the JDBC
    // escape {fn now()} for the current time.
    DATE_CHECK_FN_MAP.addLiteralParameter("{fn now()}");
    
    // Registers function map in the map
    MAP.addMapping(DATE_CHECK_FN_MAP);    
  }// end static

} // end CollabSessionDbMap
