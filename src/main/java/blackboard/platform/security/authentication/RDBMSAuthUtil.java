package blackboard.platform.security.authentication;

import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityUtil;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**  
 * This is the Java class for the Bb RDBMS Authentication Utility class.
 * This provides the support for the generation of challenge/response types
 * of authentication.
 * 
 */
public class RDBMSAuthUtil
{

    /**
     * JDBC getInt returns 0 for SQL NULL, so a session id of 0 is treated as null.
     */
    private static final int SQL_NULL      = 0;

    /**
     * Matches the MD5 form stored for each session, which is what the session cookie carries.
     */
    private static final String   SQL_LOAD_SESSION_ID_FOR_MD5  =
        "select session_id from sessions where md5 = ?"; 

    /**
     * SQL to persist challenge token for this session
     */
    private static final String _sqlPersistChallengeToken = 
        "update sessions set one_time_token = ? where session_id = ? ";

    /**
     * SQL to load challenge token for this session
     */
    
    private static final String _sqlLoadChallengeToken = 
        "select one_time_token from sessions where session_id = ? ";

    /**
     * Source of randomness for challenge tokens
     */
    private static final SecureRandom CHALLENGE_RANDOM = new SecureRandom();
     
   /**
    * Initializes the utility; currently does nothing.
    * 
    * @param cService configuration service to initialize the module
    */
    public static void init(ConfigurationService cService)
    {
    }


    /**
     * Generates a new challenge token as a hash of a random value.
     * 
     */
    static String generateChallenge()
    {
    	// The decimal string of a random double is hashed, so the token has the format of
    	// SecurityUtil.getHashValue.
    	String ret = SecurityUtil.getHashValue( String.valueOf( CHALLENGE_RANDOM.nextDouble()) ); 

        return ret;
    }  
    
    /**
     * Delegates to SecurityUtil.
     * 
     * @param input the value to hash
     * @return String
     */
    public static String getHashValue( String input )
    {    	
        return SecurityUtil.getHashValue(input);

    }  
    
    /**
     * Stores the challenge token for a session.
     * 
     * @param token string containing challenge token
     * @param sessionId the integer value of the session id sent by the client
     */
    static void persistChallengeToken( String token, int sessionId)
    {

      ConnectionManager	connMgr = null;
      Connection				conn = null;
      PreparedStatement		stmt = null;
      
      try
      {
          connMgr	= ConnectionManager.getDefaultInstance();
          conn     = connMgr.getConnection();
          stmt	  = conn.prepareStatement(_sqlPersistChallengeToken);

          // Parameter order follows the placeholders: token first, then session id.
          int idx = 0;

          stmt.setString(++idx, token);
          stmt.setInt(++idx, sessionId);

          // If no row has this session id, nothing is stored and no error is raised.
          stmt.executeUpdate();
          
      } catch (SQLException sqle) {
        // Failures are only printed, so callers cannot tell whether the token was saved.
        sqle.printStackTrace();
      } catch (ConnectionNotAvailableException cnae) {
        cnae.printStackTrace();
      } finally {
    	  DbUtil.closeStatement(stmt);
    	  // Released only when a manager was obtained. conn may still be null here.
    	  if (connMgr != null)
    	  {
    		  connMgr.releaseConnection(conn);
    	  }
      }
      
    }    
    
    /**
     * This method retrieves the challenge token for a particular session
     * 
     * @param sessionId
     * @return the challenge token, or null if none was found
     */
    static String loadChallengeToken(int sessionId)
    {

      String token = null;     	

      ConnectionManager	connMgr   = null;
      Connection				conn   = null;
      PreparedStatement		stmt   = null;
      ResultSet              rs     = null;

      
      try
      {
          connMgr	= ConnectionManager.getDefaultInstance();
          conn     = connMgr.getConnection();
          stmt     = conn.prepareStatement(_sqlLoadChallengeToken);

          int idx = 0;

          stmt.setInt(++idx, sessionId);
          
          rs = stmt.executeQuery();
          // With no matching row the token stays null. With several rows, the last one read wins.
          while ( rs.next())
          {
          	idx = 0;
          	token = rs.getString(++idx);          	
          }
          
      } catch (SQLException sqle) {
        sqle.printStackTrace();
      } catch (ConnectionNotAvailableException cnae) {
        cnae.printStackTrace();
      } catch (Exception e) {
    	  // Every failure is swallowed, so null means either no token or an error.
    	  e.printStackTrace();
      } finally {
    	  DbUtil.closeResultSet(rs);
    	  DbUtil.closeStatement(stmt);
    	  if (connMgr != null) {
    		  connMgr.releaseConnection(conn);
    	  }
      }
      
      return token;
    }

