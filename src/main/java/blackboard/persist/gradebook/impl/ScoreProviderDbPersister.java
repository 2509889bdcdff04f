/*
 * Declares how score providers are saved and deleted by id, in forms with and without a caller's
 * JDBC Connection. Default.getInstance obtains the persister registered under TYPE from the
 * database persistence manager. It casts the result, so the registered object must implement this
 * interface.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.ScoreProvider;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ScoreProviderDbPersister extends Persister
{
	public static final String TYPE = "ScoreProviderDbPersister";
	
	public void persist(ScoreProvider scoreProvider) throws ValidationException, PersistenceException;
	public void persist(ScoreProvider scoreProvider, Connection con) throws ValidationException, PersistenceException;

	public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
	public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static ScoreProviderDbPersister getInstance() throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			return (ScoreProviderDbPersister)pm.getPersister(TYPE);
		}
	}
}
