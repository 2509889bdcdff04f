/*
 * A list of Response objects: the constructor hands BbList the Response class, which is looked up
 * by name once and cached in a static field.
 */
package blackboard.data.qti.asi.item;

import blackboard.base.BbList;

/**
 * A type-safe list implementation for holding objects.
 * 
 * blackboard.data.qti.asi.item.ResponseList
 */
public class ResponseList
  extends BbList
{
  public ResponseList()
  {
    // The first construction loads and stores the class; later ones reuse the cached value.
    super((null == responseClass ?
           (responseClass = loadClass("blackboard.data.qti.asi.item.Response")) : responseClass));
  }

  //
  // Helper Methods
  //
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an Error, so callers need no checked-exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class responseClass = null;
}
