/*
 * Models one entry in a course's table of contents: its label, position, launch and access flags,
 * and a target type that says whether it opens content, a URL or an application handle. All values
 * live as keyed attributes in the inherited store. validate checks the course id and then only the
 * field that the current target type needs. The nested Target enum lists the allowed target types
 * and converts them from external strings.
 */
package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.LocalizationUtil;

public class CourseToc
    extends BbObject
    implements Positionable
{

  /**
   * Defaults: unset ids, null label, URL and handle, position -1, the default target type, and
   * new-window, enabled and entry-point on with observers and guests off.
   */
  public CourseToc()
  {
    _bbAttributes.setId("CourseId", Id.UNSET_ID);
    _bbAttributes.setId("ContentId", Id.UNSET_ID);
    _bbAttributes.setString("Label", null);
    _bbAttributes.setString("Url", null);
    _bbAttributes.setBbEnum("TargetType", Target.DEFAULT);
    _bbAttributes.setInteger("Position", -1);
    _bbAttributes.setBoolean("LaunchInNewWindow", true);
    _bbAttributes.setBoolean("IsEnabled", true);
    _bbAttributes.setBoolean("IsEntryPoint", true);
    _bbAttributes.setBoolean("AllowObservers", false);
    _bbAttributes.setString("InternalHandle", null);
    _bbAttributes.setBoolean("AllowGuests", false);
  }

  public Id getCourseId()
  {
    return _bbAttributes.getSafeId("CourseId");
  }

  public void setCourseId(Id iCourseId)
  {
    _bbAttributes.setId("CourseId", iCourseId);
  }

  public Id getContentId()
  {
    return _bbAttributes.getSafeId("ContentId");
  }

  public void setContentId(Id iContentId)
  {
    _bbAttributes.setId("ContentId", iContentId);
  }

  public String getPersistentLabel()
  {
    return _bbAttributes.getSafeString("Label");
  }

  /**
   * Uses the stored label as a key into the design_template_item bundle, so callers get the
   * localized text; getPersistentLabel returns the raw key.
   */
  public String getLabel()
  {
    return LocalizationUtil.getBundleString("design_template_item", getPersistentLabel());
  }

  public void setLabel(String strLabel)
  {
    _bbAttributes.setString("Label", strLabel);
  }

  public String getUrl()
  {
    return _bbAttributes.getSafeString("Url");
  }

  public void setUrl(String strUrl)
  {
    _bbAttributes.setString("Url", strUrl);
  }

  /**
   * The cast holds as long as only Target values are stored under this key, which setTargetType
   * and the constructor ensure.
   */
  public Target getTargetType()
  {
    return (Target)_bbAttributes.getBbEnum("TargetType");
  }

  public void setTargetType(Target eTargetType)
  {
    _bbAttributes.setBbEnum("TargetType", eTargetType);
  }

  public int getPosition()
  {
    return _bbAttributes.getSafeInteger("Position");
  }

  public void setPosition(int nPos)
  {
    _bbAttributes.setInteger("Position", nPos);
  }

  public boolean getLaunchInNewWindow()
  {
    return _bbAttributes.getSafeBoolean("LaunchInNewWindow");
  }

  public void setLaunchInNewWindow(boolean bLaunchInNewWindow)
  {
    _bbAttributes.setBoolean("LaunchInNewWindow", bLaunchInNewWindow);
  }

  public boolean getIsEnabled()
  {
    return _bbAttributes.getSafeBoolean("IsEnabled");
  }

  public void setIsEnabled(boolean bIsEnabled)
  {
    _bbAttributes.setBoolean("IsEnabled", bIsEnabled);
  }

  public boolean getIsEntryPoint()
  {
    return _bbAttributes.getSafeBoolean("IsEntryPoint");
  }

  public void setIsEntryPoint(boolean bIsEntryPoint)
  {
    _bbAttributes.setBoolean("IsEntryPoint", bIsEntryPoint);
  }

  public boolean getAllowObservers()
  {
    return _bbAttributes.getSafeBoolean("AllowObservers");
  }

  public void setAllowObservers(boolean bAllowObservers)
  {
    _bbAttributes.setBoolean("AllowObservers", bAllowObservers);
  }

  public String getInternalHandle()
  {
    return _bbAttributes.getSafeString("InternalHandle");
  }

  public void setInternalHandle(String strInternalHandle)
  {
    _bbAttributes.setString("InternalHandle", strInternalHandle);
  }

  public boolean getAllowGuests()
  {
    return _bbAttributes.getSafeBoolean("AllowGuests");
  }

  public void setAllowGuests(boolean bAllowGuests)
  {
    _bbAttributes.setBoolean("AllowGuests", bAllowGuests);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Messages come from the data_validation bundle; all five are fetched up front even when only
   * some checks can fail.
   */
  public void validate()
      throws ValidationException
  {
    ValidationException ve = new ValidationException();
    BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass);
    BbResourceBundle bundle = bundleMgr.getBundle("data_validation");
    String required = bundle.getString("required");
    String courseId = bundle.getString("required.courseid");
    String internal_handle = bundle.getString("required.internalhandle");
    String contentid = bundle.getString("required.contentid");
    String url = bundle.getString("required.url");
    if (!getCourseId().isSet())
    {
      ve.addWarning(new ValidationWarning(required, courseId));
    }
    // Only one target-specific field is required. LINK and STAFF_INFO add no check beyond the
    // course id. Example: target URL with an empty url and an unset course id gives two warnings.
    if (getTargetType() == Target.APPLICATION)
    {
      // Null and empty handles both count as missing.
      if (getInternalHandle() == null ||
          getInternalHandle().length() == 0)
      {
        ve.addWarning(new ValidationWarning(required, internal_handle));
      }
    }
    else if (getTargetType() == Target.CONTENT)
    {
      // Content targets need an explicit content id; a new entry starts with CONTENT as its
      // default target, so it fails here until one is set.
      if (!getContentId().isSet())
      {
        ve.addWarning(new ValidationWarning(required, contentid));
      }
    }
    else if (getTargetType() == Target.URL)
    {
      // Null and empty URLs both count as missing.
      if (getUrl() == null ||
          getUrl().length() == 0)
      {
        ve.addWarning(new ValidationWarning(required, url));
      }
    }
    // Warnings are collected first and thrown once, so the caller sees every missing value
    // together.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  /**
   * Rethrows a missing class as the unchecked NoClassDefFoundError, so static initializers need no
   * catch.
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
   * The class reference stored here survives, because the static fields declared below have no
   * initializer that would reset it.
   */
  public static final DataType DATA_TYPE = new DataType(CourseToc.courseTocClass == null ? (courseTocClass = classForName("blackboard.data.navigation.CourseToc")) : CourseToc.courseTocClass);
  /**
   * Same bundle name that getLabel passes as a literal, so the two must be kept equal.
   */
  public static final String RESOURCE_BUNDLE = "design_template_item";
  // Lazily resolved class references
  static Class courseTocClass;
  static Class bundleManagerClass;
  /**
   * Shared by getValues and fromExternalString and filled on whichever runs first.
   */
  static Class targetClass;

  /**
   * Closed set of target types; the private constructor means no values exist beyond the constants
   * declared here.
   */
  public static final class Target
      extends BbEnum
  {

    private Target(String enumFieldName)
    {
      super(enumFieldName);
    }

    /**
     * Delegates to BbEnum, keyed by this class, for the registered constants.
     */
    public static Target[] getValues()
    {
      return (Target[])BbEnum.getValues(targetClass == null ? (targetClass = CourseToc.classForName("blackboard.data.navigation.CourseToc$Target")) : targetClass);
    }

    /**
     * Converts an external string to the matching constant through BbEnum; the declared
     * IllegalArgumentException is for strings that match none.
     */
    public static Target fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Target)BbEnum.fromExternalString(externalString, targetClass == null ? (targetClass = CourseToc.classForName("blackboard.data.navigation.CourseToc$Target")) : targetClass);
    }
    public static final Target APPLICATION = new Target("APPLICATION");
    public static final Target CONTENT = new Target("CONTENT");
    public static final Target LINK = new Target("LINK");
    public static final Target STAFF_INFO = new Target("STAFF_INFO");
    public static final Target URL = new Target("URL");
    /**
     * The constructor of CourseToc uses this as the initial target type; it is built from CONTENT.
     */
    public static final Target DEFAULT = (Target)defineDefault(CONTENT);

  }

}
