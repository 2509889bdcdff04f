/*
 * Loads announcements from the announcements table, either through SimpleSelectQuery objects built
 * on AnnouncementDbMap.MAP or through inner query classes that write their own SQL. The short
 * overloads forward to a fuller overload, filling in a null connection and default values, so the
 * fullest overload of each group does the work. The availability queries share
 * LoadAvailableQuery.getDateQuery, which adds a start and end date check plus an optional day
 * window, and each subclass binds that window's placeholders after its own. The query classes are
 * non-static inner classes, so they are created through an instance of this loader.
 */
package blackboard.persist.announcement.impl;

import blackboard.base.BbList;
import blackboard.data.announcement.Announcement;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.AnnouncementDbLoader;
import blackboard.persist.course.impl.CourseDbMap;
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
import java.util.List;

public class AnnouncementDbLoaderImpl extends NewBaseDbLoader implements AnnouncementDbLoader
{
  public final Announcement loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public final Announcement loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The where clause uses the mapped property name "Id", which AnnouncementDbMap ties to the pk1
    // column, not a raw column name.
    SimpleSelectQuery query = new SimpleSelectQuery(AnnouncementDbMap.MAP);
    query.addWhere("Id", id);
    return (Announcement)super.loadObject(query, con);
  }

  public final BbList loadByType(Announcement.Type type) throws KeyNotFoundException, PersistenceException
  {
    return loadByType(type, null);
  }

  public final BbList loadByType(Announcement.Type type, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(AnnouncementDbMap.MAP);
    query.addWhere("Type", type);
    // Sort keys are property names resolved through the map: IsPermanent is permanent_ind,
    // RestrictionStartDate is start_date and Title is subject; only the start date key passes the
    // extra false argument.
    query.addOrderBy("IsPermanent");
    query.addOrderBy("RestrictionStartDate", false);
    query.addOrderBy("Title");
    return (BbList)super.loadList(query, con);
  }

  public final BbList loadAvailableByType(Announcement.Type type, boolean showPerm)
      throws KeyNotFoundException, PersistenceException
  {
    // A numDaysBack of -1 matches neither the zero nor the positive branch of getDateQuery, so no
    // day window is added and only the start and end date checks apply.
    return loadAvailableByType(type, -1, showPerm, null);
  }

  public final BbList loadAvailableByType(Announcement.Type type) throws KeyNotFoundException, PersistenceException
  {
    // Permanent announcements are included when the caller gives no showPerm flag.
    return loadAvailableByType(type, -1, true, null);
  }

  public final BbList loadAvailableByType(Announcement.Type type, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByType(type, -1, true, con);
  }

  public final BbList loadAvailableByType(Announcement.Type type, int numDaysBack)
      throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByType(type, numDaysBack, true, null);
  }

  public final BbList loadAvailableByType(Announcement.Type type, int numDaysBack, boolean showPerm, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // showPerm only changes the SQL when false, adding permanent_ind = 'N'; numDaysBack picks the
    // window, e.g. 0 keeps announcements started today and 7 keeps those started within the last
    // seven days.
    LoadAvailableByTypeQuery tQuery = new LoadAvailableByTypeQuery(type, numDaysBack, showPerm);
    return (BbList)super.loadList(tQuery, con);
  }

  public final BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public final BbList loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Returns every announcement of the course whatever its dates, with the same ordering as
    // loadByType.
    SimpleSelectQuery query = new SimpleSelectQuery(AnnouncementDbMap.MAP);
    query.addWhere("CourseId", courseId);
    query.addOrderBy("IsPermanent");
    query.addOrderBy("RestrictionStartDate", false);
    query.addOrderBy("Title");
    return (BbList)super.loadList(query, con);
  }

  public final BbList loadAvailableByUserId(Id userId) throws KeyNotFoundException, PersistenceException
  {
    // -1 means no day window, as in the type overloads.
    return loadAvailableByUserId(userId, -1, null);
  }

  public final BbList loadAvailableByUserId(Id userId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByUserId(userId, -1, con);
  }

  public final BbList loadAvailableByUserId(Id userId, int numDaysBack) throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByUserId(userId, numDaysBack, null);
  }

  public final BbList loadAvailableByUserId(Id userId, int numDaysBack, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // System announcements come first, loaded through the type query with permanent ones included;
    // the user's course announcements from a second query on the same connection are then
    // appended, so the list holds the two blocks in that order rather than one merged sort.
    BbList announcements = this.loadAvailableByType(Announcement.Type.SYSTEM, numDaysBack, true, con);
    LoadAvailableByUserIdQuery query = new LoadAvailableByUserIdQuery(userId, numDaysBack);
    BbList cAnnouncements = (BbList)super.loadList(query, con);
    announcements.addAll(cAnnouncements);
    return announcements;
  }

  public final BbList loadAvailableByCourseIdAndUserId(Id courseId, Id userId, int numDaysBack, boolean showPerm)
      throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByCourseIdAndUserId(courseId, userId, numDaysBack, showPerm, null);
  }

  public final BbList loadAvailableByCourseIdAndUserId(Id courseId, Id userId, int numDaysBack, boolean showPerm, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    LoadAvailableByCourseIdAndUserIdQuery query = new LoadAvailableByCourseIdAndUserIdQuery(courseId, userId, numDaysBack, showPerm);
    return (BbList)super.loadList(query, con);
  }

  /**
   * Returns announcements that started after time and belong either to a course the user is listed
   * in or to the system, filled only with the five fields of the filtered map; no end date,
   * availability or membership status check is applied.
   */
  public List loadModifiedSinceByUserId(Id userId, Calendar time)
      throws PersistenceException
  {
    LoadModifiedSinceByUserQuery query = new LoadModifiedSinceByUserQuery(userId, time);
    return super.loadList(query, (Connection)null);
  }

  public class LoadModifiedSinceByUserQuery extends UnmarshallSelectQuery
  {
    Id _userId;
    Calendar _time;
    DbBbObjectMap _map;
    /**
     * These property names limit both the select column list and the unmarshalling, so other
     * properties of the returned objects are not read from the row.
     */
    final String[] _fields = {"Id", "Title", "CourseId", "Type", "RestrictionStartDate"};
    
    public LoadModifiedSinceByUserQuery(Id userId, Calendar time)
    {
        _userId = userId;
        _time = time;
        _map = new FilteredDbObjectMap(AnnouncementDbMap.MAP, _fields);
    }


    protected DbUnmarshaller createUnmarshaller()
    {
      // Uses the same filtered map and alias "a" as the select list, so the selected columns line
      // up with what the unmarshaller reads.
      return new DbBbObjectMapUnmarshaller(_map, "a");
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      // The literal 'S' is the code AnnouncementDbMap binds to Announcement.Type.SYSTEM;
      // placeholder 1 is the time and placeholder 2 the user id.
      sql.append("select ").append(_map.getSelectColumnListSql("a")).append(" from announcements a \n")
          .append(" where a.start_date > ? and \n")
          .append(" ( a.crsmain_pk1 in ( select crsmain_pk1 from course_users where users_pk1 = ? ) \n")
          .append(" or announcement_type = 'S' )\n");

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      DbUtil.setCalendar(stmt, 1, _time);
      Bb5Util.setId(stmt, 2, _userId);
      return stmt;
    }
  }

  /**
   * Subclasses set _numDaysBack in their constructors, append getDateQuery after their own
   * conditions and bind the day placeholders right after their own parameters.
   */
  public abstract class LoadAvailableQuery extends UnmarshallSelectQuery
  {
    /**
     * Below zero adds no day window, zero limits to today and a positive value to the last that
     * many days.
     */
    int _numDaysBack = -1;
    /**
     * Each range filter carries one placeholder for the day count and starts with " and" so it can
     * follow the end_date test directly; MySQL uses an interval of days, while Oracle and SQL
     * Server subtract the number from the current date.
     */
    private static final String RANGE_ORACLE = " and ( a.start_date between ( sysdate - ? ) and sysdate )";
    private static final String RANGE_SQL_SERVER = " and ( a.start_date between ( getdate() - ? ) and getdate() )";
    private static final String TODAY_ORACLE = " and ( trunc( a.start_date ) = trunc( sysdate ) )";
    private static final String TODAY_SQL_SERVER = " and ( datediff( dd, a.start_date, getdate() ) = 0 )";
    private static final String RANGE_MYSQL = " and ( a.start_date between ( now() - interval ? day ) and now() )";
    private static final String TODAY_MYSQL = " and ( datediff( a.start_date, now() ) = 0 )";

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(AnnouncementDbMap.MAP, "a");
    }

    /*
     * Builds the availability date filter for the current database.
     */
    protected String getDateQuery()
    {
      // Anything that is neither Oracle nor MySQL is treated as SQL Server, both here and for the
      // filter choice.
      String rightNow = (getBbDatabase().isOracle()) ? "sysdate" : (getBbDatabase().isMySql()) ? "now()" : "getdate()";
      String dateFilter = "";

      if (_numDaysBack == 0)
      {
        dateFilter = (getBbDatabase().isOracle()) ? TODAY_ORACLE : (getBbDatabase().isMySql()) ? TODAY_MYSQL : TODAY_SQL_SERVER;
      }
      if (_numDaysBack > 0)
      {
        dateFilter = (getBbDatabase().isOracle()) ? RANGE_ORACLE : (getBbDatabase().isMySql()) ? RANGE_MYSQL : RANGE_SQL_SERVER;
      }
      StringBuffer sql = new StringBuffer();
      
      // The day filter is appended in both branches, so a range filter adds two placeholders,
      // which is why callers bind _numDaysBack twice. Without an end date an announcement only has
      // to have started; with one it must also not have ended. With 7 on Oracle: (end_date is null
      // and start_date between sysdate - 7 and sysdate and start_date < sysdate) or (end_date is
      // not null and the same range and end_date >= sysdate and start_date < sysdate).
      sql.append("   (      (a.end_date is null      ");
      sql.append(dateFilter);
      sql.append(new StringBuffer().append("           and (a.start_date < ").append(rightNow).append(") )").toString());
      sql.append("       or (a.end_date is not null   ");
      sql.append(dateFilter);
            
      sql.append(new StringBuffer().append("           and (a.end_date >= ").append(rightNow).append(")  ").toString());
      
      sql.append(new StringBuffer().append("           and (a.start_date < ").append(rightNow).append(") )").toString());

      
      sql.append("   )");
      return sql.toString();
    }
  }

  /**
   * Course announcements for the user's courses, joining announcements, course membership and
   * course; only available courses and available membership rows with row_status 0 qualify.
   */
  public class LoadAvailableByUserIdQuery extends LoadAvailableQuery
  {
    Id _userId = Id.UNSET_ID;

    public LoadAvailableByUserIdQuery(Id userId, int numDaysBack)
    {
      super();
      _userId = userId;
      _numDaysBack = numDaysBack;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("select ").append(AnnouncementDbMap.MAP.getSelectColumnListSql("a")).toString() );
      sql.append(new StringBuffer().append(" from ").append(AnnouncementDbMap.MAP.getTableName()).append(" a, ")
          .append(CourseMembershipDbMap.MAP.getTableName()).append(" cu, ").append(CourseDbMap.MAP.getTableName()).append(" c ").toString());

      sql.append(" where (  cu.users_pk1 = ? and a.crsmain_pk1 = cu.crsmain_pk1 and a.crsmain_pk1 = c.pk1) and");
      sql.append( "       c.available_ind = 'Y' and");
      sql.append( "       cu.available_ind = 'Y' and cu.row_status = 0 and");
      sql.append(this.getDateQuery());
      // Groups by course, then by permanent_ind descending, newest start date first, then subject.
      sql.append(" order by a.crsmain_pk1, a.permanent_ind desc, a.start_date desc, a.subject");

      _userId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // The user id is placeholder 1; the day counts follow at 2 and 3 only for a positive window,
      // since the zero and negative cases add no placeholder.
      Bb5Util.setId(stmt, 1, _userId);
      if (_numDaysBack > 0)
      {
        DbUtil.setInteger(stmt, 2, _numDaysBack);
        DbUtil.setInteger(stmt, 3, _numDaysBack);
      }
      return stmt;
    }
  }

  /**
   * Same join as the per-user query, narrowed to one course by the cu.crsmain_pk1 placeholder,
   * with permanent announcements left out when showPerm is false.
   */
  public class LoadAvailableByCourseIdAndUserIdQuery extends LoadAvailableQuery
  {
    Id _userId = Id.UNSET_ID;
    Id _courseId = Id.UNSET_ID;
    private boolean _showPermanent = true;


    public LoadAvailableByCourseIdAndUserIdQuery(Id courseId, Id userId, int numDaysBack, boolean showPerm)
    {
      super();
      _userId = userId;
      _courseId = courseId;
      _numDaysBack = numDaysBack;
      _showPermanent = showPerm;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append( new StringBuffer().append("select ").append(AnnouncementDbMap.MAP.getSelectColumnListSql("a")).toString());
      sql.append(new StringBuffer().append(" from ").append(AnnouncementDbMap.MAP.getTableName()).append(" a, ")
         .append(CourseMembershipDbMap.MAP.getTableName()).append(" cu, ").append(CourseDbMap.MAP.getTableName()).append(" c ").toString() );

      sql.append(" where (  cu.users_pk1 = ? and a.crsmain_pk1 = cu.crsmain_pk1 and a.crsmain_pk1 = c.pk1 and");
      sql.append(" cu.crsmain_pk1 = ?) and ");
      sql.append( "       c.available_ind = 'Y' and");
      sql.append( "       cu.available_ind = 'Y' and cu.row_status = 0 and");
      if (!_showPermanent)
      {
        sql.append( "       a.permanent_ind = 'N' and");
      }
      sql.append(this.getDateQuery());
      // Unlike the other two availability queries, permanent_ind sorts ascending here.
      sql.append(" order by a.crsmain_pk1, a.permanent_ind, a.start_date desc, a.subject");

      _userId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholders run user id, course id, then the two day counts when a positive window was
      // added.
      Bb5Util.setId(stmt, 1, _userId);
      Bb5Util.setId(stmt, 2, _courseId);
      if (_numDaysBack > 0)
      {
        DbUtil.setInteger(stmt, 3, _numDaysBack);
        DbUtil.setInteger(stmt, 4, _numDaysBack);
      }
      return stmt;
    }
  }

  /**
   * Announcements of a single type from the announcements table alone, with no course or
   * membership join.
   */
  public class LoadAvailableByTypeQuery extends LoadAvailableQuery
  {
    Announcement.Type _type = Announcement.Type.SYSTEM;
    private boolean _showPermanent = true;

    public LoadAvailableByTypeQuery(Announcement.Type type, int numDaysBack, boolean showPerm)
    {
      super();
      _type = type;
      _numDaysBack = numDaysBack;
      _showPermanent = showPerm;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("select ").append(AnnouncementDbMap.MAP.getSelectColumnListSql("a")).toString());
      sql.append(new StringBuffer().append(" from ").append(AnnouncementDbMap.MAP.getTableName()).append(" a ").toString() );

      sql.append(" where announcement_type=?  and ");
      if (!this._showPermanent)
      {
        sql.append( "       a.permanent_ind = 'N' and");
      }

      sql.append(this.getDateQuery());
      sql.append(" order by a.permanent_ind desc, a.start_date desc, a.subject");

      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // The type is written through the Type mapping so it is stored as its bound code, C or S,
      // rather than bound as an object.
      AnnouncementDbMap.MAP.getMapping("Type").marshall(getContainer(), stmt, 1, _type);

      if (_numDaysBack > 0)
      {
        DbUtil.setInteger(stmt, 2, _numDaysBack);
        DbUtil.setInteger(stmt, 3, _numDaysBack);
      }
      return stmt;
    }
  }
}
