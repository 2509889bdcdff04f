/*
 * Names the attribute keys of PortalBranding as constants, so code outside the data object can
 * refer to a branding field without repeating its string. Each value equals a key that the
 * PortalBranding constructor sets, and the 24 constants cover every key it sets.
 */
package blackboard.portal.data;

import blackboard.data.BbObjectDef;

public interface PortalBrandingDef extends BbObjectDef
{
    public static final String BACKGROUND_COLOR = "BackgroundColor";
    public static final String BACKGROUND_IMAGE = "BackgroundImage";
    public static final String BANNER_IMAGE = "BannerImage";
    public static final String BANNER_TEXT = "BannerText";
    public static final String BANNER_URL = "BannerUrl";
    /**
     * The constant's name is plural, but its value is the singular "CourseFrameHeight", matching
     * the key PortalBranding reads and writes.
     */
    public static final String COURSES_FRAME_HEIGHT = "CourseFrameHeight";
    public static final String DEFAULT_IND = "DefaultInd";
    public static final String DISPLAY_HOT_LINKS = "DisplayHotLinks";
    public static final String CUSTOM_TOP_FRAME_URL = "CustomTopFrameUrl";
    public static final String GATEWAY_SRC = "GatewaySrc";
    public static final String HELP_URL = "HelpUrl";
    public static final String HOME_URL = "HomeUrl";
    public static final String ICON_SET = "IconSet";
    public static final String NAME = "Name";
    public static final String PAGE_TITLE = "PageTitle";
    /**
     * Key behind getPDERoleId and setPDERoleId, the one branding attribute whose default is null.
     */
    public static final String PDE_INSTITUTION_ROLE_ID = "PDEInstitutionRole";
    public static final String TAB_ACTIVE_TEXT_COLOR = "TabActiveTextColor";
    public static final String TAB_ALIGNMENT = "TabAlignment";
    public static final String TAB_COLOR = "TabColor";
    public static final String TAB_DISPLAY_STYLE = "TabDisplayStyle";
    public static final String TAB_TEXT_COLOR = "TabTextColor";
    public static final String TEXT_COLOR = "TextColor";
    public static final String TOP_FRAME_HEIGHT = "TopFrameHeight";
	public static final String VIRTUAL_HOST = "VirtualHost";

}
