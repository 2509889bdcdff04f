/*
 * Describes a server component template: its name, interface class name and the message types it
 * handles.
 */
package blackboard.collab.lang.meta;

public
class ServerComponentMetaData
	{
	private String _name;
	private String _interfaceClass;
	private MessageMetaData[] _messages;

	public 
	ServerComponentMetaData (String name, String interfaceClass, MessageMetaData[] messages)
		{
		_name = name;
		_interfaceClass = interfaceClass;
		_messages = messages;
		}

	public String getName ()
		{ return _name; }

	public String getInterfaceClass()
		{ return _interfaceClass; }

	public MessageMetaData[] getMessageTypes ()
		{ return _messages; }

  /**
   * Scans the messages in array order and returns the first with an equal name; with no match, or
   * an empty array, it throws RuntimeException instead of returning null.
   */
  public MessageMetaData getMessageByName(String name)
  	{
      for(int i=0; i<_messages.length; i++)
        {
				if(_messages[i].getName().equals(name)) { return _messages[i]; }
        }		

      throw new RuntimeException("Error: cant find message by name: "+name);
		}

	public String toString ()
		{
		return "[ component template (name="+_name
		+",interfaceClass="+_interfaceClass
		+") ]";
		}
	}
