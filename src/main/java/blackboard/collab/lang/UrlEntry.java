package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

//
// A URL CHAT ENTRY
//
// CONTEXT - When we receive events that have URL information, we reflect those
//			 in the conversation window.  This chat entry reflects those events.
//
public class UrlEntry extends ChatEntry implements Externalizable {

	
	//
	// MEMBERS
	//
	
	private transient String _url;
    
    
    
    //
    // TEMPLATE RESOURCE INFORMATION
    //
    public final static String BROWSER_EVENT = "browser_event_text";
    public final static String COURSEMAP_EVENT = "coursemap_event_text";
    public final static String WHITEBOARD_EVENT = "whiteboard_event_text";
    
    
    // Externalizable
    public UrlEntry() {
        // Public no-arg constructor required for Externalizable reading.
        ;
    }
    

	//
	// URL CHAT ENTRY
	//
	public UrlEntry(String url, UserAddress from, Date timestamp, int entryType, String actionText, String authorName)
    {
		// Passes null as ChatEntry's first argument. The URL is kept in this class instead.
		super(null, from, timestamp, entryType, actionText, authorName);
		_url = url;
	}
	
    public String getUrl()
    {
		return _url;
	}
	
	
	public void writeExternal(ObjectOutput out) throws IOException
    {
		super.writeExternal(out);
        // Superclass fields come first and readExternal must match that order. writeObject lets a
        // null URL round-trip.
        out.writeObject(_url);
	}
    
		
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
		super.readExternal(in);
        _url = (String)in.readObject();
	}
	
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        // Appended after ChatEntry's own text.
        sb.append("ChatEntry: URL=" + _url + "\n");
        return sb.toString();
    }
}
