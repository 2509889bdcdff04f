package blackboard.platform.context;

import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.persist.user.impl.UserDbMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.session.BbSession;
import blackboard.util.TextFormat;
import blackboard.util.UrlUtil;
import blackboard.util.UuidFactory;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Replaces "@X@object.attribute@X@" tokens in a URL with values taken from the
 * current context (course, content, user, membership, system, request and session).
 */

public class ContextUrlHandler
{
  /**
   * HTTP header read for the referring page; when it is absent, encodeUrl uses the URL being
   * encoded instead.
   */
  private static final String REFERRER                  = "REFERER";
  /**
   * Query parameter name searched for a return URL when resolving REQUEST.RETURN.
   */
  private static final String RETURN                    = "return";
  /**
   * Session global keys under which extractRequestId stores the generated request id and its
   * creation timestamp.
   */
  private static final String REQUEST_TAG               = "REQUEST.ID";
  private static final String REQUEST_TIMESTAMP_TAG     = "REQUEST.ID.TIMESTAMP";


  //
  // cache objects
  //
  private Course          _course;
  private Content         _content;
  private User            _user;
  /**
   * Comma-separated secondary portal role ids, built only once in loadUserData and read by
   * SECONDARY_INSTITUTION_ROLE.
   */
  private StringBuffer    _userSecondaryRoles;

  private CourseMembership  _member;

  private HttpServletRequest        _request;

  /**
   * Referer header value, or the encoded URL when the header is missing; a source both for the
   * return URL and for the course id.
   */
  private String          _referrer;
  private String          _url;

  //
  // cache ids
  //
  private Id              _courseId;

  //
  //  context information
  //
  private UserContext         _uCtx;
  private CourseContext       _cCtx;
  private ContentContext      _cntCtx;
  private SystemContext       _sCtx;
  private Context             _ctx;

  //
  // ContextManager
  //
  private ContextManager  _cMgr;

  private BbSession          _session;

  /**
   * Generated once and reused, so every REQUEST.ID token in one handler resolves to the same
   * value.
   */
  private String          _strRequestId;

  /**
   * Fails construction with a RuntimeException if the ContextManager service cannot be looked up,
   * so every other method can rely on _cMgr being set.
   */
  public ContextUrlHandler(BbSession session, HttpServletRequest request)
  {
    _request  = request;
    _session  = session;

    try
    {
      // The ContextManager Class object is cached in the static field on first use and reused for
      // later lookups.
      _cMgr  = (ContextManager)BbServiceManager.lookupService(
                   contextManagerClass == null ? (contextManagerClass = ContextUrlHandler.loadClass("blackboard.platform.context.ContextManager")) : contextManagerClass);
    }
    catch(Exception exc)
    {
      throw new RuntimeException("Failure in location ContextManager");
    }

  }

  public UserContext getUserContext()
  {
    if(_uCtx == null)
    {
      // The manager's current context object is cast to each context interface by the getters, so
      // it must implement them or the cast throws ClassCastException; the result is cached until a
      // setter replaces it.
      _uCtx = (UserContext)_cMgr.getContext();
    }
    return _uCtx;
  }

  public SystemContext getSystemContext()
  {
    if(_sCtx == null)
    {
      _sCtx = (SystemContext)_cMgr.getContext();
    }
    return _sCtx;
  }

  /**
   * Replaces the cached user context, so later user lookups use this object instead of asking the
   * manager.
   */
  public void setUserContext(UserContext ctx)
  {
    _uCtx = ctx;
  }

  public CourseContext getCourseContext()
  {
    if(_cCtx == null)
    {
      _cCtx = (CourseContext)_cMgr.getContext();
    }
    return _cCtx;
  }

  public ContentContext getContentContext()
  {
    if(_cntCtx == null)
    {
      _cntCtx = (ContentContext)_cMgr.getContext();
    }
    return _cntCtx;
  }

  public void setCourseContext(CourseContext ctx)
  {
    _cCtx = ctx;
  }

