package com.melnofen.content;

import java.util.Vector;

/**
 * This is a subclass of ExternalLink with an additional overloaded method, addResource.
 * This reflects the fact that the only courseresources that can be added as children
 * to it are other external links.  This overloaded method is what enforces that.
 */
public class ExternalLinkFolder extends ExternalLink implements Folder
{
    /**
     * The vector of child resources belonging to this object.
     * In accordance with basic course resource rules, the vector should only
     * contain other ExternalLinks and no other resources
     */
    private Vector _vectChildren;

    {
        // The instance initializer runs before any constructor body, so the vector always exists.
        _vectChildren = new Vector();
    }

    /**
     * Determine if the the external link is a folder or not.
     * @return true - links of this class are by definition folders...
     */
    public boolean getIsFolder()
    {
        return true;
    }

    /**
     * Calls the overloaded method with a default position of -1 to indicate
     * that the object should be added at the end of the children vector.
     * @param res CourseResource object to be added as the last object in the
     * children Vector.
     */
    public void addResource(CourseResource res) throws IllegalArgumentException
    {
        // -1 fails the position test, so this always appends.
        addResource(res,-1);
    }

    /**
     * Add the passed resource in the passed position.
     * @param res The resource to be added.
     * @param nPos specified position relative to other children of this object.
     *             positive value specifies desired position. Value of -1 will put
     *             the item at the end of the list.
     * @throws IllegalArgumentException if res is not an instance of ExternalLink.
     */
    public void addResource(CourseResource res, int nPos) throws IllegalArgumentException
    {
        // This class can only have ExternalLink children.
        if (!(res instanceof ExternalLink)) throw new IllegalArgumentException();

        // Positions from 0 to size inclusive insert there. Other values append, so with two
        // children 5 appends. ExternalLinkFolder is an ExternalLink, so folders can nest.
        if ((nPos > -1) && (nPos <= _vectChildren.size())) {
            _vectChildren.insertElementAt(res, nPos);
        } else {
            _vectChildren.addElement(res);
        }

        // Set the parent ID of the resource to be this ExternalLinkFolder
        res.setParentId(this.getId());

        // Set the course ID of the resource to the same as that of this ExternalLinkFolder
        res.setCourseId(this.getCourseId());
    }

    /**
     * Returns the vector of child resources belonging to this object.
     * In accordance with basic course resource rules, the vector should only
     * contain other ExternalLinks and no other resources
     * @return the child vector.
     */
    public Vector getChildren()
    {
        // Returns the live vector, so callers' changes alter this folder's children.
        return _vectChildren;
    }
}
