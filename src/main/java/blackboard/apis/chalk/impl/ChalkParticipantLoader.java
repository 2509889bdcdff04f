package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkFerpaAuthorization;
import blackboard.apis.chalk.data.ChalkDirectoryEntry;
import blackboard.apis.chalk.data.ChalkParticipant;
import blackboard.apis.chalk.data.ChalkUser;
import blackboard.data.course.CourseMembership;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * <p/>
 * Utility class for marshalling persistence and API level objects associated with course
 * participants.
 */
public class ChalkParticipantLoader
{

    /**
     * Returns a Blackboard course membership for a user in a course.
     *
     * @param courseId a Blackboard Id for a course.
     * @param userId   a Blackboard Id for a user.
     * @return a Blackboard CourseMembership for the given user in the given course.
     * @throws PersistenceException if a persistence error occurs.
     */
    public CourseMembership loadByCourseAndUserId(Id courseId, Id userId)
            throws PersistenceException
    {

        // First load the membership
        CourseMembershipDbLoader loader = (CourseMembershipDbLoader)
                BbServiceManager.getPersistenceService().getDbPersistenceManager()
                        .getLoader("CourseMembershipDbLoader");
        // The membership's pk1 keys the follow-up query. The cast assumes the loader returns a
        // PkId.
        CourseMembership membership = loader.loadByCourseAndUserId(courseId, userId);
        int pk1 = ((PkId) membership.getId()).getPk1();


        // Now reload the modified date directly from the membership row
        try {
            // Rereads dtmodified straight from the course_users row. The result overwrites
            // whatever modified date the loader set. The connection is released in the finally
            // block below.
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();

            try {

                PreparedStatement ps = connection.prepareStatement(SELECT_MODIFIED);
                try {
                    ps.setInt(1, pk1);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next()) {
                        Calendar modified = toCalendar(rs, "dtmodified");
                        membership.setModifiedDate(modified);
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("Membership[pk1=");
                        buffer.append(pk1);
                        buffer.append("] not found.");
                        String message = buffer.toString();
                        throw new PersistenceException(message);
                    }
                    rs.close();
                } finally {
                    ps.close();
                }


            } finally {
                db.getConnectionManager().releaseConnection(connection);
            }
        } catch (Exception oops) {
            throw new PersistenceException(oops);
        }

