/*
 * Turns a content item into a folder that keeps an ordered list of children, and children may be
 * folders too, so a whole tree can be serialized at once. The parent's three strings are written
 * first, then the child list, which writes each child in turn.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContentInfoFolder
    extends ContentInfo
    implements Externalizable
{
    private transient ContentInfoList _children;

    public ContentInfoFolder( String contentId, String contentName, String url )
    {
        super( contentId, contentName, url );
        _children = new ContentInfoList();
    }

    /**
     * Used by deserialization, this constructor leaves _children null until readExternal or
     * setChildren sets it, so addContent must come after one of those.
     */
    public ContentInfoFolder()
    {
    }

    public void addContent( ContentInfo content )
    {
        _children.add( content );
    }

    public void addContent( int pos, ContentInfo content )
    {
        _children.add( pos, content );
    }

    public void setChildren( ContentInfoList children )
    {
        _children = children;
    }

    public boolean isFolder()
    {
        return true;
    }

    public ContentInfoList getChildren()
    {
        return _children;
    }


    /**
     * <p>for externalizable
     *
     */
    public void writeExternal( ObjectOutput out )
        throws IOException
    {
        super.writeExternal( out );
        out.writeObject( _children );
    }

    /**
     * <p>for externalizable
     *
     */
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        super.readExternal( in );
        // Reads must mirror writeExternal: parent strings first, then the list object.
        _children = (ContentInfoList)(in.readObject());
    }
}
