/*
 * Gathers the server's app and connection manager descriptions with a table of component templates
 * keyed by template name.
 */
package blackboard.collab.lang.meta;

import java.util.Hashtable;

public class ServerMetaData
	{
	private CollabAppMetaData[] _apps;
	private ConnectionManagerMetaData[] _cmgs;
	private Hashtable _componentTemplates;

	public ServerMetaData (CollabAppMetaData[] apps, 
												 ConnectionManagerMetaData[] cmgs,
												 Hashtable componentTemplates)
		{
		_apps = apps;
		_cmgs = cmgs;
		_componentTemplates = componentTemplates;
		}

	public CollabAppMetaData[] getApps ()
		{ return _apps; }

	public ConnectionManagerMetaData[] getConnectionManagers ()
		{ return _cmgs; }
		
	public Hashtable getComponentTemplates ()
		{ return _componentTemplates; }

	/**
	 * Unlike a plain get on getComponentTemplates, an unknown name throws RuntimeException quoting
	 * that name, so callers never receive null; a stored value that is not a
	 * ServerComponentMetaData fails the cast.
	 */
	public ServerComponentMetaData findComponentTemplate (String templateName)
		{
		ServerComponentMetaData ret = (ServerComponentMetaData)_componentTemplates.get(templateName);
		if(ret == null) throw new RuntimeException ("Undefined component template: '"+templateName+"'");
		return ret; 
		}

	public String toString ()
		{ return "[ server () ]"; }
	}
