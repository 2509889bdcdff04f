/*
 * Keeps browser sessions in the sessions table and their named string keys in session_inds.
 * getSession looks up the request's row by the hash sent in the session_id cookie or in the
 * session-id request attribute. When no row matches, it creates one with a fresh random hash, and
 * it caches the result on the request so later calls skip the database. safeGetSession also sends
 * the cookie when the request lacks it. Reads go through SessionQuery and SESSION_MAP, and every
 * write goes through update, which takes its own connection for each statement.
 */
package blackboard.platform.session.impl;

import blackboard.base.InitializationException;
import blackboard.data.user.User;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Session manager kept in the sessions table (one row a browser session, found by the MD5 hash
 * its session_id cookie carries as "@@" + hash) and its global keys in session_inds.
 */
public class BbSessionManagerServiceImpl implements BbSessionManagerService
{
  /**
   * Name of the cookie that carries the session hash.
   */
  public static final String SESSION_COOKIE = "session_id";

  /**
   * Request attribute holding the session loaded for the request.
   */
  private static final String REQUEST_SESSION = "blackboard.platform.session.BbSession";

  /**
   * Column map of the sessions table onto BbSessionImpl attributes; SessionQuery builds its select
   * list from it, and its unmarshaller fills each loaded session from it.
   */
  public static final DbBbObjectMap SESSION_MAP;

