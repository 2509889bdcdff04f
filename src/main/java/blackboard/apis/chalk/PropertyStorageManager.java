/*
 * Empty class that declares no fields or methods.
 */
package blackboard.apis.chalk;

public class PropertyStorageManager {
}
