package blackboard.collab.server.transport.impl.http;

import blackboard.base.InitializationException;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.meta.ConnectionManagerMetaData;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.Server;
import blackboard.collab.server.transport.ConnectionManager;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps HTTP connections keyed by a random ID and, run as its own thread, closes those that go
 * idle. Each ID is in both _connections and _lastConnTimes; adds and removes change both tables
 * together under _connectionAddRemoveLock.
 */
public class BaseHttpConnectionManager implements ConnectionManager, Runnable
{
	/**
	 * Holds connection manager's parameters
	 */
	private ConnectionManagerMetaData _metaData;
	/**
	 * Holds incoming user connections
	 */
	private Hashtable _connections = new Hashtable();
	/**
	 * Server for handling incoming messages
	 */
	private Server _server;
	/**
	 * Holds the time of the last activity of each connection
	 */
	private Hashtable _lastConnTimes = new Hashtable();
	/**
	 * Connection timeout interval
	 */
	private static long _connTimeoutInterval;
	/**
	 * Time object to hold the last time when the timeout check was done
	 */
	private Date _lastTimeCheck;
	/**
	 * Semaphore to control access to Connections hashtable
	 */
	private Semaphore _connectionAddRemoveLock =
		new Semaphore("BaseHttpConnectionManager Add/Remove Connection Lock");
	/**
	 * Random source for connection IDs
	 */
	private static final SecureRandom _conIdRandom = new SecureRandom();
	
    /**
     * A ConnectionManager must be able to be configured via a
     * ConnectionManagerMetaData object (which is derived from the configuration
     * in the manifest.xml).
     *
     * @param metaData the configuration info for this connection manager
     * @throws blackboard.base.InitializationException
     *       if this connection manager's required
     * resources could not be allocated, or some required piece of information
     * is missing from the metaData, or there is some other problem that
     * would prevent this connection manager from functioning properly.
     */
    public void initConnectionManager(ConnectionManagerMetaData metaData, Server server)
        throws blackboard.base.InitializationException
    {
        _server = server;
        _metaData = metaData;
        // Timeout is in milliseconds, 120000 when the metadata gives none. The field is static, so
        // the last manager initialized sets it for all instances.
        _connTimeoutInterval = (_metaData.getConnTimeout() == null) ? 120000 : _metaData.getConnTimeout().longValue();
    }

    /**
     * Once the connection manager is fully initialized, then it is started.
     * This method must constitute the "main" processing of the connection
     * manager.  For example, if the connection manager represents a TCP/IP
     * server component, then the socket should be started at this time.
     *
     * @throws InitializationException if a complete failure occurs during
     * processing.  Once an InitializationException is thrown from this
     * method, the connection manager will be considered dead and will not
     * be expected to function.
     */
    public void start() throws InitializationException
    {
        // Only the timeout checker starts here; requests arrive through HttpMessageServlet, so no
        // socket is opened.
        Thread checkConns = new Thread(this);
        checkConns.start();
    }

    /**
     * The method called when a POST request to the servlet is recognized
     * as a request to open a new connection to the HTTP connection manager.
     *
     * @return the new connection's ID
     * @throws IOException
     */
    public String handleHttpConnection() throws IOException
    {
        MessageConnection con = null;
        String conId = null;

        try
        {

            // The ID is chosen and stored under the same lock, so no other add can take it between
            // the containsKey check and the put.
            _connectionAddRemoveLock.waitForLock();

            conId = getNewConId();
            con = new ServerHttpMessageConnection(this, conId);
            _connections.put(conId, con);
            _lastConnTimes.put(conId, new Date());
        }
        catch (InterruptedException e)
        {
            BbServiceManager.getLogService().
                logError("ERROR - interrupted while waiting for add/remove lock: ", e);
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for add/remove lock");
        }
        finally
        {
            _connectionAddRemoveLock.releaseLock();
        }

        // The server is notified after the lock is released.
        _server.notifyNewConnection(con, this);

        return conId;
    }

    /**
     * Generates a unique connection ID.
     *
     * @return the conId
     */
    private String getNewConId()
    {
        String newId;
        do
        {
            // Masking off the sign bit gives a non-negative decimal string, 0 to
            // 9223372036854775807, never with a leading minus. The loop retries until the ID is
            // unused.
            newId = String.valueOf(_conIdRandom.nextLong() & Long.MAX_VALUE);
        }
        while (_connections.containsKey(newId));
        return newId;
    }

