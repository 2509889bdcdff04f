package blackboard.platform.config;

import blackboard.base.InitializationException;
import blackboard.data.registry.SystemConfigRegistry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.registry.SystemConfigRegistryDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.persistence.PersistenceService;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Default configuration service.  Holds the application properties, including those
 * loaded from config/bb-config.properties under the Blackboard root, and resolves
 * files relative to the Blackboard root.
 */
public class DefaultConfigurationServiceImpl implements ConfigurationService 
{  
  private static final String DEFAULT_CHARSET  = "ISO-8859-1";
  
  private Properties _config;
  private File _tempDir;
  private File _blackboardRootDir;
  private HashMap _hCustomProperties = new HashMap();
  private String _safeCharset = null;
  private Calendar _bbconfigModifiedDate;

  /**
   * Returns the application properties defined in the bb-config.properties file
   * under the config directory.
   * @return The application property object.
   */
  public Properties getBbProperties()
  {
    return _config;
  }
    

  /**
   * Retrieves the value for the specified property from the application
   * property object.
   * @param key The property name.
   * @return The property value.
   */
  public String getBbProperty( String key )
  {
    return _config.getProperty( key );
  }
  

  /**
   * Retrieves the value for the specified property.  If the property is not
   * found the default value is returned.
   * @param key The property name.
   * @param defaultIfNotFound The default value.
   * @return The resolved property or default value.
   */
  public String getBbProperty( String key, String defaultIfNotFound )
  {
    return _config.getProperty( key, defaultIfNotFound );
  }
  
  

  /**
   * Returns the default encoding specified for Blackboard in the bb-config.properties file.
   * If the value in the properties file is not a supported encoding, ISO-8859-1 is used.
   * @return The default encoding for Blackboard.
   */
  public String getDefaultEncoding()
  {
    // The charset is resolved once and cached; later changes to the property are not seen. The
    // property must be present, and surrounding whitespace is stripped before the check.
    if ( StringUtil.isEmpty( _safeCharset ) ) {
      _safeCharset = getBbProperty( "bbconfig.webserver.charset" ).trim();
      
      // verify this is a supported encoding...
      try {
        "test".getBytes( _safeCharset );
      } catch ( java.io.UnsupportedEncodingException e ) {
        // encoding most likely isn't supported -- use default...
        BbServiceManager.getLogService().logError( 
              new StringBuffer().append( "Specified character encoding, " ).append( _safeCharset ).append( ", is not a supported encoding." ).toString(), e );
        
        // The fallback is cached too, so the unsupported charset is logged only once.
        _safeCharset = DEFAULT_CHARSET;
      }
    }
    
    return _safeCharset;
  }


  /**
   * Not supported; always throws an InternalError.
   * @return Never returns normally.
   */
  public File getBbServicesDir()
  {
    throw new InternalError( "This method is not supported in Bb 6" );
  }


  /**
   * Returns the Blackboard root directory.
   * @return The Blackboard root directory.
   */
  public File getBlackboardDir()
  {
    return _blackboardRootDir;
  }
    

  /**
   * Returns the locale directory.
   * This will be <blackboard root>/content/locale
   * @return The locale directory.
   */
  public File getLocaleDir()
  {
    // With root /usr/local/blackboard this gives /usr/local/blackboard/content/locale.
    return new File( _blackboardRootDir, "content" + File.separator + "locale" );
  }
  

  /**
   * Resolves a relative path and returns the file path using the Blackboard system root as the base.
   * The resolved file path is not guaranteed to exist or have read permissions.
   * @param relativePath The relative path to the file.
   * @return The file described by the relative path.
   * @throws InitializationException
   */
  public File resolveFile( String relativePath )
    throws InitializationException
  {
    return resolveFile( relativePath, false );
  }
  
  
  /**
   * Resolves a relative path and returns the file path using the Blackboard system root as the base.
   * The resolved file path may or may not exist and the user may or may not have read permissions
   * dependent upon the bMustExist boolean.
   * @param relativePath The relative path to the file.
   * @param bMustExist True if the file must exist; False otherwise.
   * @return The file described by the relative path.
   * @throws InitializationException 
   * @see FileUtil#resolveFile( File, String, boolean )
   */
  public File resolveFile( String relativePath, boolean bMustExist )
    throws InitializationException
  {
    try {
      // FileNotFoundException from FileUtil is rethrown as InitializationException, so callers
      // handle one checked type.
      return FileUtil.resolveFile( getBlackboardDir(), relativePath, bMustExist );
    } catch ( FileNotFoundException e ) {
      throw new InitializationException( e );
    }
  }


