package blackboard.collab.server;

import blackboard.base.InitializationException;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.meta.CollabAppMetaData;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.lang.meta.ServerMetaData;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.transport.ConnectionManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Represents the server-side manifestation and context for a given collaborative application.
 */

public class CollabApp
{
   /**
    * Maps component name to StaticServerComponent; it is filled once in init().
    */
   private Hashtable _staticComponents;
   /**
    * Maps session key to CollabAppSession.
    */
   private Hashtable _sessions;
   private CollabAppMetaData _config;
   private ServerMetaData _serverMetaData;
   /**
    * Serializes the find-or-create in lookupSessionBySessionAndContainerId, so two concurrent
    * lookups cannot create two sessions for one key. Other accesses rely only on Hashtable's
    * per-call locking.
    */
   private Semaphore _sessionsLock;
   public Hashtable debugGetStaticComponents()
   {
      return _staticComponents;
   }
   public Hashtable debugGetSessions()
   {
      return _sessions;
   }

   /**
    * Creates new instance.
    */
   public CollabApp()
   {
      _sessions = new Hashtable();
      _sessionsLock = new Semaphore("sessions lock");
   }

   public void init(CollabAppMetaData config, ServerMetaData serverMetaData) throws InitializationException
   {
      _config = config;
      _serverMetaData = serverMetaData;
      //create static components
      ComponentInstanceMetaData[] components = config.getStaticComponents();
      _staticComponents = new Hashtable(components.length);
      for (int i = 0; i < components.length; i++)
      {
         ServerComponentMetaData template = _serverMetaData.findComponentTemplate(components[i]
            .getTemplateName());
         StaticServerComponent c = ComponentFactory.instantiateStaticServerComponent(components[i], template, this);
         // The component is registered before its init() runs. If init throws, the exception
         // propagates, this component stays in the table and later components are never created. A
         // duplicate name replaces the earlier entry.
         _staticComponents.put(c.getComponentAddress().getComponentName(), c);
         BbServiceManager.getLogService().logDebug(getClass().getName() + "  added static component: '"
            + c.getComponentAddress().getComponentName() + "'");
         c.init();
      }
   }

   public CollabAppMetaData getMetaData()
   {
      return _config;
   }

   public String getName()
   {
      return _config.getName();
   }

   public CollabAppSession getSessionBySessionKey(String sessionKey)
   {
      return (CollabAppSession)_sessions.get(sessionKey);
   }

   
   /**
    * Returns session corresponding to the given sessionId and containerId
    * 
    * @param sessionId
    * @param containerId
    * @param hostname
    * @return CollabAppSession object
    * @throws InitializationException
    * @throws KeyNotFoundException
    * @throws PersistenceException
    * @throws VirtualSystemException
    */
   public CollabAppSession lookupSessionBySessionAndContainerId(String sessionId, String containerId, String hostname)
      throws InitializationException, KeyNotFoundException, PersistenceException, VirtualSystemException
   {
	   
	  String viIdStr = "";
	  String sessionKey = "";
      CollabAppSession session = null;
      try {
         VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(
               VirtualInstallationManager.class);
         // The virtual installation id of the host prefixes the key, so one sessionId on different
         // hosts yields separate sessions.
         viIdStr = vm.getVirtualInstallation(hostname).getId().toExternalString();
      }catch(BbServiceException e){  
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
            String strException = _bundle.getString("virtual.initialization.exception");
			throw new InitializationException(strException, e);
         }
      
      try{
    	  sessionKey = viIdStr+":" + sessionId;
    	  // The lock is held from this lookup through the put below. The finally block releases it
    	  // on every path, including the RuntimeException.
    	  _sessionsLock.waitForLock();
    	  session = (CollabAppSession) _sessions.get(sessionKey);

    	  CollabSessionDescriptor sd = null;

    	  if (session == null) {
    		  StringTokenizer st = new StringTokenizer(containerId, ":");
    		  // containerId must have the form "type:id", with exactly one ":"-separated pair.
    		  if (st.countTokens() != 2) {
    			  BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
    			  String strException = _bundle.getString("collabApp.runtime.exception");
    			  throw new RuntimeException(strException);
    		  }

    		  String container = st.nextToken();

    		  // Only "course" and "group" load a descriptor. For any other type, sd stays null
    		  // when the session is instantiated.
    		  if (container.equals("course")) {
    			  sd = ComponentFactory.loadCourseSessionDescriptor(sessionId, st.nextToken(), hostname);
    		  } else if (container.equals("group")) {
    			  sd = ComponentFactory.loadGroupSessionDescriptor(sessionId, st.nextToken(), hostname);
    		  }

    		  session = ComponentFactory.instantiateCollabAppSession(_config, _serverMetaData, this, sd,hostname);
    		  // The new session is stored under the key its descriptor reports, not the one
    		  // computed above.
    		  sessionKey = session.getSessionDescriptor().getSessionKey();
    		  _sessions.put(sessionKey, session);
    	  }

      }catch(InterruptedException e){
    	  BbServiceManager.getLogService().logError("", e);
    	  // On interrupt, the call logs the error and returns whatever was found, which may be
    	  // null.
    	  return session;
      }finally {
    	  _sessionsLock.releaseLock();
      }
      return session;
   }
   