  static
  {
    // Built once when the class loads, before any SessionQuery can run; each mapping added here
    // becomes part of the select list, so its column must exist in the sessions table.
    SESSION_MAP = new DbBbObjectMap(BbSessionImpl.class, "sessions");
    SESSION_MAP.addMapping(new DbIdMapping("Id", BbSessionImpl.DATA_TYPE, "session_id", DbMapping.Use.NONE, DbMapping.Use.NONE, true));
    SESSION_MAP.addMapping(new DbStringMapping(BbSessionDef.ID_HASH, "md5", DbMapping.Use.INPUT, DbMapping.Use.NONE, false));
    SESSION_MAP.addMapping(new DbIdMapping(BbSessionDef.USER_ID, User.DATA_TYPE, "user_id_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    SESSION_MAP.addMapping(new DbIntegerMapping(BbSessionDef.USER_ID_SOS_PK2, "user_id_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    SESSION_MAP.addMapping(new DbStringMapping(BbSessionDef.USER_NAME, "user_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    SESSION_MAP.addMapping(new DbCalendarMapping(BbSessionDef.TIMESTAMP, "timestamp", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    SESSION_MAP.addMapping(new DbStringMapping(BbSessionDef.BATCH_UID, "batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    SESSION_MAP.addMapping(new DbStringMapping(BbSessionDef.ONE_TIME_TOKEN, "one_time_token", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Source of the 32 random bytes behind each new session hash, shared by every createSession call
   * on this instance.
   */
  private SecureRandom _random = new SecureRandom();

  public Class getServiceInterface()
  {
    return BbSessionManagerService.class;
  }

  public void serviceInit(ConfigurationService configService) throws InitializationException, BbServiceException
  {
  }

  public void serviceStartup() throws BbServiceException
  {
  }

  public void serviceShutdown() throws BbServiceException
  {
  }

  /**
   * Returns the session of the request's session_id cookie (or of the "session-id" request
   * attribute), touching its timestamp; a request without a known session gets a new one, whose
   * hash is left in the "session-id" and "int-session-id" request attributes.
   */
  public BbSession getSession(HttpServletRequest request)
  {
    // A session already loaded for this request is returned as is, with no second lookup and no
    // timestamp update.
    BbSessionImpl session = (BbSessionImpl) request.getAttribute(REQUEST_SESSION);
    if (session != null)
    {
      return session;
    }
    try
    {
      // The cookie takes precedence; the request attribute is used only when no session_id cookie
      // yields a value.
      String md5 = getCookieHash(request);
      if (md5 == null)
      {
        md5 = (String) request.getAttribute("session-id");
      }
      if (md5 != null)
      {
        session = loadByHash(md5);
      }
      // An unknown or missing hash does not fail: a new session row is created instead, so the
      // caller gets a session whenever the database calls succeed.
      if (session == null)
      {
        session = createSession();
      }
      else
      {
        touch(session);
      }
    }
    catch (Exception e)
    {
      // Database and digest failures surface as an unchecked exception, since getSession declares
      // no checked ones.
      throw new RuntimeException("Unable to load the session: " + e.getMessage(), e);
    }
    session.setSessionManager(this);
    session.setContext(new RequestContextImpl());
    // Cached so later getSession calls in the same request reuse this object; the two attributes
    // below expose the hash and the numeric id to the rest of the request.
    request.setAttribute(REQUEST_SESSION, session);
    request.setAttribute("session-id", session.getBbSessionIdMd5());
    request.setAttribute("int-session-id", String.valueOf(session.getBbSessionId()));
    return session;
  }

  /**
   * As getSession, and sends the session_id cookie when the request did not carry it.
   */
  public BbSession safeGetSession(HttpServletRequest request, HttpServletResponse response)
  {
    BbSession session = getSession(request);
    // getCookieHash returns null when there is no session_id cookie, so equals is false and the
    // cookie is sent; it is also sent when the cookie held a hash that matched no row and a new
    // session replaced it.
    if (!session.getBbSessionIdMd5().equals(getCookieHash(request)))
    {
      // The "@@" prefix matches what getCookieHash strips on the next request.
      Cookie cookie = new Cookie(SESSION_COOKIE, "@@" + session.getBbSessionIdMd5());
      cookie.setPath("/");
      response.addCookie(cookie);
    }
    return session;
  }

  public List getActiveSessionList()
  {
    try
    {
      // A null hash makes SessionQuery select every row of sessions.
      SessionQuery query = new SessionQuery(null);
      BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
      return query.getResults();
    }
    catch (Exception e)
    {
      throw new RuntimeException("Unable to list the sessions: " + e.getMessage(), e);
    }
  }

  /**
   * Binds the user to the session, in memory and in its row.
   */
  public void authenticateSession(User user, BbSession session) throws PersistenceException
  {
    // Only BbSessionImpl instances are accepted; any other BbSession fails the cast.
    BbSessionImpl impl = (BbSessionImpl) session;
    impl.getBbAttributes().setId(BbSessionDef.USER_ID, user.getId());
    impl.getBbAttributes().setString(BbSessionDef.USER_NAME, user.getUserName());
    impl.getBbAttributes().setBbObject(BbSessionDef.USER, user);
    // The user's Id must be a PkId, since only its pk1 goes into user_id_pk1; the timestamp is
    // refreshed in the same statement.
    update("update sessions set user_id_pk1 = ?, user_id = ?, timestamp = ? where session_id = ?",
           new Object[] { new Integer(((PkId) user.getId()).getPk1()), user.getUserName(),
                          new java.sql.Timestamp(System.currentTimeMillis()),
                          new Integer(impl.getBbSessionId()) });
  }

  /**
   * Unbinds the user from the session; the session itself stays.
   */
  public void logoutSession(BbSession session)
  {
    BbSessionImpl impl = (BbSessionImpl) session;
    // Memory is cleared before the row; if the update fails the error is only logged, so the
    // in-memory session can be logged out while its row still names the user.
    impl.getBbAttributes().setId(BbSessionDef.USER_ID, blackboard.persist.Id.UNSET_ID);
    impl.getBbAttributes().setString(BbSessionDef.USER_NAME, null);
    impl.getBbAttributes().setBbObject(BbSessionDef.USER, null);
    try
    {
      update("update sessions set user_id_pk1 = null, user_id = null where session_id = ?",
             new Object[] { new Integer(impl.getBbSessionId()) });
    }
    catch (PersistenceException e)
    {
      BbServiceManager.getLogService().logError("Unable to log out session " + impl.getBbSessionId(), e);
    }
  }

  /**
   * Deletes the session row and its keys.
   */
  public void removeSession(BbSessionImpl session) throws PersistenceException
  {
    Object[] id = new Object[] { new Integer(session.getBbSessionId()) };
    // Key rows go first, so none is left naming a deleted session row; the two deletes are
    // separate update calls, each on its own connection.
    update("delete from session_inds where sesn_session_id = ?", id);
    update("delete from sessions where session_id = ?", id);
  }

  /**
   * Loads the global keys of the session.
   */
  public Map loadKeys(BbSessionImpl session) throws PersistenceException
  {
    // An empty map comes back when the session has no keys; if two rows share a name, the one read
    // later replaces the earlier.
    Map keys = new HashMap();
    ConnectionManager connMgr = ConnectionManager.getDefaultInstance();
    Connection con = null;
    PreparedStatement stmt = null;
    try
    {
      con = connMgr.getConnection();
      stmt = con.prepareStatement("select ind_name, ind_value from session_inds where sesn_session_id = ?");
      stmt.setInt(1, session.getBbSessionId());
      ResultSet rst = stmt.executeQuery();
      while (rst.next())
      {
        keys.put(rst.getString(1), rst.getString(2));
      }
      rst.close();
    }
    catch (SQLException e)
    {
      throw new PersistenceException(e);
    }
    catch (ConnectionNotAvailableException e)
    {
      throw new PersistenceException(e);
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      // Statement and connection are given back in finally, on success and failure alike.
      connMgr.releaseConnection(con);
    }
    return keys;
  }

  /**
   * Stores one global key of the session, replacing its former value.
   */
  public void storeKey(String key, String value, BbSessionImpl session) throws PersistenceException
  {
    Integer id = new Integer(session.getBbSessionId());
    // Delete then insert keeps one row per name for this session; the two statements are separate
    // update calls, so a failing insert leaves the key removed.
    update("delete from session_inds where sesn_session_id = ? and ind_name = ?", new Object[] { id, key });
    update("insert into session_inds (sesn_session_id, ind_name, ind_value) values (?, ?, ?)",
           new Object[] { id, key, value });
  }

  private static String getCookieHash(HttpServletRequest request)
  {
    Cookie[] cookies = request.getCookies();
    String md5 = null;
    // Every cookie is checked, so if several are named session_id, the last one wins; a value
    // without the "@@" prefix is returned unchanged.
    for (int i = 0; cookies != null && i < cookies.length; i++)
    {
      if (SESSION_COOKIE.equals(cookies[i].getName()))
      {
        md5 = cookies[i].getValue();
        if (md5 != null && md5.startsWith("@@"))
        {
          md5 = md5.substring(2);
        }
      }
    }
    return md5;
  }

  private BbSessionImpl loadByHash(String md5) throws PersistenceException
  {
    SessionQuery query = new SessionQuery(md5);
    BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
    List results = query.getResults();
    // Null when no row has this hash; with several matches, the first row returned is used.
    return results.isEmpty() ? null : (BbSessionImpl) results.get(0);
  }

  private void touch(BbSessionImpl session) throws PersistenceException
  {
    Calendar now = Calendar.getInstance();
    // Memory and row get the same instant.
    session.getBbAttributes().setCalendar(BbSessionDef.TIMESTAMP, now);
    update("update sessions set timestamp = ? where session_id = ?",
           new Object[] { new java.sql.Timestamp(now.getTimeInMillis()), new Integer(session.getBbSessionId()) });
  }

  /**
   * Inserts a session row with a new random hash and loads it back.
   */
  private BbSessionImpl createSession() throws Exception
  {
    // 32 random bytes are hashed to 16 digest bytes, then written out as 32 lowercase hex digits.
    byte[] seed = new byte[32];
    _random.nextBytes(seed);
    byte[] digest = MessageDigest.getInstance("MD5").digest(seed);
    StringBuffer md5 = new StringBuffer();
    for (int i = 0; i < digest.length; i++)
    {
      // Bytes are signed, so the shift sign-extends and the mask keeps only four bits: for
      // digest[i] = 0xA7 (-89), (digest[i] >> 4) & 0xf is 0xa and digest[i] & 0xf is 7, which
      // appends "a7".
      md5.append(Character.forDigit((digest[i] >> 4) & 0xf, 16)).append(Character.forDigit(digest[i] & 0xf, 16));
    }
    // The insert gives no session_id and leaves the user columns out, so the row is read back by
    // its hash to obtain the full session with its id.
    update("insert into sessions (md5, user_id_sos_id_pk2, timestamp) values (?, ?, ?)",
           new Object[] { md5.toString(), new Integer(1), new java.sql.Timestamp(System.currentTimeMillis()) });
    return loadByHash(md5.toString());
  }

  private static void update(String sql, Object[] values) throws PersistenceException
  {
    ConnectionManager connMgr = ConnectionManager.getDefaultInstance();
    Connection con = null;
    PreparedStatement stmt = null;
    try
    {
      con = connMgr.getConnection();
      stmt = con.prepareStatement(sql);
      for (int i = 0; i < values.length; i++)
      {
        // JDBC parameters are 1-based, so values[0] binds to the first ?; the array order must
        // match the placeholders in sql.
        stmt.setObject(i + 1, values[i]);
      }
      stmt.executeUpdate();
    }
    catch (SQLException e)
    {
      // Both failure kinds are wrapped in PersistenceException, the only checked exception callers
      // see.
      throw new PersistenceException(e);
    }
    catch (ConnectionNotAvailableException e)
    {
      throw new PersistenceException(e);
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      connMgr.releaseConnection(con);
    }
  }

  /**
   * Loads the session of one hash, or every session when the hash is null.
   */
  private static class SessionQuery extends UnmarshallSelectQuery
  {
    private String _md5;

    SessionQuery(String md5)
    {
      _md5 = md5;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // The select list comes from SESSION_MAP, so the columns match what the unmarshaller reads.
      StringBuffer sql = new StringBuffer("select ").append(SESSION_MAP.getSelectColumnListSql()).append(" from sessions");
      if (_md5 == null)
      {
        return con.prepareStatement(sql.toString());
      }
      // The hash is bound as a parameter rather than joined into the SQL text.
      PreparedStatement stmt = con.prepareStatement(sql.append(" where md5 = ?").toString());
      stmt.setString(1, _md5);
      return stmt;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(SESSION_MAP);
    }
  }
}
