package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.Id;

import java.util.List;

/**
 * The <code>GradebookExModule</code> handles exporting the objects and
 * data related to the <code>Gradebook</code> into a course package.
 *
 */
public class GradebookExModule extends ExModule
{
	public GradebookExModule (CxPackage cxPackage, CxControl cxControl)
	{
		super (cxPackage, cxControl);
	}
	
	/**
	 * Drops outcome definitions whose assessment or content dependency cannot be resolved, then
	 * stores the gradebook in the package. If anything throws, the failure is logged and null is
	 * returned.
	 */
	public PackageEntry doExport (Object object) 
	{
		PackageEntry entry = null;
		Gradebook gb = null;
		
		try
		{
			gb = (Gradebook) object;
						
			// Iterate through the OutcomeDefinition objects and
			// process the asi data id or content id dependency
			// of each one.
			List outcomeDefs = gb.getOutcomeDefinitions();
			
			for (int i = 0; i < outcomeDefs.size(); i++)
			{
				OutcomeDefinition od = (OutcomeDefinition)outcomeDefs.get(i);
				
				// A null or unset assessment id means there is no dependency, so the definition is
				// kept.
				if (od.getAsiDataId() != null && od.getAsiDataId().isSet())
				{
					Id tempId = _cxControl.processDependency(od.getAsiDataId());
					
					// A null or unset id from processDependency is treated as a failed dependency.
					if ((tempId == null)||(tempId.isSet()==false))
					{
						// Unable to process the asi data id.
						// Log the failure and remove the OutcomeDefinition
						// from the Gradebook.
						
						String[] args = new String[] {od.getPersistentTitle()};
						_cxControl.log("gradebookexmodule.asmt.notlocated", args, CxControl.Log.ERROR);
						gb.getOutcomeDefinitions().remove(od);
						i--;
						continue;
					}
				}
				
				if (od.getContentId() != null && od.getContentId().isSet())
				{
					Id tempId = _cxControl.processDependency(od.getContentId());
					
					if ((tempId == null)||(tempId.isSet()==false))
					{
						// Unable to process the content id.
						// Log the failure and remove the OutcomeDefinition
						// from the Gradebook.
						
						String[] args = new String[] {od.getPersistentTitle()};
						_cxControl.log("gradebookexmodule.content.notlocated", args, CxControl.Log.ERROR);
						gb.getOutcomeDefinitions().remove(od);
						i--;
					}
				}
			}
			
			// Runs after the checks, so the package only gets the definitions that were kept.
			entry = _cxPackage.setGradebook (gb);
		}
		catch (Exception e)
		{
			_cxControl.log("gradebookexmodule.persist.error", CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
		
		return entry;
	}
}
