package blackboard.data.role;

import blackboard.data.BbObjectDef;

/**
 * Data definition for mapping the internal system role ids to human-readable strings.
 */
public interface SystemRoleDataDef
  extends BbObjectDef
{

  /**
   * This is the property that identifies the system role that this object describes.
   */
  public static final String SYSTEM_ROLE = "SystemRole";

  /**
   * This is the default user readable name for the system role.
   */
  public static final String DEFAULT_NAME = "DefaultName";

  /**
   * This is the user readable name for the system role.
   */
  public static final String NAME = "Name";

}
