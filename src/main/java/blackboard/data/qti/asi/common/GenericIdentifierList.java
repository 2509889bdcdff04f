/*
 * Creates a BbList constructed with the GenericIdentifier class object, looked up by name.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbList;

/**
 * List of Identifiers
 */
public class GenericIdentifierList extends BbList
{

  static Class genericIdentifierClass;
  
  
  public GenericIdentifierList()
  {
    super(genericIdentifierClass == null ? (genericIdentifierClass =
      loadClass("blackboard.data.qti.asi.common.GenericIdentifier")) : genericIdentifierClass);
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Converts the checked lookup failure into an unchecked error, so constructors need no
      // throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
