/*
 * Runs one import of a title into a course, tracking progress on a ChalkImportRequest. A job comes
 * either from an existing request or from createJob, which builds a fresh request only if the
 * course's descriptor file exists. run first makes sure the request is stored as ACTIVE. It then
 * lets InstallChalkTitleAction install the title, using the request's warning report as its log.
 * Finally it records COMPLETE or ERROR and attempts a final save through the job's connection.
 */
package blackboard.apis.chalk.action;

import blackboard.apis.chalk.ChalkConfiguration;
import blackboard.apis.chalk.ChalkImportRequest;
import blackboard.apis.chalk.ValidationReport;
import blackboard.apis.chalk.impl.ChalkImportRequestHome;
import blackboard.data.course.Course;
import blackboard.persist.Id;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.List;

public class ChalkImportJob
{
    private ChalkImportRequest _request;
    private Connection _connection;
    private Throwable _error;
    
    public ChalkImportJob(ChalkImportRequest request)
    {
        _request = request;
    }
    
    public static ChalkImportJob createJob(Course course, Connection connection)
    {
        ChalkImportJob job = null;
        // Returns null, not a job, when no descriptor file is present for the course.
        File descriptorFile = ChalkConfiguration.instance().getChalkTitleDescriptor(course.getCourseId());
        if (descriptorFile.exists())
        {
            job = new ChalkImportJob(course, descriptorFile, connection);
        }
        return job;
    }
    
    private ChalkImportJob(Course course, File descriptorFile, Connection connection)
    {
        _request = new ChalkImportRequest();
        _request.setCourse(course);
        _request.setDescriptorFile(descriptorFile);
        _connection = connection;
    }
    
    public ChalkImportRequest getRequest()
    {
        return _request;
    }
    
    public Throwable getError()
    {
        return _error;
    }
    
    public List getWarnings()
    {
        return _request.getWarnings().getWarnings();
    }
    
    public void setConnection(Connection connection)
    {
        _connection = connection;
    }
    
    public void run()
    {
        Id courseId = _request.getCourseId();
        File descriptorFile = _request.getDescriptorFile();
        ChalkImportRequestHome home = new ChalkImportRequestHome();
        String errorMessage = null;
        ValidationReport log = null;

        try
        {
            // A request without an id has not been stored yet. If a request already exists for the
            // same course, it is taken over and updated, reusing its id; only otherwise is a new
            // one inserted.
            if (_request.getId() == null)
            {
                ChalkImportRequest legacy = home.loadByCourseId(courseId);
                if (legacy != null)
                {
                    _request.copy(legacy); // reuses id
                    _request.setStatus(ChalkImportRequest.Status.ACTIVE);
                    home.update(_request, _connection);
                }
                else
                {
                    _request.setStatus(ChalkImportRequest.Status.ACTIVE);
                    home.insert(_request, _connection);
                }
            }

            // bring in the Chalk Title
            log = _request.getWarnings();
            InstallChalkTitleAction action = new InstallChalkTitleAction(courseId, descriptorFile, log);
            action.setConnection(_connection);
            action.execute();
            
            // if we make it here, success!
            _request.setStatus(ChalkImportRequest.Status.COMPLETE);
            _request.setTitleId(action.getChalkTitle().getId());
        }
        catch (Throwable oops)
        {
            reportError(_request, oops);
            _request.setStatus(ChalkImportRequest.Status.ERROR);
            _request.setErrorMessage(oops.getMessage());
        }
        
        // save the final status of the request
        try
        {
            // Runs after both success and failure, so the stored request receives the final status
            // unless this update itself throws.
            home.update(_request, _connection);
        }
        catch (Throwable oops)
        {
            // log stays null when the failure came while storing the request, before the warning
            // report was fetched.
            if (log != null)
                log.addWarning("unable to save final status of Chalk Title import process", oops.getMessage());
            oops.printStackTrace();
        }
    }
    
    private void reportError(ChalkImportRequest request, Throwable throwable)
    {
        try
        {
            // Kept for getError even if writing the log file below fails.
            _error = throwable;
            File logfile = request.getLogFile();
            // Opens the request's log file in append mode, so the stack trace follows any earlier
            // entries.
            FileWriter writer = new FileWriter(logfile.getAbsolutePath(), true);
            PrintWriter out = new PrintWriter(writer);
            try
            {
                throwable.printStackTrace(out);
            }
            finally
            {
                out.flush();
                out.close();
            }
        }
        catch (IOException badio)
        {
            badio.printStackTrace();
        }
    }
}
