/*
 * A BbList built with the Objective class, which is loaded by name once and cached in
 * objectiveClass.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbList;

public class ObjectiveList extends BbList
{
  public ObjectiveList ()
  {
    super ((objectiveClass == null) ? (objectiveClass = classForName ("blackboard.data.qti.asi.common.Objective")) : objectiveClass);
  }

  static Class objectiveClass;

  static Class classForName (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
