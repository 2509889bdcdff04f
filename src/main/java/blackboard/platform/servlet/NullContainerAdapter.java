/*
 * Accepts the servlet config and the web application register and remove calls without doing
 * anything, so only getWorkingDir has any effect.
 */
package blackboard.platform.servlet;

import blackboard.platform.BbServiceManager;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;

/**
 * Container adapter that performs no web application registration.
 */
public class NullContainerAdapter implements ContainerAdapter
{
  public void init(ServletConfig cfg)
  {
  }

  public void registerWebApp(File webAppRoot, String contextPath) throws IOException
  {
  }

  public void removeWebApp(File webAppRoot) throws IOException
  {
  }

  public File getWorkingDir(String contextPath) throws IOException
  {
    // Every context path maps to the same Blackboard directory from the configuration service.
    return BbServiceManager.getConfigurationService().getBlackboardDir();
  }
}
