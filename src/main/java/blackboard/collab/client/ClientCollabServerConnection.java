package blackboard.collab.client;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.transport.impl.http.ClientHttpMessageConnection;
import blackboard.collab.lang.ClientCollabLogger;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.lang.transport.TcpMessageConnection;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A connection to a CollabServer for a given host and port.  The connection
 * is is attached to a client session for all messages sent to any session within
 * the service host will be sent over this connection.
 *
 */
public class ClientCollabServerConnection {

    private String _host;
    private int _tcpPort;
    private int _httpPort;
    private String _userId;
    private MessageConnection _connection;

    /**
     * Sessions carried by this connection, keyed by session key. The worker thread reads this
     * table to route incoming messages, and it is emptied when the connection closes.
     */
    private Hashtable _sessions;

    /**
     * Pool of connections keyed by getConnectionUrl(). It is also the monitor that makes pool
     * lookup and close mutually exclusive, so a closed connection leaves the pool before anyone
     * else can fetch it.
     */
    private static Hashtable _instances = new Hashtable();

    private Semaphore _lock;
    /**
     * Volatile because the worker thread polls it for CLOSED_STATE while other threads change it.
     */
    private volatile int _state;

    /**
     * Moves from BEFORE_CONNECT to CONNECTING, then to CONNECTED or CONNECT_FAILED. Either close
     * method moves it to CLOSED, and nothing moves it out of CLOSED.
     */
    private static final int BEFORE_CONNECT_STATE = 1;
    private static final int CONNECTING_STATE = 2;
    private static final int CONNECTED_STATE = 3;
    private static final int CONNECT_FAILED_STATE = 4;
    private static final int CLOSED_STATE = 5;


    /**
     * Create a new connection instance for host and port. Clients normally go through
     * the static method getInstance, which guarantees no more than one connection per url.
     */
    public ClientCollabServerConnection(String host, int tcpPort, int httpPort, String userId) {
        _host = host;
        _tcpPort = tcpPort;
        _httpPort = httpPort;
        _userId = userId;
        _sessions = new Hashtable();

        _state = BEFORE_CONNECT_STATE;


        _lock = new Semaphore("connection lock: " + getConnectionUrl());
    }

    /**
     * Runs at most once per instance, under _lock from waitForInit. TCP is tried first, and any
     * exception from that attempt falls back to HTTP.
     */
    private void doInitConnection() throws IOException {
        ClientCollabLogger.logDebug("ClientCollabServerConnection.doInitConnection(): STARTING INIT CONNECTION");
        _state = CONNECTING_STATE;
        try {
            try {
                _connection = new TcpMessageConnection(_host, _tcpPort);
            } catch (Exception e) {
                ClientCollabLogger.logDebug("TCP Connection failed--Trying HTTP Connection...");
                _connection = new ClientHttpMessageConnection(_host, _httpPort, _userId);
            }

            WorkerThread thread = new WorkerThread(this, _connection);
            _state = CONNECTED_STATE;
            thread.start();
        } catch (IOException e) {
            // A failed state is kept for this instance. Later waiters on it get an IOException
            // instead of retrying, and getInstance drops it from the pool.
            _state = CONNECT_FAILED_STATE;
            e.printStackTrace();
            if (_connection != null) {
                _connection.closeConnection();
                _connection = null;
            }
            throw e;
        } finally {
            ClientCollabLogger.logDebug("ClientCollabServerConnection.doInitConnection(): LEAVING INIT CONNECTION");
        }

    }

