/*
 * Serializable type with no fields or methods of its own.
 */
package blackboard.collab.lang;

import java.io.Serializable;

public class LoginCredentials implements Serializable {
}
