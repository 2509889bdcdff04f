package blackboard.collab.server;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;

/**
 * Allows specialized handling and invocation of delivered messages.
 * <p>
 * In short, instances of this interface specify how to actually invoke the
 * deliverMessage method of the corresponding parent component.
 */
public interface ComponentInvocationHandler
{
	/*
	 * Should invoke the corresponding deliverMessage method
	 * for the message in the specified component, using the specified
	 * response connection.
	 */
    void deliverMessage(MessageConnection resCon, Message m) throws Exception;
}
