/*
 * Runs as a queued operation after a course is created: it turns the argument string into a course
 * Id and notifies each registered CourseEventListener. Handlers are created once, by class name,
 * in the static initializer and kept in a shared static list. A class that cannot be loaded is
 * logged and left out. The result is "copy|" followed by a message key, which switches to the
 * error key if setup or any handler throws.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.persist.course.CourseEventListener;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.QueuedOperation;
import blackboard.platform.queue.data.QueueTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostCourseCreateOperation implements QueuedOperation
{
    public final static String COURSE_ARG="course.id";

    /**
     * Shared by all instances; entries are added only during class initialization, and each entry
     * is a handler instance.
     */
    static List _handlerClasses = new ArrayList();



    static {

    	// register the Chalk course creation handler
    	addHandler("blackboard.apis.chalk.action.ChalkCourseCreationHandler");
    }

    private static void addHandler(String className)
    {
    	try {
    		// The class must be loadable and have a public no-argument constructor; any failure is
    		// only logged as a warning.
    		Object handler = Class.forName(className).newInstance();

    		_handlerClasses.add(handler);

    	} catch(Exception e) {

    		BbServiceManager.getLogService().logWarning("Could not load event handler: " + className, e);
    	}
    }

    //implements QueuedOperation
    public String execute(String strArguments)
    {
        String results="copy.msg.post.operation.successful";
 
        try {

            Iterator handlerIt = _handlerClasses.iterator();
            Id courseId = null;

            BbPersistenceManager pm=BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // The whole argument string is used as the course id value for generateId.
            courseId=pm.generateId(Course.DATA_TYPE, strArguments);
    		
    		while(handlerIt.hasNext()) {

    			try {
    				// A handler that is not a CourseEventListener fails this cast inside the inner
    				// catch, so it is logged like a handler error and the loop goes on.
    				CourseEventListener listener = (CourseEventListener)handlerIt.next();
    				listener.courseCreated(courseId);
    			
    			}catch(Throwable t){
    				
    				BbServiceManager.getLogService().logError("Error processing event handler", t);
    				
    				// One failing handler does not stop the rest, but the result stays the error
    				// key even if later handlers succeed.
    				results = "copy.msg.post.operation.error";
    			}
    		}
    	
    	} catch (Throwable e) {
    		
    		// The arguments and the throwable are logged, and the result switches to the error
    		// message.
    		BbServiceManager.getLogService().logError("An error occurred during event processing " + strArguments, e);
    		
    		results = "copy.msg.post.operation.error";
    	}
    	
    	// With every handler succeeding, the result is "copy|copy.msg.post.operation.successful".
    	return ("copy|"+results);
    }

    public QueueTask.Status getStatus()
    {
        // The status is reported as COMPLETE whatever execute returned.
        return QueueTask.Status.COMPLETE;
    }

}
