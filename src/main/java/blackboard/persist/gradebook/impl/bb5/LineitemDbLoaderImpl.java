/*
 * Serves gradebook line items by reading outcome definitions through OutcomeDefinitionDbLoader and
 * wrapping each one in a Lineitem. Single loads wrap one definition, and course loads wrap every
 * definition of the course in the loader's DEFAULT order. Name lookup loads all line items of the
 * course and filters them in memory, so it costs the same as loading the whole course.
 */
package blackboard.persist.gradebook.impl.bb5;

import blackboard.base.BbList;
import blackboard.base.ListFilter;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

public class LineitemDbLoaderImpl extends NewBaseDbLoader implements LineitemDbLoader
{
	public Lineitem loadById(Id id) throws KeyNotFoundException, PersistenceException
	{
		// Passing null delegates to the connection overload, which forwards the null to the
		// outcome definition loader.
		return loadById(id, null);
	}

	public Lineitem loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
	{
		OutcomeDefinitionDbLoader loader = (OutcomeDefinitionDbLoader)_pm.getLoader("OutcomeDefinitionDbLoader");
		// Any KeyNotFoundException from the definition loader propagates unchanged, so a missing
		// id fails rather than returning null.
		OutcomeDefinition outcomeDefinition = loader.loadById(id, con);

		return new Lineitem(outcomeDefinition);
	}

	public BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
	{
		return loadByCourseId(courseId, null);
	}

	public BbList loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException
	{
		BbList lineItems = new BbList();

		OutcomeDefinitionDbLoader loader = (OutcomeDefinitionDbLoader)_pm.getLoader("OutcomeDefinitionDbLoader");
		// The line item order is whatever DEFAULT order the definition loader applies, preserved
		// one-to-one in the result.
		List outcomeDefinitions = loader.loadByCourseId(courseId, OutcomeDefinitionDbLoader.Order.DEFAULT, con);
		for (Iterator i = outcomeDefinitions.iterator(); i.hasNext(); )
		{
			OutcomeDefinition outcomeDefinition = (OutcomeDefinition)i.next();
			lineItems.add(new Lineitem(outcomeDefinition));
		}

		return lineItems;
	}

	public BbList loadByCourseIdAndLineitemName(Id courseId, String name) throws KeyNotFoundException, PersistenceException
	{
		return loadByCourseIdAndLineitemName(courseId, name, null);
	}

	/**
	 * name is final so the anonymous filter can capture it.
	 */
	public BbList loadByCourseIdAndLineitemName(Id courseId, final String name, Connection con) throws KeyNotFoundException, PersistenceException
	{
		BbList lineItems = loadByCourseId(courseId, con).getFilteredSubList(
			new ListFilter()
			{
				protected boolean passesFilter(Object listElement)
				{
					Lineitem lineItem = (Lineitem)listElement;
					// The match is exact and case-sensitive through String.equals, so several line
					// items with the same name are all returned.
					return lineItem.getName().equals(name);
				}
			}
		);
		return lineItems;
	}
}
