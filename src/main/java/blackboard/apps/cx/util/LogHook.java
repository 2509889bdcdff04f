/*
 * Callback that takes a single text message for logging.
 */
package blackboard.apps.cx.util;

public interface LogHook {
	void log(String msg);
}
