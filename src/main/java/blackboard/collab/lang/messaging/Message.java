package blackboard.collab.lang.messaging;

/**
This is the basic Message interface.
A Message holds named argument values.
*/

public
interface Message
	{
	/** retrieves an argument value */
	public abstract Object getArg(String argName);

	/** sets an argument value */
	public abstract void setArg(String argName, Object value);

	/** removes an argument */
	public abstract void removeArg(String argName);
	}
