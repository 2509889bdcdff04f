package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * CollabEntitlement defines a specific capability within the Collaboration
 * toolset. An individual entitlement represents some action that the user can
 * take. A list of entitlements tells the Collaboration client what
 * functionality to expose in the user interface.
 *
 */
public class CollabEntitlement implements Externalizable 
{
	/**
	 * equals is not overridden, so list lookups by object match only the same instance; compare
	 * keys to match by value.
	 */
	private transient String _displayName;
	private transient String _key;

	static final long serialVersionUID = 7158998810471595274L;
    
    /**
     * Needed by Externalizable deserialization.
     */
    public CollabEntitlement()
    {}
    
    /**
	 * Constructor.
	 * 
	 * @param displayName the name of the entitlement
	 * @param key the unique key of the entitlement
	 */

    public CollabEntitlement( String displayName, String key )
    {
		_displayName = displayName;
		_key = key;
	}

	/**
	 * Returns the displayed name of the Collaboration entitlement
	 * 
	 * @return Collaboration entitlement displayed name String
	 */
	public String getDisplayName() 
	{
		return _displayName;
	}

	/**
     * Returns the unique identifier for the Collaboration entitlement
     * 
     * @return Unique Collaboration entitlement key String
     */

	public String getEntitlementKey() 
	{
		return _key;
	}

    /**
     * writeUTF needs both strings non-null and each at most 65535 bytes once encoded; readExternal
     * reads them in this order.
     */
    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        out.writeUTF( _displayName );
        out.writeUTF( _key );
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        _displayName = in.readUTF();
        _key = in.readUTF();
    }
}
