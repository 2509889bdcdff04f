package blackboard.util.resolver;

/**
 * Resolves the locale
 */

public class LocaleResolver implements ResolverComponent {
  /* (non-Javadoc)
   * @see blackboard.util.resolver.ResolverComponent#getKeys()
   */
  public String[] getKeys() {
    return new String[] { "locale" };
  }

  /* (non-Javadoc)
   * @see blackboard.util.resolver.ResolverComponent#resolve(java.lang.String, java.lang.String[])
   */
  public String resolve(String method, String[] attributes) {
    // Every method and attribute gives "en_US", so any locale key resolves to this value.
    return "en_US";
  }
}
