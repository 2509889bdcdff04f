package blackboard.admin.data.category;

import blackboard.persist.DataType;

/**
 * Defines a course category data object.
 * 
 * 
 */
public class CourseCategory extends AdminCategory
{
  /**
   * The DataType for this BB object.
   */
  public static final DataType DATA_TYPE = 
    new DataType(CourseCategory.courseCategoryClass == null ? (CourseCategory.courseCategoryClass = loadClass("blackboard.admin.data.category.CourseCategory")) : CourseCategory.courseCategoryClass);
  /**
   * Declared after DATA_TYPE with no initializer, so it is still null when DATA_TYPE is built;
   * loadClass fills it and nothing resets it.
   */
  static Class courseCategoryClass; 
  
  /**
   * Initializes this object with default values.
   */
  public CourseCategory()
  {
    _bbAttributes.reset();
  }
  
  /**
   * Returns the DataType for this blackboard object.
   * 
   * @return The DataType for this blackboard object.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Load a class by name.
   *
   * @param className
   * @return returns the class object for the given class name.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Static initializers cannot throw checked exceptions, so the failure is rethrown as an
      // Error.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
 }
