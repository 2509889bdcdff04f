/*
 * Exposes Chalk operations on courses, users, participants, properties, line items and scores;
 * most methods obtain ChalkPersistenceManager.instance() and delegate to it. The provider UID
 * stored for the current thread scopes the work. It builds the property filter for course and user
 * lookups, names the provider's subdirectory when properties are written, and keys the encoding of
 * attempt handler URIs on save. URIs are encoded when a line item is saved and decoded on every
 * line item returned, so callers see them unencoded. Missing courses and resources map to their
 * own exceptions, and many other persistence failures are rethrown as ChalkException.
 */
package blackboard.apis.chalk.service;

import blackboard.apis.chalk.AttemptHandlerDecoder;
import blackboard.apis.chalk.AttemptHandlerEncoder;
import blackboard.apis.chalk.ChalkCourseProperties;
import blackboard.apis.chalk.ChalkPersistenceManager;
import blackboard.apis.chalk.ChalkPropertyFilter;
import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.apis.chalk.ChalkResourceUID;
import blackboard.apis.chalk.ChalkUserProperties;
import blackboard.apis.chalk.Directory;
import blackboard.apis.chalk.data.ChalkCourse;
import blackboard.apis.chalk.data.ChalkGradeSet;
import blackboard.apis.chalk.data.ChalkInstitution;
import blackboard.apis.chalk.data.ChalkLineitem;
import blackboard.apis.chalk.data.ChalkParticipant;
import blackboard.apis.chalk.data.ChalkProperty;
import blackboard.apis.chalk.data.ChalkRequestContext;
import blackboard.apis.chalk.data.ChalkScore;
import blackboard.apis.chalk.data.ChalkScoredItem;
import blackboard.apis.chalk.data.ChalkUser;
import blackboard.apis.chalk.impl.ChalkInstitutionLoader;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.List;

public class ChalkWebService
{
  public ChalkInstitution getInstitution()
    throws ChalkException
  {
    ChalkInstitutionLoader loader = new ChalkInstitutionLoader();
    return loader.load();
  }

  /**
   * Builds the context in a fixed order: resource, course, user id from the session, user,
   * participant, then permission. Each step uses results of the earlier ones.
   */
  public ChalkRequestContext getRequestContext(String externalCourseKey,
      String sessionId, String resourceKey)
    throws CourseNotFoundException, ResourceNotFoundException, ChalkException
  {
    ChalkRequestContext context = new ChalkRequestContext();

    Id userId = null;
    ChalkCourse course = null;
    ChalkParticipant participant = null;
    ChalkUser user = null;
    ChalkProviderResource resource = null;

    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();

    try
    {
      // Parsing sits inside the try, so a bad key that fails to parse surfaces as ChalkException,
      // while a well-formed key with no resource gives ResourceNotFoundException.
      ChalkResourceUID resourceUID = ChalkResourceUID.parse(resourceKey);
      resource = pm.lookupProviderResourceByUID(resourceUID);
    }
    catch (KeyNotFoundException noResource)
    {
      throw new ResourceNotFoundException(resourceKey);
    }
    catch (Exception oops)
    {
      throw new ChalkException(oops);
    }

    ChalkPropertyFilter filter = getPropertyFilter();

    try
    {
      // The course must be resolved first because the user and participant lookups below need its
      // internal id.
      course = pm.lookupCourseByBatchUID(externalCourseKey, filter);
      context.setCourse(course);
    }
    catch (KeyNotFoundException oops)
    {
      throw new CourseNotFoundException(externalCourseKey);
    }
    catch (PersistenceException oops)
    {
      throw new ChalkException(oops);
    }

    try
    {
      // Only persistence errors are wrapped here; the resulting id feeds the user lookup next.
      userId = pm.lookupUserIdBySessionMD5(sessionId);
    }
    catch (PersistenceException oops)
    {
      throw new ChalkException(oops);
    }

    try
    {
      // The course's internal id, taken from its Blackboard source, scopes the user lookup
      // together with the provider filter.
      Id courseId = course.source().getId();
      user = pm.lookupUserById(courseId, userId, filter);
    }
    catch (Exception oops)
    {
      throw new ChalkException(oops);
    }

    try
    {
      participant = pm.lookupParticipant(user, course.source().getId());
    }
    catch (KeyNotFoundException oops)
    {
      // A user not enrolled in the course still gets a participant, wrapping the user with role
      // "none", so the context always has a requester.
      participant = new ChalkParticipant();
      participant.setUser(user);
      participant.setRole("none");
    }
    catch (PersistenceException oops)
    {
      throw new ChalkException(oops);
    }

    // The following is Blackboard specific.
    //
    User bbUser = user.source();
    CourseMembership membership = participant.source();
    Course bbCourse = course.source();

    // A null Blackboard user, or one whose system role is GUEST, counts as unauthenticated; a
    // guest session gives false here even if the resource itself is open.
    boolean isAuthenticated = (bbUser == null ? false :
      (!User.SystemRole.GUEST.equals(bbUser.getSystemRole())));

    ChalkPermission permission = ChalkAuthorizationService.getPermission(
        bbUser, bbCourse, membership, resource);

    // Authorization reflects resource access alone.
    boolean isAuthorized = permission.hasResourceAccess();

    context.setRequester(participant);
    context.isAuthorized(isAuthorized);
    context.isAuthenticated(isAuthenticated);

    return context;
  }

