/*
 * Models one course navigation entry as keyed values in the inherited attribute store: a course
 * id, an internal handle string and an enabled flag. Each getter and setter reads or writes one
 * key. validate gathers one warning per missing required value and throws them together as a
 * single ValidationException.
 */
package blackboard.data.navigation;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

public class CourseNavigationItem
    extends BbObject
{


  /**
   * A new item has an unset course id and a null handle, so validate fails until both are
   * supplied; it starts enabled.
   */
  public CourseNavigationItem()
  {
    _bbAttributes.setId("CourseId", Id.UNSET_ID);
    _bbAttributes.setString("InternalHandle", null);
    _bbAttributes.setBoolean("IsEnabled", true);
  }

  public Id getCourseId()
  {
    return _bbAttributes.getSafeId("CourseId");
  }

  public void setCourseId(Id iCourseId)
  {
    _bbAttributes.setId("CourseId", iCourseId);
  }

  public String getInternalHandle()
  {
    return _bbAttributes.getSafeString("InternalHandle");
  }

  public void setInternalHandle(String strInternalHandle)
  {
    _bbAttributes.setString("InternalHandle", strInternalHandle);
  }

  public boolean getIsEnabled()
  {
    return _bbAttributes.getSafeBoolean("IsEnabled");
  }

  public void setIsEnabled(boolean bIsEnabled)
  {
    _bbAttributes.setBoolean("IsEnabled",
                             bIsEnabled);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void validate()
      throws ValidationException
  {
    ValidationException ve = new ValidationException();
    // The BundleManager class is resolved only on first use and then kept in the static field, so
    // later calls skip the lookup.
    BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass);
    BbResourceBundle bundle = bundleMgr.getBundle("data_validation");
    String required = bundle.getString("required");
    String courseId = bundle.getString("required.courseid");
    String internal_handle = bundle.getString("required.internalhandle");
    // Both checks run before anything is thrown, so one exception reports every missing value; an
    // unset id plus an empty handle gives two warnings.
    if (!getCourseId().isSet())
    {
      ve.addWarning(new ValidationWarning(required, courseId));
    }
    // A null handle and an empty handle are both treated as missing.
    if (getInternalHandle() == null ||
        getInternalHandle().length() == 0)
    {
      ve.addWarning(new ValidationWarning(required, internal_handle));
    }
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, which is unchecked, so static
   * initializers and validate can call this without a catch.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * This runs before the static fields declared below. Those fields have no initializer, so the
   * class stored here is kept rather than reset.
   */
  public static final DataType DATA_TYPE = new DataType(CourseNavigationItem.courseNavigationItemClass == null ? (courseNavigationItemClass = classForName("blackboard.data.navigation.CourseNavigationItem")) : CourseNavigationItem.courseNavigationItemClass);
  // Lazily resolved class references
  static Class courseNavigationItemClass;
  static Class bundleManagerClass;


}
