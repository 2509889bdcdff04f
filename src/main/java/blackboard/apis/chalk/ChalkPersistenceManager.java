/*
 * Serves as one shared gateway between Chalk data objects and the platform's persistence layer.
 * Course, user, membership, line item, score and registry work goes through loaders and persisters
 * fetched by name from the BbServiceManager persistence service on each call. Provider, title,
 * view, host, resource and participant records go through Chalk-specific loaders and persisters
 * created once in the constructor. Platform objects become Chalk objects through the to...
 * helpers, which attach the source object and ask a FERPA manager before copying directory
 * details. Converting a course also keeps an MD5 of its roster and that roster's change time in
 * the course registry, so a roster change alone makes the course look modified.
 */
package blackboard.apis.chalk;

import blackboard.apis.chalk.data.ChalkCourse;
import blackboard.apis.chalk.data.ChalkDirectoryEntry;
import blackboard.apis.chalk.data.ChalkGradeSet;
import blackboard.apis.chalk.data.ChalkLineitem;
import blackboard.apis.chalk.data.ChalkParticipant;
import blackboard.apis.chalk.data.ChalkProperty;
import blackboard.apis.chalk.data.ChalkScore;
import blackboard.apis.chalk.data.ChalkScoredItem;
import blackboard.apis.chalk.data.ChalkUser;
import blackboard.apis.chalk.impl.ChalkAllowedHostPersister;
import blackboard.apis.chalk.impl.ChalkDescriptorPersister;
import blackboard.apis.chalk.impl.ChalkFerpaAuthorizationDbLoader;
import blackboard.apis.chalk.impl.ChalkParticipantLoader;
import blackboard.apis.chalk.impl.ChalkPluginDownloadPersister;
import blackboard.apis.chalk.impl.ChalkPropertyUtil;
import blackboard.apis.chalk.impl.ChalkProviderLoader;
import blackboard.apis.chalk.impl.ChalkProviderPersister;
import blackboard.apis.chalk.impl.ChalkProviderPropertyPersister;
import blackboard.apis.chalk.impl.ChalkProviderResourceLoader;
import blackboard.apis.chalk.impl.ChalkProviderResourcePersister;
import blackboard.apis.chalk.impl.ChalkScoreLoader;
import blackboard.apis.chalk.impl.ChalkSessionUtil;
import blackboard.apis.chalk.impl.ChalkTitlePersister;
import blackboard.apis.chalk.impl.ChalkTitleViewLoader;
import blackboard.apis.chalk.impl.ChalkTitleViewPersister;
import blackboard.apis.chalk.impl.GradeSetBuilder;
import blackboard.apis.chalk.impl.ScoredItemBuilder;
import blackboard.apis.chalk.service.ChalkException;
import blackboard.apis.chalk.service.CourseNotFoundException;
import blackboard.apis.chalk.service.UserNotFoundException;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.ScoreDbPersister;
import blackboard.persist.registry.CourseRegistryEntryDbLoader;
import blackboard.persist.registry.CourseRegistryEntryDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One instance holds one of each Chalk loader and persister. Platform loaders and persisters are
 * not cached here; each method looks them up by name every time it runs.
 */
public class ChalkPersistenceManager
{

	/**
	 * Character set used to turn roster fields into bytes for the MD5 roster hash; if getBytes
	 * rejects it, hash feeds the same fields again with the platform default charset.
	 */
	private static String ENCODING = "UTF-8";   
	
    /**
     * Course registry key holding the hex MD5 of the course roster, compared against a freshly
     * computed hash each time a course is converted.
     */
    private static final String ROSTER_HASH = "roster_hash";    
    
    
    /**
     * Course registry key holding the time the stored roster hash last changed, written with
     * DATE_FORMAT; when it is missing, a fresh hash and the current time are stored.
     */
    private static final String ROSTER_MODIFIED = "roster_modified";

    /**
     * Singleton
     */
    private static ChalkPersistenceManager _instance_;

    /**
     * Creates the manager on the first call and returns that same instance afterwards, so every
     * caller shares the loaders and persisters built in the constructor.
     */
    public static ChalkPersistenceManager instance()
    {
        if (_instance_ == null)
            _instance_ = new ChalkPersistenceManager();
        return _instance_;
    }
    
    /**
     * Shared formatter for the roster-modified registry value, with millisecond precision;
     * SimpleDateFormat keeps mutable state, so every parse and format below locks on this object
     * first.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    private ChalkProviderPersister _providerPersister;
    private ChalkProviderLoader _providerLoader;
    private ChalkProviderPropertyPersister _propertyPersister;
    private ChalkProviderResourcePersister _resourcePersister;
    private ChalkProviderResourceLoader _resourceLoader;
    private ChalkTitlePersister _titlePersister;
    private ChalkTitleViewPersister _viewPersister;
    private ChalkTitleViewLoader   _viewLoader;
    private ChalkAllowedHostPersister _hostPersister;
    private ChalkParticipantLoader _participantLoader;
    private ChalkDescriptorPersister _descriptorPersister;
    private ChalkPluginDownloadPersister _downloadPersister;
    private ChalkFerpaAuthorizationDbLoader _ferpaLoader;
    
    /**
     * Builds one of each Chalk-specific loader and persister; the delegating methods reuse them,
     * and they are the only instance state.
     */
    private ChalkPersistenceManager()
    {
        
        _providerPersister = new ChalkProviderPersister();
        _providerLoader = new ChalkProviderLoader();
        _propertyPersister = new ChalkProviderPropertyPersister();
        _resourcePersister = new ChalkProviderResourcePersister();
        _resourceLoader = new ChalkProviderResourceLoader();
        _titlePersister = new ChalkTitlePersister();
        _viewPersister = new ChalkTitleViewPersister();
        _viewLoader = new ChalkTitleViewLoader();
        _hostPersister = new ChalkAllowedHostPersister();
        _participantLoader = new ChalkParticipantLoader();
        _downloadPersister = new ChalkPluginDownloadPersister();
        _descriptorPersister = new ChalkDescriptorPersister();
        _ferpaLoader = new ChalkFerpaAuthorizationDbLoader();
    }

