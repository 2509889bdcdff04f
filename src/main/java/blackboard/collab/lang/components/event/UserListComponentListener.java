package blackboard.collab.lang.components.event;

import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;

import java.util.EventListener;

/**
 * A UserListComponent-specific listener.
 *
 * @see ComponentListener
 * @see EventDispatcher
 */
public interface UserListComponentListener extends ComponentListener
{

    /**
     * Dispatched when a user is added to a session.
     *
     * @param addedUser the user added to a session
     *
     * @see blackboard.collab.lang.components.UserListComponent#getUserList()
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchUserAdded(CollabUser)
     */
    public void userAdded( CollabUser addedUser );

    /**
     * Dispatched when a user is removed from a session.
     *
     * @param removedUser the user being removed
     * @param reason collab enum reason
     *
     * @see blackboard.collab.lang.components.UserListComponent#getUserList()
     * @see CollabEnum.Reason
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchUserRemoved(CollabUser, CollabEnum.Reason)
     */
    public void userRemoved( CollabUser removedUser, CollabEnum.Reason reason );

    /**
     * Dispatched when a user's hand is raised or lowered
     *
     * @param studentUser an array of the student user whose status has changed
     *
     * @see blackboard.collab.lang.components.UserListComponent#updateStudentHandStatus(Boolean, CallerInfo)
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchStudentHandStatusUpdated(UserAddress[])
     */
    public void studentHandStatusUpdated( UserAddress[] studentUser );

    /**
     * Dispatched when the active status of users has changed.
     *
     * @param user the users whose active status changed
     * @param active whether the users have become active
     *
     * @see blackboard.collab.lang.components.UserListComponent#updateUserActiveStatus(UserAddress[], Boolean, CallerInfo)
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchUserActiveStatusUpdated(UserAddress[],boolean)
     */
    public void userActiveStatusUpdated( UserAddress[] user, boolean active );

    /**
     * Dispatched when a conference becomes controlled or uncontrolled.
     *
     * @param userAddress address of the user who changed the control status.
     * @param controlled whether a conference is controlled
     *
     * @see blackboard.collab.lang.components.UserListComponent#updateSessionControlStatus(Boolean, CallerInfo)
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchSessionControlStatusUpdated(UserAddress,boolean)
     */
    public void sessionControlStatusUpdated( UserAddress userAddress, boolean controlled );

    /**
     * Dispatched when a user's access to private messaging changes.
     *
     * @param sender address of the user who changed the access
     * @param access the collab access enum
     *
     * @see blackboard.collab.lang.components.UserListComponent#updatePrivateMsgAccess(CollabEnum.Access, CallerInfo)
     * @see CollabEnum.Access
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchPrivateMsgAccessUpdated(UserAddress,CollabEnum.Access)
     */
    public void privateMsgAccessUpdated( UserAddress sender, CollabEnum.Access access );

    /**
     * Dispatched when a session has ended.
     *
     * @param endUser the user who ended the session
     *
     * @see blackboard.collab.lang.components.UserListComponent#endSession(CallerInfo)
     * @see blackboard.collab.lang.components.event.UserListComponentListener.Dispatcher#dispatchSessionEnded(CollabUser)
     */
    public void sessionEnded( CollabUser endUser );

    /**
     * Dispatcher for a UserListComponentListener event.
     * <p>
     * This class is declared as final to enable it to use the visitor pattern to dispatch events rather than
     * requiring some other way to dispatch events such as using RTTI.
     *
     * @see EventDispatcher
     */
    final class Dispatcher extends EventDispatcher
    {

        /**
         * These codes only need to be distinct within this dispatcher. A new code needs its own
         * case in dispatchEventTo and its own factory, or dispatching it throws.
         */
        private static final int     USER_ADDED                          = 1;
        private static final int     USER_REMOVED                        = 2;
        private static final int     STUDENT_HAND_STATUS_UPDATED         = 3;
        private static final int     USER_ACTIVE_STATUS_UPDATED          = 4;
        private static final int     SESSION_CONTROL_STATUS_UPDATED      = 5;
        private static final int     PRIVATE_MSG_ACCESS_UPDATED          = 6;
        private static final int     SESSION_ENDED                       = 7;

        // Constant for parameters that are unused
        private static final boolean NOT_USED_BOOLEAN                    = false;

        // Dispatches
        private CollabUser           _targetUser;
        /**
         * Added, removed and session ended events read _targetUser. Session control and private
         * access events read _userAddress. Hand status and active status events read _targetUsers.
         * Fields an event does not read are left null by its factory.
         */
        private UserAddress          _userAddress;
        private UserAddress[]        _targetUsers;
        /**
         * Read only by the active status and session control events. It is a primitive, so other
         * events store NOT_USED_BOOLEAN (false) rather than null.
         */
        private boolean              _flag;
        private CollabEnum.Access    _access;
        private CollabEnum.Reason    _reason;
        private int                  _type;

        /**
         * Constructs a new instance of the dispatcher.
         * <p>
         * Some parameters that are only needed for certain events can be null for other events.
         *
         * @param type the type of event being dispatched
         * @param userAddress UserAddress of the user
         * @param targetUser CollabUser of the target user
         * @param targetUsers an array of user addresses
         * @param flag some flag
         * @param access the private messaging access
         * @param reason the reason for the action
         */
        private Dispatcher( int type, UserAddress userAddress, CollabUser targetUser, UserAddress[] targetUsers,
                boolean flag, CollabEnum.Access access, CollabEnum.Reason reason ) {
            // All fields are always assigned. Only those that dispatchEventTo reads for this _type
            // matter.
            _type = type;
            _userAddress = userAddress;
            _targetUser = targetUser;
            _targetUsers = targetUsers;
            _flag = flag;
            _access = access;
            _reason = reason;
        }

