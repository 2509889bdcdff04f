package blackboard.collab.client.component;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.ClientCollabServerConnection;
import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.messaging.Message;

import java.util.ArrayList;
import java.util.List;

import java.io.IOException;

/**
 * convenience class for a  client consumer of a client session, that is 
 * much like the internal ClientAppSession class, that neatly encasulating
 * app session methods into one high level interface.
 */
public class ClientSessionManager {

	private ClientAppSession _session;	
	private ApplicationContext _context;
	private List _listenerBuffer; //ClientSessionListener instances to register once session avaialble.
	
	
	/**
	 * instantiates the session manager, but does nothing else since the 
	 * mechanism of instantiating the session is not determined until an 
	 * honest client has told us whether this is an initial constuction or
	 * recovery call.
	 */	
	public ClientSessionManager(ApplicationContext context) {
		_context = context;
		_listenerBuffer = new ArrayList();
	}	
	
	/**
	 * Joins or creates the pooled connection for collabHost, port and userId, then gets or creates
	 * the session. port is the TCP port and httpPort the HTTP fallback. It succeeds once; if it
	 * throws before _session is set, it can be called again.
	 */
	public void init(String bbHost,
					 String collabHost,
					 int port,
                                         int httpPort,
					 Role userRole, 
					 String sessionId, 
					 String containerId, 
					 String appName, 
					 String userId, 
			 		 String clientType, 
					 String viId) throws IOException {
		
		if (_session != null) {
			throw new IOException("Session manager already initialized.");
		}
		
		ClientCollabServerConnection con = ClientCollabServerConnection.getInstance(collabHost, port, httpPort, userId);
		_session = con.getSessionInstance(userRole, sessionId, containerId, appName, userId, bbHost, clientType, viId, this);
		
		// Listeners registered before init were buffered and are attached now, in registration
		// order.
		for (int i=0; i < _listenerBuffer.size(); i++) {
			_session.registerSessionListener((ClientSessionListener) _listenerBuffer.get(i),this);
		}
	}
	
	public void close() {
		System.out.println("closing session manager: " + this);
		//TO DO: if close is called before a session has a chance to init, then the
		//match on session id will not be made in the close, the connection will not be
		//closed, and the thread waiting to init will get a message saying eventually that
		//it can safely init.  This is not terrible but really the client might be waiting
		//for some time for a possible init.
		
		
		//no exception handling since this method is always called from in a place where there shall be no path of
		//throwing back to the client the close error
		if (_session != null) {
			// Skipped when init never succeeded, so a close before init leaves any pooled
			// connection open.
			_session.conditionalClose(this);
		} 
			
	}
	
	/**
	 * True once a pooled connection exists for this host, TCP port and user, even if it is still
	 * connecting.
	 */
	public boolean connectionExists(String host, int port, String userId) {
		return ClientCollabServerConnection.connectionExists(host, port, userId);
	}
	
	/**
	 * Delegates to _session, so this and the getters below need a successful init first.
	 */
	public CollabUser getLocalUser() {
		return _session.getLocalUser();
	}
	
	public UserAddress getLocalUserAddress() {
		return getLocalUser().getAddress();
	}
	
	public Role getLocalUserRole() {
		return getLocalUser().getRole();
	}
	
	public CollabSessionDescriptor getSessionDescriptor() {
		return _session.getSessionDescriptor();
	}
	
	public void registerSessionListener(ClientSessionListener l) {
		// Before init there is no session yet, so the listener waits in _listenerBuffer.
		if (_session == null) {
			_listenerBuffer.add(l);
		} else {
			_session.registerSessionListener(l,this);
		}	
	}
	
	public void removeClientSessionListener(ClientSessionListener l) {
	}
	
	public ApplicationContext getApplicationContext() {
		return _context;
	}
	
	public ChatView getChatView() {
		return (ChatView) _session.getComponent(ChatView.DEFAULT_NAME);
	}
	
	public Object getComponent(String componentName) {
		return _session.getComponent(componentName);
	}
	
	public BbEquationManager getEquationManager() {
		return _session.getEquationManager();
	}
	
	public boolean isEqEditorLicensed() {
		return _session.isEqEditorLicensed();
	}
	
	public void postOutMessage(Message m, BaseClientSessionComponent source) throws IOException {
		_session.postOutMessage(m,source);
	}
		
	
}
