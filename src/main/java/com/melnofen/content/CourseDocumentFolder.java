package com.melnofen.content;

import java.util.Vector;

/**
 * This is a subclass of CourseDocument with an additional overloaded
 * method, addResource.  This reflects the fact that the only courseresources
 * that can be added as children to it are other course documents.  This
 * overloaded method is what enforces that.
 *
 */

public class CourseDocumentFolder extends CourseDocument implements Folder {

    private Vector _vectChildren = new Vector();

    public boolean getIsFolder() {
        return true;
    }

    /** Calls the overloaded method with a default position of -1 to indicate
     * that the object should be added at the end of the children vector.
     * @param res CourseResource object to be added as the last object in the
     * children Vector.
     */
    public void addResource(CourseResource res) throws IllegalArgumentException {
        addResource(res,-1);
    }

    /** If passed object is a CourseDocument, the object is inserted into
     * children vector at specified position if greater than -1 and not
     * greater than total children size, else it is added to the end of the vector.
     * If the object is anything but a CourseDocument an exception is thrown.
     * @param res the resource to be added.
     * @param nPos specified position relative to other children of this
     * object.
     */
    public void addResource(CourseResource res, int nPos) throws IllegalArgumentException {

        // Anything that is not a CourseDocument, including null, is rejected before the children
        // change.
        if ( !(res instanceof CourseDocument) )
            throw new IllegalArgumentException();

        // Positions from 0 to size inclusive insert there, and size itself appends. Any other
        // value appends. With three children, both 3 and 7 append.
        if ( nPos > -1 && nPos <= _vectChildren.size() ) {
            _vectChildren.insertElementAt(res,nPos);
        } else {
            _vectChildren.addElement( res );
        }

        // The child takes this folder's current Id objects. If setId later replaces this folder's
        // id, children keep the old one.
        res.setParentId(getId());
        res.setCourseId(getCourseId());
    }

    /** Returns the vector of child resources belonging to this object.
     * In accordance with basic course resource rules, the vector should only
     * contain other CourseDocuments and no other resources
     * @return the child vector.
     */
    public Vector getChildren() { return _vectChildren; }

}
