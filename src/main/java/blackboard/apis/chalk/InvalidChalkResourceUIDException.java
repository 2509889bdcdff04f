/*
 * Checked exception that carries the rejected UID string as its message.
 */
package blackboard.apis.chalk;

public class InvalidChalkResourceUIDException extends Exception {
    public InvalidChalkResourceUIDException(String message) {
        super(message);
    }
}
