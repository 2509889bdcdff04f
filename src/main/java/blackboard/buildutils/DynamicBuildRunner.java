/*
 * Builds and runs an Ant Project in code rather than from a build file. The constructor creates a
 * Project and initializes it with the given base directory. Callers then add targets and tasks
 * through instantiateTarget and instantiateTask, and may queue properties and listeners, before
 * runBuild executes the chosen targets. Properties are kept in a private copy and reach the
 * Project as user properties only when runBuild starts. runBuild installs a DefaultLogger if
 * setBuildLogger was never called, and sends buildStarted and buildFinished events to every
 * registered listener around the execution.
 */
package blackboard.buildutils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
  * This class allows you to programatically set up and run an ANT build.
  */
public class DynamicBuildRunner
{
  public static final int DEFAULT_VERBOSITY = Project.MSG_INFO; // default verbosity level.

  private int _msgOutputLevel;
  private File _workingDir;
  /**
   * Target names handed to executeTargets; runBuild appends the project default here when the list
   * is empty.
   */
  private Vector _buildTargets;
  private Properties _definedProps;
  private boolean _emacsMode;
  private Project _project;
  private BuildLogger _buildLogger;

  public DynamicBuildRunner(File workingDir, String target, Properties definedProps)
    throws FileNotFoundException
  {
    // Uses DEFAULT_VERBOSITY and turns emacs mode off.
    this(
        workingDir,
        BuildRunner.stringToVector(target),
        definedProps,
        DEFAULT_VERBOSITY,
        false);
  }

  /**
    * @param workingDir  Directory used as working directory.  Relative, and
    *                    default file paths will be relative to this
    *                    directory in the build
    * @param buildTargets List of target names to execute
    * @param definedProps Properties to be passed into ANT.  This allows you to
    *                    expose custom property values and defaults.
    * @param msgOutputLevel Verbosity of the build logger output.
    * @param emacsMode   Output format for ANT.  Passed to the build logger.
    */
  public DynamicBuildRunner(File workingDir,
                            Vector buildTargets,
                            Properties definedProps,
                            int msgOutputLevel,
                            boolean emacsMode)
    throws FileNotFoundException
  {
    _workingDir = workingDir;
    _buildTargets = buildTargets;
    _msgOutputLevel = msgOutputLevel;
    _emacsMode = emacsMode;
    _project = new Project();

    // The base directory must be set before init. It is checked first, so an invalid directory
    // fails here with FileNotFoundException instead of at build time.
    if (_workingDir.exists() && _workingDir.isDirectory())
    {
      _definedProps = new Properties();
      // Copies the caller's properties, so defineProperty changes only the copy.
      _definedProps.putAll(definedProps);
      _project.setBaseDir(_workingDir);
      _project.init();
    }
    else
    {
      throw new FileNotFoundException("Invalid working directory: " + _workingDir.getAbsolutePath());
    }
  }

  public Target instantiateTarget(String targetName)
                                  throws BuildException
  {
    Target newTarget = new Target();
    newTarget.setName(targetName);
    newTarget.setProject(_project);
    // Registering the target under its name lets that name appear in the target list that runBuild
    // executes.
    _project.addTarget(newTarget.getName(), newTarget);
    return( newTarget);
  }

  public Task instantiateTask(String taskName, Target owningTarget)
                              throws BuildException
  {
    Task task = _project.createTask(taskName);
    // createTask returns null rather than throwing when no definition matches taskName, hence the
    // explicit check.
    if( task == null)
    {
      throw new BuildException("Can't find task definition for key: " + taskName);
    }
    // The task is attached to its target before init is called.
    task.setOwningTarget(owningTarget);
    owningTarget.addTask(task);
	task.init();
    return( task);
  }

  public void defineProperty(String key, String value)
  {
    _definedProps.setProperty(key, value);
  }

  public Properties getDefinedProps()
  {
    // Returns the live copy; changes made through it take effect at the next runBuild.
    return( _definedProps);
  }

  public void setBuildLogger(BuildLogger buildLogger)
                             throws BuildException
  {
    // A second call fails. runBuild calls this with a DefaultLogger only when no logger is set
    // yet.
    if( _buildLogger != null)
    {
      throw new BuildException("Only one logger can be set.");
    }

    _buildLogger = buildLogger;
    _project.addBuildListener(_buildLogger);
    _buildLogger.setMessageOutputLevel(_msgOutputLevel);
    // Both normal and error output go to System.out.
    _buildLogger.setOutputPrintStream(System.out);
    _buildLogger.setErrorPrintStream(System.out);
    _buildLogger.setEmacsMode(_emacsMode);
  }

  public void addBuildListener(BuildListener listener)
  {
    _project.addBuildListener(listener);
  }

  /**
    * Run the build
    * @throws BuildException in case something goes wrong.
    */
  public void runBuild()
    throws BuildException
  {
    Throwable error = null;

    try
    {
      if( _buildLogger == null)
      {
        setBuildLogger(new DefaultLogger());
      }

      fireBuildStarted();

      // add all our defined props
      for (Enumeration e = _definedProps.keys(); e.hasMoreElements();)
      {
        String arg = (String) e.nextElement();
        String value = (String) _definedProps.get(arg);
        _project.setUserProperty(arg, value);
      }

      // if no target specified, then use the default
      if( _buildTargets.size() == 0)
      {
        // With an empty list, the Project's default target is appended to the stored list itself,
        // so it stays there for later calls.
        _buildTargets.addElement(_project.getDefaultTarget());
      }

      _project.executeTargets(_buildTargets);
    }
    catch (RuntimeException exc)
    {
      // BuildException is a RuntimeException, so build failures are recorded here for the finally
      // block before they propagate.
      error = exc;
      throw exc;
    }
    catch( Error err)
    {
      error = err;
      throw err;
    }
    finally
    {
      // Also runs on success with a null error, so listeners get buildFinished whether or not the
      // targets succeeded.
      fireBuildFinished(error);
    }
  }

  private void fireBuildStarted()
  {
    // Sends buildStarted to every listener the Project holds, the logger included.
    BuildEvent event = new BuildEvent(_project);
    Vector listeners = _project.getBuildListeners();
    for( int i = 0; i < listeners.size(); i ++)
    {
      BuildListener listener;
      listener = (BuildListener) listeners.elementAt(i);
      listener.buildStarted(event);
    }
  }

  private void fireBuildFinished(Throwable exception)
  {
    BuildEvent event = new BuildEvent(_project);
    Vector listeners = _project.getBuildListeners();
    // Attaching the failure lets listeners report it; null means success.
    event.setException(exception);
    for( int i = 0; i < listeners.size(); i ++)
    {
      BuildListener listener;
      listener = (BuildListener) listeners.elementAt(i);
      listener.buildFinished(event);
    }
  }

  /**
   * Wraps a single target name in a one-element Vector.
   */
  public static final Vector stringToVector(String element)
  {
    Vector v = new Vector(1);
    v.add(element);
    return( v);
  }
}
