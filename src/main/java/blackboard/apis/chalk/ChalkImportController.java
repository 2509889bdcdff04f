/*
 * Runs one dispatcher loop for a single virtual host. `run` binds the platform context to that
 * host, resets requests left on this machine, then loops: it pops queued import requests from
 * `ChalkImportRequestHome` and starts a worker thread for each. At most `_maxjobs` workers run at
 * a time. `_jobCount` is shared by the dispatcher and the workers under this object's monitor:
 * `beginJob` counts a job before its thread starts, and `endJob` releases the slot and wakes the
 * waiting dispatcher. A `PersistenceException` from the queue ends the loop through `stop`.
 */
package blackboard.apis.chalk;

import blackboard.apis.chalk.impl.ChalkImportRequestHome;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualHost;

import java.net.InetAddress;

public class ChalkImportController implements Runnable
	{
	private ChalkImportRequestHome _home;
	private VirtualHost _vhost;
	/**
	 * Limit on concurrent worker threads; `isReady` turns false once `_jobCount` reaches it.
	 */
	private int _maxjobs=10;
	/**
	 * Milliseconds to wait when all slots are busy (30000 ms = 30 s) before checking again.
	 */
	private int _pollInterval=30000;
	private int _jobCount;
	private boolean _isActive;
	
	public ChalkImportController(VirtualHost vhost)
		{
		_vhost=vhost;
		_home=new ChalkImportRequestHome();
		}
		
	private ContextManager setContext()
		{
		ContextManager cm=null;
		try
			{
			cm=(ContextManager)BbServiceManager.lookupService(ContextManager.class);
			cm.setContext(_vhost);
			}
		catch(Throwable oops)
			{oops.printStackTrace();}
		return(cm);
		}
		
	public void run()
		{
		_isActive=true;
		// If the context lookup or binding throws, the error is printed and `cm` may be null, in
		// which case nothing is dispatched.
		ContextManager cm=setContext();
		if(cm!=null)
			{
			resetZombies();
			execute();
			cm.releaseContext();
			}
		}
		
	private synchronized boolean isReady()
		{return(_jobCount<_maxjobs);}
		
	public void execute()
		{
		while(_isActive)
			{
			if(isReady())
				{dispatch();}
			else
				{
				synchronized(this)
					{
					try
						{wait(_pollInterval);}
					catch(InterruptedException ignore)
						{}
					}
				}
			}
		}
		
	/**
	 * Reads the local host name from `InetAddress` and passes it to `_home.reset`; any failure is
	 * printed and dispatching still goes ahead.
	 */
	private void resetZombies()
		{
		try
			{
			String hostname=InetAddress.getLocalHost().getHostName();
			_home.reset(hostname);
			}
		catch(Throwable oops)
			{oops.printStackTrace();}
		}
		
	private void dispatch()
		{
		ChalkImportRequest request=null;
		try
			{
			while((request=_home.pop())!=null)
				{
				ChalkImportThread thread=new ChalkImportThread(this,request);
				// The count is raised before `start` so it already includes this job when the
				// worker later calls `endJob`.
				beginJob();
				thread.start();
				// With the default limit, after the tenth job is started this stops popping, and
				// the outer loop waits.
				if(!isReady())
					{break;}
				}				
			}
		catch(PersistenceException fatal)
			{
			fatal.printStackTrace();
			stop();
			}
		}
		
	public synchronized void stop()
		{_isActive=false;}
		
	public synchronized void beginJob()
		{_jobCount+=1;}
		
	public synchronized void endJob()
		{
		_jobCount-=1;
		notifyAll();
		}
		
	static class ChalkImportThread extends Thread
		{
		ChalkImportRequest _request;
		private final ChalkImportController controller;
		
		ChalkImportThread(ChalkImportController controller, ChalkImportRequest request)
			{
			this.controller = controller;
			_request=request;
			}
			
		public void run()
			{
			// dispatch() calls beginJob before start, and endJob closes the job. endJob wakes a
			// dispatcher waiting for a free slot.
			ContextManager cm=controller.setContext();
			if(cm!=null)
				{cm.releaseContext();}
			controller.endJob();
			}
			
		}
	
	}
