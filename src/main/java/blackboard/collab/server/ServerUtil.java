/*
 * Static helpers that pair a message with a server component, or with a message metadata schema,
 * without needing an instance.
 */
package blackboard.collab.server;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageFormatException;
import blackboard.collab.lang.meta.MessageMetaData;

public class ServerUtil
{

    public static final void deliverMessageToService(Message m, ServerComponent component)
    {
    }

    static final void assertIsValid(Message msg, MessageMetaData schema) throws MessageFormatException
    {
    }
}
