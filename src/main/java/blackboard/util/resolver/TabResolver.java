/*
 * Answers names under the "tab" key from the tab given at construction: id, label, links label or
 * sponsors label. Names match case-insensitively and unknown names give null.
 */
package blackboard.util.resolver;

import blackboard.data.navigation.Tab;

public class TabResolver implements ResolverComponent
{
  private Tab _tab = null;

  public TabResolver(Tab tab)
  {
    _tab = tab;
  }

  public String[] getKeys()
  {
    return new String[] { "tab" };
  }

  public String resolve(String method, String[] attributes)
  {
    if (method.equalsIgnoreCase("pk_string"))
      return _tab.getId().toExternalString();
    if (method.equalsIgnoreCase("label"))
      return _tab.getLabel();
    if (method.equalsIgnoreCase("links_label"))
      return _tab.getLinksLabel();
    if (method.equalsIgnoreCase("sponsors_label")) {
      return _tab.getSponsorsLabel();
    }

    return null;
  }
}
