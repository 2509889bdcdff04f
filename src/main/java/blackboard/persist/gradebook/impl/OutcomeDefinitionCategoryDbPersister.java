/*
 * Declares how outcome definition categories are saved and deleted by id. Each operation comes in
 * two forms: one that takes a caller's JDBC Connection and one that does not. Default.getInstance
 * asks the database persistence manager for the persister registered under TYPE, so TYPE must
 * match the name the implementation is registered with.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface OutcomeDefinitionCategoryDbPersister extends Persister
{
	public static final String TYPE = "OutcomeDefinitionCategoryDbPersister";
	
	public void persist(OutcomeDefinitionCategory category) throws ValidationException, PersistenceException;
	public void persist(OutcomeDefinitionCategory category, Connection con) throws ValidationException, PersistenceException;

	public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
	public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static OutcomeDefinitionCategoryDbPersister getInstance() throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			// The cast throws ClassCastException if whatever is registered under TYPE does not
			// implement this interface.
			return (OutcomeDefinitionCategoryDbPersister)pm.getPersister(TYPE);
		}
	}
}
