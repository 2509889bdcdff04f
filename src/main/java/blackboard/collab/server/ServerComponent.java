/*
 * Common contract for server components: the template and instance metadata they were built from,
 * their routing address, and their message invocation handler.
 */
package blackboard.collab.server;

import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;

public interface ServerComponent
{
    ServerComponentMetaData getTemplate();

    ComponentInstanceMetaData getConfig();

    ServerComponentAddress getComponentAddress();

    ComponentInvocationHandler getInvocationHandler();

    void init();



}
