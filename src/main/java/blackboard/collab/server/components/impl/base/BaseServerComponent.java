/*
 * Holds the configuration, template, owning app and address shared by server components, and
 * builds the reflective message handler for them. Subclasses call baseConfig once with their own
 * address; until then every getter returns null and getName fails on the null config.
 */
package blackboard.collab.server.components.impl.base;

import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.server.CollabApp;
import blackboard.collab.server.ComponentInvocationHandler;
import blackboard.collab.server.ServerComponent;
import blackboard.platform.BbServiceManager;

/**
 * This file is a part of the Blackboard class hierarchy for implementing server-side Collaboration
 * components.
 */
public abstract class BaseServerComponent 
  implements ServerComponent
{


  protected ComponentInstanceMetaData _config;
  protected ServerComponentMetaData _template;
  protected CollabApp _app;
  protected ServerComponentAddress _address;

  private ComponentInvocationHandler _handler;

  public BaseServerComponent() {
    super();
  }


  protected void baseConfig(
    ComponentInstanceMetaData config,
    ServerComponentMetaData template,
    CollabApp app,
    ServerComponentAddress address)
  {
    _config = config;
    _template = template;
    _app = app;
    _address = address;
    // The handler reads getTemplate() in its constructor, so _template must be assigned above
    // before this runs.
    try {
      _handler = new GenericComponentInvocationHandler(this);
    }
    catch (Exception e) {
      // A handler that cannot be built, for example because the interface class cannot be loaded,
      // is logged and ends the whole process.
      BbServiceManager.getLogService().logError("", e);
      System.exit(1);
    }
  }


  public void init() {}


  public ServerComponentMetaData getTemplate() {
    return _template;
  }


  public ComponentInstanceMetaData getConfig() {
    return _config;
  }


  public ServerComponentAddress getComponentAddress() {
    return _address;
  }


  public ComponentInvocationHandler getInvocationHandler() {
    return _handler;
  }


  public String getName() {
    return _config.getName();
  }
}
