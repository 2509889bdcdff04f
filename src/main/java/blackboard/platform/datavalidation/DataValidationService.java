/*
 * Holds the object definitions read at startup and validates objects against them by key.
 * serviceInit resolves the config path under the directory supplied by ConfigurationService,
 * passes it to DataValidationXmlUtility, and keeps the returned map of ObjectDef keyed by Java
 * target class name. validate and getObjectDef both read that map, so serviceInit must run before
 * either. Any failure while loading surfaces as a BbServiceException.
 */
package blackboard.platform.datavalidation;

import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;

import java.io.File;
import java.util.HashMap;

/**
 * DataValidationService -- validates objects against their configured object definitions.
 */
public class DataValidationService implements CorePlatformService, SingletonService
{
  /**
   * Joined with the platform separator so the relative path works on any OS once serviceInit
   * resolves it against the Blackboard directory.
   */
  static String CONFIG_FILE = new StringBuffer().append("config").append(File.separator).append("bb-datavalidation.xml").toString();
  /**
   * Maps the java.target attribute of each objectdef element to its ObjectDef; init replaces the
   * whole map.
   */
  private HashMap _mObjectDef;

  public void serviceInit(ConfigurationService config)
    throws InitializationException, BbServiceException
  {
    // Set first so the field is non-null even if loading fails; in that case the map stays empty.
    _mObjectDef = new HashMap();
    File root = config.getBlackboardDir();
    try
    {
      init(new File(root, CONFIG_FILE));
      return;
    }
    catch (Exception exc)
    {
      // Loading failures, including the ValidationException that gathers broken definitions, all
      // reach the caller as this one service exception.
      throw new BbServiceException("Failed during datavalidationservice initialization.", exc);
    }
  }

  public Class getServiceInterface()
  {
    // The runtime class of this instance serves as the service interface.
    return getClass();
  }

  public void serviceShutdown()
    throws BbServiceException
  {
  }

  public void serviceStartup()
    throws BbServiceException
  {
  }

  /**
   * Validate the requested object.
   */
  public void validate(Object obj, String objectDef)
    throws ValidationException
  { 
    // Keys are exact class names such as blackboard.data.user.User; an unknown key throws instead
    // of passing silently.
    ObjectDef od = (ObjectDef) _mObjectDef.get(objectDef);
    if(od == null)
      throw new ValidationException(new StringBuffer().append("Mapping does not exist for key [ ").append(objectDef).append(" ].").toString());

    od.validate(obj);
    return;
  }
  
  public ObjectDef getObjectDef(String objectDef) {
  	// Returns null for an unknown key, unlike validate, which throws.
  	return (ObjectDef) _mObjectDef.get(objectDef);
  }

  private void init(File config)
    throws Exception
  {
    _mObjectDef = DataValidationXmlUtility.loadFromXmlStream(config);
  }
}
