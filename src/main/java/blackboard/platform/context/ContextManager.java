package blackboard.platform.context;

import blackboard.persist.Id;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;

import javax.servlet.http.HttpServletRequest;

public interface ContextManager extends CorePlatformService, SingletonService
{
  /**
   * Returns the current context.
   *
   * @return Context
   * @throws UnsetContextException Thrown when no context has been set
   *                               on this thread for use.
   * @see UnsetContextException
   */
  public Context getContext() throws UnsetContextException; 

  /**
   * Sets the context for the given HttpServletRequest.
   * 
   * @return Context The context associated with this HttpServletRequest.
   */
  public Context setContext( HttpServletRequest request );

  
  /**
   * Sets the context for the given virtual host.
   * 
   * @param virtualHost
   * @return Context
   */
  public Context setContext( VirtualHost virtualHost );

  /**
   * Sets the context for a virtual installation rather than a virtual host.
   */
  public Context setContext( VirtualInstallation virtualInstallation );
  
  /**
   * Builds a context from individual ids instead of a request or host.
   */
  public Context setContext( Id courseId, Id userId,
                             Id contentId, Id groupId, Id systemId );
  
  /**
   * Callers pair this with setContext; DefaultConfigurationServiceImpl releases in a finally block
   * after setContext(VirtualHost).
   */
  public void releaseContext();
  
  public void purgeContext();

}
