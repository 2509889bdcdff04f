/*
 * Replaces ${object.attribute} placeholders in a URL with values taken from the current session,
 * request, user, course and course membership. encodeUrl records the URL and the Referer header,
 * parses the placeholders through the nested ContextEntity, and passes each one to
 * queryObjectAttribute. That method loads the record it needs and sets the entity's value, which
 * encodeUrl then substitutes into the text. The user, course, membership, course id and both
 * contexts are cached in fields, so once loaded they are reused for later placeholders on the same
 * handler. A placeholder whose object or attribute is not recognised, or whose value stays null,
 * is left in the URL as written.
 */
package blackboard.apps.bb5.session;

import blackboard.base.InitializationException;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.CourseContext;
import blackboard.platform.session.UserContext;
import blackboard.util.TextFormat;
import blackboard.util.UuidFactory;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * This class encodes context parameters in an admin navigation item's url.
 *  
 */
public class ContextUrlHandler
{
  /**
   * Header naming the referring page; its URL is where the course id is parsed from, and the
   * fallback source of a return URL.
   */
  private static final String REFERRER = "REFERER";
  /**
   * Session global keys under which the generated request id and its creation time are stored.
   */
  private static final String REQUEST_TAG = "REQUEST.ID";
  private static final String REQUEST_TIMESTAMP_TAG = REQUEST_TAG + ".TIMESTAMP";

  /**
   * Filled lazily by the load methods and reused by every later placeholder handled by this
   * instance.
   */
  private Course _course;  
  private User _user;
  private CourseMembership _member;
  private BbSession _session;
  private HttpServletRequest _request;
  private String _referrer;
  private String _url;
  private Id _courseId;  
  /**
   * Context caches, filled on the first getter call or supplied by a caller through the setters
   * instead of being looked up from the request.
   */
  private UserContext _uCtx;
  private CourseContext _cCtx;
    
  /**
   * Constructs a context Url handler.
   *
   * @param session Blackboard session
   * @param request
   */ 
  public ContextUrlHandler(BbSession session, HttpServletRequest request)
  {
    _request = request;
    _session = session;  
  }  

  
  public UserContext getUserContext()
  {
    // The lookup result is cached only when it is non-null, so a missing context is looked up
    // again on the next call.
    if (_uCtx == null)
      _uCtx = _session.lookupUserContext(_request);
      
    return _uCtx;
  }
  
  public void setUserContext(UserContext ctx)
  {
    _uCtx = ctx;
  }
  
  public CourseContext getCourseContext()
  {
    if (_cCtx == null)
      _cCtx = _session.lookupCourseContext(_request);
      
    return _cCtx;
  }
  
  public void setCourseContext(CourseContext ctx)
  {
    _cCtx = ctx;
  }
  
  /**
   * This method replaces context sensitive references in url with the
   * actual values from the session.
   *
   * @param url
   */
  public String encodeUrl(String url) throws InitializationException, PersistenceException
  {
    String val;
    
    // Null or empty input is returned as given, before the request is touched.
    if (url == null || url.length() == 0)
      return url;

    val = url;
    _url = url;
    _referrer = _request.getHeader(REFERRER);
    // With no Referer header, the course id and return URL are sought in the URL being encoded.
    if (_referrer == null) _referrer = url;
      
    ArrayList entityList = ContextEntity.parseContextEntity(url);
    
    Iterator it = entityList.iterator();
    while(it.hasNext())
    {
      ContextEntity ce = (ContextEntity)it.next();
      // Both object and attribute must be set, which parseContextEntity does only for tokens
      // containing a dot.
      if (ce.isValid())
      {        
        queryObjectAttribute(ce);
        
        // With no value, for example an unknown attribute or no loaded user, the placeholder stays
        // in the result as written.
        if (ce.getValue() == null)
          continue;
        
        // ce.toString() yields the backslash-escaped token, e.g. \$\{user.ID\}, which is used as
        // the search pattern.
        val = TextFormat.replace(val, ce.toString(), ce.getValue());
      }
    }
    return val;
  }
  
  private void queryObjectAttribute(ContextEntity entity) throws InitializationException, PersistenceException
  {
    // Object names are compared ignoring case, so ${request.id} and ${REQUEST.ID} resolve alike;
    // course, user and membership data are loaded before their attributes are read, while request
    // and session values need no loading.
    String obj = entity.getObject();
    if (obj.equalsIgnoreCase(ContextEntity.OBJECT_COURSE))
    {        
      loadCourseData();
      unmarshallCourseAttributes(entity);
    }
    else if (obj.equalsIgnoreCase(ContextEntity.OBJECT_REQUEST)) 
    {
      unmarshallRequestAttributes(entity);
    }
    else if (obj.equalsIgnoreCase(ContextEntity.OBJECT_SESSION)) 
    {
      unmarshallSessionAttributes(entity);
    }
    else if (obj.equalsIgnoreCase(ContextEntity.OBJECT_USER)) 
    {
      loadUserData();
      unmarshallUserAttributes(entity);
    }    
    else if (obj.equalsIgnoreCase(ContextEntity.OBJECT_MEMBERSHIP)) 
    {
      loadMembershipData();
      unmarshallMembershipAttributes(entity);
    }   
  }  
  
