/*
 * Holds one live session of a collaborative app: its members, keyed by their message connection,
 * and the server-side components the session shares. init resolves the virtual installation for
 * the host name, then builds and initializes one component per distinct name across all client
 * types. join adds a user, sends that user a joinResponse with per-client component state, and
 * tells every component. notifyConnectionClosing reverses this and ends a breakout session once it
 * is empty. The postOutEvent family sends to one, several, all or all-but-one members, waiting on
 * the members semaphore first when the message's "serial" arg is true.
 */
package blackboard.collab.server;

import blackboard.base.InitializationException;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.messaging.MessageResponse;
import blackboard.collab.lang.meta.ClientTypeMetaData;
import blackboard.collab.lang.meta.CollabAppMetaData;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.lang.meta.ServerMetaData;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class CollabAppSession 
{
  /**
   * Session components keyed by component name. They are built once in init and shared by every
   * client type that lists the same name.
   */
  private Hashtable          _sessionComponents;
  /**
   * Client type metadata keyed by type name, used by instantiateClientSessionState to find which
   * components a joining user's client needs.
   */
  private Hashtable          _clientTypes;
  private CollabAppMetaData  _config;
  private CollabApp          _parent;
  /**
   * Maps each member's MessageConnection to its CollabUser. Lookups by user address scan the
   * values linearly.
   */
  private Hashtable          _members;
  private VirtualInstallation _virtualInstallation;
  /**
   * Decides whether setPrivateMessagingAccess takes its argument or resets access to ALLOWED.
   */
  private boolean            _isSessionControlled = false;
  private CollabEnum.Access  _privateMessagingAccess = 
                                CollabEnum.Access.ALLOWED;
  /**
   * Semaphore over _members. buildClientUserList and instantiateClientSessionState assert that it
   * is held.
   */
  protected Semaphore        _membersLock;
  private CollabSessionDescriptor 
                             _sessionDescriptor;
  /**
   * Flag behind grabDeliveryLock. It is guarded by this object's monitor, not by _membersLock.
   */
  private boolean            _isDeliveryLocked = false;

  /**
   * Only the member table and its lock exist after construction; init must run before components,
   * metadata or the parent app are used.
   */
  public CollabAppSession() 
  {
    _members = new Hashtable();
    _membersLock = new Semaphore("members lock"); 
  }
  
  /**
   * Returns the live member table itself, so callers see and can change membership without taking
   * the members lock.
   */
  public Hashtable debugGetMembers()
  {
    return _members;
  }
  
  public void init(CollabAppMetaData config, ServerMetaData server,
      CollabApp parent, CollabSessionDescriptor sessionDescriptor,
      String hostname)
      throws InitializationException, VirtualSystemException
  {
    // These three are stored before the virtual installation lookup, so they are set even when
    // init then throws.
    _config = config;
    _parent = parent;
    _sessionDescriptor = sessionDescriptor;

    /* 
     *  Set the instance attribute for the VS info so that it is 
     *   easily accessible with this session 
     */
    try 
    {
      VirtualInstallationManager vm = (VirtualInstallationManager)
        BbServiceManager.lookupService( VirtualInstallationManager.class );
      _virtualInstallation =  vm.getVirtualInstallation( hostname );
    } 
    catch ( BbServiceException e ) 
    {
       // A failed service lookup becomes an InitializationException with a localized message,
       // thrown before any component is built.
       BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(
          "collab_server" );
       String strException = _bundle.getString("virtual.initialization.exception" );
       throw new InitializationException(strException, e);
    }

    _sessionComponents = new Hashtable();

    ClientTypeMetaData[] clientTypes = config.getClientTypes();
    _clientTypes = new Hashtable(clientTypes.length);

    // build all the components
    for (int x = 0; x < clientTypes.length; x++) 
    {
      _clientTypes.put(clientTypes[x].getName(), clientTypes[x]);
      ComponentInstanceMetaData[] components = clientTypes[x]
          .getSessionComponents();

      for (int i = 0; i < components.length; i++) 
      {
        // Deduplicates by instance name: if two client types both list a component with the same
        // name, only the first one seen is instantiated, and both types share it.
        if (!_sessionComponents.containsKey(components[i].getName())) 
        {
          ServerComponentMetaData template = server
              .findComponentTemplate(components[i].getTemplateName());

          SessionServerComponent c = ComponentFactory
              .instantiateSessionServerComponent(components[i], template,
                  this);
      
          _sessionComponents.put(c.getComponentAddress()
                .getComponentName(), c);
      
          BbServiceManager.getLogService().logDebug( this.getClass().getName()
               + "  added session component: '" 
               + c.getComponentAddress().getComponentName() + "'" );

          // init runs after the component is already in _sessionComponents, so it can find itself
          // through getComponent.
          c.init();
        }
      }
    }
  }

  /**
   * Stops the archive, drops all members and session components and
   * removes this session from its parent app.
   */
  public void endSession()
  {
    //Stop the archive
    ArchiveComponent archiveComponent = 
      (ArchiveComponent)getComponent("archive");
    // Requires a component registered as "archive"; the cast and call assume it is present.
    archiveComponent.stopArchive( null );

    // Members are dropped without calling userLeftSession on the components, unlike
    // notifyConnectionClosing.
    _members.clear();
    _sessionComponents.clear();
    // The parent drops this session by its descriptor's session key, so the descriptor must have
    // been set by init.
    _parent.removeSession( _sessionDescriptor.getSessionKey() );
    
  }
  
  public CollabAppMetaData getMetaData() 
  {
    return _config;
  }

  
  public CollabSessionDescriptor getSessionDescriptor()
  {
    return _sessionDescriptor;
  }
  
  public CollabApp getParentApp() 
  {
    return _parent;
  }

  //VS info getter
  public VirtualInstallation getVirtualInstallation() 
  {
    return _virtualInstallation;
  }

  /**
   * Under the members lock, calls userLeftSession on every component while the user is still in
   * _members, then removes the mapping. A null or unknown connection skips that part but still
   * reaches the breakout check.
   */
  public void notifyConnectionClosing(MessageConnection con) 
  {
  		 BbServiceManager.getLogService().logDebug(
      "SESSION NOTIFIED " + _config.getName());
    try 
    {
      _membersLock.waitForLock();

      if (con != null && _members.containsKey(con)) 
      {
        CollabUser targetUser = (CollabUser) _members.get(con);

        BbServiceManager.getLogService().logDebug(
          "FOUND USER FOR CLOSING CONN " + targetUser.getUserId());
      
        Enumeration components = _sessionComponents.elements();
        while (components.hasMoreElements()) 
        {
          SessionServerComponent next = (SessionServerComponent) components
              .nextElement();

          next.userLeftSession(targetUser, con);
        }

        _members.remove(con);
      }
			
    	// if this session is a private breakout session and the last user 
    	// leaves the session, we can go ahead and close the archive and 
    	// the session 
      if ( this._members.size() == 0 &&
           this._sessionDescriptor.isBreakoutSession() ) 
      {
        // endSession clears members and components and detaches from the parent while this thread
        // still holds the members lock.
        this.endSession(); 
      }
    }
    catch ( InterruptedException ignored )
    {
      BbServiceManager.getLogService().logError("", ignored);
    }
    finally 
    {
      _membersLock.releaseLock();
    }
  }

  /**
   * Drops the member mapping for an address without telling the components. The connection is
   * looked up before the lock is taken.
   */
  public void removeUser(UserAddress address) {
    try 
    {
      MessageConnection con = getConnection(address);
      _membersLock.waitForLock();

      if (con != null && _members.containsKey(con)) 
      {
        CollabUser targetUser = (CollabUser) _members.get(con);
        _members.remove(con);
      }
    }
    catch ( InterruptedException ignored )
    {
      BbServiceManager.getLogService().logError("", ignored);
    } 
    catch (CollabException e) 
    {
      BbServiceManager.getLogService().logError("", e);
    }
    finally 
    {
      _membersLock.releaseLock();
    }    
  }
  
  
  /**
   * For each target, the address is resolved to a user and the member table is scanned for that
   * user's connection. The message goes to the first match only, so cost grows with targets times
   * members.
   */
  public void postOutEvent(UserAddress[] targets, Message outEvent) {
    try 
    {
      // A true "serial" arg makes the send wait for the members lock, ordering it against joins
      // and leaves. If the wait is interrupted, it is logged and the send goes ahead anyway.
      Boolean serial = (Boolean) outEvent.getArg("serial");
      if (serial != null && serial.booleanValue()) 
      {
        try 
        {
          _membersLock.waitForLock();
        }
        catch ( InterruptedException ignored )
        {
          BbServiceManager.getLogService().logError(
            "Interrupted while waiting for lock", ignored);
        }
      }

      BbServiceManager.getLogService().logDebug(
          "Posting outEvent to target users: " + outEvent);

      for (int i = 0; i < targets.length; i++) 
      {
        CollabUser tempUser = getUser(targets[i]);
        Enumeration list = _members.keys();
        while (list.hasMoreElements()) 
        {
          MessageConnection next = (MessageConnection) list.nextElement();

          if (_members.get(next).equals(tempUser)) 
          {
            try 
            {
              next.sendMessage(outEvent);
            }
            catch (IOException ex) 
            {
              // A failed send is logged, and the outer loop moves on to the next target.
              BbServiceManager.getLogService().logError( "", ex);
            }
            break;
          }
        }
      }
    } 
    finally 
    {
      _membersLock.releaseLock();
    }
  }

  /**
   * getConnection returns null for an address with no member, in which case nothing is sent.
   * Lookup and send errors are logged, not thrown.
   */
  public void postOutEvent(UserAddress target, Message outEvent) 
  {
    try 
    {

      Boolean serial = (Boolean) outEvent.getArg("serial");
      if (serial != null && serial.booleanValue()) 
      {
        try 
        {
          _membersLock.waitForLock();
        }
        catch ( InterruptedException ignored )
        {
          BbServiceManager.getLogService().logError(
            "Interrupted while waiting for lock", ignored);
        }
      }

      BbServiceManager.getLogService().logDebug(
          "Posting outEvent to target user: " + outEvent);

      try 
      {
        MessageConnection con = getConnection(target);
        if (con != null)
        {
          con.sendMessage(outEvent);
        }
      }
      catch (IOException ex) 
      {
        BbServiceManager.getLogService().logError("", ex);
      } 
      catch (CollabException ec)
      {
         BbServiceManager.getLogService().logError("", ec);
      }
    }
    finally 
    {
      _membersLock.releaseLock();
    }
  }

  /**
   * Broadcasts to every member. A per-connection IOException is logged inside the loop, so one
   * dead connection does not stop the rest.
   */
  public void postOutEvent(Message outEvent) 
  {
    try 
    {

      Boolean serial = (Boolean) outEvent.getArg("serial");
      if (serial != null && serial.booleanValue()) 
      {
         // Unlike the other overloads, an interrupt here is caught outside the body, so no message
         // is sent at all.
         _membersLock.waitForLock();
      }

      BbServiceManager.getLogService().logDebug(
      "Posting outEvent to all users: " + outEvent);

      Enumeration list = _members.keys();
      while (list.hasMoreElements()) 
      {
        MessageConnection next = (MessageConnection) list.nextElement();

        try 
        {
          next.sendMessage(outEvent);
        } catch (IOException ex) 
        {
          BbServiceManager.getLogService().logError("", ex);
        }
      }
    }
    catch ( InterruptedException ignored )
    {
      BbServiceManager.getLogService().logError(
          "Interrupted while waiting for lock", ignored);
    }
    finally 
    {
      _membersLock.releaseLock();
    }
  }

  /**
   * Sends to every member whose address differs from userToOmit, comparing addresses rather than
   * connections.
   */
  public void postOutEventToOthers(Message outEvent, UserAddress userToOmit) 
  {
    try 
    {
      Boolean serial = (Boolean) outEvent.getArg("serial");
      
      // serial events are sent while holding the members lock
      if (serial != null && serial.booleanValue()) 
      {
        try 
        {
          _membersLock.waitForLock();
        }
        catch ( InterruptedException ignored )
        {
          BbServiceManager.getLogService().logError(
             "Interrupted while waiting for lock", ignored);
        }
      }

      BbServiceManager.getLogService().logDebug(
          "Posting outEvent to other users: " + outEvent);

      Enumeration list = _members.keys();
      while (list.hasMoreElements()) 
      {
        MessageConnection next = (MessageConnection) list.nextElement();

        // The CollabException catch sits outside the loop, so one failed address lookup ends
        // delivery to the remaining members.
        if (!getUserAddress(next).equals(userToOmit)) 
        {
          try 
          {
          	BbServiceManager.getLogService().logDebug("POSTING MSG " + 
                MessageProtocol.getName(outEvent) + " TO " +
                getUserAddress(next)  ); 
            next.sendMessage(outEvent);
          } 
          catch (IOException ex) 
          {
            BbServiceManager.getLogService().logError("", ex);
          }
        }
      }
    } 
    catch (CollabException ec)
    {
       BbServiceManager.getLogService().logError("", ec);
    }
    finally 
    {
      _membersLock.releaseLock();
    }
  }

  /**
   * Returns null for an unknown name. Callers cast the result to the type they expect.
   */
  public Object getComponent(String name) 
  {
    return _sessionComponents.get(name);
  }

  /**
   * CAUTION: You should have acquired the members lock before calling this
   * method
   */

  public Hashtable buildClientUserList() 
  {
    _membersLock.assertHaveLock();
    // Re-keys members from connection to address. If two connections map to users with equal
    // addresses, the one enumerated later replaces the earlier.
    Hashtable h = new Hashtable(_members.size());
    Enumeration e = _members.elements();
    BbServiceManager.getLogService().logDebug("IN CollabAppSession.buildClientUserList()");
   
    while (e.hasMoreElements()) 
    {
      CollabUser next = (CollabUser) e.nextElement();
	  	BbServiceManager.getLogService().logDebug("CollabAppSession.buildClientUserList(): " 
	  			+ next.getUserId());
      h.put(next.getAddress(), next);
    }
    return h;
  }

  /**
   * Unlike getUser(UserAddress), this throws for a non-member instead of returning null.
   */
  public CollabUser getUser(MessageConnection source) throws CollabException 
  {
    if( _members.get(source) == null )
    {
      throw new CollabException ( "User does not exist: " + source);
    }
    else
    {
      return (CollabUser) _members.get(source);
    }
  }

  /**
   * Linear scan over members, returning the first user with an equal address, or null if none has
   * one.
   */
  public CollabUser getUser(UserAddress address)
  {
    CollabUser returnUser = null;
    Iterator valueIterator = _members.values().iterator();

    while(valueIterator.hasNext())
    {
      CollabUser tempUser = (CollabUser)valueIterator.next();
			
      if(address.equals(tempUser.getAddress()) )
      {
        returnUser = tempUser;
        break;
      }
    }

    return returnUser;
  }
  
  /**
   * For a non-member, the localized message with the connection's text appended is thrown as a
   * CollabException.
   */
  public UserAddress getUserAddress(MessageConnection source) 
      throws CollabException 
  {
    UserAddress addr = null;
    CollabUser user = (CollabUser) _members.get(source);
    if ( user != null )
    {
      addr = user.getAddress();
      return addr;    
    }
    else
    {
    	BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(
          "collab_server" );
       String strException = _bundle.getString("no.user.exception" );
       throw new CollabException( strException + source);
    }
  }

  /**
   * Works in two passes: address to user, then a scan for the connection whose user equals it.
   * Returns null when either step finds nothing, and takes no lock.
   */
  public MessageConnection getConnection(UserAddress address)
      throws CollabException 
  {
    CollabUser user = getUser(address);
    MessageConnection returnCon = null;
    
    Enumeration e = _members.keys();
    while (e.hasMoreElements()) 
    {
      Object con = e.nextElement();
      CollabUser tempUser = (CollabUser) _members.get(con);
      if( tempUser.equals(user) )
      {
        returnCon = (MessageConnection) con;
        break;
      }
    }

    return returnCon;
  }

  public UserAddress[] getUserListAddresses() 
  {
    // Array order follows Hashtable enumeration, not join order.
    UserAddress[] addresses = new UserAddress[_members.size()];
    Enumeration e = _members.elements();

    for (int i = 0; i < addresses.length; i++) 
    {
      addresses[i] = ((CollabUser) e.nextElement()).getAddress();
    }
    return addresses;
  }
  
  public boolean isSessionControlled() 
  {
    return _isSessionControlled;
  }
 
  /**
   * Unboxes the argument, so it must not be null.
   */
  public void setSessionControlled (Boolean sessionControlled) 
  {
     _isSessionControlled = sessionControlled.booleanValue();
  }
 
  public CollabEnum.Access getPrivateMessagingAccess() 
  {
    return _privateMessagingAccess;
  }
 
  /**
   * Order matters: calling this before setSessionControlled(TRUE) stores ALLOWED whatever access
   * is passed, so the value is lost.
   */
  public void setPrivateMessagingAccess (CollabEnum.Access access) 
  {
    if ( _isSessionControlled )
    {
      _privateMessagingAccess = access;
    }
    else
    {
      _privateMessagingAccess = CollabEnum.Access.ALLOWED;
    } 
  } 
  
  /**
   * Handles a login. If the address already has a live connection, that old client gets
   * userRemoved with reason USER_LOGGED_IN and is closed out. A new source is then added under the
   * lock, sent a joinResponse, and announced to the components. A known, live source gets an
   * "Already logged in" failure.
   */
  public MessageResponse join(
      StaticServerComponent loginComponent,
      Message in, 
      MessageConnection source, 
      CollabUser user ) 
  {
    MessageResponse response = null;
  
    try 
    {

      if( getUser(user.getAddress()) != null && 
           getConnection( user.getAddress() ).isAlive() )
      {
        BbServiceManager.getLogService().logDebug(
           "CollabAppSession.join(): USER CONNECTION ALIVE");
        Message e = ServerProtocol.instantiateOutEvent( "userRemoved", 
            user.getAddress(), (ServerComponent)
             getComponent( "userList" ) );
      
        e.setArg("user", user.getAddress() );
        e.setArg("reason", CollabEnum.Reason.USER_LOGGED_IN);
        e.setArg("serial", Boolean.TRUE);
        postOutEvent( user.getAddress(), e );
        // Evicts the earlier connection through the same path as a closed socket, so components
        // see it leave before the new one joins. This happens before join waits for the members
        // lock.
        notifyConnectionClosing( getConnection( user.getAddress() ) );
      }
      
      if (!_members.containsKey(source)) 
      {
        _membersLock.waitForLock();
        // The user is put in _members before the response is built, so the address-based
        // postOutEvent below can find this connection.
        _members.put(source, user);
        BbServiceManager.getLogService().logDebug(
      		"MEMBERS COUNT=" + _members.size());
      
        // Builds one client-side component object per component of this user's client type, which
        // is sent to the client in the joinResponse.
        Hashtable components = instantiateClientSessionState(user
            .getClientType());
      
        Message joinResponse = ServerProtocol.instantiateOutEvent(
            "joinResponse", user.getAddress(),
            loginComponent);
        
        // Copies the request id from the incoming join so the client can match this response to
        // its request.
        MessageProtocol
            .setRequestId(joinResponse, MessageProtocol.getRequestId(in));
        
        joinResponse.setArg("components", components);
        joinResponse.setArg("user", user);
        // Tells the client whether the "webeq" license is active.
        joinResponse.setArg("isEqEditorLicensed", new Boolean(BbServiceManager.getLicenseManager().isLicensed("webeq")));
        joinResponse.setArg("sessionDescriptor", _sessionDescriptor);
        joinResponse.setArg("serial", Boolean.TRUE);
        // send back to sender only
        postOutEvent(user.getAddress(), joinResponse);

        // Components hear about the join only after the joinResponse has been sent.
        notifyJoin(user, source);
      } 
      else if ( getConnection( user.getAddress() ).isAlive() ) 
      {
        response = ServerProtocol.instantiateResponse(in,
            "failure", loginComponent);
        response.setArg("reason", "Already logged in");
      }
    } 
    catch (IOException e) 
    {
      // Undoes the membership added above, so the same connection can try to join again.
      // Components were not notified, because notifyJoin was not reached.
      _members.remove(source);
      BbServiceManager.getLogService().logError(
          "Error serializing state", e);
      response = ServerProtocol.instantiateResponse(in,
          "failure", loginComponent);
      response.setArg("reason", "Error serializing state");
    } 
    catch ( InterruptedException e )
    {
      BbServiceManager.getLogService().logError("", e);
    } 
    catch (CollabException ec)
    {
        BbServiceManager.getLogService().logError("", ec);
    }
    
    finally 
    {
      _membersLock.releaseLock();
    }
          	
    // Null on success and on the other logged errors. A failed state serialization and the
    // "Already logged in" case return a failure response.
    return response;  	
  }
  
  /**
   * Maps each component name for the client type to its client-side instance. The client type must
   * be one configured in init, since its metadata is read without a null check.
   */
  private Hashtable instantiateClientSessionState(String clientType)
      throws IOException 
  {
    _membersLock.assertHaveLock();

    ClientTypeMetaData metaData = (ClientTypeMetaData) _clientTypes.get(clientType);

    ComponentInstanceMetaData[] clientTypeComponents = metaData.getSessionComponents();

    Hashtable components = new Hashtable(clientTypeComponents.length);

    for (int i = 0; i < clientTypeComponents.length; i++) 
    {
      SessionServerComponent next = (SessionServerComponent) _sessionComponents
          .get(clientTypeComponents[i].getName());

      components.put(next.getComponentAddress().getComponentName(), next
          .instantiateClientComponent());
    }

    return components;
  }

  /**
   * Calls userJoinedSession on every session component, in Hashtable enumeration order.
   */
  private void notifyJoin(CollabUser user, MessageConnection connection) 
  {
    Enumeration e = _sessionComponents.elements();
    while (e.hasMoreElements()) 
    {
      SessionServerComponent next = (SessionServerComponent) e.nextElement();
      next.userJoinedSession(user, connection);
    }
  }

  /**
   * Routes a message to the session component named in the address. A message for an unknown name
   * is logged at debug level and dropped, while handler exceptions propagate to the caller.
   */
  public void deliverIncomingMessage(
      Message msg,
      ServerComponentAddress targetAddress,
      MessageConnection source)
      throws Exception 
  {
    ServerComponent target = (ServerComponent) this._sessionComponents
        .get(targetAddress.getComponentName());

    if (target == null) 
    {
      BbServiceManager.getLogService().logDebug(
          "Ignoring message for unknown component: "
              + targetAddress);
    } 
    else 
    {
      target.getInvocationHandler().deliverMessage(source, msg);
    }
  }

  /**
   * Non-blocking try-lock: only the caller that flips the flag from false gets true, and others
   * get false at once. Whoever got true must call releaseDeliveryLock, which clears the flag
   * without checking who set it.
   */
  public synchronized boolean grabDeliveryLock() 
  {
    if (!_isDeliveryLocked) 
    {
      _isDeliveryLocked = true;
      return true;
    }

    return false;
  }

  public synchronized void releaseDeliveryLock() 
  {
    _isDeliveryLocked = false;
  }

};
