/*
 * Describes a person as exchanged: an external key, modification time, properties, availability, a
 * ChalkDirectoryEntry with name and email details, and the platform User it came from. References
 * are stored as given, so arrays and Calendar values are shared with the caller. Availability can
 * be set through either isAvailable(boolean) or setAvailable.
 */
package blackboard.apis.chalk.data;

import blackboard.data.user.User;

import java.util.Calendar;

public class ChalkUser
{

    public String getExternalPersonKey()
    {
        return _externalPersonKey;
    }

    public void setExternalPersonKey(String key)
    {
        _externalPersonKey = key;
    }

    public Calendar getModified()
    {
        return _modified;
    }

    public void setModified(Calendar modified)
    {
        _modified = modified;
    }

    public ChalkProperty[] getProperties()
    {
        return _properties;
    }

    public void setProperties(ChalkProperty[] properties)
    {
        _properties = properties;
    }

    public boolean isAvailable()
    {
        return _isAvailable;
    }

    public void isAvailable(boolean truthValue)
    {
        _isAvailable = truthValue;
    }

    public void setAvailable(boolean truthValue)
    {
        _isAvailable = truthValue;
    }

    /**
     * The directory entry is returned by reference, so changes to it show through this user.
     */
    public ChalkDirectoryEntry getDirectoryEntry()
    {
        return _dirEntry;
    }

    public void setDirectoryEntry(ChalkDirectoryEntry entry)
    {
        _dirEntry = entry;
    }

    /**
     * The source User is kept alongside the exchange fields; no other accessor reads or changes
     * it.
     */
    public void putSource(User source)
    {
        _source = source;
    }

    public User source()
    {
        return _source;
    }

    private String _externalPersonKey;
    private String _userId;
    private Calendar _modified;
    private ChalkProperty _properties[];
    private boolean _isAvailable;
    private ChalkDirectoryEntry _dirEntry;
    private User _source;
}