    /**
     * Delegates to the resource loader without a caller connection, unlike the view-based lookup
     * below, which runs on the connection it is handed.
     */
    public ChalkProviderResource lookupProviderResourceByUID(ChalkResourceUID uid) throws KeyNotFoundException,
            PersistenceException, ValidationException
    {
        return _resourceLoader.loadByUID(uid);
    }

    /**
     * Returns the resources attached to one title view, read on the caller's connection so it runs
     * alongside the caller's other work on that connection.
     */
    public List lookupProviderResourcesByView(Id viewId, Connection connection)
            throws KeyNotFoundException, PersistenceException
    {
        return _resourceLoader.lookupByView(viewId, connection);
    }

    /**
     * Hands out the single download persister built in the constructor, so callers use it
     * directly.
     */
    public ChalkPluginDownloadPersister getChalkPluginDownloadPersister()
    {
        return _downloadPersister;
    }

    public Set loadAllowedHosts()
    {
        return null;
    }

    /**
     * Removes the allowed hosts tied to the title id, on the caller's connection.
     */
    public void removeAllowedHosts(Id titleId, Connection connection)
            throws PersistenceException
    {
        _hostPersister.deleteByTitleId(titleId, connection);
    }

    /**
     * Loads a provider by its string UID on the caller's connection; a miss surfaces as
     * KeyNotFoundException from the loader.
     */
    public ChalkProvider lookupProviderByUID(String uid, Connection connection)
            throws KeyNotFoundException, PersistenceException
    {
        return _providerLoader.loadByUID(uid, connection);
    }

    /**
     * Finds a view by the owning provider's Id together with the view code, on the caller's
     * connection.
     */
    public ChalkTitleView lookupViewByProviderCode(Id providerId, String viewCode,
            Connection connection) throws KeyNotFoundException, PersistenceException
    {
        return _viewLoader.lookupByProviderAndView(providerId, viewCode, connection);
    }

