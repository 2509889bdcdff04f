/*
 * Names each attribute key that CourseToc stores in its attribute store. CourseToc writes these
 * keys as string literals, not through these constants, so any renamed value here must be changed
 * there too, or the constant and the stored key drift apart.
 */
package blackboard.data.navigation;

import blackboard.data.BbObjectDef;

public interface CourseTocDef
    extends BbObjectDef
{


  public static final String COURSE_ID = "CourseId";
  public static final String CONTENT_ID = "ContentId";
  public static final String LABEL = "Label";
  public static final String URL = "Url";
  public static final String TARGET_TYPE = "TargetType";
  public static final String POSITION = "Position";
  public static final String LAUNCH_IN_NEW_WINDOW = "LaunchInNewWindow";
  public static final String IS_ENABLED = "IsEnabled";
  public static final String IS_ENTRY_POINT = "IsEntryPoint";
  public static final String ALLOW_OBSERVERS = "AllowObservers";
  public static final String INTERNAL_HANDLE = "InternalHandle";
  public static final String ALLOW_GUESTS = "AllowGuests";
}
