/*
 * Holds the settings for one connection manager: its name, implementation class, port, bind
 * address, read and write thread counts and connection timeout, each stored as passed and returned
 * by its getter.
 */
package blackboard.collab.lang.meta;

public
class ConnectionManagerMetaData
	{
	private String _name;
	private String _implClass;
	/**
	 * Port and the counts and timeout below are Integer rather than int, so they can hold null,
	 * which the constructor passes through unchanged.
	 */
	private Integer _port;
	private String _bindAddress;
	private Integer _numReadThreads;
	private Integer _numWriteThreads;
	private Integer _connTimeout;

	public 
	ConnectionManagerMetaData (String name, String implClass, Integer port, String bindAddress, Integer numReadThreads, Integer numWriteThreads, Integer connTimeout)
		{
		_name = name;
		_port = port;
		_bindAddress = bindAddress;
		_implClass = implClass;
		_numReadThreads = numReadThreads;
		_numWriteThreads = numWriteThreads;
		_connTimeout = connTimeout;
		}

	public String getName()
		{ return _name; }

	public String getBindAddress ()
		{ return _bindAddress; }
	
	public Integer getPort ()
		{ return _port; }

	public String getImplClass ()
		{ return _implClass; }

	public Integer getNumReadThreads ()
		{ return _numReadThreads; }

	public Integer getNumWriteThreads ()
		{ return _numWriteThreads; }

	public Integer getConnTimeout ()
		{ return _connTimeout; }
		
	public String toString ()
    {
    return "[ connection manager (name="+_name
		+",implClass="+_implClass
		+") ]";
		}
	}
