package blackboard.apps.cx;

import blackboard.base.BbList;
import blackboard.data.announcement.Announcement;
import blackboard.data.assessment.CourseAssessment;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.content.Content;
import blackboard.data.content.Link;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.course.Course;
import blackboard.data.discussionboard.Forum;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.navigation.CourseToc;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.task.Task;

import java.io.File;
import java.util.List;

public interface PackageWriter
{
	/**
	 * Cleans up intermediate files.
	 */
	public void cleanup() throws PackageException;
	
	/**
	 * Adds an announcement.
	 * @param announcement
	 * @return package entry or null
	 */
	public PackageEntry addAnnouncement(Announcement announcement) throws PackageException;

	/**
	 * Adds an ASI object.
	 * @param asiObject
	 * @return package entry or null
	 */
	public PackageEntry addAsiObject(Assessment asiObject) throws PackageException;

	/**
	 * Adds an assessment attempt.
	 * @return package entry or null
	 */
	public PackageEntry addAssessmentAttempts() throws PackageException;

	/**
	 * Adds attempt files.
	 * @return package entry or null
	 */
	public PackageEntry addAttemptFiles(BbList attemptFiles) throws PackageException;

	/**
	 * Adds an availability rule.
	 * @param avlRule
	 * @return package entry or null
	 */
	public PackageEntry addAvailabilityRule(AvailabilityRule avlRule) throws PackageException;

	/**
	 * Adds an calendar entry entry.
	 * @param calendarEntry
	 * @return package entry or null
	 */
	public PackageEntry addCalendarEntry(CalendarEntry calendarEntry) throws PackageException;

	/**
	 * Adds an content object.
	 * @param content
	 * @return package entry or null
	 */
	public PackageEntry addContent(PackageEntry peContainer, Content content) throws PackageException;

	/**
	 * Adds an assessments object.
	 * @return package entry or null
	 */
	public PackageEntry addCourseAssessment(CourseAssessment assessment) throws PackageException;
	
	/**
	 * Adds a course TOC.
	 * @param toc
	 * @return package entry or null
	 */
	public PackageEntry addCourseToc(CourseToc toc) throws PackageException;

	/**
	 * Adds a discussion board
	 * @param board
	 * @return package entry or null
	 */
	public PackageEntry addDiscussionBoard(Forum board) throws PackageException;

	/**
	 * Adds a link.
	 * @param link
	 * @return package entry or null
	 */
	public PackageEntry addLink(Link link) throws PackageException;

	/**
	 * Adds an staff information entry.
	 * @param staffInfo
	 * @return package entry or null
	 */
	public PackageEntry addStaffInformation(PackageEntry peContainer, StaffInfo staffInfo) throws PackageException;

	/**
	 * Adds a task.
	 * @param task
	 * @return package entry or null
	 */
	public PackageEntry addTask(Task task) throws PackageException;

	/**
	 * Adds collaboration sessions.
	 * @return package entry or null
	 */
	public PackageEntry setCollabSessions(BbList collabSessions) throws PackageException;

	/**
	 * Adds conferences.
	 * @return package entry or null
	 */
	public PackageEntry setConferences(BbList conferences) throws PackageException;

	/**
	 * Adds content statuses.
	 * @return package entry or null
	 */
	public PackageEntry setContentStatuses(List contentStatuses) throws PackageException;

	/**
	 * Adds a course object.
	 * @param course
	 * @return package entry or null
	 */
	public PackageEntry setCourse(Course course) throws PackageException;

	/**
	 * Adds course application settings.
	 * @return package entry or null
	 */
	public PackageEntry setCourseApplicationSettings(BbList virtualInstallations) throws PackageException;

	/**
	 * Adds course memberships.
	 * @return package entry or null
	 */
	public PackageEntry setCourseMemberships(BbList courseMembers) throws PackageException;

	/**
	 * Adds course uploads.
	 * @return package entry or null
	 */
	public PackageEntry setCourseUploads(BbList courseEntryUploads) throws PackageException;

	/**
	 * Adds course navigation settings.
	 * @return package entry or null
	 */
	public PackageEntry setCourseNavigationSettings(BbList courseNavigationSettings) throws PackageException;

	/**
	 * Sets gradebook
	 * @param gradebook
	 * @return package entry or null
	 */
	public PackageEntry setGradebook(Gradebook gradebook) throws PackageException;

	/**
	 * Adds group memberships.
	 * @return package entry or null
	 */
	public PackageEntry setGroupMemberships(BbList groupMembers) throws PackageException;

	/**
	 * Adds groups.
	 * @return package entry or null
	 */
	public PackageEntry setGroups(BbList courseGroups) throws PackageException;

	/**
	 * Adds group uploads.
	 * @return package entry or null
	 */
	public PackageEntry setGroupUploads(BbList courseEntryUploads) throws PackageException;
 
	/**
	 * Sets task progress
	 * @param taskProgress
	 * @return package entry or null
	 */
	public PackageEntry setTaskProgress(BbList taskProgress) throws PackageException;

	/**
	 * Sets tracking events
	 * @param taskProgress
	 * @return package entry or null
	 */
	public PackageEntry setTrackingEvents(BbList taskProgress) throws PackageException;

	/**
	 * Sets user objects.
	 * @param users
	 * @return package entry or null
	 */
	public PackageEntry setUsers(BbList users) throws PackageException;

	/**
	 * Sets categories.
	 * @param categories Categories
	 * @return package entry or null
	 */
	public PackageEntry setCategories(BbList categories) throws PackageException;

	/**
	 * Sets item categories.
	 * @param itemCategories Item categories
	 * @return package entry or null
	 */
	public PackageEntry setItemCategories(BbList itemCategories) throws PackageException;

	/**
	 * Sets assessment creation settings.
	 * @return package entry or null
	 */
	public PackageEntry setAssessmentCreationSettings(BbList assessmentCreationSettings) throws PackageException;

	/**
	 * Sets user forum settings.
	 * @return package entry or null
	 */
	public PackageEntry setUserForumSettings(BbList forumSettings) throws PackageException;

	/**
	 * Sets content handlers.
	 * @return package entry or null
	 */
	public PackageEntry setContentHandlers(BbList contentHandlers) throws PackageException;

	/**
	 * Adds glossary files.
	 * @param fileGlossary
	 */
	public void addGlossaryFiles(File fileGlossary) throws PackageException;

	/**
	 * Adds messaging files.
	 * @param dirIm
	 */
	public void addMessagingFiles(File dirIm) throws PackageException;
	
	/**
	 * Adds PPG files.
	 * @param dirPpg
	 */
	public void addPpgFiles(File dirPpg) throws PackageException;
}
