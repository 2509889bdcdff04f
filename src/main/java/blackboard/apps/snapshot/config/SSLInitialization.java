/*
 * Sets JVM-wide SSL system properties and registers the SunJSSE provider, using the configured
 * trust store path when one exists.
 */
package blackboard.apps.snapshot.config;

import blackboard.platform.BbServiceManager;

import java.security.Security;

public class SSLInitialization {
  public static void init() {
    System.setProperty("java.protocol.handler.pkgs",
      "com.sun.net.ssl.internal.www.protocol");

    String trustStore = BbServiceManager.getConfigurationService().getBbProperty(
       "blackboard.service.soap.param.ssl.trustStore", "");
    // The empty default means an unset property leaves javax.net.ssl.trustStore as it was.
    if (trustStore.length() > 0) {
      System.setProperty("javax.net.ssl.trustStore", trustStore);
    }
    Security.addProvider(Security.getProvider("SunJSSE"));
  }
}
