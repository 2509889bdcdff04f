/*
 * Marker selecting the tooldefs/vi directory and virtual-installation runtime, host set later.
 */
package blackboard.apis.updatetools;

public interface VirtualInstallationMaintenanceTool
  extends UpdateTool
{}
