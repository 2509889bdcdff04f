/*
 * Keeps one ContextImpl per thread in a ThreadLocal and hands it out through getContext. Each
 * setContext variant builds a candidate: when the thread has no context the candidate is attached,
 * otherwise it is compared with or merged into the existing one. Either path raises the shared
 * reference count. releaseContext lowers the count and clears the thread's slot at zero, while
 * purgeContext clears it at once, so sets and releases are expected to pair on one thread.
 */
package blackboard.platform.context.impl;

import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualSystemException;

import javax.servlet.http.HttpServletRequest;

/**
* This is the actual implementation of the context manager. Utilizing the JDK
* thread local classes, the server implementation keeps one context per
* thread.
 */

public class ContextManagerServerImpl implements ContextManager {

  private ThreadLocal _threadContext;
  private LogService _log = BbServiceManager.getLogService();

  public ContextManagerServerImpl() {
    _threadContext = new ThreadLocal();
  }



  //
  // ServiceInterface
  //

  public Class getServiceInterface() {
    // Returns the implementation class rather than the ContextManager interface.
    return getClass();
  }



  public void serviceInit( ConfigurationService config ) {
  }

  

  public void serviceStartup() {
  }



  public void serviceShutdown() {
  }



  //
  // ContextManager
  //


  public Context getContext() throws UnsetContextException {
    // Throws rather than returning null, so a context must be set on this thread first.
    ContextImpl c = (ContextImpl) _threadContext.get();
    if (c == null) {
      throw new UnsetContextException("Request for context processed without corresponding SET.");
    }

    return c;
  }



  public Context setContext(Id virtualHostId,Id courseId, Id userId, Id groupId, Id contentId) throws RuntimeException {
    ContextImpl ctx = new ContextImpl(virtualHostId, courseId,userId,groupId,contentId);
    setContext(ctx);
    return getContext();
  }

  /**
   * The installation is pre-filled and marked remote, so getVirtualInstallation skips its lookup;
   * the host key comes from the given host name.
   */
  public Context setContext(String strHostName) throws RuntimeException {
    VirtualHost vHost = new VirtualHost();
    vHost.setHostname(strHostName);
    VirtualInstallation vInst = new VirtualInstallation();
    vInst.setIsRemote(true);
    ContextImpl ctx = new ContextImpl(vHost, vInst);
    setContext(ctx);
    return getContext();
  }

   public Context setContext(VirtualHost vHost) throws RuntimeException {
     ContextImpl ctx = new ContextImpl(vHost);
     setContext(ctx);
     return getContext();
   }

   public Context setContext(VirtualInstallation vInst)throws RuntimeException{
     ContextImpl ctx = new ContextImpl(vInst);
     setContext(ctx);
     return getContext();
   }
  
  /**
   * Reuses the thread's existing context when there is one: an equal candidate only raises the
   * count, and a different one is merged in with a log entry. In both cases the candidate is
   * discarded and the original returned.
   */
  private ContextImpl setContext(ContextImpl current) {
    ContextImpl orig = null;

    // getContext throws when nothing is set; catching it leaves orig null, meaning no context yet.
    try{
      orig = (ContextImpl)getContext();
    }catch(Throwable exc){}

    if (null != orig) {
      try{
        // Resolves the original's host before comparing, and turns a lookup failure into a
        // RuntimeException.
        orig.getVirtualHost();
      } catch (VirtualSystemException vse){
        throw new RuntimeException(vse.getLocalizedMessage());
      }          
      if(orig.equals(current)){
        orig.incRefCount();
        return orig;
      } else {
        _log.logInfo("Nested context set in ContextManager.  Existing Context reference count: "+orig.getRefCount()+" Original context:"+orig.toString() + ", Prospective context: " + current.toString());
        orig.merge(current);
        orig.incRefCount();
        return orig;
      }
    }
    attach(current);
    return current;
    
  }
  
  /**
   * With no current context the candidate is attached before resolving keys; otherwise keys are
   * resolved first because equals and merge compare the parsed ids.
   */
  public Context setContext(HttpServletRequest req) throws RuntimeException {
    
    ContextImpl target = new ContextImpl(req);
    if (!isSet()) {
      attach(target);
      target.resolveKeys();
      return target;
    } else {
      target.resolveKeys();
      target = setContext(target);
      return target;
    }
  }

  private void attach(ContextImpl ctx){
      _threadContext.set(ctx);
      ctx.incRefCount();
  }

  
  private void _releaseContext() throws RuntimeException {
    ContextImpl c = (ContextImpl) getContext();

    if (c != null) {
      // Going from 1 to 0 clears the thread's slot; higher counts leave the context in place for
      // outer callers.
      if (c.decRefCount() <= 0) {
        purgeContext();
      }
    }
  }




  public void releaseContext() {
    _releaseContext();
  }




  public void purgeContext() {
    _threadContext.set(null);
  }


  /**
   * Drops the context whatever its count and rebuilds it from the request with a count of one.
   */
  public void refreshContext(HttpServletRequest req) {
    purgeContext();
    setContext(req);
  }


  private boolean isSet() {
    if( _threadContext.get() != null )
      return true;
    else
      return false;
  }
  
  
}