    /**
     * Closes and removes a connection
     *
     * @param con the MessageConnection to close
     */
    void closeAndRemoveConnection(MessageConnection con)
    {
        BbServiceManager.getLogService().logDebug(new StringBuffer().append("BaseHttpConnectionManager.closeAndRemoveConnection: ").append(con).toString());

        try {
            con.closeConnection();
        }catch(IOException ignored){
            BbServiceManager.getLogService().
                logError("Error closing connection: ", ignored);
        } finally {
            // Removal runs in finally, so the connection leaves both tables even when closing
            // throws.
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
        BbServiceManager.getLogService().logDebug(new StringBuffer()
            .append("BaseHttpConnectionManager.removeConnection: ")
            .append(con).toString());

        try
        {
            _connectionAddRemoveLock.waitForLock();
            _connections.remove(con.getId());
            _lastConnTimes.remove(con.getId());
            BbServiceManager.getLogService()
                .logDebug(new StringBuffer().append("BaseHttpConnectionManager.removeConnection: contains key--")
                    .append(con.getId())
                    .append(" ")
                    .append(_connections.containsKey(con.getId()))
                    .toString());

            // The server is told of the closing while the add/remove lock is still held.
            _server.notifyConnectionClosing(con, this);

        }
        catch (InterruptedException e)
        {
            BbServiceManager.getLogService().logError("ERROR - interrupted while waiting for add/remove lock: ", e);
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
        // This is Hashtable's live view of its values, not a copy, so it reflects later adds and
        // removes.
        return _connections.values();
    }

    /**
     * Get a connection by ID.
     *
     * @param conId the ID
     * @return the connection, or null if there isn't one
     */
    public MessageConnection getMessageConnection(String conId)
    {
        return (MessageConnection) _connections.get(conId);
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

    /**
     * Post an incoming message to the message handler.
     *
     * @param msg message to handle
     * @param conn the connection that has sent the message
     */
    public void postInMessage(Message msg, MessageConnection conn)
    {
        // A "disconnect" message is consumed here and never reaches the server; every other
        // message is passed on.
        if (MessageProtocol.getName(msg).equals("disconnect"))
        {
            BbServiceManager.getLogService().logError(
                new StringBuffer()
                    .append("Closing connection because user has disconnected: ")
                    .append(conn)
                    .toString());
            closeAndRemoveConnection(conn);
        }
        else
        {
            _server.handleIncomingMessage(msg, conn, this);
        }
    }

    /**
     * Post the connection's time of communication
     *
     * @param conn the connection whose time of last activity has to be stored
     */
    public void postConnectionTime(MessageConnection conn)
    {
        // Refreshes the timestamp the checker in run compares against.
        String id = conn.getId();
        _lastConnTimes.put(id, new Date());
        // A removal running at the same time may already have taken the connection out; drop the
        // time again so no ID stays behind without its connection.
        if (!_connections.containsKey(id))
        {
            _lastConnTimes.remove(id);
        }
    }

    /**
     * Periodically closes connections that have been inactive since the
     * previous check.
     */
    public void run()
    {
        String id;
        Date lastConnTime;
        MessageConnection conn;

        // The first checkpoint lies one interval in the past. From then on a connection is closed
        // if it has been idle since the previous check. With 120000 ms, a connection last active
        // just after a check is closed two checks later, after about 240000 ms idle; one last
        // active just before a check, after about 120000 ms.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, -(int) _connTimeoutInterval);
        _lastTimeCheck = cal.getTime();

        while (true)
        {
            // Hashtable key enumerations are not fail-fast, so closeAndRemoveConnection may remove
            // entries while this loop is still walking the keys.
            Enumeration conIds = _lastConnTimes.keys();

            while (conIds.hasMoreElements())
            {
                id = (String) conIds.nextElement();
                lastConnTime = (Date) _lastConnTimes.get(id);
                if (lastConnTime != null && lastConnTime.before(_lastTimeCheck))
                {
                    conn = (MessageConnection) _connections.get(id);
                    if (conn != null)
                    {
                        closeAndRemoveConnection(conn);
                    }
                }
            }
            _lastTimeCheck = new Date();

            // Wait one timeout interval before the next check.
            try
            {
                // An interrupt is only logged; the loop goes on, so this thread never ends.
                Thread.sleep(_connTimeoutInterval);
            }
            catch (InterruptedException e)
            {
                BbServiceManager.getLogService().logError("", e);
            }
        }
    }
}
