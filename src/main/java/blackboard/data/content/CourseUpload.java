/*
 * Upload that adds a free-text comment and a status taken from the nested Status enum, stored in
 * the inherited attribute map under "Comments" and "Status". A new instance starts with an empty
 * comment and Status.DEFAULT.
 */
package blackboard.data.content;

import blackboard.base.BbEnum;
import blackboard.persist.DataType;

public class CourseUpload extends Upload
    implements CourseUploadDef
{


    public CourseUpload()
    {
        setComments(new String());
        setStatus(Status.DEFAULT);
    }

    public String getComments()
    {
        return _bbAttributes.getSafeString("Comments");
    }

    public void setComments(String comments)
    {
        _bbAttributes.setString("Comments", comments);
    }

    /**
     * The cast holds only while every value stored under "Status" is a Status. In this class, the
     * constructor and setStatus are the only writers of that key.
     */
    public Status getStatus()
    {
        return (Status)_bbAttributes.getBbEnum("Status");
    }

    public void setStatus(Status status)
    {
        _bbAttributes.setBbEnum("Status", status);
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    static Class courseUploadClass;

    static 
    {
        DATA_TYPE = new DataType(courseUploadClass != null ? courseUploadClass : (courseUploadClass = loadClass("blackboard.data.content.CourseUpload")));
    }



    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Closed set of upload states. Because the constructor is private, ADDED, SENT and RECEIVED
     * are the only instances created here.
     */
    public static final class Status extends BbEnum
    {

        public static final Status ADDED = new Status("ADDED");
        public static final Status SENT = new Status("SENT");
        public static final Status RECEIVED = new Status("RECEIVED");
        public static final Status DEFAULT;

        private Status(String enumFieldName)
        {
            super(enumFieldName);
        }

        static 
        {
            // DEFAULT is whatever BbEnum.defineDefault returns for ADDED. The outer constructor
            // stores it as a new upload's status.
            DEFAULT = (Status)BbEnum.defineDefault(ADDED);
        }
    }

}
