/*
 * Loads users from the user table by handing query objects to the base loader. Single-table
 * lookups use SimpleSelectQuery column filters, while the inner query classes write their own join
 * or LIKE SQL for course, group, observer and user-name-pattern lookups. Most lookups have shorter
 * overloads that fill in a null connection and a false heavy flag before calling the full form.
 * Every query keeps only rows whose row status is 0. When the heavy flag is set, the loaded users
 * go through fillInTheRest, which attaches each user's registry and portal role, and loadGuestUser
 * keeps its heavy result on the instance.
 */
package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.registry.Registry;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.registry.UserRegistryEntryDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class UserDbLoaderImpl extends NewBaseDbLoader implements UserDbLoader {
	/**
	 * Filled on the first loadGuestUser call and only reassigned while it is still null, so later
	 * calls get the same object.
	 */
	private User _guestUser; // cached
	/**
	 * Already lowercase, so it is unchanged by the lowercasing that loadByUserName applies.
	 */
	private static final String GUEST_USERNAME = "guest";

	public final User loadById(Id id) throws KeyNotFoundException, PersistenceException {
		// Shortest form: no connection and no heavy fill, through the two-argument overload.
		return loadById(id, null);
	}

	public final User loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadById(id, con, false);
	}

	public final User loadById(Id id, Connection con, boolean bHeavy) throws KeyNotFoundException, PersistenceException {
		// Every filter is added with addWhere on UserDbMap column names, and RowStatus 0 keeps
		// only rows with status zero, the same rule every query here uses.
		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		query.addWhere("Id", id);
		query.addWhere("RowStatus", new Integer(0));
		// The heavy fill runs after the row is loaded and reuses the caller's connection for the
		// registry lookup.
		User user = (User) super.loadObject(query, con);
		if (bHeavy)
			return fillInTheRest(user, con);
		else
			return user;
	}

	public final BbList loadByEmailAddressFamilyNameGivenName(String emailAddress, String familyName, String givenName) throws KeyNotFoundException, PersistenceException {
		return loadByEmailAddressFamilyNameGivenName(emailAddress, familyName, givenName, null);
	}

	public final BbList loadByEmailAddressFamilyNameGivenName(String emailAddress, String familyName, String givenName,
			Connection con) throws KeyNotFoundException, PersistenceException {

		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		// All three values are matched as equalities, so the list can hold several active users
		// who share them.
		query.addWhere("Email", emailAddress);
		query.addWhere("FamilyName", familyName);
		query.addWhere("GivenName", givenName);
		query.addWhere("RowStatus", new Integer(0));
		BbList users = (BbList) super.loadList(query, con);

		return users;
	}

	/**
	 * The first argument is matched against the StudentId column despite its parameter name.
	 */
	public final BbList loadByStudentIdFamilyNameGivenName(String emailAddress, String familyName, String givenName,
			Connection con) throws KeyNotFoundException, PersistenceException {

		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		query.addWhere("StudentId", emailAddress);
		query.addWhere("FamilyName", familyName);
		query.addWhere("GivenName", givenName);
		query.addWhere("RowStatus", new Integer(0));
		BbList users = (BbList) super.loadList(query, con);

		return users;
	}

	/**
	 * The first argument is matched against the CardNumber column despite its parameter name.
	 */
	public final BbList loadByCardNumberFamilyNameGivenName(String emailAddress, String familyName, String givenName,
			Connection con) throws KeyNotFoundException, PersistenceException {

		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		query.addWhere("CardNumber", emailAddress);
		query.addWhere("FamilyName", familyName);
		query.addWhere("GivenName", givenName);
		query.addWhere("RowStatus", new Integer(0));
		BbList users = (BbList) super.loadList(query, con);

		return users;
	}

	/**
	 * There is no connection argument; a null connection is always passed, and the query matches
	 * user names containing the given text.
	 */
	public BbList searchByUserName(String userName) throws KeyNotFoundException, PersistenceException {
		SearchByUserNameQuery query = new SearchByUserNameQuery(userName);
		return (BbList) super.loadList(query, null);
	}

	public final User loadByUserName(String userName) throws KeyNotFoundException, PersistenceException {
		return loadByUserName(userName, null);
	}

	public final User loadByUserName(String userName, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadByUserName(userName, con, false);
	}

	public final User loadByUserName(String userName, Connection con, boolean bHeavy)
			throws KeyNotFoundException, PersistenceException {
		// Checked before toLowerCase below, which would otherwise throw a NullPointerException;
		// the message comes from the platform bundle.
		if (userName == null) {
			String errMsg = BbServiceManager.getBundleManager().getBundle("platform").getString("user.err.null.username");
			throw new KeyNotFoundException(errMsg);
		}

		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		// The argument is lowercased before matching, so "JSmith" is looked up as "jsmith".
		query.addWhere("UserName", userName.toLowerCase());
		query.addWhere("RowStatus", new Integer(0));
		User user = (User) super.loadObject(query, con);
		if (bHeavy)
			return fillInTheRest(user, con);
		else
			return user;
	}

	public BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException {
		return loadByCourseId(courseId, null);
	}

	public BbList loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadByCourseId(courseId, con, false);
	}

	public BbList loadByCourseId(Id courseId, Connection con, boolean bHeavy)
			throws KeyNotFoundException, PersistenceException {
		// A join through course membership rows, returned sorted by user_id.
		LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
		BbList list = (BbList) super.loadList(query, con);
		if (bHeavy)
			return fillInTheRest(list, con);
		else
			return list;
	}

	public BbList loadByGroupId(Id groupId) throws KeyNotFoundException, PersistenceException {
		return loadByGroupId(groupId, null);
	}

	public BbList loadByGroupId(Id groupId, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadByGroupId(groupId, con, false);
	}

	public BbList loadByGroupId(Id groupId, Connection con, boolean bHeavy)
			throws KeyNotFoundException, PersistenceException {
		// A join from group membership to course membership to users, returned sorted by user_id.
		LoadByGroupIdQuery query = new LoadByGroupIdQuery(groupId);
		BbList list = (BbList) super.loadList(query, con);
		if (bHeavy)
			return fillInTheRest(list, con);
		else
			return list;
	}

	public User loadByBatchUid(String batchUid) throws KeyNotFoundException, PersistenceException {
		return loadByBatchUid(batchUid, null);
	}

	public User loadByBatchUid(String batchUid, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadByBatchUid(batchUid, con, false);
	}

	public User loadByBatchUid(String batchUid, Connection con, boolean bHeavy)
			throws KeyNotFoundException, PersistenceException {
		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		// Unlike loadByUserName, the value is neither null-checked nor lowercased before matching.
		query.addWhere("BatchUid", batchUid);
		query.addWhere("RowStatus", new Integer(0));
		User user = (User) super.loadObject(query, con);
		if (bHeavy)
			return fillInTheRest(user, con);
		else
			return user;
	}

	public BbList loadObservedByObserverId(Id observerId) throws KeyNotFoundException, PersistenceException {
		return loadObservedByObserverId(observerId, null);
	}

	public BbList loadObservedByObserverId(Id observerId, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadObservedByObserverId(observerId, con, false);
	}

	public BbList loadObservedByObserverId(Id observerId, Connection con, boolean bHeavy) throws KeyNotFoundException, PersistenceException {
		// Rows come from the observer_user link table, sorted by last name.
		LoadObservedByObserverIdQuery query = new LoadObservedByObserverIdQuery(observerId);
		BbList list = (BbList) super.loadList(query, con);
		if (bHeavy)
			return fillInTheRest(list, con);
		else
			return list;
	}

	public BbList loadByPrimaryPortalRoleId(Id portalRoleId) throws KeyNotFoundException, PersistenceException {
		return loadByPrimaryPortalRoleId(portalRoleId, null);
	}

	public BbList loadByPrimaryPortalRoleId(Id portalRoleId, Connection con) throws KeyNotFoundException, PersistenceException {
		return loadByPrimaryPortalRoleId(portalRoleId, con, false);
	}

	public BbList loadByPrimaryPortalRoleId(Id portalRoleId, Connection con, boolean bHeavy) throws KeyNotFoundException, PersistenceException {
		SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
		// Matches the user's own portal role column.
		query.addWhere("PortalRoleId", portalRoleId);
		query.addWhere("RowStatus", new Integer(0));
		BbList list = (BbList) super.loadList(query, con);
		if (bHeavy)
			return fillInTheRest(list, con);
		else
			return list;
	}

	public final User loadGuestUser() throws PersistenceException {
		// The first call runs a heavy lookup of the guest name; registry and role stay as loaded
		// then for every later call.
		if (_guestUser == null) {
			_guestUser = loadByUserName(GUEST_USERNAME, null, true);
		}
		return _guestUser;
	}

	// ***************
	// *** Helpers ***
	// ***************

	// This call expects a lite/shell/detached user and fills it in
	private User fillInTheRest(User user, Connection con) throws KeyNotFoundException, PersistenceException {
		// Get the registry
		UserRegistryEntryDbLoader loader = (UserRegistryEntryDbLoader) getLoader("UserRegistryEntryDbLoader");
		// The registry loader is fetched by name through getLoader and is given the caller's
		// connection.
		Registry registry = loader.loadRegistryByUserId(user.getId(), con);
		user.setRegistry(registry);

		// Get the portal role
		PortalRole role = PortalRoleDbLoader.Default.getInstance().loadById(user.getPortalRoleId());
		// The role was loaded through the default PortalRoleDbLoader instance by the user's portal
		// role id, without the caller's connection.
		user.setPortalRole(role);

		return user;
	}

	private BbList fillInTheRest(BbList list, Connection con) throws KeyNotFoundException, PersistenceException {
		// Each user is filled in place and the same list is returned; an empty list comes back
		// untouched.
		Iterator i = list.iterator();
		while (i.hasNext()) {
			fillInTheRest((User) i.next(), con);
		}
		return list;
	}

	// queries

	public class LoadByCourseIdQuery extends UnmarshallSelectQuery {
		/**
		 * Starts as UNSET_ID and is replaced by the constructor; prepareStatement asserts it is
		 * set before binding.
		 */
		Id _courseId = Id.UNSET_ID;

		public LoadByCourseIdQuery(Id courseId) {
			_courseId = courseId;
		}

		protected DbUnmarshaller createUnmarshaller() {
			// The alias "u" must match the alias used in the select column list and FROM clause so
			// the unmarshaller reads the right columns.
			return new DbBbObjectMapUnmarshaller(UserDbMap.MAP, "u");
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + UserDbMap.MAP.getSelectColumnListSql("u"));
			sql.append(" FROM " + UserDbMap.MAP.getTableName() + " u, " + CourseMembershipDbMap.MAP.getTableName() + " cu");
			// The only placeholder, bound at index 1 below with the course id.
			sql.append(" WHERE cu.crsmain_pk1 = ?");
			sql.append("       AND u.pk1 = cu.users_pk1");
			sql.append("       AND u.row_status = 0");
			sql.append(" ORDER BY u.user_id");

			// Asserted before the statement is prepared, so this check runs before any statement
			// is created on the connection.
			_courseId.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(sql.toString());
			Bb5Util.setId(stmt, 1, _courseId);
			return stmt;
		}
	}

	public class LoadByGroupIdQuery extends UnmarshallSelectQuery {
		Id _groupId = Id.UNSET_ID;

		public LoadByGroupIdQuery(Id groupId) {
			_groupId = groupId;
		}

		protected DbUnmarshaller createUnmarshaller() {
			return new DbBbObjectMapUnmarshaller(UserDbMap.MAP, "u");
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + UserDbMap.MAP.getSelectColumnListSql("u"));
			// group_users rows point at course membership rows through course_users_pk1, which in
			// turn point at users.
			sql.append(" FROM " + UserDbMap.MAP.getTableName() + " u, " + CourseMembershipDbMap.MAP.getTableName() + " cu, group_users gu");
			sql.append(" WHERE gu.groups_pk1 = ?");
			sql.append("       AND gu.course_users_pk1 = cu.pk1");
			sql.append("       AND u.pk1 = cu.users_pk1");
			sql.append("       AND u.row_status = 0");
			sql.append(" ORDER BY u.user_id");

			// Same order as the course query: assert first, then prepare and bind index 1.
			_groupId.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(sql.toString());
			Bb5Util.setId(stmt, 1, _groupId);
			return stmt;
		}
	}

	public class LoadObservedByObserverIdQuery extends UnmarshallSelectQuery {
		/**
		 * Holds the observer's id; the rows returned are the users linked to it.
		 */
		Id _id = Id.UNSET_ID;

		public LoadObservedByObserverIdQuery(Id id) {
			_id = id;
		}

		protected DbUnmarshaller createUnmarshaller() {
			return new DbBbObjectMapUnmarshaller(UserDbMap.MAP, "u");
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + UserDbMap.MAP.getSelectColumnListSql("u"));
			// observer_user pairs an observer_pk1 with the users_pk1 of each observed user.
			sql.append(" FROM " + UserDbMap.MAP.getTableName() + " u, observer_user ou");
			sql.append(" WHERE ou.observer_pk1 = ?");
			sql.append("       AND u.pk1 = ou.users_pk1");
			sql.append("       AND u.row_status = 0");
			// Sorted by last name, unlike the course and group queries, which sort by user_id.
			sql.append(" ORDER BY u.lastname");

			_id.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(sql.toString());
			Bb5Util.setId(stmt, 1, _id);
			return stmt;
		}
	}

	public class SearchByUserNameQuery extends UnmarshallSelectQuery {
		/**
		 * Replaced by the constructor argument; there is no set-check as in the Id-based queries.
		 */
		private String _userName = "";

		public SearchByUserNameQuery(String userName) {
			_userName = userName;
		}

		protected DbUnmarshaller createUnmarshaller() {
			return new DbBbObjectMapUnmarshaller(UserDbMap.MAP, "u");
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + UserDbMap.MAP.getSelectColumnListSql("u"));
			sql.append(" FROM " + UserDbMap.MAP.getTableName() + " u ");
			// A LIKE match with no ORDER BY, so the row order is whatever the database returns.
			sql.append(" WHERE u.user_id like ?");
			sql.append("       AND u.row_status = 0");

			PreparedStatement stmt = con.prepareStatement(sql.toString());
			// The name is wrapped in percent signs, so "smi" becomes "%smi%" and matches "jsmith".
			// Any % or _ in the input also acts as a wildcard, nothing is lowercased, and a null
			// name becomes the text "%null%" by string concatenation.
			DbUtil.setString(stmt, 1, "%" + _userName + "%");
			return stmt;
		}
	}

}
