/*
 * Starts one `ChalkImportController` on its own daemon thread for each distinct virtual host that
 * `VirtualInstallationManager` reports. A set of host Ids skips hosts that appear more than once
 * in the list. Any exception is printed and stops starting the remaining hosts.
 */
package blackboard.apis.chalk;

import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChalkImportManager
	{
	public void start()
		{
		try
			{
			VirtualInstallationManager vman=(VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
			Set memory=new HashSet();
			List hostList=vman.getAllVirtualHosts();
			Iterator sequence=hostList.iterator();
			while(sequence.hasNext())
				{
				VirtualHost vhost=(VirtualHost)sequence.next();
				Id hostId=vhost.getId();
				if(memory.contains(hostId))
					{continue;}
				memory.add(hostId);
				ChalkImportController controller=new ChalkImportController(vhost);
				Thread thread=new Thread(controller);
				// Daemon threads do not keep the JVM running once other threads end.
				thread.setDaemon(true);
				thread.start();
				}
			}
		catch(Exception oops)
			{oops.printStackTrace();}
		}
		
	}
