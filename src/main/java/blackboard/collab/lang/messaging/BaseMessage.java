package blackboard.collab.lang.messaging;

import java.util.Hashtable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 *	The BaseMessage class implements the Message
 * interface and is the standard class used to
 * encapsulate information that a client and server
 * may wish to use to communicate.
 *
 *	A Message is essentially a Map of name-value
 * pairs that may be accessed using the setArg() and
 * getArg() methods.
 */

public 
class BaseMessage
implements Message,Externalizable
	{
	/** the collection of argument name-value pairs. */
	protected transient
	Hashtable  _args;

	//---------------------------------------------------//
	//                      Constructors                 //
	//---------------------------------------------------//

	public
	BaseMessage()
		{	
		_args = new Hashtable (2);
		}

	//---------------------------------------------------//
	//                      Public Methods               //
	//---------------------------------------------------//

	/**
	 * Returns the value stored at the argName location.
	 * Null is returned if no such argument exists.
	 * @param argName the name of the argument to retrieve.
	 * @return the value of the argument or null if not found.
	 */
	public Object getArg(String argName)
		{ return _args.get(argName); }

	/**
	 * Sets the value of the argument specified by argName
	 * to the Object passed in.
	 * @param argName the name of the argument to modify.
	 * @param value the Object to set the argument to.
	 */
	public void setArg(String argName, Object value)
		{ _args.put(argName,value); }

	/**
	 * Removes the argument specified by argName.
	 * @param argName the name of the argument to remove.
	 */
	public void removeArg(String argName)
		{ _args.remove(argName); }

	/**
	 * Writes the contents of the Message, including argument
	 * name-value pairs, to the ObjectOutput stream passed in.
	 * @param out the ObjectOutput stream to write out to.
	 */
	public void writeExternal(ObjectOutput out)
		throws IOException
		{
		out.writeInt(_args.size());
		for(Enumeration list = _args.keys(); list.hasMoreElements();)
			{
			String key = (String)list.nextElement();
			Object value = _args.get(key);
			out.writeObject(key);
			if( value.getClass().getName().equals((collabHashtableClass!=null ? collabHashtableClass : (collabHashtableClass = loadClass("java.util.Hashtable"))).getName()) )
			{
			  //an empty Hashtable marks that the entries of a nested table follow
			  out.writeObject(new Hashtable());
			  Hashtable hash = (Hashtable)value;
			  out.writeInt(hash.size());
			  for(Enumeration e = hash.keys(); e.hasMoreElements();)
			  {
			    Object hashKey = e.nextElement();
	  		  Object hashValue = hash.get(hashKey);
			    out.writeObject(hashKey);
			    out.writeObject(hashValue);
			  }
			}
			else
			{
			  out.writeObject(value);
			}
			}
		}

	/**
	 * Reads in the Message contents from the input stream
	 * passed in.  This method assumes that the contents that
	 * are read in are appropriate for this particular class
	 * version.
	 * @param in the ObjectInput stream to read from.
	 * @exception IOException thrown if reading the stream fails.
	 * @exception ClassNotFoundException thrown if the Object
	 * read in from the ObjectInput stream is of an unknown type.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
		{
		_args = new Hashtable();
		for(int i = in.readInt(); i > 0; i--)
			{
			String key = (String)in.readObject();
			Object value = in.readObject();
			
			if( value.getClass().getName().equals((utilHashtableClass!=null ? utilHashtableClass : (utilHashtableClass = loadClass("java.util.Hashtable"))).getName()) 
			 || value.getClass().getName().equals((collabHashtableClass!=null ? collabHashtableClass : (collabHashtableClass = loadClass("java.util.Hashtable"))).getName()) )
			{
			  Hashtable newValue = new Hashtable();
			  for(int x=in.readInt(); x > 0; x--)
			  {
			    Object hashKey = in.readObject();
			    Object hashValue = in.readObject();
			    newValue.put(hashKey,hashValue);
			  }
			  value = newValue;  
			}
			
			_args.put(key,value);
			}
		}

	/**
	 * Returns a text representation of the Message object.
	 * @return the text representation of the object.
	 */
	public String toString()
		{
		StringBuffer buffer = new StringBuffer();

		buffer.append("Message\n");
		for(Enumeration keys = _args.keys(); keys.hasMoreElements();)
			{
			String key = (String)keys.nextElement();

			buffer.append("\t" + key + ":\t\t" + _args.get(key) + "\n");
			}

		return buffer.toString();
		}

	//----------------------------------------------------//
	//                      Package Methods               //
	//----------------------------------------------------//
	
	static final long serialVersionUID = -317997039507315474L;

	static Class collabHashtableClass;

	static Class utilHashtableClass;

	static
	Class
	loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
