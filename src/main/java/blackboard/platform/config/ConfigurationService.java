package blackboard.platform.config;

import java.io.File;
import java.util.Properties;

public interface ConfigurationService
extends blackboard.platform.CorePlatformService, blackboard.platform.SingletonService
{
  public void configServiceInit(File localeFile, Properties bbProps) throws blackboard.base.InitializationException;
  
  public Properties getBbProperties();
  public String getBbProperty(String propertyName);
  public String getBbProperty(String propertyName, String defaultValue);

  public File getBlackboardDir();
  public File getLocaleDir();

  /**
   * Returns the File represented by the given relative path, starting from the application
   * base directory.  This method does not verify that the file actually exists.
   * @param relativePath the relative path.
   * @return the File.
   */
  public File resolveFile(String relativePath) throws blackboard.base.InitializationException;

  /**
   * Returns the File represented by the given relative path, starting from the application
   * base directory.  The bVerify flag will determine whether or not to verify that the
   * file actually exists.
   * @param relativePath the relative path.
   * @return the File.
   */
  public File resolveFile(String relativePath, boolean bVerify)
      throws blackboard.base.InitializationException;

  public File getBbServicesDir();

  public File getTempDir();
  public File createTempFile() throws java.io.IOException;

  /**
   * Returns the File configured for a given property name.
   * @param propertyName the configured property name.
   * @return the File
   */
  public File getConfiguredFile(String propertyName, boolean required)
      throws blackboard.base.InitializationException;

  public File[] getConfiguredFiles(String propertyName, boolean required)
      throws blackboard.base.InitializationException;

  public void addCustomProperties(String propertyName, File propertyLocation,
                                         boolean required)
      throws blackboard.base.InitializationException;

  /**
   * Returns the Properties configured for a given name.
   * @param name the resource property name.
   * @return the configured properties.
   */
  public Properties getCustomProperties(String name, boolean required)
      throws blackboard.base.InitializationException;

}