  /**
   * Retrieves the Blackboard temporary directory, creating it if it does not exist.
   * This is a directory inside of the Blackboard root:
   * <code>
   *   blackboard/_temp
   * </code>
   * @return The default temporary directory for Blackboard.
   */
  public File getTempDir()
  {
    // Created once per instance; mkdir makes only the last level, so the Blackboard root must
    // already exist.
    if ( _tempDir == null ) {
      File f = new File( getBlackboardDir(), "_temp" );
      if ( !f.exists() ) {
        f.mkdir();
      }
      
      _tempDir = f;
    }
    
    return _tempDir;
  }
  
  
  /**
   * Creates a file with a unique name in the default temporary directory for Blackboard.
   * This file is marked to be deleted upon JVM normal exit.
   * @return A unique filename in the Blackboard temporary directory.
   * @throws IOException 
   */
  public File createTempFile()
  throws IOException
  {
    // The prefix meets createTempFile's three-character minimum; names look like bbb12345.tmp.
    File f = File.createTempFile( "bbb", ".tmp", getTempDir() );
    f.deleteOnExit();    
    
    return f;
  }

  
  /**
   * Returns the File indicated by the given property name.  The property value is
   * treated as a relative file name and resolved from the Blackboard root. 
   * @param propertyName The property name.
   * @param mustExist True if the file must exist; False otherwise.
   * @return The File represented by the property value.
   * @throws InitializationException
   */
  public File getConfiguredFile( String propertyName, boolean mustExist )
   throws InitializationException
  {
    // A missing property is an error even when mustExist is false.
    String relativePath = _config.getProperty( propertyName );
    if ( relativePath == null ) {
      throw new InitializationException( "Can't find property in config file: " + propertyName );
    }
    
    return getFile( relativePath, mustExist );
  }
  
  
  /**
   * Resolves a relative path specified in a property to a physical file and returns 
   * the file.
   * @param relativePath The relative file name.
   * @param mustExist True if the file must exist; False otherwise.
   * @return The file object.
   * @throws InitializationException
   */
  private File getFile( String relativePath, boolean mustExist )
   throws InitializationException
  {
    // Trimmed so values with stray spaces resolve; e.g. with root /bb, " logs/x.log " becomes
    // /bb/logs/x.log.
    relativePath = relativePath.trim();
    File f = null;
      f = new File( _blackboardRootDir, relativePath );
    
    // With mustExist, a file that is missing or not readable is rejected.
    if ( mustExist && ( !f.canRead() || !f.exists() ) ) {
      throw new InitializationException( " Can't read file: " + f.getAbsolutePath() );
    }
    
    return f;
  }


  /**
   * Takes a string and splits it into a list of strings based on a delimiter.  The list
   * items are trimmed of white spaces at the begining and end of the token.
   * @param rawValue The string.
   * @param separator The delimiter.
   * @return The list of Strings delimited by the separator.
   */
  private List splitString(String rawValue, String separator ) 
  {
    // StringTokenizer skips empty tokens: "a,,b" gives [a, b], but "a, ,b" gives [a, "", b]
    // because the blank token is kept and trimmed to an empty string. An empty value gives an
    // empty list.
    java.util.List l = new LinkedList(); 
    StringTokenizer tokens = new StringTokenizer( rawValue, separator );
    while ( tokens.hasMoreTokens() ) {
      l.add( tokens.nextToken().trim() );
    }
    
    return l;
  }
  
  
  /**
   * Returns an array of files specified by the property name.  The property value
   * is treated as a comma separated list of relative file names resolved from the 
   * Blackboard root.
   * @param propertyName The property name.
   * @param mustExist True if the file must exist; False otherwise.
   * @return The resolved array of File objects.
   * @throws InitializationException
   */
  public File[] getConfiguredFiles( String propertyName, boolean mustExist )
   throws InitializationException
  {
    String rawFileList = _config.getProperty( propertyName );
    if ( rawFileList == null ) {
      throw new InitializationException( "Can't find property in config file: " + propertyName );
    }
    
    // "a.txt, b.txt" yields two files under the root; a value of only commas yields a zero-length
    // array.
    java.util.List list = splitString( rawFileList, "," );
    File[] files = new File[ list.size() ];
    for ( int i = 0; i < list.size(); i++ ) {
      // With mustExist, the first unreadable entry aborts the whole call.
      files[i] = getFile( (String)list.get(i), mustExist );
    }
    
    return files;
  }
  
  
  /**
   * This method is a no-op.
   * @param config The configuration service.
   * @throws InitializationException Thrown if any error occurs.
   */
  public void serviceInit( ConfigurationService config )
    throws InitializationException
  {  
  }