    /**
     * Get the lock that does the initialize of the connection for either getting the first
     * instance or getting a subsequent instance just to wait for the first to get
     * through.
     */
    private void waitForInit() throws IOException {
        // Serializes connecting. The first caller to get the lock while in BEFORE_CONNECT_STATE
        // connects; every later caller only checks the outcome. An interrupt while waiting is
        // reported as an IOException.
        try {
            _lock.waitForLock();
            if (_state == BEFORE_CONNECT_STATE) {
                ClientCollabLogger.logDebug("ClientCollabServerConnection.waitForInit(): initializing connection");
                doInitConnection();
            } else {
                ClientCollabLogger.logDebug("Previous thread has finished initializing connection");
                if (_state != CONNECTED_STATE) {
                    throw new IOException("Connection in bad state after init: " + _state);
                }
            }

        } catch (InterruptedException e) {
            throw new IOException("Interrupted while connecting: " + e);
        } finally {
            _lock.releaseLock();
        }
    }


    // TODO: need to allocate existing sessions discriminated by user id

    protected void closeConnection() {
        // guard against more than one thread of course trying to close the singular connection at
        // the same time.  But if the state is closed, then a previous thread already did so, thus
        // having a ton of clients to any given web page cleaning up at once does not attempt a
        // ton of redundant connection close code.

        synchronized (_instances) {

            // A second close, from either close method, returns here, so sessions are told once
            // and the transport is closed once.
            if (_state == CLOSED_STATE) {
                ClientCollabLogger.logDebug("Connection already closed");
                return;
            }

            // set it to closed here so that worker thread will know to bail at next loop.
            // note that worker thread should only get here if it itself has initiated a close
            // upon a dead connection.

            _state = CLOSED_STATE;

            // Removed under the same monitor as getInstance, so no later getInstance can hand out
            // this closed connection.
            _instances.remove(getConnectionUrl());
        }

        ClientCollabLogger.logDebug("Closing all for connection: " + this);

        // Sessions are told first and the transport is closed afterward. closeFailedConnection
        // closes first and calls connectionFailed instead.
        Enumeration e = _sessions.elements();
        while (e.hasMoreElements()) {
            ClientAppSession next = (ClientAppSession) e.nextElement();
            next.connectionClosed();
        }
        _sessions.clear();

        try {
            _connection.closeConnection();
        } catch (IOException ignored) {
            ClientCollabLogger.logError("Error closing down message connection : " + ignored);
            ignored.printStackTrace();
        }
    }

    /**
     * Called by the worker thread when reading fails. It uses the same guard as closeConnection,
     * but the dead transport is closed before sessions hear connectionFailed.
     */
    protected void closeFailedConnection() {
        synchronized (_instances) {
            if (_state == CLOSED_STATE) {
                ClientCollabLogger.logDebug("Connection already closed");
                return;
            }

            // set it to closed here so that worker thread will know to bail at next loop.
            // note that worker thread should only get here if it itself has initiated a close
            // upon a dead connection.

            _state = CLOSED_STATE;

            _instances.remove(getConnectionUrl());
        }

        try {
            _connection.closeConnection();
        } catch (IOException ignored) {
            ClientCollabLogger.logError("Error closing down message connection : " + ignored);
            ignored.printStackTrace();
        }
        ClientCollabLogger.logDebug("Closing all for connection: " + this);

        Enumeration e = _sessions.elements();
        while (e.hasMoreElements()) {
            ClientAppSession next = (ClientAppSession) e.nextElement();
            next.connectionFailed();
        }
        _sessions.clear();
    }

    public boolean isClosed() {
        return _state == CLOSED_STATE;
    }


    /**
     * Close the connection if, as a result of the close of the given session, this is the last
     * session using it.
     */
    protected void conditionalClose(ClientAppSession session) {

        ClientCollabLogger.logDebug("ClientCollabServerConnection -- conditional close on connection :" + this);
        // Assumes the single remaining entry is the closing session, so the whole connection and
        // its pool entry go, not just the session.
        synchronized (_sessions) {
        if (_sessions.size() == 1) {

            ClientCollabLogger.logDebug("Closing connection since only session has closed");
            closeConnection();
        } else {
            //order remove from hashtable to the closing of connection pool in case there are
            //two clients and one tries to use the connection and finds the session but the other
            //connection attempts to get the connection if it was actually closed.
            _sessions.remove(session.getSessionDescriptor().getSessionKey());
            ClientCollabLogger.logDebug("leaving connection open since more session connected");
        }
        }


    }

