/*
 * Builds a full Gradebook for one course. It calls the default loaders for settings, categories,
 * scales and outcome definitions in turn, all on the given connection, and writes each result
 * straight into the Gradebook's fields. It then goes through every outcome definition and sets its
 * outcomes, either loaded from the database or as an empty list.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.GradeBookSettingsDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbLoader;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Util class for the Gradebook
 *
 */
public class GradebookUtil
{

	/**
	 * This method loads an entire gradebook data structure for a course.
	 * @param loadUserData loads the user-specific outcome data as well
	 */
	public static Gradebook loadByCourseId(Id courseId, boolean loadUserData, Connection con) 
	throws KeyNotFoundException, PersistenceException
	{
		 Gradebook gb = new Gradebook();
		 
		 gb._courseId = courseId;
		 gb._gbSettings = GradeBookSettingsDbLoader.Default.getInstance().loadByCourseId(courseId,con);
		 gb._outcomeDefinitionCategories = OutcomeDefinitionCategoryDbLoader.Default.getInstance().loadByCourseId(courseId,con);
		 gb._outcomeDefinitionScales = OutcomeDefinitionScaleDbLoader.Default.getInstance().loadByCourseId(courseId,con);
		 // The definitions come back in the loader's DEFAULT order, and the loop below keeps that
		 // order.
		 gb._outcomeDefinitions = OutcomeDefinitionDbLoader.Default.getInstance().loadByCourseId(courseId,OutcomeDefinitionDbLoader.Order.DEFAULT,con);
		 
		 OutcomeDbLoader outcomeDbLdr = OutcomeDbLoader.Default.getInstance();
		 for(int i = 0; i < gb._outcomeDefinitions.size(); i++)
		 {
			 OutcomeDefinition od = (OutcomeDefinition)gb._outcomeDefinitions.get(i);
			 // dontLazyLoad is called on every definition before its outcomes are set.
			 od.dontLazyLoad();
			 // When loadUserData is false, each definition still gets a new empty list instead of
			 // its outcomes, so no outcome rows are read. When it is true, there is one outcome
			 // query per definition.
			 if(loadUserData)
				 od.setOutcomes(outcomeDbLdr.loadByOutcomeDefinitionId(od.getId(),con));
			 else
				 od.setOutcomes(new ArrayList());
		 }
		 
		 return gb;
	}
	
}
