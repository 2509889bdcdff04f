/*
 * Carries the source course's ChalkImportRequest over to the target when a course is cloned, and
 * does nothing when the source has none. The new request takes the source's status, error message
 * and title id, plus a descriptor file resolved from the target course's id string. It is then
 * inserted and updated. Failures are written to the new request's log file and stored on it as
 * ERROR; failures before the request exists only print a stack trace.
 */
package blackboard.apis.chalk.action;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseEventListener;
import blackboard.apis.chalk.ChalkConfiguration;
import blackboard.apis.chalk.ChalkImportRequest;
import blackboard.apis.chalk.ValidationLog;
import blackboard.apis.chalk.impl.ChalkImportRequestHome;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.course.CourseDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.File;

public class ChalkCourseCopyHandler
    implements CourseEventListener
{
    public ChalkCourseCopyHandler()
    {
    }

    public void courseCreated(Id courseId)
    {
    }

    public void courseCloned(Id sourceCourseId, Id targetCourseId, CloneConfig config)
    {
        ChalkImportRequestHome home = new ChalkImportRequestHome();
        ChalkImportRequest request = null;
        try
        {
            // if there is no Chalk Title in the source course, quietly return
            ChalkImportRequest sourceRequest = home.loadByCourseId(sourceCourseId);
            if (sourceRequest == null)
                return;

            Course targetCourse = loadCourse(targetCourseId);
            String targetCourseMoniker = targetCourse.getCourseId();

            File descriptorFile = ChalkConfiguration.instance().getChalkTitleDescriptor(targetCourseMoniker);
            Id titleId = sourceRequest.getTitleId();
            request = new ChalkImportRequest();
            request.setCourse(targetCourse);
            request.setCourseId(targetCourseId);
            request.setDescriptorFile(descriptorFile);
            request.setErrorMessage(sourceRequest.getErrorMessage());
            request.setLogFile(request.getLogFile());
            request.setStatus(sourceRequest.getStatus());
            request.setTitleId(titleId);

            // A source request without a title id still yields a target request, but one stored
            // with ERROR status and an explanatory message.
            if (titleId == null)
            {
                String message = "Could not copy Chalk Title.  Chalk Title not found in source course.";
                request.setStatus(ChalkImportRequest.Status.ERROR);
                request.setErrorMessage(message);
            }
            home.insert(request);
            home.update(request);
        }
        catch (Throwable oops)
        {
            // request is assigned only after the source request and target course have loaded, so
            // errors in those steps take the else branch.
            if (request != null)
            {
                ValidationLog log = new ValidationLog(request.getLogFile());
                log.open();
                try
                {
                    log.addThrowable("Copy of Chalk Title failed.", oops);
                    // Nested so that a failure to store the error status is itself logged, while
                    // the finally still closes the log.
                    try
                    {
                        request.setStatus(ChalkImportRequest.Status.ERROR);
                        request.setErrorMessage(oops.getMessage());
                        home.update(request);
                    }
                    catch (Throwable badUpdate)
                    {
                        log.addThrowable("Could not update request status", badUpdate);
                    }
                }
                finally
                {
                    log.close();
                }
            }
            else
            {
                oops.printStackTrace();
            }
        }
    }
    
    private Course loadCourse(Id courseId)
        throws Exception
    {
        // The loader is fetched by its registered name and cast; the course it returns supplies
        // the id string used to locate the descriptor.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        CourseDbLoader loader = (CourseDbLoader) pm.getLoader("CourseDbLoader");
        return loader.loadById(courseId);
    }
}
