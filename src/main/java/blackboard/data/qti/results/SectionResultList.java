/*
 * Holds section results: the constructor hands BbList the SectionResult class, which is resolved
 * by name on first use and then cached.
 */
package blackboard.data.qti.results;

import blackboard.base.BbList;

public class SectionResultList extends BbList
{
  public SectionResultList()
  {
    super(((sectionResultClass == null) ? (sectionResultClass = classForName("blackboard.data.qti.results.SectionResult")) : sectionResultClass));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Stays null until the first constructor call fills it.
   */
  static Class sectionResultClass = null;
}
