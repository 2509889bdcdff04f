package blackboard.platform.security.authorization.data;

import blackboard.data.BbObjectDef;

/**
 * Interface for accessing entitlement data.
 */
public interface EntitlementDef extends BbObjectDef
{

  /**
   * Attribute key under which Entitlement stores its uid.
   */
  public static final String ENTITLEMENT_UID = "EntitlementUid";

}