  /**
   * Initializes the Configuration service based on parameters passed in by the BbServiceManager.
   * @param blackboardRootDir The Blackboard system root.
   * @param bbServicesProps The application properties read by the BbServiceManager.
   * @throws InitializationException Thrown if an error occurs.
   */
  public void configServiceInit( File blackboardRootDir, Properties bbServicesProps )
    throws InitializationException
  {
    // normalize the blackboard directory to clear
    // stuff like -- the dot dot's.
    try {
      // Canonical form collapses segments such as .. so every file later resolved from the root
      // shares one base; e.g. /opt/bb/system/.. becomes /opt/bb.
      _blackboardRootDir = blackboardRootDir.getAbsoluteFile().getCanonicalFile();
    } catch ( IOException e ) {
      throw new InitializationException( "Bad format for blackboard dir: " + blackboardRootDir.getAbsolutePath() );
    }
    
    // store off the application properties...
    _config = bbServicesProps;
    
    // load up the main application properties -- the bb-config.properties file
    File bbconfig =  new File( _blackboardRootDir, 
                                             "config" + File.separatorChar + "bb-config.properties" );   
    // File.lastModified returns 0 when the file is missing or unreadable, so the recorded modified
    // date is then the epoch.
    long lastModified = bbconfig.lastModified();
    Date date = new Date(lastModified);
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // _config is the caller's own object, not a copy, so what is added here is also visible
    // through bbServicesProps.
    FileUtil.addPropertiesFromFile( _config, bbconfig, true );   
    
    // update the character-encoding hacks
    BbConfig.ENCODING = _config.getProperty( "bbconfig.webserver.charset", BbConfig.ENCODING );

    // The modified date is assigned last, after the properties merge and the encoding update.
    _bbconfigModifiedDate = cal;
  }


  /**
   * Retrieves the singleton service interface for this service.
   * @return The implemented interface: ConfigurationService.class
   */
  public Class getServiceInterface()
  {
    // The interface class is loaded once by name and cached in the static field.
    return configurationServiceClass== null
           ? ( configurationServiceClass= loadClass( "blackboard.platform.config.ConfigurationService" ) )
           : configurationServiceClass;
  }


  /**
   * This shuts down the service with regards to the Blackboard Service Manager.
   */
  public void serviceShutdown()
  {
  }

