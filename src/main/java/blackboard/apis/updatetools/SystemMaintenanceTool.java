/*
 * Marker selecting the system/tooldefs/system directory and
 * DefaultSystemMaintenanceToolRuntimeImpl.
 */
package blackboard.apis.updatetools;

public interface SystemMaintenanceTool
  extends UpdateTool
{}
