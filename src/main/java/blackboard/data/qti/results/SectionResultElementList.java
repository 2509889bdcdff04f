/*
 * Holds section result elements: the constructor hands BbList the SectionResultElement class,
 * which is looked up by name on first use and then cached.
 */
package blackboard.data.qti.results;

import blackboard.base.BbList;

public class SectionResultElementList extends BbList
{
  public SectionResultElementList()
  {
    super(((sectionResultElementClass == null) ? (sectionResultElementClass = classForName("blackboard.data.qti.results.SectionResultElement")) : sectionResultElementClass));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      // The lookup failure is rethrown as an error, so callers need no checked exception.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  static Class sectionResultElementClass = null;
}
