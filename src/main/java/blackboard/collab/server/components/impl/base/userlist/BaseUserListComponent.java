/*
 * Server-side user list for a collaboration session: each request method finds the caller from the
 * CallerInfo connection, updates session or role state first, then posts an out event so connected
 * clients can apply the same change. Session-control changes reuse updateUserActiveStatus on the
 * student subset from getAllStudents, so one call can send two events. Join and leave callbacks
 * tell everyone except the affected user. The UserListComponent query and listener methods throw
 * RuntimeException on this side; clients get their initial list, control flag and messaging access
 * from instantiateClientComponent.
 */
package blackboard.collab.server.components.impl.base.userlist;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.UserListComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.vc.data.ExpelUserEvent;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Base implementation of the user list component.
 */
public class BaseUserListComponent extends BaseSessionComponent implements SessionServerComponent, UserListComponent {
    /**
     * Updates the hand status of the calling student user. If makeHandRaised is true, the student's hand
     * is raised. If false, the student's hand is lowered.
     */
    public void updateStudentHandStatus(Boolean makeHandRaised, CallerInfo context) {
        // One timestamp is taken up front so the local role change and the broadcast event carry
        // the same instant.
        try {
            java.util.Date timestamp = new java.util.Date();

            // update ourselves locally first
            CollabUser user = _session.getUser(context.getConnection());
            // When no user matches the connection, the local role is left alone, but the event
            // below is still built and posted.
            if (user == null)
                BbServiceManager.getLogService().logDebug("USER " + user + " NOT FOUND in BaseUserListComponent.updateStudentHandStatus");
            else {
                // The cast assumes the caller holds a StudentRole; any other role throws
                // ClassCastException, which the outer catch logs, and no event is posted.
                StudentRole role = (StudentRole) user.getRole();
                if (makeHandRaised.booleanValue())
                    role.handRaised(timestamp);
                else
                    role.handLowered();
            }

            // now notify all other members
            UserAddress user2 = _session.getUserAddress(context.getConnection());
            BbServiceManager.getLogService().logDebug("NOTIFY updateStudentHandStatus: " + user2);
            // The caller's address is both the event sender and the "user" argument, so clients
            // know whose hand changed.
            Message event = ServerProtocol.instantiateOutEvent("studentHandStatusUpdated", user2, this);
            event.setArg("user", user2);
            event.setArg("makeHandRaised", makeHandRaised);
            event.setArg("timeStamp", timestamp);
            _session.postOutEvent(event);
        } catch (Exception ex) {
            // Every exception is logged and swallowed, so the caller is never told the update
            // failed.
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    /**
     * Sets the session-control status and activates or de-activates all students accordingly.
     */
    public void updateSessionControlStatus(Boolean makeSessionControlled, CallerInfo context) {
        try {
            // update ourselves locally first
            if (_session.isSessionControlled() != makeSessionControlled.booleanValue()) {
                // Students are then set to the opposite of the new flag: making the session
                // controlled (true) marks every student inactive (false), and releasing it (false)
                // marks them active (true). That inner call posts its own userActiveStatusUpdated
                // event before sessionControlStatusUpdated goes out.
                _session.setSessionControlled(makeSessionControlled);

                // activate or de-activate all students
                updateUserActiveStatus(getAllStudents(),
                        new Boolean(!makeSessionControlled.booleanValue()),
                        context);

                // now notify all other members
                UserAddress moderator = _session.getUserAddress(context.getConnection());
                BbServiceManager.getLogService().logDebug("NOTIFY updateSessionControlStatus: " + moderator);
                Message event = ServerProtocol.instantiateOutEvent("sessionControlStatusUpdated", moderator, this);
                event.setArg("moderatorAddress", moderator);
                event.setArg("makeSessionControlled", makeSessionControlled);
                _session.postOutEvent(event);
            }
        } catch (CollabException ex) {
            // Only CollabException is caught here; runtime exceptions reach the caller.
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    /**
     * Sets the Active Status of the given users.
     */
    public void updateUserActiveStatus(UserAddress[] users, Boolean makeUsersActive, CallerInfo context) {
        // update ourselves locally first
        for (int i = 0; i < users.length; i++) {
            // Addresses with no matching user are logged and skipped, and users whose role is not
            // StudentRole are left unchanged.
            CollabUser user = _session.getUser(users[i]);
            if (user == null)
                BbServiceManager.getLogService().logDebug("USER " + users[i] + " NOT FOUND in BaseUserListComponent.updateUserActiveStatus");
            else if (user.getRole() instanceof StudentRole) {
                StudentRole role = (StudentRole) user.getRole();
                role.activeStatusChanged(makeUsersActive);
            }
        }

        // now notify all other members
        try {
            UserAddress user = _session.getUserAddress(context.getConnection());

            String[] target_usernames = new String[users.length];
            for (int i = 0; i < users.length; i++) {
                target_usernames[i] = users[i].getUserGuid();
            }

            if (users.length > 0) {}

            BbServiceManager.getLogService().logDebug("NOTIFY updateUserActiveStatus: " + user);
            Message event = ServerProtocol.instantiateOutEvent("userActiveStatusUpdated", user, this);
            // The full input array is broadcast, including addresses skipped above; an empty array
            // changes nothing locally but still posts an event.
            event.setArg("users", users);
            event.setArg("makeUsersActive", makeUsersActive);
            _session.postOutEvent(event);
        } catch (CollabException ex) {
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    /**
     * Stores the new private-messaging access on the session, then broadcasts it with the caller
     * as "from".
     */
    public void updatePrivateMsgAccess(CollabEnum.Access p, CallerInfo context) {
        try {
            // notify all other members
            UserAddress user = _session.getUserAddress(context.getConnection());
            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseUserListComponent.updatePrivateMsgAccess()");
            _session.setPrivateMessagingAccess(p);
            Message event = ServerProtocol.instantiateOutEvent("privateMsgAccessUpdated", user, this);
            event.setArg("from", user);
            event.setArg("access", p);
            _session.postOutEvent(event);
        } catch (CollabException ex) {
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    /**
     * Loads both the caller and the target through the user loader, adds an ExpelUserEvent to the
     * archive when one exists, and sends userRemoved only to the target. This method does not
     * remove the user from the session itself.
     */
    public void expelUser(UserAddress user, CallerInfo context) {
        try {
            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseUserListComponent.expelUser()");
            UserAddress source = _session.getUserAddress(context.getConnection());

            //get user id of moderator and expelled user
            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            UserDbLoader userLoader = (UserDbLoader) pMgr.getLoader("UserDbLoader");
            // Each address's user GUID is passed to loadByUserName as the lookup key.
            User sourceUser = userLoader.loadByUserName(source.getUserGuid());
            User targetUser = userLoader.loadByUserName(user.getUserGuid());

            //log expel user event to archive
            ExpelUserEvent expelUserEvent = new ExpelUserEvent(sourceUser.getId(), null, new java.util.Date(), targetUser.getId());

            //add archive entry
            ServerArchiveComponent archiveComponent = (ServerArchiveComponent) _session.getComponent("archive");
            // With no archive component, nothing is recorded, but the expel message is still sent.
            if (archiveComponent != null) {
                archiveComponent.addArchiveEntry(expelUserEvent);
            }

            //send userRemoved event to expelled user
            Message event = ServerProtocol.instantiateOutEvent("userRemoved", source, this);
            event.setArg("user", user);
            // closeConnection is FALSE here and reason USER_EXPELLED, which lets the expelled
            // client tell this apart from an ordinary leave.
            event.setArg("closeConnection", Boolean.FALSE);
            event.setArg("reason", CollabEnum.Reason.USER_EXPELLED);
            // This overload addresses the event to the expelled user alone instead of the whole
            // session.
            _session.postOutEvent(user, event);
        } catch (Exception ex) {
            // Any failure in loading or archiving stops the method before the userRemoved message
            // is posted.
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    public void endSession(CallerInfo context) {
        try {
            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseUserListComponent.endSession()");
            // notify all other members
            UserAddress user = _session.getUserAddress(context.getConnection());
            Message event = ServerProtocol.instantiateOutEvent("sessionEnded", user, this);
            // sessionEnded is posted before _session.endSession(), so the notice is sent while the
            // session is still open.
            _session.postOutEvent(event);
            _session.endSession();
        } catch (CollabException ex) {
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    public void addUserListComponentListener(UserListComponentListener l) {
        // Listener management and the query methods below are not served by the server component;
        // each one always throws.
        throw new RuntimeException("listener not implemented in server component");
    }

    public void removeUserListComponentListener(UserListComponentListener l) {
        throw new RuntimeException("listener not implemented in server component");
    }

    public CollabUser[] getUserList() {
        throw new RuntimeException("getUserList not implemented in server component");
    }

    public boolean isSessionControlled() {
        throw new RuntimeException("isSessionControlled not implemented in server component");
    }

    public CollabEnum.Access getPrivateMessagingAccess() {
        throw new RuntimeException("getPrivateMessagingAccess not implemented in server component");
    }

    public CollabUser getUser(UserAddress user) {
        throw new RuntimeException("getUser not implemented in server component");
    }

    /* private utilities */

    private UserAddress[] getAllStudents() {
        // Collects the addresses of users holding a StudentRole; the result is empty when there
        // are none.
        Vector v = new Vector();
        UserAddress[] all = _session.getUserListAddresses();
        for (int i = 0; i < all.length; i++) {
            CollabUser u = _session.getUser(all[i]);
            if (u.getRole() instanceof StudentRole)
                v.addElement(u.getAddress());
        }
        UserAddress[] u = new UserAddress[v.size()];
        // The array passed in already has the right size, so toArray fills it and returns it.
        return (UserAddress[]) v.toArray(u);
    }


    /* Callback routine for remote user joins */
    public void userJoinedSession(CollabUser u, MessageConnection connection) {
        BbServiceManager.getLogService().logDebug("NOTIFY USER JOIN: " + u.getAddress());
        // The join event carries the full CollabUser, so other clients can add the user without
        // another lookup.
        Message event = ServerProtocol.instantiateOutEvent("userAdded", u.getAddress(), this);
        event.setArg("user", u);
        event.setArg("serial", Boolean.TRUE);
        // The joining user is excluded because it receives the whole list through
        // instantiateClientComponent.
        _session.postOutEventToOthers(event, u.getAddress());
    }

    /* Callback routine for remote user leaves */
    public void userLeftSession(CollabUser u, MessageConnection connection) {
        BbServiceManager.getLogService().logDebug("NOTIFY USER LEAVE: " + u.getAddress());
        Message event = ServerProtocol.instantiateOutEvent("userRemoved", u.getAddress(), this);
        // Unlike the join event, the leave event carries only the address.
        event.setArg("user", u.getAddress());
        event.setArg("serial", Boolean.TRUE);
        _session.postOutEventToOthers(event, u.getAddress());
    }


    /* abstract method implementations */

    /**
     * Constructs the client component for this server component.
     */
    public BaseClientSessionComponent instantiateClientComponent() throws IOException {
        // The client component is a snapshot of session state at the moment it is built.
        return new UserListComponentClientImpl(super.getComponentAddress(),
                _session.buildClientUserList(),
                _session.isSessionControlled(),
                _session.getPrivateMessagingAccess());
    }
}
