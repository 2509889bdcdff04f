/*
 * Runs as a queued task after a course clone and passes the clone's details to a set of handlers.
 * It deserializes an argument map holding the source and target course id strings and a clone
 * configuration, and turns the id strings into persistence Ids. It then hands all three to each
 * handler instance created when the class loads. A failure in one handler is logged and marks the
 * result as an error but does not stop the rest. The returned string is "copy|" followed by a
 * message key.
 */
package blackboard.admin.persist.course.impl.clone;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseEventListener;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.QueuedOperation;
import blackboard.platform.queue.data.QueueTask;
import blackboard.util.ObjectSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Notifies the registered course event handlers after a course has been cloned
 */
public class PostCourseCloneOperation
   implements QueuedOperation
{
  /**
   * Keys into the deserialized argument map; if the map was built with other keys, these lookups
   * return null.
   */
  public final static String SOURCE_ARG = "source.id";
  public final static String TARGET_ARG = "target.id";
  public final static String CONFIG_ARG = "clone.config";

  /**
   * Shared by every execution; filled once by the static block below and only iterated afterwards.
   */
  static List _handlerClasses = new ArrayList();
  static String[] _handlerNames = new String[]{"blackboard.apis.chalk.action.ChalkCourseCopyHandler",
                                                "blackboard.cms.clone.CSCloneHandler"};

  static
  {
    for(int i = 0; i < _handlerNames.length; i++)
    {
      try
      {
        // Each named class needs a public no-argument constructor; a failed lookup or construction
        // leaves that handler out of the list instead of failing class loading.
        _handlerClasses.add(Class.forName(_handlerNames[i]).newInstance());
      }
      catch(Exception e)
      {
          BbServiceManager.getLogService()
                  .logWarning("Could not load event handler: "
                              + _handlerNames[i],
                              e);
      }
    }
  }

  /**
   * Passes the cloned course ids and configuration to each handler
   *
   * @param strArguments serialized argument map
   *
   * @return result message key
   */
  public String execute(String strArguments)
  {
    String results = "copy.msg.post.operation.successful";
    try
    {
      Iterator handlerIt = _handlerClasses.iterator();
      Id sourceId = null;
      Id targetId = null;
      CloneConfig config = null;

      // If deserialization throws, getArguments falls back to an empty map, so the lookups below
      // pass null to generateId and the cast yields a null config.
      HashMap argMap = getArguments(strArguments);

      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      sourceId = pm.generateId(Course.DATA_TYPE,
                               (String)argMap.get(SOURCE_ARG));

      targetId = pm.generateId(Course.DATA_TYPE,
                               (String)argMap.get(TARGET_ARG));

      config = (CloneConfig) argMap.get(CONFIG_ARG);

      while(handlerIt.hasNext())
      {
        // The inner try keeps one handler's failure, including a handler that is not a
        // CourseEventListener and fails the cast, from skipping the handlers after it.
        try
        {
          CourseEventListener listener = (CourseEventListener) handlerIt.next();
          listener.courseCloned(sourceId,
                                targetId,
                                config);
        }
        catch(Throwable t)
        {
          BbServiceManager.getLogService().logError("Error processing event handler", t);
          results = "copy.msg.clone.operation.error";
        }
      }

    }
    catch(Throwable e)
    {
        // The argument string and the throwable are logged, and the result switches to the error
        // key.
        BbServiceManager.getLogService()
                .logError("An error occurred during event processing "
                          + strArguments, e);
        results = "copy.msg.clone.operation.error";
    }
    // A clean run returns copy|copy.msg.post.operation.successful; any caught failure gives
    // copy|copy.msg.clone.operation.error.
    return new StringBuffer("copy|")
                          .append(results)
            .toString();
  }
  
  private HashMap getArguments(String args)
  {
    HashMap argMap = null;
    try
    {
      argMap = (HashMap)ObjectSerializer
                               .deSerializeObject(args);
    }
    catch(Exception e)
    {
      // Swallowing the failure here means a bad argument string is not logged at this point.
      argMap = new HashMap();
    }
    return argMap;
  }

  public QueueTask.Status getStatus()
  {
      // Always reports completion whatever execute returned; the outcome is carried only in the
      // returned key.
      return QueueTask.Status.COMPLETE;
  }
}
