/*
 * Declares read access to score providers. A provider is loaded by id or by a string handle, and a
 * provider's actions are loaded as a BbList. Each lookup has a form that takes a caller's JDBC
 * Connection and one that does not. Default.getInstance resolves the registered loader by the TYPE
 * key through getLoader.
 */
package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.ScoreProvider;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ScoreProviderDbLoader extends Loader
{
	public static final String TYPE = "ScoreProviderDbLoader";
	
	public ScoreProvider loadById(Id id) throws KeyNotFoundException, PersistenceException;
	public ScoreProvider loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public ScoreProvider loadByHandle(String handle) throws KeyNotFoundException, PersistenceException;
	public ScoreProvider loadByHandle(String handle, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * Actions are fetched for a ScoreProvider object rather than an id, so callers must load the
	 * provider first.
	 */
	public BbList loadScoreProviderActions(ScoreProvider scoreProvider) throws KeyNotFoundException, PersistenceException;
	public BbList loadScoreProviderActions(ScoreProvider scoreProvider, Connection con) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static ScoreProviderDbLoader getInstance() throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			return (ScoreProviderDbLoader)pm.getLoader(TYPE);
		}
	}
}
