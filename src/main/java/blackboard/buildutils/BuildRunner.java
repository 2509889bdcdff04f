package blackboard.buildutils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 *  This class is used to run build scripts.
 */
public class BuildRunner
{
    /////////////////////////////////////////
    // Constants

    /**
	 *  The default verbosity value of the logger.
     */
    public static final int DEFAULT_VERBOSITY = Project.MSG_INFO;

    /////////////////////////////////////////
    // Constructors
	
    /**
     *  Creates a new builder.  The messages will be output with the default
	 *  level of logging and with plain, non-Emacs-style formatting.
	 *
	 *  @param antProjectXmlFile A file that represents the location of the ant
	 *  script.
     *  @param workingDir the root dir where
	 *  the build will run
     *  @param buildTarget the name of the target in the ant
	 *  script to run
     *  @param definedProps name-value pairs of properties to use for
	 *  the build
     */
    public BuildRunner(File antProjectXmlFile,
                       File workingDir, 
                       String buildTarget,
                       Properties definedProps) throws FileNotFoundException
    {
        // The single target becomes a one-element Vector, so this acts like the full constructor
        // with that one name, INFO verbosity and Emacs mode off.
        this(antProjectXmlFile, workingDir, stringToVector(buildTarget), definedProps, DEFAULT_VERBOSITY, false);
    }

	/**
     *  @param antProjectXml the ant script file
     *  @param workingDir the root dir where
	 *  the build will run
     *  @param buildTargets the names of the targets in the ant
	 *  script to run in order
     *  @param definedProps name-value pairs of properties to use for
	 *  the build
     *  @param msgOutputLevel the verbosity value of the logger. A
	 *  higher value will cause more logging to be produced.
     *  @param emacsMode whether the logger uses Emacs-style formatting
	 */
    public BuildRunner(File antProjectXml, 
                       File workingDir, 
                       Vector buildTargets, 
                       Properties definedProps, 
                       int msgOutputLevel,
                       boolean emacsMode) throws FileNotFoundException
    {
		_antProjectXml = antProjectXml;
		_workingDir = workingDir;
		// The Vector is kept as given, not copied. When it is empty, runBuild appends the
		// project's default target to it, and the caller sees that change.
		_buildTargets = buildTargets;
        _msgOutputLevel = msgOutputLevel;
        _emacsMode = emacsMode;

        // The Project exists from construction on, so listeners and a logger can be registered
        // before runBuild. Output goes to System.out and System.err until configureOutStreams
        // changes it.
        _project = new Project();
        _outStream = System.out;
        _errStream = System.err;

        // make sure we can read the ant script
        if (!_antProjectXml.exists() || !_antProjectXml.isFile())
        {
            // Both paths are checked here, so a bad script or working directory fails at
            // construction rather than inside the build.
            throw new FileNotFoundException("Can't find Ant build script: " +
                                            _antProjectXml.getAbsolutePath());
        }

        // make sure we can read the working dir
        if (!_workingDir.exists() || !_workingDir.isDirectory())
        {
            throw new FileNotFoundException("Invalid working directory: " + 
                                            _workingDir.getAbsolutePath());
        }

        // make sure that the definedProps are set
        _definedProps = new Properties();
        // Copying into a fresh Properties keeps defineProperty from altering the caller's object.
        // A null definedProps makes putAll throw NullPointerException.
        _definedProps.putAll(definedProps);
	}

	/**
	 *  Add a property definition.
	 *
	 *  @param key the name of the property.
	 *  @param value the value of the property.
	 */
	public void defineProperty(String key, String value)
	{
		// Takes effect at the next runBuild, where every entry becomes an Ant user property. An
		// existing key is replaced.
		_definedProps.setProperty(key , value);
	}
	
    /**
     *  Get the file representing the ant script, on the filesystem.
     *
     *  @return a fully qualified path that describes where to find
	 *  the ant project.
     */
    public File getAntProjectXml()
    {
        return _antProjectXml;
    }

