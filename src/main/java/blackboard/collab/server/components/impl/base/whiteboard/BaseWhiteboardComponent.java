/*
 * Server-side whiteboard that keeps its own WhiteboardModel, applies incoming model changes to it
 * and forwards each event to session members as notifyHandleEvent. A TakeSnapshot event is also
 * archived when an archive component is recording: the image is written under the course
 * directory, a WhiteboardEvent entry is added and a link to the image is posted to chat. The image
 * bytes are then removed from the event before it is forwarded. Events the server-side model
 * raises itself come back through propagateEvent, because this class is the model's
 * DistributedComponentContext.
 */
package blackboard.collab.server.components.impl.base.whiteboard;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.virtualclassroom.WhiteboardComponentClientImpl;
import blackboard.collab.lang.Address;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.collab.lang.DistributedEvent;
import blackboard.collab.lang.ModelChangeEvent;
import blackboard.collab.lang.UrlEntry;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.virtualclassroom.WhiteboardComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.vc.data.WhiteboardEvent;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.TakeSnapshot;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.WhiteboardModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Base implementation of the whiteboard component.
 */
public class BaseWhiteboardComponent extends BaseSessionComponent implements SessionServerComponent, WhiteboardComponent, DistributedComponentContext {

    /**
     * Created in initSessionComponent and handed to each new client component, so late joiners
     * start from the server's current drawing.
     */
    private WhiteboardModel _model;
    /**
     * Static, so one counter is shared by every whiteboard component in the JVM; it only grows and
     * is never reset.
     */
    private static int _imageId = 0;

    protected void initSessionComponent() {
        _model = new WhiteboardModel(String.valueOf(System.currentTimeMillis()));
        // This component is passed in as the model's context.
        _model.localInit(this, true);
    }

