/*
 * Pairs a message with the connection it came from, both fixed at construction; CLIENT is one
 * shared instance built by the protected no-arg constructor, so both of its getters return null.
 */
package blackboard.collab.lang;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;

public class CallerInfo
{
    public final static CallerInfo CLIENT = new CallerInfo();
    private Message _sourceMessage;
    private MessageConnection _sourceConnection;

    protected CallerInfo()
    {}

    public CallerInfo( Message sourceMessage,
                       MessageConnection sourceConnection )
    {
        _sourceMessage = sourceMessage;
        _sourceConnection = sourceConnection;
    }

    public Message getMessage()
    {
        return _sourceMessage;
    }

    public MessageConnection getConnection()
    {
        return _sourceConnection;
    }
}