  /**
   * Starts up the service with regards to the Blackboard Service Manager.  If configured,
   * stores the application properties of this host to the database.
   */
  public void serviceStartup()
    throws BbServiceException
  {
    // Only do this if the configuration indicates we should
    String storeConfig = _config.getProperty("blackboard.service.impl.config.storeConfigToDb");
    
    // Only the word true in any letter case enables storing; a value such as yes, or true with
    // surrounding spaces, leaves it off.
    if ( storeConfig != null &&
         storeConfig.toLowerCase().equals( "true" ) ) {
      SystemConfigRegistryDbLoader configLoader = null;
      ByteArrayOutputStream outStream = null;
      SystemConfigRegistry sysConfig = null;
      ContextManager ctxMgr = null;
      LogService logService = null;
      String hostName = "";
      boolean contextSet = false;
    
      try {
        ctxMgr = (ContextManager)BbServiceManager.lookupService( contextManagerClass == null
                                                                 ? ( contextManagerClass= loadClass( "blackboard.platform.context.ContextManager" ) )
                                                                 : contextManagerClass );
        
        // With no virtual installations the method returns here, before any context is set.
        VirtualInstallationManager viMgr = (VirtualInstallationManager)BbServiceManager.lookupService( virtualInstallationManagerClass == null
                                                                                                      ? ( virtualInstallationManagerClass= loadClass( "blackboard.platform.vxi.service.VirtualInstallationManager" ) )
                                                                                                      : virtualInstallationManagerClass );
        
        logService = (LogService)BbServiceManager.lookupService( logServiceClass == null
                                                                 ? ( logServiceClass= loadClass( "blackboard.platform.log.LogService" ) )
                                                                 : logServiceClass );

        // If there are no virtual installations defined, we'll abort here
        if ( viMgr.getAllVirtualInstallations().size() == 0 )
          return;
        
        // Now retrieve the virtual host this server is running on
        VirtualHost vi = viMgr.getVirtualHost( _config.getProperty("bbconfig.appserver.fullhostname") );

        // Set the context so we can write this information to the db
        ctxMgr.setContext( vi );
        contextSet = true;

        PersistenceService pService = BbServiceManager.getPersistenceService();
        BbPersistenceManager bManager = pService.getDbPersistenceManager();
        
        // Get a loader
        configLoader = (SystemConfigRegistryDbLoader)bManager.getLoader( "SystemConfigRegistryDbLoader" );
        
        // Set restart date
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("perfsettings");
        bundle.getString("bbconfig.date.format");
        // Both dates are written as epoch milliseconds into _config itself before it is stored, so
        // the stored text contains them and they stay in memory afterwards.
        _config.setProperty("bbconfig.restart.date", Long.toString(System.currentTimeMillis()));
        // Reads the date captured in configServiceInit, so that method must have run before
        // startup.
        _config.setProperty("bbconfig.modified.date", Long.toString(_bbconfigModifiedDate.getTimeInMillis()));

        // We need an output stream to consume the properties
        outStream = new ByteArrayOutputStream();
        
        // Now write the properties to the outputstream;
        _config.store( outStream,
                      "" );
       
        // Get the host name - the fully qualified hostname
        hostName = InetAddress.getLocalHost().getHostName();

        // Loaded last, after the store and the host name lookup, so that a KeyNotFoundException
        // still leaves outStream filled and hostName set for the new record created below.
        sysConfig = configLoader.loadByHostName( hostName );  
      } catch (KeyNotFoundException knf ) {
        // No registry row exists for this host, so sysConfig stays null and the next block creates
        // one.
        ; // Just leave this alone.
      } catch ( IOException ioe ) {
        // Storing the properties or resolving the host name failed
        if ( logService != null ) 
          logService.logError("Error storing app server configuration information", ioe);

        if ( contextSet )
          ctxMgr.releaseContext();
        return;
      } catch ( Exception e ) {
        // Something really bad happened - we could log this error
        if ( logService != null ) 
          logService.logError("Error storing app server configuration information", e);

        if ( contextSet )
          ctxMgr.releaseContext();
        return;
      }
      
      try {
        // If KeyNotFound was thrown, the registry object will be null
        // so we'll have to create a new one
        if ( sysConfig == null ) {
          sysConfig = new SystemConfigRegistry();
          sysConfig.setHostName( hostName );
        }
        
        // The stored text is all of _config, including the two dates set above and a comment line
        // holding the store time.
        sysConfig.setBbConfigProps( outStream.toString() );

        // All set with the data, lets go ahead and commit this puppy
        sysConfig.persist();
      } catch ( Exception e ) {
        // Something really bad happened - we could log this error
        if ( logService != null ) 
          logService.logError("Error storing configuration information", e);
        
        return;
      } finally {
        // Releases the context set on the virtual host whether persisting succeeded or failed.
        if ( ctxMgr != null )
          ctxMgr.releaseContext();
      }
    }
  }

  /**
   * Loads an additional property file for use in customized applications.  The custom properties
   * are only held in memory and are not persisted.  A configuration ID uniquely identifies
   * the purpose for the file.
   * @param configName A unique identifier for the file.
   * @param customConfigFile The property file.
   * @param mustExist True if the file must exist; False otherwise.
   * @throws InitializationException
   */ 
  public void addCustomProperties( String configName, File customConfigFile, boolean mustExist )
	throws InitializationException
  {
	// A null name or file fails only when mustExist; otherwise nothing is stored.
	if ( configName == null || customConfigFile == null ) {
	  if ( mustExist )
	    throw new InitializationException("Load of custom property file failed.");
	  
	  return;  
	}
	
    Properties p = new Properties();    
    FileUtil.addPropertiesFromFile(p, customConfigFile, mustExist);
    // Loading again under the same configName replaces the earlier set.
    _hCustomProperties.put( configName, p );    
  }

  
  /**
   * Retrieves an additional set of properties for use in customized applications.
   * An exception will be thrown if the custom properties were not loaded and they
   * are required to be, otherwise, an empty Properties object will be returned if
   * they were not loaded.
   * @param configName The unique ID for the custom properties.
   * @param mustExist True if the file must exist; False otherwise.
   * @return The requested properties set.
   * @throws InitializationException
   */
  public Properties getCustomProperties( String configName, boolean mustExist )
	throws InitializationException
  {
    // A missing set without mustExist yields a new empty Properties that is not stored, so changes
    // made to it are not kept.
    Properties p = (Properties)_hCustomProperties.get( configName );
    if ( mustExist &&
    	 p == null ) {
      throw new InitializationException("Load of custom property file failed. ( " + configName + " }");
    } else if ( p == null ){
      p = new Properties();
    }
    
    return p;  
  }
  

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so callers need no checked handling.
     */
    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }


    static Class configurationServiceClass;
    static Class contextManagerClass;
    static Class virtualInstallationManagerClass;
    static Class logServiceClass;
}
