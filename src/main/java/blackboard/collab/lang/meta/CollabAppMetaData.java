/*
 * Carries one collaboration app's configuration: its name, the app and session implementation
 * class names, the names of attached connection managers, its static components, its client types
 * and a worker thread count. Every value is stored as given, arrays by reference, and handed back
 * by a getter.
 */
package blackboard.collab.lang.meta;

public class CollabAppMetaData
	{
	private String _name;
	private String _appImplClass;
	private String _sessionImplClass;
	private String[] _attachedCmgs;
	private ComponentInstanceMetaData[] _staticComponents;
	private ClientTypeMetaData[] _clientTypes;
	private Integer _numWorkerThreads;


	public CollabAppMetaData (String name, 
														String appImplClass, 
														String sessionImplClass, 
														String[] attachedCmgs, 
														ComponentInstanceMetaData[] staticComponents, 
														ClientTypeMetaData[] clientTypes, 
														Integer numWorkerThreads) 
		{
		_name = name;
		_appImplClass = appImplClass;
		_sessionImplClass = sessionImplClass;
		_attachedCmgs = attachedCmgs;
		_staticComponents = staticComponents;
		_clientTypes = clientTypes;
		_numWorkerThreads = numWorkerThreads;
		}

	public String getName ()
		{ return _name; }

	public String getAppImplClass ()
		{ return _appImplClass; }

	public String getSessionImplClass ()
		{ return _sessionImplClass; }

	/**
	 * Returns the attachedCmgs array passed to the constructor.
	 */
	public String[] getConnectionManagers ()
		{ return _attachedCmgs; }

	public ComponentInstanceMetaData[] getStaticComponents ()
		{ return _staticComponents; }

	public 	ClientTypeMetaData[] getClientTypes ()
		{ return _clientTypes; }

	public Integer getNumWorkerThreads ()
		{ return _numWorkerThreads; }

	public String toString ()
		{
		// Only the name and the two implementation class names are printed.
		return "[ app (name="+_name
					+",appImplClass="+_appImplClass
					+",sessionImplClass="+_sessionImplClass
					+") ]";
		}
	}
