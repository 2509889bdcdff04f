package blackboard.collab.lang;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * A CollabSessionDescriptor object contains information identifying a
 * particular live collaboration session.
 *
 */
public class CollabSessionDescriptor implements Externalizable
{
    /**
     * All five strings must be non-null when written, since writeUTF rejects null.
     */
    private transient String   _sessionId;
    private transient String   _sessionTitle;
    private transient String   _viId;
    private transient String   _courseId;
    private transient String   _courseName;

    static final long serialVersionUID = -652189392223893553L;

    
    /**
     * Needed by Externalizable deserialization.
     */
    public CollabSessionDescriptor()
    {}
    
    public CollabSessionDescriptor( String sessionId,
                                     String sessionTitle,
                                     String viId,
                                     String courseId,
                                     String courseName )                                                                    
    {
        _sessionId = sessionId;
        _sessionTitle = sessionTitle;
        _viId = viId;
        _courseId = courseId;
        _courseName = courseName;
    }

    /**
     * Get the session ID expressed as an external String.
     *
     * @return sessionId
     */
    public String getIdAsExternalString()
    {
        return _sessionId;
    }

    /**
     * Get the session key, made of the VI id and the session id.
     * @return sessionKey
     */
    public String getSessionKey()
    {
        // Example: VI id "vi1" and session id "s_2" give "vi1:s_2"; a null part appears as "null".
        return _viId + ":" + _sessionId;
    }

    /**
     * Get the session Title
     *
     * @return Session title
     */
    public String getSessionTitle()
    {
        // Breakout titles come from the "sessiondescriptor_session_title" text in
        // UIText.properties, with the raw title as the "title" argument; the bundle is fetched on
        // every call.
        String title = "";
        if ( isBreakoutSession() ) {
        
            // fetch session text from resource bundle
            BundleFactory bf = new BundleFactory();
            CollabResourceBundle uiText = 
                bf.getBundle( "UIText.properties" );
            
            // create the message arguments list to be passed to the bundle
            MessageArgList argList = new MessageArgList();
            argList.put( "title", new MessageArgument( _sessionTitle, 
                MessageArgument.Type.STRING ));
            
            title = uiText.getString( "sessiondescriptor_session_title",
                argList );            
        } else {
            title = _sessionTitle;
        }    
        
        return title;        
    }

    /**
     * Get the course ID expressed as an external String.
     *
     * @return courseId
     */
    public String getCourseIdAsExternalString()
    {
        return _courseId;
    }
    
    /**
     * Get the course name.
     *
     * @return courseName
     */
    public String getCourseName()
    {
        return _courseName;
    }

    /**
     * hashCode() override.
     *
     * @return hash code
     */
    public int hashCode()
    {
        // Only the session id feeds the hash, and it must be non-null; equals is not overridden.
        return _sessionId.hashCode();
    }    
    
    /**
     * Return true if this is a breakout session, false otherwise.
     * A breakout session id has more than two "_"-separated parts.
     * 
     * @return true if a breakout session, false otherwise
     */
    public boolean isBreakoutSession()
    {
        boolean returnValue = false;
        // StringTokenizer skips empty tokens: "a_b_c" has 3 and is a breakout, "a_b" has 2, and
        // "a__b" also has only 2.
        StringTokenizer st = new StringTokenizer( _sessionId, "_" );
        if ( st.countTokens() > 2 ) {
            returnValue = true;
        }
        return returnValue;
    }
    
    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // readExternal reads the five values in this same order.
        out.writeUTF( _sessionId );
        out.writeUTF( _sessionTitle );
        out.writeUTF( _viId );
        out.writeUTF( _courseId );
        out.writeUTF( _courseName );
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        _sessionId = in.readUTF();
        _sessionTitle = in.readUTF();
        _viId = in.readUTF();
        _courseId = in.readUTF();
        _courseName = in.readUTF();
    }
}
