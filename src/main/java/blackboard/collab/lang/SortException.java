/*
 * Exception for sort failures, built from a message and an optional cause.
 */
package blackboard.collab.lang;

public class SortException extends CollabException {
    
    public SortException(String desc) {
        super(desc);
    }

    public SortException(String desc, Exception e) {
        super(desc, e);
    }
}
