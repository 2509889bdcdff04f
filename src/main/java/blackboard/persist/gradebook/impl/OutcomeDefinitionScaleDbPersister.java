/*
 * Declares how outcome definition scales are saved and deleted by id, each with and without a
 * caller-supplied JDBC Connection. Default.getInstance fetches the implementation registered under
 * TYPE from the database persistence manager and casts it to this interface. A mismatch between
 * TYPE and the registered name therefore surfaces at lookup time.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface OutcomeDefinitionScaleDbPersister extends Persister
{
	public static final String TYPE = "OutcomeDefinitionScaleDbPersister";
	
	public void persist(OutcomeDefinitionScale scale) throws ValidationException, PersistenceException;
	public void persist(OutcomeDefinitionScale scale, Connection con) throws ValidationException, PersistenceException;

	public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
	public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static OutcomeDefinitionScaleDbPersister getInstance() throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			return (OutcomeDefinitionScaleDbPersister)pm.getPersister(TYPE);
		}
	}
}
