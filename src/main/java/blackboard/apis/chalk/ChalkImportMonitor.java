/*
 * `run` first inserts the request if it has no Id, then sleeps `_pollInterval` ms and reloads the
 * request by Id, repeating until its status is `ERROR` or `COMPLETE`. On `COMPLETE` it polls the
 * plugin downloads for the request's title until none is `DOWNLOADING`. Both phases share one
 * absolute deadline fixed at the start of `run`. Past that deadline a `TimeoutException` is
 * thrown, while `ERROR` simply returns.
 */
package blackboard.apis.chalk;

import blackboard.apis.chalk.impl.ChalkImportRequestHome;
import blackboard.apis.chalk.impl.ChalkPluginDownloadLoader;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/*
** Monitor that waits for request and plugin download to complete
*/

public class ChalkImportMonitor
	{
	
	private int _timeout;
	private int _pollInterval;
	private List _pluginDownloadList;
	private ChalkImportRequest _request;
	
	public ChalkImportMonitor(ChalkImportRequest request, int timeout, int pollInterval)
		{
		_request=request;
		_timeout=timeout;
		_pollInterval=pollInterval;
		}
		
	public Id getTitleId()
		{return _request.getTitleId();}
		
	public List getChalkPluginDownloadList()
		{return _pluginDownloadList;}
	
	public void run() throws PersistenceException, TimeoutException
		{
		ChalkImportRequest outcome=null;
		// Absolute deadline in epoch millis: with `_timeout` 60000 and a start at time t, both
		// phases must finish before t+60000.
		long timeout=new Date().getTime()+_timeout;
		ChalkImportRequestHome home=new ChalkImportRequestHome();
		Id requestId=_request.getId();
		if(requestId==null)
			{
			home.insert(_request);
			// The Id is read back from the request after insert so it can be reloaded on each
			// poll.
			requestId=_request.getId();
			}
		while(true)
			{
			synchronized(this)
				{
				try
					{wait(_pollInterval);}
				catch(InterruptedException ignore)
					{}
				}
			_request=home.getById(requestId);
			// `WAITING`, `ACTIVE` and any other status fall through to the deadline check and
			// another poll.
			switch(_request.getStatus())
				{
				case ChalkImportRequest.Status.ERROR:
					return;
				case ChalkImportRequest.Status.COMPLETE:
					monitorPluginJobs(timeout);
					return;
				}
			// The deadline is checked only after a poll, so `run` can overrun it by up to one poll
			// interval.
			if(new Date().getTime()>=timeout)
				{throw new TimeoutException("Timeout occurred while monitoring ChalkImportRequest");}					
			}
		}
		
	private void monitorPluginJobs(long timeout) throws PersistenceException, TimeoutException
		{
		Id titleId=_request.getTitleId();
		ChalkPluginDownloadLoader loader=new ChalkPluginDownloadLoader();
		while(true)
			{
			boolean ok=true;
			synchronized(this)
				{
				try
					{wait(_pollInterval);}
				catch(InterruptedException ignore)
					{}
				}
			// Kept in the field so `getChalkPluginDownloadList` returns the latest poll; it is
			// null until this phase runs.
			_pluginDownloadList=loader.getByTitleId(titleId);
			Iterator sequence=_pluginDownloadList.iterator();
			while(ok && sequence.hasNext())
				{
				ChalkPluginDownload download=(ChalkPluginDownload)sequence.next();
				int status=download.getStatus();
				// Only `DOWNLOADING` keeps the loop going; `INSTALLED`, `DUPLICATE` and `ERROR`
				// count as finished, and an empty list returns at once.
				if(status==ChalkPluginDownload.Status.DOWNLOADING)
					{ok=false;}
				}
			if(ok)
				{return;}
			if(new Date().getTime()>=timeout)
			 	{throw new TimeoutException("Timeout occurred while monitoring ChalkPluginDownload");}
			}
		}
		
	}
