package blackboard.collab.server.transport.impl.http;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;
import blackboard.collab.lang.transport.HttpMessageConnection;
import blackboard.platform.BbServiceManager;

import java.io.IOException;

/**
 * Server side of an HTTP connection. Nothing is written directly: outgoing messages wait in
 * _outQueue until the client's next POST drains them through getOutMessage.
 */
public class ServerHttpMessageConnection
    extends HttpMessageConnection
{

    private BaseHttpConnectionManager _parent;
    private String _conId;
    private boolean _disconnected;

    public ServerHttpMessageConnection(BaseHttpConnectionManager parent, String conId) throws IOException
    {
        _parent = parent;
        _conId = conId;
        _disconnected = false;
    }

    /**
     * Sends a message to the client.
     */
    public void sendMessage(Message m) throws IOException
    {
        // Both send methods only enqueue; delivery happens when the servlet drains the queue.
        _outQueue.put(m);
        getStats().notifyMessageEnqueued();
    }

    /**
     * Sends a message to the client.  As an HTTP MessageConnection, only
     * the client side can issue a static request to the server.  All
     * server->client communication is accomplished via poll/push.
     */
    public void doSendMessage(Message m) throws IOException
    {
        _outQueue.put(m);
        getStats().notifyMessageEnqueued();
    }

    /**
     * Posts a message from the client to the connection manager.
     */
    public void postInMessage(Message m)
    {
        _parent.postInMessage(m, this);
    }

    /**
     * Server should not call getNextMessage.
     */
    public Message getNextMessage(boolean block) throws IOException, MessageConnectionException
    {
        // The servlet pushes incoming messages through postInMessage, so nothing here pulls them.
        throw new RuntimeException("ServerHttpMessageConnection.getNextMessage() not implemented: use postInMessage to post messages to server");
    }

    /**
     * Returns the next outgoing message to send to the client, or null
     * if there is none.
     */
    public Message getOutMessage() throws IOException, MessageConnectionException
    {
        Message m = null;

        // An empty queue gives null without calling remove, and null ends the servlet's write
        // loop.
        if (! _outQueue.isEmpty())
        {
            try
            {
                m = (Message) _outQueue.remove(false);
            }
            catch (InterruptedException x)
            {
                BbServiceManager.getLogService().logError("", x);
            }
        }

        return m;
    }

    /**
     * Returns whether the connection has not been closed.
     */
    public boolean isAlive()
    {
        return !_disconnected;
    }

    /**
     * Returns the connection's ID
     *
     * @return the ID as a String
     */
    public String getId()
    {
        return _conId;
    }

    /**
     * Closes the connection
     *
     * @throws java.io.IOException
     */
    public void closeConnection() throws IOException
    {
        // Closing only flips the flag isAlive reads; queued messages stay and the manager still
        // has to remove the connection.
        _disconnected = true;
    }

}