  /**
   * Using the URL passed in as an argument transform it with the special character sequence
   * that represents id-attribute pairs into contextual information. The tag sequence
   * used to specify replacement tokens is "@X@context.id@X@"
   *
   * @param url String
   * @throws InitializationException
   * @throws PersistenceException
   * @return String
   */
  public String encodeUrl(String url) throws InitializationException,
                                             PersistenceException
  {
    // Null or empty input is returned as is, before the request is touched.
    if ((url == null) || (url.length() == 0))
      return url;

    String              val = url;

    // Both fields are reset on every call because unmarshallRequestAttributes and extractCourseId
    // read them while tokens are resolved.
    _url      = url;
    _referrer = _request.getHeader(REFERRER);

    if (_referrer == null)
    {
      _referrer = url;
    }

    ArrayList             entityList = ContextEntity.parseContextEntity(url);
    Iterator              it         = entityList.iterator();

    while(it.hasNext())
    {
      ContextEntity       ce = (ContextEntity)it.next();

      if (ce.isValid() == false)
        continue;
      else
      {
        queryObjectAttribute(ce);

        // A value starts as an empty string, so an unrecognized object or attribute substitutes an
        // empty string for the token; only a getter that returns null leaves the token text in
        // place.
        if (ce.getValue() == null)
          continue;
        else
          val = TextFormat.replace(val, ce.toString(), ce.getValue());
      }
    }
    return val;

  }

  /**
   * Query the object/persistent object specified by the ContextEntity type object argument
   * and then unmarshall the object and place the value of the attribute associated with
   * the context object
   *
   * @param entity ContextEntity
   * @throws InitializationException
   * @throws PersistenceException
   */

  private void queryObjectAttribute(ContextEntity entity) throws InitializationException,
                                                                 PersistenceException
  {
    // Object names match case-insensitively, and the manager's context is fetched again for each
    // token; loaded data, by contrast, stays cached in fields.
    String                  obj = entity.getObject();
    Context                 ctx = _cMgr.getContext();

    // COURSE and ORGANIZATION tokens go through the same path; nothing is resolved when the
    // context lacks course information.
    if (obj.equalsIgnoreCase("COURSE") || obj.equalsIgnoreCase("ORGANIZATION"))
    {
      if (ctx.hasCourseContext())
      {
        loadCourseData();
        unmarshallCourseAttributes(entity);
      }
    }
    else if (obj.equalsIgnoreCase("CONTENT"))
    {
      if(ctx.hasContentContext() == true)
      {
        loadContentData();
        unmarshallContentAttributes(entity);
      }
    }
    else if (obj.equalsIgnoreCase("SYSTEM"))
    {
      unmarshallSystemAttributes(entity);
    }
    else if (obj.equalsIgnoreCase("REQUEST"))
    {
      unmarshallRequestAttributes(entity);
    }
    else if (obj.equalsIgnoreCase("SESSION"))
    {
      unmarshallSessionAttributes(entity);
    }
    else if (obj.equalsIgnoreCase("USER"))
    {
      if (ctx.hasUserContext() == true)
      {
        loadUserData();
        unmarshallUserAttributes(entity);
      }
    }
    else if (obj.equalsIgnoreCase("MEMBERSHIP"))
    {
      // Membership needs both a course and a user, because the lookup keys on the course id and
      // the session user id.
      if (ctx.hasCourseContext() && ctx.hasUserContext())
      {
        loadMembershipData();
        unmarshallMembershipAttributes(entity);
      }
    }
  }

  /**
   * Only ROLE is supported; the role enum becomes its database string through the "Role" mapping
   * of CourseMembershipDbMap.
   */
  private void unmarshallMembershipAttributes(ContextEntity entity)
  {
    String                  att      = entity.getAttribute();
    DbBbEnumMapping         bbEnumMap;

    // With no membership loaded, the entity keeps its empty default value.
    if(_member==null)
    {
      return;
    }

    if (att.equalsIgnoreCase("ROLE") == true)
    {
      bbEnumMap = (DbBbEnumMapping)CourseMembershipDbMap.MAP.getMapping("Role");
      entity.setValue(bbEnumMap.enumToString(_member.getRole()));
    }
  }