  /**
   * Wraps the current thread's provider UID; if none was set on this thread, the filter is built
   * with null.
   */
  private ChalkPropertyFilter getPropertyFilter()
  {
    String providerUID = ChalkServiceContext.getProviderUID();
    return new ChalkPropertyFilter(providerUID);
  }

  /**
   * Only PersistenceException is wrapped; unchecked exceptions pass through as thrown.
   */
  public ChalkParticipant[] getParticipants(String externalCourseKey)
    throws ChalkException
  {
    try
    {
      ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
      return (pm.lookupParticipantsByCourseBatchUID(externalCourseKey));
    }
    catch (PersistenceException oops)
    {
      throw new ChalkException(oops);
    }
  }

  public ChalkCourse getCourse(String externalCourseKey)
    throws CourseNotFoundException, ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkPropertyFilter filter = getPropertyFilter();

    try
    {
      return (pm.lookupCourseByBatchUID(externalCourseKey, filter));
    }
    catch (KeyNotFoundException noCourse)
    {
      throw new CourseNotFoundException(externalCourseKey);
    }
    catch (Throwable oops)
    {
      throw new ChalkException(oops);
    }
  }

  /**
   * Unlike getCourse there is no try block, so whatever the lookup throws reaches the caller
   * unchanged.
   */
  public ChalkUser getUser(String externalCourseKey, String externalPersonKey)
    throws UserNotFoundException, ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkPropertyFilter filter = getPropertyFilter();

    ChalkUser user = pm.lookupUserByBatchUID(
        externalCourseKey, externalPersonKey, filter);

    return user;
  }

  public ChalkParticipant getParticipant(String externalCourseKey,
      String externalPersonKey)
    throws CourseNotFoundException, UserNotFoundException, ChalkException
  {
    ChalkPropertyFilter filter = getPropertyFilter();
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();

    // Also passes the lookup's exceptions through unwrapped, with the provider filter applied.
    return (pm.lookupParticipant(externalCourseKey, externalPersonKey, filter));
  }

  public void setCourseProperty(String externalCourseKey, String name,
      String value)
    throws CourseNotFoundException, ChalkException
  {
    String providerUID = ChalkServiceContext.getProviderUID();
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    // The id lookup sits outside the try, so a CourseNotFoundException it throws reaches the
    // caller as is, while failures opening or writing the properties are wrapped as
    // ChalkException.
    Id courseId = pm.lookupCourseIdByBatchUID(externalCourseKey);

    try
    {
      ChalkCourseProperties dir =
        new ChalkCourseProperties(courseId);

      dir.open();

      // Values go under a subdirectory named by the thread's provider UID within this course's
      // properties.
      Directory providerDir = dir.mkdir(providerUID);

      providerDir.setValue(name, value);
    }
    catch (Throwable oops)
    {
      throw new ChalkException(oops);
    }
  }

  public void setCourseProperties(String externalCourseKey,
      ChalkProperty[] properties)
    throws CourseNotFoundException, ChalkException
  {
    String providerUID = ChalkServiceContext.getProviderUID();
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    Id courseId = pm.lookupCourseIdByBatchUID(externalCourseKey);

    try
    {
      ChalkCourseProperties dir =
        new ChalkCourseProperties(courseId);

      dir.open();

      Directory providerDir = dir.mkdir(providerUID);

      // Properties are written in array order. An empty array still calls open and mkdir, and a
      // null array throws inside the try and is wrapped as ChalkException.
      for (int i = 0; i < properties.length; i++)
      {
        String name = properties[i].getName();
        String value = properties[i].getValue();
        providerDir.setValue(name, value);
      }
    }
    catch (Throwable oops)
    {
      throw new ChalkException(oops);
    }
  }

  public void setUserProperty(String externalPersonKey, String name,
      String value)
    throws UserNotFoundException, ChalkException
  {
    String providerUID = ChalkServiceContext.getProviderUID();
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    // As with courses, the id lookup is outside the try, so a UserNotFoundException it throws
    // propagates unwrapped.
    Id userId = pm.lookupUserIdByBatchUID(externalPersonKey);

    try
    {
      ChalkUserProperties dir =
        new ChalkUserProperties(userId);

      dir.open();

      Directory providerDir = dir.mkdir(providerUID);

      providerDir.setValue(name, value);
    }
    catch (Throwable oops)
    {
      throw new ChalkException(oops);
    }
  }

  public void setUserProperties(String externalPersonKey,
      ChalkProperty[] properties)
    throws UserNotFoundException, ChalkException
  {
    String providerUID = ChalkServiceContext.getProviderUID();
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    Id userId = pm.lookupUserIdByBatchUID(externalPersonKey);

    try
    {
      ChalkUserProperties dir =
        new ChalkUserProperties(userId);

      dir.open();

      Directory providerDir = dir.mkdir(providerUID);

      // Same per-property loop as setCourseProperties, applied to the user's property tree under
      // the provider's subdirectory.
      for (int i = 0; i < properties.length; i++)
      {
        String name = properties[i].getName();
        String value = properties[i].getValue();
        providerDir.setValue(name, value);
      }
    }
    catch (Throwable oops)
    {
      throw new ChalkException(oops);
    }
  }

  public ChalkLineitem[] lookupLineitemsByCourse(String externalCourseKey)
    throws CourseNotFoundException, ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    List lineitemList = pm.lookupLineitemsByCourse(externalCourseKey);
    // The list is copied into an array of exactly its size; then each entry's attempt handler URI
    // is decoded before returning.
    ChalkLineitem[] result = new ChalkLineitem[lineitemList.size()];
    lineitemList.toArray(result);

    for (int i = 0; i < result.length; i++)
    {
      transformAttemptHandler(result[i]);
    }

    return result;
  }

  public ChalkLineitem getLineitem(String lineitemKey)
    throws ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkLineitem item = pm.getLineitem(lineitemKey);
    // Decoded in place before the item is returned.
    transformAttemptHandler(item);
    return item;
  }

  public ChalkGradeSet[] getGradebook(String courseKey)
    throws CourseNotFoundException, ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkGradeSet[] result = pm.getGradebook(courseKey);

    for (int i = 0; i < result.length; i++)
    {
      // Each grade set's line item is decoded through the overload below.
      transformAttemptHandler(result[i]);
    }

    return result;
  }

  public ChalkScore lookupScoreByUserAndLineitem(String externalPersonKey,
      String lineitemKey)
    throws ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkScore score = pm.lookupScoreByUserAndLineitem(
        externalPersonKey, lineitemKey);

    return score;
  }

  public ChalkScoredItem[] lookupScoresByUserAndCourse(String userKey,
      String courseKey)
    throws CourseNotFoundException, ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkScoredItem[] result = pm.lookupScoresByUserAndCourse(userKey, courseKey);

    for (int i = 0; i < result.length; i++)
    {
      // Only the line item inside each scored item has its URI decoded; scores come back as
      // loaded.
      transformAttemptHandler(result[i].getLineitem());
    }

    return result;
  }

  public String saveLineitem(ChalkLineitem item)
    throws ChalkException
  {
    String uri = item.getAttemptHandlerURI();

    // Null or empty URIs are saved as given. Other URIs are encoded with the thread's provider UID
    // before saving, the counterpart of the decoding applied when line items are read.
    if (uri != null && uri.length() > 0)
    {
      String providerUID = ChalkServiceContext.getProviderUID();
      AttemptHandlerEncoder encoder = new AttemptHandlerEncoder(providerUID);
      uri = encoder.encode(uri);
      item.setAttemptHandlerURI(uri);
    }

    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    pm.saveLineitem(item);
    // The key is read after saving, so it reflects any key the save assigned.
    return item.getKey();
  }

  public void deleteLineitem(String itemKey)
    throws ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    pm.deleteLineitem(itemKey);
  }

  public void saveScore(ChalkScore score)
    throws ChalkException
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    pm.saveScore(score);
  }

  /**
   * Changes the item in place; null or empty URIs are left untouched.
   */
  private void transformAttemptHandler(ChalkLineitem item)
  {
    String uri = item.getAttemptHandlerURI();

    if (uri != null && uri.length() > 0)
    {
      uri = AttemptHandlerDecoder.decode(uri);
      item.setAttemptHandlerURI(uri);
    }
  }

  private void transformAttemptHandler(ChalkGradeSet gradeset)
  {
    transformAttemptHandler(gradeset.getLineitem());
  }

  /**
   * Checks whether the user may access Chalk content in the course.
   *
   * @param  strCourseId  Chalk Course Batch UID
   *
   * @param  strUserId    user identifier
   *
   * @return boolean      true if access is granted; false otherwise or
   *                      on any error
   */

  public boolean authenticateChalkAccess( String strCourseId, String strUserId )
    throws ChalkException
  {
    boolean isChalkContentAuthenticated = false;

    try
    {
      ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
      isChalkContentAuthenticated = pm.authenticateChalkAccess( strCourseId, strUserId );
      return isChalkContentAuthenticated;
    }
    catch ( Exception e )
    {
      return false;
    }
  }

}
