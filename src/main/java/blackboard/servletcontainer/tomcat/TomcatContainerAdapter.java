/*
 * Adapts a Tomcat deployer to the container adapter interface. Web apps are installed at a context
 * path built from their name, removed by matching their document base directory, and given a
 * working directory under the Blackboard home. All deployment state lives in the deployer passed
 * to the constructor.
 */
package blackboard.servletcontainer.tomcat;

import blackboard.platform.BbServiceManager;
import blackboard.platform.servlet.ContainerAdapter;

import java.io.File;
import java.io.IOException;

import org.apache.catalina.Context;
import org.apache.catalina.Deployer;

public class TomcatContainerAdapter implements ContainerAdapter {
  private static final String CONTEXT_PATH_PREFIX = "/webapps/";

  private final Deployer _deployer;

  public TomcatContainerAdapter(Deployer deployer) {
    _deployer = deployer;
  }

  public void registerWebApp(File dir, String name) throws IOException {
    // For name "foo" this gives the context path "/webapps/foo".
    String contextPath = buildContextPath(name);
    // A name already deployed is skipped, so a second call with another dir leaves the first app
    // in place.
    if (notAlreadyDeployed(contextPath)) {
      _deployer.install(contextPath, dir.toURL());
      Context context = _deployer.findDeployedApp(contextPath);
      context.setCrossContext(true);
    }
  }

  public void removeWebApp(File dir) throws IOException {
    String[] contextPaths = _deployer.findDeployedApps();
    for (int i = 0; i < contextPaths.length; i++) {
      Context context = _deployer.findDeployedApp(contextPaths[i]);
      // Match uses File.equals on the paths as written, so another spelling of the same directory
      // does not match and nothing is removed.
      if (new File(context.getDocBase()).equals(dir)) {
        _deployer.remove(contextPaths[i]);
        // The context was fetched before removal, so its config file path is still at hand here.
        File configFile = new File(context.getConfigFile());
        if (configFile.exists() && !configFile.delete()) {
          throw new IOException("Cannot remove config fragment " +
                                configFile);
        }
        break;
      }
    }
  }

  public File getWorkingDir(String name) throws IOException {
    File bbHome = BbServiceManager.getConfigurationService().getBlackboardDir();
    // Independent of the deployer: name "foo" maps to
    // apps/tomcat/work/Catalina/localhost/webapps_foo under the Blackboard directory.
    return new File(bbHome, "apps/tomcat/work/Catalina/localhost/webapps_" + name);
  }

  private String buildContextPath(String name) {
    return CONTEXT_PATH_PREFIX + name;
  }
  
  private boolean notAlreadyDeployed(String contextPath) {
    return _deployer.findDeployedApp(contextPath) == null;
  }

}
