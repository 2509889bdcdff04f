package blackboard.platform.security.authentication;

import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.impl.BbSessionManagerServiceImpl;
import blackboard.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Wraps the current BbSession, keeps its integer and MD5 ids, and binds or unbinds a user on that
 * session.
 */
public class SessionStub
{
	public static final int NULL_VALUE = -1;

  // declare members for the Blackboard session and related information
  private BbSession _bbSession = null;
  private BbSessionManagerServiceImpl _sessionMgr = null;
  private int _sessionId = -1;
  private String _md5SessionId = null;

  private LogService _logger = null;
	private BbResourceBundle _bundle = null;

  public SessionStub() {
    if (_logger == null)
      _logger = BbServiceManager.getLogService();

    _bundle = BbServiceManager.getBundleManager().getBundle("security");
		_sessionMgr = (BbSessionManagerServiceImpl) BbServiceManager.getSessionManagerService();
  }

  public SessionStub(HttpServletRequest request) throws BbSecurityException {
    this();

    // The request attributes "session-id" and "int-session-id" are read only as fallbacks when the
    // session cannot supply its own ids.
    _bbSession = _sessionMgr.getSession(request);
    _md5SessionId = _bbSession.getBbSessionIdMd5();

    String sessionRecordedId = (String) request.getAttribute("session-id");

    // if we aren't able to figure out the existing id, just use the last one we know about
    if ( _md5SessionId == null )
      _md5SessionId = sessionRecordedId;

    // get the integer session id as well
    try {
      // A failure here is only logged at debug level, which leaves _sessionId at NULL_VALUE so the
      // request attribute below is tried.
      _sessionId = _bbSession.getBbSessionId();
    } catch ( Exception exc ) {
      BbServiceManager.getLogService().logDebug("getSessionIdForMD5()", exc);
    }

    // A missing or non-numeric "int-session-id" attribute keeps _sessionId at NULL_VALUE, -1.
    if (_sessionId == NULL_VALUE) {
      String strSessionId = (String) request.getAttribute("int-session-id");

      try {
        _sessionId = Integer.valueOf(strSessionId);
      } catch ( Exception exc ) {
        // _sessionId will still be set to NULL_VALUE
      }
    }
  }
  
  /**
   * Accessor method for the integer session id.
   *
   * @return the integer session id
   */
  public int getSessionId() {
  	// Reads the live session each time, not the fields filled in the constructor, so the
  	// request-attribute fallbacks do not apply here. Needs a session, so only instances built from
  	// a request can call this.
  	return _bbSession.getBbSessionId();
  }

  /**
   * Accessor method for the MD5 hash of the session id.
   *
   * @return the MD5 hash of the session id
   */
  public String getMd5SessionId() {
  	return _bbSession.getBbSessionIdMd5();
  }	

  /**
   * An empty name, an unknown user, an unavailable account and a load failure all raise the same
   * invalid-user message, so callers cannot tell them apart.
   */
  public void associateSessionWithUser(String userName) throws BbAuthenticationFailedException, BbSecurityException
  {
		// Check the parameters
		if ( StringUtil.isEmpty(userName) )
			throw new BbSecurityException( _bundle.getString("auth.persist.invalid.user_id"));

    try {
      // get a user account from the database
			User user = UserDbLoader.Default.getInstance().loadByUserName(userName);

			if ( !user.getIsAvailable() )
				throw new BbSecurityException( _bundle.getString("auth.persist.invalid.user_id"));

      // associate the session with the user
			_sessionMgr.authenticateSession(user, _bbSession);
    }
    catch ( KeyNotFoundException keyExc ) {
      throw new BbSecurityException( _bundle.getString("auth.persist.invalid.user_id"));
    }
    catch ( PersistenceException persistExc ) {
      throw new BbSecurityException( _bundle.getString("auth.persist.invalid.user_id"));
    }
  }

  public void updateLastLoginTime(String userName) throws BbAuthenticationFailedException, BbSecurityException {
  }

	public void disassociateCurrentSessionAndUser() throws BbSecurityException {
    _sessionMgr.logoutSession(_bbSession);
  }

	public String toString() {
		String separator = System.getProperty("line.separator");
		return toString(separator);
	}

	private String toString(String separator) {
		return new StringBuffer()
			.append(super.toString())
			.append("\n")
			.append("session id: ")
			.append(getSessionId())
			.append(separator)
			.append("session id as MD5 hash: ")
			.append(getMd5SessionId())
			.toString();
	}
}
