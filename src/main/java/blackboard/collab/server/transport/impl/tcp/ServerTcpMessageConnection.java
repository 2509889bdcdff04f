/*
 * Server side of a TCP connection. sendMessage does not write; it queues a send task on the parent
 * manager's thread pool. That task later calls doSendMessage, which writes to the socket through
 * the superclass. The write-lock flag lets a task claim the connection.
 */
package blackboard.collab.server.transport.impl.tcp;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.TcpMessageConnection;

import java.io.IOException;
import java.net.Socket;

public class ServerTcpMessageConnection
    extends TcpMessageConnection
{
    private BaseTcpConnectionManager _parent;

    /**
     * Read and written only inside synchronized methods.
     */
    private boolean _isWriteLocked = false;

    public ServerTcpMessageConnection(BaseTcpConnectionManager parent, Socket socket)
        throws IOException
    {
        super(socket);
        _parent = parent;
    }

    /**
     * Sends a message to the client by queueing it on the connection
     * manager's send pool.
     */
    public void sendMessage(Message m) throws IOException
    {
        _parent.enqueueBlockingSendMessageTask(m, this);
        getStats().notifyMessageEnqueued();
    }

    /**
     * Writes the message directly to the underlying TCP connection.
     */
    public void doSendMessage(Message m) throws IOException
    {
        // It calls the superclass method, because this class's own sendMessage would only queue
        // the message again.
        super.sendMessage(m);
    }

    public synchronized boolean grabWriteLock()
    {
        // The test and the set happen under one monitor, so at most one caller gets true. Others
        // get false at once, with no waiting.
        if (! _isWriteLocked)
        {
            _isWriteLocked = true;
            return true;
        }
        else
            return false;
    }

    public synchronized void releaseWriteLock()
    {
        _isWriteLocked = false;
    }
}
