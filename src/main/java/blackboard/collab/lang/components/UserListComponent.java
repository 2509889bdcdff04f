package blackboard.collab.lang.components;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.UserListComponentListener;

/**
 * An interface for a Collaboration Centre component that is responsible for managing the list of users
 * in a specific session.
 * This component contains a collection of all the current users in the session,
 * which also contains all the moderator users.
 *
 */
public interface UserListComponent {

	/**
	 * The default name for instances of this component.
	 */
	static final String DEFAULT_NAME = "userList";

	/**
	 * Communicates the status of the student hand, which may be raised or lowered.
	 *
	 * @param handRaised  the hand status of the student hand
	 * @param callerInfo  a caller info
	 */
	public void updateStudentHandStatus( Boolean handRaised, CallerInfo callerInfo );

	/**
	 * Updates user input privilege by setting the session to the provided value.
	 *
	 * @param controlled the session controlled status; <code>true</code> if the session is controlled
	 *                   by the moderator, and <code>false</code> otherwise
	 * @param callerInfo a caller info
	 */
	public void updateSessionControlStatus( Boolean controlled, CallerInfo callerInfo );

	/**
	 * Updates user active status.
	 *
	 * @param userAddress the list of UserAddress objects for the users being updated
	 * @param active the active status
	 * @param callerInfo a caller info
	 */
	public void updateUserActiveStatus( UserAddress[] userAddress, Boolean active, CallerInfo callerInfo );

	/**
	 * Updates private messaging access for a user.
	 *
	 * @param access the private messaging access
	 * @param callerInfo a caller info
	 */
	public void updatePrivateMsgAccess( CollabEnum.Access access, CallerInfo callerInfo );

	/**
	 * Expels a user from the session.
	 *
	 * @param userAddress the user being expelled
	 * @param callerInfo a caller info
	 */
	public void expelUser( UserAddress userAddress, CallerInfo callerInfo );

	/**
	 * Ends the session for everyone.
	 *
	 * @param callerInfo a caller info
	 */
	public void endSession( CallerInfo callerInfo );

	/**
	 * Add a UserList listener.
	 *
	 * @param listener a UserList listener
	 */
	public void addUserListComponentListener( UserListComponentListener listener );

	/**
	 * Remove a UserList listener.
	 *
	 * @param listener a UserList listener
	 */
	public void removeUserListComponentListener( UserListComponentListener listener );

	/**
	 * Return the user list as an array of CollabUser objects.
	 *
	 * @return the user list as an array of CollabUser objects
	 */
	public CollabUser[] getUserList ();

	/**
	 * Return the session controlled status.
	 *
	 * @return <code>true</code> if the session is controlled by the moderator, and <code>false</code> otherwise
	 */
	public boolean isSessionControlled();

	/**
	 * Return the the private messaging access for a user.
	 *
	 * @return the the private messaging access for a user
	 */
	public CollabEnum.Access getPrivateMessagingAccess();

	/**
	 *
	 * @param userAddress the user address
	 * @return user information about the user
	 */
	public CollabUser getUser( UserAddress userAddress );

}
