/*
 * Writes and removes allowed-host rows in chalk_provider_host over a connection the caller owns.
 * insert creates one row through a stored procedure and stores the key it returns back on the
 * host, while deleteByTitleId removes every row of one title with a plain delete.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkAllowedHost;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkAllowedHostPersister
{

	private static final String INSERT =
			"{call chalk_provider_host_cr(?,?,?,?)}"
			;
	private static final String REMOVE_BY_TITLE =
			"delete from chalk_provider_host where title_pk1=?"
			;
	
	public void deleteByTitleId(Id titleId, Connection connection)
		throws PersistenceException
	{
		try 
		{
			int titlePk = ((PkId)titleId).getPk1();
			
			PreparedStatement statement = connection.prepareStatement(REMOVE_BY_TITLE);
			try
			{
				statement.setInt(1, titlePk);
				// The row count is not checked, so a title with no hosts is deleted without error.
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
	
	public void insert(ChalkAllowedHost host, Connection connection)
		throws PersistenceException
	{
		try
		{
			CallableStatement call = connection.prepareCall(INSERT);
			try
			{
				int titlePk = ((PkId)host.getTitleId()).getPk1();
				int providerPk = ((PkId)host.getProviderId()).getPk1();
				String hostname = host.getHostName();
				
				call.setInt(1, titlePk);
				call.setInt(2, providerPk);
				call.setString(3, hostname);
				// The fourth parameter carries the new row's key out; it must be registered before
				// executeUpdate and can be read only after it.
				call.registerOutParameter(4, Types.NUMERIC);
				
				call.executeUpdate();
				int pk = call.getInt(4);
				
				Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().
						generateId(ChalkAllowedHost.DATA_TYPE, pk);
				
				// Only the Id changes on the host; title, provider and hostname stay as they were
				// passed in.
				host.setId(id);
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
	
}