    /**
     * Looks up the session id for the session cookie of the request.
     * 
     * @param request the HTTPServletRequest
     * @return int representing the session id, -1 on error
     */
    static int getSessionId( HttpServletRequest request ) 
    {
        // set session id to session indicating error
        int id = -1;
        
        try
        {
            // Returns -1 for any failure, including a missing cookie. A null MD5 matches no row,
            // because SQL "= NULL" is never true, and the resulting exception is caught here.
            id = getSessionIdForMd5(getCookieMD5SessionId(request));
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }

        return id;    	
    }    
    
    /**
     * A cookie, in this case the session id, encoded as MD5
     * 
     * @return String MD5 session identifier
     */
    static String getCookieMD5SessionId( HttpServletRequest request ) 
    {
        String cookieMd5SessionId = null;
        
        Cookie [] cookies = request.getCookies();
        
        if ( cookies == null) 
        {
            return null;
        }
        
        for ( int i = 0; i < cookies.length; i++ )
        {
          Cookie next = cookies[i];

          // Cookie names match by case-insensitive prefix, so any cookie starting with
          // "session_id" counts. If several match, the last usable value wins.
          if ( next.getName().toLowerCase().startsWith("session_id"))
          {
              String sessMd5 = next.getValue();
              
              // Values of two characters or fewer are ignored, so "@@" alone never yields an empty
              // id. For example, "@@abc" gives "abc".
              if ( sessMd5 != null && sessMd5.length() > 2)
              {
                  // strip a leading "@@"
                  if ( sessMd5.startsWith( "@@" ))
                  {
                      cookieMd5SessionId = sessMd5.substring(2);
                  }
                  else
                  {
                      cookieMd5SessionId = sessMd5;
                  }
              } 
          }
        }
        
        // fall back to the session id stored on the request
        if ( cookieMd5SessionId == null ) 
        {
          // Used only when no cookie gave a value, and may still be null.
          cookieMd5SessionId = (String)request.getAttribute("session-id");

        }
        
        return cookieMd5SessionId;
    }    
    
    /**
     * method which checks whether the md5 of the session
     * cookie exists in the sessions table.
     * 
     * @param md5SessionId the session id encoded in MD5 (sent to user)
     * @return true if this session id exists in the sessions table, 
     *   false otherwise
     * @throws BbSecurityException 
     */         
    public static boolean sessionCookiePersisted(String md5SessionId) throws BbSecurityException
    {
      // A missing row or a null id throws instead of returning false. False comes only when no
      // connection is available.
      return getSessionIdForMd5(md5SessionId) > -1;
    }    
    
    /**
     * Looks up the session id matching an MD5 session identifier
     * 
     * @param md5SessionId session id encoded as MD5 (stored in cookie sent to client)
     */         
    static int getSessionIdForMd5(String md5SessionId) throws BbSecurityException
    {
        int sessionId = -1;

        ConnectionManager connMgr  = null;
        Connection        conn     = null;
        PreparedStatement stmt     = null;
        ResultSet         rst      = null;

        BbResourceBundle bundle =
            BbServiceManager.getBundleManager().getBundle("security");

        try
        {
            connMgr = ConnectionManager.getDefaultInstance();
             
            // Reported as an SQLException so it maps to the same user error as other database
            // failures.
            if (null == connMgr)
                throw new SQLException(bundle.getString("auth.persist.no.connection.mgr"));

            conn     = connMgr.getConnection();
            stmt     = conn.prepareStatement(SQL_LOAD_SESSION_ID_FOR_MD5);
            
            stmt.setString(1, md5SessionId);
            
            rst      = stmt.executeQuery();
            
            // An unknown MD5 is an error, not a -1 result.
            if (!rst.next()) {
                throw new BbSecurityException( 
            	   bundle.getString("auth.persist.error.session") );
            }
            
            //if you add columns, change the number
            sessionId = rst.getInt(1);
            
            // getInt returns 0 for NULL, so 0 is treated as a null session id.
            if (sessionId == SQL_NULL)
            {
                throw new BbSecurityException(
                  bundle.getString("auth.persist.null.session") );
            }            
        
        } catch (SQLException sqle) {
          sqle.printStackTrace();
          throw new BbSecurityException( 
        	         bundle.getString("auth.persist.error.user") );
        } catch (ConnectionNotAvailableException cnae) {
          // A missing connection is only printed, and -1 is returned.
          cnae.printStackTrace();
        } finally {
          // Closed in reverse order of opening, before the connection goes back to the manager.
          DbUtil.closeResultSet(rst);
          DbUtil.closeStatement(stmt); 
          if (connMgr != null) { 
        	  connMgr.releaseConnection(conn);
          }
        }
       
        return sessionId;     
    }    
    
}
