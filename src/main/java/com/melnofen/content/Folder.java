package com.melnofen.content;

import java.util.Vector;

/**
 * This interface is intended to define behavior unique to Folder type
 * resources.  Other classes can implement this interface in order to
 * be recognized as folders.
 *
 */

public interface Folder {

    /**
     * -1 means no position. The folder implementations treat it, like any out-of-range position,
     * as append.
     */
    public static final int POS_UNDEFINED = -1;

    public void addResource(CourseResource res);
    public void addResource(CourseResource res, int nPos);
    public Vector getChildren();

}