  private void unmarshallUserAttributes(ContextEntity entity)
  {
    String                  att                 = entity.getAttribute();
    DbBbEnumMapping         bbEnumMap;

    if(_user == null)
    {
      return;
    }

    if (att.equalsIgnoreCase("BATCH_UID") == true)
    {
      entity.setValue(_user.getBatchUid());
    }
    else if (att.equalsIgnoreCase("ID") == true)
    {
      // ID yields the user name, while PK_STRING yields the external form of the primary key.
      entity.setValue(_user.getUserName());
    }
    else if (att.equalsIgnoreCase("PK_STRING") == true)
    {
      entity.setValue(_user.getId().toExternalString());
    }
    else if (att.equalsIgnoreCase("LOCALE") == true)
    {
      // LOCALE comes from the locale manager's current locale, not from a field of the loaded
      // user.
      entity.setValue(BbServiceManager.getLocaleManager().getLocale().getLocale());
    }
    else if (att.equalsIgnoreCase("ROLE") == true)
    {
      // The system role enum is turned into its stored string through UserDbMap's "SystemRole"
      // mapping.
      bbEnumMap = (DbBbEnumMapping)UserDbMap.MAP.getMapping("SystemRole");
      entity.setValue(bbEnumMap.enumToString(_user.getSystemRole()));
    }
    else if ((att.equalsIgnoreCase("INSTITUTION_ROLE") == true) ||
             (att.equalsIgnoreCase("PRIMARY_INSTITUTION_ROLE") == true))
    {
      // Both names return the portal role that loadUserData attached to the user.
      entity.setValue(_user.getPortalRole().getRoleID());
    }
    else if (att.equalsIgnoreCase("SECONDARY_INSTITUTION_ROLE") == true)
    {
      // Secondary role ids joined by commas, e.g. ids "staff" and "alumni" give "staff,alumni",
      // and no secondary roles give "".
      entity.setValue(_userSecondaryRoles.toString());
    }
  }

  private void unmarshallCourseAttributes(ContextEntity entity)
                                          throws InitializationException,
                                                 PersistenceException
  {
    String                  att       = entity.getAttribute();
    String                  url;

    if(_course == null)
    {
      return;
    }

    if (att.equalsIgnoreCase("BATCH_UID") == true)
    {
      entity.setValue(_course.getBatchUid());
    }
    else if (att.equalsIgnoreCase("ID") == true)
    {
      entity.setValue(_course.getCourseId());
    }
    else if (att.equalsIgnoreCase("PK_STRING") == true)
    {
      entity.setValue(_course.getId().toExternalString());
    }
    else if (att.equalsIgnoreCase("URL") == true)
    {
      // Path built from the course's id string, e.g. course id "ENG101" gives
      // "/courses/1/ENG101/".
      url = new StringBuffer().append("/courses/1/")
                               .append(_course.getCourseId())
                               .append("/")
                               .toString();
      entity.setValue(url);
    }
    else if (att.equalsIgnoreCase("ROLE") == true)
    {
      // COURSE.ROLE loads the membership and uses the role's external string, unlike
      // MEMBERSHIP.ROLE, which uses the database enum mapping.
      loadMembershipData();
      entity.setValue(_member.getRole().toExternalString());
    }
    else if (att.equalsIgnoreCase("LOCALE") == true)
    {
      // Falls back to the system default locale when the course has none.
      entity.setValue(resolveLocale(_course.getLocale()));
    }
  }

  private void unmarshallContentAttributes(ContextEntity entity)
                                           throws InitializationException,
                                                  PersistenceException
  {
    String                  att       = entity.getAttribute();
    String                  url;

    if(_content == null)
    {
      return;
    }

    // ID and PK_STRING both give the content id's external string.
    if (att.equalsIgnoreCase("ID") == true)
    {
      entity.setValue(_content.getId().toExternalString());
    }
    else if (att.equalsIgnoreCase("PK_STRING") == true)
    {
      entity.setValue(_content.getId().toExternalString());
    }
    else if (att.equalsIgnoreCase("URL") == true)
    {
      // A content URL needs the course id, so when no course can be loaded the token keeps its
      // empty default.
      loadCourseData();
      if (_course == null)
      {
        return;
      }
      url = new StringBuffer().append("/courses/1/")
                               .append(_course.getCourseId())
                               .append("/content/")
                               .append(_content.getId().toExternalString())
                               .toString();
      entity.setValue(url);
    }
  }

