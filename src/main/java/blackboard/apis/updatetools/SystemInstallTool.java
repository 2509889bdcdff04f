/*
 * Marker that, declared directly, selects the install tool directory and runtime.
 */
package blackboard.apis.updatetools;

public interface SystemInstallTool
  extends UpdateTool
{}
