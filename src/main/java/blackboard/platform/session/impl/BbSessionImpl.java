package blackboard.platform.session.impl;

import blackboard.base.InitializationException;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.CourseContext;
import blackboard.platform.session.GroupContext;
import blackboard.platform.session.RequestContext;
import blackboard.platform.session.UserContext;
import blackboard.util.resolver.Resolver;

import java.util.Calendar;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation for BbSessionImpl.<br>
 * Provide core attributes and methods for BbSession objects.
 */
public class BbSessionImpl extends BbObject implements BbSession
{
  private BbSessionManagerServiceImpl _sessionManager;
  /**
   * Cache of global keys, loaded from the session manager on first use; null means it is not
   * loaded yet.
   */
  private Map _attributes;

  /**
   * Constant for the data type of this object
   */
  public static final DataType DATA_TYPE = new DataType(BbSessionImpl.class);
  /**
   * Seeds every attribute with an unset or null default, so a new session has no user and is not
   * authenticated; USER_ID_SOS_PK2 starts at 1.
   */
  public BbSessionImpl()
  {
    super();
    _bbAttributes.setId("Id", Id.UNSET_ID);

    _bbAttributes.setString(BbSessionDef.ID_HASH, null);

    _bbAttributes.setId(BbSessionDef.USER_ID, Id.UNSET_ID);

    _bbAttributes.setString(BbSessionDef.USER_NAME, null);

    _bbAttributes.setCalendar(BbSessionDef.TIMESTAMP, (Calendar)null);

    _bbAttributes.setString(BbSessionDef.BATCH_UID, null);

    _bbAttributes.setString(BbSessionDef.ONE_TIME_TOKEN, null);

    _bbAttributes.setBbObject(BbSessionDef.USER, null);

    _bbAttributes.setInteger(BbSessionDef.USER_ID_SOS_PK2, new Integer(1));
  }

  public DataType getDataType()
  {
      return DATA_TYPE;
  }

  /**
   * Returns the system-generated session ID.
   * @return session ID
   */
  public int getBbSessionId()
  {
    // Assumes the stored Id is a PkId; any other Id type throws ClassCastException.
    return ((PkId)_bbAttributes.getId("Id")).getPk1();
  }

  /**
   * Returns MD5 encoded session ID.
   * @return The encoded session ID.
   */
  public String getBbSessionIdMd5()
  {
    return _bbAttributes.getString(BbSessionDef.ID_HASH);
  }

  /**
   * This applies implicit session context to templated URLs using the default resolver.
   */
  public String encodeSessionContext(String s)
  {
    return Resolver.getDefaultResolver().resolve(s);
  }

  /**
   * This applies session context to a templated URL.
   * @param request the request object
   * @param url URL to encode the session
   * @return encoded URL
   * @throws PersistenceException if general database failure
   * @throws InitializationException if general initialization failure
   */
  public String encodeTemplateUrl(HttpServletRequest request, String url)
  throws PersistenceException, InitializationException
  {
    // The request is not used; the URL goes through the default resolver only.
    return encodeSessionContext(url);
  }

  /**
   * Encode session context over a navigation URL.
   * @param request the request object
   * @param url navigation URL to encode the session info
   * @return encoded navigation URL session info
   */
  public String encodeNavigationItemURL(HttpServletRequest request, String url)
  {
    // The request is not used, as in encodeTemplateUrl.
    return encodeSessionContext(url);
  }

  /**
   * Returns user object ID.
   * @return user ID
   */
  public Id getUserId()
  {
    return _bbAttributes.getSafeId(BbSessionDef.USER_ID);
  }

  /**
   * Returns user name.
   * @return user name
   */
  public String getUserName()
  {
    return _bbAttributes.getSafeString(BbSessionDef.USER_NAME);
  }

  /**
   * Returns <code>true</code> if user is authenticated.
   * @return <code>true</code> if a user object ID has been set; otherwise <code>false</code>
   */
  public boolean isAuthenticated()
  {
    // Depends only on the user ID; it stays UNSET_ID from the constructor until a user ID is set.
    return getUserId().isSet();
  }

  /**
   * Looks up and returns a user context for the given request URI.
   * @param request HttpServletRequest object
   * @return The UserContext instance.
   */
  public UserContext lookupUserContext(HttpServletRequest request)
  {
    // All four lookups return the same RequestContextImpl, which is null until setContext is
    // called.
    return _context;
  }

  /**
   * Looks up and returns a request context for the given request URI.
   * @param request HttpServletRequest object
   * @return The RequestContext instance.
   */
  public RequestContext lookupRequestContext(HttpServletRequest request)
  {
    return _context;
  }

  /**
   * Looks up and returns a course context for the given request URI.
   * @param request HttpServletRequest object
   * @return The CourseContext instance.
   */
  public CourseContext lookupCourseContext(HttpServletRequest request)
  {
    return _context;
  }

  /**
   * Looks up and returns a group context for the given request URI.
   * @param request HttpServletRequest object
   * @return The GroupContext instance.
   */
  public GroupContext lookupGroupContext(HttpServletRequest request)
  {
    return _context;
  }

  /* (non-Javadoc)
   * @see blackboard.platform.session.BbSession#getGlobalKey(java.lang.String)
   */
  public String getGlobalKey(String key) throws PersistenceException
  {
    if (null == _attributes)
    {
      // Keys load once per session object; later reads come from this cache, so changes stored
      // elsewhere after the load are not seen here.
      _attributes = _sessionManager.loadKeys(this);
    }
    return (String)_attributes.get(key);
  }

  /**
   * Stores the key through the session manager and caches it locally.
   * @param key attribute key
   * @param value attribute value
   */
  public void setGlobalKey(String key, String value) throws PersistenceException
  {
    if (null == _attributes)
    {
      _attributes = _sessionManager.loadKeys(this);
    }
    // Stores first and caches after, so if storeKey throws, the cache still matches what was
    // stored.
    _sessionManager.storeKey(key, value, this);
    _attributes.put(key, value);
  }

  public void setAttribute(String key, Object value, Scope scope)
  {
  }

  public Object getAttribute(String key, Scope scope)
  {
    return null;
  }

  public Object removeAttribute(String key, Scope scope)
  {
    return null;
  }

  public long getCreateTimeMillis()
  {
    return -1;
  }

  public long getLastAccessTimeMillis()
  {
    // The last access time comes from TIMESTAMP; it stays -1 while TIMESTAMP holds its null
    // default.
    Calendar cal = _bbAttributes.getCalendar(BbSessionDef.TIMESTAMP);
    if (cal != null)
      return cal.getTimeInMillis();
    return -1;
  }

  /**
   * Sets the session manager.
   * @param sessionManager session manager
   */
  void setSessionManager(BbSessionManagerServiceImpl sessionManager)
  {
    // Must be called before getGlobalKey or setGlobalKey, which both use _sessionManager.
    _sessionManager = sessionManager;
  }

  /**
   * Sets the impl-specific context.
   * @param ctx request context
   */
  void setContext(RequestContextImpl ctx)
  {
    _context = ctx;
    // Gives the context a link back to this session; ctx must not be null.
    _context.setBbSession(this);
  }

  private RequestContextImpl _context;
}
