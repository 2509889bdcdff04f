/*
 * Fixed set of audience values, each identified by the field name string passed to its
 * constructor. Lookups by name and the list of all values go through BbEnum with this class.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbEnum;

public class View extends BbEnum
{
  public static View[] getValues ()
  {
    return (View[])BbEnum.getValues ((viewClass == null) ? (viewClass = classForName ("blackboard.data.qti.asi.common.View")) : viewClass);
  }

  public static View fromFieldName (String fieldName)
    throws IllegalArgumentException
  {
    return (View)BbEnum.fromFieldName (fieldName, (viewClass == null) ? (viewClass = classForName ("blackboard.data.qti.asi.common.View")) : viewClass);
  }

  public static final View ALL = new View ("All");
  public static final View ADMINISTRATOR = new View ("Administrator");
  public static final View ADMIN_AUTHORITY = new View ("AdminAuthority");
  public static final View ASSESSOR = new View ("Assessor");
  public static final View AUTHOR = new View ("Author");
  public static final View CANDIDATE = new View ("Candidate");
  public static final View INVIGILATOR_PROCTOR = new View ("Invigilator/Proctor");
  public static final View PSYCHOMETRICIAN = new View ("Psychometrician");
  public static final View SCORER = new View ("Scorer");
  public static final View TUTOR = new View ("Tutor");
  /**
   * Must come after ALL, because static fields are set in order and ALL would still be null above
   * this line.
   */
  public static final View DEFAULT = (View)defineDefault (ALL);

  private View (String fieldName)
  {
    super (fieldName);
  }

  /**
   * Filled on the first getValues or fromFieldName call and reused after that.
   */
  static Class viewClass;

  static Class classForName (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
