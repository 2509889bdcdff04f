/*
 * Carries, for one request, the course, the participant making it, and whether that requester was
 * authenticated and authorized. Both flags start false and can be set through either isX(boolean)
 * or setX. The flags are independent: setting one does not change the other.
 */
package blackboard.apis.chalk.data;

public class ChalkRequestContext
{

    public ChalkCourse getCourse()
    {
        return _course;
    }

    public void setCourse(ChalkCourse course)
    {
        _course = course;
    }

    public ChalkParticipant getRequester()
    {
        return _requester;
    }

    public void setRequester(ChalkParticipant requester)
    {
        _requester = requester;
    }

    public boolean isAuthorized()
    {
        return _isAuthorized;
    }

    /**
     * Sets the same field as setAuthorized.
     */
    public void isAuthorized(boolean truthValue)
    {
        _isAuthorized = truthValue;
    }

    public void setAuthorized(boolean truthValue)
    {
        _isAuthorized = truthValue;
    }

    public boolean isAuthenticated()
    {
        return _isAuthenticated;
    }

    public void isAuthenticated(boolean truthValue)
    {
        _isAuthenticated = truthValue;
    }

    public void setAuthenticated(boolean truthValue)
    {
        _isAuthenticated = truthValue;
    }

    private ChalkCourse _course;
    private ChalkParticipant _requester;
    private boolean _isAuthorized;
    private boolean _isAuthenticated;
}