        /**
         * Dispatch an event from the visitor to the target listener.
         *
         * @param targetListener the listener to dispatch an event to
         *
         * @see #dispatchUserAdded(CollabUser)
         * @see #dispatchUserRemoved(CollabUser, CollabEnum.Reason)
         * @see #dispatchStudentHandStatusUpdated(UserAddress[])
         * @see #dispatchUserActiveStatusUpdated(UserAddress[], boolean)
         * @see #dispatchSessionControlStatusUpdated(UserAddress, boolean)
         * @see #dispatchPrivateMsgAccessUpdated(UserAddress,CollabEnum.Access)
         * @see #dispatchSessionEnded(CollabUser)
         */
        public void dispatchEventTo(EventListener targetListener) {
            // The cast fails with ClassCastException unless the listener implements
            // UserListComponentListener, so dispatchToAll must be called with
            // UserListComponentListener.class.
            UserListComponentListener listener = (UserListComponentListener) targetListener;
            switch ( _type ) {
                case USER_ADDED:
                    listener.userAdded( _targetUser );
                    break;
                case USER_REMOVED:
                    // Only the removed event carries a reason. _reason is whatever the caller
                    // passed, and may be null.
                    listener.userRemoved( _targetUser, _reason );
                    break;
                case STUDENT_HAND_STATUS_UPDATED:
                    // Only the addresses are delivered. No raised or lowered state is carried, and
                    // the factory stores NOT_USED_BOOLEAN for the flag.
                    listener.studentHandStatusUpdated( _targetUsers );
                    break;
                case USER_ACTIVE_STATUS_UPDATED:
                    // _flag carries whether the users became active, as passed to
                    // dispatchUserActiveStatusUpdated.
                    listener.userActiveStatusUpdated( _targetUsers, _flag );
                    break;
                case SESSION_CONTROL_STATUS_UPDATED:
                    // The same _flag field carries the controlled state here, alongside the
                    // moderator's address in _userAddress.
                    listener.sessionControlStatusUpdated( _userAddress, _flag );
                    break;
                case PRIVATE_MSG_ACCESS_UPDATED:
                    // _userAddress is the user who changed the access, not necessarily the user
                    // whose access changed.
                    listener.privateMsgAccessUpdated( _userAddress, _access );
                    break;
                case SESSION_ENDED:
                    // The ending user is a CollabUser, so it is stored in _targetUser rather than
                    // _userAddress.
                    listener.sessionEnded( _targetUser );
                    break;
                default:
                    // Reached only if a type code has no case above; the seven factories never
                    // produce such a code.
                    throw new RuntimeException( "unrecognized event type: " +  _type );
            }
        }

        /**
         * Change visitor to dispatch user added events.
         *
         * @param user the user added
         */
        public static final EventDispatcher dispatchUserAdded( CollabUser user)
            { return new Dispatcher( USER_ADDED, null, user, null, NOT_USED_BOOLEAN, null, null ); }

        /**
         * Change visitor to dispatch user removed events.
         *
         * @param user the user removed
         * @param reason the reason for the removal
         */
        public static final EventDispatcher dispatchUserRemoved( CollabUser user, CollabEnum.Reason reason )
            { return new Dispatcher( USER_REMOVED, null, user, null, NOT_USED_BOOLEAN, null, reason ); }

        /**
         * Change visitor to dispatch student hand status updated events.
         *
         * @param users whose student hand status updated
         */
        public static final EventDispatcher dispatchStudentHandStatusUpdated( UserAddress[] users )
            { return new Dispatcher( STUDENT_HAND_STATUS_UPDATED, null, null, users, NOT_USED_BOOLEAN, null, null ); }

        /**
         * Change visitor to dispatch user active status updated events.
         *
         * @param users the users whose active status has updated
         * @param makeUsersActive whether the users are now active
         */
        public static final EventDispatcher dispatchUserActiveStatusUpdated( UserAddress[] users, boolean makeUsersActive )
            { return new Dispatcher( USER_ACTIVE_STATUS_UPDATED, null, null, users, makeUsersActive, null, null ); }

        /**
         * Change visitor to dispatch session controlled status updated events.
         *
         * @param moderatorAddress address of the moderator who made this change.
         * @param makeSessionControlled makes the session controlled
         */
        public static final EventDispatcher dispatchSessionControlStatusUpdated(
                UserAddress moderatorAddress, boolean makeSessionControlled)
            { return new Dispatcher( SESSION_CONTROL_STATUS_UPDATED, moderatorAddress, null, null, makeSessionControlled, null, null ); }

        /**
         * Change visitor to dispatch private messaging access updated events.
         *
         * @param from who changed whose private messaging access settings
         * @param access the private messaging access
         */
        public static final EventDispatcher dispatchPrivateMsgAccessUpdated( UserAddress from, CollabEnum.Access access )
            { return new Dispatcher( PRIVATE_MSG_ACCESS_UPDATED, from, null, null, NOT_USED_BOOLEAN, access, null ); }

        /**
         * Change visitor to dispatch session ended events.
         *
         * @param from the user who ended the session
         */
        public static final EventDispatcher dispatchSessionEnded( CollabUser from )
            { return new Dispatcher( SESSION_ENDED, null, from, null, NOT_USED_BOOLEAN, null, null ); }

    }
}
