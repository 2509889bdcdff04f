/*
 * Reads the allowed-host rows of one title from chalk_provider_host over a connection the caller
 * supplies, and hands each row, as a ChalkAllowedHost, to a consumer. loadByTitleId runs the query
 * and walks the rows, and unmarshall turns the current row into an object, using getId to turn
 * each key column into a platform Id. The connection is neither opened nor closed here, so the
 * caller owns it and its transaction.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkAllowedHost;
import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChalkAllowedHostLoader
{

	private static final String SELECT_BY_TITLE =
			"SELECT pk1, title_pk1, provider_pk1, hostname "
			+ " FROM chalk_provider_host WHERE title_pk1=?"
			;
	
	public void loadByTitleId(Id titleId, ChalkAllowedHostConsumer consumer,
			Connection connection)
		throws PersistenceException
	{
		try
		{
			// The title Id must be a PkId, or the cast throws ClassCastException before any
			// statement is prepared.
			int titlePk = ((PkId)titleId).getPk1();
			
			PreparedStatement statement = connection.prepareStatement(SELECT_BY_TITLE);
			try
			{
				statement.setInt(1, titlePk);
				ResultSet results = statement.executeQuery();
				try
				{
					while(results.next())
					{
						ChalkAllowedHost host = unmarshall(results);
						// Each host is passed on as soon as its row is read, so nothing is
						// collected, and with no matching rows the consumer is never called.
						consumer.consume(host);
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
	
	private Id getId(ResultSet results, DataType type, String columnName)
			throws PersistenceException, SQLException
	{
		int pk = results.getInt(columnName);
		return BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(type, pk);
	}
	
	private ChalkAllowedHost unmarshall(ResultSet results)
			throws PersistenceException, SQLException
		{
			Id id = getId(results, ChalkAllowedHost.DATA_TYPE, "pk1");
			Id titleId = getId(results, ChalkTitle.DATA_TYPE, "title_pk1");
			Id providerId = getId(results, ChalkProvider.DATA_TYPE, "provider_pk1");
			String hostname = results.getString("hostname");

			ChalkAllowedHost host = new ChalkAllowedHost();
			
			host.setId(id);
			host.setTitleId(titleId);
			host.setProviderId(providerId);
			host.setHostName(hostname);
			
			return host;
		}
	
}
