/*
 * Persistent record joining a referrer (an announcement, a content item or a CourseToc entry) to a
 * target named by an id and a ReferredToType. The referrer type is not stored. getReferrerType
 * infers it from which of three id attributes is set, in a fixed order. While none is set, it
 * falls back to a type held only in memory. Call order therefore matters: setReferrerType before
 * setReferrerId chooses which attribute the id goes into.
 */
package blackboard.data.content;

import blackboard.base.BbEnum;
import blackboard.collab.data.CollabSession;
import blackboard.data.Available;
import blackboard.data.BbObject;
import blackboard.data.announcement.Announcement;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Forum;
import blackboard.data.navigation.CourseToc;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class Link extends BbObject
    implements Available
{
    /**
     * Targets a link may point at, each carrying the DataType of its class. STAFF_INFO and TOOL
     * share NavigationItem.DATA_TYPE, so toDataType alone cannot tell them apart.
     */
    public static final class ReferredToType extends BbEnum
    {

        private ReferredToType(String enumFieldName, DataType referredToDataType)
        {
            super(enumFieldName);
            _dataType = null;
            _dataType = referredToDataType;
        }

        public DataType toDataType()
        {
            return _dataType;
        }

        public static ReferredToType[] getValues()
        {
            // Registered values are looked up by the nested class, cached in
            // Link.referredToTypeClass. The "$" form is needed because Class.forName takes the
            // runtime name of a nested class.
            return (ReferredToType[])BbEnum.getValues(referredToTypeClass != null ? referredToTypeClass : (referredToTypeClass = Link.loadClass("blackboard.data.content.Link$ReferredToType")));
        }

        public static ReferredToType fromExternalString(String externalString)
            throws IllegalArgumentException
        {
            // Declared to throw IllegalArgumentException for a string that names no value.
            return (ReferredToType)BbEnum.fromExternalString(externalString, referredToTypeClass != null ? referredToTypeClass : (referredToTypeClass = Link.loadClass("blackboard.data.content.Link$ReferredToType")));
        }

        private DataType _dataType;
        public static final ReferredToType CONTENT;
        public static final ReferredToType COURSE_ASSESSMENT;
        public static final ReferredToType COLLAB_SESSION;
        public static final ReferredToType COURSE_TOC;
        public static final ReferredToType FORUM;
        public static final ReferredToType GROUP;
        public static final ReferredToType STAFF_INFO;
        public static final ReferredToType TOOL;
        public static final ReferredToType DEFAULT;

        static 
        {
            // Reading each DATA_TYPE field here initializes Content, CollabSession, CourseToc,
            // Forum, Group and NavigationItem before these values exist.
            CONTENT = new ReferredToType("CONTENT", Content.DATA_TYPE);
            // Unlike the other values, this one builds its DataType from a class-name string
            // instead of another type's DATA_TYPE constant.
            COURSE_ASSESSMENT = new ReferredToType("COURSE_ASSESSMENT", new DataType("blackboard.data.assessment.CourseAssessment"));
            COLLAB_SESSION = new ReferredToType("COLLAB_SESSION", CollabSession.DATA_TYPE);
            COURSE_TOC = new ReferredToType("COURSE_TOC", CourseToc.DATA_TYPE);
            FORUM = new ReferredToType("FORUM", Forum.DATA_TYPE);
            GROUP = new ReferredToType("GROUP", Group.DATA_TYPE);
            STAFF_INFO = new ReferredToType("STAFF_INFO", NavigationItem.DATA_TYPE);
            TOOL = new ReferredToType("TOOL", NavigationItem.DATA_TYPE);
            DEFAULT = (ReferredToType)BbEnum.defineDefault(CONTENT);
        }
    }

    /**
     * The three kinds of object that can own a link. getReferrerId and setReferrerId map each
     * value to its own id attribute.
     */
    public static final class ReferrerType extends BbEnum
    {

        private ReferrerType(String enumFieldName, DataType referrerDataType)
        {
            super(enumFieldName);
            _dataType = null;
            _dataType = referrerDataType;
        }

        public DataType toDataType()
        {
            return _dataType;
        }

        public static ReferrerType[] getValues()
        {
            return (ReferrerType[])BbEnum.getValues(referrerTypeClass != null ? referrerTypeClass : (referrerTypeClass = Link.loadClass("blackboard.data.content.Link$ReferrerType")));
        }

        public static ReferrerType fromExternalString(String externalString)
            throws IllegalArgumentException
        {
            return (ReferrerType)BbEnum.fromExternalString(externalString, referrerTypeClass != null ? referrerTypeClass : (referrerTypeClass = Link.loadClass("blackboard.data.content.Link$ReferrerType")));
        }

        private DataType _dataType;
        public static final ReferrerType ANNOUNCEMENT;
        public static final ReferrerType CONTENT;
        public static final ReferrerType COURSE_TOC;
        public static final ReferrerType DEFAULT;

        static 
        {
            ANNOUNCEMENT = new ReferrerType("ANNOUNCEMENT", Announcement.DATA_TYPE);
            CONTENT = new ReferrerType("CONTENT", Content.DATA_TYPE);
            COURSE_TOC = new ReferrerType("COURSE_TOC", CourseToc.DATA_TYPE);
            // DEFAULT, obtained from defineDefault with CONTENT, is what getReferrerType reports
            // for a link with no referrer id and no pending type.
            DEFAULT = (ReferrerType)BbEnum.defineDefault(CONTENT);
        }
    }


    /**
     * Every referrer id starts unset, so a fresh link takes its referrer type from
     * _tmpReferrerType. That field is null until first read and then becomes ReferrerType.DEFAULT.
     */
    public Link()
    {
        _tmpReferrerType = null;
        _bbAttributes.setString("Title", null);
        _bbAttributes.setBoolean("IsAvailable", false);
        _bbAttributes.setId("CourseContentId", Id.UNSET_ID);
        _bbAttributes.setId("AnnouncementId", Id.UNSET_ID);
        _bbAttributes.setId("CourseTocId", Id.UNSET_ID);
        _bbAttributes.setId("LinkSourceId", Id.UNSET_ID);
        // The target id and type live under "LinkSourceId" and "LinkSourceTable", keys that differ
        // from the accessor names.
        _bbAttributes.setBbEnum("LinkSourceTable", Link.ReferredToType.DEFAULT);
    }

    public String getTitle()
    {
        return _bbAttributes.getSafeString("Title");
    }

    public void setTitle(String strTitle)
    {
        _bbAttributes.setString("Title", strTitle);
    }

    public boolean getIsAvailable()
    {
        return _bbAttributes.getSafeBoolean("IsAvailable");
    }

    public void setIsAvailable(boolean bIsAvailable)
    {
        _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
    }

    public Id getReferrerId()
    {
        // Reads the attribute for the inferred type, and any type other than ANNOUNCEMENT or
        // CONTENT falls through to "CourseTocId". With nothing set, this returns an unset id from
        // whichever attribute the pending type selects.
        ReferrerType eReferrerType = getReferrerType();
        if(eReferrerType == ReferrerType.ANNOUNCEMENT)
            return _bbAttributes.getSafeId("AnnouncementId");
        if(eReferrerType == ReferrerType.CONTENT)
            return _bbAttributes.getSafeId("CourseContentId");
        else
            return _bbAttributes.getSafeId("CourseTocId");
    }

    public void setReferrerId(Id iReferrerId)
    {
        // The target attribute depends on the current type. For example,
        // setReferrerType(ANNOUNCEMENT) then setReferrerId(x) fills "AnnouncementId". Skipping the
        // first call fills the attribute for ReferrerType.DEFAULT instead.
        ReferrerType eReferrerType = getReferrerType();
        if(eReferrerType == ReferrerType.ANNOUNCEMENT)
            _bbAttributes.setId("AnnouncementId", iReferrerId);
        else
        if(eReferrerType == ReferrerType.CONTENT)
            _bbAttributes.setId("CourseContentId", iReferrerId);
        else
        if(eReferrerType == ReferrerType.COURSE_TOC)
            _bbAttributes.setId("CourseTocId", iReferrerId);
        else
            throw new RuntimeException("Referrer type mismatch.  Add handling code for the new type.");
    }

    public ReferrerType getReferrerType()
    {
        // The order of checks decides ties: if more than one id is set, announcement wins over
        // content, and content wins over CourseToc. The pending type is consulted only when all
        // three are unset.
        Id id = null;
        id = _bbAttributes.getSafeId("AnnouncementId");
        if(id.isSet())
            return ReferrerType.ANNOUNCEMENT;
        id = _bbAttributes.getSafeId("CourseContentId");
        if(id.isSet())
            return ReferrerType.CONTENT;
        id = _bbAttributes.getSafeId("CourseTocId");
        if(id.isSet())
            return ReferrerType.COURSE_TOC;
        // A null pending type, including one passed to setReferrerType while no id is set, is
        // replaced by DEFAULT on read, so this method never returns null.
        if(null == _tmpReferrerType)
            _tmpReferrerType = ReferrerType.DEFAULT;
        return _tmpReferrerType;
    }

    public void setReferrerType(ReferrerType eReferrerType)
    {
        // Example: a link holding an id in "CourseContentId" that receives ANNOUNCEMENT ends with
        // only "AnnouncementId" set. The new type is then inferred from that attribute.
        Id iReferrerId;
        iReferrerId = getReferrerId();
        if(iReferrerId.isSet())
        {
            // Move the existing id into the attribute that matches the new type
            _bbAttributes.setId("AnnouncementId", Id.UNSET_ID);
            // Clearing all three first leaves exactly one referrer id set. Otherwise an earlier
            // attribute in getReferrerType's order could mask the new type.
            _bbAttributes.setId("CourseContentId", Id.UNSET_ID);
            _bbAttributes.setId("CourseTocId", Id.UNSET_ID);
            if(eReferrerType == ReferrerType.ANNOUNCEMENT)
                _bbAttributes.setId("AnnouncementId", iReferrerId);
            else
            if(eReferrerType == ReferrerType.CONTENT)
                _bbAttributes.setId("CourseContentId", iReferrerId);
            else
                _bbAttributes.setId("CourseTocId", iReferrerId);
        }
        else
        {
            // With no id set, only the in-memory pending type changes, and it decides where the
            // next setReferrerId writes.
            _tmpReferrerType = eReferrerType;
        }
    }

    public Id getReferredToId()
    {
        return _bbAttributes.getSafeId("LinkSourceId");
    }

    public void setReferredToId(Id iReferredToId)
    {
        _bbAttributes.setId("LinkSourceId", iReferredToId);
    }

    public ReferredToType getReferredToType()
    {
        // The cast relies on the constructor and setReferredToType being the only writers of this
        // key in this class.
        return (ReferredToType)_bbAttributes.getBbEnum("LinkSourceTable");
    }

    public void setReferredToType(ReferredToType eReferredToType)
    {
        _bbAttributes.setBbEnum("LinkSourceTable", eReferredToType);
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    /**
     * Pending referrer type, used only while all three referrer id attributes are unset. It is
     * kept in this field, not in the attribute map.
     */
    private ReferrerType _tmpReferrerType;
    static Class linkClass;
    /**
     * Class objects for the nested enums, filled on first use and shared by their getValues and
     * fromExternalString methods.
     */
    static Class referrerTypeClass;
    static Class referredToTypeClass;

    static 
    {
        DATA_TYPE = new DataType(linkClass != null ? linkClass : (linkClass = loadClass("blackboard.data.content.Link")));
    }



    /**
     * Shared with the nested enums. It turns the checked ClassNotFoundException into
     * NoClassDefFoundError, so static initializers and static accessors can call it without a
     * catch.
     */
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
