/*
 * Describes one chat line or action, holding its text, author address and name, timestamp, integer
 * entry type and action text, all set once in the constructor and read back by getters.
 * Externalization writes the six fields by hand in a fixed order (text, author, timestamp, type,
 * action text, author name), and readExternal reads them in that same order; the fields are
 * transient because the default serialized form is not used.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class ChatEntry implements CollabEntry, Externalizable
{
    private transient String      _text;
    private transient UserAddress _from;
    private transient Date        _timestamp;
    private transient int         _entryType;
    private transient String      _actionText;
    private transient String      _authorName;

    // Keys of the event texts used for action entries
    public static final String USER_JOINED = "user_joined_event_text";
    public static final String USER_LEFT = "user_left_event_text";
    public static final String OPENED_SESSION = "opened_session_event_text";
    public static final String CONTROLLED_SESSION = "controlled_session_event_text";
    public static final String USER_EXPELLED = "user_expelled_event_text";
    public static final String ARCHIVE_STARTED = "archive_record_event_text";
    public static final String ARCHIVE_STOPPED = "archive_stop_event_text";
    public static final String ARCHIVE_PAUSED = "archive_pause_event_text";
    public static final String ARCHIVE_RESUMED = "archive_resume_event_text";

    static final long serialVersionUID = 3990205077535274063L;
    
    /**
     * Externalizable needs a public no-arg constructor; deserialization calls it and then
     * readExternal fills the fields.
     */
    public ChatEntry()
    {}
    
    public ChatEntry( String text, UserAddress from, Date timestamp,
                      int entryType, String actionText, 
                      String authorName )
    {
        _text = text;
        _from = from;
        _timestamp = timestamp;
        _entryType = entryType;
        _actionText = actionText;
        _authorName = authorName;
    }

    public String  getText()
    {
        return _text;
    }

    public UserAddress getAuthor()
    {
        return _from;
    }

    public Date getTimestamp()
    {
        return _timestamp;
    }

    public int getEntryType()
    {
        return _entryType;
    }

    public String getActionText()
    {
        return _actionText;
    }

    public String getAuthorName()
    {
        return _authorName;
    }

    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // writeObject accepts null, so any of the object fields may be absent; the type goes out
        // as a raw int between them.
        out.writeObject( _text );
        out.writeObject( _from );
        out.writeObject( _timestamp );
        out.writeInt( _entryType );
        out.writeObject( _actionText );
        out.writeObject( _authorName );
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        // Reads must mirror writeExternal exactly; moving one field would shift every later read
        // and either fail a cast or misplace a value.
        _text = (String)in.readObject();
        _from = (UserAddress)in.readObject();
        _timestamp = (Date)in.readObject();
        _entryType = in.readInt();
        _actionText = (String)in.readObject();
        _authorName = (String)in.readObject();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append( "ChatEntry: TEXT=" + _text + "\n" );
        // Calls toString on the timestamp directly, so a null timestamp throws
        // NullPointerException here; the author address and author name are left out of the text.
        sb.append( "ChatEntry: TIMESTAMP=" + _timestamp.toString() + "\n" );
        sb.append( "ChatEntry: TYPE=" + _entryType + "\n" );
        sb.append( "ChatEntry: ACTION_TEXT=" + _actionText + "\n" );
        return sb.toString();
    }
}
