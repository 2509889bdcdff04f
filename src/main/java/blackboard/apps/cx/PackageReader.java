package blackboard.apps.cx;

import java.io.File;

public interface PackageReader
{
	/**
	 * Gets a collaboration session.
	 * @return package entry or null
	 */
	public PackageEntry getCollabSessions() throws PackageException;

	/**
	 * Gets conferences.
	 * @return package entry or null
	 */
	public PackageEntry getConferences() throws PackageException;

	/**
	 * Gets content status records.
	 * @return package entry or null
	 */
	public PackageEntry getContentStatuses() throws PackageException;

	/**
	 * Gets next course.
	 * @return package entry or null
	 */
	public PackageEntry getCourse() throws PackageException;

	/**
	 * Gets course application settings.
	 * @return package entry or null
	 */
	public PackageEntry getCourseApplicationSettings() throws PackageException;

	/**
	 * Gets course memberships.
	 * @return package entry or null
	 */
	public PackageEntry getCourseMemberships() throws PackageException;

	/**
	 * Gets course uploads.
	 * @return package entry or null
	 */
	public PackageEntry getCourseUploads() throws PackageException;

	/**
	 * Gets course navigation settings.
	 * @return package entry or null
	 */
	public PackageEntry getCourseNavigationSettings() throws PackageException;

	/**
	 * Gets gradebook.
	 * @return package entry or null
	 */
	public PackageEntry getGradebook() throws PackageException;

	/**
	 * Gets group memberships.
	 * @return package entry or null
	 */
	public PackageEntry getGroupMemberships() throws PackageException;

	/**
	 * Gets groups.
	 * @return package entry or null
	 */
	public PackageEntry getGroups() throws PackageException;

	/**
	 * Gets group uploads.
	 * @return package entry or null
	 */
	public PackageEntry getGroupUploads() throws PackageException;

	/**
	 * Gets the next announcement.
	 * @return package entry or null
	 */
	public PackageEntry getNextAnnouncement() throws PackageException;

	/**
	 * Gets the next ASI object.
	 * @return package entry or null
	 */
	public PackageEntry getNextAsiObject() throws PackageException;

	/**
	 * Gets the attempt files.
	 * @return package entry or null
	 */
	public PackageEntry getNextAttemptFiles() throws PackageException;

	/**
	 * Gets the next assessment attemps.
	 * @return package entry or null
	 */
	public PackageEntry getNextAssessmentAttempts() throws PackageException;
	
	/**
	 * Gets the next availability rule.
	 * @return package entry or null
	 */
	public PackageEntry getNextAvailabilityRule() throws PackageException;

	/**
	 * Gets the next content object.
	 * @return package entry or null
	 */
	public PackageEntry getNextContent(PackageEntry contentEntry) throws PackageException;

	/**
	 * Gets the next course assessment.
	 * @return package entry or null
	 */
	public PackageEntry getNextCourseAssessment() throws PackageException;
	
	/**
	 * Gets the next course TOC.
	 * @return package entry or null
	 */
	public PackageEntry getNextCourseToc() throws PackageException;
	
	/**
	 * Gets the next discussion board
	 * @return package entry or null
	 */
	public PackageEntry getNextDiscussionBoard() throws PackageException;

	/**
	 * Gets next calendar entry.
	 * @return package entry or null
	 */
	public PackageEntry getNextCalendarEntry() throws PackageException;

	/**
	 * Gets the next link.
	 * @return package entry or null
	 */
	public PackageEntry getNextLink() throws PackageException;

	/**
	 * Gets next staff information entry.
	 * @return package entry or null
	 */
	public PackageEntry getNextStaffInformation() throws PackageException;

	/**
	 * Gets next task.
	 * @return package entry or null
	 */
	public PackageEntry getNextTask() throws PackageException;
	
	/**
	 * Gets task progress.
	 * @return package entry or null
	 */
	public PackageEntry getTaskProgress() throws PackageException;
	
	/**
	 * Gets tracking events.
	 * @return package entry or null
	 */
	public PackageEntry getTrackingEvents() throws PackageException;
	
	/**
	 * Gets all users.
	 * @return package entry or null
	 */
	public PackageEntry getUsers() throws PackageException;

	/**
	 * Gets all categories.
	 * @return package entry or null
	 */
	public PackageEntry getCategories() throws PackageException;

	/**
	 * Gets all item categories.
	 * @return package entry or null
	 */
	public PackageEntry getItemCategories() throws PackageException;

	/**
	 * Gets assessment settings.
	 * @return package entry or null
	 */
	public PackageEntry getAssessmentCreationSettings() throws PackageException;

	/**
	 * Gets user forum settings.
	 * @return package entry or null
	 */
	public PackageEntry getUserForumSettings() throws PackageException;

	/**
	 * Gets content handlers.
	 * @return package entry or null
	 */
	public PackageEntry getContentHandlers() throws PackageException;

	/**
	 * Gets all glossary files.
	 */
	public void getGlossaryFiles(File dirBase) throws PackageException;

	/**
	 * Gets all messaging files.
	 */
	public void getMessagingFiles(File dirBase) throws PackageException;
	
	/**
	 * Gets all PPG files.
	 */
	public void getPpgFiles(File dirBase) throws PackageException;
}