    /**
     *  Get the list of properties that will be passed to the build.
     *
     *  @return a Properties object containing the properties.
     */
    public Properties getDefinedProps()
    {
        // This is the live internal copy, so changes made through it reach the next build.
        return _definedProps;
    }

    /**
     *  Configure the streams that the BuildLogger will use to write messages.
     *
     *  @param out the main output stream.
     *  @param err the error stream.
     */
    public void configureOutStreams(PrintStream out, PrintStream err)
    {
        // The streams are handed to a logger only when it is set, so call this before
        // setBuildLogger or runBuild. A logger set earlier keeps its old streams.
        _outStream = out;
        _errStream = err;
    }

    /**
     *  Add a build logger. If no logger has been set by the time
     *  {@link #runBuild} is called, a default is supplied .
     *
     *  @param buildLogger the logger to use.
     *  @throws BuildException if there is already a logger.
     */
    public void setBuildLogger(BuildLogger buildLogger) throws BuildException
    {
        // A second call always fails, even with the same logger, because the first logger is
        // already registered as a project listener.
        if (_buildLogger != null)
        {
            throw new BuildException("Only one logger can be set.");
        }

        _buildLogger = buildLogger;

        // let the build logger set up itself
        _project.addBuildListener(_buildLogger);
        // Level, streams and Emacs mode are copied into the logger now. Later changes to this
        // runner do not reach it.
        _buildLogger.setMessageOutputLevel(_msgOutputLevel);
        _buildLogger.setOutputPrintStream(_outStream);
		_buildLogger.setErrorPrintStream(_errStream);
        _buildLogger.setEmacsMode(_emacsMode);
    }

    /**
     *  Add a build listener.
     *
     *  @param buildListener a listener to be notified of events in the course
     *  of the build.
     */
    public void addBuildListener(BuildListener buildListener)
    {
        _project.addBuildListener(buildListener);
    }

