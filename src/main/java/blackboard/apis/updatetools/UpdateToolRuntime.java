/*
 * Empty root type that every runtime interface extends and that init receives.
 */
package blackboard.apis.updatetools;

public interface UpdateToolRuntime
{}
