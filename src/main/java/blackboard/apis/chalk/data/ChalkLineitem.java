/*
 * Describes a gradebook column: its key, the owning course's external key, an assessment id, an
 * attempt handler URI, a change date, availability and scorable flags, a name, points possible and
 * a type, plus the platform Lineitem it was built from. Fields hold whatever was last set; the
 * booleans start false and points possible starts at 0.0. The availability and scorable flags each
 * have isX(boolean) and setX writers that update the same field.
 */
package blackboard.apis.chalk.data;

import blackboard.data.gradebook.Lineitem;

import java.util.Calendar;

public class ChalkLineitem
{

    public String getKey()
    {
        return _key;
    }

    public void setKey(String key)
    {
        _key = key;
    }

    public String getExternalCourseKey()
    {
        return _courseKey;
    }



    public void setExternalCourseKey(String key)
    {
        _courseKey = key;
    }



    public String getAssessmentId()
    {
        return _assessmentId;
    }

    public void setAssessmentId(String id)
    {
        _assessmentId = id;
    }



    /**
     * The URI accessors are backed by _attemptHandlerURL; the string is returned exactly as it was
     * set.
     */
    public String getAttemptHandlerURI()
    {
        return _attemptHandlerURL;
    }

    public void setAttemptHandlerURI(String resourceURI)
    {
        _attemptHandlerURL = resourceURI;
    }



    public Calendar getDateChanged()
    {
        return _modified;
    }

    public void setDateChanged(Calendar modified)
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



    public boolean isScorable()
    {
        return _isScorable;
    }


    public void isScorable(boolean truthValue)
    {
        _isScorable = truthValue;
    }



    public void setScorable(boolean truthValue)
    {
        _isScorable = truthValue;
    }


    public String getName()
    {
        return _name;
    }


    public void setName(String name)
    {
        _name = name;
    }


    /**
     * Stored as a float, so a value such as 0.1 is held only approximately.
     */
    public float getPointsPossible()
    {
        return _pointsPossible;
    }


    public void setPointsPossible(float points)
    {
        _pointsPossible = points;
    }


    public String getType()
    {
        return _type;
    }


    public void setType(String type)
    {
        _type = type;
    }


    /**
     * The source Lineitem is kept separately; no other accessor reads it.
     */
    public void putSource(Lineitem source)
    {
        _source = source;
    }


    public Lineitem source()
    {
        return _source;
    }


    private String _key;
    private String _courseKey;
    private String _assessmentId;
    private String _attemptHandlerURL;
    private java.util.Calendar _modified;
    private boolean _isAvailable;
    private boolean _isScorable;
    private String _name;
    private float _pointsPossible;
    private String _type;
    private Lineitem _source;
}
