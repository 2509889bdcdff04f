package blackboard.data.navigation;

import blackboard.data.BbObjectDef;

/**
 * <p/>
 * Constants of properties of the <code>blackboard.data.navigation.NavigationItem</code> object, or one of its subclasses.
 */
public interface NavigationItemDef extends BbObjectDef
{

    /**
     * Property for the <code>application</code> attribute of the NavigationItem object.
     */
    public final static String APPLICATION = "Application";

    /**
     * Property for the <code>component_type</code> attribute of the NavigationItem object.
     */
    public final static String COMPONENT_TYPE = "ComponentType";

    /**
     * Property for the <code>description</code> attribute of the NavigationItem object.
     */
    public final static String DESCRIPTION = "Description";

    /**
     * Property for the <code>entitlement_uid</code> attribute of the NavigationItem object.
     */
    public final static String ENTITLEMENT_UID = "EntitlementUid";

    /**
     * Property for the <code>family</code> attribute of the NavigationItem object.
     */
    public final static String FAMILY = "Family";

    /**
     * Property for the <code>href</code> attribute of the NavigationItem object.
     */
    public final static String HREF = "Href";

    /**
     * Property for the <code>internal_handle</code> attribute of the NavigationItem object.
     */
    public final static String INTERNAL_HANDLE = "InternalHandle";

    /**
     * Property for the <code>is_enabled_mask</code> attribute of the NavigationItem object.
     */
    public final static String IS_ENABLED_MASK = "IsEnabledMask";

    /**
     * Property for the <code>label</code> attribute of the NavigationItem object.
     */
    public final static String LABEL = "Label";

    /**
     * Property for the <code>navigation_type</code> attribute of the NavigationItem object.
     */
    public final static String NAVIGATION_TYPE = "NavigationType";

    /**
     * Property for the <code>position</code> attribute of the NavigationItem object.
     */
    public final static String POSITION = "Position";

    /**
     * Property for the <code>redirect_url</code> attribute of the NavigationItem object.
     */
    public final static String REDIRECT_URL = "RedirectUrl";

    /**
     * Property for the <code>src</code> attribute of the NavigationItem object.
     */
    public final static String SRC = "Src";

    /**
     * Property for the <code>sub_group</code> attribute of the NavigationItem object.
     */
    public final static String SUB_GROUP = "SubGroup";

    /**
     * Property for the <code>user_label</code> attribute of the NavigationItem object.
     */
    public final static String USER_LABEL = "UserLabel";

    /**
     * Property for the <code>visible</code> attribute of the NavigationItem object.
     */
    public final static String IS_VISIBLE = "IsVisible";
}
