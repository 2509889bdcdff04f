package blackboard.data.navigation;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.LocalizationUtil;

/**
 * This data object is used to hold labels and identifiers for a given
 * application tab in the system.
 *
 */
public class ApplicationLabel extends BbObject
{

  /**
   * classForName turns ClassNotFoundException into NoClassDefFoundError. applicationLabelClass is
   * declared without an initializer, so the value cached here is not reset later in static
   * initialization.
   */
  public static final DataType DATA_TYPE = new DataType( ApplicationLabel.applicationLabelClass == null ? (ApplicationLabel.applicationLabelClass = classForName( "blackboard.data.navigation.ApplicationLabel" )) : ApplicationLabel.applicationLabelClass );
  
  public static final String RESOURCE_BUNDLE = "application_label";

  /**
   * Both attributes start as null. validate() rejects a null or empty application.
   */
  public ApplicationLabel()
  {
    _bbAttributes.setString( "Application", null );
    _bbAttributes.setString( "Label", null );
  }

  /**
   * Returns the Application identifier that holds this set label.
   */
  public String getApplication()
  {
    return _bbAttributes.getSafeString( "Application" );
  }

  /**
   * Sets the Application identifier that holds this set label.
   */
  public void setApplication( String strApplication )
  {
    _bbAttributes.setString( "Application", strApplication );
  }

  /**
   * Returns the label as it is stored.
   */
  public String getPersistentLabel()
  {
    return _bbAttributes.getSafeString( "Label" );
  }

  /**
   * Returns the label for the given application.
   */
  public String getLabel()
  {
    // The stored label is used as a key into the "application_label" bundle, not shown as it is.
    return LocalizationUtil.getBundleString( RESOURCE_BUNDLE, getPersistentLabel() );
  }

  /**
   * Sets the label for the given application.
   */
  public void setLabel( String strLabel )
  {
    _bbAttributes.setString( "Label", strLabel );
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void validate()
      throws ValidationException
  {
    ValidationException ve = new ValidationException();
    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService( bundleManagerClass == null ? (bundleManagerClass = classForName( "blackboard.platform.intl.BundleManager" )) : bundleManagerClass );
    BbResourceBundle bundle = bundleMgr.getBundle( "data_validation" );
    String required = bundle.getString( "required" );
    String application = bundle.getString( "required.application" );

    // Warnings are collected first and thrown together in one ValidationException only if there is
    // at least one.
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

	static Class applicationLabelClass;
	static Class bundleManagerClass;
}
