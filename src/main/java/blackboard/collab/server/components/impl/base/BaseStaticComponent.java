/*
 * Configures a component that is not tied to a session, addressing it by app name and component
 * name only.
 */
package blackboard.collab.server.components.impl.base;

import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.server.CollabApp;
import blackboard.collab.server.StaticServerComponent;

/**
 * This file is a part of the Blackboard class hierarchy for implementing server-side Collaboration
 * components.
 */
public abstract class BaseStaticComponent 
  extends BaseServerComponent 
  implements StaticServerComponent
{

  public BaseStaticComponent() {
    super();
  }


  public void config(
    ComponentInstanceMetaData config, ServerComponentMetaData template, CollabApp app)
  {
    // Unlike the session variant, no session ID or key goes into the address and no extra init
    // hook runs after configuration.
    super.baseConfig(
      config,
      template,
      app,
      new ServerComponentAddress(app.getName(), config.getName()));
  }

}
