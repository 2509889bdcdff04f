package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkTitle;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * Writes ChalkTitle rows: insert through a stored call, expiration update, and removal.
 */
public class ChalkTitlePersister
{
  /** Inserts a ChalkTitle. */
  private static final String INSERT = "{call chalk_title_cr(?,?,?)}";
  
  /** Removes a ChalkTitle from the database. */
  private static final String REMOVE = "{call chalk_title_rm(?)}";
   
  /** Update the expiration time of a chalk title.  */
  private static final String UPDATE_EXPIRATION =
    "UPDATE chalk_title SET expires=? WHERE pk1=?";

  /**
   * Inserts a ChalkTitle into the database. ChalkTitle's Id is set when this method
   * successfully inserts.
   * 
   * @param title ChalkTitle value object to store.
   * @param connection Connection to the persistent database.
   * @throws PersistenceException
   */
  public void insert(ChalkTitle title, Connection connection)
    throws PersistenceException
  {
    try
    {
      CallableStatement call = connection.prepareCall(INSERT);
      try
      {
      String version         = title.getVersion();
      // Calendar to Date to epoch milliseconds, which is the form Timestamp takes.
      Timestamp expires      = new Timestamp(title.getExpires().getTime().getTime());

      call.setString(1, version);
      call.setTimestamp(2, expires);
      // The call returns the new title's pk1 in parameter 3.
      call.registerOutParameter(3, Types.NUMERIC);
      call.executeUpdate();
      
      // Read only after execution; the title's Id is set only when the insert succeeded.
      int pk = call.getInt(3);
      Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager()
        .generateId(ChalkTitle.DATA_TYPE, pk);
      title.setId(id);
      }
      finally { call.close(); }
    }
    catch(SQLException oops)
    {
      throw new PersistenceException(oops);
    }
  }
  
  /**
   * Updates the expiration timestamp of a title.
   * 
   * @param titleId Id of the title to update.
   * @param expiration Calendar new expiration time.
   * @param connection Connection to the persistent database.
   */
  public void updateExpiration(Id titleId, Calendar expiration, Connection connection)
    throws PersistenceException
  {
    try
    {
      // The Id must be a PkId.
      int pk = ((PkId)titleId).getPk1();
      Timestamp expires = new Timestamp(expiration.getTime().getTime());
      PreparedStatement statement = connection.prepareStatement(UPDATE_EXPIRATION);
      try
      {
      statement.setTimestamp(1, expires);
      statement.setInt(2, pk);
      // A pk with no row updates zero rows without any error.
      statement.executeUpdate();
      }
      finally { statement.close(); }
    }
    catch(SQLException oops)
    {
      throw new PersistenceException(oops);
    }    
  }
  
  /**
   * Removes a chalk title from the database by Id.
   * 
   * @param chalkTitleId Id of ChalkTitle to remove.
   * @throws PersistenceException
   */
  public void removeById(Id chalkTitleId)
    throws PersistenceException
  {
    try
    {
      BbDatabase db = BbDatabase.getDefaultInstance();
      Connection connection = db.getConnectionManager().getConnection();
      // Released even if removal throws.
      try { removeById(chalkTitleId, connection); }
      finally { db.getConnectionManager().releaseConnection(connection); }
    }
    catch(ConnectionNotAvailableException unavailable)
    {
      throw new PersistenceException(unavailable);
    }
  }  

  /**
   * Removes a chalk title from the database by Id.
   * 
   * @param chalkTitleId Id of ChalkTitle to remove.
   * @param connection Connection to the persistent database.
   * @throws PersistenceException
   */
  public void removeById(Id chalkTitleId, Connection connection)
    throws PersistenceException
  {
    try
    {
      int titlePk = ((PkId)chalkTitleId).getPk1();
      // Removal goes through the chalk_title_rm stored call.
      CallableStatement statement = connection.prepareCall(REMOVE);
      try
      {
      statement.setInt(1, titlePk);
      statement.executeUpdate();
      }
      finally { statement.close(); }
    }
    catch(SQLException oops)
    {
      throw new PersistenceException(oops);
    }
  }
}
