package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loads Course records. Most single-course and per-user lookups return untemplated courses only.
 * Forms with an excludeChild flag decide whether child courses are included. The shorter forms
 * take no flag.
 */
public interface CourseDbLoader extends Loader
{
	
	/**
	 * Default.getInstance passes this key to getLoader, so it must match the name the
	 * implementation is found under.
	 */
	public static final String TYPE = "CourseDbLoader";
	
	/**
	 * Loads untemplated course.
	 * If specified id is for the template, KeyNotFoundException will be thrown.
	 */
	public Course loadById( Id id ) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads untemplated course.
	 * If specified id is for the template, KeyNotFoundException will be thrown.
	 */
	public Course loadById( Id id, Connection conn ) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads untemplated course.
	 * If specified id is for the template, KeyNotFoundException will be thrown.
	 *
	 * @param excludeChild Integrity flag: if TRUE only this particular
	 *                     course's id is being located.
	 *                     If FALSE, then child course having
	 *                     this id as its parent_id will also be returned.
	 */
	public Course loadById( Id id, Connection conn, boolean excludeChild ) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads untemplated course.
	 * If specified id is for the template, KeyNotFoundException will be thrown.
	 */
	public Course loadByCourseId( String courseId ) throws KeyNotFoundException, PersistenceException;
	
	/**
	 * Loads untemplated course.
	 * If specified id is for the template, KeyNotFoundException will be thrown.
	 */
	public Course loadByCourseId( String courseId, Connection conn )
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads untemplated course.
	 * If specified id is for the template, KeyNotFoundException will be thrown.
	 *
	 * @param excludeChild Integrity flag: if TRUE only this particular
	 *                     course's id is being located.
	 *                     If FALSE, then child course having
	 *                     this id as its parent_id will also be returned.
	 */
	public Course loadByCourseId( String courseId, Connection conn, boolean excludeChild )
		throws KeyNotFoundException, PersistenceException;

	
	/**
	* Load all untemplated courses
	* for which a user with given id is enrolled,
	* in any role
	*/
	public BbList loadByUserId( Id userId ) throws KeyNotFoundException, PersistenceException;

	/**
	* Load all untemplated courses
	* for which a user with given id is enrolled,
	* in any role
	*/
	public BbList loadByUserId( Id userId, Connection conn ) throws KeyNotFoundException, PersistenceException;

	/**
	* Load all untemplated courses
	* for which a user with given id is enrolled,
	* in any role
	*
	* @param excludeChild Integrity flag: if TRUE parent courses only are being located.
	*                     If FALSE, child courses are returned as well.
	*/
	public BbList loadByUserId( Id userId, Connection conn, boolean excludeChild )
			throws KeyNotFoundException, PersistenceException;
	
	/**
	* Load all untemplated courses
	* for which a user with given id is enrolled,
	* in the given role.
	*/
	public BbList loadByUserIdAndCourseMembershipRole( Id userId, CourseMembership.Role courseMembershipRole )
		throws KeyNotFoundException, PersistenceException;

	/**
	* Load and return all untemplated courses
	* for which a user with given id is enrolled,
	* in the given role.
	*/
	public BbList loadByUserIdAndCourseMembershipRole( Id userId,
																									   CourseMembership.Role courseMembershipRole,
																									   Connection conn )
		throws KeyNotFoundException, PersistenceException;

	/**
	* Load and return all untemplated courses
	* for which a user with given id is enrolled,
	* in the given role.
	*
	* @param excludeChild Integrity flag: if TRUE parent courses only are being located.
	*                     If FALSE, child courses are returned as well.
	*/
	public BbList loadByUserIdAndCourseMembershipRole( Id userId,
																									   CourseMembership.Role courseMembershipRole,
																									   Connection conn,
																									   boolean excludeChild )
		throws KeyNotFoundException, PersistenceException;

	/**
	* Loads untemplated course
	* which is a part of given course import batch.
	* Throws KeyNotFoundException if not found.
	*/
	public Course loadByBatchUid( String batchUid )	throws KeyNotFoundException, PersistenceException;
	
	/**
	* Loads untemplated course
	* which is a part of given course import batch.
	* Throws KeyNotFoundException if not found.
	*/
	public Course loadByBatchUid( String batchUid, Connection conn )
		throws KeyNotFoundException, PersistenceException;

	/**
	* Loads untemplated course
	* which is a part of given course import batch.
	* Throws KeyNotFoundException if not found.
	*
	* @param excludeChild Integrity flag: if TRUE only this particular
	*                     course's id is being located.
	*                     If FALSE, then child course having
	*                     this id as its parent_id will also be returned.
	*/
	public Course loadByBatchUid( String batchUid, Connection conn, boolean excludeChild )
		throws KeyNotFoundException, PersistenceException;
	
	/**
	* Loads and returns all untemplated courses
	* that are a part of given data source's import.
	* Returns an empty collection if no such courses can be found.
	*/
	public BbList loadByDataSourceBatchUid(String dataSourceBatchUid) throws KeyNotFoundException, PersistenceException;
	
	/**
	* Loads and returns all untemplated courses
	* that are a part of given data source's import.
	* Returns an empty collection if no such courses can be found.
	*/
	public BbList loadByDataSourceBatchUid(String dataSourceBatchUid, Connection conn) throws KeyNotFoundException, PersistenceException;
	
    /**
     * List loaders differ when nothing matches. loadByDataSourceBatchUid returns an empty list,
     * while loadAllByServiceLevel throws KeyNotFoundException. Callers of list methods should be
     * ready for either.
     */
    public BbList loadAllCourses() throws KeyNotFoundException, PersistenceException;
    
    public BbList loadAllCourses(Connection connection) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads all courses with specified service level, including templates and unavailable courses
	 * 
	 * @return BbList
	 * @throws KeyNotFoundException if no courses exist with that serviceLevel
	 */
	public BbList loadAllByServiceLevel(Course.ServiceLevel serviceLevel) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads all courses with specified service level, including templates and unavailable courses
	 * 
	 * @return BbList
	 * @throws KeyNotFoundException if no courses exist with that serviceLevel
	 */
	public BbList loadAllByServiceLevel(Course.ServiceLevel serviceLevel, Connection connection) throws KeyNotFoundException, PersistenceException;
	
	/**
	 * Template courses are reached through this method or loadAllByServiceLevel. loadById and the
	 * other single-course lookups throw KeyNotFoundException for a template id.
	 */
	public BbList loadTemplates() throws KeyNotFoundException, PersistenceException;
	
	public BbList loadTemplates(Connection connection) throws KeyNotFoundException, PersistenceException;

	/**
	 * Callers obtain the loader here instead of constructing an implementation. Every call asks
	 * the persistence service again.
	 */
	public static final class Default
	{
		/**
		 * Gets the default loader for the course entity.
		 */
		public static CourseDbLoader getInstance() throws PersistenceException
		{
			// The result is cast to CourseDbLoader, so a different loader under TYPE fails with
			// ClassCastException.
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			
			return (CourseDbLoader) pm.getLoader(CourseDbLoader.TYPE);
		}
	}
}
