package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.course.GroupMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.course.GroupMembershipDbPersister;

import java.util.Iterator;

/** 
 * The GroupMembershipImModule persists all the data contained in the
 * group membership section of an import package into the target system
 * (installation).
 * 
 *
 */
public class GroupMembershipImModule extends ImModule
{
	public GroupMembershipImModule (CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
	{
		super(cxPackageProps, cxControl, courseId);
	}
	
	public void doImport (PackageEntry entry)
	{
		try
		{
			BbList list = (BbList) entry.getObj();
			// Get an instance of the persistence manager.		
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			GroupMembershipDbPersister persister = (GroupMembershipDbPersister)bbPm.getPersister("GroupMembershipDbPersister");		
			GroupMembership obj = null;

			Iterator itr = list.iterator();

			while (itr.hasNext())
			{					
				obj = (GroupMembership) itr.next();
				// Resolve registered id dependencies
				obj.setCourseMembershipId(_cxControl.processDependency(obj.getCourseMembershipId()));
				obj.setGroupId(_cxControl.processDependency(obj.getGroupId()));
				
				try
				{
					// Cache the id of the object before persisting it.
					// The id is set when persisting the object.
					Id idBefore = obj.getId();
					// A record that fails is logged and skipped. The loop continues with the next
					// membership.
					persister.persist(obj, _cxControl.getConnection());
					// Register the id of the materialized database record
					_cxControl.getContext().registerReference(idBefore, obj.getId());
				}
				catch (Exception e)
				{
					String msg = "groupmemimmodule.persist.arecord.error";
					_cxControl.log(msg, CxControl.Log.ERROR);
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}				
		}
		catch (Exception e)
		{
			// Reached only for failures outside the loop, such as a bad cast or a missing
			// persister. No further memberships are imported.
			String msg = "groupmemimmodule.persist.records.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
}
