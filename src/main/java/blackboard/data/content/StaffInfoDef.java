/*
 * Attribute key names for StaffInfo, each matching a literal that StaffInfo passes to its
 * attribute map. The interface adds them to those of BbObjectDef, which it extends.
 */
package blackboard.data.content;

import blackboard.data.BbObjectDef;

public interface StaffInfoDef
    extends BbObjectDef
{

    /**
     * StaffInfo uses string literals directly rather than these constants, so renaming a key means
     * editing both places. For example, "SirTitle" appears here and in getSirTitle, setSirTitle
     * and the constructor.
     */
    public static final String SIR_TITLE = "SirTitle";
    public static final String PARENT_ID = "ParentId";
    public static final String TITLE_COLOR = "TitleColor";
    public static final String GIVEN_NAME = "GivenName";
    public static final String FAMILY_NAME = "FamilyName";
    public static final String PHONE = "Phone";
    public static final String EMAIL = "Email";
    public static final String OFFICE_HOURS = "OfficeHours";
    public static final String OFFICE_ADDRESS = "OfficeAddress";
    public static final String HOME_PAGE_URL = "HomePageUrl";
    public static final String BIOGRAPHY = "Biography";
    public static final String POSITION = "Position";
    public static final String IS_FOLDER = "IsFolder";
    public static final String IS_AVAILABLE = "IsAvailable";
    public static final String COURSE_ID = "CourseId";
    public static final String TITLE = "Title";
    public static final String IMAGE_FILE = "ImageFile";
}
