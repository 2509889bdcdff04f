/*
 * Runs an update tool in a forked JVM that starts a fixed launcher class, which in turn starts a
 * command-line tool invoker given a service config file and the tool's class name. setPath derives
 * that class name from a slash path, nested arg elements reach the tool through createArg, and
 * execute checks the attributes, fills the two path-dependent arguments and runs the fork. The
 * forked Java task is built once, by whichever of createArg or execute runs first.
 */
package blackboard.buildutils;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.Environment;
import org.apache.tools.ant.types.Path;

/**
 * Ant Task for invoking one of the UpdateTools
 */
public class RunUpdateToolTask extends Task {

  private String _path;
  private Boolean _failonerror;
  private Commandline _argsContainer = new Commandline();
  private String _classname;
  private Java _javaTask;
  private Commandline.Argument _serviceConfigArg;
  private Commandline.Argument _toolClassArg;

  public void setPath(String path) {
    _path = path;
    // Slashes become dots and "Tool" is appended after the package prefix, so a path of
    // "install/Foo" gives a class name ending in ".tooldefs.install.FooTool".
    _classname = "blackboard.apis.updatetools.tooldefs." +
                  _path.replace('/','.') + "Tool";

  }

  public void setFailonerror(boolean val) {
    // Held as a Boolean so that null means the attribute was never given, which checkParams
    // rejects.
    _failonerror = new Boolean(val);
  }

  /**
   * Nested arg elements are appended after the fixed launcher arguments that initJava adds first,
   * so they reach the tool after its class name.
   */
  public Commandline.Argument createArg() {
    if (_javaTask == null)
      initJava();
    return _javaTask.createArg();
  }

  private void initJava() {
    Project p = super.getProject();
    _javaTask = (Java) p.createTask("java");
    _javaTask.createJvmarg().setValue("-Xms24m");
    _javaTask.createJvmarg().setValue("-Xmx128m");
    _javaTask.createJvmarg().setValue("-Dant.home=" + resolveBbFile("system/build/ant"));
    _javaTask.setClassname("blackboard.platform.ApplicationLauncher");
    _javaTask.setFork(true);
    _javaTask.setDir(resolveBbFile("systemlib"));
    _javaTask.createArg().setLine("-L off");
    _javaTask.createArg().setValue("-S");
    // Placeholder kept in a field so execute can set the service config file once the path is
    // known; creating it here fixes its position right after "-S".
    _serviceConfigArg = _javaTask.createArg();
    _javaTask.createArg().setValue("-A");
    _javaTask.createArg().setValue("blackboard.apis.updatetools.CommandLineToolInvokerApp");
    _toolClassArg = _javaTask.createArg();

    // Passed with addSysproperty, so ANT_HOME reaches the forked JVM as a system property set to
    // the ant directory, not as an environment variable.
    Environment.Variable v = new Environment.Variable();
    v.setKey("ANT_HOME");
    v.setFile(resolveBbFile("system/build/ant"));
    _javaTask.addSysproperty(v);

    // classpath for the forked tool VM
    Path cp = _javaTask.createClasspath();
    cp.createPathElement().setLocation(resolveBbFile("systemlib/bb-buildutils.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/bb-updatetools.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/bb-platform.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/jsp-api.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/servlet-api.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/xercesImpl.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/xml-apis.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/gnu-regexp-1.0.8.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/gnu-getopt-1.0.8.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/jade.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/soap.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/mail.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/jdbc/ojdbc14.jar"));
    cp.createPathElement().setLocation(resolveBbFile("systemlib/jdbc/Opta2000.jar"));
    cp.createPathElement().setLocation(resolveBbFile("system/build/ant/lib/ant.jar"));
    cp.createPathElement().setLocation(resolveBbFile("system/build/ant/lib/ant-launcher.jar"));
    cp.createPathElement().setLocation(resolveBbFile("system/build/ant/lib/ant-nodeps.jar"));
    cp.createPathElement().setLocation(super.getProject().resolveFile(
                    super.getProject().getProperty("bbconfig.java.home") + "/lib/tools.jar"));
  }


  private File resolveBbFile(String relativePath) {
    return super.getProject().resolveFile(
                      super.getProject().getProperty("bbconfig.basedir") + "/" + relativePath);
  }

  private void checkParams() throws BuildException {
    if (_path == null)
      throw new BuildException("Required parameter 'path' missing");
    if (_failonerror == null)
      throw new BuildException("Required parameter 'failonerror' missing");

    // Only these three prefixes are accepted; guessServiceConfigFile depends on this check having
    // passed.
    if (_path.startsWith("install/") || _path.startsWith("system/") ||
          _path.startsWith("vi/"))
      ; // ok
    else
      throw new BuildException("Unrecognized tool path : " + _path);
  }


  public void execute() throws BuildException {
    checkParams();

    if (_javaTask == null)
      initJava();
    _javaTask.setFailonerror(_failonerror);
    // Filled here rather than in initJava because initJava can run from createArg, before the path
    // attributes are necessarily set.
    _serviceConfigArg.setFile(guessServiceConfigFile());
    _toolClassArg.setValue(_classname);

    _javaTask.execute();
  }


  /**
   * Picks the service config under the base directory by prefix, so "vi/Bar" maps to
   * config/update-tool-vm/vi-tool-vm-servicedef.properties; the final branch cannot be reached
   * once checkParams has passed.
   */
  private File guessServiceConfigFile() {
    String config = null;
    if (_path.startsWith("install/"))
      config = "config/update-tool-vm/install-tool-vm-servicedef.properties";
    else if (_path.startsWith("system/"))
      config = "config/update-tool-vm/system-tool-vm-servicedef.properties";
    else if (_path.startsWith("vi/"))
      config = "config/update-tool-vm/vi-tool-vm-servicedef.properties";
    else // should not reach here
      throw new InternalError("parameter check failed");

    return resolveBbFile(config);
  }


}
