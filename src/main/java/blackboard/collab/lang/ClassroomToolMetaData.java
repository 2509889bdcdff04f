package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An object of class ClassroomToolMetaData contains information about a
 * ClassroomTool.
 */
public class ClassroomToolMetaData implements Externalizable
{
    /**
     * Fields are transient; writeExternal and readExternal define the stream form and must keep
     * the same order.
     */
    private transient String _name;
    private transient String _title;
    private transient String _implClass;
    private transient String _iconUrl;
    private transient String [] _supportedRoleIds;
    private transient String _entitlementKey;

    public ClassroomToolMetaData()
    {}
    
    /**
     * Constructor.
     *
     * @param name           internal name
     * @param displayedTitle name to be displayed to the user
     * @param implClass      Java class for the tool implementation
     * @param iconUrl        URL to the tool icon
     * @param supportedRoleIds  roles for which the tool makes sense
     * @param entitlementKey The entitlement key of the tool
     */
    public ClassroomToolMetaData( String name, String displayedTitle, 
                                  String implClass, String iconUrl, 
                                  String[] supportedRoleIds, 
                                  String entitlementKey )
    {
        _name = name;
        _title = displayedTitle;
        _implClass = implClass;
        _iconUrl = iconUrl;
        // The array is kept as passed, not copied, and getSupportedRoleIds hands back that same
        // array.
        _supportedRoleIds = supportedRoleIds;
        _entitlementKey = entitlementKey;
    }

    /**
     * Return the tool name.
     *
     * @return tool name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Return a String to be used as the user-interface title.
     *
     * @return title
     */
    public String getDisplayedTitle()
    {
        return _title;
    }

    /**
     * Set the displayed title of this tool.
     *
     * @param title  the user-interface title
     *
     */
    public void setDisplayedTitle( String title )
    {
        _title = title;
    }

    /**
     * Return the implementing class name.
     *
     * @return name of the implementing Java class
     */
    public String getImplClassName()
    {
        return _implClass;
    }
    
    /**
     * Return the URL string to the icon.
     *
     * @return URL string
     */
    public String getIconUrl()
    {
        return _iconUrl;
    }

    /**
     * Return the icon specified by the metadata information. The icon is
     * loaded as a resource relative to the implementing class.
     *
     * @return  the icon to be used for the specified tool
     */
    public ImageIcon getIcon()
        throws ClassNotFoundException
    {
        // Class.getResource resolves the icon path against the implementing class, so a relative
        // path is looked up in that class's package and a leading "/" starts at the classpath
        // root; an unknown class name throws ClassNotFoundException.
        URL imageUrl = Class.forName( _implClass ).getResource( _iconUrl );
        return new ImageIcon( imageUrl );
    }

    /**
     * Return the supported roles for the tool.
     *
     * @return supported roleIds
     */
    public String[] getSupportedRoleIds()
    {
        return _supportedRoleIds;
    }

    /**
     * Return the entitlement key.
     *
     * @return Entitlement key of the tool.
     */
    public String getEntitlementKey()
    {
        return _entitlementKey;
    }
        
    /**
     * The entitlement key is written before the role ids, which go last as a count followed by
     * each id; the role array must be non-null.
     */
    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        out.writeObject( _name );
        out.writeObject( _title );
        out.writeObject( _implClass );
        out.writeObject( _iconUrl );
        out.writeObject( _entitlementKey );
        out.writeInt( _supportedRoleIds.length );
        for ( int i=0; i<_supportedRoleIds.length; i++ ) {
            out.writeObject( _supportedRoleIds[i] );
        }
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        _name = (String)in.readObject();
        _title = (String)in.readObject();
        _implClass = (String)in.readObject();
        _iconUrl = (String)in.readObject();
        _entitlementKey = (String)in.readObject();
        // The array is sized from the stream count, so a count of 0 yields an empty array rather
        // than null.
        _supportedRoleIds = new String[in.readInt()];
        for ( int i=0; i<_supportedRoleIds.length; i++ ) {
            _supportedRoleIds[i] = (String)in.readObject();
        }
    }
}
