/*
 * Holds a person's given, family and middle names, email and user name as plain strings; each
 * setter stores the value as given, null included.
 */
package blackboard.apis.chalk.data;

public class ChalkDirectoryEntry
{
    public String getGivenName()
    {
        return _givenName;
    }

    public void setGivenName(String name)
    {
        _givenName = name;
    }

    public String getFamilyName()
    {
        return _familyName;
    }

    public void setFamilyName(String name)
    {
        _familyName = name;
    }

    public String getMiddleName()
    {
        return _middleName;
    }

    public void setMiddleName(String name)
    {
        _middleName = name;
    }

    public String getEmail()
    {
        return _email;
    }

    public void setEmail(String email)
    {
        _email = email;
    }

    /**
     * The user name is kept in the _userId field; this getter and setUserName are its only
     * accessors.
     */
    public String getUserName()
    {
        return _userId;
    }

    public void setUserName(String userId)
    {
        _userId = userId;
    }

    private String _userId;
    private String _givenName;
    private String _familyName;
    private String _middleName;
    private String _email;
}
