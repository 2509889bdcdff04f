package blackboard.platform.plugin;

import blackboard.platform.BbServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Default manager for plugin configuration information. Uses a local FileSystem
 * approach to store configuration information.
 */

public class PlugInConfig
{
  private String _uniqueHandle;

  private File _confDir;

  private PlugIn _plugIn;

  private PlugInManager _pinMgr;

  /**
   * Constructor
   * @param vid the plugin's vendor ID
   * @param handle the plugin's handle
   * @throws PlugInException if the config object could not be instantiated
   */
  public PlugInConfig(String vid, String handle) throws PlugInException
  {
    // Same "vid-handle" form as PlugIn.getUniqueHandle, for example "abc-tool".
    _uniqueHandle = new StringBuffer().append(vid).append("-").append(handle).toString();

    try
    {
      // Any failure in this block, such as a missing service, plugin or directory, surfaces only
      // as PlugInException with the cause attached.
      _pinMgr = (PlugInManager)BbServiceManager.lookupService((plugInManagerClass == null) ? (plugInManagerClass=classForName("blackboard.platform.plugin.PlugInManager")) : plugInManagerClass);
      _plugIn = _pinMgr.getPlugIn(vid, handle);
      _confDir = new File(_pinMgr.getPlugInDir(_plugIn), "config");
      // Ensures the config directory is present. mkdirs does nothing when the directory already
      // exists.
      _confDir.mkdirs();

    } catch(Exception e)
    {
      throw new PlugInException("PlugInConfig creation failed.", e);
    }
  }

  /**
   * Allows plugins to store/retrieve non-course based configuration files.
   * 
   * @return the directory to use for reading/writing configuration data
   */
  public File getConfigDirectory()
  {
    return _confDir;
  }

  /**
   * Retrieves the directory that contains configuration information for a given
   * course, creating it if needed.
   * 
   * @param courseId id of the course
   * @return the directory that contains configuration information for a given
   *         course
   */
  public File getCourseConfigDirectory(String courseId)
  {
    // Example: courseId "c1" gives config/courses/c1 under the plugin directory.
    File courseDir = new File(_confDir, new StringBuffer().append("courses").append(File.separator).append(courseId).toString());

    if(!courseDir.exists())
      courseDir.mkdirs();

    return courseDir;
  }

  /**
   * Provides a method for retrieving course specific properties. This method
   * expects to find the file courses/{courseId}/config.properties relative to
   * the plugin configuration directory.
   * 
   * @param courseId id of the course
   * @return Properties instance that contains the properties of the course's
   *         config.properties
   */
  public Properties getCourseConfig(String courseId)
  {
    File propFile = new File(getCourseConfigDirectory(courseId), "config.properties");
    Properties props = new Properties();

    // Any failure, including a missing file, yields empty Properties, so callers cannot tell "no
    // file" from "no settings".
    try
    {
      FileInputStream fis = new FileInputStream(propFile);
      try
      {
        props.load(fis);
      } finally
      {
        fis.close();
      }

    } catch(Exception e)
    {
    //ignore
    }

    return props;

  }

  //loads a class by name, turning a missing class into NoClassDefFoundError
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className); 
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
        
  }
  
  static Class plugInManagerClass;

}
