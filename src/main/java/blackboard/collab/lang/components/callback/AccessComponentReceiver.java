package blackboard.collab.lang.components.callback;

import blackboard.collab.lang.CollabRoleEntitlementsMap;

/**
 * AccessComponentReceiver
 *
 * @see blackboard.collab.lang.components.AccessComponent
 */
public interface AccessComponentReceiver extends ClientSessionReceiver {

  /**
   * Called to indicate the student entitlements have been updated.
   *
   * @param entitlements a map of role entitlements
   *
   * @see blackboard.collab.lang.components.AccessComponent#updateStudentEntitlements(CollabRoleEntitlementsMap, blackboard.collab.lang.CallerInfo)
   */
  public void studentEntitlementsUpdated( CollabRoleEntitlementsMap entitlements );

}
