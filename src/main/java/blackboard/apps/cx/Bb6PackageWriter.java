/*
 * Exports course data into an existing package directory and records each piece in that
 * directory's manifest. The constructor reads the manifest and takes the XML persistence manager
 * from CxControl. Each add or set method then creates a typed resource, registers it either as a
 * standalone resource or under an item, and turns the object or list into a DOM document with a
 * persister fetched for XmlContainer.BB6X_APPVERSION. It copies that document into the resource's
 * data file and returns a PackageEntry pairing the source with its resource or item. Entries built
 * from items serve as parents for addContent and addStaffInformation, and cleanup saves the
 * manifest, so it belongs after the last add or set call. Failures are rethrown as
 * PackageException with a bundle message and the original exception as cause.
 */
package blackboard.apps.cx;

import blackboard.apps.cx.manifest.Item;
import blackboard.apps.cx.manifest.Manifest;
import blackboard.apps.cx.manifest.ManifestException;
import blackboard.apps.cx.manifest.ManifestReader;
import blackboard.apps.cx.manifest.ManifestWriter;
import blackboard.apps.cx.manifest.Resource;
import blackboard.apps.cx.util.CxPersistUtil;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.collab.persist.CollabSessionXmlPersister;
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
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.task.Task;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.XmlContainer;
import blackboard.persist.announcement.AnnouncementXmlPersister;
import blackboard.persist.assessment.AssessmentCreationSettingsXmlPersister;
import blackboard.persist.assessment.AssessmentXmlPersister;
import blackboard.persist.assessment.CourseAssessmentXmlPersister;
import blackboard.persist.calendar.CalendarEntryXmlPersister;
import blackboard.persist.category.CategoryXmlPersister;
import blackboard.persist.category.ItemCategoryXmlPersister;
import blackboard.persist.content.ContentStatusXmlPersister;
import blackboard.persist.content.ContentXmlPersister;
import blackboard.persist.content.CourseUploadXmlPersister;
import blackboard.persist.content.GroupUploadXmlPersister;
import blackboard.persist.content.LinkXmlPersister;
import blackboard.persist.content.StaffInfoXmlPersister;
import blackboard.persist.content.avlrule.AvailabilityRuleXmlPersister;
import blackboard.persist.course.CourseMembershipXmlPersister;
import blackboard.persist.course.CourseXmlPersister;
import blackboard.persist.course.GroupMembershipXmlPersister;
import blackboard.persist.course.GroupXmlPersister;
import blackboard.persist.discussionboard.ConferenceXmlPersister;
import blackboard.persist.discussionboard.ForumXmlPersister;
import blackboard.persist.discussionboard.UserForumSettingsXmlPersister;
import blackboard.persist.gradebook.impl.AttemptFileXmlPersister;
import blackboard.persist.gradebook.impl.impl.GradebookXmlPersisterImpl;
import blackboard.persist.navigation.CourseNavigationApplicationXmlPersister;
import blackboard.persist.navigation.CourseNavigationItemXmlPersister;
import blackboard.persist.navigation.CourseTocXmlPersister;
import blackboard.persist.task.TaskProgressXmlPersister;
import blackboard.persist.task.TaskXmlPersister;
import blackboard.persist.user.UserXmlPersister;
import blackboard.platform.plugin.ContentHandlerXmlPersister;
import blackboard.util.FileUtil;
import blackboard.xml.XmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Document;

/**
 * This class is responsible for interpreting requests to write XML data
 * or attach content and encapsulating it all in a manifest file.
 */
@SuppressWarnings("serial")
public class Bb6PackageWriter extends BasePackageWriter {

	/**
	 * The manifest read at construction, shared by every add and set method. Those methods create
	 * their resources and items through it and add them to it, and cleanup saves it; it is
	 * null-checked there before saving.
	 */
	protected Manifest _manifest = null;
	/**
	 * Persistence manager taken from CxControl in the constructor. Nearly every method looks its
	 * persister up here by a class-name string together with XmlContainer.BB6X_APPVERSION and
	 * casts the result, while setGradebook passes this manager to a persister it builds itself.
	 */
	protected BbPersistenceManager _bbPm = null;
	
