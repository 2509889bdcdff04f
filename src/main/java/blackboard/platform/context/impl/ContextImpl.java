/*
 * Holds the per-request context: course, group, content and user ids, the virtual host and
 * installation, and a bag of named attributes. resolveKeys parses ids from request parameters. The
 * user id is read from the session only when it is first asked for. Course, group, content, user
 * and membership objects load on first access and stay cached until merge or a setter clears them.
 * Every database load goes through the persistence manager of the virtual installation, which is
 * found from the host key, and a reference count lets nested callers share one instance.
 */
package blackboard.platform.context.impl;

import blackboard.base.InitializationException;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.course.Group;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.course.GroupDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;
import blackboard.platform.session.impl.BbSessionImpl;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;
import blackboard.util.RequestUtil;
import blackboard.util.UrlUtil;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides user-level attribute information using data retrieved from 
 * the HTTP request and data structures including User.
 */
public class ContextImpl implements Context {

  /**
   * Request parameter names read by the load*Id methods; QUERY_STRING and BROWSER_LOCALE are keys
   * into the attribute bag.
   */
  public static final String COURSE_PARAM_NAME = "course_id";
  public static final String GROUP_PARAM_NAME = "group_id";
  public static final String CONTENT_PARAM_NAME = "content_id";
  public static final String QUERY_STRING = "request.query.string";
  public static final String BROWSER_LOCALE = "browser.session.locale";

  /**
   * Number of nested setContext calls sharing this instance; the manager clears the thread's
   * context when it falls to zero.
   */
  private int _refCount;
  /**
   * Set by resolveKeys so that the next user-id lookup reads the session; resolveSessionData
   * clears it, so the session is read once.
   */
  private boolean _resolveSession = false;
  /**
   * After a membership load returns without throwing, a null result is kept rather than queried
   * again; a load that throws leaves this false, so the next call retries.
   */
  private boolean _courseMembershipLoaded = false;
  private Id _userId = Id.UNSET_ID;
  private User _user;
  private Id _courseId = Id.UNSET_ID;
  private Course _course;
  private CourseMembership _courseMembership = null;
  private Id _groupId = Id.UNSET_ID;
  private Group _group;
  private Id _contentId = Id.UNSET_ID;
  private Content _content;
  private VirtualHost _virtualHost;
  private VirtualInstallation _virtualInstallation;
  /**
   * Server name from the request; when present it wins over _virtualHost as the key for finding
   * the virtual installation.
   */
  private String _strHostName;
  private BbSession _session;
  private HashMap _hMap; // General purpose bag.

  private HttpServletRequest _request;

  /**
   * Keeps the request for a later resolveKeys call; ids are not parsed here, so the id getters
   * stay UNSET until resolveKeys runs.
   */
  public ContextImpl(HttpServletRequest req) {
    _strHostName = req.getServerName();
    _hMap = new HashMap();
    _request = req;
  }


  /**
   * Parses content, course and group ids and records query string and locales, then defers the
   * session read to the first getUserId or hasUserContext call. Each id parse resolves the virtual
   * installation through the persistence manager.
   */
  void resolveKeys() {
    loadContentId(_request);
    loadCourseId(_request);
    loadGroupId(_request);
    loadRequestInformation(_request);
    _resolveSession = true;
  }


  /**
   * Builds a context with no request: ids stay UNSET and no session is read, so user context
   * exists only if an id is set later.
   */
  public ContextImpl(VirtualHost virtualHost) {
    _virtualHost = virtualHost;
    _hMap = new HashMap();
  }

  public ContextImpl(VirtualInstallation virtualInstallation){
    _virtualInstallation = virtualInstallation;
    _hMap = new HashMap();
  }

  public ContextImpl(VirtualHost virtualHost, VirtualInstallation virtualInstallation) {
    _virtualHost = virtualHost;
    _virtualInstallation = virtualInstallation;
    _hMap = new HashMap();
  }

