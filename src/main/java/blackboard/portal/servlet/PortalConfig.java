package blackboard.portal.servlet;

import blackboard.platform.BbServiceManager;

/**
 * Portal-related configuration information.
 */
public class PortalConfig {

  /** @return true if the portal is "dynamic" (Enterprise), false otherwise. */
  public static boolean isDynamicPortal() {
    return BbServiceManager.getLicenseManager().isLicensed("enterprise.portal");
  }

}
