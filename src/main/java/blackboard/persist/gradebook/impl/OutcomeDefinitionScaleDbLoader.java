/*
 * Declares read access to outcome definition scales. A scale is loaded by id or by course id plus
 * title, and every scale of a course is loaded as an untyped List. isInUse answers a yes/no
 * question for a scale id. Each operation has a form with and without a caller's JDBC Connection.
 * Default.getInstance resolves the implementation through getLoader rather than getPersister,
 * keyed by TYPE.
 */
package blackboard.persist.gradebook.impl;

import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

public interface OutcomeDefinitionScaleDbLoader extends Loader
{
	public static final String TYPE = "OutcomeDefinitionScaleDbLoader";

	public OutcomeDefinitionScale loadById(Id id) throws KeyNotFoundException, PersistenceException;
	public OutcomeDefinitionScale loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public OutcomeDefinitionScale loadByCourseIdAndTitle(Id courseId, String title) throws KeyNotFoundException, PersistenceException;
	public OutcomeDefinitionScale loadByCourseIdAndTitle(Id courseId, String title, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * The List is raw, so callers must cast each element, and the elements are presumably
	 * OutcomeDefinitionScale objects.
	 */
	public List loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException;
	public List loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException;
	
	public boolean isInUse(Id id) throws KeyNotFoundException, PersistenceException;
	public boolean isInUse(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static OutcomeDefinitionScaleDbLoader getInstance() throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			return (OutcomeDefinitionScaleDbLoader)pm.getLoader(TYPE);
		}
	}
}
