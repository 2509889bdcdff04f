package com.melnofen.content;

import com.melnofen.db.Id;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/** This class is the superclass for all course files.  Since it serves as
 * an abstract superclass, it can never be instanced itself.  It defines
 * common properties and behaviors that will be shared between the various
 * content types.
 *
 */

public abstract class CourseResource {

    Id _id = new Id();
    String _title = "";
    String _body = "";
    boolean _available = true;
    boolean _html      = false;
    boolean _newLineLiteral = false;
    /**
     * Position starts as Folder.POS_UNDEFINED, which is -1, until it is set.
     */
    int _pos = Folder.POS_UNDEFINED;
    /**
     * Created and modified both default to the time the object was constructed.
     */
    Calendar _created = Calendar.getInstance();
    Calendar _modified = Calendar.getInstance();

    Id _crsId = new Id();
    Id _parentId = new Id();
    Id _asmntId = new Id();

    String _fontColor;

    public Id getId() {
        return _id;
    }

    public void setId( Id id ) {
        _id = id;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle( String newTitle ) {
        _title = newTitle;
    }

    public boolean getIsAvailable() {
        return _available;
    }

    public void setIsAvailable( boolean avail ) {
        _available = avail;
    }

    public boolean getIsHTML() {
        return _html;
    }

    public void setIsHTML( boolean html ) {
        _html = html;
    }

    public Calendar getCreatedDate() {
        return _created;
    }

    public void setCreatedDate( Calendar cal ) {
        _created = cal;
    }

    /**
     * The Date overloads change the existing Calendar in place. A Calendar passed earlier to
     * setCreatedDate(Calendar), or returned by getCreatedDate, changes too.
     */
    public void setCreatedDate( Date date ) {
        _created.setTime(date);
    }

    public Calendar getModifiedDate() {
        return _modified;
    }

    public void setModifiedDate( Calendar cal ) {
        _modified = cal;
    }

    /**
     * Same in-place update as setCreatedDate(Date), so shared Calendar references see the new
     * time.
     */
    public void setModifiedDate( Date date ) {
        _modified.setTime(date);
    }

    public Id getParentId() {
        return _parentId;
    }

    public void setParentId( Id parentId ) {
        _parentId = parentId;
    }

    public Id getCourseId() {
        return _crsId;
    }

    public void setCourseId( Id crsId ) {
        _crsId = crsId;
    }

    public Id getAssessmentId() {
        return _asmntId;
    }

    public void setAssessmentId( Id asmntId ) {
        _asmntId = asmntId;
    }

    public boolean getIsNewLineLiteral() {
        return _newLineLiteral;
    }

    /**
     * Set the value of _newLineLiteral to the one that's passed in.
     *
     * @param isLiteral The value of _newLineLiteral to switch to
     */
    public void setIsNewLineLiteral( boolean isLiteral ) {
        _newLineLiteral = isLiteral;
    }

    /** Gets the ordinal position for the course resource.
     * @return An int indicating the ordinal position.
     */
    public int getPosition() {
        return _pos;
    }

    /** Sets the ordinal position for the course resource.
     * @param newPos the position value as an integer.
     */
    public void setPosition( int newPos ) {
        _pos = newPos;
    }

    /** Gets the text font color of this resource.
     * @return String representing hex code for color.
     */
    public String getFontColor() { return _fontColor; }

    /** Sets the font color of the resource.
     * @param color string containing hex values for color.
     */
    public void setFontColor(String color) { _fontColor = color; }

    public String getBody() {
        return _body;
    }

    public void setBody( String body ) {
        _body = body;
    }

    /** Tells whether this resource is a folder; folder subclasses
     * override this to return true.
     */
    public boolean getIsFolder() {
        // Folder subclasses override this to return true. The persisters write this value as
        // ISFOLDER.
        return false;
    }

    /** Takes a map of course resources, which may be related by having
     * parent/child relationships.  The method links all children with their
     * respective parent objects.  A vector of all root objects is the
     * only thing returned by the method.  Parent/children relationships are
     * defined by the parent ID of a course resource.
     * @param map map of course resources keyed to their id's.
     * @return vector of CourseResource objects that are roots.
     */
    public static Vector orderCourseResources( HashMap map ) {

        CourseResource res=null;
        CourseResource parent = null;
        Id parentId = null;

        Vector roots = new Vector();

        Collection vals = map.values();
        Iterator it = vals.iterator();

        while ( it.hasNext() ) {

            res = (CourseResource)it.next();

            //If the parent id is not set, then this is a root object
            parentId = res.getParentId();

            // Children are appended in the map's iteration order, so the order of siblings is not
            // controlled here.
            if ( parentId.isSet() ) {

                parent = (CourseResource)map.get(parentId);

                // addResource throws IllegalArgumentException on a child type mismatch, and that
                // exception ends the whole ordering.
                if ( parent != null && parent instanceof Folder ) {

                    ((Folder)parent).addResource(res);

                } else {

                    //the parent is missing or not a folder, so treat this as a root
                    roots.add(res);

                }

            } else {

                //this is a root resource so add it to the root vector
                roots.add(res);

            }
        }

        return roots;
    }

    /** Takes a vector of course resources, which may be related by having
     * parent/child relationships.  The method links all children with their
     * respective parent objects.  A vector of all root objects is the
     * only thing returned by the method.
     * @param docs vector of CourseResource objects
     * @return vector of CourseResource objects that are roots.
     */
    public static Vector orderCourseResources( Vector docs ) {

        // Entries with equal ids replace earlier ones, so for duplicates only the last is kept.
        HashMap map = new HashMap();

        CourseResource res=null;

        for ( int i=0;i<docs.size();i++ ) {

            res = (CourseResource)docs.elementAt(i);

            map.put( res.getId(), res );
        }

        return orderCourseResources( map );
    }
}
