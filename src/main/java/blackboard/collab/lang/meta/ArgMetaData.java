/*
 * Holds one message argument's name, type and required flag; only the name has a getter, and
 * toString prints all three.
 */
package blackboard.collab.lang.meta;

public class ArgMetaData
	{
	private String _name;
	private String _type;
	private boolean _required;

	public ArgMetaData (String name, String type, boolean required)
		{
		_name = name;
		_type = type;
		_required = required;
		}

	public String getName ()
		{ return _name; }

	public String toString ()
		{
		return "[ argument (name="+_name
					+",type="+_type
					+",required="+_required+") ]";
		}
	}
