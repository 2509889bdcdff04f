/*
 * Holds a server IP and an address type and externalizes them by hand: writeExternal writes the IP
 * as UTF and then the type as an int, and readExternal reads them back in that order.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Address implements Externalizable
{
    private transient String _serverIp;
    /**
     * Compared with USER_TYPE or SERVER_TYPE; the constructors here leave it 0, so only
     * readExternal or code with protected access sets it.
     */
    protected transient int _addressType;

    public final static int USER_TYPE = 1;
    public final static int SERVER_TYPE = 2;

    static final long serialVersionUID = 1971769382031997814L;

    public Address()
    {}

    public Address( String serverIp )
    {
        _serverIp = serverIp;
    }

    public String getServerIp()
    {
        return _serverIp;
    }

    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        _serverIp = in.readUTF();
        _addressType = in.readInt();
    }

    public void writeExternal( ObjectOutput out )
        throws IOException
    {
        // writeUTF rejects null, so the server IP must be set before serializing.
        out.writeUTF( _serverIp );
        out.writeInt( _addressType );
    }

    public int getType()
    {
        return _addressType;
    }

}
