/*
 * Runs a BuildRunner build on its own background thread, so the caller can start it, poll it, or
 * block on it and then read the outcome. Each constructor wraps or creates a BuildRunner and
 * creates one thread named after the project file, but does not start it. startBuild starts that
 * thread. run calls runBuild, stores any failure in _failReason, and then clears _thread.
 * isFinished and waitForCompletion read that cleared field to tell that the build is done. Loggers
 * and listeners are passed straight to the wrapped runner.
 */
package blackboard.buildutils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.BuildLogger;

/**
 * multi-threaded build runner.
 *
 */
public class AsynchBuildRunner implements Runnable {

  private BuildRunner _buildRunner;
  /**
   * Volatile so that the build thread's clearing of this field is seen by callers polling
   * isFinished or waitForCompletion.
   */
  private volatile Thread _thread;
  /**
   * Null unless the build threw; any other Throwable is wrapped, so callers only ever see a
   * BuildException.
   */
  private volatile BuildException _failReason;

  public AsynchBuildRunner(BuildRunner buildRunner) throws FileNotFoundException {
    _buildRunner = buildRunner;
    _thread = createThread();
  }

  public AsynchBuildRunner(File antProjectXml, File workingDir, Vector buildTargets, Properties definedProps, int msgOutputLevel, boolean emacsMode) throws FileNotFoundException {
    _buildRunner = new BuildRunner(antProjectXml, workingDir, buildTargets, definedProps, msgOutputLevel, emacsMode);
    _thread = createThread();
  }

  public AsynchBuildRunner(File antProjectXml, File workingDir, String target, Properties definedProps) throws FileNotFoundException {
    _buildRunner = new BuildRunner(antProjectXml, workingDir, target, definedProps);
    _thread = createThread();
  }

  private Thread createThread() {
    return new Thread(this, "build runner: " + _buildRunner.getAntProjectXml());
  }

  public void setBuildLogger(BuildLogger buildLogger) throws BuildException {
    _buildRunner.setBuildLogger(buildLogger);
  }

  public void addBuildListener(BuildListener listener) {
    _buildRunner.addBuildListener(listener);
  }

  public void startBuild() {
    // A Java thread can be started only once, so each instance runs at most one build.
    _thread.start();
  }
  
	public void interruptBuild() throws BuildException
	{
		
		throw new BuildException("inerrupt not implemented");
		
	}
	

  /**
   * blocks until complete.  throws build exception if something broke or if build failed
   * @throws InterruptedException
   */
  public void waitForCompletion() throws InterruptedException, BuildException {
    // the build thread clears _thread when it finishes
    Thread thread = _thread;
    // If the build already finished, _thread is null and there is nothing to join; the outcome is
    // read straight from _failReason.
    if (thread != null) {
      thread.join();
    }
    if (_failReason != null) {
      throw new BuildException("Error during build: " + _failReason.getMessage(), _failReason);
    }
  }

  public void run() {
    // Ensures run executes only on the thread built in the constructor, so that clearing _thread
    // afterwards really marks this build as done.
    if (Thread.currentThread() != _thread) {
      throw new InternalError("Usage error: don't create thread explicitly for this class");
    }
    try {
      _buildRunner.runBuild();
    } catch (BuildException be) {
      _failReason = be;
    } catch (Throwable t) {
      _failReason = new BuildException("Error during build: " + t.getMessage(), t);
    } finally {
      // Cleared in finally, so isFinished turns true whether the build succeeded, failed or threw
      // an Error.
      _thread = null;
    }
  }

  public boolean isFinished() {
    return _thread == null;
  }

  public BuildException getFailReason() {
    return _failReason;
  }

}
