package blackboard.util;

/**
 * The ThreadContextManager allows simple management of a per thread context.
 * .NET Calls this Call Context.
 *
 */
public class ThreadContextManager
{
  private ThreadLocal _threadLocal;
  private boolean _inheritToChildThreads;

  /**
   * Creates a thread context manager; child threads inherit the thread context
   * only if inheritToChildThreads is true.
   */
  public ThreadContextManager(boolean inheritToChildThreads)
  {
    _inheritToChildThreads = inheritToChildThreads;
    _threadLocal = _inheritToChildThreads ? new InheritableThreadLocal() : new ThreadLocal();
  }

  /**
   * Checks whether or not a thread context is avaialble for the current thread.
   *
   * @return True or false depending on whether or not thread context is present.
   */
  public boolean hasThreadContext()
  {
    return _threadLocal.get() != null;
  }

  /**
   * Depending on the constructor argument inheritToChildThreads, this method might or might not be true.
   *
   * @return True if the thread context should be passed down to any children of this thread.
   */
  public boolean inheritsToChildThreads()
  {
    return _inheritToChildThreads;
  }

  /**
   * Returns an object that is used as the thread context. If the thread context has been
   * inherited from the parent thread, then it is returned instead.
   */
  public Object getThreadContext()
  {
    return _threadLocal.get();
  }

  /**
   * Sets the thread context to be used for the current thread.
   */
  public void attachThreadContext(Object context)
  {
    _threadLocal.set(context);
  }

  /**
   * Removes the ThreadContext for the current thread.
   */
  public void releaseThreadContext()
  {
    _threadLocal.set(null);
  }


}
