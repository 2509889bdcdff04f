/*
 * Represents a user's membership in a course: the ChalkUser, a role string, enrollment and
 * modification times, availability, and the platform CourseMembership it came from. setRole stores
 * any string and does not check it against the Role constants. The source membership can be
 * written through either putSource or source(CourseMembership), which set the same field.
 */
package blackboard.apis.chalk.data;

import blackboard.data.course.CourseMembership;

import java.util.Calendar;

public class ChalkParticipant
{

    public ChalkUser getUser()
    {
        return _user;
    }

    public void setUser(ChalkUser user)
    {
        _user = user;
    }

    public String getRole()
    {
        return _role;
    }

    public void setRole(String role)
    {
        _role = role;
    }

    /**
     * The enrollment date is kept in the _created field.
     */
    public Calendar getEnrollmentDate()
    {
        return _created;
    }

    public void setEnrollmentDate(Calendar timestamp)
    {
        _created = timestamp;
    }

    public Calendar getModified()
    {
        return _modified;
    }

    public void setModified(Calendar modified)
    {
        _modified = modified;
    }

    public boolean isAvailable()
    {
        return _isAvailable;
    }

    public void isAvailable(boolean truthValue)
    {
        _isAvailable = truthValue;
    }

    public void setAvailable(boolean truthValue)
    {
        _isAvailable = truthValue;
    }

    public void putSource(CourseMembership source)
    {
        _source = source;
    }

    public CourseMembership source()
    {
        return _source;
    }

    /**
     * Same effect as putSource; both replace the stored membership.
     */
    public void source(CourseMembership m)
    {
        _source = m;
    }

    /**
     * Role names as strings; fields of an interface are implicitly public, static and final, so
     * these act as shared constants.
     */
    public interface Role
    {

        public static final String INSTRUCTOR = "instructor";
        public static final String STUDENT = "student";
        public static final String COURSE_BUILDER = "course_builder";
        public static final String TEACHING_ASSISTANT = "teaching_assistant";
        public static final String GRADER = "grader";
        public static final String GUEST = "guest";
        public static final String NONE = "none";

    }

    private ChalkUser _user;
    private String _role;
    private Calendar _created;
    private Calendar _modified;
    private boolean _isAvailable;
    private CourseMembership _source;

}
