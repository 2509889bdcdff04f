package blackboard.collab.server.transport.impl.tcp;

import blackboard.collab.lang.messaging.Message;

/**
 * Wrap a message in an object that has all the extra information we
 * need for our thread pooling, analysis, etc.
 */
public class OutMessageWrapper
{
    private Message _message;
    private ServerTcpMessageConnection _destination;
    private long _timestamp;

    public OutMessageWrapper(Message message, ServerTcpMessageConnection destination)
    {
        _message = message;
        _destination = destination;
        // Creation time in epoch milliseconds, taken when the wrapper is built, not when the
        // message is sent.
        _timestamp = System.currentTimeMillis();
    }

    public Message getMessage()
    {
        return _message;
    }

    public ServerTcpMessageConnection getDestination()
    {
        return _destination;
    }

    public long getTimestamp()
    {
        return _timestamp;
    }
}
