/*
 * Reads the privacy setting stored for one course in chalk_privacy and turns it into a
 * ChalkPrivacyPolicy. loadByCourseId borrows a connection from the default BbDatabase, runs the
 * query, and unmarshalls only the first row, returning null when the course has none. The private
 * get helpers convert columns: numeric keys become typed Ids, 'Y'/'N' flags become booleans, and a
 * timestamp becomes a Calendar or null.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPrivacyPolicy;
import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChalkPrivacyPolicyDbLoader
{

    private static final String LOAD_BY_COURSE =

      "SELECT crsmain_pk1, user_pk1, student_auth, instructor_notice, modified_dt FROM chalk_privacy WHERE crsmain_pk1=?";

    public ChalkPrivacyPolicyDbLoader()
    {
        ;
    }

    private ChalkPrivacyPolicy unmarshall( ResultSet results ) throws SQLException, PersistenceException {
        Id courseId = getId( results, Course.DATA_TYPE, "crsmain_pk1" );
        Id userId = getId( results, User.DATA_TYPE, "user_pk1" );
        boolean studentAuth = getBoolean( results, "student_auth" );
        boolean instructorNotice = getBoolean( results, "instructor_notice" );
        // getCalendar returns null for a NULL modified_dt, so the policy's last-modified value can
        // be null.
        Calendar modified = getCalendar( results, "modified_dt" );

        ChalkPrivacyPolicy setting = new ChalkPrivacyPolicy();
        setting.setCourseId(courseId);
        setting.setLastModified( modified );
        setting.setSubmitterId( userId );
        setting.isPrivacyNoticeEnabled(instructorNotice);
        setting.isStudentAuthorizationRequired(studentAuth);

        return setting;
    }

    public ChalkPrivacyPolicy loadByCourseId( Id courseId ) throws PersistenceException {
        ChalkPrivacyPolicy setting = null;

        try {
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();
            PreparedStatement stmt = null;
            try {

                int coursePk = ((PkId)courseId).getPk1();
                stmt = connection.prepareStatement( LOAD_BY_COURSE );
                stmt.setInt(1, coursePk);

                ResultSet results = stmt.executeQuery();
                // Only the first row is read, so any further rows for the course are ignored. With
                // no row the method returns null rather than throwing.
                if( results.next() ) {
                    setting = unmarshall( results );
                }
            }
            catch( SQLException oops ) {
                throw new PersistenceException( oops );
            }
            finally {
                // stmt is still null if prepareStatement threw, hence the check. A failure to
                // close is swallowed so it cannot hide the original SQLException or stop the
                // connection from being released.
                if( stmt!=null ) {
                    try {
                        stmt.close();
                    }
                    catch( SQLException ignored ) {
                        ;
                    }
                }
                db.getConnectionManager().releaseConnection( connection );
            }
        }
        catch( ConnectionNotAvailableException noConnection ) {
            throw new PersistenceException( noConnection );
        }

        return setting;
    }

    /**
     * Only 'Y', in either case, counts as true. 'N', any other text and SQL NULL all give false,
     * because equalsIgnoreCase returns false for a null argument.
     */
    private boolean getBoolean( ResultSet results, String column ) throws SQLException {
        String stringValue = results.getString(column);
        return "Y".equalsIgnoreCase(stringValue);
    }

    /**
     * getInt returns 0 for SQL NULL, so a missing key still produces an Id, built from 0.
     */
    private Id getId( ResultSet results, DataType type, String column ) throws SQLException, PersistenceException {
        int value = results.getInt(column);
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId( type, value );
    }

    private Calendar getCalendar( ResultSet results, String column ) throws SQLException {
        GregorianCalendar calendar = null;
        Timestamp when = results.getTimestamp(column);
        if( when!=null ) {
            calendar = new GregorianCalendar();
            calendar.setTime(when);
        }

        return calendar;
    }

}
