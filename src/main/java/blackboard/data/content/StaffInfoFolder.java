/*
 * Makes a staff-info entry that acts as a folder, marked by the IsFolder attribute and holding an
 * in-memory list of child entries. Adding a child puts it in the list and copies this folder's id
 * and course id onto it. The folder's id and course id should therefore be set before any child is
 * added.
 */
package blackboard.data.content;

import blackboard.base.BbList;
import blackboard.persist.DataType;

public class StaffInfoFolder extends StaffInfo {
    public StaffInfoFolder() {
        super();

        _bbAttributes.setBoolean("IsFolder", true);

        _children = new BbList();
    }

    public boolean getIsFolder() {
        return true;
    }

    public void addChild(StaffInfo si) throws IllegalArgumentException {
        // -1 always takes the append branch of the two-argument form.
        addChild(si, -1);
    }


    public void addChild(StaffInfo si, int nPos) throws IllegalArgumentException {
        // Out-of-range positions append to the end
        if(nPos <= -1 || nPos > _children.size()) {
            _children.add(si);
        } else {
            _children.add(nPos, si);
        }

        si.setParentId(getId());
        si.setCourseId(getCourseId());
    }


    public BbList getChildren() {
        return _children;
    }


    public DataType getDataType() {
        return DATA_TYPE;
    }

    private BbList _children;
    public static final DataType DATA_TYPE = new DataType(StaffInfoFolder.class);
    public static final DataType STAFF_INFO_FOLDER_DATA_TYPE;

    static 
    {
        STAFF_INFO_FOLDER_DATA_TYPE = DATA_TYPE;
    }
}
