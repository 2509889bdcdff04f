package blackboard.data.navigation;

import blackboard.data.BbObjectDef;

/**
 * These are the attribute keys read and written by NavigationApplication. Each value must match
 * the literal string that the class uses.
 */
public interface NavigationApplicationDef extends BbObjectDef {
  /*
   * A bit mask denoting whether or not the tool linked to may be used by anonymous users.
   * @see blackboard.data.navigation.Mask
   */
  public static final String ALLOW_GUEST_MASK = "AllowGuestMask";
  /*
   * A bit mask denoting whether or not the tool linked to may be used by observers.
   * @see blackboard.data.navigation.Mask
   */
  public static final String ALLOW_OBSERVER_MASK = "AllowObserverMask";
  public static final String APPLICATION = "Application";
  /*
   * True if changing whether or not the application may be used by guests is allowed.
   */
  public static final String CAN_ALLOW_GUEST = "CanAllowGuest";
  public static final String CAN_ALLOW_OBSERVER = "CanAllowObserver";
  /*
   * The label and icons for this tab may be changed.
   */
  public static final String CAN_RELABEL = "CanRelabel";
  public static final String CAN_CONFIGURE = "CanConfigure";
  /**
   * The configuration page url, paired with the CAN_CONFIGURE flag.
   */
  public static final String CONFIGURE_URL = "ConfigureUrl";
  /*
   * A bit mask denoting whether or not this navigation item should be enabled.
   * @see blackboard.data.navigation.Mask
   */
  public static final String IS_ENABLED_MASK = "IsEnabledMask";
  public static final String IS_RELABELED = "IsRelabeled";
  public static final String LARGE_ICON = "LargeIcon";
  /**
   * Holds an Id; NavigationApplication starts it at Id.UNSET_ID.
   */
  public static final String PLUG_IN_ID = "PlugInId";
  public static final String SMALL_ICON = "SmallIcon";
  /**
   * Holds a NavigationApplication.Type; it defaults to SHARED.
   */
  public static final String TYPE = "Type";
  public static final String USE_SSL = "UseSsl";
  /*
   * A description of the application. This is intended primarily as a human-readable reminder of what the application
   * does.
   */
  public static final String DESCRIPTION = "Description";
  /*
   * The descriptive name of the application.
   */
  public static final String NAME = "Name";
  /*
   * The actual system-wide, untranslated label for the application. It is translated through the application bundle.
   */
  public static final String LABEL = "Label";
}