    /**
     * Turns the external key back into an Id using the outcome definition data type, loads the
     * line item and converts it. Every failure, whether a missing item or a key that cannot be
     * turned into an Id, arrives as ChalkException, so callers cannot tell a missing item apart by
     * exception type.
     */
    public ChalkLineitem getLineitem(String lineitemKey) throws ChalkException
    {
        try
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService()
                    .getDbPersistenceManager();
            Id lineitemId = pm.generateId(OutcomeDefinition.DATA_TYPE, lineitemKey);
            LineitemDbLoader lineitemLoader = (LineitemDbLoader) pm
                    .getLoader("LineitemDbLoader");
            Lineitem item = lineitemLoader.loadById(lineitemId);
            return toChalkLineitem(item);
        }
        catch (Exception oops)
        {
            throw new ChalkException(oops);
        }
    }

    /**
     * Lists the course's line items as Chalk objects, keeping only those whose outcome definition
     * is NON_CALCULATED, so calculated columns are left out. An unknown course batch uid raises
     * CourseNotFoundException from lookupCourseIdByBatchUID; other persistence failures become
     * ChalkException. The result keeps the loader's order and may be empty.
     */
    public List lookupLineitemsByCourse(String courseKey) throws CourseNotFoundException,
            ChalkException
    {
        List result = new ArrayList();
        try
        {
            LineitemDbLoader lineitemLoader = (LineitemDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "LineitemDbLoader");
            Id courseId = lookupCourseIdByBatchUID(courseKey);
            List lineitemList = lineitemLoader.loadByCourseId(courseId);

            for (Iterator sequence = lineitemList.iterator(); sequence.hasNext();)
            {
                // Each kept item goes through toChalkLineitem, which also stores the platform line
                // item as the Chalk item's source.
                Lineitem item = (Lineitem) sequence.next();
                OutcomeDefinition.CalculationType calcType = item.getOutcomeDefinition().getCalculationType();
                if (OutcomeDefinition.CalculationType.NON_CALCULATED.equals(calcType))
                {
                    ChalkLineitem chalkItem = toChalkLineitem(item);
                    result.add(chalkItem);
                }
            }
            return result;
        }
        catch (PersistenceException oops)
        {
            throw new ChalkException(oops);
        }
    }

    /**
     * Builds the course gradebook in a fixed order: resolve the course, load all FERPA records for
     * it, list the non-calculated line items, then let the score loader feed scores into a
     * GradeSetBuilder that already holds those line items and the FERPA state. The builder has to
     * exist before loading starts, because the loader is given the builder and the result is read
     * from the builder afterwards.
     */
    public ChalkGradeSet[] getGradebook(String courseKey) throws CourseNotFoundException,
            ChalkException
    {
        // An unknown batch uid raises CourseNotFoundException here, before any FERPA or line item
        // work is done.
        Id courseId = getCourseId(courseKey);
        ChalkFerpaManager ferpa = new ChalkFerpaManager(courseId);
        ferpa.loadAll();
        List lineitemList = lookupLineitemsByCourse(courseKey);

        ChalkScoreLoader scoreLoader = new ChalkScoreLoader();
        GradeSetBuilder consumer = new GradeSetBuilder(lineitemList, ferpa);
        scoreLoader.loadScoresByCourseBatchUID(consumer, courseKey);
        return consumer.toGradeSetArray();
    }

    /**
     * Reads the digits between the first character and the next underscore found from index 2 on.
     * For "_123_1" that underscore is at index 4, so substring(1, 4) gives "123" and the result is
     * 123. With no such underscore, indexOf returns -1 and substring throws; a non-numeric part
     * throws NumberFormatException.
     */
    private int parsePk1(String idExternalForm)
    {
        int end = idExternalForm.indexOf('_', 2);
        String param = idExternalForm.substring(1, end);
        return Integer.parseInt(param);
    }

    public ChalkScore lookupScoreByUserAndLineitem(String userKey, String lineitemKey)
            throws ChalkException
    {

        // The score loader takes the line item's numeric primary key, so the external key is
        // parsed here rather than turned into an Id.
        int lineitemPk1 = parsePk1(lineitemKey); // Kind of dodgy, but effective
        ChalkScoreLoader scoreLoader = new ChalkScoreLoader();
        return scoreLoader.loadByUserAndLineitem(userKey, lineitemPk1);

    }

    /**
     * Collects one user's scores for a course against the course's non-calculated line items held
     * by the ScoredItemBuilder; the loader fills the builder, which is then turned into an array.
     */
    public ChalkScoredItem[] lookupScoresByUserAndCourse(String userKey, String courseKey)
            throws CourseNotFoundException, ChalkException
    {
        ChalkScoreLoader loader = new ChalkScoreLoader();
        List lineitemList = lookupLineitemsByCourse(courseKey);
        ScoredItemBuilder builder = new ScoredItemBuilder(lineitemList);
        loader.loadScoresByUserAndCourse(builder, userKey, courseKey);
        return builder.toScoredItemArray();
    }

    /**
     * Copies a platform line item into a new ChalkLineitem. The assessment id may be an Id,
     * written in external string form, any other object, written with toString, or null, which
     * stays null. The key is the external form of the line item Id, which getLineitem,
     * saveLineitem and deleteLineitem later turn back into an Id; the original Lineitem is kept as
     * the source.
     */
    private ChalkLineitem toChalkLineitem(Lineitem item)
    {
        Object assessmentId = item.getAssessmentId();
        String assessmentIdParam = (assessmentId instanceof Id) ? ((Id) assessmentId)
                .toExternalString() : (assessmentId == null) ? null : assessmentId
                .toString();
        String itemKey = item.getId().toExternalString();
        ChalkLineitem chalk = new ChalkLineitem();
        chalk.setAttemptHandlerURI(item.getAttemptHandlerUrl());
        chalk.setAssessmentId(assessmentIdParam);
        chalk.setDateChanged(item.getDateChanged());
        chalk.setKey(itemKey);
        chalk.setName(item.getName());
        chalk.setPointsPossible(item.getPointsPossible());
        chalk.setType(item.getType());
        chalk.isAvailable(item.getIsAvailable());
        chalk.isScorable(item.getOutcomeDefinition().isScorable());
        chalk.putSource(item);
        return chalk;
    }

    /**
     * A null key means the item was never stored, so it is inserted and then carries its new key;
     * any other key is treated as an existing line item and updated in place. Every failure,
     * including an unknown course or line item, passes through ChalkException.wrap.
     */
    public void saveLineitem(ChalkLineitem chalkItem) throws ChalkException
    {
        try
        {
            if (chalkItem.getKey() == null)
            {
                insertLineitem(chalkItem);
            }
            else
            {
                updateLineitem(chalkItem);
            }
        }
        catch (Exception oops)
        {
            throw ChalkException.wrap(oops);

        }
    }

    /**
     * Converts the key to an Id with the line item data type and deletes by that Id; any
     * Throwable, including one raised while building the Id, is wrapped in ChalkException.
     */
    public void deleteLineitem(String itemKey) throws ChalkException
    {
        try
        {
            LineitemDbPersister persister = (LineitemDbPersister) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getPersister(
                            "LineitemDbPersister");
            Id itemId = BbServiceManager.getPersistenceService().getDbPersistenceManager()
                    .generateId(Lineitem.LINEITEM_DATA_TYPE, itemKey);
            persister.deleteById(itemId);
        }
        catch (Throwable oops)
        {
            throw new ChalkException(oops);
        }
    }

    /**
     * Resolves the course first, so an unknown course stops the insert before anything is
     * persisted. Only after persist does the line item have an Id whose external form can be
     * written back as the Chalk key, which makes later saves of the same object take the update
     * path.
     */
    private void insertLineitem(ChalkLineitem item) throws Exception
    {
        Id courseId = lookupCourseIdByBatchUID(item.getExternalCourseKey());
        Lineitem lineitem = new Lineitem();
        applyLineitem(lineitem, item, courseId);
        LineitemDbPersister persister = (LineitemDbPersister) BbServiceManager
                .getPersistenceService().getDbPersistenceManager().getPersister(
                        "LineitemDbPersister");
        persister.persist(lineitem);

        String key = lineitem.getId().toExternalString();
        item.setKey(key);
    }

    /**
     * Copies the Chalk line item fields onto the Blackboard line item and
     * associates it with the given course.
     * 
     * @param lineitem - target Blackboard line item
     * @param item - source Chalk line item
     * @param courseId - Id of the course the line item belongs to
     */
    private void applyLineitem(Lineitem lineitem, ChalkLineitem item, Id courseId)
    {
        lineitem.setAttemptHandlerUrl(item.getAttemptHandlerURI());
        // Assessment ids coming from Chalk are always recorded with the EXTERNAL assessment
        // location.
        lineitem.setAssessmentId(item.getAssessmentId(),
                Lineitem.AssessmentLocation.EXTERNAL);
        lineitem.setCourseId(courseId);
        lineitem.setIsAvailable(item.isAvailable());
        // Scorability is held on the outcome definition, not on the line item itself, so it is set
        // through getOutcomeDefinition.
        lineitem.getOutcomeDefinition().setScorable(item.isScorable());
        lineitem.setName(item.getName());
        lineitem.setPointsPossible(item.getPointsPossible());
        lineitem.setType(item.getType());
    }

    /**
     * Loads the stored line item by key, overwrites its fields from the Chalk item, stamps its
     * change date and persists it. The course is resolved again from the item's external course
     * key and applied, so the saved item ends up in whichever course that key names; an unknown
     * course key raises CourseNotFoundException before anything is written.
     */
    private void updateLineitem(ChalkLineitem item) throws Exception
    {
        LineitemDbLoader loader = (LineitemDbLoader) BbServiceManager.getPersistenceService()
                .getDbPersistenceManager().getLoader("LineitemDbLoader");

        LineitemDbPersister persister = (LineitemDbPersister) BbServiceManager
                .getPersistenceService().getDbPersistenceManager().getPersister(
                        "LineitemDbPersister");
        Id lineitemId = BbServiceManager.getPersistenceService().getDbPersistenceManager()
                .generateId(OutcomeDefinition.DATA_TYPE, item.getKey());
        Id courseId = lookupCourseIdByBatchUID(item.getExternalCourseKey());
        Lineitem lineitem = loader.loadById(lineitemId);
        applyLineitem(lineitem, item, courseId);
        lineitem.setDateChanged();
        persister.persist(lineitem);
    }

    /**
     * Stores one grade for a user on a line item, creating the score when none exists. The keys
     * are resolved as a chain: the line item, then its course, then the user by batch uid, then
     * that user's membership in the course. A missing line item, user or membership stops the
     * save, and the failure is passed through ChalkException.wrap.
     */
    public void saveScore(ChalkScore chalkScore) throws ChalkException
    {
        try
        {
            LineitemDbLoader lineitemLoader = (LineitemDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "LineitemDbLoader");
            CourseDbLoader courseLoader = (CourseDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "CourseDbLoader");
            UserDbLoader userLoader = (UserDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "UserDbLoader");
            CourseMembershipDbLoader memberLoader = (CourseMembershipDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "CourseMembershipDbLoader");
            ScoreDbPersister scorePersister = (ScoreDbPersister) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getPersister(
                            "ScoreDbPersister");

            String lineitemKey = chalkScore.getLineitemKey();
            Id lineitemId = BbServiceManager.getPersistenceService()
                    .getDbPersistenceManager()
                    .generateId(Lineitem.LINEITEM_DATA_TYPE, lineitemKey);
            Lineitem lineitem = lineitemLoader.loadById(lineitemId);
            Id courseId = lineitem.getCourseId();

            // The course is taken from the line item so the score is tied to the right membership

            String userKey = chalkScore.getExternalPersonKey();
            User user = userLoader.loadByBatchUid(userKey);
            Id userId = user.getId();

            CourseMembership membership = memberLoader.loadByCourseAndUserId(courseId,
                    userId);
            Id membershipId = membership.getId();

            String grade = chalkScore.getGrade();
            Score score = null;
            // A KeyNotFoundException from this lookup is swallowed: it leaves score null, and the
            // branch below then builds a new score.
            try
            {
                ScoreDbLoader scoreLoader = (ScoreDbLoader) BbServiceManager
                        .getPersistenceService().getDbPersistenceManager().getLoader(
                                "ScoreDbLoader");
                score = scoreLoader.loadByCourseMembershipIdAndLineitemId(membership
                        .getId(), lineitem.getId());
            }
            catch (KeyNotFoundException e)
            {
            }
            // set fields override existing values if score already exists
            if (score == null)
            {
                // A new score gets its membership and line item ids here; an existing score keeps
                // the ids it was loaded with.
                score = new Score();
                score.setCourseMembershipId(membershipId);
                score.setLineitemId(lineitemId);
            }

            // On both paths the grade is overwritten and both date fields are set to the current
            // time before persist writes the score.
            score.setGrade(grade);
            score.setDateChanged(new GregorianCalendar());
            score.setModifiedDate(new GregorianCalendar());
            scorePersister.persist(score);
        }
        catch (Throwable oops)
        {
            throw ChalkException.wrap(oops);
        }
    }

    /**
     * Returns the same resource loader the resource lookups above delegate to.
     */
    public ChalkProviderResourceLoader getResourceLoader()
    {
        return _resourceLoader;
    }

    /**
     * Loads the course by batch uid and converts it with toChalkCourse, which also reads registry
     * properties and may write roster registry entries; a missing course surfaces as
     * KeyNotFoundException.
     */
    public ChalkCourse lookupCourseByBatchUID(String batchUID,
            ChalkPropertyFilter filter) throws KeyNotFoundException, PersistenceException
    {
        CourseDbLoader courseLoader = (CourseDbLoader) BbServiceManager
                .getPersistenceService().getDbPersistenceManager()
                .getLoader("CourseDbLoader");
        Course course = courseLoader.loadByBatchUid(batchUID);
        return toChalkCourse(course, filter);
    }

    /**
     * Maps a missing course to CourseNotFoundException with the uid in its message and wraps other
     * persistence failures in ChalkException.
     */
    private Id getCourseId(String courseBatchUID) throws CourseNotFoundException,
            ChalkException
    {
        try
        {
            Course course = lookupCourseByBatchUID(courseBatchUID);
            return course.getId();
        }
        catch (KeyNotFoundException noKey)
        {
            throw new CourseNotFoundException("Course[" + courseBatchUID
                    + "] not found.");
        }
        catch (PersistenceException oops)
        {
            throw new ChalkException(oops);
        }

    }

    /**
     * Private variant that returns the platform Course itself and leaves the loader's exceptions
     * untranslated.
     */
    private Course lookupCourseByBatchUID(String courseBatchUID)
            throws PersistenceException, KeyNotFoundException
    {
        CourseDbLoader courseLoader = (CourseDbLoader) BbServiceManager
                .getPersistenceService().getDbPersistenceManager()
                .getLoader("CourseDbLoader");
        return courseLoader.loadByBatchUid(courseBatchUID);
    }

    /**
     * Each insert method below hands one record to its Chalk persister on the caller's connection,
     * so several inserts can share one connection.
     */
    public void insertProvider(ChalkProvider provider, Connection connection)
            throws PersistenceException
    {

        _providerPersister.insert(provider, connection);
    }

    public void insertTitle(ChalkTitle title, Connection connection)
            throws PersistenceException
    {
        _titlePersister.insert(title, connection);
    }

    /**
     * Unlike the inserts, removal by title Id runs without a caller connection.
     */
    public void removeTitleById(Id titleId) throws PersistenceException
    {
        _titlePersister.removeById(titleId);
    }
    
    public void insertAllowedHost(ChalkAllowedHost host, Connection connection)
            throws PersistenceException
    {
        _hostPersister.insert(host, connection);
    }

    public void insertProviderProperty(ChalkProviderProperty property,
            Connection connection) throws PersistenceException
    {
        _propertyPersister.insert(property, connection);
    }

    public void insertTitleView(ChalkTitleView view, Connection connection)
            throws PersistenceException
    {
        _viewPersister.insert(view, connection);
    }

    public void insertProviderResource(ChalkProviderResource resource,
            Connection connection) throws PersistenceException
    {
        _resourcePersister.insert(resource, connection);
    }

    /**
     * Delegates to updateUrlAndProtection on the shared resource persister, on the caller's
     * connection.
     */
    public void updateProviderResource(ChalkProviderResource resource,
            Connection connection) throws PersistenceException
    {
        _resourcePersister.updateUrlAndProtection(resource, connection);
    }

    /**
     * Resolves the user whose session matches the given MD5 string through ChalkSessionUtil; a
     * miss is declared as KeyNotFoundException.
     */
    public Id lookupUserIdBySessionMD5(String md5) throws KeyNotFoundException,
            PersistenceException
    {
        return ChalkSessionUtil.lookupUserIdBySessionMD5(md5);
    }

    /**
     * Builds a ChalkUser for a user in a given course, with the directory entry decided by FERPA
     * rules for that course. Any KeyNotFoundException, whether for the user, the course or the
     * membership, is reported as UserNotFoundException carrying the user batch uid; other
     * persistence failures become ChalkException.
     */
    public ChalkUser lookupUserByBatchUID(String courseBatchUID, String userBatchUID,
            ChalkPropertyFilter filter) throws UserNotFoundException, ChalkException
    {
        ChalkUser chalkUser = null;
        try
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService()
                    .getDbPersistenceManager();
            CourseDbLoader courseLoader = (CourseDbLoader) pm.getLoader("CourseDbLoader");
            UserDbLoader userLoader = (UserDbLoader) pm.getLoader("UserDbLoader");
            CourseMembershipDbLoader membershipLoader = (CourseMembershipDbLoader) pm
                    .getLoader("CourseMembershipDbLoader");

            User user = userLoader.loadByBatchUid(userBatchUID);
            Course course = courseLoader.loadByBatchUid(courseBatchUID);
            Id courseId = course.getId();
            Id userId = user.getId();
            CourseMembership membership = membershipLoader.loadByCourseAndUserId(courseId,
                    userId);
            // The FERPA manager is given the user's records and the membership before toChalkUser
            // asks it whether the directory entry may be sent.
            ChalkFerpaManager ferpa = new ChalkFerpaManager(courseId);
            ferpa.loadUser(userId);
            ferpa.registerMembership(membership);
            chalkUser = toChalkUser(user, ferpa, filter);
        }
        catch (KeyNotFoundException nouser)
        {
            throw new UserNotFoundException(userBatchUID);
        }
        catch (PersistenceException oops)
        {
            throw new ChalkException(oops);
        }

        return chalkUser;
    }

    /**
     * Returns only the course Id. A missing course becomes CourseNotFoundException carrying the
     * bare uid; any other Throwable becomes ChalkException with a message naming the uid.
     */
    public Id lookupCourseIdByBatchUID(String courseBatchUID)
            throws CourseNotFoundException, ChalkException
    {
        try
        {
            CourseDbLoader courseLoader = (CourseDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "CourseDbLoader");
            Course course = courseLoader.loadByBatchUid(courseBatchUID);
            return course.getId();
        }
        catch (KeyNotFoundException nocourse)
        {
            throw new CourseNotFoundException(courseBatchUID);
        }
        catch (Throwable oops)
        {
            throw new ChalkException("Error while looking id for course " + courseBatchUID);
        }

    }

    /**
     * Return Id of user in database whose externally supplied batchUUID matches the
     * parameter.
     * 
     * @param userBatchUID
     * @return Id of the matching user
     */
    public Id lookupUserIdByBatchUID(String userBatchUID) throws UserNotFoundException,
            ChalkException
    {
        // A missing user becomes UserNotFoundException; anything else, unchecked errors included,
        // is wrapped in ChalkException with its cause.
        try
        {
            UserDbLoader userLoader = (UserDbLoader) BbServiceManager
                    .getPersistenceService().getDbPersistenceManager().getLoader(
                            "UserDbLoader");
            User user = userLoader.loadByBatchUid(userBatchUID);

            return user.getId();
        }
        catch (KeyNotFoundException nouser)
        {
            throw new UserNotFoundException(userBatchUID);
        }
        catch (Throwable oops)
        {
            throw new ChalkException(oops);
        }
    }

    /**
     * Returns the course roster as built by the participant loader; toChalkCourse hashes this
     * array, so its order and contents decide whether the roster counts as changed.
     */
    public ChalkParticipant[] lookupParticipantsByCourseBatchUID(String courseBatchUID)
            throws PersistenceException
    {
        ChalkParticipant[] result = _participantLoader
                .lookupByCourseBatchUID(courseBatchUID);

        return result;
    }

    /**
     * Builds a participant for an already converted ChalkUser, taking the user Id from that
     * ChalkUser's source. The platform role is mapped to a Chalk role string and the membership is
     * kept as source. No FERPA manager is involved, so the directory entry is whatever the
     * ChalkUser already carries.
     */
    public ChalkParticipant lookupParticipant(ChalkUser user, Id courseId)
            throws KeyNotFoundException, PersistenceException
    {
        Id userId = user.source().getId();
        CourseMembership membership = _participantLoader.loadByCourseAndUserId(courseId,
                userId);
        String role = ChalkParticipantLoader.toChalkRole(membership.getRole());
        ChalkParticipant participant = new ChalkParticipant();
        participant.setEnrollmentDate(membership.getEnrollmentDate());
        participant.setModified(membership.getModifiedDate());
        participant.setRole(role);
        participant.setUser(user);
        participant.isAvailable(membership.getIsAvailable());
        participant.source(membership);
        return participant;
    }

    /**
     * Grants access to the Chalk content of a course to a user with an available membership in it.
     *
     * @param courseBatchUID batch uid of the course
     * @param userName       user identifier (user name) of the user
     * @return true if the user is an available member of the course
     */
    public boolean authenticateChalkAccess(String courseBatchUID, String userName)
            throws PersistenceException
    {
        BbPersistenceManager pm = BbServiceManager.getPersistenceService()
                .getDbPersistenceManager();
        CourseDbLoader courseLoader = (CourseDbLoader) pm.getLoader("CourseDbLoader");
        UserDbLoader userLoader = (UserDbLoader) pm.getLoader("UserDbLoader");
        // A missing course or user is not caught here and propagates to the caller; only a missing
        // membership is turned into false below.
        Course course = courseLoader.loadByBatchUid(courseBatchUID);
        User user = userLoader.loadByUserName(userName);
        try
        {
            CourseMembership membership = _participantLoader.loadByCourseAndUserId(course
                    .getId(), user.getId());
            // An existing membership that is not available also yields false.
            return membership.getIsAvailable();
        }
        catch (KeyNotFoundException notMember)
        {
            return false;
        }
    }

    /**
     * Each lookup has its own try block so the failures stay distinct: a missing course raises
     * CourseNotFoundException, a missing user raises UserNotFoundException, and a missing
     * membership is not an error but yields a participant with role "none". Remaining persistence
     * failures become ChalkException.
     */
    public ChalkParticipant lookupParticipant(String courseBatchUID, String userBatchUID,
            ChalkPropertyFilter filter) throws CourseNotFoundException,
            UserNotFoundException, ChalkException
    {
        try
        {

            Course course = null;
            User user = null;
            CourseMembership member = null;
            ChalkParticipant participant = null;

            try
            {
                CourseDbLoader courseLoader = (CourseDbLoader) BbServiceManager
                        .getPersistenceService().getDbPersistenceManager().getLoader(
                                "CourseDbLoader");
                course = courseLoader.loadByBatchUid(courseBatchUID);
            }
            catch (KeyNotFoundException noCourse)
            {
                throw new CourseNotFoundException(courseBatchUID);
            }

            try
            {
                UserDbLoader userLoader = (UserDbLoader) BbServiceManager
                        .getPersistenceService().getDbPersistenceManager().getLoader(
                                "UserDbLoader");
                user = userLoader.loadByBatchUid(userBatchUID);
            }
            catch (KeyNotFoundException noUser)
            {
                throw new UserNotFoundException(userBatchUID);
            }

            try
            {
                member = _participantLoader.loadByCourseAndUserId(course.getId(), user
                        .getId());
                // The user is attached to the membership because toParticipant builds the
                // ChalkUser only when member.getUser() is non-null.
                member.setUser(user);
                Id courseId = course.getId();
                Id userId = user.getId();
                ChalkFerpaManager ferpa = new ChalkFerpaManager(courseId);
                ferpa.loadUser(userId);

                participant = toParticipant(member, ferpa, filter);
            }
            catch (KeyNotFoundException noMembership)
            {
                // Non-members still get their user details, converted with a FERPA manager created
                // for a null course with nothing loaded or registered.
                participant = new ChalkParticipant();
                participant.setRole("none");
                participant.setUser(toChalkUser(user, new ChalkFerpaManager(null), filter));
            }

            return participant;

        }
        catch (PersistenceException oops)
        {
            throw new ChalkException(oops);
        }

    }

    /**
     * Registers the membership with the FERPA manager first, since toChalkUser asks that manager
     * about the directory entry. The participant takes dates, availability and mapped role from
     * the membership and keeps it as source; a membership without a user yields a participant
     * without a user.
     */
    private ChalkParticipant toParticipant(CourseMembership member,
            ChalkFerpaManager ferpa, ChalkPropertyFilter filter)
            throws PersistenceException
    {
        ferpa.registerMembership(member);
        ChalkParticipant participant = new ChalkParticipant();
        participant.setEnrollmentDate(member.getEnrollmentDate());
        participant.setModified(member.getModifiedDate());
        participant.setRole(ChalkParticipantLoader.toChalkRole(member.getRole()));
        participant.isAvailable(member.getIsAvailable());
        participant.putSource(member);

        User user = member.getUser();
        if (user != null)
        {

            ChalkUser chalkUser = toChalkUser(user, ferpa, filter);
            participant.setUser(chalkUser);
        }
        return participant;
    }

    /**
     * Prepares the FERPA manager the same way as lookupUserByBatchUID, but starts from Ids and
     * lets KeyNotFoundException and PersistenceException through. The membership is loaded before
     * the user, so a user who is not a member of the course fails even when the user exists.
     */
    public ChalkUser lookupUserById(Id courseId, Id userId, ChalkPropertyFilter filter)
            throws KeyNotFoundException, PersistenceException
    {
        BbPersistenceManager pm = BbServiceManager.getPersistenceService()
                .getDbPersistenceManager();
        UserDbLoader userLoader = (UserDbLoader) pm.getLoader("UserDbLoader");
        CourseMembershipDbLoader memberLoader = (CourseMembershipDbLoader) pm
                .getLoader("CourseMembershipDbLoader");

        CourseMembership membership = memberLoader.loadByCourseAndUserId(courseId, userId);
        ChalkFerpaManager ferpa = new ChalkFerpaManager(courseId);
        ferpa.loadUser(userId);
        ferpa.registerMembership(membership);
        User user = userLoader.loadById(userId);
        return toChalkUser(user, ferpa, filter);
    }

    /**
     * Copies batch uid, modified date and availability, reads the user's properties through the
     * filter and keeps the User as source; name, email and user name are copied only into the
     * directory entry built below.
     */
    ChalkUser toChalkUser(User user, ChalkFerpaManager ferpa, ChalkPropertyFilter filter)
            throws PersistenceException
    {
        user.getId();
        ChalkUser chalkUser = new ChalkUser();
        chalkUser.setExternalPersonKey(user.getBatchUid());
        chalkUser.setModified(user.getModifiedDate());
        chalkUser.isAvailable(user.getIsAvailable());
        ChalkProperty [] properties = lookupUserProperties(user.getId(), filter);

        chalkUser.setProperties(properties);
        chalkUser.putSource(user);
        
        // Directory details are only sent when FERPA rules allow it
        
        boolean allowDirectory = ferpa.canTransmitDirectoryEntry(user.getId());
        if (allowDirectory)
        {
            ChalkDirectoryEntry entry = new ChalkDirectoryEntry();
            entry.setEmail(user.getEmailAddress());
            entry.setFamilyName(user.getFamilyName());
            entry.setGivenName(user.getGivenName());
            entry.setMiddleName(user.getMiddleName());
            entry.setUserName(user.getUserName());
            chalkUser.setDirectoryEntry(entry);
        }
        return chalkUser;
    }

    /**
     * Builds the Chalk course and keeps the roster hash in the course registry current as a side
     * effect. Properties and title codes both come from the course registry, with titles limited
     * to the filter's provider.
     */
    private ChalkCourse toChalkCourse(Course course, ChalkPropertyFilter filter) throws PersistenceException
    {
        ChalkCourse chalkCourse = new ChalkCourse();
    
    
        boolean active = !course.getIsLockedOut();
        // A locked-out course is neither active nor available; an unlocked one is available only
        // when the course itself is. For example, not locked out and unavailable gives active true
        // and available false.
        boolean available = (active && course.getIsAvailable());
        chalkCourse.setCourseId(course.getCourseId());
        chalkCourse.setExternalCourseKey(course.getBatchUid());
        chalkCourse.setModified(course.getModifiedDate());
        chalkCourse.setTitle(course.getTitle());
        chalkCourse.isAvailable(available);
        chalkCourse.isActive(active);
        chalkCourse.putSource(course);
        
        // Obtain course properties
        
        CourseRegistryEntryDbLoader registryLoader = (CourseRegistryEntryDbLoader) BbServiceManager
                .getPersistenceService().getDbPersistenceManager()
                .getLoader("CourseRegistryEntryDbLoader");
        Registry registry = registryLoader.loadRegistryByCourseId(course.getId());

        ChalkCourseProperties chalkProperties = new ChalkCourseProperties(course.getId());
        chalkProperties.open(registry);
        ChalkProperty [] courseProperties = ChalkPropertyUtil.getProperties(chalkProperties, filter);
        chalkCourse.setProperties(courseProperties);            
        String [] titleList = getTitleList(chalkProperties, filter.getProviderUID());
        chalkCourse.setChalkTitles(titleList);
        
        // Obtain roster for this course

        Calendar rosterModified = null;
        // The roster is rehashed on every conversion. A changed hash is stored with the current
        // time; an unchanged one reuses the stored time, which getRosterModifiedDate fills in when
        // it is missing.
        ChalkParticipant [] participants = lookupParticipantsByCourseBatchUID(course.getBatchUid());
        String newHash = hash(participants);       
        String oldHash = registry.getValue(ROSTER_HASH);            
        if (!newHash.equals(oldHash))
        {
            rosterModified = storeRosterHash(course.getId(), newHash, registry);
        }
        else
        {
           rosterModified = getRosterModifiedDate(course.getId(),newHash, registry);
        }
        // The course reports the later of its own modified date and the roster change time; a
        // course changed at 10:00 whose roster changed at 11:00 is reported as modified at 11:00.
        if (rosterModified.after(course.getModifiedDate()))
        {
           chalkCourse.setModified(rosterModified);
        }
        return chalkCourse;
    }


    /**
     * Parses the stored roster time under the DATE_FORMAT lock. With no stored time it writes both
     * registry entries afresh and returns the current time; an unparsable value becomes
     * PersistenceException.
     */
    private Calendar getRosterModifiedDate(Id courseId,String hash, Registry registry) throws PersistenceException
    {
        Calendar modified = null;
        String modifiedParam = registry.getValue(ROSTER_MODIFIED);
        if (modifiedParam == null)
        {
            modified = storeRosterHash(courseId, hash, registry);
        }
        else
        {
            try
            {
                Date time;
                synchronized (DATE_FORMAT)
                {
                    time = DATE_FORMAT.parse(modifiedParam);
                }
                modified = new GregorianCalendar();
                modified.setTime(time);
            }
            catch (ParseException oops)
            {
                throw new PersistenceException(oops);
            }
        }
        return modified;
    }

    /**
     * @param courseId - Course Id
     * @param hash - Hash string representing current user list 
     * @param registry - Course registry holding the stored roster hash and date
     */
    private Calendar storeRosterHash(Id courseId, String hash, Registry registry) throws PersistenceException
    {
       // One current time supplies both the stored string and the returned Calendar, so the caller
       // compares against the time that was written.
       GregorianCalendar modified = new GregorianCalendar();
       String modifiedParam;
       synchronized (DATE_FORMAT)
       {
           modifiedParam = DATE_FORMAT.format(modified.getTime());
       }
       try
       {
           CourseRegistryEntryDbPersister persister = (CourseRegistryEntryDbPersister) 
                   BbServiceManager.getPersistenceService()
                   .getDbPersistenceManager().getPersister(
                           "CourseRegistryEntryDbPersister");
           // Each key is updated in place when the registry already holds it and is otherwise
           // created for this course; the hash entry is persisted before the time entry.
           CourseRegistryEntry entry = (CourseRegistryEntry) registry.getEntry(ROSTER_HASH);
           if (entry == null)
           {
               entry = new CourseRegistryEntry(ROSTER_HASH,hash);
               entry.setCourseId(courseId);
           }
           else
           {
               entry.setValue(hash);
           }
           persister.persist(entry);
           entry = (CourseRegistryEntry) registry.getEntry(ROSTER_MODIFIED);
           if (entry == null)
           {
               entry = new CourseRegistryEntry(ROSTER_MODIFIED,modifiedParam);
               entry.setCourseId(courseId);
           }
           else
           {
               entry.setValue(modifiedParam);
           }
           persister.persist(entry);
           return modified;
               
       }
       catch (ValidationException oops)
       {
           // Validation failures on either entry are reported as PersistenceException, the
           // method's declared type.
           throw new PersistenceException(oops);
       }
        
    
    }

    /**
     * For each participant in array order, digests the enrollment and membership modified times as
     * hex milliseconds, role, availability, batch uid, user modified time and user availability,
     * then the directory fields when the user has them. Fields are fed with no separators, so the
     * result depends on the concatenated bytes and on participant order. An empty array still
     * yields the digest of no input.
     */
    private String hash(ChalkParticipant[] list)
    {        
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException neverHappens)
        {
        }
        
        for (int i = 0; i < list.length; i++)
        {
            ChalkParticipant p = list[i];
            ChalkUser user = p.getUser();
            ChalkDirectoryEntry entry = user.getDirectoryEntry();
            // Times become lowercase hex millisecond counts; 255 ms after the epoch becomes "ff".
            String created = Long.toHexString(p.getEnrollmentDate().getTime().getTime());
            String modified = Long.toHexString(p.getModified().getTime().getTime());
            String role = p.getRole();
            String available = p.isAvailable() ? "true" : "false";

            String batchUID = user.getExternalPersonKey();
            String umodified = Long.toHexString(user.getModified().getTime().getTime());
            String uavailable = user.isAvailable() ? "true" : "false";
            
            // If encoding with ENCODING throws, the same seven fields are fed again using the
            // platform default charset.
            try
            {
                md.update(created.getBytes(ENCODING));
                md.update(modified.getBytes(ENCODING));
                md.update(role.getBytes(ENCODING));
                md.update(available.getBytes(ENCODING));
                md.update(batchUID.getBytes(ENCODING));
                md.update(umodified.getBytes(ENCODING));
                md.update(uavailable.getBytes(ENCODING));
            }
            catch (Exception exc)
            {
                md.update(created.getBytes());
                md.update(modified.getBytes());
                md.update(role.getBytes());
                md.update(available.getBytes());
                md.update(batchUID.getBytes());
                md.update(umodified.getBytes());
                md.update(uavailable.getBytes());                
            }            
            
            if (entry != null)
            {
                String email = entry.getEmail();
                String familyName = entry.getFamilyName();
                String givenName = entry.getGivenName();
                String middleName = entry.getMiddleName();
                String userId = entry.getUserName();
                // A missing middle name counts as an empty string, so it adds no bytes to the
                // digest.
                if (middleName == null)
                {
                    middleName = "";
                }
                try
                {
                    md.update(email.getBytes(ENCODING));
                    md.update(familyName.getBytes(ENCODING));
                    md.update(givenName.getBytes(ENCODING));
                    md.update(middleName.getBytes(ENCODING));
                    md.update(userId.getBytes(ENCODING));
                }
                catch (Exception exc)
                {
                    md.update(email.getBytes());
                    md.update(familyName.getBytes());
                    md.update(givenName.getBytes());
                    md.update(middleName.getBytes());
                    md.update(userId.getBytes());                    
                }
            }            
        }
        // Signum 1 reads the digest as a positive number, and toString(16) gives lowercase hex
        // with leading zeros dropped, so the result can be shorter than 32 characters.
        BigInteger hash = new BigInteger(1, md.digest());
        
        String hex = hash.toString(16);
        return hex;
    }

    /**
     * @param properties - Course properties whose top-level directories are providers
     * @param providerUID - UID of the provider whose title codes are listed
     */
    private String[] getTitleList(ChalkCourseProperties properties, String providerUID)
    {
        List list = new ArrayList();
        
        
        // Only the first top-level directory whose name equals providerUID is used, and its direct
        // children's names become the title codes. No match gives an empty array; a null
        // providerUID never matches, since equals is called on the directory name.
        for (Iterator sequence = properties.list().iterator(); sequence.hasNext();)
        {
            Directory dir = (Directory) sequence.next();
            String name = dir.getName();
            if (name.equals(providerUID))
            {
                addTitleCodes(dir, list);
                break;
            }
        }
        String [] result = new String[list.size()];
        list.toArray(result);
        return result;
    }

    /**
     * Adds the name of each direct child directory; deeper levels are not visited.
     */
    private void addTitleCodes(Directory dir, List container)
    {
        for (Iterator sequence = dir.list().iterator(); sequence.hasNext();)
        {
            Directory child = (Directory) sequence.next();
            String name = child.getName();
            container.add(name);
        }
    }

    /**
     * Opens the user's stored properties and returns the ones the filter selects through
     * ChalkPropertyUtil; toChalkUser calls this once for each user it converts.
     */
    public ChalkProperty[] lookupUserProperties(Id userId, ChalkPropertyFilter filter) throws PersistenceException
    {
        ChalkUserProperties user = new ChalkUserProperties(userId);
        user.open();
        return ChalkPropertyUtil.getProperties(user, filter);
    }

}
