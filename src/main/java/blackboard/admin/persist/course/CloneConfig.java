package blackboard.admin.persist.course;

import blackboard.admin.data.datasource.DataSource;
import blackboard.base.BbEnum;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class holds the information about the content that should be included in the cloned course
 *
 */
public class CloneConfig implements Serializable
{

    private Integer _tranCount;  //Transaction count (number of objects per transaction)

    private ArrayList _areaList;
    private ArrayList _tocIdList;

    private Boolean _bReconcile;
    private String _strDataSourceId;

    // Registered CourseToc instances keyed by their external id. The map is transient, so only
    // _tocIdList survives serialization.
    transient HashMap _tocAreaMap;

    /*
     * Object that is registered during clone to receive progress updates
     */
    transient CloneCallback _callback;

    /**
     * Creates a new CloneConfig object
     */
    public CloneConfig()
    {
        _tranCount = new Integer(300);
        _areaList = new ArrayList();
        _tocIdList = new ArrayList();
        _tocAreaMap = new HashMap();
        _bReconcile = Boolean.FALSE;
        _strDataSourceId = null;
        _originalTargetCourseTocList = new ArrayList();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        _tocAreaMap = new HashMap();
    }

    /**
     * Determine whether reconciling is enabled.
     * @return true if we will reconcile with the target if it already exists
     */
    public Boolean getReconcileFlag()
    {
        return _bReconcile;
    }

    /**
     * Set whether we will reconcile an object with the target when it already exists.
     * A null value enables reconciling.
     * @param bReconcile
     */
    public void setReconcileFlag(Boolean bReconcile)
    {
        if (bReconcile == null) {
            bReconcile = Boolean.TRUE;
        }
        _bReconcile = bReconcile;
    }

    /**
     * Get the Id of the data source to be used to add all the new clone memberships
     * @return the Id of the data source to be used to add all the new clone memberships
     */
    public Id getMembershipDataSourceId()
    {
        Id val = null;
        try {
            if (_strDataSourceId != null) {
                val = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(DataSource.DATA_TYPE, _strDataSourceId);
            }
        }
        catch (Exception exc) {
            // ignore
        }
        return val;
    }

    /**
     * Set the data source id to use for the new memberships
     * @param dataSourceId
     */
    public void setMembershipDataSourceId(Id dataSourceId)
    {
        _strDataSourceId = dataSourceId.toExternalString();
    }

    /**
     * Get the list of Ids of all the course toc nodes that should be included in the clone.
     * This is only valid if one or more CourseToc nodes was registered
     *
     * @return List a list of string id's
     */
    public List getCourseTocIdList()
    {
        return _tocIdList;
    }

    /**
     * Gets a course toc entry from the registered toc list
     *
     * @param id Id of the item to retrieve
     * @return CourseToc entry that was requested
     */
    public CourseToc getRegisteredCourseToc(Id id)
    {
        if (_tocAreaMap == null) {
            return null;
        }
        return (CourseToc)_tocAreaMap.get(id.toExternalString());
    }

    /**
     * Set a specific CourseToc instance to be cloned
     * As a result only the area pointed to by this CourseToc instance will be cloned
     */
    public void includeArea(CourseToc area)
    {
        if (isAreaIncluded(area))
        {
            return;
        }
        _tocAreaMap.put(area.getId().toExternalString(), area);
        includeArea(area.getId());
    }

    /**
     * Set a specific CourseToc id to be included in the clone
     * @param areaId the course toc Id to be cloned
     */
    public void includeArea(Id areaId)
    {
        if (isAreaIncluded(areaId)) {
            return;
        }

        _tocIdList.add(areaId.toExternalString());
        includeArea(CloneConfig.Area.COURSE_TOC);
    }

    /**
     * Remove a registered Course toc node from the clone group
     * @param area the navigation item to remove
     */
    public void excludeArea(CourseToc area)
    {
        _tocAreaMap.remove(area.getId());
        excludeArea(area.getId());
    }

    /**
     * Remove a registered Course toc Id from the clone list
     * @param areaId Id of the navigation item to remove
     */
    public void excludeArea(Id areaId)
    {
        _tocIdList.remove(areaId.toExternalString());
        if (_tocAreaMap.containsKey(areaId.toExternalString())) {
            _tocAreaMap.remove(areaId.toExternalString());
        }

        if (_tocIdList.isEmpty()) {
            excludeArea(CloneConfig.Area.COURSE_TOC);
        }
    }

    /**
     * Test if the instance CourseToc is scheduled for cloning
     * @param area the CourseToc instance in question
     * @return boolean if the area is scheduled or not
     */
    public boolean isAreaIncluded(CourseToc area)
    {
        return isAreaIncluded(area.getId());
    }

    /**
     * Test if the CourseToc with the specified Id is scheduled for cloning
     * @param areaId the Id of the CourseToc to test
     * @return boolean if the area is scheduled or not
     */
    public boolean isAreaIncluded(Id areaId)
    {
        return _tocIdList.contains(areaId.toExternalString());
    }

