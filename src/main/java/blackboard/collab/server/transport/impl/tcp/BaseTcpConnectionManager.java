package blackboard.collab.server.transport.impl.tcp;

import blackboard.base.InitializationException;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.meta.ConnectionManagerMetaData;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.QueuedWorkThreadPool;
import blackboard.collab.server.Server;
import blackboard.collab.server.Task;
import blackboard.collab.server.transport.ConnectionManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Accepts sockets through SocketProvider, gives each connection its own reader thread, and sends
 * outgoing messages through a shared pool of write threads sized by the metadata. The connection
 * list is changed only under _connectionAddRemoveLock.
 */
public class BaseTcpConnectionManager implements ConnectionManager,
    NewSocketListener 
{
    /**
     * Opens a socket and listens for any new connections.
     */
    private SocketProvider _socketProvider;
    /**
     * Holds connection manager's parameters
     */
    private ConnectionManagerMetaData _metaData;
    /**
     * Holds incoming user connections
     */
    private ArrayList _connections = new ArrayList();
    /**
     * Thread pool for sending messages
     */
    private QueuedWorkThreadPool _sendQueue;
    /**
     * Thread group for reads
     */
    private ThreadGroup _readThreadPool;
    /**
     * Server for handling incoming messages
     */
    private Server _server;
    
	/**
	 * Semaphore to control access to Connections array list
	 */
	private Semaphore _connectionAddRemoveLock =
		new Semaphore("BaseTcpConnectionManager Add/Remove Connection Lock");

    public BaseTcpConnectionManager()
    {
        // Create a new thread group for all the message reader threads
        // to live in
        _readThreadPool = new ThreadGroup("Message Reads");
    }

    public QueuedWorkThreadPool debugGetSendQueue()
    {
    	return _sendQueue;
    }
    
	/**
	 * A ConnectionManager must be able to be configured via a
	 * ConnectionManagerMetaData object (which is derived from the configuration
	 * in the manifest.xml).
	 *
	 * @param metaData the configuration info for this connection manager
	 * @throws InitializationException if this connection manager's required
	 *	resources could not be allocated, or some required piece of information
	 *	is missing from the metaData, or there is some other problem that
	 *	would prevent this connection manager from functioning properly.
	 */
    public void initConnectionManager(
        ConnectionManagerMetaData metaData, Server server)
        throws InitializationException 
    {
        _server = server;
        _metaData = metaData;
        _socketProvider = new SocketProvider(this);
		// getNumWriteThreads must be non-null. The pool is created here, but its threads start
		// only in start().
		_sendQueue = new QueuedWorkThreadPool("TCP Send Message Queue", _metaData.getNumWriteThreads().intValue());
    }

    /**
     * Once the connection manager is fully initialized, then it is started.
     * This method must constitute the "main" processing of the connection
     * manager.  For example, if the connection manager represents a TCP/IP
     * server component, then the socket should be started at this time.
     *
     * @throws InitializationException if a complete failure occurs during
     *	processing.  Once an InitializationException is thrown from this
     * method, the connection manager will be considered dead and will not
     *	be expected to function.
     */
    public void start()
        throws InitializationException 
    {
        String strException;

        try 
        {
            // SocketProvider listens on the bind address, or on all interfaces when none is given.
            _socketProvider.start(_metaData.getPort(), _metaData.getBindAddress());
        } 
        catch (IOException e) 
        {
        	BbResourceBundle _bundle = BbServiceManager.getBundleManager().
        		getBundle("collab_server");
            strException = 
            	_bundle.getString("socket.listener.exception");
            // On failure the write threads are never started.
            throw new InitializationException(strException, e);
        }

        // Write threads start only after the listener is up.
        _sendQueue.startWorkThreads();

    }

    public void handleSocketConnection(Socket socket)
        throws IOException {
        BbServiceManager.getLogService().
        	logDebug(new StringBuffer().
        	append("Accepted new socket: ").
            append(socket).toString());

        MessageConnection con = null;

		try
		{
			_connectionAddRemoveLock.waitForLock();
		}
		catch (InterruptedException e)
		{
			BbServiceManager.getLogService().
				logError("ERROR - interrupted while waiting for add/remove lock: ", e);
			socket.close();
			return;
		}
		try
		{
		    con = new ServerTcpMessageConnection(this, socket);
		    _connections.add(con);
		}
		finally
		{
			_connectionAddRemoveLock.releaseLock();
		}

        // each connection gets its own blocking reader thread
        _server.notifyNewConnection(con, this);

        ReadThread reader =
            new ReadThread(this, _readThreadPool, "Message Reader", con);
        reader.start();

    }

    /**
     * Closes and removes a connection
     *
     * @param con the MessageConnection to close
     */
    void closeAndRemoveConnection(MessageConnection con)
    {
        BbServiceManager.getLogService().
            logDebug(new StringBuffer().
            append("BaseTcpConnectionManager.closeAndRemoveConnection: ").
            append(con).toString());

        try 
        {
            con.closeConnection();
        } 
        catch (IOException ignored)
        {
            BbServiceManager.getLogService().
            	logError("Error closing connection: ", ignored);
        } 
        finally 
        {
            // Removal runs in finally, so the connection leaves the list even when closing throws.
            removeConnection(con);        					
        }
    }
    
    /**
     * Remove a connection from _connections
     *
     * @param con the connection to remove.
     * PRECONDITION: the connection must exist in _connections
     */
    private void removeConnection(MessageConnection con)
    {
        BbServiceManager.getLogService().
			logDebug(new StringBuffer().
            append("BaseTcpConnectionManager.removeConnection: ").
            append(con).toString());

		try
		{
			_connectionAddRemoveLock.waitForLock();
			// Removes the first element equal to con; the server is notified whether or not it was
			// in the list.
			_connections.remove(con);

			_server.notifyConnectionClosing(con, this);

		}
		catch (InterruptedException e)
		{
			BbServiceManager.getLogService().
				logError("ERROR - interrupted while waiting for add/remove lock: ", e);
		}
		finally
		{
			_connectionAddRemoveLock.releaseLock();
		}
    }

    /**
     * Returns the MessageConnection instances
     *
     * @return the MessageConnection instances
     */
    public Collection listConnections()
    {
        // Returns the live list, not a copy.
        return _connections;
    }

    /**
     * Returns the connection manager's name, as defined by connapi:name
     * in the manifest.xml
     *
     * @return the connection manager's name
     */
    public String getName()
    {
        return _metaData.getName();
    }

    public void finalize()
    {
        // Stops the send threads when the manager is garbage-collected.
        _sendQueue.destroyWorkThreads();
        _sendQueue = null;
    }

    /**
     * Continualy polls/reads the connection's input stream and hands
     * in messages off to the server.
     */
    private static class ReadThread extends Thread 
    {
        private MessageConnection _con;
        private final BaseTcpConnectionManager connectionManager;

        ReadThread(BaseTcpConnectionManager connectionManager, ThreadGroup group,
            String name, MessageConnection con)
        {
            super(group, "Worker Thread");
            this.connectionManager = connectionManager;
            _con = con;
            super.setPriority(Thread.NORM_PRIORITY);
        }

        public void run() 
        {
            Message next;
            try 
            {
                // isAlive is checked only between messages, while getNextMessage blocks. Any
                // IOException ends the thread after closing and removing the connection;
                // EOFException, the usual end of stream, is not logged.
                while (_con.isAlive()) 
                {
                    // block until the next message comes in
                    next = _con.getNextMessage(true);
                    // post the message in to the server
                    connectionManager._server.handleIncomingMessage(next, _con, connectionManager);
                }
            } 
            catch (IOException ex) 
            {
                if (!(ex instanceof EOFException))
                    BbServiceManager.getLogService().logError(new StringBuffer()
						.append("Closing connection because of read error: ")
						.append(_con).toString(), ex);
                connectionManager.closeAndRemoveConnection(_con);
            }
        }
    }

    /**
     * Enqueue a message to be sent by this connection maanger's pool of
     * threads to a particular destination.
     */
    public void enqueueBlockingSendMessageTask(Message m, ServerTcpMessageConnection con)
    {
        _sendQueue.addWork(new BlockingSendMessageTask(m, con));
    }

	/**
	 * A work unit that sends a message to it's destination.
	 */
    public class BlockingSendMessageTask implements Task
    {
        private Message _message;
        private ServerTcpMessageConnection _destination;
        private long _timestamp;

        BlockingSendMessageTask(Message message, ServerTcpMessageConnection destination)
        {
            _message = message;
            _destination = destination;
            // Records when the task was created, in milliseconds, not when it is sent.
            _timestamp = System.currentTimeMillis();
        }

        Message getMessage()
        {
            return _message;
        }

        ServerTcpMessageConnection getDestination()
        {
            return _destination;
        }

        long getTimestamp()
        {
            return _timestamp;
        }

        /**
         * Lock the destination so that no other threads can enqueue
         * messages in its output buffer.
         */
        public boolean grabLocks()
        {
            // Returns false at once when another task already holds this destination's write lock.
            return _destination.grabWriteLock();
        }

        /**
         * Send the message to its destination.
         */
        public void doWork()
        {
            try
            {
                BbServiceManager.getLogService().logDebug("doing work...");
                _destination.doSendMessage(_message);
            }
            catch (IOException ex)
            {
                BbServiceManager.getLogService().logError(new StringBuffer()
					.append("Closing connection because of write error: ")
					.append(_destination).toString(), ex);
                // Calls the enclosing manager, so a write failure removes the destination from its
                // list.
                closeAndRemoveConnection(_destination);
            }
        }

        /**
         * Release the lock on the destination so that other threads
         * can use its output buffer.
         */
        public void releaseLocks()
        {
            _destination.releaseWriteLock();
        }

        /** @return the destination */
        public Object getLockObject()
        {
            return _destination;
        }
    }
}