    public String getConnectionUrl() {
        return infoToConnectionUrl(_host, _tcpPort, _userId);
    }

    /**
     * Send the message over the socket to the server recipient(s) designated therein.
     */
    protected void sendMessage(Message m) throws IOException {
        ClientCollabLogger.logDebug("CONNECTION SEND MESSAGE: " + m);
        _connection.sendMessage(m);
    }

    /**
     * Get the already allocated client session instance for the passed in session key or if
     * not already there, then allocate one.
     */
    public ClientAppSession getSessionInstance(
            Role userRole,
            String sessionId,
            String containerId,
            String appName,
            String userId,
            String hostname,
            String clientType,
            String viId,
            ClientSessionManager consumer) throws IOException {

        ClientCollabLogger.logDebug("ClientCollabServerConnection.getSessionInstance(): LOOKING UP SESSION INSTANCE: " + sessionId);
        ClientAppSession session = null;
        // The key joins viId and sessionId with a colon: viId v1 and sessionId 42 give v1:42.
        String sessionKey = viId + ":" + sessionId;
        // Locked so concurrent callers for the same key share one ClientAppSession.
        // waitForInitSession runs after the lock is released, so a slow session init does not
        // block lookups of other sessions.
        synchronized (_sessions) {
            session = (ClientAppSession) _sessions.get(sessionKey);
            if (session == null) {
                ClientCollabLogger.logDebug("ClientCollabServerConnection.getSessionInstance(): Allocating new client app session: " + containerId);
                session = new ClientAppSession(this, appName, sessionId, containerId, userRole, userId, hostname, clientType);
                _sessions.put(sessionKey, session);
            } else {
                ClientCollabLogger.logDebug("ClientCollabServerConnection.getSessionInstance(): FOUND EXISTING SESSION INSTANCE: " + containerId);
            }
        }

        // in the case that a ClientAppSession already existed and is in eminent danger of blowing
        // the TCP connection, then will the ClientCollabServer know to init a close at this point?
        session.waitForInitSession(consumer);
        return session;
    }

    /**
     * Get the connection instance for the specified host, port and userId or allocate a new
     * one if not already created by some previous call
     */
    public static ClientCollabServerConnection getInstance(String host, int tcpPort, int httpPort, String userId) throws IOException {
        // httpPort is not part of the key. A later call with a different httpPort reuses the first
        // connection and its HTTP port.
        String url = infoToConnectionUrl(host, tcpPort, userId);
        ClientCollabServerConnection con = null;
        synchronized (_instances) {
            con = (ClientCollabServerConnection) _instances.get(url);
            if (con == null) {
                ClientCollabLogger.logDebug("Allocating new server connection: " + url);
                con = new ClientCollabServerConnection(host, tcpPort, httpPort, userId);
                _instances.put(url, con);
            } else {
                ClientCollabLogger.logDebug("Attaching to existing server connection: " + url);
            }
        }


        try {
            // Connecting happens outside the _instances lock, so a slow connect does not block
            // lookups of other connections. Concurrent callers for this url wait inside
            // waitForInit.
            con.waitForInit();
            return con;
        } catch (IOException e) {
            ClientCollabLogger.logError("Error in connect, removing connection from pool: " + e);
            e.printStackTrace();
            // Drops the failed connection so the next getInstance for this url allocates and
            // connects a fresh one.
            synchronized (_instances) {
                if (_instances.get(url) == con) {
                    _instances.remove(url);
                }
            }
            throw e;
        }

    }

    public static boolean connectionExists(String host, int tcpPort, String userId) {
        boolean exists = false;
        String url = infoToConnectionUrl(host, tcpPort, userId);
        // True as soon as the pool holds an entry, even while that connection is still connecting.
        ClientCollabServerConnection con = (ClientCollabServerConnection) _instances.get(url);
        if (con != null)
            exists = true;

        return exists;

    }

