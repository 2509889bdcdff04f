package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.CourseMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loads CourseMembership records by membership id, user, course, course and role, or course and
 * user. Forms with an excludeUser flag decide whether the User object is loaded or only its id is
 * set. The shorter forms take no flag. Single lookups declare KeyNotFoundException. The
 * documentation does not say how list lookups report no matches.
 */
public interface CourseMembershipDbLoader extends Loader
{
	/**
	 * Default.getInstance passes this key to getLoader, so it must match the name the loader
	 * implementation is found under.
	 */
	public static final String TYPE = "CourseMembershipDbLoader";

  /**
	 * Loads the CourseMembership from the DB based on CourseMembership Id.
	 */
	public CourseMembership loadById( Id id ) throws KeyNotFoundException, PersistenceException;

  /**
	 * Loads the CourseMembership from the DB based on CourseMembership Id.
	 */
	public CourseMembership loadById( Id id, Connection conn ) throws KeyNotFoundException, PersistenceException;

  /**
	 * Loads the CourseMembership from the DB based on CourseMembership Id.
	 *
	 * @param excludeUser Flag. If set to FALSE, User pojo will also be loaded.
	 *                          otherwise only id will be set.
	 */
	public CourseMembership loadById( Id id, Connection conn, boolean excludeUser )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Load all course memberships
	 * for the user with given id.
	 */
	public BbList loadByUserId( Id userId )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Load and return all course memberships
	 * for the user with given id.
	 */
	public BbList loadByUserId( Id userId, Connection conn )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Load and return all course memberships
	 * for the user with given id.
	 *
	 * @param excludeUser Flag. If set to FALSE, User pojo will also be loaded.
	 *                          otherwise only id will be set.
	 */
	public BbList loadByUserId( Id userId, Connection conn, boolean excludeUser )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Load all course memberships
	 * for the course with given id.
	 */
	public BbList loadByCourseId( Id courseId )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Load and return all course memberships
	 * for the course with given id.
	 */
	public BbList loadByCourseId( Id courseId, Connection conn )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Load and return all course memberships
	 * for the course with given id.
	 *
	 * @param excludeUser Flag. If set to FALSE, User pojo will also be loaded.
	 *                          otherwise only id will be set.
	 */
	public BbList loadByCourseId( Id courseId, Connection conn, boolean excludeUser )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads all users enrolled in the course
	 * with the given id in the given role.
	 */
	public BbList loadByCourseIdAndRole( Id courseId, CourseMembership.Role role )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads all users enrolled in the course
	 * with the given id in the given role.
	 */
	public BbList loadByCourseIdAndRole( Id courseId, CourseMembership.Role role, Connection conn )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads all users enrolled in the course
	 * with the given id in the given role.
	 *
	 * @param excludeUser Flag. If set to FALSE, User pojo will also be loaded.
	 *                          otherwise only id will be set.
	 */
	public BbList loadByCourseIdAndRole( Id courseId, CourseMembership.Role role, Connection conn, boolean excludeUser )
		throws KeyNotFoundException, PersistenceException;
 
	/**
	 * Loads the CourseMembership from the DB based on Course and User Ids.
	 */
	public CourseMembership loadByCourseAndUserId( Id courseId, Id userId ) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads the CourseMembership from the DB based on Course and User Ids.
	 */
	public CourseMembership loadByCourseAndUserId( Id courseId, Id userId, Connection conn ) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads the CourseMembership from the DB based on Course and User Ids.
	 *
	 * @param excludeUser Flag. If set to FALSE, User pojo will also be loaded.
	 *                          otherwise only id will be set.
	 */
	public CourseMembership loadByCourseAndUserId( Id courseId, 
																								Id userId, 
																								Connection conn, 
																								boolean excludeUser ) throws KeyNotFoundException, PersistenceException;


	/**
	 * Callers obtain the loader here instead of constructing an implementation. Every call asks
	 * the persistence service again.
	 */
	public static final class Default
	{
		/**
		 * Gets the default loader for the CourseMembership entity.
		 */
		public static CourseMembershipDbLoader getInstance()
			throws PersistenceException
		{
			// The DB persistence manager is used, not another persistence manager.
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			
			// The cast fails with ClassCastException if TYPE maps to a loader of another type.
			return (CourseMembershipDbLoader)pm.getLoader(CourseMembershipDbLoader.TYPE);
		}
	}
}
