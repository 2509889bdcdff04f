/*
 * A course resource describing a discussion area: group and area identifiers, an icon, a list of
 * forums, and a description kept in the inherited body, so getBody and getDescription read the
 * same text.
 */
package com.melnofen.content;

import com.melnofen.db.Id;
import com.melnofen.exceptions.ValidationException;

import java.util.Vector;

/**
 *  This class represents a Blackboard course discussion or conference.
 *
 */

public class Conference extends CourseResource {

    /**
     * Starts as a new Id rather than null.
     */
    private Id _groupId = new Id();
    private String _areaId = "";
    private String _icon = "";
    private Vector _vectForums = new Vector();

    protected void validate () throws ValidationException {

        ValidationException ve = new ValidationException();

        if ( ve.getWarnings().size() > 0 ) {
            throw ve;
        }
    }

    public Id getGroupId () {
        return _groupId;
    }

    public void setGroupId ( Id grpId ) {
        _groupId = grpId;
    }

    public String getAreaId () {
        return _areaId;
    }

    public void setAreaId ( String area ) {
        _areaId = area;
    }

    public String getIcon () {
        return _icon;
    }

    public void setIcon ( String icon ) {
        _icon = icon;
    }

    public String getDescription () {
        return getBody();
    }

    public void setDescription ( String desc ) {
        setBody(desc);
    }

    /**
     * Appends to whatever vector is current, so after setForums it grows the caller's vector;
     * getForums returns that same vector, not a copy.
     */
    public void addForum( Forum forum ) {
        _vectForums.addElement( forum );
    }

    public Vector getForums() {
        return _vectForums;
    }

    public void setForums( Vector vectForums) {
        _vectForums = vectForums;
    }

}
