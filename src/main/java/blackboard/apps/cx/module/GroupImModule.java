package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.course.Group;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.course.GroupDbPersister;

import java.util.Iterator;

/** 
 * The GroupImModule persists all the data contained in the
 * Group section of a package to the system.
 *
 */
public class GroupImModule extends ImModule
{
	public GroupImModule (CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
	{
		super(cxPackageProps, cxControl, courseId);
	}
	
	/**
	 * Each group is given the target course id and persisted on its own. A failure logs the
	 * group's title and moves on to the next group.
	 */
	public void doImport (PackageEntry entry)
	{
		try
		{
			BbList list = (BbList) entry.getObj();
			// Get an instance of the persistence manager.		
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			GroupDbPersister persister = (GroupDbPersister)bbPm.getPersister("GroupDbPersister");
			Group obj = null;

			Iterator itr = list.iterator();

			while (itr.hasNext())
			{
				obj = (Group) itr.next();						
				// Assign course id.						
				obj.setCourseId(_courseId);
				
				try
				{
					// Cache the id of the object before persisting it.
					// The id is set when persisting the object.
					Id idBefore = obj.getId();					
					persister.persist(obj, _cxControl.getConnection());
					// Register the id of the materialized database record
					_cxControl.getContext().registerReference(idBefore, obj.getId());
				}
				catch (Exception e)
				{
					if (obj != null)
					{
						String[] args = new String[] {obj.getTitle()};
						_cxControl.log("groupimmodule.persist.group.error", args, CxControl.Log.ERROR);
					}
					else
					{
						_cxControl.log("groupimmodule.persist.arecord.error", CxControl.Log.ERROR);
					}
					
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}				
		}
		catch (Exception e)
		{
			// Reached only for failures outside the loop, such as a bad cast or a missing
			// persister. The remaining groups are then not imported.
			_cxControl.log("groupimmodule.persist.records.error", CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
}
