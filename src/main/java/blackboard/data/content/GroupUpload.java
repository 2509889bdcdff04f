/*
 * Upload that ties the record to a group id, stored under "GroupId" in the inherited attribute
 * map.
 */
package blackboard.data.content;

import blackboard.persist.DataType;
import blackboard.persist.Id;

public class GroupUpload extends Upload
{

    public GroupUpload()
    {
        // Starts at Id.UNSET_ID, the same unset marker that Link tests with isSet, so a new upload
        // reports no group rather than a null id.
        setGroupId(Id.UNSET_ID);
    }

    public Id getGroupId()
    {
        return _bbAttributes.getSafeId("GroupId");
    }

    public void setGroupId(Id groupId)
    {
        _bbAttributes.setId("GroupId", groupId);
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    static Class groupUploadClass;

    static 
    {
        DATA_TYPE = new DataType(groupUploadClass != null ? groupUploadClass : (groupUploadClass = loadClass("blackboard.data.content.GroupUpload")));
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
}
