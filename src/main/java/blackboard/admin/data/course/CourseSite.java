package blackboard.admin.data.course;

import blackboard.data.course.Course;
import blackboard.persist.DataType;

/**
 * The CourseSite class defines the CourseSite object used for the
 * BbAdmin Framework in Blackboard.
 */
public class CourseSite
    extends AdminCourse
{
  /**
   * Cached class used to build DATA_TYPE; the string passed to classForName must stay this class's
   * fully qualified name.
   */
  static Class courseSiteClass;
  /**
   * The DataType of this object.
   */
  public static final DataType DATA_TYPE =
      new DataType(
          (courseSiteClass == null) ?
          (courseSiteClass = classForName("blackboard.admin.data.course.CourseSite")) :
          courseSiteClass);

  /**
   * This is the default constructor.
   */
  public CourseSite()
  {
    // The service level is fixed here because setServiceLevel ignores its argument; reset()
    // follows so this default is not counted as a change.
    _bbAttributes.setBbEnum("ServiceLevelType", Course.ServiceLevel.FULL);
    _bbAttributes.reset();
  }

  /**
   * Returns the data type definition for this object.
   *
   * @return the associated <code>DataType</code>
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void setCourseSiteId(String strCourseSiteId)
  {
    super.setCourseId(strCourseSiteId);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // An unknown class name becomes an Error, which fails static initialization of DATA_TYPE.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