  private void unmarshallRequestAttributes(ContextEntity entity)
                 throws PersistenceException
  {
    String                  att   = entity.getAttribute();

    if (att.equalsIgnoreCase("ID") == true)
    {
      // Also stores the id and a timestamp in the session on first use.
      entity.setValue(extractRequestId());
    }
    else if (att.equalsIgnoreCase("LOCALE") == true)
    {
      entity.setValue(BbServiceManager.getLocaleManager().getLocale().getLocale());
    }
    else if (att.equalsIgnoreCase("RETURN") == true)
    {
      // Search order: the current request's query string, then the URL being encoded, then the
      // referrer's "return" parameter, and finally the referrer itself. For example, a query
      // string of "return=/home" yields "/home" without checking the rest.
      att = extractReturnUrl(_request.getQueryString());

      if((att == null) || (att.length() == 0))
      {
        att = extractReturnUrl(_url);
      }

      if((att == null) || (att.length() == 0))
      {
        att = extractReturnUrl(_referrer);
      }

      if((att == null) || (att.length() == 0))
      {
        att = _referrer;
      }

      entity.setValue(att);
    }
  }

  private void unmarshallSystemAttributes(ContextEntity entity)
               throws PersistenceException
  {
    String                  att   = entity.getAttribute();

    if (att.equalsIgnoreCase("SITE_ID") == true)
    {
      // SITE_ID is the hostname of the system context's virtual host.
      entity.setValue(getSystemContext().getVirtualHost().getHostname());
    }
    else if (att.equalsIgnoreCase("LOCALE") == true)
    {
      // SYSTEM.LOCALE is the default locale, whereas REQUEST.LOCALE and USER.LOCALE use the
      // current locale.
      entity.setValue(BbServiceManager.getLocaleManager().getDefaultLocale().getLocale());
    }
  }

  private void unmarshallSessionAttributes(ContextEntity entity)
  {
    String                  att   = entity.getAttribute();

    if (att.equalsIgnoreCase("ID") == true)
    {
      // SESSION.ID exposes the value of getBbSessionIdMd5 from the session passed to the
      // constructor.
      entity.setValue(_session.getBbSessionIdMd5());
    }
  }

