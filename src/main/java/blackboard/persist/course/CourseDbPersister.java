/*
 * Declares persisting a Course and deleting one by Id, each with an optional Connection.
 * Default.getInstance looks the implementation up by TYPE in the database persistence manager.
 */
package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface CourseDbPersister extends Persister
{
	public static final String TYPE = "CourseDbPersister";

	public void persist(Course course)
		throws ValidationException, PersistenceException;

	public void persist(Course course, Connection conn)
		throws ValidationException, PersistenceException;
	
	public void deleteById(Id id)
		throws KeyNotFoundException, PersistenceException;

	public void deleteById(Id id, Connection conn)
		throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		/**
		 * Gets the default persister for the course entity.
		 */
		public static CourseDbPersister getInstance()
			throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			
			// Uses getPersister, not getLoader, so the implementation must be registered as a
			// persister under TYPE, and the cast requires it to implement this interface.
			return (CourseDbPersister)pm.getPersister(CourseDbPersister.TYPE);
		}
	}
}
