package blackboard.util.resolver;

import blackboard.platform.BbServiceManager;

/**
 * SessionResolver returns values useful for a session.
 */
public class SessionResolver implements ResolverComponent {
  /*
   * (non-Javadoc)
   * 
   * @see blackboard.util.resolver.ResolverComponent#getKeys()
   */
  public String[] getKeys() {
    // "session" and "request" both map here, so "request.session_id" resolves to the same value as
    // "session.session_id".
    return new String[] { "session", "request" };
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.util.resolver.ResolverComponent#resolve(java.lang.String,
   *      java.lang.String[])
   */
  public String resolve(String method, String[] attributes) {
    // Only "session_id" is answered, ignoring case. It reads the session of the current context on
    // every call.
    if ("session_id".equalsIgnoreCase(method)) {
      return BbServiceManager.getContextManager().getContext().getSession().getBbSessionIdMd5();
    }

    return null;
  }
}
