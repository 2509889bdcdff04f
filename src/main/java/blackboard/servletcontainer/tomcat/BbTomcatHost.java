/*
 * Tomcat host that, on construction, installs a TomcatContainerAdapter wrapping itself as the
 * proxy's target.
 */
package blackboard.servletcontainer.tomcat;

import blackboard.platform.servlet.ContainerAdapterProxy;

import org.apache.catalina.core.StandardHost;

public class BbTomcatHost extends StandardHost {
  public BbTomcatHost() {
    ContainerAdapterProxy.setTarget(new TomcatContainerAdapter(this));
  }
}
