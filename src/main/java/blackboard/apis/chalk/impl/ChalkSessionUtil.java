package blackboard.apis.chalk.impl;

import blackboard.data.user.User;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Performs session queries.
 */
public class ChalkSessionUtil
{
  // Select the pk1 of the user corresponding to the given md5
  private static final String SELECT = 
    "SELECT user_id_pk1 FROM SESSIONS WHERE md5=?";
  
  // Select the pk1 of the guest user.
  private static final String SELECT_GUEST = 
    "SELECT pk1 FROM users WHERE user_id='guest'";

  /**
   * Return the Id for the user with the given session Id. Users are looked up by md5 digested
   * session; the guest user is returned when no session matches.
   * 
   * @param sessionIdMD5 MD5 digest of session
   * @return Id of the user that owns the session, or of the guest user.
   * @throws PersistenceException
   */
  public static Id lookupUserIdBySessionMD5(String sessionIdMD5) 
    throws PersistenceException
  {
    Id result = null;
    try
    {
      BbDatabase db = BbDatabase.getDefaultInstance();
      Connection connection = db.getConnectionManager().getConnection();
      PreparedStatement statement = null;
      ResultSet results = null;
      
      try 
      {
        statement = connection.prepareStatement(SELECT);
        statement.setString(1, sessionIdMD5);
        
        results = statement.executeQuery();
        int pk;
        
        // Only the first matching session row is used.
        if(results.next())
        {
          pk = results.getInt(1);
        }
        else
        {
          // Closed before the variables are reused for the guest query, which would otherwise
          // leave them open.
          results.close();
          statement.close();
          statement = connection.prepareStatement(SELECT_GUEST);
          results = statement.executeQuery();
          // Without a guest row there is no user to return, so the lookup fails.
          if(results.next()) { pk = results.getInt(1); }
          else throw new PersistenceException("Guest user not found.");
        }
        
        // pk holds either the session owner or the guest, depending on which query matched.
        result = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(
          User.DATA_TYPE, pk);
        results.close();
        statement.close();
      }
      finally
      {
        // Released whether or not either query succeeded.
        try
        {
          if(results != null) results.close();
        }
        finally
        {
          try
          {
            if(statement != null) statement.close();
          }
          finally
          {
            db.getConnectionManager().releaseConnection(connection);
          }
        }
      }
    }
    catch(SQLException oops)
    {
      // Both checked failure types are reported to callers as PersistenceException.
      throw new PersistenceException(oops);
    }
    catch(ConnectionNotAvailableException oops)
    {
      throw new PersistenceException(oops);
    }
    
    return result;
  }
}
