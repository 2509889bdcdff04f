/*
 * Loads calendar entries from the calendar table, either one by id or as lists filtered by entry
 * type, course, user and an optional date range, ordered by start date. Simple filters are built
 * as SimpleSelectQuery objects over CalendarEntryDbMap.MAP. The user-based lookups use the inner
 * query classes, which write their own SQL joining course memberships and bind parameters by
 * position. Overloads without a Connection forward null, and overloads without dates forward null
 * bounds, so every path ends in loadObject or loadList of NewBaseDbLoader. Date bounds are moved
 * to the first or last hour and minute of their day by changing the caller's Calendar objects in
 * place.
 */
package blackboard.persist.calendar.impl;

import blackboard.base.BbList;
import blackboard.data.calendar.CalendarEntry;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.calendar.CalendarEntryDbLoader;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.FilteredDbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarEntryDbLoaderImpl extends NewBaseDbLoader implements CalendarEntryDbLoader
{
  public final CalendarEntry loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Builds a query with one equality condition on the Id mapping and casts the single object
   * returned by loadObject to CalendarEntry.
   */
  public final CalendarEntry loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CalendarEntryDbMap.MAP);
    query.addWhere("Id", id);
    return (CalendarEntry)super.loadObject(query, con);
  }


  public final BbList loadByType(CalendarEntry.Type type)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByType(type, null);
  }

  public final BbList loadByType(CalendarEntry.Type type, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // Both date bounds are passed as null, so no date condition is added and every entry of the
    // type is returned, sorted by start date.
    return loadByType(type, null, null, con);
  }

  public final BbList loadByType(CalendarEntry.Type type, Calendar startDate,
                                 Calendar endDate)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByType(type, startDate, endDate, null);
  }

  /**
   * The end date is moved to the last hour and minute of its day and the
   * start date to the first hour and minute of its day, so that no event
   * created during any part of those days is left out.
   */
  public final BbList loadByType(CalendarEntry.Type type, Calendar startDate,
                                 Calendar endDate, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CalendarEntryDbMap.MAP);
    query.addWhere("Type", type);

    if (endDate != null)
    {
      // date is the same object as endDate, not a copy, so the caller's Calendar keeps the changed
      // time after the call. Example: an end bound at 14:30:15 becomes 23:59:15, because only hour
      // and minute are set and seconds and milliseconds stay as they were.
      Calendar date = endDate;
      date.set(Calendar.HOUR_OF_DAY, date.getActualMaximum(Calendar.HOUR_OF_DAY));
      date.set(Calendar.MINUTE,      date.getActualMaximum(Calendar.MINUTE));
      // The end bound is applied to StartDate, and the start bound below is applied to EndDate, so
      // the two conditions test whether the entry overlaps the range rather than whether it lies
      // inside it.
      query.addDateBeforeWhere("StartDate", date);
    }

    if (startDate != null)
    {
      Calendar date = startDate;
      // Example: a start bound at 14:30:15 becomes 00:00:15; this also changes the caller's
      // Calendar.
      date.set(Calendar.HOUR_OF_DAY, date.getActualMinimum(Calendar.HOUR_OF_DAY));
      date.set(Calendar.MINUTE,      date.getActualMinimum(Calendar.MINUTE));
      query.addDateAfterWhere("EndDate", date);
    }

    query.addOrderBy("StartDate");
    return (BbList)super.loadList(query, con);
  }


  public final BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public final BbList loadByCourseId(Id courseId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null, null, con);
  }

  public final BbList loadByCourseId(Id courseId, Calendar startDate,
                                     Calendar endDate)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, startDate, endDate, null);
  }

  public final BbList loadByCourseId(Id courseId, Calendar startDate,
                                     Calendar endDate, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CalendarEntryDbMap.MAP);
    // Only COURSE-type entries of the given course match, so personal or institution entries that
    // carry the same course id are left out.
    query.addWhere("CourseId", courseId);
    query.addWhere("Type", CalendarEntry.Type.COURSE);

    if (endDate != null)
    {
      // Same in-place change to the caller's end Calendar as in loadByType, and the same overlap
      // pairing of bounds with columns.
      Calendar date = endDate;
      date.set(Calendar.HOUR_OF_DAY, date.getActualMaximum(Calendar.HOUR_OF_DAY));
      date.set(Calendar.MINUTE,      date.getActualMaximum(Calendar.MINUTE));
      query.addDateBeforeWhere("StartDate", date);
    }

    if (startDate != null)
    {
      Calendar date = startDate;
      date.set(Calendar.HOUR_OF_DAY, date.getActualMinimum(Calendar.HOUR_OF_DAY));
      date.set(Calendar.MINUTE,      date.getActualMinimum(Calendar.MINUTE));
      query.addDateAfterWhere("EndDate", date);
    }

    query.addOrderBy("StartDate");
    return (BbList)super.loadList(query, con);
  }

  public final BbList loadByUserId(Id userId)
      throws KeyNotFoundException, PersistenceException
  {
    // Delegates with no date bounds and a null Connection.
    return loadByUserId(userId, null, null, null);
  }

  public final BbList loadByUserId(Id userId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, null, null, con);
  }

  public final BbList loadByUserId(Id userId, Calendar startDate,
                                   Calendar endDate)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, startDate, endDate, null);
  }

  public final BbList loadByUserId(Id userId, Calendar startDate,
                                   Calendar endDate, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The query object moves the date bounds to day edges in its constructor and writes its own
    // SQL, which takes in institution, personal and course entries for the user.
    var query = new LoadByUserIdQuery(userId, startDate, endDate);
    return (BbList)super.loadList(query, con);
  }

  public final BbList loadByCourseIdAndUserId(Id courseId, Id userId,
                                              Calendar startDate,
                                              Calendar endDate)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndUserId(courseId, userId, startDate, endDate, null);
  }

  public final BbList loadByCourseIdAndUserId(Id courseId, Id userId,
                                              Calendar startDate,
                                              Calendar endDate,
                                              Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The query adds a course-membership condition on top of the per-user rules of
    // LoadByUserIdQuery.
    var query = new LoadByCourseIdAndUserIdQuery(courseId, userId, startDate,
                                                 endDate);
    return (BbList)super.loadList(query, con);
  }

  public BbList loadPersonalByUserId(Id userId, Calendar startDate,
                                     Calendar endDate)
      throws KeyNotFoundException, PersistenceException
  {
    return loadPersonalByUserId(userId, startDate, endDate, null);
  }

  public BbList loadPersonalByUserId(Id userId, Calendar startDate,
                                     Calendar endDate, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CalendarEntryDbMap.MAP);
    // Personal entries are matched on the creator column users_pk1, not on any course membership.
    query.addWhere("Type", CalendarEntry.Type.PERSONAL);
    query.addWhere("CreatorUserId", userId);

    if (endDate != null)
    {
      // endDate is changed in place here as well, to 23:59 with seconds kept.
      Calendar date = endDate;
      date.set(Calendar.HOUR_OF_DAY, date.getActualMaximum(Calendar.HOUR_OF_DAY));
      date.set(Calendar.MINUTE,      date.getActualMaximum(Calendar.MINUTE));
      query.addDateBeforeWhere("StartDate", date);
    }

    if (startDate != null)
    {
      Calendar date = startDate;
      date.set(Calendar.HOUR_OF_DAY, date.getActualMinimum(Calendar.HOUR_OF_DAY));
      date.set(Calendar.MINUTE,      date.getActualMinimum(Calendar.MINUTE));
      query.addDateAfterWhere("EndDate", date);
    }

    query.addOrderBy("StartDate");
    return (BbList)super.loadList(query, con);
  }

  public List loadModifiedSinceByUserId(Id userId, Calendar time)
      throws PersistenceException
  {
    // Always runs with a null Connection, since no overload here takes one.
    var query = new LoadModifiedSinceByUserQuery(userId, time);
    return super.loadList(query, null);
  }

  /**
   * Selects entries modified after a given time that the user can see: entries in any course
   * listed for the user in course_users, every institution entry, and personal entries the user
   * created.
   */
  public class LoadModifiedSinceByUserQuery extends UnmarshallSelectQuery
  {
    Id _userId;
    Calendar _time;
    DbBbObjectMap _map;
    final String[] _fields = { "Id", "Title", "CourseId", "Type", "ModifiedDate" };

    public LoadModifiedSinceByUserQuery(Id userId, Calendar time)
    {
      _userId = userId;
      _time = time;
      // The filtered map is used both for the select column list and for the unmarshaller, so only
      // the columns of the five properties in _fields are selected and read back.
      _map = new FilteredDbObjectMap(CalendarEntryDbMap.MAP, _fields);
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "c" must match the alias given to the calendar table in the SQL below.
      return new DbBbObjectMapUnmarshaller(_map, "c");
    }

    protected Statement prepareStatement(Connection con)
        throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // The literals 'I' and 'P' are the codes CalendarEntryDbMap binds to INSTITUTION and
      // PERSONAL, so a change to those bindings has to be repeated here. The unqualified
      // event_type and users_pk1 in the outer OR resolve to the calendar table.
      sql.append("select ").append(_map.getSelectColumnListSql("c"))
         .append(" from calendar c where c.dtmodified > ?")
         .append(" and ")
         .append(" ( c.crsmain_pk1 in ( select crsmain_pk1 from course_users where users_pk1 = ? ) ")
         .append(" or event_type = 'I'")
         .append(" or ( event_type = 'P' and users_pk1 = ? ) )");

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholder 1 is the modified-since time, 2 is the user in the membership subquery and 3
      // is the creator of personal entries.
      DbUtil.setCalendar(stmt, 1, _time);
      Bb5Util.setId(stmt, 2, _userId);
      Bb5Util.setId(stmt, 3,_userId);
      return stmt;
    }
  }

  /**
   * Returns institution entries, personal entries created by the user and course entries whose
   * course has a membership row for the user, limited by each date bound that is given.
   */
  public class LoadByUserIdQuery extends UnmarshallSelectQuery
  {
    /**
     * Starts as Id.UNSET_ID and is replaced in the constructor. prepareStatement checks it with
     * assertIsSet before binding it.
     */
    Id _userId = Id.UNSET_ID;
    Calendar _startDate = null;
    Calendar _endDate = null;
    java.util.Date _dSysDate = new Date();
    CalendarEntry.Type _type = CalendarEntry.Type.COURSE;
    CalendarEntry.Type type = null;

    long _offsetFromStartOfPeriod = 0;
    long _offsetFromEndOfPeriod = 0;

    public LoadByUserIdQuery(Id userId, Calendar startDate, Calendar endDate)
    {
      _userId = userId;
      _startDate = startDate;
      _endDate = endDate;

      // The caller's Calendars are changed in place when the query is constructed, not when the
      // statement is prepared. Example: a start of 09:45 becomes 00:00 and an end of 09:45 becomes
      // 23:59.
      if (_startDate != null)
      {
        _startDate.set(Calendar.HOUR_OF_DAY, _startDate.getActualMinimum(Calendar.HOUR_OF_DAY));
        _startDate.set(Calendar.MINUTE,      _startDate.getActualMinimum(Calendar.MINUTE));
      }

      if (_endDate != null)
      {
        _endDate.set(Calendar.HOUR_OF_DAY, _endDate.getActualMaximum(Calendar.HOUR_OF_DAY));
        _endDate.set(Calendar.MINUTE,      _endDate.getActualMaximum(Calendar.MINUTE));
      }
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(CalendarEntryDbMap.MAP, "c");
    }

    protected Statement prepareStatement(Connection con)
        throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // Non-Oracle databases use an ANSI outer join; Oracle uses a plain join.
      if (!_bbDatabase.isOracle())
      {
        sql.append("select ").append(CalendarEntryDbMap.MAP.getSelectColumnListSql("c")).toString();
        sql.append(" from ").append(CalendarEntryDbMap.MAP.getTableName()).append(" c ").toString();

        // Outer-join with Course Membership table for actual courses containing
        // the user as a member:
        sql.append(" LEFT JOIN ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu").toString();
        // With the outer join, an entry with no matching membership row still appears, with null
        // cu columns, so institution and personal entries can pass the first two OR branches.
        sql.append(" ON c.crsmain_pk1 = cu.crsmain_pk1 ");

        // Retrieve all calendar events with the following attributes:
        sql.append(" WHERE ( ");
        // Placeholder order is fixed: 1 is the INSTITUTION type, 2 the PERSONAL type, 3 the
        // creator user id, 4 the COURSE type and 5 the member user id. The Oracle branch uses the
        // same five, and the binding code below depends on that order.
        sql.append(" c.event_type = ? OR ");
        sql.append(" ( c.event_type = ? AND c.users_pk1  = ? ) OR ");
        sql.append(" ( c.event_type = ? AND cu.users_pk1 = ? ) ");
        sql.append("       )");
      }
      else
      {
        sql.append("select ").append(CalendarEntryDbMap.MAP.getSelectColumnListSql("c")).toString();
        sql.append(" from ").append(CalendarEntryDbMap.MAP.getTableName()).append(" c, ")
           .append(CourseMembershipDbMap.MAP.getTableName()).append(" cu ").toString();

        // Here the course-id match is part of the where clause, so an entry is returned only when
        // a membership row shares its course id.
        sql.append(" where c.crsmain_pk1 = cu.crsmain_pk1 ");
        sql.append(" and ( c.event_type = ? OR  ( c.event_type = ? AND c.users_pk1  = ? ) OR  ( c.event_type = ? AND cu.users_pk1 = ? ) ) ");
      }

      // An overlap test: the entry ends on or after the start bound and starts on or before the
      // end bound. Each bound is added only when its date is set.
      if (_startDate != null)
      {
        sql.append(" and c.end_date >= ? ");
      }
      if (_endDate != null)
      {
        sql.append(" and c.start_date <= ? ");
      }

      sql.append(" order by ");
      // Entries with equal start dates are ordered by title, which is stored in the subject
      // column.
      sql.append(" c.start_date, c.subject");

      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // Bind marshalled values:
      CalendarEntryDbMap.MAP.getMapping("Type")
          .marshall(getContainer(), stmt, 1, CalendarEntry.Type.INSTITUTION);

      // Type values are written through the same Type mapping that is used for loading, so the
      // bound code matches what is stored in event_type.
      CalendarEntryDbMap.MAP.getMapping("Type")
          .marshall(getContainer(), stmt, 2, CalendarEntry.Type.PERSONAL);

      // The user id is checked before it is bound at 3 and again at 5.
      _userId.assertIsSet();
      Bb5Util.setId(stmt, 3, _userId);

      CalendarEntryDbMap.MAP.getMapping("Type")
          .marshall(getContainer(), stmt, 4, CalendarEntry.Type.COURSE);

      // The same user id, this time for the membership branch on cu.users_pk1.
      Bb5Util.setId(stmt, 5, _userId);

      // The start date goes to end_date >= ? and the end date to start_date <= ?. Each is bound
      // only when set, in the order its condition was appended.
      int dateIndex = 6;
      if (_startDate != null)
      {
        // Example: with only an end date, index 6 takes the end date; with both dates, 6 takes the
        // start date and 7 the end date.
        DbUtil.setCalendar(stmt, dateIndex++, _startDate);
      }
      if (_endDate != null)
      {
        DbUtil.setCalendar(stmt, dateIndex, _endDate);
      }

      return stmt;
    }
  }

  /**
   * Same rules as LoadByUserIdQuery plus a condition on the membership's course id at placeholder
   * 6, which moves the date placeholders to start at 7.
   */
  public class LoadByCourseIdAndUserIdQuery extends UnmarshallSelectQuery
  {
    Id _userId = Id.UNSET_ID;
    Id _courseId = Id.UNSET_ID;
    Calendar _startDate = null;
    Calendar _endDate = null;
    java.util.Date _dSysDate = new Date();
    CalendarEntry.Type _type = CalendarEntry.Type.COURSE;
    CalendarEntry.Type type = null;

    long _offsetFromStartOfPeriod = 0;
    long _offsetFromEndOfPeriod = 0;

    public LoadByCourseIdAndUserIdQuery(Id courseId, Id userId, Calendar startDate, Calendar endDate)
    {
      _courseId = courseId;
      _userId = userId;
      _startDate = startDate;
      _endDate = endDate;

      if (_startDate != null)
      {
        _startDate.set(Calendar.HOUR_OF_DAY, _startDate.getActualMinimum(Calendar.HOUR_OF_DAY));
        _startDate.set(Calendar.MINUTE,      _startDate.getActualMinimum(Calendar.MINUTE));
      }

      if (_endDate != null)
      {
        _endDate.set(Calendar.HOUR_OF_DAY, _endDate.getActualMaximum(Calendar.HOUR_OF_DAY));
        _endDate.set(Calendar.MINUTE,      _endDate.getActualMaximum(Calendar.MINUTE));
      }
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(CalendarEntryDbMap.MAP, "c");
    }

    protected Statement prepareStatement(Connection con)
        throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // Non-Oracle databases use an ANSI outer join; Oracle uses a plain join.
      if (!_bbDatabase.isOracle())
      {
        sql.append("select ").append(CalendarEntryDbMap.MAP.getSelectColumnListSql("c")).toString();
        sql.append(" from ").append(CalendarEntryDbMap.MAP.getTableName()).append(" c ").toString();

        // Outer-join with Course Membership table for actual courses containing
        // the user as a member:
        sql.append(" LEFT JOIN ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu").toString();
        sql.append(" ON c.crsmain_pk1 = cu.crsmain_pk1 ");

        // Retrieve all calendar events with the following attributes:
        sql.append(" WHERE ( ");
        sql.append(" c.event_type = ? OR ");
        sql.append(" ( c.event_type = ? AND c.users_pk1  = ? ) OR ");
        sql.append(" ( c.event_type = ? AND cu.users_pk1 = ? ) ");
        sql.append("       )");
        // Added in both branches, as placeholder 6, after the five type and user placeholders.
        sql.append(" AND cu.crsmain_pk1 = ? ");
      }
      else
      {
        sql.append("select ").append(CalendarEntryDbMap.MAP.getSelectColumnListSql("c")).toString();
        sql.append(" from ").append(CalendarEntryDbMap.MAP.getTableName()).append(" c, ")
           .append(CourseMembershipDbMap.MAP.getTableName()).append(" cu ").toString();

        sql.append(" where c.crsmain_pk1 = cu.crsmain_pk1 ");
        sql.append(" and ( c.event_type = ? OR  ( c.event_type = ? AND c.users_pk1  = ? ) OR  ( c.event_type = ? AND cu.users_pk1 = ? ) ) ");
        sql.append(" and cu.crsmain_pk1=? ");
      }

      // Each date adds its own bound: entries ending on or after the start date and starting on
      // or before the end date.
      if (_startDate != null)
      {
        sql.append(" and c.end_date >= ? ");
      }
      if (_endDate != null)
      {
        sql.append(" and c.start_date <= ? ");
      }

      sql.append(" order by ");
      sql.append(" c.start_date, c.subject");

      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // Bind marshalled values:
      CalendarEntryDbMap.MAP.getMapping("Type")
          .marshall(getContainer(), stmt, 1, CalendarEntry.Type.INSTITUTION);

      CalendarEntryDbMap.MAP.getMapping("Type")
          .marshall(getContainer(), stmt, 2, CalendarEntry.Type.PERSONAL);

      _userId.assertIsSet();
      Bb5Util.setId(stmt, 3, _userId);

      // JDBC accepts parameters in any order, so setting index 6 before 4 and 5 is fine as long as
      // each index matches its place in the SQL.
      Bb5Util.setId(stmt, 6, _courseId);

      CalendarEntryDbMap.MAP.getMapping("Type")
          .marshall(getContainer(), stmt, 4, CalendarEntry.Type.COURSE);

      Bb5Util.setId(stmt, 5, _userId);

      // Date placeholders start at index 7, in the order their conditions were appended.
      int dateIndex = 7;
      if (_startDate != null)
      {
        // Example: with both dates, the start date goes to 7 and the end date to 8; with only an
        // end date, the end date goes to 7.
        DbUtil.setCalendar(stmt, dateIndex++, _startDate);
      }
      if (_endDate != null)
      {
        DbUtil.setCalendar(stmt, dateIndex, _endDate);
      }

      return stmt;
    }
  }
}