   public void removeSession(String sessionKey)
   {
      // A null key is ignored, since Hashtable does not accept null keys.
      if(sessionKey != null)
      {
         _sessions.remove(sessionKey);
      }
   }

   /**
    * Handle an incoming message sent from the specified client. Dispatch to callback if
    * component is a static component.
    */
   public void handleIncomingMessage(Message request, MessageConnection source, ConnectionManager cm)
   {
      // Exceptions are logged and never reach the caller. The InternalError below is an Error, not
      // an Exception, so it is not caught here.
      try
      {
         // message was sent from the specified client connection. Pick out the target component
         // from the message.
         ServerComponentAddress targetAddress = MessageProtocol.getTargetComponent(request);
         // If this is a static server component, invoke the callback method with the message
         if (targetAddress.isStaticComponent())
         {
            ServerComponent target = (ServerComponent)_staticComponents
               .get(targetAddress.getComponentName());
            if (target == null)
            {
               // messages not matched to a component are ignored
               BbServiceManager.getLogService().logDebug("Ignoring message for unknown component: "
                  + targetAddress);
            }
            else
            {
               target.getInvocationHandler().deliverMessage(source, request);
            }
         }
         else
         {
            // If this is a session component, deliver the message to the session
            if (targetAddress.isSessionComponent())
            {
               CollabAppSession target = (CollabAppSession)_sessions.get(targetAddress.getSessionKey());
               if (target == null)
               {
                  // messages not matched to a session are ignored
                  BbServiceManager.getLogService().logDebug("Ignoring message for unknown session: "
                     + targetAddress);
               }
               else
               {
                  target.deliverIncomingMessage(request, targetAddress, source);
               }
            }
            else
            {
               throw new InternalError("Unknown target address type");
            }
         }
      }
      catch (Exception e)
      {
         // all errors are logged and not propagated to the caller
         BbServiceManager.getLogService().logError(
             "", e);
      }
   }

   /**
    * The transport layer owning the connection is notifying this app that the connection is closing;
    * every session is notified in turn.
    */
   public void notifyConnectionClosing(MessageConnection con, ConnectionManager cm)
   {
      BbServiceManager.getLogService().logDebug("APP NOTIFIED " + _config.getName());

      // Hashtable enumerations are not fail-fast. Sessions added or removed during this loop may
      // or may not be notified.
      for (Enumeration e = _sessions.elements(); e.hasMoreElements();)
      {
         CollabAppSession next = (CollabAppSession)e.nextElement();
         next.notifyConnectionClosing(con);
      }
   }

   public void finalize()
   {
   }
   // used to convert courseId to sessionId
   protected static final String courseIdToSessionId(String courseId)
   {
      // Identity mapping: a course id is used unchanged as the session id.
      return courseId;
   }
}