  /**
   * Compares the four ids, then the host key and installation uid; the manager uses this to decide
   * whether a nested set can reuse the current context unchanged.
   */
  public boolean equals(ContextImpl cmp){
    if (!checkIdEquality(getGroupId(), cmp.getGroupId())){
      return false;
    } else if (!checkIdEquality(getUserId(), cmp.getUserId())){
      return false;
    } else if (!checkIdEquality(getCourseId(), cmp.getCourseId())){
      return false;
    } else if (!checkIdEquality(getContentId(), cmp.getContentId())) {
      return false;
    }
    // Host keys compare by host name, so a request context and a VirtualHost context with the same
    // host name match here.
    if (!getVirtualHostKey().equals(cmp.getVirtualHostKey())){
      return false;
    } else if (!getVirtualInstallationBbUid().equals(cmp.getVirtualInstallationBbUid())){
      return false;
    }
    return true;
  }


  /**
   * Folds a nested context into this one. A set id in the target replaces the current id only when
   * it differs, and the cached objects tied to it are dropped so they reload lazily. An UNSET or
   * null id leaves the current one, so course 5 merged with an unset course stays 5. The group id
   * is left as it is.
   */
  void merge(Context target) {
    //these three guys are merged only if they are changed.
    Id userId = target.getUserId();
    if (isChangedId(userId, _userId)) {
      _userId = userId;
      _user = null;
      _courseMembership = null;
      _courseMembershipLoaded = false;
    }
    
    Id courseId = target.getCourseId();
    if (isChangedId(courseId, _courseId)) {
      _courseId = courseId;
      _course = null;
      _courseMembership = null;
      _courseMembershipLoaded = false;
    }

    Id contentId = target.getContentId();
    if (isChangedId(contentId, _contentId)) {
      _contentId = contentId;
      _content = null;
    }

    //these two are always updated
    try {
      // A non-null host or installation from the target replaces the current one when unequal; the
      // target's getters may look them up, and a failure is logged, leaving values not yet
      // assigned unchanged.
      VirtualHost vHost = target.getVirtualHost();
      if (null != vHost) {
        if (!vHost.equals(_virtualHost)) {
          _virtualHost = vHost;
        }
      }
      
      VirtualInstallation vi = target.getVirtualInstallation();
      if (null != vi) {
        if (!vi.equals(_virtualInstallation)) {
          _virtualInstallation = vi;
        }
      }
    } catch (Exception e) {
      BbServiceManager.getLogService().logError("", e);
    }

  }

