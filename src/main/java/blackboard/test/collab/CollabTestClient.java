/*
 * Headless chat participant that drives one user through a collaboration session for the test.
 * join registers a join request with the shared controller and starts the session. The session
 * manager's joinSession callback then picks up the chat component, subscribes to it, and posts the
 * join response. sendChatMessage registers a request and broadcasts text equal to that request's
 * id, and every chat message this client receives goes back to the controller as a response
 * carrying that text, so the first echo completes the request. Session failures end the whole test
 * through the script's exitWithFailure.
 */
package blackboard.test.collab;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.ModeratorRole;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.event.ChatComponentListener;
import blackboard.test.ClientTestController;
import blackboard.test.ClientTestRequest;
import blackboard.test.ClientTestResponse;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Simple chat client that runs from the command line.  Useful for testing the
 * stability of a Blackboard Collaboration server.
 */
public class CollabTestClient implements ApplicationContext, ClientSessionListener, ChatComponentListener {

  private String _userId;
  private String _sessionId;
  /**
   * Either group:<groupId> or course:<courseId>, chosen in the constructor.
   */
  private String _containerId;
  private ClientSessionManager _sessionMgr;
  /**
   * Null until the joinSession callback runs, so sendChatMessage needs a completed join first.
   */
  private ChatComponent _chatComponent;
  private String _roleId;
  private String _appName;
  private String _bbHostname;
  private String _collabHostname;
  private String _viId;
  private String _tcpPort;
  private String _httpPort;
  private String _clientType;
  private String _returnBaseUrl;
  private ClientTestController _controller = null;
  /**
   * Used only to end the whole test when the join fails or the connection drops.
   */
  private BasicChatTestScript _parent = null;
  
  public CollabTestClient(ClientTestController controller, ChatClientData data, BasicChatTestScript parent) throws IOException {
    _controller = controller;
    _parent = parent;
    _sessionMgr = new ClientSessionManager(this);
    _userId = data.getUserId();
    _sessionId = data.getSessionId();
    _roleId = data.getRoleId();
    _appName = data.getAppName();
    _bbHostname = data.getBbHostname();
    _collabHostname = data.getCollabHostname();
    _viId = data.getViId();
    _tcpPort = data.getTcpPort();
    _httpPort = data.getHttpPort();
    _clientType = data.getClientType();
    _returnBaseUrl = data.getReturnBaseUrl();

    String groupId = data.getGroupId();
    String courseId = data.getCourseId();
    
    // A group takes priority over a course, and the literal text null counts as absent. For
    // example, groupId 12 gives group:12, while groupId null as text with courseId 7 gives
    // course:7.
    if(groupId!=null && !groupId.trim().equals("") && !groupId.trim().equals("null")) {
      _containerId = "group:" + groupId;
    } else if(courseId!=null && !courseId.trim().equals("") && !courseId.trim().equals("null")) {
      _containerId = "course:" + courseId;
    }
    
    // This is an unchecked exception, so it is not declared alongside IOException; in the script
    // it lands in the general catch, which stops the run.
    if(_containerId == null || _containerId.trim().equals("") || _sessionId == null || _sessionId.trim().equals("") ) {
      throw new RuntimeException("Container id and Session id can't be null");
    }
    _sessionMgr.registerSessionListener(this);
  }

  public boolean isModeratorClient() {
    // Exact, case-sensitive comparison; the script sets either moderator or student.
    return _roleId.equals("moderator");
  }
  
  public ClientTestRequest join() throws ClientJoinException {
    ClientTestRequest joinRequest = new ClientTestRequest(getUserId() + "_join");
    // Registered before init so that a joinSession callback fired during or right after init finds
    // the request pending. For user u1 the id is u1_join, the same id joinSession answers.
    _controller.processRequest(joinRequest);
    try {
      Role r = null;
      if(isModeratorClient())
      {
        r = new ModeratorRole();
      }
      else
      {
        r = new StudentRole();
      }

      // The ports are parsed here, so a non-numeric tcpPort or httpPort fails with
      // NumberFormatException and is reported as ClientJoinException, like any other init failure.
      _sessionMgr.init(_bbHostname, _collabHostname, Integer.valueOf(_tcpPort).intValue(), Integer.valueOf(_httpPort).intValue(), r, _sessionId, _containerId, _appName, _userId, _clientType, _viId);
    } catch ( Exception e ) {
      throw new ClientJoinException("Could not join session.", e);
    }
    return joinRequest;
  }
  
  /**
   * Stops the client by closing the session.
   */
  public void stop() {
    _sessionMgr.close();
  }