        return membership;
    }

    /**
     * The ANSI LEFT OUTER JOIN keeps users without a chalk_ferpa row; their permissions column is
     * NULL. Column aliases must match those in the Oracle query, since unmarshall reads by name.
     */
    private static final String SQLSERVER_SELECT_BY_COURSE =
            "SELECT " +
                    "    u.dtcreated userCreated, u.dtmodified userModified," +
                    "    u.batch_uid userBatchUID, u.user_id userName," +
                    "    u.available_ind userAvailable," +
                    "    m.crsmain_pk1 crsmain_pk1," +
                    "    m.role memberRole, m.available_ind memberAvailable," +
                    "    m.enrollment_date memberCreated, m.dtmodified memberModified," +
                    "    f.permissions, u.firstname, u.lastname, u.middlename, u.email " +
                    " FROM " +
                    "    course_users m, course_main c, " +
                    "    users u LEFT OUTER JOIN chalk_ferpa f ON u.pk1=f.users_pk1 " +
                    " WHERE " +
                    "   u.pk1=m.users_pk1 AND " +
                    "    m.crsmain_pk1=c.pk1 AND " +
                    "   m.row_status=0 AND " +
                    "   u.row_status=0 AND " +
                    "   c.batch_uid=?";


    /**
     * The Oracle (+) syntax gives the same outer join on chalk_ferpa as the SQL Server query. Keep
     * both column lists identical.
     */
    private static final String ORACLE_SELECT_BY_COURSE =
            "SELECT " +
                    "    u.dtcreated userCreated, u.dtmodified userModified," +
                    "    u.batch_uid userBatchUID, u.user_id userName," +
                    "    u.available_ind userAvailable," +
                    "    m.crsmain_pk1 crsmain_pk1," +
                    "    m.role memberRole, m.available_ind memberAvailable," +
                    "    m.enrollment_date memberCreated, m.dtmodified memberModified," +
                    "    f.permissions, u.firstname, u.lastname, u.middlename, u.email " +
                    " FROM " +
                    "    course_users m, course_main c, users u, chalk_ferpa f " +
                    " WHERE " +
                    "   u.pk1=f.users_pk1 (+) AND " +
                    "   u.pk1=m.users_pk1 AND " +
                    "    m.crsmain_pk1=c.pk1 AND " +
                    "   m.row_status=0 AND " +
                    "   u.row_status=0 AND " +
                    "   c.batch_uid=?";


    /**
     * Private function to unmarshall a ChalkParticipant from a result row.
     *
     * @param results             a ResultSet instance positioned at a valid row.
     * @param requireAuthorizaton true if authorization is required.
     * @return a valid ChalkParticipant instance.
     */
    private ChalkParticipant unmarshall(ResultSet results, boolean requireAuthorizaton)
            throws SQLException
    {
        Calendar userCreated = toCalendar(results, "userCreated");
        Calendar userModified = toCalendar(results, "userModified");
        String userBatchUID = results.getString("userBatchUID");
        String userName = results.getString("userName");
        // Only "Y" counts as available; NULL or any other value is false.
        boolean userAvailable = "Y".equals(results.getString("userAvailable"));


        String memberRoleParam = results.getString("memberRole");
        Calendar memberCreated = toCalendar(results, "memberCreated");
        Calendar memberModified = toCalendar(results, "memberModified");
        boolean memberAvailable = "Y".equals(results.getString("memberAvailable"));

        // toChalkRole maps a null or unlisted role to "none".
        CourseMembership.Role bbRole = unmarshallRole(memberRoleParam);
        String chalkRole = toChalkRole(bbRole);

        // JDBC getInt returns 0 for SQL NULL, so a user with no chalk_ferpa row gets mask 0.
        int allowMask = results.getInt("permissions");

        // Directory data is withheld only when authorization is required, the member is a student,
        // and the mask does not allow it. Non-students always get it. Role values are compared by
        // reference.
        boolean allowDirectory = (!requireAuthorizaton
                || (CourseMembership.Role.STUDENT != bbRole)
                || ChalkFerpaAuthorization.Permission.allowDirectory(allowMask)
        );


        // Build a chalk user instance
        ChalkUser user = new ChalkUser();
        user.isAvailable(userAvailable);
        user.setExternalPersonKey(userBatchUID);
        user.setModified(userModified);

        // The batch UID is always transferred; directory information only if allowed
        if (allowDirectory) {
            // Names and email are read only when release is allowed. Otherwise the user carries
            // just availability, batch UID and modified date.
            String givenName = results.getString("firstname");
            String familyName = results.getString("lastname");
            String middleName = results.getString("middlename");
            String email = results.getString("email");

            ChalkDirectoryEntry entry = new ChalkDirectoryEntry();
            entry.setEmail(email);
            entry.setFamilyName(familyName);
            entry.setGivenName(givenName);
            entry.setMiddleName(middleName);
            entry.setUserName(userName);
            user.setDirectoryEntry(entry);
        }

        // Build a chalk participant instance
        ChalkParticipant participant = new ChalkParticipant();

        participant.setEnrollmentDate(memberCreated);
        participant.setModified(memberModified);
        participant.setRole(chalkRole);
        participant.setUser(user);
        participant.isAvailable(memberAvailable);

        return participant;
    }


    /**
     * Returns a java.util.Calendar instance for the specified date column.
     *
     * @param results a ResultSet instance.
     * @param column  the name of the date column.
     * @return a Calendar instance, or null if the column is null
     * @throws SQLException if a JDBC level error occurs
     */
    private Calendar toCalendar(ResultSet results, String column) throws SQLException
    {
        // Returns null for a SQL NULL column. The calendar uses the JVM default time zone.
        GregorianCalendar calendar = null;
        Timestamp when = results.getTimestamp(column);
        if (when != null) {
            calendar = new GregorianCalendar();
            calendar.setTime(when);
        }
        return calendar;
    }


    /**
     * Returns a Blackboard CourseMembership.Role value for the given database role name.
     *
     * @param roleName a database role name.
     * @return a CourseMembership.Role value.
     */
    private CourseMembership.Role unmarshallRole(String roleName)
    {
        CourseMembership.Role role =
                (CourseMembership.Role) CourseMembershipDbMap.COURSE_ROLE_MAPPING.stringToEnum
                        (roleName);
        return role;
    }

    /**
     * Returns an array of ChalkParticipant instances corresponding to the Blackboard membership
     * records associated with a course. The course is identified by its batch UID. If no course
     * exists for the given batch UID, or no members exist, then an empty array is returned.
     *
     * @param courseBatchUID a Blackboard course batch UID.
     * @return an array of ChalkParticipant instances, or an empty array.
     * @throws PersistenceException if a persistence error occurs (e.g. SQL error)
     */
    public ChalkParticipant[] lookupByCourseBatchUID(String courseBatchUID)
            throws PersistenceException
    {
        // Stays null only if an exception is thrown. A successful call returns an array, possibly
        // empty.
        ChalkParticipant[] result = null;
        try {
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();

            try {

                // Check whether students must authorize directory release in this course
                boolean studentAuthRequired =
                        isStudentAuthorizationRequired(courseBatchUID, connection);

                // Any database that is not Oracle gets the SQL Server syntax.
                String sql = db.isOracle() ? ORACLE_SELECT_BY_COURSE : SQLSERVER_SELECT_BY_COURSE;
                List list = new ArrayList();

                PreparedStatement statement = connection.prepareStatement(sql);
                try {
                    statement.setString(1, courseBatchUID);
                    ResultSet results = statement.executeQuery();

                    while (results.next()) {
                        ChalkParticipant p = unmarshall(results, studentAuthRequired);
                        list.add(p);
                    }

                    results.close();
                } finally {
                    statement.close();
                }

                // Return as an array
                result = new ChalkParticipant[list.size()];
                list.toArray(result);
            } catch (SQLException oops) {
                throw new PersistenceException(oops);
            } finally {
                db.getConnectionManager().releaseConnection(connection);
            }

        } catch (ConnectionNotAvailableException oops) {
            throw new PersistenceException(oops);
        }

        return result;
    }


    /**
     * Returns a Chalk role as a string for the given Blackboard CourseMembership.Role parameter.
     * The following values can be returned:
     * <ul>
     * <li> course_builder</li>
     * <li> grader</li>
     * <li> guest</li>
     * <li> instructor</li>
     * <li> none</li>
     * <li> student</li>
     * <li> teaching_assistant</li>
     * </ul>
     *
     * @param role a Blackboard CourseMembership.Role instance.
     * @return a String corresponding to a normalized ChalkUser role.
     */
    public static String toChalkRole(CourseMembership.Role role)
    {
        // A null role falls through to "none", because equals(null) is false.
        String result = null;

        if (CourseMembership.Role.COURSE_BUILDER.equals(role)) {
            result = "course_builder";
        } else if (CourseMembership.Role.GRADER.equals(role)) {
            result = "grader";
        } else if (CourseMembership.Role.GUEST.equals(role)) {
            result = "guest";
        } else if (CourseMembership.Role.INSTRUCTOR.equals(role)) {
            result = "instructor";
        } else if (CourseMembership.Role.STUDENT.equals(role)) {
            result = "student";
        } else if (CourseMembership.Role.TEACHING_ASSISTANT.equals(role)) {
            result = "teaching_assistant";
        } else {
            result = "none";
        }

        return result;
    }


    private static final String SELECT_MODIFIED = "SELECT dtmodified FROM course_users WHERE pk1=?";


    /**
     * Only the first matching row is read in isStudentAuthorizationRequired.
     */
    private static final String SELECT_PRIVACY =
            "SELECT p.student_auth" +
                    " FROM " +
                    "chalk_privacy p, course_main c" +
                    " WHERE " +
                    " p.crsmain_pk1=c.pk1 AND " +
                    " c.batch_uid=?";


    /**
     * Returns true if student authorization is required. Defaults to true when the course has
     * no privacy record.
     *
     * @param courseBatchUID a Blackboard course batch UID.
     * @param connection     a valid SQL connection.
     * @return true if students must authorize directory release in Blackboard.
     */
    private boolean isStudentAuthorizationRequired(String courseBatchUID, Connection connection)
            throws SQLException
    {
        // Defaults to true when there is no privacy row, including for an unknown batch UID. A row
        // with NULL or any value other than "Y" yields false.
        boolean isRequired = true;

        PreparedStatement statement = connection.prepareStatement(SELECT_PRIVACY);
        try {
            statement.setString(1, courseBatchUID);
            ResultSet results = statement.executeQuery();
            if (results.next()) {
                String value = results.getString("student_auth");
                isRequired = "Y".equals(value);
            }
            results.close();
        } finally {
            statement.close();
        }

        return isRequired;
    }

}
