/*
 * Keeps the calling provider's UID per thread; get returns null until set runs on that thread.
 */
package blackboard.apis.chalk.service;

public class ChalkServiceContext
{
  public static ThreadLocal PROVIDER_UID = new ThreadLocal();

  public static String getProviderUID()
  {
    return ((String)PROVIDER_UID.get());
  }

  public static void setProviderUID(String uid)
  {
    PROVIDER_UID.set(uid);
  }
}
