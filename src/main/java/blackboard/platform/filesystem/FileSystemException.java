package blackboard.platform.filesystem;

import blackboard.platform.BbServiceException;

/**
 * Exception thrown  by FileSystem service.
 *
 */
public class FileSystemException extends BbServiceException {
    /**
     * Exception initialized with a String message.
     * @param msg
     */
    public FileSystemException(String msg) {
        super(msg);
    }
    /**
     * Exception initialized with a message and a nested exception.
     * @param msg
     * @param nestedException
     */
    public FileSystemException(String msg, Exception nestedException) {
        super(msg);
        // Only the message goes to super; the cause is kept in _nestedException, which is
        // inherited from BbServiceException.
        _nestedException = nestedException;
    }
}
