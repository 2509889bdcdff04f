package blackboard.data.navigation;

/**
 * This data interface defines the navigation database
 * persistence for course-specific application listings.
 *
 */
public interface CourseNavigationApplicationDef extends ApplicationLabelDef
{

  /**
   * These names must equal the attribute keys used in CourseNavigationApplication, e.g.
   * "CourseId".
   */
  public static final String COURSE_ID = "CourseId";

  public static final String ALLOW_OBSERVERS = "AllowObservers";

  public static final String ALLOW_GUESTS = "AllowGuests";

  public static final String IS_ENABLED = "IsEnabled";

}
