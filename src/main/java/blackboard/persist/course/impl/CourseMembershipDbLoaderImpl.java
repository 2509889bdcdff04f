/*
 * Loads course membership rows from the table named in CourseMembershipDbMap, either alone or
 * joined to their user row. Each lookup has three overloads: the shortest passes a null
 * connection, the middle one passes withUser false, and the full one picks the query. The plain
 * case uses a SimpleSelectQuery built from property names in the map, and the joined case uses one
 * of the inner heavy query classes. Both kinds go to the inherited loadObject or loadList with the
 * caller's connection. Every query keeps only rows whose row_status is 0, and the list lookups
 * sort by enrollment date.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.course.CourseMembership;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.user.impl.UserDbMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class CourseMembershipDbLoaderImpl extends NewBaseDbLoader implements
CourseMembershipDbLoader
{
  /**
   * Joins one membership row to its user row by the membership's primary key. The unmarshaller
   * reads the "cm" columns into the membership and the "u" columns into its nested User, so the
   * table aliases in the SQL must match those prefixes.
   */
  public class LoadByIdHeavyQuery
    extends UnmarshallSelectQuery
  {
    /**
     * The constructor replaces this value; prepareStatement calls assertIsSet on it before any
     * statement is prepared.
     */
    Id _id = Id.UNSET_ID;

    public LoadByIdHeavyQuery(Id id)
    {
      _id = id;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(CourseMembershipDbMap.MAP, "cm");
      // The "User" nested mapping fills the membership's user from the columns prefixed "u". This
      // works only because the SELECT lists both column sets under the same prefixes.
      um.addNestedMapping("User", UserDbMap.MAP, "u");
      return um;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      // Builds SELECT with the cm columns and the u columns, FROM the membership table as cm and
      // the user table as u, and a WHERE that joins cm.users_pk1 to u.pk1. Each fragment starts
      // with spaces so the appended pieces do not run together into one word.
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("SELECT ")
          .append(CourseMembershipDbMap.MAP.getSelectColumnListSql("cm"))
          .append(", ").toString());
      sql.append(new StringBuffer().append("       ")
          .append(UserDbMap.MAP.getSelectColumnListSql("u")).toString());
      sql.append(new StringBuffer().append(" FROM ")
          .append(CourseMembershipDbMap.MAP.getTableName()).append(" cm, ")
          .toString());
      sql.append(new StringBuffer().append("      ")
          .append(UserDbMap.MAP.getTableName()).append(" u").toString());
      sql.append(" WHERE cm.pk1 = ?");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cm.users_pk1 = u.pk1");

      // An unset id is rejected here, before the connection prepares anything.
      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Fills the single placeholder, cm.pk1 = ?, with the requested id.
      Bb5Util.setId(stmt, 1, _id);

      return stmt;
    }
  }
  /**
   * Loads all live memberships of one user, each with the same joined user row, oldest enrollment
   * first. The SQL differs from LoadByIdHeavyQuery only in the WHERE key and the ORDER BY.
   */
  public class LoadByUserIdHeavyQuery
    extends UnmarshallSelectQuery
  {
    Id _userId = Id.UNSET_ID;

    public LoadByUserIdHeavyQuery(Id userId)
    {
      _userId = userId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(CourseMembershipDbMap.MAP, "cm");
      um.addNestedMapping("User", UserDbMap.MAP, "u");
      return um;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("SELECT ")
          .append(CourseMembershipDbMap.MAP.getSelectColumnListSql("cm"))
          .append(", ").toString());
      sql.append(new StringBuffer().append("       ")
          .append(UserDbMap.MAP.getSelectColumnListSql("u")).toString());
      sql.append(new StringBuffer().append(" FROM ")
          .append(CourseMembershipDbMap.MAP.getTableName()).append(" cm, ")
          .toString());
      sql.append(new StringBuffer().append("      ")
          .append(UserDbMap.MAP.getTableName()).append(" u").toString());
      sql.append(" WHERE cm.users_pk1 = ?");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cm.users_pk1 = u.pk1");
      sql.append(" ORDER BY cm.enrollment_date");

      _userId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Fills the only placeholder, cm.users_pk1 = ?, with the user id.
      Bb5Util.setId(stmt, 1, _userId);

      return stmt;
    }
  }
  /**
   * Loads all live memberships of one course, each joined to its own user row, sorted by
   * enrollment_date in the database's default ascending order.
   */
  public class LoadByCourseIdHeavyQuery
    extends UnmarshallSelectQuery
  {
    Id _courseId = Id.UNSET_ID;

    public LoadByCourseIdHeavyQuery(Id courseId)
    {
      _courseId = courseId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(CourseMembershipDbMap.MAP, "cm");
      um.addNestedMapping("User", UserDbMap.MAP, "u");
      return um;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("SELECT ")
          .append(CourseMembershipDbMap.MAP.getSelectColumnListSql("cm"))
          .append(", ").toString());
      sql.append(new StringBuffer().append("       ")
          .append(UserDbMap.MAP.getSelectColumnListSql("u")).toString());
      sql.append(new StringBuffer().append(" FROM ")
          .append(CourseMembershipDbMap.MAP.getTableName()).append(" cm, ")
          .toString());
      sql.append(new StringBuffer().append("      ")
          .append(UserDbMap.MAP.getTableName()).append(" u").toString());
      sql.append(" WHERE cm.crsmain_pk1 = ?");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cm.users_pk1 = u.pk1");
      sql.append(" ORDER BY cm.enrollment_date");

      _courseId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseId);

      return stmt;
    }
  }
  /**
   * Loads a course's live memberships that have one role, with user rows. This is the only heavy
   * query with a non-Id parameter.
   */
  public class LoadByCourseIdAndRoleHeavyQuery
    extends UnmarshallSelectQuery
  {
    Id _courseId = Id.UNSET_ID;
    /**
     * The role is not checked for being set; only the course id is asserted.
     */
    CourseMembership.Role _role = null;

    public LoadByCourseIdAndRoleHeavyQuery(Id courseId, CourseMembership.Role role)
    {
      _courseId = courseId;
      _role = role;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(CourseMembershipDbMap.MAP, "cm");
      um.addNestedMapping("User", UserDbMap.MAP, "u");
      return um;
    }

    protected Statement prepareStatement(Connection con)
        throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("SELECT ")
          .append(CourseMembershipDbMap.MAP.getSelectColumnListSql("cm"))
          .append(", ").toString());
      sql.append(new StringBuffer().append("       ")
          .append(UserDbMap.MAP.getSelectColumnListSql("u")).toString());
      sql.append(new StringBuffer().append(" FROM ")
          .append(CourseMembershipDbMap.MAP.getTableName()).append(" cm, ")
          .toString());
      sql.append(new StringBuffer().append("      ")
          .append(UserDbMap.MAP.getTableName()).append(" u").toString());
      sql.append(" WHERE cm.crsmain_pk1 = ?");
      sql.append("       AND cm.role = ?");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cm.users_pk1 = u.pk1");
      sql.append(" ORDER BY cm.enrollment_date");

      _courseId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseId);
      // Placeholder 2 is bound through the map's "Role" mapping, so the enum is written as its
      // stored letter (INSTRUCTOR becomes "P"). The order must match the WHERE clause: course at
      // 1, role at 2.
      CourseMembershipDbMap.MAP.getMapping("Role")
          .marshall(getContainer(), stmt, 2, _role);

      return stmt;
    }
  }
  /**
   * Loads the single live membership that links one user to one course, with its user row.
   */
  public class LoadByCourseIdAndUserIdHeavyQuery
    extends UnmarshallSelectQuery
  {
    Id _courseId = Id.UNSET_ID;
    Id _userId = Id.UNSET_ID;

    public LoadByCourseIdAndUserIdHeavyQuery(Id courseId, Id userId)
    {
      _courseId = courseId;
      _userId = userId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(CourseMembershipDbMap.MAP, "cm");
      um.addNestedMapping("User", UserDbMap.MAP, "u");
      return um;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("SELECT ")
          .append(CourseMembershipDbMap.MAP.getSelectColumnListSql("cm"))
          .append(", ").toString());
      sql.append(new StringBuffer().append("       ")
          .append(UserDbMap.MAP.getSelectColumnListSql("u")).toString());
      sql.append(new StringBuffer().append(" FROM ")
          .append(CourseMembershipDbMap.MAP.getTableName()).append(" cm, ")
          .toString());
      sql.append(new StringBuffer().append("      ")
          .append(UserDbMap.MAP.getTableName()).append(" u").toString());
      sql.append(" WHERE cm.users_pk1 = ?");
      sql.append("       AND cm.crsmain_pk1 = ?");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cm.users_pk1 = u.pk1");

      // Both ids must be set; either one unset stops the query before a statement is prepared.
      _courseId.assertIsSet();
      _userId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The placeholders follow the WHERE clause, user first and course second, which is the
      // reverse of the constructor's argument order.
      Bb5Util.setId(stmt, 1, _userId);
      Bb5Util.setId(stmt, 2, _courseId);

      return stmt;
    }
  }
  /**
   * The two short overloads chain down to the three-argument form with a null connection and
   * withUser false.
   */
  public CourseMembership loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public CourseMembership loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, con, false);
  }

  /**
   * With withUser true, the join query returns the membership with its User filled in. Otherwise a
   * SimpleSelectQuery filters on the map properties "Id" and "RowStatus", which the map ties to
   * pk1 and row_status.
   */
  public CourseMembership loadById(Id id, Connection con, boolean withUser)
      throws KeyNotFoundException, PersistenceException
  {
    if (withUser)
    {
      LoadByIdHeavyQuery query = new LoadByIdHeavyQuery(id);
      return (CourseMembership)super.loadObject(query, con);
    }
    else
    {
      SimpleSelectQuery query = new SimpleSelectQuery(CourseMembershipDbMap.MAP);
      query.addWhere("Id", id);
      // Row status 0 matches the heavy queries' cm.row_status = 0, so both paths return the same
      // set of rows.
      query.addWhere("RowStatus", new Integer(0));
      return (CourseMembership)super.loadObject(query, con);
    }
  }

  public final BbList loadByUserId(Id userId) throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, null);
  }

  public final BbList loadByUserId(Id userId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, con, false);
  }

  /**
   * This is the only final group of loaders here; the plain path filters on "UserId" and sorts on
   * "EnrollmentDate", as the heavy SQL does.
   */
  public final BbList loadByUserId(Id userId, Connection con, boolean withUser) throws KeyNotFoundException, PersistenceException
  {
    if (withUser)
    {
      LoadByUserIdHeavyQuery query = new LoadByUserIdHeavyQuery(userId);
      return (BbList)super.loadList(query, con);
    }
    else
    {
      SimpleSelectQuery query = new SimpleSelectQuery(CourseMembershipDbMap.MAP);
      query.addWhere("UserId", userId);
      query.addWhere("RowStatus", new Integer(0));
      query.addOrderBy("EnrollmentDate");
      return (BbList)super.loadList(query, con);
    }
  }

  public BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public BbList loadByCourseId(Id courseId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, con, false);
  }

  public BbList loadByCourseId(Id courseId, Connection con, boolean withUser)
      throws KeyNotFoundException, PersistenceException
  {
    if (withUser)
    {
      LoadByCourseIdHeavyQuery query = new LoadByCourseIdHeavyQuery(courseId);
      return (BbList)super.loadList(query, con);
    }
    else
    {
      // "CourseId" resolves through the map to crsmain_pk1, the same column that
      // LoadByCourseIdHeavyQuery filters on.
      SimpleSelectQuery query = new SimpleSelectQuery(CourseMembershipDbMap.MAP);
      query.addWhere("CourseId", courseId);
      query.addWhere("RowStatus", new Integer(0));
      query.addOrderBy("EnrollmentDate");
      return (BbList)super.loadList(query, con);
    }
  }

  public BbList loadByCourseIdAndRole(Id courseId, CourseMembership.Role role)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndRole(courseId, role, null);
  }

  public BbList loadByCourseIdAndRole(Id courseId, CourseMembership.Role role,
      Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndRole(courseId, role, con, false);
  }

  public BbList loadByCourseIdAndRole(Id courseId, CourseMembership.Role role,
      Connection con, boolean withUser)
      throws KeyNotFoundException, PersistenceException
  {
    if (withUser)
    {
      LoadByCourseIdAndRoleHeavyQuery query =
          new LoadByCourseIdAndRoleHeavyQuery(courseId, role);
      return (BbList)super.loadList(query, con);
    }
    else
    {
      SimpleSelectQuery query = new SimpleSelectQuery(CourseMembershipDbMap.MAP);
      query.addWhere("CourseId", courseId);
      // The role passes through the same "Role" enum mapping that the heavy query uses, so both
      // paths compare the same stored letter.
      query.addWhere("Role", role);
      query.addWhere("RowStatus", new Integer(0));
      query.addOrderBy("EnrollmentDate");
      return (BbList)super.loadList(query, con);
    }
  }

  public CourseMembership loadByCourseAndUserId(Id courseId, Id userId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseAndUserId(courseId, userId, null);
  }

  public CourseMembership loadByCourseAndUserId(Id courseId, Id userId,
      Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseAndUserId(courseId, userId, con, false);
  }

  /**
   * Like loadById, this returns a single object. The plain path needs both "CourseId" and "UserId"
   * to match and keeps only rows with status 0.
   */
  public CourseMembership loadByCourseAndUserId(Id courseId, Id userId,
      Connection con, boolean withUser)
      throws KeyNotFoundException, PersistenceException
  {
    if (withUser)
    {
      LoadByCourseIdAndUserIdHeavyQuery query =
          new LoadByCourseIdAndUserIdHeavyQuery(courseId, userId);
      return (CourseMembership)super.loadObject(query, con);
    }
    else
    {
      SimpleSelectQuery query = new SimpleSelectQuery(CourseMembershipDbMap.MAP);
      query.addWhere("CourseId", courseId);
      query.addWhere("UserId", userId);
      query.addWhere("RowStatus", new Integer(0));
      return (CourseMembership)super.loadObject(query, con);
    }
  }
}
