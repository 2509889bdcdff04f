/*
 * Loads group membership records from the database, either one record (by primary key, or by group
 * and user) or a list (by course, or by group). Each overload without a Connection passes null to
 * the matching overload that takes one, which builds a query and hands it to the inherited
 * loadObject or loadList. Filters on columns of group_users itself use SimpleSelectQuery with
 * property names from GroupMembershipDbMap. Filters that need another table use the inner
 * UnmarshallSelectQuery subclasses, which write their own join SQL and turn rows back into objects
 * through the same map under the alias "gu".
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.course.GroupMembership;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupMembershipDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class GroupMembershipDbLoaderImpl extends NewBaseDbLoader implements GroupMembershipDbLoader
{

	public GroupMembershipDbLoaderImpl()
	{
	}

	public GroupMembership loadById(Id id)
		throws KeyNotFoundException, PersistenceException
	{
		return loadById(id, null);
	}

	public GroupMembership loadById(Id id, Connection con)
		throws KeyNotFoundException, PersistenceException
	{
		SimpleSelectQuery query = new SimpleSelectQuery(GroupMembershipDbMap.MAP);
		// "Id" is the GroupMembershipDbMap property bound to the pk1 column.
		query.addWhere("Id", id);
		return (GroupMembership)super.loadObject(query, con);
	}

	public BbList loadByCourseId(Id courseId)
		throws KeyNotFoundException, PersistenceException
	{
		return loadByCourseId(courseId, null);
	}

	public BbList loadByCourseId(Id courseId, Connection con)
		throws KeyNotFoundException, PersistenceException
	{
		// The course is not a column of group_users, so this needs the join query below rather
		// than a SimpleSelectQuery.
		LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
		return (BbList)super.loadList(query, con);
	}

	public BbList loadByGroupId(Id groupId)
		throws KeyNotFoundException, PersistenceException
	{
		return loadByGroupId(groupId, null);
	}

	public BbList loadByGroupId(Id groupId, Connection con)
		throws KeyNotFoundException, PersistenceException
	{
		SimpleSelectQuery query = new SimpleSelectQuery(GroupMembershipDbMap.MAP);
		// "GroupId" maps to groups_pk1, and the order is by course_users_pk1, the column behind
		// "CourseMembershipId".
		query.addWhere("GroupId", groupId);
		query.addOrderBy("CourseMembershipId");
		return (BbList)super.loadList(query, con);
	}

	public GroupMembership loadByGroupAndUserId(Id groupId, Id userId)
		throws KeyNotFoundException, PersistenceException
	{
		return loadByGroupAndUserId(groupId, userId, null);
	}

	public GroupMembership loadByGroupAndUserId(Id groupId, Id userId, Connection con)
		throws KeyNotFoundException, PersistenceException
	{
		// group_users stores no user column, so the user is matched through the joined course
		// membership table.
		LoadByGroupAndUserIdQuery query = new LoadByGroupAndUserIdQuery(groupId, userId);
		return (GroupMembership)super.loadObject(query, con);
	}


	/**
	 * Selects the memberships of every group in one course by joining group_users to groups on
	 * groups_pk1 and filtering by the group's crsmain_pk1.
	 */
	public class LoadByCourseIdQuery extends UnmarshallSelectQuery
	{
		/**
		 * Starts as UNSET_ID, and the constructor overwrites it with whatever it is given.
		 */
		Id _courseId = Id.UNSET_ID;

		public LoadByCourseIdQuery(Id courseId)
		{
			_courseId = courseId;
		}

		/**
		 * Returns the DbUnmarshaller to use when loading
		 */
		protected DbUnmarshaller createUnmarshaller()
		{
			// Construct based on the mapping object
			// uses gu as the short table name
			return new DbBbObjectMapUnmarshaller(GroupMembershipDbMap.MAP, "gu");
		}

		/**
		 * Creates the statement we are going to run against the database
		 */
		protected Statement prepareStatement(Connection con)
			throws KeyNotFoundException, SQLException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + GroupMembershipDbMap.MAP.getSelectColumnListSql("gu"));
			sql.append(" FROM " + GroupMembershipDbMap.MAP.getTableName() + " gu, ");
			sql.append("      " + GroupDbMap.MAP.getTableName() + " g");
			sql.append(" WHERE g.crsmain_pk1 = ?");
			sql.append("       AND g.pk1 = gu.groups_pk1");
			// Sorting by group first keeps each group's members together, ordered by course
			// membership within the group.
			sql.append(" ORDER BY gu.groups_pk1, gu.course_users_pk1");

			// The check runs before the statement is prepared, so an unset course ID stops the
			// query before any JDBC call; the ID fills placeholder 1.
			_courseId.assertIsSet();

			PreparedStatement stmt = con.prepareStatement(sql.toString());
			Bb5Util.setId(stmt, 1, _courseId);
			return stmt;
		}

	}

	
	/**
	 * Finds the membership that links one group to one user: the group's group_users rows are
	 * joined to course membership rows on course_users_pk1, then filtered by users_pk1.
	 */
	public class LoadByGroupAndUserIdQuery extends UnmarshallSelectQuery
	{
		Id _groupId = Id.UNSET_ID;
		Id _userId = Id.UNSET_ID;

		public LoadByGroupAndUserIdQuery(Id groupId, Id userId)
		{
			_groupId = groupId;
			_userId = userId;
		}

		/**
		 * Returns the DbUnmarshaller to use when loading
		 */
		protected DbUnmarshaller createUnmarshaller()
		{
			// Construct based on the mapping object
			// uses gu as the short table name
			return new DbBbObjectMapUnmarshaller(GroupMembershipDbMap.MAP, "gu");
		}

		/**
		 * Creates the statement we are going to run against the database
		 */
		protected Statement prepareStatement(Connection con)
			throws KeyNotFoundException, SQLException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + GroupMembershipDbMap.MAP.getSelectColumnListSql("gu"));
			sql.append(" FROM " + GroupMembershipDbMap.MAP.getTableName() + " gu, ");
			sql.append("      " + CourseMembershipDbMap.MAP.getTableName() + " cu");
			sql.append(" WHERE gu.groups_pk1 = ?");
			sql.append("       AND gu.course_users_pk1 = cu.pk1");
			// Placeholder 1 is the group and placeholder 2 is the user, bound in that order below.
			sql.append("       AND cu.users_pk1 = ?");
			
			// Both IDs are checked before the statement is prepared, so neither can reach the SQL
			// unset.
			_groupId.assertIsSet();
			_userId.assertIsSet();

			PreparedStatement stmt = con.prepareStatement(sql.toString());
			Bb5Util.setId(stmt, 1, _groupId);
			Bb5Util.setId(stmt, 2, _userId);
			return stmt;
		}

	}

}
