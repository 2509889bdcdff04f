package blackboard.buildutils;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Sequential;

/**
 * Run an individual installer task or task list.
 *<p>
 * This task looks for a state properties file and only performs the task
 * if it is the next task remaining to be performed.
 *
 * @see blackboard.buildutils.RollbackInstallerStageTask
 */

public class RunInstallerStageTask extends Sequential {

  private File _stateFile = null;
  private int  _stage = 0;
  private String _title = "";
  private boolean _alwaysRun = false;

  public RunInstallerStageTask() {
    super();
  }

  public void setStateFile(File f) {
    _stateFile = f;
  }

  public void setStage(int n) {
    _stage = n;
  }

  public void setTitle(String s) {
    _title = s;
  }

  public void setAlwaysRun(boolean flag) {
  _alwaysRun = flag;
  }

  public void execute() throws BuildException {
    checkParms();
    Properties stateProps = null;
    try {
      stateProps = BuildUtils.loadProperties(_stateFile);
    } catch(Exception e) {
      throw new BuildException("Error reading state file: " + e, e);
    }
    int stage = Integer.parseInt(stateProps.getProperty("stage"));
    String state = stateProps.getProperty("state");
    // The stage runs only when it is the next pending one and no earlier attempt is still marked
    // as in progress.
    if( stage == _stage && state.equals("start") ) {
      log("INSTALL STEP " + _stage + ": " + _title);
      // "running" is written before the nested tasks execute, so a failure leaves this stage
      // marked "running" for RollbackInstallerStageTask. The stage advances only after success,
      // e.g. finishing stage 3 writes stage 4, state "start".
      setState(stage, "running", stateProps);
      super.execute();
      stage++;
      setState(stage, "start", stateProps);
    } else if (_alwaysRun) {
      log("INSTALL STEP " + _stage + ": " + _title);
      super.execute();
    } else {
      log("SKIPPING INSTALL STEP " + _stage + ": " + _title);
    }
  }

  /**
  * This method records the current stage and state of processing for the
  * installation process in the state file.
  */
  private void setState(int stage, String state, Properties props) throws BuildException {
    props.setProperty("stage", "" + stage);
    props.setProperty("state", state);
    try {
      BuildUtils.rewritePropertiesFile(props, _stateFile);
    } catch(Exception e) {
      throw new BuildException("Error writing state file: " + e, e);
    }
  }

  private void checkParms() throws BuildException {
    // _stage starts at 0 here, so leaving out the stage attribute means stage 0; only an explicit
    // -1 fails this check.
    if( _stateFile == null || _stage == -1 ) {
      throw new BuildException("Task <" + getTaskName() + "> missing a required attribute: \"stateFile\" or \"stage\"!");
    }
  }

}
