/*
 * Holds every XML element and attribute name for a Course as constants, on top of those
 * CommonXmlDef supplies. Classes that implement the interface can use them by simple name. The
 * strings are the document format itself, so changing one makes newly written documents disagree
 * with ones written before.
 */
package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * <p>
 * An interface to store String constants used by Loader and Persister objects for Course objects.
 * </p>
 * 
 * 
 */
public interface CourseXmlDef extends CommonXmlDef
{
    //Root Element
    public static final String STR_XML_COURSE = "COURSE";

    //Child Elements
    public static final String STR_XML_ATTR_KEY = "key";
    /**
     * Together with key above, this is a lower-case attribute name; the upper-case constants are
     * element tag names.
     */
    public static final String STR_XML_ATTR_VALUE = "value";
    public static final String STR_XML_TITLE = "TITLE";
    public static final String STR_XML_COURSEID = "COURSEID";
    public static final String STR_XML_BATCHUID = "BATCHUID";
    public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
    public static final String STR_XML_COLORBG = "COLORBG";
    public static final String STR_XML_COLORFG = "COLORFG";
    /**
     * Several constants differ from their tag: BANNERURL is written as BANNER, HASDESCRIPTIONPAGE
     * as ISDESCRIBED, SHOWINCATALOG as INCATALOG, ALLOWEMAILENROLLREQUESTS as EMAILENROLL and
     * ENROLLMENTTYPE as ALLOWENROLL, so search documents by the value, not by the constant name.
     */
    public static final String STR_XML_BANNERURL = "BANNER";
    public static final String STR_XML_HASDESCRIPTIONPAGE = "ISDESCRIBED";
    public static final String STR_XML_ISLOCKEDOUT = "ISLOCKEDOUT";
    public static final String STR_XML_SHOWEMAILINSR = "SHOWEMAILINSR";
    public static final String STR_XML_SHOWPHONE1INSR = "SHOWPHONE1INSR";
    public static final String STR_XML_SHOWFIRSTNAMEINSR = "SHOWFIRSTNAMEINSR";
    public static final String STR_XML_SHOWLASTNAMEINSR = "SHOWLASTNAMEINSR";
    public static final String STR_XML_SHOWSTUDENTIDINSR = "SHOWSTUDENTIDINSR";
    public static final String STR_XML_REQUIREACCOUNTTOENROLL = "REQUIREACCOUNTTOENROLL";
    public static final String STR_XML_ALLOWOBSERVERS = "ALLOWOBSERVERS";
    public static final String STR_XML_ALLOWGUESTS = "ALLOWGUESTS";
    public static final String STR_XML_SHOWINCATALOG = "INCATALOG";
    public static final String STR_XML_ALLOWEMAILENROLLREQUESTS = "EMAILENROLL";
    public static final String STR_XML_ENROLLMENTTYPE = "ALLOWENROLL";
    public static final String STR_XML_ENROLLACCESSCODE = "ENROLLACCESSCODE";
    /**
     * PACE is written as PACING.
     */
    public static final String STR_XML_PACE = "PACING";
    public static final String STR_XML_DURATION = "DURATION";
    public static final String STR_XML_DAYSOFUSE = "DAYSOFUSE";
    public static final String STR_XML_COURSESTART = "COURSESTART";
    public static final String STR_XML_COURSEEND = "COURSEEND";
    public static final String STR_XML_ENROLLSTART = "ENROLLSTART";
    public static final String STR_XML_ENROLLEND = "ENROLLEND";
    public static final String STR_XML_REGISTRY = "REGISTRY";
    public static final String STR_XML_REGISTRYENTRY = "REGISTRYENTRY";
    public static final String STR_XML_INSTITUTIONNAME = "INSTITUTIONNAME";
    public static final String STR_XML_LOCALE = "LOCALE";
    /**
     * ENFORCE_LOCALE is the only tag here with an underscore, unlike the constant name.
     */
    public static final String STR_XML_ENFORCELOCALE = "ENFORCE_LOCALE";
    public static final String STR_XML_SERVICELEVEL = "SERVICELEVEL";
    public static final String STR_XML_FEE = "FEE";
    public static final String STR_XML_STORAGELIMITS = "STORAGELIMITS";
    /**
     * The ABSOLUTE constant is written as HARD in documents.
     */
    public static final String STR_XML_ABSOLUTE = "HARD";
    public static final String STR_XML_SOFT = "SOFT";
    public static final String STR_XML_UPLOAD = "UPLOAD";
    public static final String STR_XML_NAVIGATION = "NAVIGATION";
    /**
     * NAVSTYLE is written as plain STYLE.
     */
    public static final String STR_XML_NAVSTYLE = "STYLE";
    public static final String STR_XML_ISCOLLAPSIBLE = "ISCOLLAPSIBLE";
}