  /**
   * Space-separated one-line summary, used in the manager's nested-context log message.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    String strLineSep = " ";

    sb.append("Group Id : " + getGroupId());
    sb.append(strLineSep);

    sb.append("User Id : " + getUserId());
    sb.append(strLineSep);

    sb.append("Course Id : " + getCourseId());
    sb.append(strLineSep);

    sb.append("Content Id : " + getContentId());
    sb.append(strLineSep);

    sb.append("Virtual Host Key : " + getVirtualHostKey());
    sb.append(strLineSep);

    sb.append("Virtual Host Installation BbUid : " + getVirtualInstallationBbUid());

    return sb.toString();
  }


  /**
   * Two nulls are equal and two UNSET_IDs are equal; UNSET_ID is tested by reference, so a set id
   * never equals an unset one and null never equals non-null.
   */
  private boolean checkIdEquality(Id orig, Id current){
    if ((orig != null) && (current != null)){
      if ((orig == Id.UNSET_ID) && (current == Id.UNSET_ID)){
        return true;
      } else if ((orig != Id.UNSET_ID) && (current != Id.UNSET_ID)){
        return orig.equals(current);
      }
    } else if ((orig == null) && (current == null)){
      return true;
    }
    return false;
  }

  
  //no need for this puppy to be public
  ContextImpl(Id virtualHostId, Id courseId, Id userId, Id groupId, Id contentId) {
    // Ids are stored as given with no session read, so the user id passed in is used directly.
    _userId = userId;
    _groupId = groupId;
    _courseId = courseId;
    _contentId = contentId;

    _hMap = new HashMap();

    try {
      // The manager class is cached in the static field after its first Class.forName lookup.
      VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(virtualInstallationManagerClass != null ? virtualInstallationManagerClass : (virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager")));
      _virtualHost = vm.getVirtualHostById(virtualHostId);
      _virtualInstallation = vm.getVirtualInstallationById(_virtualHost.getVirtualInstallationId());
    } catch (InitializationException ie) {
      throw new VirtualSystemException("Could not initialize VirtualInstallationManager.");
    } catch (BbServiceException bse) {
      throw new VirtualSystemException("Could not retrieve VirtualInstallationManager.");
    }

  }


  /**
   * Runs once after resolveKeys: the flag is cleared first, then the user id is reset and replaced
   * by the session's user id.
   */
  private void resolveSessionData() {
    if (_resolveSession) {

      _resolveSession = false;
      _userId = Id.UNSET_ID;
      BbSessionManagerService bMgr = null;

      // fetch the session manager service object
      // load Session data from persistent storage and hang on to it for the
      // lifetime of this request.
      bMgr = BbServiceManager.getSessionManagerService();
      _session = null;
      // _request is null for contexts built without a request, which leave _session null and the
      // user id UNSET.
      if (_request != null) {
        _session = bMgr.getSession(_request);
        _userId = _session.getUserId();
      }

    }
  }

  /**
   * Clears the cached course so getCourse reloads; the cached membership is not cleared here.
   */
  protected void setCourseId(Id courseId) {
    _courseId = courseId;
    _course = null;
  }

  protected void setUserId(Id userId) {
    _userId = userId;
    _user = null;
  }

  /**
   * Uses this context's virtual installation; getVirtualInstallation throws VirtualSystemException
   * when the installation manager cannot be obtained.
   */
  private BbPersistenceManager getDbPersistenceManager() throws InitializationException {
    BbPersistenceManager mgr;
    mgr = BbPersistenceManager.getInstance(getVirtualInstallation());
    return mgr;
  }

  /**
   * Resets to UNSET first so a missing, empty or unparsable course_id leaves no earlier id; parse
   * failures are logged at info level and swallowed.
   */
  private void loadCourseId(HttpServletRequest req) {
    _courseId = Id.UNSET_ID;
    String coursePkStr = UrlUtil.getRequestParameter(req, COURSE_PARAM_NAME);
    if (coursePkStr != null && coursePkStr.length() != 0) {
      try {
        _courseId = getDbPersistenceManager().generateId(Course.DATA_TYPE, coursePkStr);
      } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Error generating id from course context string: " + coursePkStr, e);
      }
    }
  }


  /**
   * Same pattern as loadCourseId, applied to group_id.
   */
  private void loadGroupId(HttpServletRequest req) {
    _groupId = Id.UNSET_ID;
    String groupPkStr = UrlUtil.getRequestParameter(req, GROUP_PARAM_NAME);
    if (groupPkStr != null && groupPkStr.length() != 0) {
      try {
        _groupId = getDbPersistenceManager().generateId(Group.DATA_TYPE, groupPkStr);
      } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Error generating id from group context string: " + groupPkStr, e);
      }
    }
  }

