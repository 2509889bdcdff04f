/*
 * Holds a client type's name and its session component descriptions, keeping the caller's array by
 * reference.
 */
package blackboard.collab.lang.meta;

public class ClientTypeMetaData
	{
	private String _name;
	private ComponentInstanceMetaData[] _sessionComponents;

	public ClientTypeMetaData (String name, ComponentInstanceMetaData[] sessionComponents)
		{
		_name = name;
		_sessionComponents = sessionComponents;
		}

	public String getName ()
		{ return _name; }

	public ComponentInstanceMetaData[] getSessionComponents ()
		{ return _sessionComponents; }

	public String toString ()
		{
		// The array is concatenated directly, so its identity string appears rather than its
		// elements.
		return "[ argument (name="+_name
					+",sessionComponents="+_sessionComponents+") ]";
		}
	}
