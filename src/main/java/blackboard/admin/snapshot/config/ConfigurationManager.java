package blackboard.admin.snapshot.config;

import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.impl.OrganizationCategoryRemoteLoader;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.util.Properties;

/** 
 * ConfigurationManager serves as a default setting manager and properties cloning utility 
 */

public class ConfigurationManager 
{
  /**
   * Never null after construction. It is either a clone of the caller's properties or an empty
   * Properties.
   */
  Properties _settings = null;
  BbResourceBundle _resBundle = null;
  static final String RESOURCE_BUNDLE = "snapshot";
  
  /**
   * Returns a ConfigurationManager instance with the properties passed on as arguments
   * @param props properties to set (will be cloned)
   * @return ConfigurationManager A Configuration default which needs to be queried for values
   */
  public static ConfigurationManager getInstance(Properties props)
  {
    // Builds a new instance on every call, with no caching. Each instance holds its own copy of
    // the properties.
    return new ConfigurationManager(props);
  }
  
  /**
   * Configuration data for cloning low-level resources 
   * @return the CloneConfig object for this ConfigurationManager's settings
   */
  public CloneConfig getConfiguration()
  {
    return ConfigurationManager.getCloneConfiguration(_settings);
  }
  
  /**
   * Static entrypoint for deriving a clone configuration from application properties
   * @param props properties to use for building the CloneConfig object
   * @return the CloneConfig object for the properties
   */
  public static CloneConfig getCloneConfiguration(Properties props)
  {
    // props must not be null. Unlike the constructor, this method dereferences it without a check.
    CloneConfig cfg = new CloneConfig();
    
    // each area is included unless its copy setting is turned off (default Y)
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_ANNOUNCEMENTS_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.ANNOUNCEMENT);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_ASSESSMENT_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.ASSESSMENT);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_CALENDAR_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.CALENDAR);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_CATEGORIES_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.CATEGORY_MEMBERSHIP);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_CHAT_ARCHIVE_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.CHAT_ARCHIVE);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_CHAT_SESSION_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.CHAT_SESSION);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_COURSE_CONTENT_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.CONTENT);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_DISCUSSION_BOARD_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.DISCUSSION_BOARD);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_DISCUSSION_BOARD_ARCHIVE_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.DISCUSSION_BOARD_ARCHIVE);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_DROP_BOX_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.DROP_BOX);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_GLOSSARY_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.GLOSSARY);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_GRADEBOOK_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.GRADEBOOK);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_SUB_GROUPS_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.GROUP);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_MEMBERSHIP_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.MEMBERSHIP);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_MEMBERSHIP_EXACT_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.MEMBERSHIP_EXACT);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_SETTINGS_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.SETTING);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_STAFF_INFORMATION_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.STAFF_INFORMATION);
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_TASK_COPY_PROPERTY_KEY, "Y"))) cfg.includeArea(CloneConfig.Area.TASK);
    
    //events are explicitly enabled unless suppression is requested
    cfg.setSuppressEvents(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_SUPPRESS_EVENTS, "N")));
    // The reconcile flag is set only when the setting reads true. Otherwise CloneConfig keeps its
    // own value.
    if(ConversionUtility.getBoolean(props.getProperty(ConfigConstants.CFG_RECONCILE_COPY, "N"))) cfg.setReconcileFlag(Boolean.TRUE);
    
    //the batch size is used as the maximum transaction count
    cfg.setMaximumTransactionCount(XmlUtil.parseInteger(props.getProperty(ConfigConstants.CFG_SNAPSHOT_BATCHSIZE)));
        
    return cfg;
  }

  /**
   * Private constructor; clones the given properties and loads the snapshot resource bundle.
   * 
   */
  private ConfigurationManager(Properties props) 
  {  
    // The caller's Properties is cloned, so changes made to it after construction are not seen
    // here. Null or empty input gives a fresh, empty Properties.
    if (props != null && !props.isEmpty()) _settings = (Properties)props.clone();
    else _settings = new Properties();
    // The bundle is looked up once per instance. The static getGlobalLocaleExceptionMessage
    // repeats the lookup on every call.
    _resBundle = BbServiceManager.getBundleManager().getBundle(RESOURCE_BUNDLE);
  }
  
  /**
   * Retrieves a setting from the configuration manager (defaults to <code>""</code>)
   * @param key key to retrieve form the configuration context
   * @return String value for the key, or <code>""</code> if not set
   */
  public String getSetting(String key) 
  {
    // An absent key and a key set to "" both return "", so callers cannot tell them apart.
    return _settings.getProperty(key, "");
  }
  
  /**
   * Retrieves a numeric setting from the configuration manager
   * @param key key to retrieve from the configuration context
   * @return int value of the property (-1 if it is not set)
   */
  public int getNumericSetting(String key)
  {
    // -1 stands for "not set", so a stored -1 looks the same as an absent key. A non-numeric value
    // throws NumberFormatException.
    String tmp = _settings.getProperty(key, "-1");
    return Integer.parseInt(tmp);
  }
  
  /**
   * Return true if SOAP is available for communication.
   * @return true if SOAP is available
   */
  public boolean isSOAPEnabled()
  {
    // first check to see if we can even get to the interface
    try
    {
      // True only when the default category loader is the remote implementation. Any exception
      // while obtaining the loader counts as SOAP being unavailable.
      if(!(OrganizationCategoryLoader.Default.getInstance() instanceof OrganizationCategoryRemoteLoader))
      {
        return false;
      }
    }
    catch(Exception exc)
    {
      return false;
    }
    
    // otherwise we can assume that this is ready and willing
    return true;
  }
  
  /**
   * Retrieves a message from the snapshot resource bundle
   * @param arg key to retrieve from the resource bundle
   * @return String representation of the global locale error message
   */
  public String getLocaleExceptionMessage(String arg)
  {
    return _resBundle.getString(arg);
  }
  
  /**
   * Static entrypoint for the getLocaleExceptionMessage function; loads the snapshot resource bundle and
   * returns the value for the key.
   * @param arg key to retrieve from the resource bundle
   * @return String representation of the global locale error message
   */
  public static String getGlobalLocaleExceptionMessage(String arg)
  {
    // For callers without an instance. The bundle is fetched again on every call.
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(RESOURCE_BUNDLE);
    return bundle.getString(arg);
  }
  
  /**
   * Retrieves the default delimeter out of the config
   * @return char column delimeter or " " if no delimeter is provided
   */
  public char getDelimeter()
  {
    // Only the first character is used, so "||" yields '|'. The " " default applies only when the
    // key is absent; a key set to "" throws StringIndexOutOfBoundsException.
    return _settings.getProperty(ConfigConstants.CFG_DELIMETER_PROPERTY_KEY, " ").charAt(0);
  }
  
  /**
   * Retrieves the escape sequence out of the config
   * @return String escape sequence or "" if the sequence is not defined
   */
  public String getEscapeSequence()
  {
    // Unlike the delimiter, the whole value is returned, not just its first character.
    return _settings.getProperty(ConfigConstants.CFG_ESCAPE_PROPERTY_KEY, "");
  }
}
