package blackboard.collab.lang.components;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.messaging.MessageResponse;

/**
 * An interface for a Collaboration Centre component that is responsible for managing users logging
 * in to a session.
 *
 */
public interface LoginComponent {

	/**
	 * The default name for instances of this component.
	 */
	public static final String DEFAULT_NAME = "login";

	/**
	 * Join a user to the session.
	 *
	 * @param user                   the CollabUser contains information about the user
	 * @param sessionPassword        a session password
	 * @param cid                    a data connection id
	 * @param location               a user's end-user-location address
	 * @param callerInfo             caller info
	 * @return                       the login response
	 */
	public MessageResponse joinSession( CollabUser user, String sessionPassword, String cid, String location, CallerInfo callerInfo );

	/**
	 * Discontinue the user's association with the session.
	 *
	 * @param userAddress       UserAddress of the user leaving the session.
	 * @param sessionDescriptor session information
	 * @param callerInfo        caller info
	 */
	public MessageResponse leaveSession( UserAddress userAddress, CollabSessionDescriptor sessionDescriptor, CallerInfo callerInfo );
}
