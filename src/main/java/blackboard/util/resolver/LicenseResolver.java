/*
 * Supplies the client ID and product name from the license manager for "license" keys. Method
 * names must match case exactly, so "Client_Id" gives null and Resolver leaves that key
 * unresolved.
 */
package blackboard.util.resolver;

import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;

/**
 * CRT resolver for the License object
 */

public class LicenseResolver implements ResolverComponent {
  /*
   * (non-Javadoc)
   *
   * @see blackboard.util.resolver.ResolverComponent#getKeys()
   */
  public String[] getKeys() {
    return new String[] { "license" };
  }

  /*
   * (non-Javadoc)
   *
   * @see blackboard.util.resolver.ResolverComponent#resolve(java.lang.String,
   *      java.lang.String[])
   */
  public String resolve(String method, String[] attributes) {
    // The manager is fetched on every call.
    LicenseManager lm = BbServiceManager.getLicenseManager();

    if (method.equals("client_id")) {
      return lm.getClientId();
    } else if (method.equals("product_name")) {
      return lm.getProductName();
    } else {
      return null;
    }
  }
}
