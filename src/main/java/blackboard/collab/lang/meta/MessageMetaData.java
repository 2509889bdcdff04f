/*
 * Names a message type and keeps the array of its argument descriptions by reference.
 */
package blackboard.collab.lang.meta;

public
class MessageMetaData
	{
	private String _name;
	private ArgMetaData[] _args;

	public 
	MessageMetaData (String name, ArgMetaData[] args)
		{
		_name = name;
		_args = args;
		}

	public String getName ()
		{ return _name; }

	public ArgMetaData[] getArgs ()
		{ return _args; }

	public String toString ()
		{
		return "[ message (name="+_name+") ]";
		}
	}
