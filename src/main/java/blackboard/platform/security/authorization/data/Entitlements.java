package blackboard.platform.security.authorization.data;

/**
 * The interface for using an authorization context class.
 */
public interface Entitlements
{

  /**
   * return true if this authorization context has at least one of the entitlements in the entitlements param
   * 
   * @param entitlements
   * @return true if this authorization context has at least one of the entitlements in the entitlements param
   */
  public boolean hasAny(Entitlements entitlements);

  /**
   * return true if this authorization context has all of the entitlements in the entitlements param
   * 
   * @param entitlements
   * @return true if this authorization context has all of the entitlements in the entitlements param
   */
  public boolean hasAll(Entitlements entitlements);

  /**
   * @param anEntitlement
   * @return true if this authorization context has the entitlement
   */
  public boolean has(Entitlement anEntitlement);

}
