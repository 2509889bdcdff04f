/*
 * Each course creation calls the stored procedure chalk_course_create with the new course's
 * numeric primary key; cloning triggers nothing here. Any failure, including an Id that is not a
 * PkId, is printed and swallowed, so the listener never throws back into course creation.
 */
package blackboard.apis.chalk.action;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseEventListener;
import blackboard.db.BbDatabase;
import blackboard.persist.Id;
import blackboard.persist.PkId;

import java.sql.CallableStatement;
import java.sql.Connection;

public class ChalkCourseCreationHandler
    implements CourseEventListener
{
    private static final String COURSE_CREATE = "{call chalk_course_create(?)}";
    
    public ChalkCourseCreationHandler()
    {
    }
    
    public void courseCreated(Id courseId)
    {
        disableChalkCourseNavigationItems(courseId);
    }
    
    public void courseCloned(Id sourceId, Id targetId, CloneConfig config)
    {
    }
    
    private void disableChalkCourseNavigationItems(Id courseId)
    {
        try
        {
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();
            // The nested finally blocks close the statement before the connection is released, and
            // release the connection even when prepareCall fails.
            try
            {
                // getPk1 gives the integer key passed as the procedure's single parameter.
                int coursePk = ((PkId)courseId).getPk1();
                CallableStatement call = connection.prepareCall(COURSE_CREATE);
                try
                {
                    call.setInt(1, coursePk);
                    call.execute();
                }
                finally
                {
                    call.close();
                }
            }
            finally
            {
                db.getConnectionManager().releaseConnection(connection);
            }
        }
        catch (Throwable oops)
        {
            oops.printStackTrace();
        }
    }
    
}
