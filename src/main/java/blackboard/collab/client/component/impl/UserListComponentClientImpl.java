package blackboard.collab.client.component.impl;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.ui.ComposePrivateMsgWindow;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ClientCollabLogger;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabSorter;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.SortException;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.callback.UserListComponentReceiver;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Enumeration;

public class UserListComponentClientImpl extends BaseClientSessionComponent implements
                                                                          UserListComponent,
                                                                          UserListComponentReceiver,
                                                                          Externalizable
{
  private transient Hashtable _userList;
  private transient List _userRequestList;
  private transient boolean _isSessionControlled = false;
  private transient CollabEnum.Access _privateMsgAccess = CollabEnum.Access.ALLOWED;

  // version ID
  static final long serialVersionUID = 6223735034815841739L;

  /**
   * Externalizable needs this public no-arg constructor. The field initializers run here, so a
   * deserialized instance starts with access ALLOWED and an uncontrolled session before
   * readExternal overwrites them.
   */
  public UserListComponentClientImpl()
  {
  }

  public UserListComponentClientImpl(ServerComponentAddress serverCompAddress,
                                     java.util.Hashtable userList,
                                     boolean isSessionControlled,
                                     CollabEnum.Access privateMsgAccess)
  {
    super(serverCompAddress);
    // The given table is stored directly, not copied, so later changes through either reference
    // are shared.
    _userList = userList;
    _isSessionControlled = isSessionControlled;
    _privateMsgAccess = privateMsgAccess;
    // Needs _userList to be set first, because the request queue is built from it.
    createUserRequestList();
  }

  public void clientSideInit(ClientAppSession session) 
  {
    super.clientSideInit(session);
    // Keyed by address, so an existing entry for the local user is replaced rather than
    // duplicated.
    _userList.put(session.getLocalUserAddress(), session.getLocalUser());
  }

  // --- public UserListComponent interface -----------------------------

  /**
   * Request that the calling user's hand status be set to the passed value.
   *
   * @param makeHandRaised Boolean indicating wether you want the user's hand set to raised or not.
   * @param context not used
   */
  public void updateStudentHandStatus(Boolean makeHandRaised, CallerInfo context)
  {
    Message m = super.instantiateOutMessage("updateStudentHandStatus");
    m.setArg("makeHandRaised",
             makeHandRaised);
    super.safePostOutMessage(m);
  }

  /**
   * Request that the session control status be set to the passed value.
   *
   * @param makeSessionControlled which is either TRUE if the session is to be controlled
   * @param context not used
   */
  public void updateSessionControlStatus(Boolean makeSessionControlled, CallerInfo context)
  {
    Message m = super.instantiateOutMessage("updateSessionControlStatus");
    m.setArg("makeSessionControlled", makeSessionControlled);
    super.safePostOutMessage(m);
  }

  /**
   * Set given users' active status as indicated.
   *
   * @param users <code>UserAddress[]</code> of the users for which you want to make active or 
   *              inactive.
   * @param makeUsersActive Boolean indicating whether you want user to be active or not.
   * @param context not used
   */
  public void updateUserActiveStatus(UserAddress[] users, Boolean makeUsersActive, CallerInfo context)
  {
    Message m = super.instantiateOutMessage("updateUserActiveStatus");
    m.setArg("users", users); // "UserAddress[]"
    m.setArg("makeUsersActive", makeUsersActive);
    super.safePostOutMessage(m);
  }

  /**
   * Update the access allowed for private messaging.
   */
  public void updatePrivateMsgAccess(CollabEnum.Access access, CallerInfo context)
  {
    Message m = super.instantiateOutMessage("updatePrivateMsgAccess");
    m.setArg("access", access); // "CollabEnum.Access"
    super.safePostOutMessage(m);
  }

  /**
   * Expel the given user.
   *
   * @param user the user to expel.
   * @param context not used
   */
  public void expelUser(UserAddress user, CallerInfo context) {
    Message m = super.instantiateOutMessage("expelUser");
    m.setArg("user", user); // "UserAddress"
    super.safePostOutMessage(m);
  }

  /**
   * End the entire lecture session.
   */
  public void endSession(CallerInfo context) {
    Message m = super.instantiateOutMessage("endSession");
    super.safePostOutMessage(m);
  }

  /**
   * Function to add a UserListComponentListener for receiving UserListComponentEvents 
   * from a remote UserListComponent.
   *
   * @param l A <code>UserListComponentListener</code> object.
   */
  public void addUserListComponentListener(UserListComponentListener l) {
    // Resolves the listener Class on first use and caches it in the static field. Every add,
    // remove and fire call shares that same key.
    super.addListener((userListComponentListenerClass == null) ? (userListComponentListenerClass =
                       lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass, l);
  }

  /**
   * Function to remove a given UserListComponentListener from this UserListComponent.
   *
   * @param l A <code>UserListComponentListener</code> object.
   */
  public void removeUserListComponentListener(UserListComponentListener l) {
    super.removeListener((userListComponentListenerClass == null) ? (userListComponentListenerClass =
                          lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass, l);
  }

  /**
   * Function to retrieve the array of <code>CollabUser</code>'s for all users currently part of 
   * this session.
   *
   * @return <code>CollabUser[]</code> of <code>CollabUser</code>'s currently part of this session.
   */
  public CollabUser[] getUserList() {
    CollabUser[] users = new CollabUser[_userList.size()];
    // Hashtable values come in no defined order. The presized array is filled and returned.
    return((CollabUser[])_userList.values().toArray(users));
  }

  /**
   * Create the list of users who have requests, so they are numbered correctly.
   */
  private void createUserRequestList() 
  {
    // List of students whose hands are raised; ordered by numberUserRequestList()
    _userRequestList = new java.util.Vector();

    Enumeration e = _userList.elements();
    while(e.hasMoreElements()) {
      CollabUser user = (CollabUser)e.nextElement();
      // Only students with raised hands enter the queue. Users with other roles are never queued.
      if (user.getRole() instanceof StudentRole) {
        StudentRole role = (StudentRole) user.getRole();
        if (role.isHandRaised()) {
          _userRequestList.add(user);
        }
      } 
    }
    numberUserRequestList();
  }

  /**
   * Reorder the list and return the ordered list of users who have requests. 
   * Use this method instead of createUserRequestList() if you already have the list of queued users but they are unordered.
   * 
   * @return the list of user addresses from the users in _userRequestList
   */
  private UserAddress[] numberUserRequestList() {
    UserAddress[] users = new UserAddress[0];
    try {
      CollabSorter sorter = new CollabSorter();
      // The sorter's returned list replaces the field. If it throws SortException, the field keeps
      // its previous order and an empty array is returned, so hand-status listeners then receive
      // no queued users.
      _userRequestList = sorter.numberRequests(_userRequestList);
      users = new UserAddress[_userRequestList.size()];
      for(int i = 0; i < _userRequestList.size(); i++) {
        users[i] = ((CollabUser)_userRequestList.get(i)).getAddress();
      }
    } catch (SortException e) {
      e.printStackTrace();
    }
    return users;
  }

  /**
   * Return the user if the given address is available to this UserList component
   * @return null if this address isn't available
   */
  public CollabUser getUser(UserAddress address)
  {
    // Returns null for an unknown address rather than throwing.
    CollabUser user = null;
    if(_userList.containsKey(address))
    {
      user = (CollabUser)_userList.get(address);
    }
    return user;
  }

  // --- public UserListComponentReceiver interface -----------------------------

  /**
   * receive a user added to the session.
   *
   * @param user the user who joined
   */
  public void userAdded(CollabUser user) {
    ClientCollabLogger.logDebug("USER JOINED: "+user.getFirstLastName());
    _userList.put(user.getAddress(), user);
    super.fireEvent(UserListComponentListener.Dispatcher.dispatchUserAdded(user),
                    (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                     lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);
  }

  /**
   * receive a user removed from the session along with a reason they were removed.
   *
   * @param user the address of the removed user
   * @param reason why the user was removed
   */
  public void userRemoved(UserAddress user, CollabEnum.Reason reason) {
    ClientCollabLogger.logDebug("USER REMOVED: "+user+" reason: "+reason);
    CollabUser target = (CollabUser)_userList.remove(user);
    if (target == null) {
      ClientCollabLogger.logDebug("USER "+user+" NOT FOUND in UserListComponentClientImpl.userRemoved");
    } else {
      if (_userRequestList.remove(target)) {
        numberUserRequestList();
      }
      super.fireEvent(UserListComponentListener.Dispatcher.dispatchUserRemoved(target, reason),
                      (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                       lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);
    }    
    
    // if the removed user is the local user, shut down the client
    if(user.equals(_session.getLocalUserAddress())) {
      _session.closeAll();
    }
  }

  /**
   * method to notify the client that the status of a student's hand has been updated
   *
   * @param user The address of the user whose status is being updated
   * @param makeHandRaised a Boolean indicating whether the hand is raised or not.
   * @param timeStamp a Date of when this update to the hand status occured
   */
  public void studentHandStatusUpdated(UserAddress user, Boolean makeHandRaised, 
                                       Date timeStamp) {
    CollabUser target = (CollabUser)_userList.get(user);
    if (target == null) {
      ClientCollabLogger.logDebug("USER "+user+" NOT FOUND in UserListComponentClientImpl.studentHandStatusUpdated");
    } else {
      // Assumes the user's role is StudentRole. Any other role throws ClassCastException here. A
      // null makeHandRaised fails on unboxing below.
      StudentRole student = (StudentRole)target.getRole();
      if(makeHandRaised) {
        student.handRaised(timeStamp);
        _userRequestList.add(target);
      } else {
        student.handLowered();
        _userRequestList.remove(target);
      }
      // Renumbers after each add or remove so the event carries the queue in sorted order. For
      // example, raising a third hand yields a three-address array.
      UserAddress[] requestList = numberUserRequestList();
      super.fireEvent(UserListComponentListener.Dispatcher.dispatchStudentHandStatusUpdated(requestList),
                      (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                       lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);
    }
  }

  public boolean isSessionControlled()
  {
    return _isSessionControlled;
  }

  private void setSessionControlled(Boolean sessionControlled)
  {
     _isSessionControlled = sessionControlled;
    // if the session is no longer controlled, reset to Allowed
    if(!_isSessionControlled)
    {
      _privateMsgAccess = CollabEnum.Access.ALLOWED;
    }
  }

  public CollabEnum.Access getPrivateMessagingAccess()
  {
    return _privateMsgAccess;
  }

  private void setPrivateMessagingAccess(CollabEnum.Access access)
  {
    // Access is applied only while the session is controlled. Otherwise it is forced back to
    // ALLOWED, matching what setSessionControlled does when control is turned off.
    if((_isSessionControlled))
    {
      _privateMsgAccess = access;

      // Determine who can send private messages
      if(access.equals(CollabEnum.Access.NOT_ALLOWED))
      {
        // Close all student and moderator composing windows
        ComposePrivateMsgWindow.closeModeratorWindows();
        ComposePrivateMsgWindow.closeStudentWindows();
      }
      else if(access.equals(CollabEnum.Access.MODERATOR_ONLY))
      {
        // Close all student composing windows
        ComposePrivateMsgWindow.closeStudentWindows();
      }
      // otherwise allow all people to send private messages
    } else { // reset to allow all
      _privateMsgAccess = CollabEnum.Access.ALLOWED;
    }
  }

  /**
   * method to notify the client that the session control status has been updated
   *
   * @param moderatorAddress The address of the moderator who changed the status
   * @param makeSessionControlled a Boolean indicating whether the session is controlled
   *                   or not.
   */
  public void sessionControlStatusUpdated(UserAddress moderatorAddress, Boolean makeSessionControlled)
  {
    CollabUser target = (CollabUser)_userList.get(moderatorAddress);
    if (target == null) {
      ClientCollabLogger.logDebug("MODERATOR "+moderatorAddress+" NOT FOUND in UserListComponentClientImpl.sessionControlStatusUpdated");
    } else {
      // The whole update, state change and event alike, is skipped when the moderator address is
      // unknown to this list.
      setSessionControlled(makeSessionControlled);
      String status = "";
      if(makeSessionControlled)
      {
        status = "Session is controlled.";
      }
      else
      {
        status = "Session is open.";
      }
      super.fireEvent(UserListComponentListener.Dispatcher.dispatchSessionControlStatusUpdated(moderatorAddress,makeSessionControlled),
                      (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                       lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);
    }
  }

  public void userActiveStatusUpdated(UserAddress[] users, Boolean makeUsersActive) {
    for(int i = 0; i < users.length; i++) {
      CollabUser next = (CollabUser)_userList.get(users[i]);
      if (next == null) {
        ClientCollabLogger.logDebug("USER "+users[i]+" NOT FOUND in UserListComponentClientImpl.userActiveStatusUpdated");
      } else {
        if(next.getRole() instanceof StudentRole) {
          StudentRole student = (StudentRole)next.getRole();
          student.activeStatusChanged(makeUsersActive);
          // Only activation removes a student from the request queue. Deactivation changes the
          // role's status but leaves the queue alone.
          if(makeUsersActive) {
              _userRequestList.remove(next); // if making them active, remove from queue
          }
        }
      }
    }

    numberUserRequestList();
    // The event carries the full array as received, including addresses that were not found.
    super.fireEvent(UserListComponentListener.Dispatcher.dispatchUserActiveStatusUpdated(users, 
                    makeUsersActive),
                    (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                     lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);
  }

  public void privateMsgAccessUpdated(UserAddress origin, CollabEnum.Access access) {
    // Any exception is printed and swallowed. If setting the access fails, no event is fired.
    try {
      setPrivateMessagingAccess(access);
      super.fireEvent(UserListComponentListener.Dispatcher.dispatchPrivateMsgAccessUpdated(origin, access),
                    (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                     lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void sessionEnded(UserAddress from) {
    ClientCollabLogger.logDebug("CLOSING APPLICATION");
    // The user is null when the sender is not in the list, and listeners receive that null.
    CollabUser user = getUser(from);
    super.fireEvent(UserListComponentListener.Dispatcher.dispatchSessionEnded(user),
                    (userListComponentListenerClass == null) ? (userListComponentListenerClass =
                     lookupClass("blackboard.collab.lang.components.event.UserListComponentListener")) : userListComponentListenerClass);
    // Listeners are notified before the session closes, so they still run against an open session.
    _session.closeAll();
  }

  // Dispatches an incoming message to the matching receiver method
  public void deliverMessage(Message msg)
  {
    // Calls go through the receiver interface. Message names not listed below are ignored.
    UserListComponentReceiver receiver = this;
    String msgName = MessageProtocol.getName(msg);
    UserAddress from = MessageProtocol.getFrom(msg);

    if(msgName.equals("userAdded"))
    {
      CollabUser newUser = (CollabUser)msg.getArg("user");
      receiver.userAdded(newUser);
    }
    else if(msgName.equals("userRemoved"))
    {
      UserAddress newUser = (UserAddress)msg.getArg("user");
      CollabEnum.Reason reason = (CollabEnum.Reason)msg.getArg("reason");
      receiver.userRemoved(newUser, reason);
    }
    else if(msgName.equals("studentHandStatusUpdated"))
    {
      UserAddress user = (UserAddress)msg.getArg("user");
      Boolean makeHandRaised = (Boolean)msg.getArg("makeHandRaised");
      Date timeStamp = (Date)msg.getArg("timeStamp");
      receiver.studentHandStatusUpdated(user, makeHandRaised, timeStamp);
    }
    else if(msgName.equals("sessionControlStatusUpdated"))
    {
      UserAddress moderatorAddress = (UserAddress)msg.getArg("moderatorAddress");
      Boolean makeSessionControlled = (Boolean)msg.getArg("makeSessionControlled");
      receiver.sessionControlStatusUpdated(moderatorAddress,makeSessionControlled);
    }
    else if(msgName.equals("userActiveStatusUpdated"))
    {
      UserAddress[] users = (UserAddress[])msg.getArg("users");
      Boolean makeUsersActive = (Boolean)msg.getArg("makeUsersActive");
      Date timeStamp = (Date)msg.getArg("timeStamp");
      receiver.userActiveStatusUpdated(users, makeUsersActive);
    }
    else if(msgName.equals("privateMsgAccessUpdated"))
    {
      CollabEnum.Access access = (CollabEnum.Access)msg.getArg("access");
      receiver.privateMsgAccessUpdated(from, access);
    }
    else if(msgName.equals("sessionEnded"))
    {
      // The sender here comes from the "h.from" argument, not from the protocol's from value used
      // by the other branches.
      UserAddress user = (UserAddress)msg.getArg("h.from");
      receiver.sessionEnded(user);
    }
  }

  // --- public Externalizable interface --------------------------------------

  public void writeExternal(ObjectOutput out) throws java.io.IOException
  {
    // Base state goes first because readExternal reads it first. The fields are transient, yet
    // they are still written, because Externalizable relies only on this method and never on
    // default field serialization.
    super.writeExternal(out);  // this is a base writeExternal

    // Write the info for your new CollabComponent
    out.writeInt(_userList.size());
    Enumeration list = _userList.keys();
    while(list.hasMoreElements()) {
      UserAddress key = (UserAddress)list.nextElement();
      Object    value = _userList.get(key);
      out.writeObject(key);
      out.writeObject(value);
    }
    out.writeInt(_userRequestList.size());
    Iterator itr = _userRequestList.iterator();
    while(itr.hasNext()) {
      Object value = itr.next();
      // Request users are written as separate objects after the map.
      out.writeObject(value);
    }
    out.writeBoolean(_isSessionControlled);
    // Access is stored by name and mapped back to a constant in readExternal.
    out.writeObject(_privateMsgAccess.toString());
  }

  /**
   * Must read the fields in the order writeExternal wrote them: base state, user count with
   * address and user pairs, request count with users, the control flag, then the access name. A
   * change on one side without the other corrupts every later field.
   */
  public void readExternal(ObjectInput in) throws java.io.IOException,
                                                  ClassNotFoundException
  {
    super.readExternal(in);

    // Read the info for your new CollabComponent
    _userList = new Hashtable();
    // Counts down from the written size, so a count of zero or less reads no entries.
    for(int i = in.readInt(); i > 0; i--) {
      UserAddress key = (UserAddress)in.readObject();
      Object    value = in.readObject();
      _userList.put(key, value);
    }
    // After deserialization the request list is an ArrayList, not the Vector the constructor
    // builds. The next numberUserRequestList call replaces it with the sorter's result anyway.
    _userRequestList = new ArrayList();
    for(int i = in.readInt(); i > 0; i--) {
      Object value = in.readObject();
      _userRequestList.add(value);
    }
    _isSessionControlled = in.readBoolean();
    String access = (String)in.readObject();
    // An access name that matches none of the three values leaves the ALLOWED default set by the
    // no-arg constructor.
    if(access.equals(CollabEnum.Access.ALLOWED.toString())) {
      _privateMsgAccess = CollabEnum.Access.ALLOWED;
    } else if(access.equals(CollabEnum.Access.NOT_ALLOWED.toString())) {
      _privateMsgAccess = CollabEnum.Access.NOT_ALLOWED;
    } else if(access.equals(CollabEnum.Access.MODERATOR_ONLY.toString())) {
      _privateMsgAccess = CollabEnum.Access.MODERATOR_ONLY;
    }
  }

  static Class userListComponentListenerClass;
  /**
   * A missing listener class is rethrown as NoClassDefFoundError, an Error that callers' catch of
   * Exception will not trap.
   */
  static Class lookupClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
};
