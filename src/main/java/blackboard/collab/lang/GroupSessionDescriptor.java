/*
 * Session descriptor that adds a group id and group title to the fields CollabSessionDescriptor
 * holds, and externalizes them after the superclass's own data. readExternal must read in the same
 * order writeExternal writes: superclass fields first, then group id, then title.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GroupSessionDescriptor extends CollabSessionDescriptor implements Externalizable {

    /*
     *  Should not be null or empty
     */
    private transient String _groupId;
    private transient String _groupTitle;
    
	static final long serialVersionUID = 2847118732325366566L;
	
    /**
     * Public no-argument constructor that externalization uses before readExternal fills in the
     * fields.
     */
    public GroupSessionDescriptor() {
        
    }
    
    public GroupSessionDescriptor(String sessionId, String sessionTitle, String viId, String courseId, String courseName, String groupId, String groupTitle) {
        
        super(sessionId, sessionTitle, viId, courseId, courseName);
        
        _groupId = groupId;
        _groupTitle = groupTitle;
    }
    
    public String getGroupIdAsExternalString() {
        return _groupId;
    }
    
    public String getGroupTitle() {
        return _groupTitle;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // writeUTF cannot take null, so both group fields must be set before writing.
        out.writeUTF(_groupId);
        out.writeUTF(_groupTitle);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        _groupId = in.readUTF();
        _groupTitle = in.readUTF();
    }
}
