/*
 * Adds a course title to a session descriptor and serializes it after the fields the parent class
 * writes. Reading follows the same order: parent fields first, then the title.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CourseSessionDescriptor extends CollabSessionDescriptor
    implements Externalizable
{
    private transient String _courseTitle;
    static final long serialVersionUID = -5614162600755700179L;

    /**
     * Public no-argument constructor needed by Externalizable; the title is filled in by
     * readExternal.
     */
    public CourseSessionDescriptor()
    {
    }

    public CourseSessionDescriptor( String sessionId, String sessionTitle,
                                    String viId, String courseId,
                                    String courseName, String courseTitle )
    {
        super( sessionId, sessionTitle, viId, courseId, courseName );
        _courseTitle = courseTitle;
    }

    public String getCourseTitle()
    {
        return _courseTitle;
    }

    /**
     * <p>For externalizable
     *
     */
    public void writeExternal( ObjectOutput out )
        throws IOException
    {
        super.writeExternal( out );
        // writeUTF throws NullPointerException for a null string, so the course title must be set
        // before the object is written.
        out.writeUTF( _courseTitle );
    }

    /**
     * <p>For externalizable
     *
     */
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        super.readExternal( in );
        _courseTitle = in.readUTF();
    }
}