	/**
	 * Opens the manifest already present in packageDir and fetches the persistence manager, since
	 * every later call needs both. _cxControl is read after super(...), so it relies on the base
	 * constructor having stored cxControl. Any exception from either step, checked or unchecked,
	 * becomes a PackageException carrying the bundle message, so a failed open never yields a
	 * writer.
	 */
	public Bb6PackageWriter(CxControl cxControl, File packageDir) throws PackageException {
		super(cxControl, packageDir);
		
		try {
			_manifest = ManifestReader.open(packageDir);
			_bbPm = _cxControl.getXmlPm();
		} catch (Exception e) {
			String message = CxUtil.getBundle().getString("bb6packagewriter.unable.open.writer");
			throw new PackageException(message, e);
		}
	}

	/**
	 * Writes the in-memory manifest, with everything the add and set methods registered since
	 * construction, through ManifestWriter.save. A ManifestException from the save is wrapped in
	 * PackageException with the original as cause; other runtime exceptions pass through
	 * unwrapped.
	 */
	@Override
	public void cleanup() throws PackageException {
		
		// With no manifest loaded there is nothing to save, and cleanup returns without error.
		if (_manifest != null) {
			try {
				ManifestWriter.save(_manifest);
			} catch (ManifestException me) {
				
				String message = CxUtil.getBundle().getString("bb6packagewriter.unable.perform.cleanup");
				throw new PackageException(message, me);
			}
		}
	}

