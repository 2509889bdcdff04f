package blackboard.persist.discussionboard.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * XML element and attribute names used for forums.
 */
public interface ForumXmlDef extends CommonXmlDef
{

    /**
     * The constant for the GROUPID element.
     */
    public static final String STR_XML_GROUPID = "GROUPID";

    /**
     * The constant for the CONFERENCEID element.
     */
    public static final String STR_XML_CONFERENCEID = "CONFERENCEID";

    /**
     * The constant for the COLORS element.
     */
    public static final String STR_XML_COLORS = "COLORS";

    /**
     * The constant for the FORUM element.
     */
    public static final String STR_XML_FORUM = "FORUM";

    /**
     * The constant for the THREADARCHIVE element.
     */
    public static final String STR_XML_THREADARCHIVE = "THREADARCHIVE";

    /**
     * The constant for the MSG element.
     */
    public static final String STR_XML_MSG = "MSG";

    /**
     * The constant for the TITLE element.
     */
    public static final String STR_XML_TITLE = "TITLE";

    /**
     * The constant for the ISHTML element.
     */
    public static final String STR_XML_ISHTML = "ISHTML";

    /**
     * The constant for the ANONYMOUSNAME element.
     */
    public static final String STR_XML_ANONYMOUSNAME = "ANONYMOUSNAME";

    /**
     * The constant for the TEXT element.
     */
    public static final String STR_XML_TEXT = "TEXT";

    /**
     * The constant for the ISNEWLINELITERAL element.
     */
    public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";

    /**
     * The constant for the MESSAGETHREADS element.
     */
    public static final String STR_XML_MESSAGETHREADS = "MESSAGETHREADS";

    /**
     * The constant for the MESSAGEDATEUPDATEDISPRIMARY element.
     */
    public static final String STR_XML_MESSAGEDATEUPDATEDISPRIMARY = "MESSAGEDATEUPDATEDISPRIMARY";

    /**
     * The constant for the MESSAGEDATESHOWSECONDARY element.
     */
    public static final String STR_XML_MESSAGEDATESHOWSECONDARY = "MESSAGEDATESHOWSECONDARY";

    /**
     * The constant for the MESSAGETRACKHITS element.
     */
    public static final String STR_XML_MESSAGETRACKHITS = "MESSAGETRACKHITS";

    /**
     * The constant for the MESSAGESHOWHITSTOALL element.
     */
    public static final String STR_XML_MESSAGESHOWHITSTOALL = "MESSAGESHOWHITSTOALL";

    /**
     * The constant for the MESSAGENEWINCLUDESCURRENT element.
     */
    public static final String STR_XML_MESSAGENEWINCLUDESCURRENT = "MESSAGENEWINCLUDESCURRENT";

    /**
     * The constant for the MESSAGEWITHTHREADWALKER element.
     */
    public static final String STR_XML_MESSAGEWITHTHREADWALKER = "MESSAGEWITHTHREADWALKER";

    /**
     * The constant for the MESSAGEWITHTHREADVIEWER element.
     */
    public static final String STR_XML_MESSAGEWITHTHREADVIEWER = "MESSAGEWITHTHREADVIEWER";

    /**
     * The constant for the MESSAGESTATUSSHOWN element.
     */
    public static final String STR_XML_MESSAGESTATUSSHOWN = "MESSAGESTATUSSHOWN";

    /**
     * The constant for the LISTINGINCLUDESHITS element.
     */
    public static final String STR_XML_LISTINGINCLUDESHITS = "LISTINGINCLUDESHITS";

    /**
     * The constant for the LISTINGINCLUDESEMAILANCHOR element.
     */
    public static final String STR_XML_LISTINGINCLUDESEMAILANCHOR = "LISTINGINCLUDESEMAILANCHOR";

    /**
     * The constant for the LISTINGSUBJECTTRUNCATEADJUSTMENT element.
     */
    public static final String STR_XML_LISTINGSUBJECTTRUNCATEADJUSTMENT = "LISTINGSUBJECTTRUNCATEADJUSTMENT";