    private static String infoToConnectionUrl(String host, int port, String userId) {
        return "bbcollab://" + userId + "@" + host.toLowerCase() + ":" + port;
    }

    /**
     * The connection uses a dedicated worker thread that will live forever until the
     * connection internally determines it has hit a wall, such as the close method or the
     * reader indicating the input stream is dead.
     */
    private static class WorkerThread extends Thread {
        private MessageConnection _connection;
        private final ClientCollabServerConnection owner;


        WorkerThread(ClientCollabServerConnection owner, MessageConnection connection) {
            super("Worker Thread");
            this.owner = owner;
            _connection = connection;
            super.setPriority(NORM_PRIORITY);

        }

        /**
         * Messages without a session key go to every session whose app name matches the sender's.
         * With no match the message is dropped.
         */
        private void deliverAppMessage(ServerComponentAddress staticComponentAddress, Message msg) {
            //TODO: need a new interface that identifies a listener for application messages
            //The interface needs to identify the application. This way when the application
            //messages arrive, the only registered listeners for the given applicaton will
            //be notified. For now, however, assume multiple clients can deal with any generic
            //static component message, which should be only initSessionMessages come from
            //the remote clients.

            ClientCollabLogger.logDebug("Delivering app static component message: " + msg);

            Enumeration e = owner._sessions.elements();
            while (e.hasMoreElements()) {
                ClientAppSession next = (ClientAppSession) e.nextElement();
                if (next.getAppName().equals(staticComponentAddress.getAppName())) {
                    next.handleAppMessage(staticComponentAddress, msg);
                }
            }
        }

        public void run() {


            Message msg = null;




            // Stops once the transport reports dead or either close method has set CLOSED_STATE.
            // After a read error closeFailedConnection sets it, so the loop ends on the next
            // check.
            while (_connection.isAlive() && owner._state != CLOSED_STATE) {

                // While reads are locked, the loop re-checks its conditions without reading or
                // waiting.
                if (_connection.isReadLocked())
                    continue;
                try {
                    // Messages with a session key go only to that session; messages for an unknown
                    // key are discarded.
                    msg = _connection.getNextMessage(true);

                    /**
                     * a null message will be returned if and only if the worker thread is trying
                     * to tell its consumer that no messages are waiting to be read at the present
                     * time.
                     */
                    if (msg == null)
                        continue;


                    ServerComponentAddress componentAddress = MessageProtocol.getSourceComponent(msg);
                    if (componentAddress == null)
                    // TO DO: this should never ever occur--what action?
                    {
                        ClientCollabLogger.logDebug("DON'T KNOW HOW TO HANDLE NULL ADDRESS: " + msg);
                    } else {
                        String sessionKey = componentAddress.getSessionKey();
                        if (sessionKey != null) {

                            ClientAppSession target = (ClientAppSession) owner._sessions.get(sessionKey);

                            if (target != null) {
                                target.handleSessionMessage(componentAddress, msg);
                            }
                            else {
                                ClientCollabLogger.logDebug("Connection discarding message since session found for session id " + sessionKey);
                                //do nothing - the connection is not set up for this session id
                                //In particular, this might be the situation that worker thread
                                //picks up an event posted for the client, though the client leave
                                //is taking place.
                            }
                        } else {
                            deliverAppMessage(componentAddress, msg);
                        }
                    }
                } catch (MessageConnectionException conEx) {
                    ClientCollabLogger.logError("connection error: " + conEx + " con: " + _connection);
                    conEx.printStackTrace();
                    // Closes the whole connection, so every session hears connectionFailed and
                    // this loop ends.
                    owner.closeFailedConnection();
                } catch (IOException e) {
                    ClientCollabLogger.logError("connection error: " + e + " con: " + _connection);
                    e.printStackTrace();
                    owner.closeFailedConnection();
                }
            }
        }
    }

}
