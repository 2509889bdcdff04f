/*
 * One grade entry: the line item key and external person key it belongs to, the grade as text,
 * when it was added and last changed, and a platform user Id. Fields are stored as given, with no
 * checks between them.
 */
package blackboard.apis.chalk.data;

import blackboard.persist.Id;

import java.util.Calendar;

public class ChalkScore
{

    public String getLineitemKey()
    {
        return _lineitemKey;
    }

    public void setLineitemKey(String key)
    {
        _lineitemKey = key;
    }

    public String getExternalPersonKey()
    {
        return _userKey;
    }

    public void setExternalPersonKey(String personKey)
    {
        _userKey = personKey;
    }

    /**
     * The grade is a string, so it is held unchanged whatever its form.
     */
    public String getGrade()
    {
        return _grade;
    }

    public void setGrade(String grade)
    {
        _grade = grade;
    }

    public Calendar getDateAdded()
    {
        return _dateAdded;
    }

    public void setDateAdded(Calendar timestamp)
    {
        _dateAdded = timestamp;
    }

    public Calendar getDateChanged()
    {
        return _modified;
    }

    public void setDateChanged(Calendar timestamp)
    {
        _modified = timestamp;
    }

    /**
     * The internal user Id is kept apart from the external person key; setting one never sets the
     * other.
     */
    public Id userId()
    {
        return _userId;
    }

    public void userId(Id userId)
    {
        _userId = userId;
    }

    private String _lineitemKey;
    private String _userKey;
    private String _grade;
    private Calendar _dateAdded;
    private Calendar _modified;
    private Id _userId;
}