    /**
     * The constant for the TRACKINGWHENCOLLECTING element.
     */
    public static final String STR_XML_TRACKINGWHENCOLLECTING = "TRACKINGWHENCOLLECTING";

    /**
     * The constant for the ALLOWNEWTHREADS element.
     */
    public static final String STR_XML_ALLOWNEWTHREADS = "ALLOWNEWTHREADS";

    /**
     * The constant for the ALLOWAUTHOREDIT element.
     */
    public static final String STR_XML_ALLOWAUTHOREDIT = "ALLOWAUTHOREDIT";

    /**
     * The constant for the ALLOWAUTHORREMOVE element.
     */
    public static final String STR_XML_ALLOWAUTHORREMOVE = "ALLOWAUTHORREMOVE";

    /**
     * The constant for the ALLOWFILEATTACHMENTS element.
     */
    public static final String STR_XML_ALLOWFILEATTACHMENTS = "ALLOWFILEATTACHMENTS";

    /**
     * The constant for the ALLOWANONYMOUSPOSTINGS element.
     */
    public static final String STR_XML_ALLOWANONYMOUSPOSTINGS = "ALLOWANONYMOUSPOSTINGS";

    /**
     * The constant for the HIDEARCHIVEDMESSAGES element.
     */
    public static final String STR_XML_HIDEARCHIVEDMESSAGES = "HIDEARCHIVEDMESSAGES";

    /**
     * The constant for the FORUMDEFAULTSFORNEWMESSAGES element.
     */
    public static final String STR_XML_FORUMDEFAULTSFORNEWMESSAGES = "FORUMDEFAULTSFORNEWMESSAGES";

    /**
     * The constant for the ALLOWADMINVIEWANONYMOUS element.
     */
    public static final String STR_XML_ALLOWADMINVIEWANONYMOUS = "ALLOWADMINVIEWANONYMOUS";

    /**
     * The constant for the ALLOWADMINREMOVEMESSAGE element.
     */
    public static final String STR_XML_ALLOWADMINREMOVEMESSAGE = "ALLOWADMINREMOVEMESSAGE";

    /**
     * The constant for the ALLOWADMINATTACHALWAYS element.
     */
    public static final String STR_XML_ALLOWADMINATTACHALWAYS = "ALLOWADMINATTACHALWAYS";

    /**
     * The constant for the ALLOWADMINEDITALL element.
     */
    public static final String STR_XML_ALLOWADMINEDITALL = "ALLOWADMINEDITALL";

    /**
     * The constant for the ALLOWADMINRESPONDALWAYS element.
     */
    public static final String STR_XML_ALLOWADMINRESPONDALWAYS = "ALLOWADMINRESPONDALWAYS";

    /**
     * The constant for the ALLOWADMINTRHEADLOCK element.
     */
    public static final String STR_XML_ALLOWADMINTRHEADLOCK = "ALLOWADMINTRHEADLOCK";

    /**
     * The constant for the ALLOWLOCKSINARCHIVE element.
     */
    public static final String STR_XML_ALLOWLOCKSINARCHIVE = "ALLOWLOCKSINARCHIVE";

    /**
     * The constant for the ALLOWMAILTOINARCHIVES element.
     */
    public static final String STR_XML_ALLOWMAILTOINARCHIVES = "ALLOWMAILTOINARCHIVES";

    /**
     * The constant for the ALLOWBLOCKINGUSERS element.
     */
    public static final String STR_XML_ALLOWBLOCKINGUSERS = "ALLOWBLOCKINGUSERS";

    /**
     * The constant for the ALLOWSORTREVERSE element.
     */
    public static final String STR_XML_ALLOWSORTREVERSE = "ALLOWSORTREVERSE";

    /**
     * The constant for the ALLOWSORTANDORDISTINCTION element.
     */
    public static final String STR_XML_ALLOWSORTANDORDISTINCTION = "ALLOWSORTANDORDISTINCTION";

