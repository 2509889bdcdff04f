/*
 * Records a collaboration session into an archive, on the server side. startArchive creates and
 * persists an archive descriptor, starts a work queue and announces the start to peers and in
 * chat. Pause, resume and bookmark each announce themselves the same way. stopArchive stamps the
 * end date, clears the archived flag on questions and tears down the queue. Archive events reach
 * the database only through addArchiveEntry, which queues an ArchiveTask only while the state is
 * RECORDING. initSessionComponent must run before any announcement. startArchive must run before
 * pause, bookmark, join or leave events, because those read _pMgr and _archive.
 */
package blackboard.collab.server.components.impl.base.archive;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.ArchiveComponentClientImpl;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.data.CollabSession;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.ModeratorRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.event.ArchiveComponentListener;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.persist.CollabArchiveDescriptorDbLoader;
import blackboard.collab.persist.CollabArchiveDescriptorDbPersister;
import blackboard.collab.server.QueuedWorkThreadPool;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.Task;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.server.components.impl.base.chat.BaseChatComponent;
import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.collab.vc.data.ModeratorJoinEvent;
import blackboard.collab.vc.data.ModeratorLeaveEvent;
import blackboard.collab.vc.data.PauseEvent;
import blackboard.collab.vc.data.ResumeEvent;
import blackboard.collab.vc.data.StudentJoinEvent;
import blackboard.collab.vc.data.StudentLeaveEvent;
import blackboard.collab.vc.persist.ArchiveEventDbPersister;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one archive at a time, plus the queue and persistence objects that startArchive sets up
 * for it; _archiveState decides whether events are queued.
 */
