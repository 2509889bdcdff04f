/*
 * Declares how outcome definitions are saved, deleted by id and repositioned, where repositioning
 * takes a definition id and an integer position. Each operation has a form that takes a caller's
 * JDBC Connection and one that does not. Default.getInstance looks the implementation up by the
 * TYPE key in the database persistence manager and casts it, so the key must match the registered
 * persister name.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface OutcomeDefinitionDbPersister extends Persister
{
	public static final String TYPE = "OutcomeDefinitionDbPersister";
	
	public void persist(OutcomeDefinition center) throws ValidationException, PersistenceException;
	public void persist(OutcomeDefinition center, Connection con) throws ValidationException, PersistenceException;

	public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
	public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public void reposition(Id id, int position) throws KeyNotFoundException, PersistenceException;
	public void reposition(Id id, int position, Connection con) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static OutcomeDefinitionDbPersister getInstance() throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			return (OutcomeDefinitionDbPersister)pm.getPersister(TYPE);
		}
	}
}