  /**
   * Does nothing once a course is cached; otherwise it prefers the course context and falls back
   * to loading by extractCourseId through CourseDbLoader.
   */
  private void loadCourseData() throws InitializationException,
                                       PersistenceException
  {
    if(_course != null)
    {
      return;
    }

    CourseContext ctx  = null;

    ctx = getCourseContext();

    if(ctx != null)
    {
      _course = ctx.getCourse();
    }
    else
    {
      CourseDbLoader cLoader = (CourseDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseDbLoader");
      _course   = cLoader.loadById(extractCourseId());
    }
  }

  /**
   * Content comes only from the content context; no database load is attempted, so without that
   * context _content stays null and content tokens stay empty.
   */
  private void loadContentData() throws InitializationException,
                                       PersistenceException
  {
    if(_content != null)
    {
      return;
    }

    ContentContext ctx  = null;
    ctx = getContentContext();

    if(ctx != null)
    {
      _content = ctx.getContent();
    }
  }

  /**
   * Returns the given locale, or the default locale when it is empty.
   *
   * @param locale
   */

  private String resolveLocale(String locale)
  {
    if ((locale != null) && (locale.length() > 0))
    {
      return locale;
    }
    return BbServiceManager.getLocaleManager().getDefaultLocale().getLocale();
  }

  /**
   * Loads the user from the user context, or otherwise by the session's user id. It then attaches
   * the portal role that INSTITUTION_ROLE reads and builds the secondary role list once.
   */
  private void loadUserData() throws InitializationException,
                                     PersistenceException
  {
    if(_user != null)
    {
      return;
    }

    UserContext             ctx  = null;
    UserDbLoader            uLoader;

    ctx = getUserContext();

    if(ctx != null)
    {
      _user = ctx.getUser();
    }
    else
    {
      uLoader = (UserDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("UserDbLoader");
      _user   = uLoader.loadById(_session.getUserId());
    }

    PortalRoleDbLoader proleLoader = PortalRoleDbLoader.Default.getInstance();
    PortalRole portalRole = proleLoader.loadById(_user.getPortalRoleId());
    _user.setPortalRole(portalRole);


    if(_userSecondaryRoles==null)
    {
      _userSecondaryRoles = new StringBuffer();
      BbList   secPortalRoles = proleLoader.loadSecondaryRolesByUserId(_user.getId());
      
      // A comma goes in only before the second and later ids, so the list has no leading or
      // trailing separator.
      for(int i=0;i<secPortalRoles.size();i++)
      {
        if(_userSecondaryRoles.length()>0)
        {
          _userSecondaryRoles.append(",");
        }

        PortalRole role = (PortalRole)secPortalRoles.get(i);
        _userSecondaryRoles.append(role.getRoleID());
      }
    }
  }

  /**
   * Looks up the membership by course id (see extractCourseId) and session user id; once set, it
   * is not reloaded.
   */
  private void loadMembershipData() throws InitializationException,
                                           PersistenceException
  {
    if(_member != null)
    {
      return;
    }

    CourseMembershipDbLoader mLoader;

    mLoader   = (CourseMembershipDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseMembershipDbLoader");
    _member   = mLoader.loadByCourseAndUserId(extractCourseId(),
                                              _session.getUserId());
  }

  /**
   * Reads the "return" parameter from the given URL or query string through UrlUtil.
   */
  private String extractReturnUrl(String url)
  {
    String              val = null;

    val   = UrlUtil.getRequestParameter(url, RETURN);

    return val;
  }

  private String extractRequestId() throws PersistenceException
  {
    if(_strRequestId != null)
    {
      return _strRequestId;
    }

    // The new UUID and the current time are stored under the request keys so other code sharing
    // the session can read them.
    _strRequestId = UuidFactory.createFormattedUuid();
    _session.setGlobalKey(REQUEST_TAG, _strRequestId);

    GregorianCalendar       cal  = new GregorianCalendar();

    _session.setGlobalKey(REQUEST_TIMESTAMP_TAG, DbUtil.calendarToString(cal));

    return _strRequestId;

  }

  /**
   * Cached after the first success. The course id comes from the course context when one exists.
   * Otherwise the referrer is matched against "/courses/_digits_digits/content", and the whole
   * matched text, not a group, goes to generateId.
   */
  private Id extractCourseId()
  {
    if(_courseId != null)
    {
      return _courseId;
    }

    if (getCourseContext() != null)
    {
      _courseId = _cCtx.getCourseId();
      return _courseId;
    }
    else
    {
      DatabaseContainer dc = DatabaseContainer.getDefaultInstance();

      try
      {
        RE exp = new RE("/courses/_+(\\d+)_+(\\d+)/content");
        REMatch match = exp.getMatch(_referrer);
        // On no match this returns Id.UNSET_ID without caching it, so a later call retries the
        // match.
        if(match == null)
          return (Id.UNSET_ID);
        _courseId = dc.generateId(Course.DATA_TYPE, match.toString());
      }
      catch (REException rexc)
      {
      }
      catch (PersistenceException pe)
      {
      }
    }
    return _courseId;
  }

  /**
   * Builds a handler with no session or request, encodes a sample URL holding a REQUEST.ID token,
   * and prints either the result or the exception.
   */
  public static void main(String[] args)
  {
    ContextUrlHandler ctx = new ContextUrlHandler(null, null);

    try
    {
      String out = ctx.encodeUrl(
        "http://some.school.example/registratar/home.jsp?request=@X@request.id@X@");
      System.out.println("out string : " + out);
    }
    catch (Exception e)
    {
      System.out.println("failure : " + e.toString());
    }
  }

  /**
   * One parsed token: its object and attribute names as written in the URL, plus a value set by
   * the unmarshall methods.
   */
  static class ContextEntity
  {
    static final String       OBJECT_SYSTEM = "SYSTEM";
    static final String       OBJECT_COURSE = "COURSE";
    static final String       OBJECT_CONTENT = "CONTENT";
    static final String       OBJECT_ORGANIZATION = "ORGANIZATION";
    static final String       OBJECT_USER   = "USER";
    static final String       OBJECT_SESSION = "SESSION";
    static final String       OBJECT_REQUEST = "REQUEST";
    static final String       OBJECT_MEMBERSHIP = "MEMBERSHIP";

    static final String       ATTRIBUTE_EXTERNAL_ID = "BATCH_UID";
    static final String       ATTRIBUTE_SITE_ID     = "SITE_ID";
    static final String       ATTRIBUTE_ID          = "ID";
    static final String       ATTRIBUTE_LOCALE      = "LOCALE";
    static final String       ATTRIBUTE_PK_STRING   = "PK_STRING";
    static final String       ATTRIBUTE_ROLE        = "ROLE";
    static final String       ATTRIBUTE_INST_ROLE   = "INSTITUTION_ROLE";
    static final String       ATTRIBUTE_PRIMARY_INST_ROLE   = "PRIMARY_INSTITUTION_ROLE";
    static final String       ATTRIBUTE_SECONDARY_INST_ROLE   = "SECONDARY_INSTITUTION_ROLE";
    static final String       ATTRIBUTE_RETURN_URL  = "RETURN";
    static final String       ATTRIBUTE_URL         = "URL";

    private String            _object;
    private String            _attribute;
    private String            _value = "";

    public ContextEntity()
    {
    }

    protected String getObject()
    {
      return _object;
    }

    protected String getAttribute()
    {
      return _attribute;
    }

    protected String getValue()
    {
      return _value;
    }

    protected void setValue(String val)
    {
      _value = val;
    }

    /**
     * Overloads rather than overrides Object.equals, and compares only object names
     * case-insensitively; attributes are ignored.
     */
    protected boolean equals(ContextEntity ce)
    {
      if(getObject().equalsIgnoreCase(ce.getObject()))
      {
        return true;
      }
      return false;

    }

    protected boolean isValid()
    {
      if ((_object == null) || (_attribute == null))
      {
        return false;
      }
      return true;
    }

    /**
     * Rebuilds the token from the parsed parts with their original case, so the text matches the
     * URL and encodeUrl can replace it.
     */
    public String toString()
    {
      return(new StringBuffer().append("@X@")
                               .append(_object)
                               .append(".")
                               .append(_attribute)
                               .append("@X@")
                               .toString());
    }

    /**
     * A token body has no spaces or '@' and is split at its first dot. For example,
     * "course.pk_string" gives object "course" and attribute "pk_string", and "a.b.c" gives "a"
     * and "b.c". A body without a dot is dropped, and a regex error yields an empty list.
     */
    static ArrayList parseContextEntity(String url)
    {
      ArrayList      aList = new ArrayList(10);
      RE             exp;

      try
      {
        exp = new RE("@X@([^ @]+)@X@");

        REMatch[]    mts   = exp.getAllMatches(url);

        for (int cnt = 0; cnt < mts.length; cnt++)
        {
          ContextEntity ce  = new ContextEntity();
          String        tmp = TextFormat.getSubstring(mts[cnt], url, 1);
          int idx = tmp.indexOf(".");

          if (idx >= 0)
          {
            ce._object    = tmp.substring(0, idx);
            ce._attribute = tmp.substring(idx + 1);
            aList.add(ce);
          }
        }
      }
      catch (REException rexc)
      {
      }
      return aList;
    }
  }


  // Cached ContextManager class used for the service lookup.
  static Class contextManagerClass;

  /**
   * A missing class surfaces as NoClassDefFoundError rather than a checked exception.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
