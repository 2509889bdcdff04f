/*
 * A component bound to one collab app rather than a session, configured by the factory after its
 * interface check.
 */
package blackboard.collab.server;

import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;

public interface StaticServerComponent extends ServerComponent
{

    void config(ComponentInstanceMetaData config,
                ServerComponentMetaData template,
                CollabApp parentApp);

}
