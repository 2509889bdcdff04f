package blackboard.buildutils;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.ExecTask;

/**
 * Remove a Windows registry key.
 *
 * The removal is done by calling out to the bundled perl
 * with the RemoveRegistryKey.pl script.
 *
 */
public class RemoveWin32RegistryKeyTask extends Task {

  private String _keyPath;

  public void execute() throws BuildException {

    checkParameters();
    
    ExecTask exec = (ExecTask) super.getProject().createTask("exec");

    File workingDir = super.getProject().resolveFile(super.getProject().getProperty("bbconfig.basedir") +
        "/system/tooldefs/install/CoreClientInstall");

    exec.setDir(workingDir);

    // run perl by its fully qualified path
    File perlFile = super.getProject().resolveFile(super.getProject().getProperty("bbconfig.basedir")
        + "/apps/PerlEx/bin/perl.exe");
    exec.setExecutable(perlFile.getAbsolutePath());
    // The script name is relative, so it is found only because the working directory was set to
    // the CoreClientInstall folder above.
    exec.createArg().setValue("RemoveRegistryKey.pl");
    exec.createArg().setValue(_keyPath);

   exec.execute();

  }


  /**
   * keyPath is the only required attribute; a null fails the build before any process is started.
   */
  public void checkParameters() throws BuildException {

    if (_keyPath == null)
      throw new BuildException("the following parameters are required: keyPath");

  }


  public void setKeyPath(String path) {
    _keyPath = path;
  }

}