  /**
   * Same pattern as loadCourseId, applied to content_id.
   */
  private void loadContentId(HttpServletRequest req) {
    _contentId = Id.UNSET_ID;
    String contentPkStr = UrlUtil.getRequestParameter(req, CONTENT_PARAM_NAME);
    if (contentPkStr != null && contentPkStr.length() != 0) {
      try {
        _contentId = getDbPersistenceManager().generateId(Content.DATA_TYPE, contentPkStr);
      } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Error generating id from content context string: " + contentPkStr, e);
      }
    }
  }

  
  /**
   * Stores the query string under QUERY_STRING even when it is null, since HashMap keeps null
   * values; hasRequestContext is therefore true for any context whose keys were resolved.
   */
  private void loadRequestInformation(HttpServletRequest req){
    //get the query string to help people find the context menu script
    setAttribute(QUERY_STRING, req.getQueryString());

    //get the guest locale from a cookie
    String locale = RequestUtil.getCookie(req,"guest.session.locale");
    if(locale != null && locale.length()>0){
      setAttribute("guest.session.locale", locale);
    }
    
    //get the user locale from their browser
    Locale lObj = req.getLocale();
    // Builds language_COUNTRY; with no country the upper-cased language fills in, so fr_CA stays
    // fr_CA and a bare en becomes en_EN.
    if(lObj != null){
      StringBuffer sb = new StringBuffer();
      sb.append(lObj.getLanguage());
      sb.append("_");
      if(lObj.getCountry().length() > 0){
        sb.append(lObj.getCountry());
      } else {
        sb.append(lObj.getLanguage().toUpperCase()); //hack in the missing country
      }
      setAttribute(BROWSER_LOCALE, sb.toString());
    }
  }


  /**
   * Returns the new count so the caller can test for zero right after decrementing.
   */
  protected int incRefCount() {
    return ++_refCount;
  }

  protected int decRefCount() {
    return --_refCount;
  }

  protected int getRefCount() {
    return _refCount;
  }


  // These are checks against the context to see what kind of information
  // is bound to the Context. Usually the holding of a course ID, request ID, etc
  // reflects the minimum information available to establish a proper context
  // for a given service.

  public boolean hasContentContext() {
    // Null-checked because the five-id constructor stores whatever ids it receives.
    if ((_contentId != null) && _contentId.isSet()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True when a host name or a VirtualHost is present; without either, the lazy host and
   * installation lookups are skipped.
   */
  public boolean hasSystemContext() {
    if (_strHostName == null && _virtualHost == null) {
      return false;
    } else {
      return true;
    }
  }


  public boolean hasRequestContext() {

    return _hMap.containsKey(ContextImpl.QUERY_STRING);


  }

  /**
   * Triggers the deferred session read before checking the id.
   */
  public boolean hasUserContext() {
    resolveSessionData();
    if (_userId != null && _userId.isSet()) {
      return true;
    } else {
      return false;
    }
  }


  public boolean hasCourseContext() {
    return (_courseId.isSet());
  }


  public boolean hasGroupContext() {
    return (_groupId.isSet());
  }


  public Id getCourseId() {
    return _courseId;
  }


  /**
   * Loads once and caches; a failed load is logged, null is returned, and the next call tries
   * again.
   */
  public Course getCourse() {
    if (_course == null && hasCourseContext()) {
      try {
        CourseDbLoader loader = (CourseDbLoader)getDbPersistenceManager().getLoader("CourseDbLoader");
        _course = loader.loadById(getCourseId());
      } catch (KeyNotFoundException e) {
        BbServiceManager.getLogService().logInfo("Error loading course", e);
      } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Error loading course", e);
      }
    }

    return _course;
  }

    /**
     * Needs both course and user context, and the user check may read the session. Once a load
     * completes, the cached result is returned until merge changes the user or course.
     */
    public CourseMembership getCourseMembership() {
        if (!_courseMembershipLoaded && hasCourseContext() && hasUserContext()) {
            try {
                CourseMembershipDbLoader loader = (CourseMembershipDbLoader)getDbPersistenceManager().getLoader("CourseMembershipDbLoader");
                _courseMembership = loader.loadByCourseAndUserId(getCourseId(), getUserId());
                _courseMembershipLoaded = true;
            } catch (KeyNotFoundException e) {
                BbServiceManager.getLogService().logInfo("Error loading course membership", e);
            } catch (Exception e) {
                BbServiceManager.getLogService().logInfo("Error loading course membership", e);
            }
        }
    
        return _courseMembership;
    }
    
  /**
   * Returns only the stored query string, not a full URL.
   */
  public String getRequestUrl(){
    return (String)getAttribute(ContextImpl.QUERY_STRING);
  }

  public String getGuestSessionLocale(){
    return (String)getAttribute("guest.session.locale");
  }

  public String getBrowserLocale(){
    return (String)getAttribute(BROWSER_LOCALE );
  }

  public Id getGroupId() {
    return _groupId;
  }

  public Group getGroup() {
    if (_group == null && hasGroupContext()) {
      try {
        GroupDbLoader loader = (GroupDbLoader)getDbPersistenceManager().getLoader("GroupDbLoader");
        _group = loader.loadById(_groupId);
      } catch (KeyNotFoundException e) {
        BbServiceManager.getLogService().logInfo("Error loading group", e);
      } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Error loading group", e);
      }
    }

    return _group;

  }

  public Id getUserId() {
    resolveSessionData();

    return _userId;
  }


  /**
   * Returns the user of this context, taken from the session when it holds
   * the matching user, otherwise loaded from the database.
   */
  public User getUser() {
    if (_user == null && hasUserContext()) {
      User user = null;
      // The session's User is reused only when its id matches _userId, which merge or setUserId
      // may have changed after the session was read.
      if (_session != null) {
        user = (User)((BbSessionImpl)_session).getBbAttributes().getBbObject("User");
      }
      if (null != user && user.getId().equals(_userId)) {
        _user = user;
      } else {
        try {
          UserDbLoader loader = (UserDbLoader)getDbPersistenceManager().getLoader("UserDbLoader");
          _user = loader.loadById(getUserId());
        } catch (Exception e) {
          BbServiceManager.getLogService().logInfo("Error loading user", e);
        }
      }
    }

    return _user;
  }


  public Id getContentId() {
    return _contentId;
  }

  /**
   * Same lazy load-and-cache rule as getCourse.
   */
  public Content getContent() {
    if (_content == null && hasContentContext()) {
      try {
        ContentDbLoader loader = (ContentDbLoader)getDbPersistenceManager().getLoader("ContentDbLoader");
        _content = loader.loadById(getContentId());
      } catch (KeyNotFoundException e) {
        BbServiceManager.getLogService().logInfo("Error loading content", e);
      } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Error loading content", e);
      }
    }

    return _content;
  }

  /**
   * Falls back to the empty string when the installation manager cannot be reached, so equals and
   * toString do not throw in that case.
   */
  private String getVirtualInstallationBbUid() {
    VirtualInstallation vInst = null;
    String bbuid = "";
    try {
      vInst = getVirtualInstallation();
      bbuid = vInst.getBbUid();
    } catch (VirtualSystemException vse) {
    }
    return bbuid;
  }

  /**
   * Precedence: request server name, then the VirtualHost's name, else the empty string.
   */
  private String getVirtualHostKey() {
    if (!hasSystemContext()) {
      return "";
    } else if (_strHostName != null) {
      return _strHostName;
    } else if (_virtualHost != null) {
      return _virtualHost.getHostname();
    }
    return "";
  }


  /**
   * Resolves the installation from the host key once and caches it; without system context it
   * returns whatever was set, possibly null.
   */
  public VirtualInstallation getVirtualInstallation() throws VirtualSystemException {
     if (_virtualInstallation == null && hasSystemContext()) {
       try {
	 VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(virtualInstallationManagerClass != null ? virtualInstallationManagerClass : (virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager")));
         _virtualInstallation = vm.getVirtualInstallation(getVirtualHostKey());
       } catch (InitializationException ie) {
         throw new VirtualSystemException("Could not initialize VirtualInstallationManager.");
       } catch (BbServiceException bse) {
         throw new VirtualSystemException("Could not retrieve VirtualInstallationManager.");
       }
     }
     
    return _virtualInstallation;
  }
  
  /**
   * Resolves the host from the host key once and caches it; without system context it returns
   * whatever was set.
   */
  public VirtualHost getVirtualHost() throws VirtualSystemException {
    if (_virtualHost == null && hasSystemContext()) {
      try {
	VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(virtualInstallationManagerClass != null ? virtualInstallationManagerClass : (virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager")));
        _virtualHost = vm.getVirtualHost(getVirtualHostKey());
	
      } catch (InitializationException ie) {
        throw new VirtualSystemException("Could not initialize VirtualInstallationManager.");
      } catch (BbServiceException bse) {
        throw new VirtualSystemException("Could not load VirtualInstallationManager");
      }
    }

    return _virtualHost;
  }


  /**
   * Null until the deferred session read has run with a request, so call getUserId or
   * hasUserContext first.
   */
  public BbSession getSession() {
    return _session;
  }

  public void setAttribute(String name, Object value) {
    _hMap.put(name, value);
  }

  public Object getAttribute(String name) {
    return _hMap.get(name);
  }

  public Object removeAttribute(String name){
    return _hMap.remove(name);
  }

  /* 
   *  this determines if two Ids are different.
   * rules :
   *  newVal never changes oldVal if newVal is UNSET
   *  newVal influences oldVal if newVal is SET
   *  newVal has no impact on oldVal if newVal is null
   *                                                   */
  public static boolean isChangedId(Id newId, Id oldId){
    Id c1 = newId;
    Id c2 = oldId;
    if(c1 == null){
      c1 = Id.UNSET_ID;
    }
    
    if(c2 == null){
      c2 = Id.UNSET_ID;
    }

    // Examples: new UNSET and old 7 gives false; new 7 and old null gives true; new 7 and old 7
    // gives false.
    if(!c1.isSet()){
      return false;
    }
    return !c1.equals(c2);
  }

  /**
   * Turns a missing class into the unchecked NoClassDefFoundError.
   */
  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }   
  }
  
  /**
   * Filled on first use by the installation-manager lookups above and shared by all instances.
   */
  static Class virtualInstallationManagerClass;
}
