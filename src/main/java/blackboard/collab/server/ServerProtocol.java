/*
 * Builds outgoing protocol messages: responses from a component that carry the original request's
 * id, named events stamped with the source component's address and optionally a sending user, and
 * the welcome message that Server sends to each new connection.
 */
package blackboard.collab.server;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.messaging.MessageResponse;

public class ServerProtocol
{

    public static MessageResponse instantiateResponse(Message m, String name,
                                                      ServerComponent component)
    {
        return new MessageResponse(name,
                                   component.getComponentAddress(),
                                   MessageProtocol.getRequestId(m));
    }

    public static Message instantiateOutEvent(String name, UserAddress from, ServerComponent sourceComponent)
    {
        // Fails fast with NullPointerException before any message is created, so no partly stamped
        // event can escape.
        if (name == null || from == null || sourceComponent == null) throw new NullPointerException();
        Message m = MessageProtocol.newMessage();
        MessageProtocol.setName(m, name);
        MessageProtocol.setFrom(m, from);
        MessageProtocol.setSourceComponent(m, sourceComponent.getComponentAddress());
        return m;
    }

    public static Message instantiateOutEvent(String name, ServerComponent sourceComponent)
    {
        if (name == null || sourceComponent == null) throw new NullPointerException();
        Message m = MessageProtocol.newMessage();
        MessageProtocol.setName(m, name);
        MessageProtocol.setSourceComponent(m, sourceComponent.getComponentAddress());
        return m;

    }

    public static Message instantiateWelcomeMessage()
    {
        Message m  = MessageProtocol.newMessage();
        MessageProtocol.setName(m, "welcome");
        return m;
    }

}