public class BaseArchiveComponent extends BaseSessionComponent
    implements SessionServerComponent, ServerArchiveComponent {
  // thread pool for recording archive events
  private QueuedWorkThreadPool _archiveEvents;

  // own archive record
  private CollabArchiveDescriptor _archive;

  // state of archival mechanism
  // 1 = recording
  // 2 = paused
  // 3 = stopped
  private int _archiveState = STOPPED;

  /**
   * Null until the first startArchive, which takes it from the session's virtual installation;
   * earlier user lookups throw, and the catch blocks log the exception.
   */
  private BbPersistenceManager _pMgr;

  /**
   * Kept from startArchive so that stopArchive can persist the end date with the same persister.
   */
  private CollabArchiveDescriptorDbPersister _archivePersister;

  // chat component used to announce archive events
  private ChatComponent _chatComponent;

  /**
   * One queued unit of work that persists a single event on the pool's thread; it asks for no
   * lock, since grabLocks always returns true, releaseLocks does nothing and the lock object is
   * null.
   */
  public class ArchiveTask implements Task {
    private ArchiveEvent _event;

    public ArchiveTask(ArchiveEvent event) {
      _event = event;
    }

    public boolean grabLocks() {
      return true;
    }

    /**
     * Looks up the event persister on each run through the outer _pMgr, and logs any failure
     * instead of rethrowing it.
     */
    public void doWork() {
      try {
        ArchiveEventDbPersister eventPersister = (ArchiveEventDbPersister) _pMgr.getPersister(
            "ArchiveEventDbPersister");
        eventPersister.persist(_event);
      }
      catch (Exception e) {
        BbServiceManager.getLogService().logError("", e);
      }
    }

    public void releaseLocks() {

    }

    public Object getLockObject() {
      return null;
    }
  }

  /**
   * Looked up by the name "chat"; every announcement below uses _chatComponent without a null
   * check.
   */
  protected void initSessionComponent() {
    _chatComponent = (ChatComponent) _session.getComponent("chat");
  }

  public void startArchive(String archiveName, CallerInfo context) {
    // close any archive still open before starting a new one
    if (_archiveEvents != null) {
      // A still-open archive is closed with a null caller, so it gets its end date but peers are
      // not told it stopped.
      stopArchive(null);
    }

    // started and put in recording state
    _archiveState = RECORDING;

    // start thread pool
    _archiveEvents = new QueuedWorkThreadPool("Archive Queue", 1);
    // Threads start before any event can be queued; stopArchive destroys them and nulls the field,
    // which resumeArchive uses as its "no archive open" test.
    _archiveEvents.startWorkThreads();

    try {
      // Replaces any previous descriptor, so getters from here on describe the new archive.
      _archive = new CollabArchiveDescriptor();

      _pMgr = BbPersistenceManager.getInstance(
          _session.getVirtualInstallation());

      // get id of session
      Id sessionId = _pMgr.generateId(CollabSession.DATA_TYPE,
                                      _session.getSessionDescriptor().
                                      getIdAsExternalString());

      // The session id is generated as a CollabSession id from the session descriptor's external
      // id string.
      _archive.setCollabSessionId(sessionId);
      _archive.setTitle(archiveName);

      Calendar cal = Calendar.getInstance();
      // Only the create date is set now; stopArchive sets the end date.
      _archive.setCreateDate(cal);

      // persist this
      _archivePersister = (CollabArchiveDescriptorDbPersister) _pMgr.getPersister(
          "CollabArchiveDescriptorDbPersister");
      // After this persist, _archive.getId() is the id that queued events, stopArchive's reload
      // and getCurrentArchiveId refer to.
      _archivePersister.persist(_archive);

      // inform all peers that we've started recording
      UserAddress from = _session.getUserAddress(context.getConnection());

      BbServiceManager.getLogService().logDebug(
          new StringBuffer().append("NOTIFY startArchive: ").append(
          from).toString());

      // Peers get notifyStartArchive carrying the archive name as "archiveName".
      Message e = ServerProtocol.
          instantiateOutEvent("notifyStartArchive",
                              from, this);
      e.setArg("archiveName", archiveName);
      _session.postOutEvent(e);

      // say that we started in chat component
      Date timestamp = new Date();
      // An ACTION entry is stored in the chat history and then broadcast as its own
      // notifyBroadcastChatMessage event, with "serial" FALSE and the entry as "sessionEvent";
      // pause, resume and stop repeat this pattern.
      ChatEntry newEntry = new ChatEntry(null,
                                         from,
                                         timestamp,
                                         CollabEntry.ACTION,
                                         "archive_record_event_text",
                                         "");
      _chatComponent.addCollabEntry(newEntry);
      Message x = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage",
              from, (BaseChatComponent) _chatComponent);
      x.setArg("serial", Boolean.FALSE);
      x.setArg("sessionEvent", newEntry);
      _session.postOutEvent(x);
    }
    catch (PersistenceException e) {
      // Both catches only log; the state stays RECORDING and the pool keeps running even if
      // persisting failed.
      BbServiceManager.getLogService().logError("", e);
    }
    catch (Exception ex) {
      BbServiceManager.getLogService().logError("", ex);
    }

  }

  /**
   * Does nothing while already STOPPED, so repeated calls are harmless and the finally block below
   * runs only on a real stop.
   */
  public void stopArchive(CallerInfo context) {
    if (_archiveState != STOPPED) {
      // Set first so that addArchiveEntry stops queuing new events during the rest of the
      // teardown.
      _archiveState = STOPPED;
      try {

        CollabArchiveDescriptorDbLoader archiveLoader =
            (CollabArchiveDescriptorDbLoader) _pMgr.getLoader(
            "CollabArchiveDescriptorDbLoader");
        // Reloads the stored copy by id before setting the end date, so the end date is written
        // onto the persisted record.
        _archive = archiveLoader.loadById(_archive.getId());

        Calendar cal = Calendar.getInstance();
        _archive.setEndDate(cal);
        _archivePersister.persist(_archive);

        // reset the archived flag of all questions asked during this session
        QuestionComponent questionComponent = (QuestionComponent) _session.getComponent(
            "question");
        // The question component may be absent; when it is present, every question in its list
        // gets its archived flag cleared.
        if (questionComponent != null) {
          CollabQuestion[] questionList = questionComponent.getQuestionList();
          for (int i = 0; i < questionList.length; i++) {
            questionList[i].setIsArchived(false);
          }
        }

        // peers are only notified when there is a caller
        if (context != null) {
          // inform all peers that we've stopped recording
          UserAddress from = _session.getUserAddress(context.getConnection());

          // Reached only with a caller; the silent close from startArchive skips all peer and chat
          // notices.
          BbServiceManager.getLogService().logDebug(
              new StringBuffer().append("NOTIFY stopArchive: ").append(
              from).toString());

          Message e = ServerProtocol.
              instantiateOutEvent("notifyStopArchive",
                                  from, this);
          _session.postOutEvent(e);

          // say that we stopped in chat component
          Date timestamp = new Date();
          ChatEntry newEntry = new ChatEntry(null,
                                             from,
                                             timestamp,
                                             CollabEntry.ACTION,
                                             "archive_stop_event_text",
                                             "");
          _chatComponent.addCollabEntry(newEntry);
          Message x = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage", from,
                  (BaseChatComponent) _chatComponent);
          x.setArg("serial", Boolean.FALSE);
          x.setArg("sessionEvent", newEntry);
          _session.postOutEvent(x);
        }
      }
      catch (Exception ex) {
        BbServiceManager.getLogService().logError("", ex);
      }
      finally {
        // destroy queued pool anyway
        _archiveEvents.destroyWorkThreads();
        // Runs even when the reload or persist above threw; nulling the field makes resumeArchive
        // return early until the next startArchive.
        _archiveEvents = null;        
      }
    }
  }

  /**
   * Has no state guard; calling it before any startArchive fails on the null _pMgr, and the
   * exception is logged.
   */
  public void pauseArchive(CallerInfo context) {
    try {
      // inform all peers that we've paused recording
      UserAddress from = _session.getUserAddress(context.getConnection());
      Date timestamp = new Date();

      // record the event
      UserDbLoader userLoader =
          (UserDbLoader) _pMgr.getLoader("UserDbLoader");

      // The database user is found by using the session user's id as the user name; a missing user
      // throws, so nothing below runs and the state stays unchanged.
      User user = userLoader.loadByUserName(_session.getUser(context.getConnection()).getUserId());
      PauseEvent pauseEvent = new PauseEvent(user.getId(),
                                             _archive.getId(),
                                             timestamp);
      addArchiveEntry(pauseEvent);

      // Set only after the pause event is queued: addArchiveEntry drops events unless RECORDING,
      // so swapping these lines would lose the pause event.
      _archiveState = PAUSED;

      BbServiceManager.getLogService().logDebug(
          new StringBuffer().append("NOTIFY pauseArchive: ").append(
          from).toString());

      Message e = ServerProtocol.
          instantiateOutEvent("notifyPauseArchive",
                              from, this);
      _session.postOutEvent(e);

      // say that we paused recording in chat component
      ChatEntry newEntry = new ChatEntry(null,
                                         from,
                                         timestamp,
                                         CollabEntry.ACTION,
                                         "archive_pause_event_text",
                                         "");
      _chatComponent.addCollabEntry(newEntry);
      Message x = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage", from,
              (BaseChatComponent) _chatComponent);
      x.setArg("serial", Boolean.FALSE);
      x.setArg("sessionEvent", newEntry);
      _session.postOutEvent(x);
    }
    catch (Exception e) {
      BbServiceManager.getLogService().logError("", e);
    }
  }

  public void resumeArchive(CallerInfo context) {
    // No pool means no open archive, so resuming is ignored; it does not start a new one.
    if (_archiveEvents == null) {
      return;
    }
    // Set before building the event so that the ResumeEvent passes addArchiveEntry's RECORDING
    // check.
    _archiveState = RECORDING;
    try {
      // inform all peers that we've resumed recording
      Date timestamp = new Date();

      // record the event
      UserDbLoader userLoader =
          (UserDbLoader) _pMgr.getLoader("UserDbLoader");
      CollabUser u = _session.getUser(context.getConnection());
      if (u == null) {
        // With no session user for the connection, the method returns with the state already
        // RECORDING but nothing announced or recorded.
        return;
      }

      User user = userLoader.loadByUserName(u.getUserId());
      ResumeEvent event = new ResumeEvent(user.getId(),
                                          _archive.getId(),
                                          timestamp);
      addArchiveEntry(event);

      UserAddress from = _session.getUserAddress(context.getConnection());

      BbServiceManager.getLogService().logDebug(
          new StringBuffer().append("NOTIFY resumeArchive: ").append(
          from).toString());

      Message e = ServerProtocol.instantiateOutEvent("notifyResumeArchive",
              from, this);
      _session.postOutEvent(e);

      // say that we resumed in chat component
      ChatEntry newEntry = new ChatEntry(null,
                                         from,
                                         timestamp,
                                         CollabEntry.ACTION,
                                         "archive_resume_event_text",
                                         "");
      _chatComponent.addCollabEntry(newEntry);
      Message x = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage",
              from, (BaseChatComponent) _chatComponent);
      x.setArg("serial", Boolean.FALSE);
      x.setArg("sessionEvent", newEntry);
      _session.postOutEvent(x);
    }
    catch (Exception e) {
      BbServiceManager.getLogService().logError("", e);
    }

  }

  /**
   * The bookmark event is queued only while RECORDING, but the notices to peers and chat are sent
   * in any state.
   */
  public void bookmarkArchive(String bookmarkName, CallerInfo context) {
    try {
      // inform all peers that we've bookmarked the recording
      CollabUser user = _session.getUser(context.getConnection());
      Date timestamp = new Date();

      // record the event
      UserDbLoader userLoader =
          (UserDbLoader) _pMgr.getLoader("UserDbLoader");
      User u = userLoader.loadByUserName(_session.getUser(context.getConnection()).getUserId());
      blackboard.collab.vc.data.BookmarkEvent bookmark = new blackboard.collab.vc.data.BookmarkEvent(u.getId(),
                                                           _archive.getId(),
                                                           timestamp,
                                                           bookmarkName);
      addArchiveEntry(bookmark);

      BbServiceManager.getLogService().logDebug(
          new StringBuffer().append("NOTIFY bookmarkArchive: ").append(
          user.getAddress()).toString());

      // Unlike the other notices, the sender address comes from the CollabUser itself rather than
      // from _session.getUserAddress.
      Message e = ServerProtocol.
          instantiateOutEvent("notifyBookmarkArchive",
                              user.getAddress(), this);
      e.setArg("bookmarkName", bookmarkName);
      _session.postOutEvent(e);

      // say that we bookmarked an event in chat component
      ChatEntry newEntry = new ChatEntry(bookmarkName,
                                         user.getAddress(),
                                         timestamp,
                                         CollabEntry.BOOKMARK,
                                         null,
                                         "");
      _chatComponent.addCollabEntry(newEntry);
      Message x = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage",
              user.getAddress(), (BaseChatComponent) _chatComponent);
      x.setArg("serial", Boolean.FALSE);
      x.setArg("sessionEvent", newEntry);
      _session.postOutEvent(x);
    }
    catch (Exception e) {
      BbServiceManager.getLogService().logError("", e);
    }

  }

  /**
   * Holds STOPPED until the first startArchive; the value is one of the RECORDING, PAUSED and
   * STOPPED constants.
   */
  public int getArchiveState() {
    return _archiveState;
  }

  /**
   * Gets name of current archive
   *
   * @return the archive name
   */
  public String getArchiveName() {
    // _archive is null until startArchive runs, so calling this earlier throws
    // NullPointerException.
    return _archive.getTitle();
  }

  /**
   * Get current archive id
   * @return the external id of the current archive, or null if there is none
   */
  public String getCurrentArchiveId() {
    String archiveId = null;
    // _archive is not cleared by stopArchive, so after a stop this still returns the id of the
    // last archive.
    if (_archive != null)
      archiveId = _archive.getId().toExternalString();

    return archiveId;
  }

  /**
   * Add an event to the current archive
   *
   * @param event an archive event
   * @return whether the event was added to archive
   */
  public boolean addArchiveEntry(ArchiveEvent event) {
    boolean archived = false;
    // In PAUSED or STOPPED state the event is neither queued nor persisted, and the caller gets
    // false.
    if (_archiveState == RECORDING) {

      // connect to event an archive
      event.setArchiveId(_archive.getId());

      // Persistence happens later on the pool thread; a true result means the event was queued,
      // not that it was stored.
      _archiveEvents.addWork(new ArchiveTask(event));
      archived = true;
    }

    return archived;
  }

  /**
   * Listeners are not supported on the server component
   *
   * @param l the listener to add
   */
  public void addArchiveComponentListener(ArchiveComponentListener l) {
    // Always throws, so server-side callers cannot register listeners.
    throw new RuntimeException("listener not implemented in server component");
  }

  /**
   * Listeners are not supported on the server component
   *
   * @param l the listener to remove
   */
  public void removeArchiveComponentListener(ArchiveComponentListener l) {
    throw new RuntimeException("listener not implemented in server component");
  }

  /**
   * When a user leaves the session we log in archive that role left
   *
   * @param u the user who left
   */
  public void userLeftSession(CollabUser u, MessageConnection connection) {
    // only if an archive exists and its recording
    if (_archiveState == RECORDING) {
      try {
        // record the event
        UserDbLoader userLoader =
            (UserDbLoader) _pMgr.getLoader("UserDbLoader");
        // The database user comes from the session user of the connection, while the moderator or
        // student choice comes from the role of u.
        User user = userLoader.loadByUserName(_session.getUser(connection).getUserId());
        if (u.getRole() instanceof ModeratorRole) {
          ModeratorLeaveEvent mLeaveEvent = new ModeratorLeaveEvent(user.getId(),
              _archive.getId(), new Date());
          addArchiveEntry(mLeaveEvent);
        }
        else {
          StudentLeaveEvent sLeaveEvent = new StudentLeaveEvent(user.getId(),
              _archive.getId(), new Date());
          addArchiveEntry(sLeaveEvent);
        }
      }
      catch (Exception e) {
        BbServiceManager.getLogService().logError("", e);
      }
    }
  }

  /**
   * When a user joins the session we log in archive that role joined
   *
   * @param u the user who joined
   */
  public void userJoinedSession(CollabUser u, MessageConnection connection) {
    // only if an archive exists and its recording
    if (_archiveState == RECORDING) {
      try {
        // record the event
        UserDbLoader userLoader =
            (UserDbLoader) _pMgr.getLoader("UserDbLoader");
        // Mirrors userLeftSession: the connection's user supplies the id and u's role picks the
        // join event type.
        User user = userLoader.loadByUserName(_session.getUser(connection).getUserId());
        if (u.getRole() instanceof ModeratorRole) {
          ModeratorJoinEvent mJoinEvent = new ModeratorJoinEvent(user.getId(),
              _archive.getId(), new Date());
          addArchiveEntry(mJoinEvent);
        }
        else {
          StudentJoinEvent sJoinEvent = new StudentJoinEvent(user.getId(),
              _archive.getId(), new Date());
          addArchiveEntry(sJoinEvent);
        }
      }
      catch (Exception e) {
        BbServiceManager.getLogService().logError("", e);
      }
    }
  }

  /**
   * Generate a client side component for transmission
   *
   * @return a client side component
   */
  public BaseClientSessionComponent instantiateClientComponent() throws IOException{
    // Sends a snapshot of the current state and title to the client; the title is null before any
    // archive has been started.
    return new ArchiveComponentClientImpl(super.getComponentAddress(),
                                  _archiveState,
                                  _archive == null ? null : _archive.getTitle());

  }

}
