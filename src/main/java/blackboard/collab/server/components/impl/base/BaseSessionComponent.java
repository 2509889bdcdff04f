/*
 * Configures a component that belongs to one session: it derives the address from the app name,
 * the component name and the session's external ID and key, then stores the session and runs a
 * hook for subclasses.
 */
package blackboard.collab.server.components.impl.base;

import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.server.CollabApp;
import blackboard.collab.server.CollabAppSession;
import blackboard.collab.server.SessionServerComponent;

/**
 * This file is a part of the Blackboard class hierarchy for implementing server-side Collaboration
 * components.
 */

public abstract class BaseSessionComponent 
  extends BaseServerComponent 
  implements SessionServerComponent
{

  protected CollabAppSession _session;

  public BaseSessionComponent() {
    super();
  }



  public void config(
    ComponentInstanceMetaData config,
    ServerComponentMetaData template,
    CollabApp app,
    CollabAppSession session)
  {
     super.baseConfig(
        config,
        template,
        app,
        new ServerComponentAddress(
          app.getName(),
          config.getName(),
          session.getSessionDescriptor().getIdAsExternalString(),
          session.getSessionDescriptor().getSessionKey()));
    // _session is set only after baseConfig returns, and initSessionComponent runs last, so
    // overrides of the hook can rely on both the session and the handler.
    _session = session;
    initSessionComponent();
  }


  protected void initSessionComponent() {}

}
