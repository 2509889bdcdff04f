package blackboard.util.resolver;

import blackboard.data.navigation.NavigationApplication;

/**
 * An ApplicationResolver, which loads a NavigationApplication record and
 * inserts corresponding data into the string
 */
public class ApplicationResolver implements ResolverComponent {
  private NavigationApplication _na = null;

  /**
   * Constructor for ApplicationResolver
   *
   * @param na
   */
  public ApplicationResolver(NavigationApplication na) {
    _na = na;
  }

  /**
   * Possible keys to be resolved by this applicationResolver
   *
   * @return String[]
   *
   */
  public String[] getKeys() {
    return new String[] { "application" };
  }

  /**
   * Handles the key to be resolved and
   * returns the value which will replace the passed in string
   *
   * @param method
   * @param attributes
   * @return
   *
   */
  public String resolve(String method, String[] attributes) {
    // Only "label" is answered, ignoring case, and the attributes are unused. Any other method
    // returns null, which makes Resolver keep the key in the text.
    if (method.equalsIgnoreCase("label")) {
      return _na.getLabel();
    }

    return null;
  }
}
