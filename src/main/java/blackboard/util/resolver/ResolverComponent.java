package blackboard.util.resolver;

/**
 * A ResolverComponent tag library that can be plugged into the resolver registry
 */
public interface ResolverComponent {
  /**
   * Returns an array of keys that this ResolverComponent handles
   */
  public String[] getKeys();

  /**
   * Resolve the string and return the get value
   *
   * @param method
   * @param attributes
   * @return
   */
  public String resolve(String method, String[] attributes);
}