    public void handleEvent(DistributedEvent event, CallerInfo ic) {
        try {
            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseWhiteboardComponent.handleEvent()");

            //get user
            CollabUser user = _session.getUser(ic.getConnection());

            // reflect model changes on the server
            if (event instanceof ModelChangeEvent) {
                // apply the change to the server-side model
                _model.deliverIncomingRemoteEvent(event);

                //handle whiteboard snapshot
                if (event instanceof TakeSnapshot) {
                    String archivedWBUrl = "";
                    TakeSnapshot snapshotEvent = (TakeSnapshot) event;

                    //Logic to archive image
                    String folderPath = "collab/archives/";
                    ContextManager contextMgr = null;
                    // The labelled try lets "break archive" skip the remaining archiving steps
                    // while still running the finally block and the forwarding after it.
                    archive: try {
                        // The service class is resolved once through lookupClass and cached in a
                        // static field for later calls.
                        contextMgr = (ContextManager) BbServiceManager.lookupService(contextManagerClass == null ? (contextManagerClass = lookupClass("blackboard.platform.context.ContextManager")) : contextManagerClass);

                        //set context for the session's virtual installation
                        contextMgr.setContext(_session.getVirtualInstallation());

                        //get session archive component from session
                        ServerArchiveComponent archiveComponent = (ServerArchiveComponent) _session.getComponent("archive");
                        // Snapshots are archived only when the session has an archive component
                        // and it is in the RECORDING state.
                        if (archiveComponent == null) break archive;

                        //only write file if archive state is active!
                        if (archiveComponent.getArchiveState() != ServerArchiveComponent.RECORDING) break archive;

                        //get image data
                        byte[] imageData = snapshotEvent.getImageData();

                        //write file to disk
                        String courseId = _session.getSessionDescriptor().getCourseName();
                        FileSystemService fileService = (FileSystemService) BbServiceManager.lookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = lookupClass("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
                        // Resolves to the course directory followed by "/collab/archives/"; mkdirs
                        // creates any missing folders.
                        File myCourseDir = new File(fileService.getCourseDirectory(courseId) + "/" + folderPath);

                        //make sure that directory exists
                        myCourseDir.mkdirs();

                        //create file
                        String currentArchiveId = archiveComponent.getCurrentArchiveId();
                        // With archive id "A1" and a counter at 3, the file name is "A1_4.jpg".
                        String fileName = getImageFileName(currentArchiveId);
                        File archiveFile = new File(myCourseDir, fileName);
                        FileOutputStream fileOutput = new FileOutputStream(archiveFile);
                        // The stream is closed in finally even if the write fails.
                        try {
                            fileOutput.write(imageData);
                        } finally {
                            fileOutput.close();
                        }

                        //add archive entry to archive
                        BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
                        UserDbLoader userLoader = (UserDbLoader) pMgr.getLoader("UserDbLoader");

                        // The collab user's id is used as the user name for the database lookup.
                        User u = userLoader.loadByUserName(user.getUserId());

                        Date timestamp = new Date();
                        // The web URL is the web course directory followed by "collab/archives/"
                        // and the file name, e.g. "collab/archives/A1_4.jpg".
                        String fileUrl = fileService.getWebCourseDirectory(courseId) + folderPath + fileName;
                        WhiteboardEvent wbEvent = new WhiteboardEvent(u.getId(), null, timestamp, fileUrl);
                        archiveComponent.addArchiveEntry(wbEvent);

                        //construct url entry and snapshot message
                        String userFullName = u.getGivenName() + " " + u.getFamilyName();
                        // The URL entry is typed as an IMAGE with a text key and the snapshot
                        // taker's full name, for display in chat.
                        UrlEntry urlEntry = new UrlEntry(fileUrl, user.getAddress(), timestamp, CollabEntry.IMAGE, "whiteboard_event_text", userFullName);

                        //broadcast message to the chat
                        ChatComponent chatComponent = (ChatComponent) (_session.getComponent("chat"));
                        // The chat component posts the link entry on behalf of the user who took
                        // the snapshot.
                        chatComponent.broadcastVcChatMessage(Boolean.TRUE, urlEntry, user.getAddress());
                    } catch (Exception ex) {
                        // Archive errors are logged only; the event is still stripped of its image
                        // data and forwarded.
                        BbServiceManager.getLogService().logError("", ex);
                    } finally {
                        //release context
                        contextMgr.releaseContext();
                    }

                    // getting rid of image data, no longer necessary
                    snapshotEvent.removeImageData();

                }
            }
            //forward event to other clients
            Message we = ServerProtocol.instantiateOutEvent("notifyHandleEvent", user.getAddress(), this);
            // Every incoming event is forwarded, not only model changes; for snapshots the image
            // bytes were removed just before.
            we.setArg("event", event);
            _session.postOutEvent(we);
        } catch (Exception ex) {
            // Any other failure, such as a model error, is logged and the event is not forwarded.
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    /**
     * Increments before use, so the first file in a JVM gets suffix 1.
     */
    private static String getImageFileName(String sessionId) {
        _imageId++;
        return sessionId + "_" + _imageId + ".jpg";
    }

    /**
     * Called for events the server-side model raises itself; they are posted with no user as
     * sender.
     */
    public void propagateEvent(DistributedEvent event, DistributedComponent source) {
        // received an event from the distributed component in this server component context,
        // forward it to the session as a message
        BbServiceManager.getLogService().logDebug("SERVER-SIDE generated event: " + event);
        Message we = ServerProtocol.instantiateOutEvent("notifyHandleEvent", this);
        we.setArg("event", event);
        _session.postOutEvent(we);
    }

    public Address getLocalAddress() {
        // Returns this component's own address as the local address for the model.
        return this._address;
    }

    /* Callback routine for remote user joins */
    public void userJoinedSession(CollabUser u, MessageConnection connection) {
    }

    /* Callback routine for remote user leaves */
    public void userLeftSession(CollabUser u, MessageConnection connection) {
    }

    /* abstract method implementations */

    /**
     * Constructs the client component for this server component.
     */
    public BaseClientSessionComponent instantiateClientComponent() throws IOException {
        // The client component receives the server's model object directly.
        return new WhiteboardComponentClientImpl(super.getComponentAddress(), _model);
    }

    // generated method for Class.forName
    static Class lookupClass(String className) {
        try {
            // Failures are rethrown as NoClassDefFoundError, so a missing service class surfaces
            // as an Error.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // cached service classes
    static Class contextManagerClass;
    /**
     * Both cached classes stay null until the first lookup that needs them.
     */
    static Class fileSystemServiceClass;
}