    /**
     * Add an area to the clone group
     * @param area the area to add
     */
    public void includeArea(Area area)
    {
        if (area != Area.ALL) {
            if (isAreaIncluded(area)) {
                return;
            }

            if (area == Area.GRADES) {
                includeArea(Area.MEMBERSHIP);
            }
            else if (area == Area.CHAT_ARCHIVE) {
                includeArea(Area.CHAT_SESSION);
            }
            else if (area == Area.MEMBERSHIP_EXACT) {
                includeArea(Area.MEMBERSHIP);
            }
            _areaList.add(area.toExternalString());
        }
        else {
            Area[] set = Area.getValues();
            for (int cnt = 0; cnt < set.length; ++cnt) {
                if (set[cnt] == Area.ALL) {
                    _areaList.add(Area.ALL.toExternalString());
                }
                else {
                    includeArea(set[cnt]);
                }
            }
        }
    }

    /**
     * Remove an area from the clone group
     * @param area the area to remove
     */
    public void excludeArea(Area area)
    {
        if (area == Area.ALL) {
            _areaList.clear();
            _tocIdList.clear();
            _tocAreaMap.clear();
            return;
        }
        if (area == Area.COURSE_TOC) {
            _areaList.remove(area.toExternalString());
            _tocIdList.clear();
            _tocAreaMap.clear();
            return;
        }

        if (area == Area.MEMBERSHIP) {
            if (isAreaIncluded(Area.GRADES)) {
                excludeArea(Area.GRADES);
            }
            if (isAreaIncluded(Area.MEMBERSHIP_EXACT)) {
                excludeArea(Area.MEMBERSHIP_EXACT);
            }
        }
        else if (area == Area.CHAT_SESSION) {
            if (isAreaIncluded(Area.CHAT_ARCHIVE)) {
                excludeArea(Area.CHAT_ARCHIVE);
            }
        }

        _areaList.remove(area.toExternalString());
    }

    /**
     * Test to see if an Area is included in the clone
     * @param area Area type to test
     * @return boolean if the area is present or not
     */
    public boolean isAreaIncluded(Area area)
    {
        return _areaList.contains(area.toExternalString());
    }

    /**
     * Set the callback function that will receive updates during the clone procedure
     * @param callback - reference to the class handle
     */
    public void setCallback(CloneCallback callback)
    {
       _callback = callback;
    }

    /**
     * Get the callback function that will receive updates during the clone procedure
     * @return callback - reference to the class handle
     */
    public CloneCallback getCallback()
    {
       return _callback;
    }

    public static class Area extends BbEnum
    {
        public static final Area ASSESSMENT             = new Area("ASSESSMENT");
        public static final Area CATEGORY_MEMBERSHIP    = new Area("CATEGORY_MEMBERSHIP");
        public static final Area ANNOUNCEMENT           = new Area("ANNOUNCEMENT");
        public static final Area GLOSSARY               = new Area("GLOSSARY");
        public static final Area CALENDAR               = new Area("CALENDAR");
        public static final Area TASK                   = new Area("TASKS");
        public static final Area SETTING                = new Area("SETTING");
        public static final Area CONTENT                = new Area("CONTENT");
        public static final Area COURSE_TOC             = new Area("COURSE_TOC");
        public static final Area CHAT_ARCHIVE           = new Area("CHATARCHIVE");
        public static final Area CHAT_SESSION           = new Area("CHATSESSION");
        public static final Area DROP_BOX               = new Area("DROPBOX");
        public static final Area COURSE_STATISTICS      = new Area("COURSESTATISTICS");
        public static final Area STAFF_INFORMATION      = new Area("STAFFINFORMATION");
        public static final Area DISCUSSION_BOARD       = new Area("DISCUSSIONBOARD");
        public static final Area DISCUSSION_BOARD_ARCHIVE = new Area("DISCUSSIONBOARDARCHIVE");
        public static final Area GROUP                  = new Area("GROUP");
        public static final Area GRADEBOOK              = new Area("GRADEBOOK");
        public static final Area GRADES                 = new Area("GRADES");
        public static final Area MEMBERSHIP             = new Area("MEMBERSHIP");
        public static final Area MEMBERSHIP_EXACT       = new Area("MEMBERSHIP_EXACT");
        public static final Area ALL                    = new Area("ALL");

        public static final Area DEFAULT = (Area)defineDefault(ALL);

        protected Area(String enumFieldName)
        {
            super(enumFieldName);
        }

        public static Area[] getValues()
        {
            return (Area[])BbEnum.getValues(Area.class);
        }

        public static Area fromExternalString(String strVal)
            throws IllegalArgumentException
        {
            return (Area)BbEnum.fromExternalString(strVal, Area.class);
        }
    }

    transient ArrayList _originalTargetCourseTocList;
    public void setOriginalTargetCourseTocList(ArrayList originalTargetCourseTocList)
    {
        _originalTargetCourseTocList = originalTargetCourseTocList;
    }

    public ArrayList getOriginalTargetCourseTocList()
    {
        return _originalTargetCourseTocList;
    }

    public int getMaximumTransactionCount()
    {
        return _tranCount;
    }

    public void setMaximumTransactionCount(int tranCount)
    {
        _tranCount = new Integer(tranCount);
    }

    /**
     * Event indicator for whether a course clone event should be suppressed.
     */
    private Boolean _bSuppressEvents = Boolean.FALSE;

    public boolean getSuppressEvents()
    {
        return _bSuppressEvents;
    }

    public void setSuppressEvents(boolean bVal)
    {
        _bSuppressEvents = new Boolean(bVal);
    }

    static final long serialVersionUID = -6076185390264962900L;
}