  public ClientTestRequest sendChatMessage(String msg) {
    // The request id and the broadcast text are identical: for user u1 and Message3, both are
    // u1_Message3. This is how received chat text is matched back to its request.
    ClientTestRequest req = new ClientTestRequest(_userId + "_" + msg);
    // Registered before broadcasting so that an echo arriving at once still finds the request
    // pending.
    _controller.processRequest(req);
    _chatComponent.broadcastChatMessage(new Boolean(true), _userId + "_" + msg, CallerInfo.CLIENT);
    return req;
  }
  
  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getUserId()
   */
  public String getUserId() {
    return _userId;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.component.ClientSessionListener#joinSession(blackboard.collab.client.component.ClientSessionManager)
   */
  public void joinSession(ClientSessionManager mgr) {
    // The component is stored before the join response is posted, so it is set by the time that
    // response wakes the client thread to send messages.
    _chatComponent = (ChatComponent)mgr.getComponent("chat");
    // Subscribing before posting the join response means messages sent after the join are also
    // seen by this client.
    _chatComponent.addChatComponentListener(this);
    _controller.processResponse(new ClientTestResponse(_userId+"_join", _userId));
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.component.ClientSessionListener#joinSessionFailed(blackboard.collab.client.component.ClientSessionManager, java.lang.String)
   */
  public void joinSessionFailed(ClientSessionManager mgr, String reason) {
    // Any failed join ends the entire test, not only this client.
    _parent.exitWithFailure();
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.component.ClientSessionListener#leaveSession(blackboard.collab.client.component.ClientSessionManager)
   */
  public void leaveSession(ClientSessionManager mgr) {
    
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.component.ClientSessionListener#connectionLost(blackboard.collab.client.component.ClientSessionManager)
   */
  public void connectionLost(ClientSessionManager mgr) {
    _parent.exitWithFailure();
  }
  
  /* (non-Javadoc)
   * @see blackboard.collab.lang.components.event.ChatComponentListener#chatMessageAdded(blackboard.collab.lang.CollabEntry)
   */
  public void chatMessageAdded(CollabEntry newEntry) {
    ChatEntry entry = (ChatEntry)newEntry;
    String msg = entry.getText();
    // Each receiving client posts a response under its own user id. The controller completes the
    // request with the first response and drops later echoes of the same text, because no pending
    // request matches them any more.
    _controller.processResponse(new ClientTestResponse(msg, _userId));
  }

  protected void clearChat() {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.lang.components.event.ChatComponentListener#chatCleared(blackboard.collab.lang.UserAddress)
   */
  public void chatCleared(UserAddress from) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.lang.components.event.ChatComponentListener#privateMsgDisplayChanged(java.lang.Boolean)
   */
  public void privateMsgDisplayChanged(Boolean separateFrame) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.lang.components.event.ChatComponentListener#showNumMessagesChanged(int)
   */
  public void showNumMessagesChanged(int newMax) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#showDocInNewFrame(java.net.URL)
   */
  public void showDocInNewFrame(URL link) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#showDocInNewFrame(java.lang.String)
   */
  public void showDocInNewFrame(String relativeUrl) throws MalformedURLException {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#showDocInFrame(java.net.URL, java.lang.String)
   */
  public void showDocInFrame(URL link, String frameName) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#showDocInFrame(java.lang.String, java.lang.String)
   */
  public void showDocInFrame(String relativeLink, String frameName) throws MalformedURLException {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#openEmailLink(java.net.URL)
   */
  public void openEmailLink(URL link) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getApplicationFrame()
   */
  public Frame getApplicationFrame() {
    // Returns a new Frame on every call, which stays hidden unless the caller shows it.
    return new Frame();
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getPreferredLocation(java.awt.Component, java.awt.Component)
   */
  public Dimension getPreferredLocation(Component cToMove,
      Component cRelativeTo) {
    Dimension d = null;
    System.out.println("getPreferredLocation() NOT YET IMPLEMENTED");
    return d;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#setStatus(java.lang.String)
   */
  public void setStatus(String status) {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#closeApplicationWindow()
   */
  public void closeApplicationWindow() {

  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#isAccessibleVersion()
   */
  public boolean isAccessibleVersion() {
    return false;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#isJava11Version()
   */
  public boolean isJava11Version() {
    return false;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getCollabHostname()
   */
  public String getCollabHostname() {
    return _collabHostname;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getBbHostname()
   */
  public String getBbHostname() {
    return _bbHostname;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getTcpPort()
   */
  public String getTcpPort() {
    return _tcpPort;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getHttpPort()
   */
  public int getHttpPort() {
    int intHttpPort = 0;
    try {
      // Unlike join, a bad or missing port here gives 0 instead of an error: both 80x and null
      // give 0.
      intHttpPort = Integer.valueOf(_httpPort).intValue();
    } catch (NumberFormatException e) {}
    return intHttpPort;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getReturnBaseUrl()
   */
  public String getReturnBaseUrl() {
    return _returnBaseUrl;
  }

  /* (non-Javadoc)
   * @see blackboard.collab.client.util.ApplicationContext#getLocaleString()
   */
  public String getLocaleString() {
    // Fixed locale suffix, whatever the settings.
    return "_en_US";
  }
}