    /**
     *  Run the build.
     *
     *  @throws BuildException is there is a problem during the build.
     */
    public void runBuild() throws BuildException
    {
        // This string is only used for the header. Targets "compile" and "jar" give "compile jar "
        // with a trailing space.
        String allTargetsStr = "";
        for (int x = 0;  x < _buildTargets.size();  x++)
            allTargetsStr += (String)_buildTargets.get(x) + " ";

        // Ant levels grow with verbosity, so the header shows at INFO, VERBOSE and DEBUG but not
        // at WARN or ERR.
        if (_msgOutputLevel >= Project.MSG_INFO)
        {
            _outStream.println("_antProjectXml: " + _antProjectXml);
            _outStream.println("_buildTargets: " + allTargetsStr);
        }

        Enumeration keys;
        Throwable error = null;

        try {
			// Set before the script is parsed so that relative paths in the script resolve against
			// the working directory.
			_project.setBaseDir(_workingDir);

            if (_buildLogger == null)
            {
                // A default logger is added only when none was set. It uses the level, streams and
                // Emacs mode current at this point.
                setBuildLogger(new DefaultLogger());
            }

            // Listeners get buildStarted before init and parsing, so a failure in either still
            // reaches them through the matching buildFinished.
            fireBuildStarted();
            _project.init();

            // pass the defined properties on as user properties
            keys = _definedProps.keys();
            while (keys.hasMoreElements()) 
            {
                String arg = (String) keys.nextElement();
                String value = (String) _definedProps.get(arg);
                // User properties set before parsing cannot be overridden by property definitions
                // in the script.
                _project.setUserProperty(arg, value);
            }

            // Set after the loop so it wins over any "ant.file" entry in the defined properties.
            _project.setUserProperty("ant.file" , _antProjectXml.getAbsolutePath());

            // first use the ProjectHelper to create the project object
            // from the given build file.
            try 
            {
                // Loading the JAXP factory class first turns a missing XML parser into a
                // BuildException with a readable message.
                Class.forName("javax.xml.parsers.SAXParserFactory");
                ProjectHelper.getProjectHelper().parse(_project, _antProjectXml);
            } 
            catch (NoClassDefFoundError ncdfe) 
            {
                throw new BuildException("No JAXP compliant XML parser found. See http://java.sun.com/xml for the\nreference implementation.", ncdfe);
            } 
            catch (ClassNotFoundException cnfe) 
            {
                throw new BuildException("No JAXP compliant XML parser found. See http://java.sun.com/xml for the\nreference implementation.", cnfe);
            }
            catch (NullPointerException npe) 
            {
                throw new BuildException("No JAXP compliant XML parser found. See http://java.sun.com/xml for the\nreference implementation.", npe);
            }
            
            // make sure that we have a target to execute
            if (_buildTargets.size() == 0) 
            {
                _buildTargets.addElement(_project.getDefaultTarget());
            }
            
            // make sure that the requested targets exist
            Hashtable targets = _project.getTargets();
            // All names are checked before anything runs, so one unknown target stops the build
            // without executing the others. executeTargets then runs them in the listed order,
            // each with its dependencies.
            for (int idx=0; idx < _buildTargets.size(); idx++)
            {
                if (!targets.containsKey(_buildTargets.get(idx))) 
                {
                    String msg = "Error running target: " +
                        (String)_buildTargets.get(idx) + " is not a valid argument";
                    throw new BuildException(msg);
                }
            }

            // sort the targets and execute
            _project.executeTargets(_buildTargets);
        }
        catch (RuntimeException exc) 
        {
            // Only unchecked throwables can leave the try block. Each one is recorded for
            // buildFinished and rethrown unchanged.
            error = exc;
            throw exc;
        }
        catch (Error err) 
        {
            error = err;
            throw err;
        }
        finally 
        {
            // Runs exactly once per runBuild. error is null on success.
            fireBuildFinished(error);
		}
	}

    /**
	 *  Tells all listeners that the build has just started.
     */
    private void fireBuildStarted()
    {
        // fire an event
        BuildEvent event = new BuildEvent(_project);
        Vector listeners = _project.getBuildListeners();

        for (int i = 0; i < listeners.size(); i++) 
        {
            BuildListener listener = (BuildListener)listeners.elementAt(i);
            listener.buildStarted(event);
        }
    }

    /**
     *  Tells all listeners that we have finished.
     *
     *  @param exception if there was a problem the cause of that problem.
     */
    private void fireBuildFinished(Throwable exception)
    {
        // fire an event
        BuildEvent event = new BuildEvent(_project);
        Vector listeners = _project.getBuildListeners();

        // A null exception tells listeners the build succeeded.
        event.setException(exception);
        
        for (int i = 0; i < listeners.size(); i++) 
        {
            BuildListener listener = (BuildListener)listeners.elementAt(i);
            listener.buildFinished(event);
        }
    }

	/**
	 *  Create a single element Vector.  
	 *
	 *  @param element The string to include in the returned Vector.
	 *  @return a Vector with element as it's single element.
	 */
	public static final Vector stringToVector(String element)
	{
		Vector v = new Vector(1);
		v.add(element);
		
		return v;
	}

    /**
	 *  Accessor for the ant project that is used by this build runner.
	 */
	public Project getProject()
	{
		return _project;
	}
	
    /////////////////////////////////////////
    // Data Members

    /// the verbosity of ant
    private int _msgOutputLevel;

    private File _antProjectXml;

    private File _workingDir;

    private Vector _buildTargets;

    private Properties _definedProps;

    private boolean _emacsMode;

    private Project _project;

    /// the logger that this instance will use.  used to run the build
    private BuildLogger _buildLogger;

    /// the stream where output and errors will go
    private PrintStream _outStream;
    private PrintStream _errStream;
}
