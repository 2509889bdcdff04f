/*
 * Loads CourseNavigationApplication records from the course_application table mapped by
 * CourseNavigationApplicationDbMap.MAP. Lookups by id, by course, and by course plus application
 * name are plain SimpleSelectQuery filters on map field names, passed to the NewBaseDbLoader base.
 * The three loadAvailable families instead share the inner LoadAvailableByServiceLevelIdQuery.
 * That query writes its own SQL joining the navigation application, navigation item and course
 * application tables, then unmarshals only the course application columns. Every shorter overload
 * forwards to its Connection form with a null connection.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.data.navigation.NavigationApplication;
import blackboard.data.navigation.NavigationItem;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class CourseNavigationApplicationDbLoaderImpl extends NewBaseDbLoader implements
    CourseNavigationApplicationDbLoader
{
  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadById(blackboard.persist.Id)
   */
  public final CourseNavigationApplication loadById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public final CourseNavigationApplication loadById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseNavigationApplicationDbMap.MAP);
    // Filters on the map's Id field, which is bound to the pk1 column.
    query.addWhere("Id", id);

    return (CourseNavigationApplication) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadByCourseId(blackboard.persist.Id)
   */
  public final BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadByCourseId(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public final BbList loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseNavigationApplicationDbMap.MAP);
    // CourseId maps to crsmain_pk1, so this selects the rows stored for one course.
    query.addWhere("CourseId", courseId);

    return (BbList) super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadByCourseIdAndApplication(blackboard.persist.Id,
   *      java.lang.String)
   */
  public CourseNavigationApplication loadByCourseIdAndApplication(Id courseId, String application)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndApplication(courseId, application, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadByCourseIdAndApplication(blackboard.persist.Id,
   *      java.lang.String, java.sql.Connection)
   */
  public CourseNavigationApplication loadByCourseIdAndApplication(Id courseId,
                                                                  String application,
                                                                  Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseNavigationApplicationDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // Both filters go into one query, so only rows matching both the course and the application
    // name qualify; the result is cast to a single object.
    query.addWhere("Application", application);

    return (CourseNavigationApplication) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadAvailableByIdAndServiceLevel(blackboard.persist.Id,
   *      blackboard.data.course.Course.ServiceLevel)
   */
  public final BbList loadAvailableByIdAndServiceLevel(Id id, Course.ServiceLevel serviceLevel)
      throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByIdAndServiceLevel(id, serviceLevel, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadAvailableByIdAndServiceLevel(blackboard.persist.Id,
   *      blackboard.data.course.Course.ServiceLevel, java.sql.Connection)
   */
  public final BbList loadAvailableByIdAndServiceLevel(Id id,
                                                       Course.ServiceLevel serviceLevel,
                                                       Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    // The query object holds the id and service level until a statement is prepared. Any level
    // other than FULL, including null, is bound as the second mask pair.
    LoadAvailableByServiceLevelIdQuery query = new LoadAvailableByServiceLevelIdQuery(id,
                                                                                      serviceLevel);

    return (BbList) super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadAvailableByCourseId(blackboard.persist.Id)
   */
  public final BbList loadAvailableByCourseId(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByCourseId(id, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadAvailableByCourseId(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public final BbList loadAvailableByCourseId(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    // Fixing FULL here makes the enabled_mask list (2, 3, 6, 7) when the statement is prepared.
    LoadAvailableByServiceLevelIdQuery query = new LoadAvailableByServiceLevelIdQuery(id,
                                                                                      Course.ServiceLevel.FULL);

    return (BbList) super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadAvailableByOrganizationId(blackboard.persist.Id)
   */
  public final BbList loadAvailableByOrganizationId(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    return loadAvailableByOrganizationId(id, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbLoader#loadAvailableByOrganizationId(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public final BbList loadAvailableByOrganizationId(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // COMMUNITY takes the else branch of prepareStatement, which gives the enabled_mask list (4,
    // 5, 6, 7).
    LoadAvailableByServiceLevelIdQuery query = new LoadAvailableByServiceLevelIdQuery(id,
                                                                                      Course.ServiceLevel.COMMUNITY);

    return (BbList) super.loadList(query, con);
  }

////  INTERNALS

  public class LoadAvailableByServiceLevelIdQuery extends UnmarshallSelectQuery
  {
    /**
     * The id and level are read only in prepareStatement, when the SQL is bound.
     */
    Id _id = null;
    Course.ServiceLevel _serviceLevel = null;
    DbUnmarshaller _um = null;

    public LoadAvailableByServiceLevelIdQuery(Id id, Course.ServiceLevel serviceLevel)
    {
      _id = id;
      _serviceLevel = serviceLevel;
    }

    /**
     * @see blackboard.persist.impl.UnmarshallSelectQuery#createUnmarshaller()
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "ca" must match the alias the course_application table gets in both SQL
      // variants, because the select column list is generated with that same alias.
      return new DbBbObjectMapUnmarshaller(CourseNavigationApplicationDbMap.MAP, "ca");
    }

    /**
     * @see blackboard.persist.impl.UnmarshallSelectQuery#prepareStatement(java.sql.Connection)
     */
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // SQL Server gets ANSI join syntax; every other database takes the else branch, with
      // Oracle-style (+) outer joins. Both variants list their three placeholders in the same
      // order, two enabled_mask values and then the course key, and the bindings below depend on
      // that order.
      if (getBbDatabase().isSqlServer())
      {
        // Only the course application columns are selected, under alias ca, so each result row
        // becomes one CourseNavigationApplication.
        sql.append("SELECT " + CourseNavigationApplicationDbMap.MAP.getSelectColumnListSql("ca"));
        sql.append(" FROM " + NavigationApplicationDbMap.MAP.getTableName() + " ap");
        sql.append(" LEFT OUTER JOIN " + CourseNavigationApplicationDbMap.MAP.getTableName() + " ca ON (");
        sql.append("         ap.application = ca.application  ");
        sql.append(" ) LEFT JOIN " + NavigationItemDbMap.MAP.getTableName() + " ni on (ni.application = ap.application) ");
        // A row must join a navigation item of the course entry component type, for an application
        // whose type is shared or course.
        sql.append(" WHERE ap.application = ni.application");
        sql.append(" AND ni.component_type = '" + NavigationItem.ComponentType.COURSE_ENTRY.toFieldName() + "'");
        sql.append(" AND ap.type in ('" + NavigationApplication.Type.SHARED.toFieldName() + "', '"
            + NavigationApplication.Type.COURSE.toFieldName() + "')");
        // The content application is left out by name, and an unset enable_ind counts as enabled,
        // the same as 'Y'.
        sql.append(" AND ca.application <> 'content'");
        // The two placeholders take the service-level pair. The literals 6 and 7 appear in both
        // variants, so rows with those masks qualify for either level.
        sql.append(" AND ap.enabled_mask in (?,?,6,7)");
        sql.append(" AND ca.crsmain_pk1 = ?");
        sql.append(" AND  (ca.enable_ind = 'Y'  or ca.enable_ind is null) ");
        // Results are sorted by the course application label.
        sql.append(" ORDER BY CA.LABEL ");
      }
      else
      {
        sql.append("SELECT " + CourseNavigationApplicationDbMap.MAP.getSelectColumnListSql("ca"));
        sql.append(" FROM " + NavigationApplicationDbMap.MAP.getTableName() + " ap, ");
        sql.append(NavigationItemDbMap.MAP.getTableName() + " NI,  ");
        sql.append(CourseNavigationApplicationDbMap.MAP.getTableName() + " CA  ");
        // The (+) marks ni and ca as the optional side of each join against ap.
        sql.append(" WHERE AP.APPLICATION = NI.APPLICATION (+) ");
        sql.append(" AND AP.APPLICATION = CA.APPLICATION (+) ");
        sql.append(" AND ( (AP.TYPE IN ('" + NavigationApplication.Type.SHARED.toFieldName() + "', '"
            + NavigationApplication.Type.COURSE.toFieldName() + "'))  ");
        // The parameter order matches the SQL Server text: positions 1 and 2 are mask values and
        // position 3 is crsmain_pk1.
        sql.append("    AND (AP.ENABLED_MASK IN (?, ?, 6, 7))  ");
        sql.append("    AND (CA.CRSMAIN_PK1 = ?)  ");
        sql.append("    AND (NI.COMPONENT_TYPE = '" + NavigationItem.ComponentType.COURSE_ENTRY.toFieldName() + "')  ");
        sql.append("    AND (CA.ENABLE_IND = 'Y' OR CA.ENABLE_IND IS NULL)  ");
        sql.append("    AND (CA.APPLICATION <> 'content') ");
        sql.append(" ) ");
        sql.append(" ORDER BY CA.LABEL ");
      }

      // This check runs before prepareStatement, so if it fails, no statement has been opened on
      // the connection.
      _id.assertIsSet();

      // The statement is returned unexecuted. Position 3 is bound from the id's pk1, which
      // requires _id to be a PkId; any other Id type throws ClassCastException there.
      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // Example: FULL binds 2 and 3, so the filter reads IN (2, 3, 6, 7). COMMUNITY, or any other
      // value including null, binds 4 and 5, giving IN (4, 5, 6, 7).
      if (Course.ServiceLevel.FULL.equals(_serviceLevel))
      {
        DbUtil.setInteger(stmt, 1, 2);
        DbUtil.setInteger(stmt, 2, 3);
      }
      else // COMMUNITY
      {
        DbUtil.setInteger(stmt, 1, 4);
        DbUtil.setInteger(stmt, 2, 5);
      }

      // the course ID
      DbUtil.setInteger(stmt, 3, ((PkId) _id).getPk1());

      return stmt;
    }
  }
}
