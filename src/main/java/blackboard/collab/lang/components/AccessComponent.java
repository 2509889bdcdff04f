package blackboard.collab.lang.components;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.components.event.AccessComponentListener;

/**
 * An interface for a Collaboration Centre component that is responsible for managing access
 * entitlements for student user types in a specific session.
 *
 */
public interface AccessComponent {

	/**
	 * The default name for instances of this component.
	 */
	static final String DEFAULT_NAME = "access";

	/**
	 * Update a collection of entitlements specifying which actions student users are allowed to perform.
	 *
	 * @param studentEntitlements a collection of entitlements specifying which actions student users are allowed to perform
	 * @param callerInfo a caller info
	 */
	public void updateStudentEntitlements ( CollabRoleEntitlementsMap studentEntitlements, CallerInfo callerInfo );

	/**
	 * Get the collection of entitlements specifying which actions student users are allowed to perform.
	 *
	 * @return the collection of entitlements specifying which actions student users are allowed to perform
	 */
	public CollabRoleEntitlementsMap getEntitlementsMap();

	/**
	 * Check whether a user can send or receive private messages.
	 *
	 * @param role a user's role
	 * @return <code>true</code> if a user can send or receive private messages, and <code>false</code> otherwise
	 */
	public boolean isPrivateMsgAllowed ( Role role );

	/**
	 * Check whether a user can participate in session chat.
	 *
	 * @param role a user's role
	 * @return <code>true</code> if a user can participate in session chat, and <code>false</code> otherwise
	 */
	public boolean isChatAllowed ( Role role );

	/**
	 * Check whether a user can perform an entitlement action.
	 *
	 * @param entitlement an Collaboration Centre entitlement action
	 * @param role a user's role
	 * @return <code>true</code> if a user can perform an entitlement action, and <code>false</code> otherwise
	 */
	public boolean isEntitlementAllowed ( String entitlement, Role role );

	/**
	 * Register a collection of default entitlements.
	 *
	 * @param defaultEntitlements a collection of default entitlements
	 */
	public void registerDefaultEntitlements( CollabRoleEntitlementsMap defaultEntitlements );

	/**
	 * Add an AccessComponent listener.
	 *
	 * @param listener an AccessComponent listener
	 */
	public void addAccessComponentListener( AccessComponentListener listener );

	/**
	 * Remove an AccessComponent listener.
	 *
	 * @param listener an AccessComponent listener
	 */
	public void removeAccessComponentListener( AccessComponentListener listener );
}
