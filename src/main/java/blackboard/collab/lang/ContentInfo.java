/*
 * Holds the id, display name and URL of one content item and carries them through Java
 * serialization. writeExternal writes the three strings in a fixed order that readExternal reads
 * back in the same order. Subclasses call these methods first, then append their own fields.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContentInfo
    implements Externalizable
{
    private transient String _contentId;
    private transient String _contentName;
    private transient String _contentURL;

    public ContentInfo( String contentId, String contentName, String url )
    {
        _contentId = contentId;
        _contentName = contentName;
        _contentURL = url;
    }

    /**
     * Public no-argument constructor that Externalizable deserialization needs; all three fields
     * stay null until readExternal fills them.
     */
    public ContentInfo()
    {
    }

    public String getContentName()
    {
        return _contentName;
    }

    public String getContentURL()
    {
        return _contentURL;
    }

    public String getContentId()
    {
        return _contentId;
    }

    public boolean isFolder()
    {
        return false;
    }

    public String toString()
    {
        return _contentName;
    }

    public void writeExternal( ObjectOutput out )
        throws IOException
    {
        // The order id, name, URL must match readExternal, and subclass data follows it in the
        // same stream.
        out.writeObject( _contentId );
        out.writeObject( _contentName );
        out.writeObject( _contentURL );
    }

    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException 
    {
        _contentId = (String)(in.readObject());
        _contentName = (String)(in.readObject());
        _contentURL = (String)(in.readObject());
    }
}
