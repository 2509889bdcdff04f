package blackboard.data.navigation;

import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.LocalizationUtil;

/**
 * This is an extesion to the ApplicationLabel class.
 * It is used to hold additional per course navigation information.
 *
 */
public class CourseNavigationApplication extends ApplicationLabel
{

  /**
   * This hides ApplicationLabel.DATA_TYPE. getDataType() is overridden below so instances report
   * this type.
   */
  public static final DataType DATA_TYPE = new DataType( CourseNavigationApplication.courseNavigationApplicationClass == null ? (CourseNavigationApplication.courseNavigationApplicationClass = classForName( "blackboard.data.navigation.CourseNavigationApplication" )) : CourseNavigationApplication.courseNavigationApplicationClass );
  
  /**
   * This hides ApplicationLabel.RESOURCE_BUNDLE. Static fields are not overridden, so getLabel()
   * must be overridden here to use this bundle.
   */
  public static final String RESOURCE_BUNDLE = "application";

  /**
   * The superclass constructor has already set Application and Label to null. By default the
   * course is unset, observers and guests are not allowed, and the entry is enabled.
   */
  public CourseNavigationApplication()
  {
    // Id.UNSET_ID fails the isSet() check in validate(), so a course id must be set before
    // validation.
    _bbAttributes.setId( "CourseId", Id.UNSET_ID );
    _bbAttributes.setBoolean( "AllowObservers", false );
    _bbAttributes.setBoolean( "AllowGuests", false );
    _bbAttributes.setBoolean( "IsEnabled", true );
  }

  /**
   * Returns the course marked by this listing.
   */
  public Id getCourseId()
  {
    return _bbAttributes.getSafeId( "CourseId" );
  }

  /**
   * Sets the course marked by this listing.
   */
  public void setCourseId( Id iCourseId )
  {
    _bbAttributes.setId( "CourseId", iCourseId );
  }

  /**
   * Returns the label of the app as it appears in the database.
   */
  public String getPersistentLabel()
  {
    return _bbAttributes.getSafeString( "Label" );
  }

  /**
   * Returns the application label according to the current locale of the user.
   */
  public String getLabel()
  {
    // Resolves the stored label in the "application" bundle rather than "application_label".
    return LocalizationUtil.getBundleString( RESOURCE_BUNDLE, getPersistentLabel() );
  }

  /**
   * Returns if this label can be accessible by observers of the course.
   */
  public boolean getAllowObservers()
  {
    return _bbAttributes.getSafeBoolean( "AllowObservers" );
  }

  /**
   * Sets whether or not the label can be accessed by observers of the course.
   */
  public void setAllowObservers( boolean bAllowObservers )
  {
    _bbAttributes.setBoolean( "AllowObservers", bAllowObservers );
  }

  /**
   * Returns if this label can be accessed by guests of the course.
   */
  public boolean getAllowGuests()
  {
    return _bbAttributes.getSafeBoolean( "AllowGuests" );
  }

  /**
   * Sets whether or not the label can be accessed by guests of the course.
   */
  public void setAllowGuests( boolean bAllowGuests )
  {
    _bbAttributes.setBoolean( "AllowGuests", bAllowGuests );
  }

  /**
   * Returns if this label is currently enabled for navigation.
   */
  public boolean getIsEnabled()
  {
    return _bbAttributes.getSafeBoolean( "IsEnabled" );
  }

  /**
   * Sets whether or not the label is currently enabled for navigation.
   */
  public void setIsEnabled( boolean bIsEnabled )
  {
    _bbAttributes.setBoolean( "IsEnabled", bIsEnabled );
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * The application check is repeated here instead of calling super.validate(). That way both
   * missing fields are reported in one exception.
   */
  public void validate()
      throws ValidationException
  {
    ValidationException ve = new ValidationException();
    // bundleManagerClass hides the ApplicationLabel field of the same name, so each class caches
    // its own reference.
    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService( bundleManagerClass == null ? (bundleManagerClass = classForName( "blackboard.platform.intl.BundleManager" )) : bundleManagerClass );
    BbResourceBundle bundle = bundleMgr.getBundle( "data_validation" );
    String required = bundle.getString( "required" );
    String courseId = bundle.getString( "required.courseid" );
    String application = bundle.getString( "required.application" );

    // Fails for the default Id.UNSET_ID.
    if( !getCourseId().isSet() )
    {
      ve.addWarning( new ValidationWarning( required, courseId ) );
    }

    if( getApplication() == null || getApplication().length() == 0 )
    {
      ve.addWarning( new ValidationWarning( required, application ) );
    }

    if( ve.getWarnings().size() > 0 )
    {
      throw ve;
    }
  }

  // Loads a class by name for the lazily cached class references
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

	static Class courseNavigationApplicationClass;
	static Class bundleManagerClass;
}
