/*
 * Writes FERPA authorization rows in chalk_ferpa. save picks insert for a value with no Id and
 * update otherwise. insert calls a stored procedure that returns the new key and modified date,
 * which are copied onto the value, while update changes only the permissions. The overloads
 * without a connection borrow one from the default BbDatabase and release it in finally, and those
 * taking a connection leave it to the caller.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkFerpaAuthorization;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChalkFerpaAuthorizationDbPersister
{

	private static final String INSERT =
			"{call chalk_ferpa_cr(?,?,?,?,?)}"
			;
	private static final String UPDATE =
			"UPDATE chalk_ferpa " +
			" SET permissions=?, modified_dt=getdate() " +
			" WHERE pk1=?"
			;
			
	private static final String DELETE =
			"DELETE FROM chalk_ferpa WHERE pk1=?"
			;
	
	public void save(ChalkFerpaAuthorization value)
		throws PersistenceException
	{
		BbDatabase db = BbDatabase.getDefaultInstance();
		try
		{
			Connection connection = db.getConnectionManager().getConnection();
			try
			{
				save(value, connection);
			}
			finally
			{
				db.getConnectionManager().releaseConnection(connection);
			}
		} 
		catch (ConnectionNotAvailableException oops)
		{
			throw new PersistenceException(oops);
		}
	}
	
	public void save(ChalkFerpaAuthorization value, Connection connection)
		throws PersistenceException
	{
		// A null Id marks a value that was never stored; once insert sets the Id, a second save of
		// the same object becomes an update.
		if(value.getId() == null)
		{
			insert(value, connection);
		}
		else
		{
			update(value, connection);
		}
	}
	
	public void insert(ChalkFerpaAuthorization value, Connection connection)
		throws PersistenceException
	{
		try
		{
			int coursePk = ((PkId)value.getCourseId()).getPk1();
			int usersPk = ((PkId)value.getUserId()).getPk1();
			int permissions = value.getPermissions();
			
			CallableStatement call = connection.prepareCall(INSERT);
			try
			{
				call.setInt(1, coursePk);
				call.setInt(2, usersPk);
				call.setInt(3, permissions);
				// Parameters 4 and 5 are out parameters for the modified date and the new key, and
				// they are read back only after executeUpdate.
				call.registerOutParameter(4, Types.TIMESTAMP);
				call.registerOutParameter(5, Types.NUMERIC);
				
				call.executeUpdate();
				
				Calendar modified = getCalendar(call, 4);
				
				// The key becomes an Id of the FERPA data type, so later saves and deletes can
				// cast it back to PkId.
				Id id = generateId(call, ChalkFerpaAuthorization.DATA_TYPE, 5);
				
				value.setId(id);
				value.setLastModified(modified);
			}
			finally
			{
				call.close();
			}
		}
		catch (SQLException oops)
		{
			throw new PersistenceException(oops);
		}
	}
	
	public void update(ChalkFerpaAuthorization value, Connection connection)
		throws PersistenceException
	{
		try
		{
			int permissions = value.getPermissions();
			int pk = ((PkId)value.getId()).getPk1();
			PreparedStatement statement = connection.prepareStatement(UPDATE);
			try
			{
				// Only permissions is taken from the value; modified_dt is set by the database's
				// getdate(), and course and user are not changed by this path.
				statement.setInt(1, permissions);
				statement.setInt(2, pk);
				
				statement.executeUpdate();
			}
			finally
			{
				statement.close();
			}
		}
		catch (SQLException oops)
		{
			throw new PersistenceException(oops);
		}
	}
	
	public void deleteById(Id ferpaId)
		throws PersistenceException
	{
		BbDatabase db = BbDatabase.getDefaultInstance();
		try
		{
			Connection connection = db.getConnectionManager().getConnection();
			try
			{
				// The Id must be a PkId, and a delete that matches no row completes without error.
				int pk = ((PkId)ferpaId).getPk1();
				
				PreparedStatement statement = connection.prepareStatement(DELETE);
				statement.setInt(1, pk);
				statement.executeUpdate();
				
				statement.close();
			}
			catch (SQLException oops)
			{
				throw new PersistenceException(oops);
			}
			finally
			{
				db.getConnectionManager().releaseConnection(connection);
			}
		} 
		catch (ConnectionNotAvailableException oops)
		{
			throw new PersistenceException(oops);
		}
	}
	
	/**
	 * Reads a numeric out parameter by position and wraps it as an Id of the given data type
	 * through the platform persistence manager.
	 */
	private Id generateId(CallableStatement call, DataType type, int column) 
			throws SQLException, PersistenceException
	{
		BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
		int pk = call.getInt(column);
		return pm.generateId(type, pk);
	}
	
	private Calendar getCalendar(CallableStatement call, int column)
	throws SQLException
	{
		Date date = call.getTimestamp(column);
		GregorianCalendar result = new GregorianCalendar();
		result.setTime(date);
		return result;
	}
	
}
