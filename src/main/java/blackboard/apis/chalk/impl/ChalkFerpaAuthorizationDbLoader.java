/*
 * Reads FERPA authorization rows from chalk_ferpa, either the one row for a course and user or all
 * rows of a course. Each query has two forms: one takes a caller's connection and leaves it open,
 * and the other borrows a connection from the default BbDatabase, delegates to the first and
 * releases the connection in a finally block. unmarshall builds a ChalkFerpaAuthorization from the
 * current row, with generateId turning key columns into platform Ids and getCalendar turning
 * modified_dt into a Calendar. Course rows are streamed to a ChalkFerpaConsumer one at a time
 * rather than returned as a list.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkFerpaAuthorization;
import blackboard.apis.chalk.service.ChalkException;
import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChalkFerpaAuthorizationDbLoader
{

	
	private static final String LOAD_BY_COURSE_AND_USER =
			"SELECT pk1, users_pk1, crsmain_pk1, modified_dt, permissions " +
			" FROM chalk_ferpa " +
			" WHERE crsmain_pk1=? AND users_pk1=?"
			;
	
	private static final String LOAD_BY_COURSE =
			"SELECT pk1, users_pk1, crsmain_pk1, modified_dt, permissions " +
			" FROM chalk_ferpa " +
			" WHERE crsmain_pk1=?"
			;
	
	public ChalkFerpaAuthorization loadByCourseAndUser(Id courseId, Id userId)
		throws PersistenceException
	{
		// Stays null when no row matches, and that null is what the caller gets back.
		ChalkFerpaAuthorization value = null;
		
		BbDatabase db = BbDatabase.getDefaultInstance();
		
		try
		{
			Connection connection = db.getConnectionManager().getConnection();
			try
			{
				value = loadByCourseAndUser(courseId, userId, connection);
			}
			finally
			{
				db.getConnectionManager().releaseConnection(connection);
			}
		}
		catch (ConnectionNotAvailableException oops)
		{
			// Only failure to get a connection is wrapped here, because query errors already
			// arrive as PersistenceException from the inner overload.
			throw new PersistenceException(oops);
		}
		
		return value;
	}
	
	public void loadByCourse(Id courseId, ChalkFerpaConsumer consumer)
			throws ChalkException
	{
		try
		{
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			try
			{
				loadByCourse(courseId, consumer, connection);
			}
			finally
			{
				db.getConnectionManager().releaseConnection(connection);
			}
		}
		catch (Throwable oops)
		{
			// Catching Throwable means connection errors, SQL errors and anything thrown by the
			// consumer all reach the caller as ChalkException.
			throw new ChalkException(oops);
		}
	}
	
	public void loadByCourse(Id courseId, ChalkFerpaConsumer consumer, Connection connection)
		throws PersistenceException
	{
		try
		{
			int coursePk = ((PkId)courseId).getPk1();
			
			PreparedStatement statement = connection.prepareStatement(LOAD_BY_COURSE);
			try
			{
				statement.setInt(1, coursePk);
				ResultSet results = statement.executeQuery();
				try
				{
					while(results.next())
					{
						ChalkFerpaAuthorization value = unmarshall(results);
						// Each value goes to the consumer as soon as its row is read, and with no
						// rows for the course the consumer is never called.
						consumer.consume(value);
					}
				}
				finally
				{
					results.close();
				}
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
	
	public ChalkFerpaAuthorization loadByCourseAndUser(Id courseId, Id userId, Connection connection)
		throws PersistenceException
	{
		ChalkFerpaAuthorization value = null;
		
		try
		{
			int userPk = ((PkId)userId).getPk1();
			int coursePk = ((PkId)courseId).getPk1();
			
			PreparedStatement statement = connection.prepareStatement(LOAD_BY_COURSE_AND_USER);
			try
			{
				// The query names the course before the user, so the parameters go course then
				// user, the reverse of the method's argument order.
				statement.setInt(1, coursePk);
				statement.setInt(2, userPk);
				ResultSet results = statement.executeQuery();
				try
				{
					// Only the first row is read; any further rows for the same course and user
					// are ignored.
					if(results.next())
					{
						value = unmarshall(results);
					}
				}
				finally
				{
					results.close();
				}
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
		
		return value;
	}
	
	private Id generateId(ResultSet results, DataType type, String columnName) 
			throws SQLException, PersistenceException
	{
		BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
		int pk = results.getInt(columnName);
		return pm.generateId(type, pk);
	}
	
	private Calendar getCalendar(ResultSet results, String columnName)
	throws SQLException
	{
		Date date = results.getTimestamp(columnName);
		// The calendar gets the default time zone and locale; only its time is replaced by the
		// stored timestamp.
		GregorianCalendar result = new GregorianCalendar();
		result.setTime(date);
		return result;
	}
	
	private ChalkFerpaAuthorization unmarshall(ResultSet results)
		throws PersistenceException, SQLException
	{
		Id id = generateId(results, ChalkFerpaAuthorization.DATA_TYPE, "pk1");
		Id userId = generateId(results, User.DATA_TYPE, "users_pk1");
		Id courseId = generateId(results, Course.DATA_TYPE, "crsmain_pk1");
		int permissions = results.getInt("permissions");
		Calendar modified = getCalendar(results, "modified_dt");
		
		ChalkFerpaAuthorization result = new ChalkFerpaAuthorization();
		result.setId(id);
		result.setLastModified(modified);
		result.setPermissions(permissions);
		result.setUserId(userId);
		result.setCourseId(courseId);
		
		return result;
	}

	
	
	
}
