package blackboard.persist.role;

import blackboard.data.course.CourseMembership;
import blackboard.data.role.CourseRoleData;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loader for the per-course-role data rows. It extends CachingLoader, so lookups may be answered
 * from the persistence manager's cache rather than the database.
 */
public interface CourseRoleDataDbLoader extends CachingLoader
{

	/**
	 * The TYPE defines the handle to this loader class
	 *
	 * The preferred method of obtaining the Loader is:
	 * CourseRoleDataDbLoader loader = CourseRoleDataDbLoader.Default.getInstance();
	 */
	public static final String TYPE = "CourseRoleDataDbLoader";

	/**
	 * Loads a <code>CourseRoleData</code> by course role.
	 * @param crsRole A <code>CourseMembership.Role</code> instance representing a course role.
	 * @return A <code>CourseRoleData</code> object.
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	public CourseRoleData loadByCourseRole(CourseMembership.Role crsRole) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a <code>CourseRoleData</code> by course role.
	 * @param crsRole A <code>CourseMembership.Role</code> instance representing a course role.
	 * @param con A connection.
	 * @return A <code>CourseRoleData</code> object.
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	public CourseRoleData loadByCourseRole(CourseMembership.Role crsRole, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * 	This class is used to get the default instance of a CourseRoleDataDbLoader.
	 **/
	public final static class Default
	{
		/**
		 * Asks the persistence service on every call; no instance is held in this class.
		 */
		public static CourseRoleDataDbLoader getInstance()
			throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // TYPE is the lookup key. If the object registered under it does not implement this
            // interface, the cast throws ClassCastException.
            return (CourseRoleDataDbLoader)pm.getLoader(CourseRoleDataDbLoader.TYPE);
		}
	}
}
