package blackboard.db;

import java.sql.SQLException;

/**
 * This class, or one of its subclasses, is thrown when a constraint
 * is violated in one of the database helpers.
 * 
 * Basically just gives SQLException a datatype.
 */

public class ConstraintViolationException extends SQLException {
    /**
     * A separate type lets callers catch constraint violations apart from other SQLExceptions.
     */
    public ConstraintViolationException(String msg) {
        super(msg);
    }

    /**
     * Only the nested exception's message is taken; the throwable itself is not chained as the
     * cause.
     */
    public ConstraintViolationException(Throwable nestedException) {
        super(nestedException.getMessage());
    }
    
    public ConstraintViolationException(String msg, Exception nestedException)
    {
        super(msg);
    }
}
