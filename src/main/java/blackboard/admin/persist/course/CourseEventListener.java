package blackboard.admin.persist.course;

import blackboard.persist.Id;

/**
 *
 * This interface defines methods that are fired by Course Persisters. 
 */
public interface CourseEventListener
{
    /**
     * Fired when a course is cloned
     * @param sourceCourseId the id of the source course that was cloned from
     * @param destinationCourseId the id of the course that was cloned to
     * @param config the clone config
     */
    public void courseCloned(Id sourceCourseId, Id destinationCourseId, CloneConfig config);

    /**
     * Fired when a course is inserted
     * @param courseId the id of the course that was created
     */
    public void courseCreated(Id courseId);
}
