/*
 * Creates a BbList constructed with the Feedback class object, looked up by name.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbList;

/**
 * List of Feedback
 */
public class FeedbackList extends BbList
{

  static Class feedbackClass;
  
  
  public FeedbackList()
  {
    // First construction caches the loaded Class; later constructions reuse the static field.
    super(feedbackClass == null ? (feedbackClass =
      loadClass("blackboard.data.qti.asi.common.Feedback")) : feedbackClass);
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
