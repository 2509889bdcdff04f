/*
 * Handles users joining and leaving a collaboration session on the server. joinSession finds the
 * session from its session id, container id and hostname, and resolves the virtual installation
 * for that hostname. It then fills the CollabUser with profile data from the user database and
 * passes it to the session's join. Each of the four checked failures it catches is logged and
 * returned as a "failure" response with a reason. leaveSession finds the session by the
 * descriptor's key and tells it the user's connection is closing. The virtual installation field
 * is written by joinSession and read by loadUserInfo, so both happen inside one synchronized
 * block.
 */
package blackboard.collab.server.components.impl.base.login;

import blackboard.base.InitializationException;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.LoginComponent;
import blackboard.collab.lang.messaging.MessageResponse;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.CollabAppSession;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.components.impl.base.BaseStaticComponent;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

/**
 * This is the base server side login component.  It contains an implementation
 * of the functionality defined in the LoginComponent specification.
 *
 * @see LoginComponent
 */
public class BaseLoginComponent
    extends BaseStaticComponent
    implements LoginComponent
{
    /**
     * A Virtual Installation instance is needed to interface with the
     * BbPersistenceManager in order to retrieve a User.
     */
    VirtualInstallation _virtualInstallation;

    /**
     * This method does the initial work of retrieving an instance of the session
     * for which the user is requesting to join.
     *
     * @see blackboard.collab.lang.components.LoginComponent#joinSession(blackboard.collab.lang.CollabUser, String, String, String, CallerInfo)
     *
     * @param user
     *        A CollabUser representing the user attempting to join a session.
     * @param sessionId
     *        The session id of the session instance to which to join.
     * @param containerId
     *        The container (typically course) id where the session is stored.
     * @param hostname
     *        This is only passed to facilitate retrieval of a proper
     *        Virtual Installation service.
     * @param context
     *        Provides details about the initial logon message which the server
     *        is currently handling.
     * @return
     *        The join operation's success as reported by the server application
     */
    public MessageResponse joinSession(
        CollabUser                      user, 
        final String                    sessionId,
        final String                    containerId,
        final String                    hostname,
        final CallerInfo                context
    )
    {
        // Each of the four catches below sets this message before control falls through to build
        // the failure response; on success the method returns earlier and it is never used.
        String errorMsg = null;
        try {

            // The session is looked up first, so if this throws, no installation lookup or user
            // load is attempted.
            CollabAppSession session = _app.lookupSessionBySessionAndContainerId(sessionId, containerId, hostname);

            // The lock is on this component because _virtualInstallation is an instance field
            // shared by concurrent joins. Setting it and reading it in loadUserInfo must not be
            // split by another join. Otherwise a user could be loaded through another hostname's
            // installation.
            synchronized (this) {
                try {
                    VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(
                        VirtualInstallationManager.class
                    );
                    // The hostname picks the installation whose persistence manager loadUserInfo
                    // will use.
                    _virtualInstallation = vm.getVirtualInstallation(hostname);
                } catch (BbServiceException e) {
                    // A failed service lookup is rethrown as an InitializationException with a
                    // localized message. The InitializationException catch below then turns it
                    // into a failure response.
                    BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
                    String strException = _bundle.getString("virtual.initialization.exception");
                    throw new InitializationException(strException,e);
                }

                // loadUserInfo fills in and returns the same instance, so reassigning here only
                // keeps the code uniform.
                user = loadUserInfo(user);
            }

            // The join runs outside the lock; the caller context supplies the incoming logon
            // message and the connection it came on.
            return session.join(this, context.getMessage(), context.getConnection(), user);

        } catch (InitializationException e) {
            errorMsg = "Error initializing new session instance: "+ e;
            BbServiceManager.getLogService().logError(errorMsg);
        } catch (KeyNotFoundException e) {
            errorMsg =
                "Course ("+containerId + ") or Session ("+sessionId+
                ") not found in database: "+e;
            BbServiceManager.getLogService().logError(errorMsg);
        } catch (PersistenceException e) {
            errorMsg =
                "Error loading session descriptor from database: "+ e;
            BbServiceManager.getLogService().logError(errorMsg);
        } catch (VirtualSystemException e) {
            errorMsg = "Error retrieving Virtual Installation instance: "+ e;
            BbServiceManager.getLogService().logError(errorMsg);
        }

        // The failure response is built against the message being handled and carries the same
        // text that was logged as its reason.
        MessageResponse response =
            ServerProtocol.instantiateResponse(context.getMessage(), "failure", this);
        response.setArg("reason", errorMsg);
        return response;
    }

    /**
     * @see blackboard.collab.lang.components.LoginComponent#leaveSession(UserAddress, CollabSessionDescriptor, CallerInfo)
     */
    public MessageResponse leaveSession(
        UserAddress                     userAddress,
        CollabSessionDescriptor         sessionDescriptor,
        CallerInfo                      context
    )
    {
        String errorMsg = null;
        // This stays null when the connection is found, so a successful leave returns null rather
        // than a success response.
        MessageResponse response = null;
        CollabAppSession session = _app.getSessionBySessionKey(sessionDescriptor.getSessionKey());

        try {
            MessageConnection conn = session.getConnection(userAddress);
            // Leaving is carried out through the session's connection-closing handling for that
            // user's connection.
            session.notifyConnectionClosing(conn);
        } catch (CollabException e) {
            errorMsg = "Could not get MessageConnection from the provided user address.";
            // The log call passes an empty message plus the exception, while the client gets the
            // fixed text set just above.
            BbServiceManager.getLogService().logError("", e);
        }

        if(errorMsg != null) {
            response = ServerProtocol.instantiateResponse(context.getMessage(), "failure", this);
            response.setArg("reason", errorMsg);
        }

        return response;
    }

    /**
     * Copies profile data from the platform User into the given CollabUser, looking the user up
     * with the CollabUser's user id as the username. Names are always copied. Address, email,
     * extra contact and work details are copied only when the profile is public and the matching
     * show flag is set. It needs _virtualInstallation set first, which joinSession does under its
     * lock.
     */
    private CollabUser loadUserInfo(CollabUser user)
    {
        CollabUser loadedUser = user;
        String username = user.getUserId();

        try {
            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_virtualInstallation);
            UserDbLoader userLoader = (UserDbLoader)pMgr.getLoader("UserDbLoader");
            User bbUser = userLoader.loadByUserName(username);

            // With no matching user, the CollabUser is returned exactly as passed in.
            if(bbUser != null) {
                loadedUser.setFirstName(bbUser.getGivenName());
                loadedUser.setLastName(bbUser.getFamilyName());
                loadedUser.setMiddleName(bbUser.getMiddleName());

                // Example: public info on, show email on and show address off gives the email,
                // while the street, city and other address fields keep whatever the caller set.
                if(bbUser.getIsInfoPublic()) {
                    if(bbUser.getShowAddressInfo()) {
                        loadedUser.setStreet1(bbUser.getStreet1());
                        loadedUser.setStreet2(bbUser.getStreet2());
                        loadedUser.setCity(bbUser.getCity());
                        loadedUser.setState(bbUser.getState());
                        loadedUser.setZipCode(bbUser.getZipCode());
                        loadedUser.setCountry(bbUser.getCountry());
                    }

                    if(bbUser.getShowEmailInfo())
                        loadedUser.setEmailAddress(bbUser.getEmailAddress());

                    if(bbUser.getShowAddContactInfo()) {
                        loadedUser.setHomePhone1(bbUser.getHomePhone1());
                        loadedUser.setHomePhone2(bbUser.getHomePhone2());
                        loadedUser.setHomeFax(bbUser.getHomeFax());
                        loadedUser.setMobilePhone(bbUser.getMobilePhone());
                        loadedUser.setWebPage(bbUser.getWebPage());
                    }

                    if(bbUser.getShowWorkInfo()) {
                        loadedUser.setCompany(bbUser.getCompany());
                        loadedUser.setJobTitle(bbUser.getJobTitle());
                        loadedUser.setDepartment(bbUser.getDepartment());
                        loadedUser.setBusinessPhone1(bbUser.getBusinessPhone1());
                        loadedUser.setBusinessPhone2(bbUser.getBusinessPhone2());
                        loadedUser.setBusinessFax(bbUser.getBusinessFax());
                    }
                }
            }
        } catch (Exception e) {
            // Any error is logged and swallowed, so the join still goes ahead with the user
            // unchanged or only partly filled.
            BbServiceManager.getLogService().logError(
                "", e
            );
        }

        // This is always the caller's own object, mutated in place.
        return loadedUser;
    }
}
