/*
 * Records one plugin download attempt: which plugin it is for, a status code from `Status`, an
 * error message and its creation time.
 */
package blackboard.apis.chalk;

import blackboard.persist.Id;

import java.util.Calendar;

public class ChalkPluginDownload
	{
	
	private Id _pluginId;
	private int _status;
	private String _message;
	private ChalkPlugin _plugin;
	private Calendar _created;
	
	public ChalkPluginDownload()
		{}
		
	public Id getChalkPluginId()
		{return _pluginId;}
		
	public void setChalkPluginId(Id id)
		{_pluginId=id;}
		
	public int getStatus()
		{return _status;}
		
	public void setStatus(int status)
		{_status=status;}
	
	public String getErrorMessage()
		{return _message;}
		
	public void setErrorMessage(String message)
		{_message=message;}
		
	public ChalkPlugin getChalkPlugin()
		{return _plugin;}
		
	public void setChalkPlugin(ChalkPlugin plugin)
		{_plugin=plugin;}
		
	public Calendar getCreated()
		{return _created;}
		
	public void setCreated(Calendar created)
		{_created=created;}
		
	/**
	 * `ChalkImportMonitor` keeps waiting while any download is `DOWNLOADING`; a new object holds
	 * status 0, which matches none of these codes until set.
	 */
	public static final class Status
		{
		public static final int DOWNLOADING=1;
		public static final int INSTALLED  =2;
		public static final int DUPLICATE  =3;
		public static final int ERROR      =4;
		}
	
	}
