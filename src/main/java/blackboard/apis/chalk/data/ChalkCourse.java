/*
 * Holds a course's exchange data: external key, course id, title, active and available flags,
 * title names, modification time and properties, plus the platform Course it was built from.
 * Setters store references as given, so the caller's arrays and Calendar objects are shared, not
 * copied. Each flag has two writers, the isX(boolean) form and the setX form, which set the same
 * field.
 */
package blackboard.apis.chalk.data;

import blackboard.data.course.Course;

import java.util.Calendar;

public class ChalkCourse
{

    public String getExternalCourseKey()
    {
        return _externalCourseKey;
    }

    public void setExternalCourseKey(String key)
    {
        _externalCourseKey = key;
    }

    public String getCourseId()
    {
        return _courseId;
    }

    public void setCourseId(String id)
    {
        _courseId = id;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public boolean isActive()
    {
        return _isActive;
    }

    /**
     * Sets the same field as setActive; either form may be used.
     */
    public void isActive(boolean truthValue)
    {
        _isActive = truthValue;
    }

    public void setActive(boolean truthValue)
    {
        _isActive = truthValue;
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

    public String[] getChalkTitles()
    {
        return _chalkTitles;
    }

    public void setChalkTitles(String[] titles)
    {
        _chalkTitles = titles;
    }

    public Calendar getModified()
    {
        return _modified;
    }

    public void setModified(Calendar modified)
    {
        _modified = modified;
    }

    public ChalkProperty[] getProperties()
    {
        return _properties;
    }

    public void setProperties(ChalkProperty[] properties)
    {
        _properties = properties;
    }

    /**
     * The source Course is kept alongside the exchange fields; no other accessor reads or changes
     * it.
     */
    public void putSource(Course source)
    {
        _source = source;
    }

    public Course source()
    {
        return _source;
    }

    private String _externalCourseKey;
    private String _courseId;
    private String _title;
    private boolean _isActive;
    private boolean _isAvailable;
    /**
     * Null until setChalkTitles is called; the stored array is the caller's own instance.
     */
    private String _chalkTitles[];
    private Calendar _modified;
    private ChalkProperty _properties[];
    private Course _source;
}
