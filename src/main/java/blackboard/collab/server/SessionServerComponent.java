package blackboard.collab.server;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.lang.transport.MessageConnection;

import java.io.IOException;

public interface SessionServerComponent extends ServerComponent
{

    /**
     * ComponentFactory calls this after checking the implementation against the template's
     * interface. parentApp is always the session's parent app.
     */
    void config(ComponentInstanceMetaData config,
                ServerComponentMetaData template,
                CollabApp parentApp,
                CollabAppSession session);

    void userJoinedSession(CollabUser user, MessageConnection con);

    void userLeftSession(CollabUser user, MessageConnection con);

    /**
     * Returns the client component that wraps this server component.
     * Standard implementation: cache a weak reference to the object produced,
     * and document that multiple calls to this method will always return the
     * same instance.
     * @return An instance of the corresponding client implementation.
     */
    BaseClientSessionComponent instantiateClientComponent() throws IOException;

}