	/**
	 * Writes one announcement as an X_BB_ANNOUNCEMENT resource added through addStandaloneResource rather than
	 * attached to an item. The returned entry carries the resource.
	 */
	public PackageEntry addAnnouncement(Announcement obj) throws PackageException {

		try {
			// The resource takes the announcement's own title, so two announcements with the same
			// title give two resources of the same name.
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_ANNOUNCEMENT);
			_manifest.addStandaloneResource(res);
			
			// A persister of another class than the one named would fail this cast with
			// ClassCastException, which the catch below wraps like any other failure.
			AnnouncementXmlPersister persister = (AnnouncementXmlPersister)_bbPm.getPersister("AnnouncementXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			// persist builds the announcement's element against doc; appending it to the empty
			// document makes it the root, and copyDocumentInto then writes that document into the
			// resource's data file.
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			// This entry is built from the resource, not an item, unlike the entries from
			// addCourseToc, addContent and addStaffInformation that can act as parents.
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.announcement");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Exports one QTI assessment as a standalone resource whose type follows its metadata. For
	 * example, an assessment whose BbmdAssessmentType is TEST becomes an X_BB_QTI_TEST resource
	 * titled obj.getTitle(), and its data file holds the AssessmentXmlPersister output.
	 */
	public PackageEntry addAsiObject(Assessment obj) throws PackageException {
		
		try {
			// the real resource type is set below from the assessment type
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_INVALID);
			
			// The type is read through the ASI wrapper and its metadata, so obj needs both. A null
			// anywhere in that chain raises NullPointerException, which the catch wraps with the
			// assessment-write message.
			AsiMetadata.BbmdAssessmentType asmtType = obj.getAsiWrapper().getMetadata().getBbmdAssessmentType();
			// Only pools, tests and surveys are exported, as resource types X_BB_QTI_POOL, X_BB_QTI_TEST and X_BB_QTI_SURVEY. Any
			// other type throws here, before the resource is added to the manifest, so nothing is
			// registered for it. The catch below then rewraps that PackageException with the
			// general assessment-write message and keeps it as the cause.
			if (asmtType == AsiMetadata.BbmdAssessmentType.POOL)
				res.setType(Resource.X_BB_QTI_POOL);
			else if (asmtType == AsiMetadata.BbmdAssessmentType.TEST)
				res.setType(Resource.X_BB_QTI_TEST);
			else if (asmtType == AsiMetadata.BbmdAssessmentType.SURVEY)
				res.setType(Resource.X_BB_QTI_SURVEY);
			else
				throw new PackageException(CxUtil.getBundle().getString("bb6packagewriter.unsupported.asi.object"));
			
			// Registration waits until the type is known, so the manifest never receives a
			// resource still typed X_BB_INVALID.
			_manifest.addStandaloneResource(res);

			// From here on the resource is already registered, so if the persister or the copy
			// fails it stays in the manifest while the exception is rethrown.
			AssessmentXmlPersister persister = (AssessmentXmlPersister)_bbPm.getPersister("AssessmentXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.assessment");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Registers a fixed-title resource of type X_BB_QTI_ATTEMPT whose data file holds one line of bundle text
	 * rather than XML.
	 */
	public PackageEntry addAssessmentAttempts() throws PackageException {

		try {
			// The title is a fixed literal rather than a bundle string, so this manifest entry
			// reads the same whatever the locale.
			Resource res = _manifest.createResource("Assessment Attempts", Resource.X_BB_QTI_ATTEMPT);
			_manifest.addStandaloneResource(res);
			
			// this class isn't doing anything at this time, so we
			// treat it as a blank resource
			PrintWriter out = new PrintWriter(res.getDataFile().getOutputStream());
			out.println(CxUtil.getBundle().getString("bb6packagewriter.resource.intentionally.blank"));
			// Closing the PrintWriter flushes the line and also closes the data file's output
			// stream it wraps.
			out.close();

			// don't return an object back ... nothing to persist
			return new PackageEntry(null, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.assessment.attempt");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Writes the whole attempt-file list under one X_BB_ATTEMPTFILES resource. persistList returns
	 * a single element for all entries, so three attempt files still produce one resource and one
	 * data file.
	 */
	public PackageEntry addAttemptFiles(BbList attemptFiles) throws PackageException {

		try {
			Resource res = _manifest.createResource("Attempt Files", Resource.X_BB_ATTEMPTFILES);
			_manifest.addStandaloneResource(res);
			
			// write the attempt files out
			AttemptFileXmlPersister persister = (AttemptFileXmlPersister)_bbPm.getPersister("AttemptFileXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(attemptFiles, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(attemptFiles, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.attempt");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Each availability rule gets its own standalone resource titled from the rule. The list-based
	 * set methods instead put a whole list under one fixed title.
	 */
	public PackageEntry addAvailabilityRule(AvailabilityRule obj) throws PackageException {

		try {
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_AVAILABILITY_RULE);
			_manifest.addStandaloneResource(res);
			
			AvailabilityRuleXmlPersister persister = (AvailabilityRuleXmlPersister)_bbPm.getPersister("AvailabilityRuleXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.avlrule");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * One standalone X_BB_CALENDAR resource per call, so exporting ten calendar entries registers
	 * ten resources, each with its own data file.
	 */
	public PackageEntry addCalendarEntry(CalendarEntry obj) throws PackageException {

		try {
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_CALENDAR);
			_manifest.addStandaloneResource(res);
			
			CalendarEntryXmlPersister persister = (CalendarEntryXmlPersister)_bbPm.getPersister("CalendarEntryXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.calendar");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Places content in the item tree instead of adding it as a standalone resource. A new item is
	 * linked to an X_BB_DOCUMENT resource and appended to the item held by parentEntry. That entry
	 * must carry an item, such as one from addCourseToc or from an earlier addContent call, which
	 * is how nested content is built.
	 */
	public PackageEntry addContent(PackageEntry parentEntry, Content obj) throws PackageException {

		try {
			// getPersistentTitle names both the resource and the item, so the two always share a
			// title.
			Resource res = _manifest.createResource(obj.getPersistentTitle(), Resource.X_BB_DOCUMENT);
			Item item = _manifest.createItem(obj.getPersistentTitle());
			item.setResource(res);
			// The child is added to the parent before its data is written, so a later persister
			// failure leaves it in the tree with its resource.
			parentEntry.getItem().addItem(item);
			
			ContentXmlPersister persister = (ContentXmlPersister)_bbPm.getPersister("ContentXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			// Returning the item rather than the resource lets this entry be passed back as
			// parentEntry for content below it.
			return new PackageEntry(obj, item);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.content");
			throw new PackageException(message, e);
		} 
	}

	public PackageEntry addCourseAssessment(CourseAssessment obj) throws PackageException {

		try {
			// The title is the fixed text "Course Assessment", not read from obj, and the resource
			// is standalone like the other single-object exports.
			Resource res = _manifest.createResource("Course Assessment", Resource.X_BB_COURSEASSESSMENT);
			_manifest.addStandaloneResource(res);
			
			CourseAssessmentXmlPersister persister = (CourseAssessmentXmlPersister)_bbPm.getPersister("CourseAssessmentXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.course.assessment");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Each course TOC becomes a root item with its own X_BB_COURSETOC resource. Passing the returned
	 * entry to addContent hangs content beneath it.
	 */
	public PackageEntry addCourseToc(CourseToc obj) throws PackageException {

		try {
			// Item and resource share the TOC's persistent label. The item is added as a root
			// item, so each TOC exported starts its own top-level branch.
			Item item = _manifest.createItem(obj.getPersistentLabel());
			Resource res = _manifest.createResource(obj.getPersistentLabel(), Resource.X_BB_COURSETOC);
			item.setResource(res);
			_manifest.addRootItem(item);
			
			CourseTocXmlPersister persister = (CourseTocXmlPersister)_bbPm.getPersister("CourseTocXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			// The returned entry holds the root item, which addContent and addStaffInformation use
			// as the parent for children.
			return new PackageEntry(obj, item);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.toc");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Each forum becomes its own X_BB_DISCUSSIONBOARD resource titled from the forum. Conference
	 * lists and user forum settings go to separate resources through setConferences and
	 * setUserForumSettings.
	 */
	public PackageEntry addDiscussionBoard(Forum obj) throws PackageException {

		try {
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_DISCUSSIONBOARD);
			_manifest.addStandaloneResource(res);
			
			ForumXmlPersister persister = (ForumXmlPersister)_bbPm.getPersister("ForumXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
			
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.discussion");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Links are written as standalone X_BB_LINK resources titled from the link, not as items in
	 * the tree that addContent builds.
	 */
	public PackageEntry addLink(Link obj) throws PackageException {

		try {
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_LINK);
			_manifest.addStandaloneResource(res);
			
			LinkXmlPersister persister = (LinkXmlPersister)_bbPm.getPersister("LinkXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.link");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Like addContent, hangs a new item with its own X_BB_STAFFINFO resource under parentEntry's
	 * item and returns an entry for that item. The title is computed once by
	 * CxUtil.getStaffInfoTitle and used for both, so item and resource cannot differ.
	 */
	public PackageEntry addStaffInformation(PackageEntry parentEntry, StaffInfo obj) throws PackageException {

		try {
			String strTitle = CxUtil.getStaffInfoTitle(obj);
			Resource res = _manifest.createResource(strTitle, Resource.X_BB_STAFFINFO);
			Item item = _manifest.createItem(strTitle);
			item.setResource(res);
			parentEntry.getItem().addItem(item);
			
			StaffInfoXmlPersister persister = (StaffInfoXmlPersister)_bbPm.getPersister("StaffInfoXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, item);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.staff.info");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Each task becomes its own standalone X_BB_TASK resource titled from the task, with the
	 * TaskXmlPersister output as its data file.
	 */
	public PackageEntry addTask(Task obj) throws PackageException {

		try {
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_TASK);
			_manifest.addStandaloneResource(res);
			
			TaskXmlPersister persister = (TaskXmlPersister)_bbPm.getPersister("TaskXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.task");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * The whole category list goes into one data file under the fixed title "Categories". Item
	 * categories are written separately by setItemCategories with their own type and persister.
	 */
	public PackageEntry setCategories(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Categories", Resource.X_BB_CATEGORY);
			_manifest.addStandaloneResource(res);
			
			CategoryXmlPersister persister = (CategoryXmlPersister)_bbPm.getPersister("CategoryXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.category");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Same single-list pattern as setCategories, but typed X_BB_ITEMCATEGORY and persisted by
	 * ItemCategoryXmlPersister.
	 */
	public PackageEntry setItemCategories(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Item Categories", Resource.X_BB_ITEMCATEGORY);
			_manifest.addStandaloneResource(res);
			
			ItemCategoryXmlPersister persister = (ItemCategoryXmlPersister)_bbPm.getPersister("ItemCategoryXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.itemcategory");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Writes every assessment creation setting in obj to one X_BB_COURSEASSESSMENTCREATIONSETTINGS
	 * resource through persistList.
	 */
	public PackageEntry setAssessmentCreationSettings(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Assessment Creation Settings", Resource.X_BB_COURSEASSESSMENTCREATIONSETTINGS);
			_manifest.addStandaloneResource(res);
			
			AssessmentCreationSettingsXmlPersister persister = (AssessmentCreationSettingsXmlPersister)_bbPm.getPersister("AssessmentCreationSettingsXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.assessmentcreationsettings");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Write the desired User Forum Settings to this package.
	 * 
	 * @param obj the forum settings to export
	 * @throws PackageException if an error occurs while writing
	 */
	public PackageEntry setUserForumSettings(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("User Forum Settings", Resource.X_BB_USERFORUMSETTINGS);
			_manifest.addStandaloneResource(res);
			
			// The list is persisted as one element that becomes the root of this resource's single
			// data file.
			UserForumSettingsXmlPersister persister = (UserForumSettingsXmlPersister)_bbPm.getPersister("UserForumSettingsXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.userforumsettings");
			throw new PackageException(message, e);
		} 
	}


	/**
	 * Overrides the base class. Every content handler in obj is written to one "Content Handler
	 * Data" resource of type X_BB_CONTENTHANDLER.
	 */
	@Override
	/**
	 * Write the desired Content Handlers to this package.
	 * 
	 * @param obj the ContentHandler to export
	 * @throws PackageException if an error occurs while writing
	 */
	public PackageEntry setContentHandlers(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Content Handler Data", Resource.X_BB_CONTENTHANDLER);
			_manifest.addStandaloneResource(res);
			
			// Fetched from the same persistence manager and version as the course-data persisters,
			// although the class lives in the plugin package.
			ContentHandlerXmlPersister persister = (ContentHandlerXmlPersister)_bbPm.getPersister("ContentHandlerXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.contenthandler");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Write the desired Collaboration data to this package.
	 * 
	 * @param list the collaboration data to store
	 * @throws PackageException if an error occurs while writing
	 */
	public PackageEntry setCollabSessions(BbList list) throws PackageException {

		try {
			Resource res = _manifest.createResource("Collaboration Sessions", Resource.X_BB_COLLABSESSION);
			_manifest.addStandaloneResource(res);
			
			// The collaboration persister is fetched through the shared persistence manager in the
			// same way as the others, despite coming from the collab package.
			CollabSessionXmlPersister persister = (CollabSessionXmlPersister)_bbPm.getPersister("CollabSessionXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(list, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(list, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.collab.session");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Write the desired Conference data to this package.
	 * 
	 * @param list the conference data to store
	 * @throws PackageException if an error occurs while writing
	 */
	public PackageEntry setConferences(BbList list) throws PackageException {

		try {
			Resource res = _manifest.createResource("Conferences", Resource.X_BB_CONFERENCE);
			_manifest.addStandaloneResource(res);
			
			// The whole conference list is persisted into the single "Conferences" resource rather
			// than one resource per conference.
			ConferenceXmlPersister persister = (ConferenceXmlPersister)_bbPm.getPersister("ConferenceXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(list, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(list, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.conference");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Write the desired Content Status data to this package.
	 * 
	 * @param list the content status data to store
	 * @throws PackageException if an error occurs while writing
	 */
	public PackageEntry setContentStatuses(List list) throws PackageException {

		// The parameter is a plain java.util.List where the other list methods take BbList. The
		// resource title is "Content Review Status" while its type is X_BB_REVIEW_STATUS.
		try {
			Resource res = _manifest.createResource("Content Review Status", Resource.X_BB_REVIEW_STATUS);
			_manifest.addStandaloneResource(res);
			
			ContentStatusXmlPersister persister = (ContentStatusXmlPersister)_bbPm.getPersister("ContentStatusXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(list, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(list, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.content.status");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Course settings are titled with the course's own title and typed X_BB_COURSESETTING; the
	 * persister's element is the only root in the data file.
	 */
	public PackageEntry setCourse(Course obj) throws PackageException {

		try {
			Resource res = _manifest.createResource(obj.getTitle(), Resource.X_BB_COURSESETTING);
			_manifest.addStandaloneResource(res);
			
			CourseXmlPersister persister = (CourseXmlPersister)_bbPm.getPersister("CourseXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.course");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Application settings use CourseNavigationApplicationXmlPersister, while
	 * setCourseNavigationSettings uses CourseNavigationItemXmlPersister, and the two write
	 * separate resources.
	 */
	public PackageEntry setCourseApplicationSettings(BbList appSettings) throws PackageException {

		try {
			Resource res = _manifest.createResource("Course Application Settings", Resource.X_BB_COURSEAPPSETTING);
			_manifest.addStandaloneResource(res);
			
			CourseNavigationApplicationXmlPersister persister = (CourseNavigationApplicationXmlPersister)_bbPm.getPersister("CourseNavigationApplicationXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(appSettings, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(appSettings, res);
			
		} catch (Exception e) {

			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.app.settings");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * All course memberships in obj go into the single "Course Memberships" resource as one
	 * persisted list.
	 */
	public PackageEntry setCourseMemberships(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Course Memberships", Resource.X_BB_COURSEMEMBERSHIP);
			_manifest.addStandaloneResource(res);
			
			CourseMembershipXmlPersister persister = (CourseMembershipXmlPersister)_bbPm.getPersister("CourseMembershipXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.course.membership");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * The upload list is written as one X_BB_COURSEUPLOAD resource; group uploads go to their own
	 * resource through setGroupUploads.
	 */
	public PackageEntry setCourseUploads(BbList uploads) throws PackageException {

		try {
			Resource res = _manifest.createResource("Course Uploads", Resource.X_BB_COURSEUPLOAD);
			_manifest.addStandaloneResource(res);
			
			CourseUploadXmlPersister persister = (CourseUploadXmlPersister)_bbPm.getPersister("CourseUploadXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(uploads, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(uploads, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.course.upload");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Navigation items are persisted as one list into the "Course Navigation Settings" resource of
	 * type X_BB_COURSENAVSETTING.
	 */
	public PackageEntry setCourseNavigationSettings(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Course Navigation Settings", Resource.X_BB_COURSENAVSETTING);
			_manifest.addStandaloneResource(res);
			
			CourseNavigationItemXmlPersister persister = (CourseNavigationItemXmlPersister)_bbPm.getPersister("CourseNavigationItemXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.nav.settings");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Writes the gradebook as an X_BB_GRADEBOOK resource. It uses a directly built persister and adds user
	 * data only when archiving.
	 */
	public PackageEntry setGradebook(Gradebook obj) throws PackageException {
		
		try {
			Resource res = _manifest.createResource("Gradebook", Resource.X_BB_GRADEBOOK);
			_manifest.addStandaloneResource(res);
			
			// the gradebook persister is created directly as its native
			// Java class and initialized by hand
			GradebookXmlPersisterImpl persister = new GradebookXmlPersisterImpl();
			// init supplies the persistence manager and BB6X version that the other methods pass
			// to getPersister, and it runs before persist is called.
			persister.init(_bbPm, XmlContainer.BB6X_APPVERSION);
			
			// don't export user data to course snapshots
			boolean includeUserData = (_cxControl.getCxConfig().getOperation() == CxConfig.Operation.ARCHIVE);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persist(obj, doc, includeUserData));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
			
		} catch (Exception e) {
			// The stack trace goes to standard output in addition to being kept as the cause of
			// the PackageException below.
			e.printStackTrace(System.out);
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.gradebook");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Group memberships form one list resource, kept apart from the groups themselves, which
	 * setGroups writes.
	 */
	public PackageEntry setGroupMemberships(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Group Memberships", Resource.X_BB_GROUPMEMBERSHIP);
			_manifest.addStandaloneResource(res);
			
			GroupMembershipXmlPersister persister = (GroupMembershipXmlPersister)_bbPm.getPersister("GroupMembershipXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.group.membership");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Every group in obj is persisted into the single "Groups" resource of type X_BB_GROUP.
	 */
	public PackageEntry setGroups(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Groups", Resource.X_BB_GROUP);
			_manifest.addStandaloneResource(res);
			
			GroupXmlPersister persister = (GroupXmlPersister)_bbPm.getPersister("GroupXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.group");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Group uploads use GroupUploadXmlPersister and their own X_BB_GROUPUPLOAD resource, separate
	 * from course uploads.
	 */
	public PackageEntry setGroupUploads(BbList uploads) throws PackageException {

		try {
			Resource res = _manifest.createResource("Group Uploads", Resource.X_BB_GROUPUPLOAD);
			_manifest.addStandaloneResource(res);
			
			GroupUploadXmlPersister persister = (GroupUploadXmlPersister)_bbPm.getPersister("GroupUploadXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(uploads, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(uploads, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.group.upload");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * The whole task-progress list becomes one X_BB_TASKPROGRESS resource; the tasks themselves
	 * are written one per call by addTask.
	 */
	public PackageEntry setTaskProgress(BbList obj) throws PackageException {

		try {
			Resource res = _manifest.createResource("Task Progress", Resource.X_BB_TASKPROGRESS);
			_manifest.addStandaloneResource(res);
			
			TaskProgressXmlPersister persister = (TaskProgressXmlPersister)_bbPm.getPersister("TaskProgressXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(obj, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(obj, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.task.progress");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Unlike the other list methods, writes the events as UTF-8 text through CxPersistUtil instead
	 * of building a DOM document. The resource is titled "Course Statistics" and typed
	 * X_BB_TRACKINGEVENT.
	 */
	public PackageEntry setTrackingEvents(BbList list) throws PackageException {

		try {
			Resource res = _manifest.createResource("Course Statistics", Resource.X_BB_TRACKINGEVENT);
			_manifest.addStandaloneResource(res);
			
			// write tracking events straight to the data file as UTF-8 text
			BufferedWriter writer = null;
			try {
				// The data file is opened by path with FileOutputStream, which replaces any
				// existing content. Naming UTF-8 keeps the output independent of the platform
				// default charset, and Java requires every runtime to support that charset.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(res.getDataFile().getFile()),"UTF-8"));
				CxPersistUtil.writeTrackingEventsToWriter(list, writer);
				writer.flush();
				writer.close();
				// Nulling the writer after a clean close tells the finally block there is nothing
				// left to close. If the FileOutputStream cannot be opened, writer also stays null
				// and finally does nothing.
				writer = null;
			} finally {
				// If writing, flushing or closing throws, the writer is still closed here, and the
				// original exception is the one that propagates.
				if (writer != null) {
					try {
						// A second close only runs after an earlier exception, so its own
						// IOException is dropped in favour of that one.
						writer.close();
					} catch (IOException ignored) {
						// the earlier exception is already propagating
					}
				}
			}
			// The entry holds the event list and its resource, the same shape as the DOM-based
			// list methods return.
			return new PackageEntry(list, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.tracking.event");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * All users in the list are written into one "Users" resource of type X_BB_USER by
	 * UserXmlPersister.
	 */
	public PackageEntry setUsers(BbList list) throws PackageException {

		try {
			Resource res = _manifest.createResource("Users", Resource.X_BB_USER);
			_manifest.addStandaloneResource(res);
			
			UserXmlPersister persister = (UserXmlPersister)_bbPm.getPersister("UserXmlPersister", XmlContainer.BB6X_APPVERSION);
			Document doc = XmlUtil.buildDocument();
			doc.appendChild(persister.persistList(list, doc));
			res.getDataFile().copyDocumentInto(doc);
			return new PackageEntry(list, res);
		} catch (Exception e) {
			
			// if there was an exception, bail out
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.user");
			throw new PackageException(message, e);
		} 
	}

	/**
	 * Copies only glossary.properties from addFromDir into a glossary subdirectory of the package.
	 * When that file is absent the method returns without error, and neither case adds anything to
	 * the manifest.
	 */
	public void addGlossaryFiles(File addFromDir) throws PackageException {
		
		try {
			File glossaryFile = new File(addFromDir, "glossary.properties");
			if (glossaryFile.exists()) {
				File glossaryToDir = new File(_packageDir, "glossary");
				File glossaryToFile = new File(glossaryToDir, glossaryFile.getName());
				FileUtil.copyFile(glossaryFile, glossaryToFile);
			}
		} catch (IOException ioe) {
			
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.glossary");
			throw new PackageException(message, ioe);
		}
	}

	/**
	 * Copies the whole addFromDir tree into the package's messaging subdirectory. No resource or
	 * item is created, so these files get no manifest entry from this method.
	 */
	public void addMessagingFiles(File addFromDir) throws PackageException {
	
		try {
			File messageDir = new File(_packageDir, "messaging");
			FileUtil.copyDirectory(addFromDir, messageDir);
		} catch (IOException ioe) {
			
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.messages");
			throw new PackageException(message, ioe);
		}
	}

	/**
	 * Works like addMessagingFiles but targets the ppg subdirectory; an IOException from the copy
	 * becomes a PackageException with the ppg bundle message.
	 */
	public void addPpgFiles(File addFromDir) throws PackageException {
		
		try {
			File ppgDir = new File(_packageDir, "ppg");
			FileUtil.copyDirectory(addFromDir, ppgDir);
		} catch (IOException ioe) {
		
			String message = CxUtil.getBundle().getString("bb6packagewriter.error.write.ppg");
			throw new PackageException(message, ioe);
		}
	}

}
