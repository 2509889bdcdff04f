/*
 * Runs a subclass's runTask once for each virtual installation, so a single timer entry serves
 * every installation. For each installation it sets that installation as the current context,
 * checks appliesToVI and releases the context in a finally block. An error in one installation is
 * logged and the loop moves on to the next. appliesToVI limits a task loaded from one
 * installation's content folder to that installation alone.
 */
package blackboard.platform.impl.services.task;

import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

public abstract class VISpecificTimerTask extends BbTimerTask
{

	abstract public void runTask();

	public void init(TaskDescriptor td)
	{
	}

	public void run()
	{
	    try
	    {
		    VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.safeLookupService(VirtualInstallationManager.class);
		    ContextManager cMgr = (ContextManager)BbServiceManager.safeLookupService(ContextManager.class);
		    BbList vList = vMgr.getAllVirtualInstallations();

	        for (Iterator iter = vList.iterator(); iter.hasNext();)
	        {
		        VirtualInstallation vInst = (VirtualInstallation)iter.next();

		        try
		        {
		        	// The context must be set before runTask so that the subclass's work applies
		        	// to this installation; releaseContext in finally clears it even when runTask
		        	// throws.
		        	cMgr.setContext(vInst);

			        if (appliesToVI(vInst))
				        runTask();
		        }
			    catch (Throwable e)
			    {
			        BbServiceManager.getLogService().logError("Error in VISpecificTimerTask for virtual installation " + vInst.getBbUid(), e);
			    }
		        finally
		        {
		        	cMgr.releaseContext();
		        }
	        }
	    }
	    catch (Throwable e)
	    {
	        BbServiceManager.getLogService().logError("Error in VISpecificTimerTask", e);
	    }
	}

	public boolean appliesToVI(VirtualInstallation vInst) throws PrivilegedActionException
	{
		// Reading the protection domain needs a permission check, so the lookup runs privileged
		// under this class's own permissions.
		String codeSourceUrl = (String) AccessController.doPrivileged(new GetCodeSourcePrivilege(this));

		// Code loaded from a VI-specific content folder only applies to that VI
		if (codeSourceUrl.indexOf("/content/vi/") != -1)
		{
			// For code loaded from ".../content/vi/U1/plugin.jar", only the installation whose uid
			// is U1 matches. Every other installation is skipped.
			if (codeSourceUrl.indexOf("/content/vi/" + vInst.getBbUid() + "/") != -1)
				return true;
			return false;
		}
		return true;
	}


	private class GetCodeSourcePrivilege implements PrivilegedExceptionAction
	{
		private Object _obj;

		private GetCodeSourcePrivilege(Object obj)
		{
			_obj = obj;
		}

		public Object run() throws Exception
		{
			// Gives the URL of the jar or directory the concrete subclass was loaded from.
			return _obj.getClass().getProtectionDomain().getCodeSource().getLocation().toString();
		}
	}
}
