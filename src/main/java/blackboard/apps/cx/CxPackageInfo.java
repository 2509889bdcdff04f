/*
 * Records a package's provenance as a Java Properties file named .bb-package-info in the package
 * root. create gathers the format version, the CX configuration, JVM and OS system properties,
 * database metadata from the control's connection and the application release number; store writes
 * those properties into the root and load reads them back. load returns null when the file is
 * absent, so callers can tell a package without this file from one with empty properties.
 */
package blackboard.apps.cx;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

public class CxPackageInfo
{
  ////////////////
  // Attributes //
  ////////////////

  private Properties                _prop = null;


  //////////////////
  // Constructors //
  //////////////////

  private CxPackageInfo()
  {
    // Properties start empty; instances come only from create or load.
    _prop = new Properties();
  }


  /////////////////////
  // Attributes      //
  //////////////////// 

  public static final String PACKAGE_INFO_FILE_NAME = ".bb-package-info";

  public static final String CX_PACKAGE_INFO_VERSION_6_0  = "6.0";
  /**
   * Written by create under the cx.package.info.version key.
   */
  private static final String CURRENT_CX_PACKAGE_INFO_VERSION  = CX_PACKAGE_INFO_VERSION_6_0;
  
  public static final String CX_PACKAGE_INFO_VERSION  = "cx.package.info.version";

  
  /**
   * Header line passed to Properties.store, written as a comment at the top of the file.
   */
  private static final String FILE_HEADER = "CxPackageInfo Property File";

  public static final String APP_RELEASE_NUMBER = "app.release.number";
  
  public static final String CX_CONFIG_COURSE_ID    = "cx.config.course.id";
  public static final String CX_CONFIG_LOGS         = "cx.config.logs";
  public static final String CX_CONFIG_OPERATION    = "cx.config.operation";
  public static final String CX_CONFIG_PACKAGE_NAME = "cx.config.package.name";
  public static final String CX_CONFIG_FULL_VALUE   = "cx.config.full.value";

  public static final String DB_DRIVER_NAME = "db.driver.name";
  public static final String DB_DRIVER_VERSION = "db.driver.version";
  public static final String DB_PRODUCT_NAME = "db.product.name";
  public static final String DB_PRODUCT_VERSION = "db.product.version";

  public static final String JAVA_CLASS_PATH = "java.class.path";
  public static final String JAVA_HOME = "java.home";
  public static final String JAVA_VENDOR = "java.vendor";
  public static final String JAVA_VERSION = "java.version";
  public static final String JAVA_DEFAULT_LOCALE = "java.default.locale";

  public static final String OS_ARCH = "os.arch";
  public static final String OS_NAME = "os.name";
  public static final String OS_VERSION = "os.version";

  /////////////////
  // Statics     //
  ///////////////// 

  public final static CxPackageInfo create(CxControl cxControl)
  {
    CxPackageInfo cx = new CxPackageInfo();

    Properties prop = cx.getProperties();
    prop.setProperty( CX_PACKAGE_INFO_VERSION, CURRENT_CX_PACKAGE_INFO_VERSION );

    CxConfig config = cxControl.getCxConfig();
    // Properties.setProperty throws NullPointerException on a null value, so each config value
    // stored here must be non-null for create to succeed.
    prop.setProperty( CX_CONFIG_COURSE_ID, config.getCourseId() );
    // The list is stored through toString, so the value is a readable dump, not something load
    // turns back into a list.
    prop.setProperty( CX_CONFIG_LOGS, config.getLogs().toString() );
    prop.setProperty( CX_CONFIG_OPERATION, config.getOperation().toExternalString() );
    prop.setProperty( CX_CONFIG_PACKAGE_NAME, config.getPackageName() );
    prop.setProperty( CX_CONFIG_FULL_VALUE, config.toString() );

    prop.setProperty( JAVA_CLASS_PATH, System.getProperty( "java.class.path" ) );
    prop.setProperty( JAVA_HOME, System.getProperty( "java.home" ) );
    prop.setProperty( JAVA_VENDOR, System.getProperty( "java.vendor" ) );
    prop.setProperty( JAVA_VERSION, System.getProperty( "java.version" ) );
    prop.setProperty( JAVA_DEFAULT_LOCALE, Locale.getDefault().toString() );

    prop.setProperty( OS_ARCH, System.getProperty( "os.arch" ) );
    prop.setProperty( OS_NAME, System.getProperty( "os.name" ) );
    prop.setProperty( OS_VERSION, System.getProperty( "os.version" ) );

    // Metadata errors are ignored, so a file may lack the four db.* keys.
    try
    {
      DatabaseMetaData meta = cxControl.getConnection().getMetaData();
      prop.setProperty( DB_DRIVER_NAME, meta.getDriverName() );
      prop.setProperty( DB_DRIVER_VERSION, meta.getDriverVersion() );
      prop.setProperty( DB_PRODUCT_NAME, meta.getDatabaseProductName() );
      prop.setProperty( DB_PRODUCT_VERSION, meta.getDatabaseProductVersion() );
    }
    catch (SQLException se) { }
    
    try
    {
      // Any failure here, such as a missing loader, entry or value, leaves app.release.number
      // unset instead of failing create.
      SystemRegistryEntryDbLoader loader = (SystemRegistryEntryDbLoader)cxControl.getDbPm().getLoader( "SystemRegistryEntryDbLoader" );
      SystemRegistryEntry regEntry = loader.loadByKey( "release_number", cxControl.getConnection() );
      prop.setProperty( APP_RELEASE_NUMBER, regEntry.getValue() );
    }
    catch (Exception e)
    {
      // App should still work without this.
    }

    return cx;
  }

  public final static CxPackageInfo load(File filePackageRoot)
    throws IOException
  {
    CxPackageInfo cx = null;

    File file = new File( filePackageRoot, CxPackageInfo.PACKAGE_INFO_FILE_NAME );
    // A missing file yields null, not an empty CxPackageInfo.
    if (file.exists() == true)
    {
      cx = new CxPackageInfo();
      Properties prop = cx.getProperties();

      FileInputStream fis = null;
      try
      {
        fis = new FileInputStream( file );
        // Keys are loaded as written; the version key is not checked.
        prop.load( fis );
      }
      finally
      {
        // The stream is closed even when load throws, and the IOException still reaches the
        // caller.
        if (fis != null)
        {
          fis.close();
        }
      }
    }

    return cx;
  }

  public final static void store(CxPackageInfo cxPackageInfo, File filePackageRoot)
    throws IOException
  {
    FileOutputStream fos = null;
    try
    {
      File file = new File( filePackageRoot, CxPackageInfo.PACKAGE_INFO_FILE_NAME );
      // Replaces any info file already in the root.
      fos = new FileOutputStream( file );
      cxPackageInfo.getProperties().store( fos, FILE_HEADER );
    }
    finally
    {
      if (fos != null)
      {
        fos.close();
      }
    }
  }


  ///////////////
  // Accessors //
  /////////////// 
  
  public String getProperty(String strKey)
  {
    // Returns null for absent keys, for example the db.* keys when metadata could not be read.
    return _prop.getProperty( strKey );
  }
  
  public Properties getProperties()
  {
    return _prop;
  }


  ////////////
  // Public //
  ////////////

  public String toString()
  {
    return _prop.toString();
  }
}
