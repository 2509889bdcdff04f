package blackboard.admin.data.category;

import blackboard.persist.DataType;

/**
 * This class supports associations of course categories
 * with course sites.  
 * 
 */
public class CourseCategoryMembership extends CategoryMembership {
  /**
   * The DataType for this BB object.
   */
  public static final DataType DATA_TYPE =
      new DataType(CourseCategoryMembership.courseCategoryMembershipClass == null
                   ? (CourseCategoryMembership.courseCategoryMembershipClass = loadClass("blackboard.admin.data.category.CourseCategoryMembership"))
                   : CourseCategoryMembership.courseCategoryMembershipClass);
  /**
   * Declared after DATA_TYPE with no initializer, so it is still null when DATA_TYPE is built;
   * loadClass fills it and nothing resets it.
   */
  static Class courseCategoryMembershipClass;

  /**
   * Initializes this object with default values.
   */
  public CourseCategoryMembership() 
  {
    // Runs after the CategoryMembership and AdminObject constructors have set their defaults.
    _bbAttributes.reset();
  }
  
  /**
   * Returns the DataType for this blackboard object.
   * 
   * @return The DataType for this blackboard object.
   */
  public DataType getDataType() 
  {
    return(DATA_TYPE);
  }
  
  /**
   * Get the batch UID of the course site that will be associated with this category.
   * @return The String batchUid of the course site. (Cannot be a UUID.) 
   */
  public String getCourseSiteBatchUid() 
  {
    // The course site is stored as the membership's group, so it shares GroupBatchUid and its
    // 50-character validation limit.
    return(super.getGroupBatchUid());
  }
  
  /**
   * This method allows setting the batch UID of the course site that will be associated with
   * this category.
   * Will automatically mark the internal id as not dirty. 
   * @param batchUid
   */
  public void setCourseSiteBatchUid(String batchUid) 
  {
    super.setGroupBatchUid(batchUid);
  }
  
  /**
   * Gets the internal Id of the course site to which this category applies. 
   * @return The Id of the course site.
   * 
   */
  public blackboard.persist.Id getCourseSiteId() 
  {
    return(super.getGroupId());
  }
  
  /**
   * This method allows setting the Internal Id of the course site to which this category applies.
   * @param id
   * */
  public void setCourseSiteId(blackboard.persist.Id id) 
  {
    // Through setGroupId, this also clears the dirty flag on the course site batch uid.
    super.setGroupId(id);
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
      // A checked exception cannot escape a static initializer, so it is rethrown as an Error.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
 }
