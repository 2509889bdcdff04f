/*
 * Thrown by addChalkPlugin when a view already holds that plugin name.
 */
package blackboard.apis.chalk;

public class DuplicatePluginException extends Exception {
    public DuplicatePluginException(String pluginName) {
        super("Duplicate plugin name: " + pluginName);
    }
}