  private void unmarshallMembershipAttributes(ContextEntity entity)
  {
    String att = entity.getAttribute();
    // If no membership record was loaded, the value stays null and the placeholder is kept.
    if (_member == null)
      return;
          
    if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_ROLE)) 
    {
      entity.setValue(_member.getRole().toString());
    }
  }
  
  private void unmarshallUserAttributes(ContextEntity entity)
  {
    String att = entity.getAttribute();
    if (_user == null)
      return;
      
    if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_EXTERNAL_ID)) 
    {
      entity.setValue(_user.getBatchUid());
    }
    else if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_ID)) 
    {
      entity.setValue(_user.getUserName());
    }
    else if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_ROLE)) 
    {
      // ROLE gives the system role as the single character from Bb5Util.systemRoleToChar, while ID
      // gives the user name rather than a primary key.
      entity.setValue(String.valueOf(Bb5Util.systemRoleToChar(_user.getSystemRole())));
    }
  }
  
  private void unmarshallCourseAttributes(ContextEntity entity)
  {
    String att = entity.getAttribute();
    if (_course == null)
      return;
      
    if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_EXTERNAL_ID)) 
    {
      entity.setValue(_course.getBatchUid());
    }  
  }
  
  private void unmarshallRequestAttributes(ContextEntity entity) throws PersistenceException
  {
    String att = entity.getAttribute();
    if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_ID)) 
    {
      entity.setValue(extractRequestId());
    }  
    else if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_RETURN_URL)) 
    {
      // The return URL is taken from the URL being encoded first and from the referrer only when
      // that finds none; att is reused to hold it.
      att = extractReturnUrl(_url);
      if (att == null)
        att = extractReturnUrl(_referrer);
      entity.setValue(att);
    }    
  }     
  
  private void unmarshallSessionAttributes(ContextEntity entity)
  {
    String att = entity.getAttribute();
    if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_ID)) 
    {
      // The session ID placeholder receives the MD5 form of the session id.
      entity.setValue(_session.getBbSessionIdMd5());
    }        
  }  
  
  private void loadCourseData() throws InitializationException, PersistenceException
  {
    
    if (_course != null)
      return;
    
    CourseDbLoader cLoader = null;
    CourseContext ctx = null;
    
    // A course context is preferred; only without one is the course loaded by the id parsed from
    // the referrer, which can throw IllegalArgumentException when no course path is found.
    ctx = getCourseContext();
    if (ctx != null) {
      _course = ctx.getCourse();
    } else {
      cLoader = (CourseDbLoader)BbServiceManager.getPersistenceService()
                .getDbPersistenceManager().getLoader("CourseDbLoader");
      _course = cLoader.loadById(extractCourseId());
    }
  }
  
  private void loadUserData() throws InitializationException, PersistenceException
  {
    if (_user != null)
      return;
    
    UserDbLoader uLoader = null; 
    UserContext ctx = null;
        
    // The user comes from the user context when there is one, otherwise it is loaded by the
    // session's user id.
    ctx = getUserContext();
    if (ctx != null) {
      _user = ctx.getUser();
    } else {
      uLoader = (UserDbLoader)
                  BbServiceManager.getPersistenceService()
                  .getDbPersistenceManager().getLoader("UserDbLoader");
      _user = uLoader.loadById(_session.getUserId());
    }  
  }
  
  
  private void loadMembershipData() throws InitializationException, PersistenceException
  {
    if (_member != null)
      return;
    
    CourseMembershipDbLoader mLoader = null;  
    mLoader = (CourseMembershipDbLoader)
                BbServiceManager.getPersistenceService()
                .getDbPersistenceManager().getLoader("CourseMembershipDbLoader");
    // The membership is always loaded through the loader, keyed by the course id parsed from the
    // referrer and the session's user id.
    _member =
               mLoader.loadByCourseAndUserId(extractCourseId(), _session.getUserId());
  }  
  
  /**
   * This method extracts a return url from a url.
   *
   * @param url
   */
  private String extractReturnUrl(String url)
  {
    String val=null;
    try
    {
      // Group 2 takes everything after return= up to whitespace, and the trailing parameters are
      // cut at the first &. Example: home.jsp?tab=1&return=/portal&x=2 gives group 2 /portal&x=2,
      // trimmed to /portal.
      RE exp = new RE("\\?(\\S*)return=(\\S+)&?");
      REMatch mt = exp.getMatch(url);
      
      // No match yields null, so the caller can try the referrer next.
      if (mt == null)
        return null;
        
      val = TextFormat.getSubstring(mt, url, 2);   
      int idx = val.indexOf("&");
      if (idx >=0) val = val.substring(0, idx);
    }

    catch (REException rexc) {}    
    
    return val;
  }  
  
  
  /**
   * This method returns the request id stored in the session, creating
   * and storing a new one if none exists yet.
   *
   * @exception PersistenceException
   */
  private String extractRequestId() throws PersistenceException
  {
    String val;
    // Because the id lives in the session, repeated calls for the same session return the same
    // value.
    val = _session.getGlobalKey(REQUEST_TAG);
    if (val != null) return val;
    
    val = UuidFactory.createFormattedUuid();
    
    // On first use a UUID is generated and stored together with the current time, formatted by
    // DbUtil.calendarToString.
    _session.setGlobalKey(REQUEST_TAG, val);
    GregorianCalendar cal = new GregorianCalendar();
    _session.setGlobalKey(REQUEST_TIMESTAMP_TAG,
        DbUtil.calendarToString(cal));
    
    return val;
  } 
  
  
  /**
   * This method tries to extract the course primary key from the referrer url.
   */
  private Id extractCourseId()
  {
    // Cached after a successful parse; a null result leaves the field empty, so the next call
    // parses again.
    if (_courseId != null) return _courseId;
    
    DatabaseContainer dc = DatabaseContainer.getDefaultInstance();

    try
    {
      // Example: a referrer containing /courses/_12_1/content/x matches /courses/_12_1/content,
      // and that whole matched text, not the digit groups, is passed to generateId for the course
      // data type.
      RE exp = new RE("/courses/_+(\\d+)_+(\\d+)/content");
      REMatch match = exp.getMatch(_referrer);
      if(match == null)
        throw new IllegalArgumentException("No matches found.");    
      _courseId = dc.generateId(Course.DATA_TYPE, match.toString());
    } 
    catch (REException rexc) {} 
    catch (PersistenceException pe) {}
    
    return _courseId;
  }  
  
  public static void main(String [] args)
  {
    String out;
    // Exercises encodeUrl without a session or request and prints either the result or the
    // exception raised.
    ContextUrlHandler ctx = new ContextUrlHandler(null, null);
    
    try
    {          

      out = ctx.encodeUrl("http://school.example/registratar/home.jsp?request=${request.id}");

      System.out.println("out string : " + out);       
    }
    catch(Exception e)
    {
      System.out.println("failure : " + e.toString());       
    }
  }  
  
  
  /**
   * This class is a simple wrapper for a context sensitive object.
   *
   *
   */
  static class ContextEntity
  {
    /**
     * Recognised object and attribute names, always compared ignoring case.
     */
    static final String OBJECT_COURSE = "COURSE";
    static final String OBJECT_USER = "USER";
    static final String OBJECT_SESSION = "SESSION";
    static final String OBJECT_REQUEST = "REQUEST";
    static final String OBJECT_MEMBERSHIP = "MEMBERSHIP";
    
    static final String ATTRIBUTE_EXTERNAL_ID = "BATCH_UID";
    static final String ATTRIBUTE_ID = "ID";
    static final String ATTRIBUTE_ROLE = "ROLE";
    static final String ATTRIBUTE_RETURN_URL = "RETURN";       
    
    private String _object;
    private String _attribute;
    private String _value;
    
    protected String getObject()  { return _object; }
    protected String getAttribute() {  return _attribute; }
    protected String getValue() {  return _value; }
    
    protected void setValue(String val) {  _value = val; }
    
    /**
     * Compares only the object part, ignoring case; the attribute is not considered, and this
     * method overloads equals for ContextEntity arguments.
     */
    protected boolean equals(ContextEntity ce)
    {
      if (getObject().equalsIgnoreCase(ce.getObject()))
        return true;
      return false;
    }
    
    protected boolean isValid()
    {
      if (_object != null && _attribute != null)
        return true;
      return false;
    } 
    
    public String toString()
    {
      // Yields the placeholder escaped with backslashes so it can serve as a search pattern; the
      // value is not included.
      return "\\$\\{" + _object + "." + _attribute + "\\}";
    }    

    static ArrayList parseContextEntity(String url)
    {
      ContextEntity ce;
      ArrayList aList = new ArrayList(10);
      try
      {
        // Group 1 is the text between ${ and }, which may contain no space or $.
        RE exp = new RE("\\$\\{([^ \\$]+)\\}");
        REMatch [] mts = exp.getAllMatches(url);
        for (int cnt = 0; cnt < mts.length; cnt++)
        {
          ce = new ContextEntity();
          String tmp = TextFormat.getSubstring(mts[cnt], url, 1);
          
          // The token is split at its first dot: user.BATCH_UID gives object user and attribute
          // BATCH_UID, a.b.c gives a and b.c, and a token with no dot is dropped.
          int idx = tmp.indexOf(".");
          if (idx >= 0)
          {
            ce._object = tmp.substring(0, idx);
            ce._attribute = tmp.substring(idx+1);
            aList.add(ce);
          }
        }
      }
      catch (REException rexc) {}
     
      return aList;
    }
  }
  
}
