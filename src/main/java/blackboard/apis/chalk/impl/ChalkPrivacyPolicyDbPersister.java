/*
 * Replaces a course's privacy setting in chalk_privacy by deleting the course's rows and then
 * inserting through a stored procedure, so saving again overwrites rather than adds. The overloads
 * that take a Connection let a caller combine these steps inside its own transaction. The
 * one-argument save and deleteByCourseId borrow a connection from the default BbDatabase instead.
 * save also turns auto-commit off, so the delete and the insert either commit together or are
 * rolled back together.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPrivacyPolicy;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.GregorianCalendar;

public class ChalkPrivacyPolicyDbPersister
{

    private static final String DELETE = "DELETE FROM chalk_privacy WHERE crsmain_pk1=?";

    /**
     * Parameters are the course key, the submitter key, the two Y/N flags, and an out parameter
     * that returns the stored modification timestamp.
     */
    private static final String INSERT = "{call chalk_privacy_cr(?,?,?,?,?)}";


    public ChalkPrivacyPolicyDbPersister()
    {
        ;
    }

    /**
     * Neither commits nor rolls back, so call it inside a transaction, as save(ChalkPrivacyPolicy)
     * does. Otherwise a failed insert would leave the course with its old row already deleted.
     */
    public void save( ChalkPrivacyPolicy privacy, Connection connection ) throws PersistenceException {

        try {
            // remove existing privacy setting
            Id courseId = privacy.getCourseId();
            deleteByCourseId(courseId, connection);

            // save new privacy setting
            CallableStatement call = connection.prepareCall(INSERT);
            try {
            int coursePk = ((PkId)privacy.getCourseId()).getPk1();
            int userPk = ((PkId)privacy.getSubmitterId()).getPk1();
            // Booleans are stored as 'Y' or 'N', the same encoding that
            // ChalkPrivacyPolicyDbLoader.getBoolean reads back.
            String studentAuth = privacy.isStudentAuthorizationRequired() ? "Y" : "N";
            String instructorNotice = privacy.isPrivacyNoticeEnabled() ? "Y" : "N";

            call.setInt( 1, coursePk );
            call.setInt( 2, userPk );
            call.setString( 3, studentAuth );
            call.setString( 4, instructorNotice );
            call.registerOutParameter(5, Types.TIMESTAMP);

            call.executeUpdate();
            Timestamp timestamp = call.getTimestamp(5);
            GregorianCalendar lastModified = new GregorianCalendar();
            lastModified.setTime( timestamp );
            }
            finally {
                call.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }

    }


    public void deleteByCourseId( Id courseId ) throws PersistenceException {
        try {
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();
            try {
                deleteByCourseId(courseId, connection);
            }
            finally {
                db.getConnectionManager().releaseConnection( connection );
            }
        }
        catch( ConnectionNotAvailableException noConnection ) {
            throw new PersistenceException( noConnection );
        }
    }

    /**
     * Deleting for a course that has no row is not an error; executeUpdate simply affects zero
     * rows.
     */
    public void deleteByCourseId( Id courseId, Connection connection ) throws PersistenceException {
        try {
            PreparedStatement stmt = connection.prepareStatement( DELETE );
            try {
                int coursePk = ((PkId)courseId).getPk1();
                stmt.setInt( 1,  coursePk );
                stmt.executeUpdate();
            }
            finally {
                stmt.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }
    }

    public void save( ChalkPrivacyPolicy privacy ) throws PersistenceException {
        try {
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();
            boolean committed = false;
            try {
                // With auto-commit off, the delete and the insert inside save(privacy, connection)
                // form a single unit of work.
                connection.setAutoCommit(false);
                save(privacy, connection);
                connection.commit();
                committed = true;
                connection.setAutoCommit(true);
            }
            catch( SQLException oops ) {
                throw new PersistenceException( oops );
            }
            finally {
                try {
                    // committed is still false if any step before the commit threw, so the delete
                    // is rolled back. Auto-commit is then restored before the pooled connection is
                    // released, and errors here are ignored so the original exception propagates.
                    if( !committed ) {
                        connection.rollback();
                    }
                    connection.setAutoCommit(true);
                }
                catch( SQLException ignored ) {
                    ;
                }
                db.getConnectionManager().releaseConnection( connection );
            }
        }
        catch( ConnectionNotAvailableException noConnection ) {
            throw new PersistenceException( noConnection );
        }
    }

}