    /**
     * The constant for the GIVEADMINPRIVILEGESTOTA element.
     */
    public static final String STR_XML_GIVEADMINPRIVILEGESTOTA = "GIVEADMINPRIVILEGESTOTA";

    /**
     * The constant for the GIVEADMINPRIVILEGESTOGRADER element.
     */
    public static final String STR_XML_GIVEADMINPRIVILEGESTOGRADER = "GIVEADMINPRIVILEGESTOGRADER";

    /**
     * The constant for the HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR element.
     */
    public static final String STR_XML_HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR = "HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR";

    /**
     * The constant for the MESSAGEHEADERBG element.
     */
    public static final String STR_XML_MESSAGEHEADERBG = "MESSAGEHEADERBG";

    /**
     * The constant for the MESSAGEHEADERFG element.
     */
    public static final String STR_XML_MESSAGEHEADERFG = "MESSAGEHEADERFG";

    /**
     * The constant for the MESSAGEBODYBG element.
     */
    public static final String STR_XML_MESSAGEBODYBG = "MESSAGEBODYBG";

    /**
     * The constant for the MESSAGEBODYFG element.
     */
    public static final String STR_XML_MESSAGEBODYFG = "MESSAGEBODYFG";

    /**
     * The constant for the MESSAGEMAILTOFG element.
     */
    public static final String STR_XML_MESSAGEMAILTOFG = "MESSAGEMAILTOFG";

    /**
     * The constant for the MESSAGESORTBODYBG element.
     */
    public static final String STR_XML_MESSAGESORTBODYBG = "MESSAGESORTBODYBG";

    /**
     * The constant for the LASTVIEWEDFG element.
     */
    public static final String STR_XML_LASTVIEWEDFG = "LASTVIEWEDFG";

    /**
     * The constant for the LASTVIEWEDBG element.
     */
    public static final String STR_XML_LASTVIEWEDBG = "LASTVIEWEDBG";

    /**
     * The constant for the LISTINGFONTSIZE element.
     */
    public static final String STR_XML_LISTINGFONTSIZE = "LISTINGFONTSIZE";

    /**
     * The constant for the OLDMESSAGELISTINGFG element.
     */
    public static final String STR_XML_OLDMESSAGELISTINGFG = "OLDMESSAGELISTINGFG";

    /**
     * The constant for the NEWMESSAGELISTINGFG element.
     */
    public static final String STR_XML_NEWMESSAGELISTINGFG = "NEWMESSAGELISTINGFG";

    /**
     * The constant for the DESCRIPTION element.
     */
    public static final String STR_XML_DESCRIPTION = "DESCRIPTION";

    /**
     * The constant for the MAXATTACHMENTCOUNT element.
     */
    public static final String STR_XML_MAXATTACHMENTCOUNT = "MAXATTACHMENTCOUNT";

    /**
     * The constant for the MAXATTACHMENTATONETIMECOUNT element.
     */
    public static final String STR_XML_MAXATTACHMENTATONETIMECOUNT = "MAXATTACHMENTATONETIMECOUNT";

    /**
     * The constant for the MAXATTACHMENTLIMITKB element.
     */
    public static final String STR_XML_MAXATTACHMENTLIMITKB = "MAXATTACHMENTLIMITKB";

    /**
     * The constant for the SHOWADVANCEDCONFIG element.
     */
    public static final String STR_XML_SHOWADVANCEDCONFIG = "SHOWADVANCEDCONFIG";

    /**
     * The constant for the Value attribute.
     */
    public static final String STR_XML_ATTR_VALUE = "value";

    /**
     * The constant for the ALLOWCUSTOMSETTINGS element.
     */
    public static final String STR_XML_ALLOWCUSTOMSETTINGS = "ALLOWCUSTOMSETTINGS";

    /**
     * The constant for the ALLOWPUBLISHWITHOUTPREVIEW element.
     */
    public static final String STR_XML_ALLOWPUBLISHWITHOUTPREVIEW = "ALLOWPUBLISHWITHOUTPREVIEW";


}
