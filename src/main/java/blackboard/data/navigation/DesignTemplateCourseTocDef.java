/*
 * Attribute key names for DesignTemplateCourseToc. Each value is the exact string that class's
 * constructor and accessors use as an _bbAttributes key, so renaming one here means changing the
 * literal there too.
 */
package blackboard.data.navigation;

import blackboard.data.BbObjectDef;

public interface DesignTemplateCourseTocDef extends BbObjectDef {
  public static final String LABEL = "Label";
  public static final String TEMPLATE_UID = "TemplateUid";
  public static final String URL = "Url";
  public static final String TARGET_TYPE = "TargetType";
  public static final String POSITION = "Position";
  public static final String LAUNCH_IN_NEW_WINDOW = "LaunchInNewWindow";
  public static final String IS_ENABLED = "IsEnabled";
  /**
   * Used with the constant name as it stands; its value is RelabelInd.
   */
  public static final String RELABLE_IND = "RelabelInd";
  public static final String ALLOW_OBSERVERS = "AllowObservers";
  public static final String INTERNAL_HANDLE = "InternalHandle";
  public static final String ALLOW_GUESTS = "AllowGuests";
}
