/*
 * Represents the local user's membership in one collaboration session, carried over a shared
 * server connection and shared by one or more ClientSessionManager consumers. The first consumer
 * to call waitForInitSession sends the join request under the semaphore. When the server's reply
 * arrives through handleAppMessage, it installs the session's components and notifies the
 * registered ClientSessionListeners. Later session messages are routed to those components by
 * name. A volatile state field tracks the lifecycle from before-join through joining to joined or
 * failed, and then to closed. The session closes when the last consumer leaves or when the
 * connection reports a failure or close.
 */
package blackboard.collab.client;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.lang.ClientCollabLogger;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;
import blackboard.collab.lang.components.event.EventDispatcher;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ClientAppSession
{
  private EventListenerList _listeners; //ClientSessionListeners
  private Hashtable _managerLookup = new Hashtable(); // maps ClientSessionListener -> ClientSessionManager (consumer)
  private ClientCollabServerConnection _connection;
  private String _sessionId;
  private String _containerId;
  private String _appName;
  private String _hostname;
  /**
   * Set when the join request is sent; a reply counts as the join response only if its request id
   * equals this value.
   */
  private String _myJoinRequestId;
  /**
   * Managers that share this session; conditionalClose shuts the whole session once this list
   * becomes empty.
   */
  private List _consumers;
  /**
   * Serializes session initialization and closing among the consumers that share this session.
   */
  private Semaphore _lock;
  private BbEquationManager _eqMgr;
  private CollabSessionDescriptor _sessionDescriptor;
  private CollabUser _localUser;
  /**
   * Starts empty and is replaced by the server's table on a successful join, so getComponent
   * returns null before then.
   */
  private Hashtable _components; //component name --> BaseClientSessionComponent
  private boolean _isEqEditorLicensed;

  /**
   * Transitions: BEFORE_JOIN to JOINING in doInitSession; JOINING to JOINED or JOIN_FAILED when
   * the reply is handled, or to JOIN_FAILED if sending fails; any state to CLOSED through
   * closeAll, connectionFailed or connectionClosed.
   */
  private static final int BEFORE_JOIN_STATE = 1;
  private static final int JOINING_STATE = 2;
  private static final int JOINED_STATE = 3;
  private static final int JOIN_FAILED_STATE = 4;
  private static final int CLOSED_STATE = 5;

  /**
   * Volatile because several methods, such as conditionalClose, registerSessionListener and
   * handleSessionMessage, read it without holding the lock.
   */
  private volatile int _state;

  private static final String LOGIN_COMPONENT = "login";

  public ClientAppSession(ClientCollabServerConnection connection,
                          String appName,
                          String sessionId,
                          String containerId,
                          Role userRole,
                          String userId,
                          String hostname,
                          String clientType)
      throws IOException
  {
    _connection = connection;
    _sessionId = sessionId;
    _containerId = containerId;
    _appName = appName;
    _hostname = hostname;
    // Replaced by the user object carried in a successful join response.
    _localUser = new CollabUser(new UserAddress("serverIp", userId), userRole, clientType);
    _listeners = new EventListenerList();
    _components = new Hashtable();
    _state = BEFORE_JOIN_STATE;
    _consumers = new ArrayList();
    _lock = new Semaphore("session lock: " + _sessionId);
  }

  private void doInitSession() throws IOException
  {
    // Set before sending, so any consumer that takes the lock next sees the join in progress
    // instead of sending a second request.
    _state = JOINING_STATE;

    try
    {
      sendJoinSessionMessage();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // After a failed send, later waitForInitSession callers get the "bad state" IOException
      // instead of retrying.
      _state = JOIN_FAILED_STATE;
      throw e;
    }
  }

  /**
   * Only the first caller sends the join. Callers return as soon as the request is sent, without
   * waiting for the reply, which is why JOINING is accepted as a good state. A consumer is
   * recorded only when no exception occurs.
   */
  protected void waitForInitSession(ClientSessionManager consumer) throws IOException
  {
    try
    {
      _lock.waitForLock();
      if (_state == BEFORE_JOIN_STATE)
      {
        ClientCollabLogger.logDebug("ClientAppSession.waitForInitSession(): initializing session");
        doInitSession();
      }
      else
      {
        ClientCollabLogger.logDebug("Previous thread has finished initializing session");
        if (_state != JOINED_STATE
            && _state != JOINING_STATE)
        {
          throw new IOException("Session in bad state after init: " + _state);
        }
      }
      _consumers.add(consumer);
    }
    catch (InterruptedException e)
    {
      throw new IOException("Interrupted while initializing session: " + e);
    }
    finally
    {
      _lock.releaseLock();
    }
  }

  private void sendJoinSessionMessage() throws IOException
  {
    Message m = MessageProtocol.newMessage();
    MessageProtocol.setFrom(m, _localUser.getAddress());
    MessageProtocol.setTargetComponent(m, new ServerComponentAddress(_appName, LOGIN_COMPONENT));
    // Derived from the session id, so session "s1" gives "myJoinRequest:s1"; isJoinSessionResponse
    // matches replies against it.
    _myJoinRequestId = "myJoinRequest:" + _sessionId;
    MessageProtocol.setRequestId(m, _myJoinRequestId);
    MessageProtocol.setName(m, "joinSession");
    m.setArg("user", _localUser);
    m.setArg("sessionId", _sessionId);
    m.setArg("containerId", _containerId);
    m.setArg("hostname", _hostname);
    _connection.sendMessage(m);
  }

  public void sendLeaveSessionMsg() throws IOException
  {
    Message m = MessageProtocol.newMessage();
    MessageProtocol.setFrom(m, _localUser.getAddress());
    MessageProtocol.setTargetComponent(m, new ServerComponentAddress(_appName, LOGIN_COMPONENT));
    String myLeaveNotificationId = "myLeaveNotification:" + _sessionId;

    MessageProtocol.setRequestId(m, myLeaveNotificationId);
    MessageProtocol.setName(m, "leaveSession");
    m.setArg("userAddress", _localUser.getAddress());
    // Null if no successful join response has arrived: there is no session to leave.
    if (_sessionDescriptor == null)
      return;
    m.setArg("sessionDescriptor", _sessionDescriptor);
    _connection.sendMessage(m);
  }

  // methods for use by owner/creator of this session
  public String getAppName()
  {
    return _appName;
  }

  public String getSessionId()
  {
    return _sessionId;
  }

  public EventListenerList getListeners()
  {
    return _listeners;
  }

  public BbEquationManager getEquationManager()
  {
    // Built lazily with the license flag as it stands at the first call; a call made before the
    // join response arrives captures false.
    if (_eqMgr == null)
    {
      _eqMgr = new BbEquationManager(_isEqEditorLicensed);
    }
    return _eqMgr;
  }

  public boolean isEqEditorLicensed()
  {
    return _isEqEditorLicensed;
  }

  private boolean isJoinSessionResponse(ServerComponentAddress staticComponentAddress,
                                        Message response)
  {
    String reqId = MessageProtocol.getRequestId(response);
    // Both the request id and the login component name must match, and a reply with no request id
    // never counts.
    return (reqId != null) && reqId.equals(_myJoinRequestId)
           && staticComponentAddress
           .getComponentName()
           .equals(LOGIN_COMPONENT);
  }

  private void handleJoinSessionResponse(Message response)
  {
    String name = MessageProtocol.getName(response);

    if (name.equals("joinResponse"))
    {
      // successful join ...
      ClientCollabLogger.logDebug("JOIN WAS SUCCESSFUL");
      _localUser = (CollabUser) response.getArg("user");
      // A missing flag means the equation editor is not licensed.
      _isEqEditorLicensed = (response.getArg("isEqEditorLicensed") != null) ?
          ((Boolean) response.getArg("isEqEditorLicensed")).booleanValue() : false;
      Hashtable comps = (Hashtable) response.getArg("components");
      _sessionDescriptor = (CollabSessionDescriptor) response.getArg("sessionDescriptor");
      // call clientSideInit() on all the components.
      // note that this must be done before notifying the listeners about the join.
      for (Enumeration e = comps.elements(); e.hasMoreElements();)
      {
        BaseClientSessionComponent next = (BaseClientSessionComponent) e.nextElement();
        // Components are initialized with this session before they go into _components, so no
        // lookup can reach an uninitialized component.
        next.clientSideInit(this);
      }
      _components = comps; // got the components, so can publish them now.
      // The state is set before notifying, so a listener that registers during notification gets
      // joinSession called directly instead of missing it.
      _state = JOINED_STATE;
      notifyJoinSession();
    }
    else
    {
      // join failed ... get reason
      _state = JOIN_FAILED_STATE;
      String reason = (String) response.getArg("reason");
      // The server's failure responses carry no error code; 0 stands for none.
      int errorCode = (response.getArg("errorCode") != null) ?
          ((Integer) response.getArg("errorCode")).intValue() : 0;
      ClientCollabLogger.logError("JOIN FAILED: " + reason + " (error code " + errorCode + ")");
      notifyJoinSessionFailed(reason, errorCode);
    }
  }

  public void closeAll()
  {
    ClientCollabLogger.logDebug("close all for session " + this);
    try
    {
      _lock.waitForLock();
      // The closed check makes repeated calls do nothing. Listeners are notified and the
      // connection is asked to close even when sending the leave message throws; that IOException
      // is then only logged.
      if (_state != CLOSED_STATE)
      {
        _state = CLOSED_STATE;
        try
        {
          sendLeaveSessionMsg();
        }
        finally
        {
          notifyLeaveSession();
          _connection.conditionalClose(this);
        }
      }
    }
    catch (IOException io)
    {
      ClientCollabLogger.logError("Error while sending leave session message: " + io);
    }
    catch (InterruptedException e)
    {
      ClientCollabLogger.logError("Interrupted while closing session: " + e);
    }
    finally
    {
      _lock.releaseLock();
    }
  }

  public void conditionalClose(ClientSessionManager mgr)
      throws IllegalArgumentException
  {
    // Returns without taking the lock once the session is closed, so managers closing after a
    // connection loss do not need to be in the consumer list.
    if (_state == CLOSED_STATE)
    {
      return; // already closed everything, so nothing more to do.
    }

    ClientCollabLogger.logDebug("Conditional close session for " + this);
    try
    {
      _lock.waitForLock();
      boolean wasPresent = _consumers.remove(mgr);
      if (!wasPresent)
      {
        // A manager that never joined through waitForInitSession, or that has already been
        // removed, is rejected.
        throw new IllegalArgumentException("Manager not found in session consumer list: " + mgr);
      }
      // Example: with two managers, the first call only removes that manager, and the second call
      // empties the list and runs closeAll.
      if (_consumers.size() == 0)
      {
        ClientCollabLogger.logDebug("Closing all for session since only manager is closing");
        closeAll();
      }
      else
      {
        // a partial close for only this manager is not implemented
        ClientCollabLogger.logDebug("SHOULD DO PARTIAL CLOSE HERE ... NOT IMPLEMENTED");
      }
    }
    catch (InterruptedException e)
    {
      ClientCollabLogger.logError("Interrupted while closing session: " + e);
    }
    finally
    {
      _lock.releaseLock();
    }
  }

  public CollabUser getLocalUser()
  {
    CollabUser user = null;
    // Prefers the user list's entry for the local address and falls back to _localUser when that
    // component is absent, for example before the join, or when the user is not listed.
    UserListComponent userListComponent = (UserListComponent) getComponent("userList");
    if(userListComponent != null)
    {
      user = userListComponent.getUser(_localUser.getAddress());
      if(user == null)
      {
          // couldn't find in the user list.
          user = _localUser;
      }
    }
    else
    {
      user = _localUser;
    }
    return user;

  }

  public UserAddress getLocalUserAddress()
  {
    return getLocalUser().getAddress();
  }

  public Role getLocalUserRole()
  {
    return getLocalUser().getRole();
  }

  public CollabSessionDescriptor getSessionDescriptor()
  {
    return _sessionDescriptor;
  }

  public void registerSessionListener(ClientSessionListener l, ClientSessionManager mgr)
  {
    // The listener is added to the EventListenerList only on its first mapping, because put
    // returns null only then; registering it again with another manager just updates the lookup.
    if (_managerLookup.get(l) == null || !_managerLookup.get(l).equals(mgr))
    {
      if (_managerLookup.put(l, mgr) == null)
      {
        _listeners.add(ClientSessionListener.class, l);
      }
    }
    // Listeners that register after the join get the join callback at once, since the broadcast
    // has already happened.
    if (_state == JOINED_STATE)
    {
      l.joinSession(mgr);
    }
  }

  private void notifyJoinSessionFailed(String reason, int errorCode)
  {
    EventDispatcher dispatcher =
        ClientSessionListener.Dispatcher.dispatchJoinSessionFailed(this, reason);
    dispatcher.dispatchToAll(_listeners, ClientSessionListener.class);
  }

  private void notifyJoinSession()
  {
    EventDispatcher dispatcher =
        ClientSessionListener.Dispatcher.dispatchJoinSession(this);
    dispatcher.dispatchToAll(_listeners, ClientSessionListener.class);
  }

  private void notifyLeaveSession()
  {
    EventDispatcher dispatcher =
        ClientSessionListener.Dispatcher.dispatchLeaveSession(this);
    dispatcher.dispatchToAll(_listeners, ClientSessionListener.class);
  }

  private void notifyConnectionLost()
  {
    EventDispatcher dispatcher =
        ClientSessionListener.Dispatcher.dispatchConnectionLost(this);
    dispatcher.dispatchToAll(_listeners, ClientSessionListener.class);
  }

  public Object getComponent(String name)
  {
    return _components.get(name);
  }

  /**
   * Returns null for a listener that was never registered.
   */
  public ClientSessionManager listenerToManager(ClientSessionListener listener)
  {
    return (ClientSessionManager) _managerLookup.get(listener);
  }

  public void postOutMessage(Message m, BaseClientSessionComponent source)
      throws IOException
  {
    // Sends straight on the shared connection, without checking the session state.
    _connection.sendMessage(m);
  }

  protected void connectionFailed()
  {
    ClientCollabLogger.logDebug("session notified that connection has failed and closed: " + this);
    // An already closed session ignores the report. Otherwise listeners get a connection-lost
    // event, whereas connectionClosed below sends a leave event.
    if (_state == CLOSED_STATE)
    {
      return; // ignore message since I've initiated the close
    }
    _state = CLOSED_STATE;
    notifyConnectionLost();
  }

  protected void connectionClosed()
  {
    ClientCollabLogger.logDebug("session notified that connection has closed: " + this);
    if (_state == CLOSED_STATE)
    {
      return; // ignore message since I've initiated the close
    }
    _state = CLOSED_STATE;
    EventDispatcher dispatcher = ClientSessionListener.Dispatcher.dispatchLeaveSession(this);
    dispatcher.dispatchToAll(_listeners, ClientSessionListener.class);
  }

  protected void handleAppMessage(ServerComponentAddress staticComponentAddress, Message msg)
  {
    ClientCollabLogger.logDebug("client " + _localUser.getAddress() + " received app message: " + "\n" + msg);
    // Only the join response is handled at the application level; every other application message
    // is dropped.
    if (isJoinSessionResponse(staticComponentAddress, msg))
    {
      handleJoinSessionResponse(msg);
    }
    else
    {
      ClientCollabLogger.logDebug("Session discarding app message.");
    }
  }

  protected void handleSessionMessage(ServerComponentAddress sessionComponentAddress, Message msg)
  {
    ClientCollabLogger.logDebug("client " + _localUser.getAddress() + " received session message: " + "\n" + msg);
    String componentName = sessionComponentAddress.getComponentName();
    // Before a successful join _components is empty, so messages arriving while joining find no
    // target and are discarded.
    ClientSessionReceiver target = (ClientSessionReceiver) _components.get(componentName);
    if (target != null)
    {
      // Messages are also dropped once the join has failed or the session has closed, even when
      // the component still exists.
      if (_state != JOIN_FAILED_STATE && _state != CLOSED_STATE)
      {
        target.deliverMessage(msg);
      }
      else
      {
        ClientCollabLogger.logDebug("Discarding message because closed or not joined.");
      }
    }
    else
    {
      ClientCollabLogger.logDebug("Session discarding message since target component not found: " + componentName);
    }

  }
}
